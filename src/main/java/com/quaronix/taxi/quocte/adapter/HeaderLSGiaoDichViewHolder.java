/*
 * Holds the title TextView of a header row. It is looked up once by id, so binding code can set
 * its text without searching the view again.
 */
package com.quaronix.taxi.quocte.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaronix.taxi.dieuhanhthanglong.R;

public class HeaderLSGiaoDichViewHolder extends RecyclerView.ViewHolder {
    public TextView headerTitle;

    public HeaderLSGiaoDichViewHolder(View headerView) {
        super(headerView);
        headerTitle = (TextView) headerView.findViewById(R.id.header_id_history);
    }
}

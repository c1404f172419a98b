/*
 * Caches one RecyclerView row: the whole item view as rootView and three TextViews looked up once
 * by their ids. Binding code can then set text and attach handlers without searching the layout
 * each time.
 */
package com.quaronix.taxi.quocte.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaronix.taxi.dieuhanhthanglong.R;

public class ItemLSGiaoDichViewHolder extends RecyclerView.ViewHolder {
    public TextView itemTime, itemSoDu, itemAction;
    public View rootView;

    public ItemLSGiaoDichViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        itemTime = (TextView) itemView.findViewById(R.id.item_giaodich_thoigian);
        itemSoDu = (TextView) itemView.findViewById(R.id.item_giaodich_sodu);
        itemAction = (TextView) itemView.findViewById(R.id.item_giaodich_action);
    }
}

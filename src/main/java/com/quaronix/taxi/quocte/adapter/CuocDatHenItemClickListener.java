/*
 * Callback for a booking row: onClickItem handles a row tap and onCancelBook handles its cancel
 * button.
 */
package com.quaronix.taxi.quocte.adapter;

import android.view.View;

public interface CuocDatHenItemClickListener {
    void onClickItem(View view, int position);

    void onCancelBook(View view, int position);
}

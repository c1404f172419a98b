/*
 * Callback that BangGiaCuocAdapter calls with a tapped row's view and adapter position.
 */
package com.quaronix.taxi.quocte.adapter;

import android.view.View;

public interface BangGiaCuocItemClickListener {
    public void onClick(View view, int position);
}

/*
 * Shows trip history records in a RecyclerView, one fixed item_layout_history row per record. The
 * holder caches three text views, and onBindViewHolder fills them with the record's start time,
 * pickup address and drop-off address.
 */
package com.quaronix.taxi.quocte.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.models.HistoryDataModel;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {

    private String title;
    /**
     * Indexed directly by position, and getItemCount reads its size, so it must be non-null before
     * the RecyclerView asks for a count.
     */
    private ArrayList<HistoryDataModel> dataSet;

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvThoigianDon;
        TextView tvDiaChiDon;
        TextView tvDiaChiTra;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvThoigianDon = (TextView) itemView.findViewById(R.id.item_history_thoigiandon);
            tvDiaChiDon = (TextView) itemView.findViewById(R.id.item_history_diachidon);
            tvDiaChiTra = (TextView) itemView.findViewById(R.id.item_history_diachitra);
        }
    }

    public HistoryAdapter(ArrayList<HistoryDataModel> data) {
        this.dataSet = data;
    }

    @Override
    public HistoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_layout_history, parent, false);

        return new HistoryAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryAdapter.MyViewHolder holder, int position) {
        // Each field comes from dataSet.get(position); the begin and end locations are
        // dereferenced directly, so both must be non-null for every record.
        holder.tvThoigianDon.setText(dataSet.get(position).getBegin_time());
        holder.tvDiaChiDon.setText(dataSet.get(position).getBegin_location().getAddr());
        holder.tvDiaChiTra.setText(dataSet.get(position).getEnd_location().getAddr());

    }



    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}

/*
 * Shows car options in a RecyclerView, each row with a name, price text, time text and an icon
 * loaded by Glide. The row at the position passed to the constructor is highlighted. Tapping a row
 * hands its CarItem and position to the OnCarItemClickListener given at construction;
 * PlaceViewHolder.bind attaches that listener on each bind.
 */
package com.quaronix.taxi.quocte.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.networking.model.CarItem;

import java.util.List;

public class CarListAdapter extends RecyclerView.Adapter<CarListAdapter.PlaceViewHolder> {
    private List<CarItem> mCarList;
    private Context mContext;
    /**
     * Index of the highlighted row; only the constructor sets it.
     */
    private int posCarItem;

    private OnCarItemClickListener mListener;

    public interface OnCarItemClickListener {
        void onItemClick(CarItem item, int pos);
    }

    public CarListAdapter(Context context, List<CarItem> carList, int posItem, OnCarItemClickListener listener) {
        this.mContext = context;
        this.mCarList = carList;
        this.posCarItem = posItem;

        this.mListener = listener;
    }

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_car_layout, parent, false);
        PlaceViewHolder viewHolder = new PlaceViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PlaceViewHolder holder, int position) {
        String name = mCarList.get(position).getName();
        String strPrice = mCarList.get(position).getStrPrice();
        String strTime = mCarList.get(position).getStrTime();

        holder.nameCar.setText(name);
        holder.priceCar.setText(strPrice);
        holder.timeCar.setText(strTime);
        Glide.with(mContext)
                .load(mCarList.get(position).getUrlIcon())
                .apply(RequestOptions.centerInsideTransform())
                .into(holder.iconCar);
        // The price block is hidden only when there is neither price text nor a positive numeric
        // price. Text "" with price 0 hides it, while "" with 50000 keeps it visible with empty
        // text. Both strings must be non-null for equals().
        if (strPrice.equals("") && !(mCarList.get(position).getPrice() > 0))
            holder.vPrice.setVisibility(View.GONE);
        else holder.vPrice.setVisibility(View.VISIBLE);
        if (strTime.equals("")) holder.timeCar.setVisibility(View.GONE);
        else holder.timeCar.setVisibility(View.VISIBLE);

        // #8000b1c7 is ARGB with alpha 0x80, so the highlight is about half transparent. Other
        // rows are set to 0, fully transparent, because a recycled view may still carry the
        // highlight.
        if (position == posCarItem) {
            holder.itemView.setBackgroundColor(Color.parseColor("#8000b1c7"));
        } else { // set back to default color
            holder.itemView.setBackgroundColor(0);
        }
        holder.bind(mCarList.get(position), mListener);
    }

    @Override
    public int getItemCount() {
        // No null check here, so the list passed in must be non-null.
        return mCarList.size();
    }

    class PlaceViewHolder extends RecyclerView.ViewHolder {

        TextView nameCar, priceCar, timeCar;
        ImageView iconCar;
        View vPrice;

        public PlaceViewHolder(View itemView) {
            super(itemView);
            nameCar = (TextView) itemView.findViewById(R.id.name_car_sel);
            priceCar = (TextView) itemView.findViewById(R.id.price_car_sel);
            vPrice = itemView.findViewById(R.id.view_price_car_sel);
            timeCar = (TextView) itemView.findViewById(R.id.time_car_sel);
            iconCar = (ImageView) itemView.findViewById(R.id.icon_car_sel);
        }

        /**
         * Runs on every bind, so the recycled row's listener refers to the current item, and the
         * position is read when the tap happens. The listener is called without a null check, so
         * the adapter needs a non-null one.
         */
        public void bind(final CarItem item, final OnCarItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, getPosition());
                }
            });
        }
    }
}

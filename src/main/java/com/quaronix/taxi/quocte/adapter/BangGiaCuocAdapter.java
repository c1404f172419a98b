/*
 * Lists CarItem rows, each showing the car's name and an image that Glide fetches from the item's
 * getLinkFare() URL, in the row layout given to the constructor. Row taps go, with the adapter
 * position, to a BangGiaCuocItemClickListener set through setClickListener.
 */
package com.quaronix.taxi.quocte.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.app.MyApplication;
import com.quaronix.taxi.quocte.networking.model.CarItem;

import java.util.List;

public class BangGiaCuocAdapter extends RecyclerView.Adapter<BangGiaCuocAdapter.ViewHolder> {
    private List<CarItem> listCars;
    private int rowLayout;
    private Context mContext;

    private BangGiaCuocItemClickListener clickListener;

    public BangGiaCuocAdapter(List<CarItem> listNewsFront, int rowLayout, Context context) {
        this.listCars = listNewsFront;
        this.rowLayout = rowLayout;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Glide loads the image asynchronously into the recycled ImageView and replaces any
        // earlier request on that view; adjustViewBounds keeps the image's aspect ratio.
        CarItem carItem = listCars.get(position);
        holder.carTypeName.setText(carItem.getName());
        holder.fareImage.setAdjustViewBounds(true);
        String url = carItem.getLinkFare();

        Glide.with(MyApplication.getContext()).load(url).into(holder.fareImage);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return listCars == null ? 0 : listCars.size();
    }

    /**
     * Holders read clickListener at click time, so a listener set after rows exist still gets
     * their clicks; until one is set, clicks are ignored.
     */
    public void setClickListener(BangGiaCuocItemClickListener listener) {
        clickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView carTypeName;
        public ImageView fareImage;

        public ViewHolder(View v) {
            super(v);
            carTypeName = (TextView) v.findViewById(R.id.car_name);
            fareImage = v.findViewById(R.id.fare_image);
            v.setTag(v);
            // Receive click listener for whole item
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) when the row was
                // removed before layout ran, so listeners may receive -1.
                clickListener.onClick(v, getAdapterPosition());
            }
        }
    }
}

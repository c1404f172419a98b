/*
 * Binds a list of scheduled bookings into RecyclerView rows and sends two kinds of taps back to
 * one CuocDatHenItemClickListener. Each ViewHolder looks up its views once and wires up a row tap
 * and a cancel-button tap, and both pass the holder's current adapter position. onBindViewHolder
 * fills in the text and shows the drop-off block only when a destination address exists. It picks
 * the status label, background colour and cancel-button visibility from getStatusScheduleBook. The
 * listener field is read at click time, so it can be set after rows are created.
 */
package com.quaronix.taxi.quocte.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.models.CuocDatHenModel;

import java.util.List;

public class CuocDatHenAdapter extends RecyclerView.Adapter<CuocDatHenAdapter.ViewHolder> {

    /**
     * Backing list read by position in onBindViewHolder; it may be null, in which case
     * getItemCount reports zero rows.
     */
    private List<CuocDatHenModel> listCuocDatHen;
    /**
     * Layout resource id inflated for every row, so that layout must contain every id looked up in
     * ViewHolder.
     */
    private int rowLayout;
    private Context mContext;
    /**
     * Single listener shared by row taps and cancel taps; while it is null, taps are ignored.
     */
    private CuocDatHenItemClickListener clickListener;

    public CuocDatHenAdapter(List<CuocDatHenModel> listCuocDatHen, int rowLayout, Context context) {
        this.listCuocDatHen = listCuocDatHen;
        this.rowLayout = rowLayout;
        this.mContext = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View viewInfo, viewDiaChiTraKhach;
        public TextView scheIdCuoc, scheCarName, scheDiemDon, scheDiemTra,
                scheThoiGianDatCuoc, scheThoiGianDon,
                scheTrangThai;
        public Button scheBtnHuyCuocHen;

        public ViewHolder(View v) {
            super(v);
            viewInfo = v.findViewById(R.id.view_info);
            viewDiaChiTraKhach = v.findViewById(R.id.view_diachitrakhach);

            scheIdCuoc = (TextView) v.findViewById(R.id.sche_id_cuoc);
            scheCarName = (TextView) v.findViewById(R.id.sche_car_name);
            scheTrangThai = (TextView) v.findViewById(R.id.sche_trangthai);
            scheBtnHuyCuocHen = (Button) v.findViewById(R.id.sche_btn_huycuoc);
            scheThoiGianDon = (TextView) v.findViewById(R.id.sche_time_pickup);
            scheThoiGianDatCuoc = (TextView) v.findViewById(R.id.sche_time_book);
            scheDiemDon = (TextView) v.findViewById(R.id.sche_diemdon);
            scheDiemTra = (TextView) v.findViewById(R.id.sche_diemtra);

            // getAdapterPosition is read when the button is tapped rather than captured at bind
            // time, so it follows moved rows; it can be RecyclerView.NO_POSITION while a row is
            // being removed.
            scheBtnHuyCuocHen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.onCancelBook(view, getAdapterPosition());
                }
            });

            v.setTag(v);
            // The holder itself handles taps on the whole row through onClick below.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onClickItem(v, getAdapterPosition());
        }
    }

    @Override
    public CuocDatHenAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        CuocDatHenModel item = listCuocDatHen.get(i);
        viewHolder.scheIdCuoc.setText("ID: " + item.getIdCuoc());
        viewHolder.scheCarName.setText(item.getTenLoaiXe());
        viewHolder.scheDiemDon.setText(item.getDiemDon().getShortAddr());
        // Reset to hidden first because holders are reused; a row that earlier showed a
        // destination would otherwise keep showing it.
        viewHolder.viewDiaChiTraKhach.setVisibility(View.GONE);
        // A null destination and a destination with an empty address both leave the drop-off block
        // hidden.
        if (item.getDiemDen()!=null && !item.getDiemDen().getAddr().equals("")){
            viewHolder.scheDiemTra.setText(item.getDiemDen().getShortAddr());
            viewHolder.viewDiaChiTraKhach.setVisibility(View.VISIBLE);
        }
        viewHolder.scheThoiGianDatCuoc.setText(item.getThoiGianDatHen());
        viewHolder.scheThoiGianDon.setText(item.getThoiGianDon());
        // Hidden by default; status 0 is the only branch that makes the cancel button visible. A
        // status outside 0, 1, 6, 7, 9 and 10 matches no branch, so the label and background keep
        // whatever a reused holder last showed.
        viewHolder.scheBtnHuyCuocHen.setVisibility(View.GONE);
        // status codes of a scheduled booking
        if (item.getStatusScheduleBook() == 0) {
            viewHolder.scheTrangThai.setText("Đang chờ ... ");
            viewHolder.scheBtnHuyCuocHen.setVisibility(View.VISIBLE);
            viewHolder.viewInfo.setBackgroundResource(R.color.schedule_book_waiting);
        } else if (item.getStatusScheduleBook() == 1) {
            viewHolder.scheTrangThai.setText("Tài xế đang đến đón ");
            viewHolder.viewInfo.setBackgroundResource(R.color.schedule_book_picking_up);
        } else if (item.getStatusScheduleBook() == 6) {
            viewHolder.scheTrangThai.setText("Xe bắt đầu di chuyển ");
            viewHolder.viewInfo.setBackgroundResource(R.color.schedule_book_ontrip);
        } else if (item.getStatusScheduleBook() == 7) {
            viewHolder.scheTrangThai.setText("Hoàn tất chuyến đi ");
            viewHolder.viewInfo.setBackgroundResource(R.color.schedule_book_thanhcong);
        } else if (item.getStatusScheduleBook() == 9) {
            // Codes 9 and 10 share the schedule_book_huycuoc background and differ only in their
            // label.
            viewHolder.scheTrangThai.setText("Bạn đã huỷ cuốc ");
            viewHolder.viewInfo.setBackgroundResource(R.color.schedule_book_huycuoc);
        } else if (item.getStatusScheduleBook() == 10) {
            viewHolder.scheTrangThai.setText("Tài xế đã huỷ cuốc ");
            viewHolder.viewInfo.setBackgroundResource(R.color.schedule_book_huycuoc);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields 0 rows rather than an exception.
        return this.listCuocDatHen == null ? 0 : this.listCuocDatHen.size();
    }

    /**
     * Replaces the single listener used for both row taps and cancel taps.
     */
    public void setClickListener(CuocDatHenItemClickListener cuocDatHenItemClickListener) {
        this.clickListener = cuocDatHenItemClickListener;
    }

    /**
     * Writes the same clickListener field as setClickListener, so whichever setter runs last
     * receives both onClickItem and onCancelBook.
     */
    public void setClickCancelBookListener(CuocDatHenItemClickListener cuocDatHenItemClickListener) {
        this.clickListener = cuocDatHenItemClickListener;
    }
}

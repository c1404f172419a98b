/*
 * Binds each DieuXe record to one row of the item_danh_sach_cuoc_xe layout, reusing recycled rows
 * through a ViewHolder stored in the view's tag. getView fills the id, the dispatcher, the
 * formatted amount, the reformatted call time, a region badge, a status badge and one vehicle
 * number. The status comes from the numeric finish code and telephone type, not from text. That
 * pair also decides whether a row click reaches the listener set through setOnItemClickListener.
 * Cells that branch are reset before being set, since recycled rows keep old content.
 */
package com.quaronix.taxi.quocte.activity.dieuhanh.apdater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.DieuXe;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CuocXeAdapter extends ArrayAdapter<DieuXe> {
    /**
     * Held as passed and read by index in getView, so it must be the same list given to the
     * superclass.
     */
    List<DieuXe> cuocXeModels;
    Context context;
    int resource;
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * These are per-adapter instances, because SimpleDateFormat keeps mutable state. They turn the
     * API's "yyyy-MM-dd'T'HH:mm:ss" text into the "HH:mm dd/MM/yyyy" display form.
     */
    @SuppressLint("SimpleDateFormat")
    DateFormat formatForDate = new SimpleDateFormat("HH:mm dd/MM/yyyy");
    @SuppressLint("SimpleDateFormat")
    DateFormat formatForAPI = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public CuocXeAdapter(@NonNull Context context, int resource, @NonNull List<DieuXe> cuocXeModels) {
        super(context, resource, cuocXeModels);
        this.context = context;
        this.resource = resource;
        this.cuocXeModels = cuocXeModels;
    }


    /**
     * The listener is read when a row is clicked, not when it is bound, so replacing it affects
     * every bound row. Null disables forwarding.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching. The holder is created once and kept
            // in the tag for later reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_danh_sach_cuoc_xe, parent, false);
            holder = new ViewHolder();
            holder.tvCuocXe = (TextView) convertView.findViewById(R.id.tvCuoc);
            holder.tvDieuHanh = (TextView) convertView.findViewById(R.id.tvDieuHanh);
            holder.tvLoaiXepTai = (TextView) convertView.findViewById(R.id.tvLoaiXepTai);
            holder.tvSoTai = (TextView) convertView.findViewById(R.id.tvSoTai);
            holder.tvSoTien = (TextView) convertView.findViewById(R.id.tvSoTien);
            holder.tvTrangThai = (TextView) convertView.findViewById(R.id.tvTrangThai);
            holder.tvThoiGian = (TextView) convertView.findViewById(R.id.tv_thoiGian);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every cell below is rewritten for this model, because a recycled view still shows the
        // previous row.
        DieuXe model = cuocXeModels.get(position);

        // The "" turns the id into text, so setText does not treat a number as a resource id.
        holder.tvCuocXe.setText(model.getIdCuoc() + "");
        holder.tvDieuHanh.setText(model.getDhVien());
        // Thousands are grouped with the default locale's separator, e.g. 2500000 shows as
        // "2,500,000" under a comma-separated locale.
        holder.tvSoTien.setText(String.format("%,d", model.getSoTien()));
        // Blanked first, so a row without any vehicle field ends up empty.
        holder.tvSoTai.setText("");

        Date date = null;
        try {
            date = formatForAPI.parse(model.getTimeCall());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // If the call time did not parse from its start, date stays null and the cell is cleared.
        holder.tvThoiGian.setText(date != null ? formatForDate.format(date) : "");

        // Region codes must match "NĐ" or "QT" exactly. Any other code, or none, gives a blank
        // white badge.
        if (model.getVungDieuXe() != null) {
            if (model.getVungDieuXe().equals("NĐ")) {
                holder.tvLoaiXepTai.setBackgroundResource(R.color.noi_dia);
                holder.tvLoaiXepTai.setText("Nội địa");
            } else if (model.getVungDieuXe().equals("QT")) {
                holder.tvLoaiXepTai.setBackgroundResource(R.color.quoc_te);
                holder.tvLoaiXepTai.setText("Quốc tế");
            } else {
                holder.tvLoaiXepTai.setBackgroundResource(R.color.md_white_1000);
                holder.tvLoaiXepTai.setText("");
            }

        } else {
            holder.tvLoaiXepTai.setBackgroundResource(R.color.md_white_1000);
            holder.tvLoaiXepTai.setText("");
        }

        // Finish 1 maps by telephone type: 26 is "Xe nhận", 25 is "Đang điều", 20 is "Hủy". Finish
        // 4 to 7 is also "Hủy". Only the 26 and 25 branches forward clicks; any other row shows
        // blank on white, as reset here.
        holder.tvTrangThai.setText("");
        holder.tvTrangThai.setBackgroundResource(R.color.md_white_1000);
        convertView.setOnClickListener(null);
        if (model.getFinish() == 1) {
            if (model.getTelephoneType() == 26) {
                holder.tvTrangThai.setText("Xe nhận");
                holder.tvTrangThai.setBackgroundResource(R.color.md_blue_200);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // Forwards a null AdapterView and id -1, so the receiver can use only
                            // the clicked view and the bound position.
                            onItemClickListener.onItemClick(null, v, position, -1l);
                        }
                    }
                });
            } else if (model.getTelephoneType() == 25) {
                holder.tvTrangThai.setText("Đang điều");
                holder.tvTrangThai.setBackgroundResource(R.color.md_yellow_200);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(null, v, position, -1l);
                        }
                    }
                });
            } else if (model.getTelephoneType() == 20) {
                // This row gets a listener that does nothing, so it takes the click without
                // forwarding it.
                holder.tvTrangThai.setText("Hủy");
                holder.tvTrangThai.setBackgroundResource(R.color.md_red_200);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        } else if (model.getFinish() == 4
                || model.getFinish() == 5
                || model.getFinish() == 6
                || model.getFinish() == 7) {
            holder.tvTrangThai.setText("Hủy");
            holder.tvTrangThai.setBackgroundResource(R.color.md_red_200);
            // Finish codes 4 to 7 behave the same way: red "Hủy", and the click is absorbed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }


        // Later non-null vehicle fields overwrite earlier ones, so XeDon beats XeDenDiem, which
        // beats XeNhanDiem.
        if (model.getXeNhanDiem() != null) {
            holder.tvSoTai.setText(model.getXeNhanDiem());
        }

        if (model.getXeDenDiem() != null) {
            holder.tvSoTai.setText(model.getXeDenDiem());
        }

        if (model.getXeDon() != null) {
            holder.tvSoTai.setText(model.getXeDon());
        }


        return convertView;
    }

    /**
     * Holds the seven cell references per inflated row, sparing repeated findViewById calls on
     * reuse.
     */
    public class ViewHolder {
        TextView tvCuocXe;
        TextView tvDieuHanh;
        TextView tvSoTien;
        TextView tvLoaiXepTai;
        TextView tvSoTai;
        TextView tvThoiGian;
        TextView tvTrangThai;


    }

}

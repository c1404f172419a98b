/*
 * Binds each ChiTietCuoc record to one row of the item_danh_sach_cuoc_xe layout, reusing recycled
 * rows through a ViewHolder kept in the view's tag. getView fills the id, the dispatcher, the
 * formatted amount, the reformatted call time, a region badge, a status badge and one vehicle
 * number chosen from several optional fields. The finish-type text picks the status badge and also
 * decides whether a row click reaches the listener given to setOnItemClickListener. Only "Chuyển
 * ĐH" rows forward clicks. Every branching cell is reset before it is set, because a recycled row
 * still shows the previous row's values.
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
import com.quaronix.taxi.quocte.networking.modeldieuhanh.ChiTietCuoc;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChiTietCuocAdapter extends ArrayAdapter<ChiTietCuoc> {
    /**
     * Finish-type labels, compared with getFinishType() using equals, so a match must be exact,
     * including case and diacritics.
     */
    private static final String TIEP_NHAN = "Tiếp nhận";
    private static final String DHV_HUY = "ĐHV hủy";
    private static final String DTV_HUY = "ĐTV hủy";
    private static final String KHACH_HUY = "Khách hủy";
    private static final String SERVER_HUY = "Server hủy";
    private static final String HOAN_TAT = "Hoàn tất";
    private static final String CHUYEN_DH = "Chuyển ĐH";
    private static final String CHUYEN_SERVER = "Chuyển server";
    private List<ChiTietCuoc> mListChiTietCuoc;
    private Context context;
    private int resource;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * SimpleDateFormat holds mutable state, so each adapter owns its own instances, and the shown
     * code uses them only inside getView.
     */
    @SuppressLint("SimpleDateFormat")
    DateFormat formatForDate = new SimpleDateFormat("HH:mm dd/MM/yyyy");
    /**
     * parse(String) needs the text to match from its start. Trailing text such as fractional
     * seconds is ignored, and a mismatch throws ParseException, which leaves the time cell blank.
     */
    @SuppressLint("SimpleDateFormat")
    DateFormat formatForAPI = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * Keeps the list reference as passed. getView reads rows from it by position, so it must stay
     * the same list the superclass counts.
     */
    public ChiTietCuocAdapter(@NonNull Context context, int resource, @NonNull List<ChiTietCuoc> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.mListChiTietCuoc = objects;
    }

    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with the parent but not attached, so the parent's layout params apply. The
            // holder is built once per inflated view and stored in its tag for reuse.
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
            // A recycled view comes back with its holder. Every cell below must be rewritten, or
            // it keeps the old row's content.
            holder = (ViewHolder) convertView.getTag();
        }
        ChiTietCuoc lichSuCuoc = mListChiTietCuoc.get(position);
        // Appending "" makes the argument a string, so the numeric id is shown as text and is not
        // taken as a string resource id.
        holder.tvCuocXe.setText(lichSuCuoc.getIdCuoc() + "");

        holder.tvDieuHanh.setText(lichSuCuoc.getDieuHanhVien());


        // "%,d" groups thousands using the default locale, e.g. 150000 becomes "150,000" where the
        // separator is a comma. It needs an integral value.
        holder.tvSoTien.setText(String.format("%,d", lichSuCuoc.getTienTaiXeSua()));
        // Cleared first, so a row that has none of the vehicle fields set further down shows an
        // empty cell.
        holder.tvSoTai.setText("");
        Date date = null;
        try {
            date = formatForAPI.parse(lichSuCuoc.getCallTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A failed parse leaves date null, and the cell is then blanked rather than left with a
        // recycled value.
        holder.tvThoiGian.setText(date != null ? formatForDate.format(date) : "");
        holder.tvTrangThai.setText(lichSuCuoc.getFinishType());

        if (lichSuCuoc.getLoaiVungXepTai() != null) {
            // Codes are matched exactly and case-sensitively: "NĐ" is domestic, "QT" is
            // international, and anything else, or no code, gives a blank white cell.
            if (lichSuCuoc.getLoaiVungXepTai().equals("NĐ")) {
                holder.tvLoaiXepTai.setBackgroundResource(R.color.noi_dia);
                holder.tvLoaiXepTai.setText("Nội địa");
            } else if (lichSuCuoc.getLoaiVungXepTai().equals("QT")) {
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

        // Status and click are reset before the branches, so a finish type that matches none of
        // them shows blank on white and forwards no click.
        holder.tvTrangThai.setText("");
        holder.tvTrangThai.setBackgroundResource(R.color.md_white_1000);
        convertView.setOnClickListener(null);

        // "Tiếp nhận" shows as "Đang điều" on yellow. Its listener does nothing, so the row is
        // clickable but nothing is forwarded.
        if (lichSuCuoc.getFinishType().equals(TIEP_NHAN)) {
            holder.tvTrangThai.setText("Đang điều");
            holder.tvTrangThai.setBackgroundResource(R.color.md_yellow_200);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else if (lichSuCuoc.getFinishType().equals(DHV_HUY) ||
                lichSuCuoc.getFinishType().equals(DTV_HUY) ||
                lichSuCuoc.getFinishType().equals(KHACH_HUY) ||
                lichSuCuoc.getFinishType().equals(SERVER_HUY)
                ) {

            // All four cancel labels collapse into one red "Hủy" badge, and clicks are not
            // forwarded.
            holder.tvTrangThai.setText("Hủy");
            holder.tvTrangThai.setBackgroundResource(R.color.md_red_200);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else if (lichSuCuoc.getFinishType().equals(HOAN_TAT)) {
            // A finished ride shows the label itself on green.
            holder.tvTrangThai.setText(HOAN_TAT);
            holder.tvTrangThai.setBackgroundResource(R.color.md_green_200);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else if (lichSuCuoc.getFinishType().equals(CHUYEN_DH)) {

            // For "Chuyển ĐH", a set getXeDenDiem() gives blue "Xe nhận", otherwise yellow "Đang
            // điều". Both forward clicks.
            if (lichSuCuoc.getXeDenDiem() != null) {
                holder.tvTrangThai.setText("Xe nhận");
                holder.tvTrangThai.setBackgroundResource(R.color.md_blue_200);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // Passes a null AdapterView and id -1, so the receiver must work from
                            // the view and the position captured when the row was bound.
                            onItemClickListener.onItemClick(null, v, position, -1l);
                        }
                    }
                });
            } else {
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
            }

        }


        // The vehicle fields are applied in a fixed order, and each later non-null value
        // overwrites the earlier one. Precedence is XeTuChoi, then XeDon, then XeDenDiem, then
        // XeDangDiem. With only XeDangDiem and XeDon set, the XeDon value shows.
        if (lichSuCuoc.getXeDangDiem() != null) {
            holder.tvSoTai.setText(lichSuCuoc.getXeDangDiem());
        }

        if (lichSuCuoc.getXeDenDiem() != null) {
            holder.tvSoTai.setText(lichSuCuoc.getXeDenDiem());
        }

        if (lichSuCuoc.getXeDon() != null) {
            holder.tvSoTai.setText(lichSuCuoc.getXeDon());
        }

        if (lichSuCuoc.getXeTuChoi() != null) {
            holder.tvSoTai.setText(lichSuCuoc.getXeTuChoi());
        }


        return convertView;
    }

    /**
     * The field is read at click time, so a listener set later also applies to rows already bound.
     * Passing null stops forwarding.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Caches the seven view lookups per inflated row, so findViewById runs only when a view is
     * first created.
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

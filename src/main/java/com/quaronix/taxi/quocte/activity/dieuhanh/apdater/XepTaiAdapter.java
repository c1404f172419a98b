/*
 * Binds TheoDoiXe rows to item_danh_sach_xeo_tai and lets the operator send a DieuXe for a taxi
 * with a single tap. getView reuses rows through ViewHolder tags and shows the rank and a type
 * label. It shows the button unless the taxi is busy or blocked. The button sends the request
 * straight away, with no confirmation and no zone step, using the static location and token from
 * DieuHanhActivity and the phone "0". Row taps go to the listener set with setOnItemClickListener.
 */
package com.quaronix.taxi.quocte.activity.dieuhanh.apdater;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.activity.dieuhanh.DieuHanhActivity;
import com.quaronix.taxi.quocte.networking.host_interface.API;
import com.quaronix.taxi.quocte.networking.model.Location;
import com.quaronix.taxi.quocte.networking.model.YeuCauXe;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.DieuXe;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.DieuXeResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.TheoDoiXe;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class XepTaiAdapter extends ArrayAdapter<TheoDoiXe> {

    int resource;
    Context context;
    /**
     * The same list reference ArrayAdapter holds, so positions from the list view index these
     * items directly.
     */
    List<TheoDoiXe> xepTaiModels;

    /**
     * Optional; while it is null, tapping a row does nothing.
     */
    private AdapterView.OnItemClickListener onItemClickListener;


    public XepTaiAdapter(
            @NonNull Context context,
            int _resource,
            @NonNull List<TheoDoiXe> objects) {
        super(context, _resource, objects);
        resource = _resource;
        this.context = context;
        xepTaiModels = objects;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;

        // Views are inflated and looked up only for a new row; recycled rows get them back from
        // the ViewHolder tag.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.item_danh_sach_xeo_tai, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.tvSoTai = convertView.findViewById(R.id.tv_sotai);
            viewHolder.tvTaiXe = convertView.findViewById(R.id.tv_taixe);
            viewHolder.tvThuTu = convertView.findViewById(R.id.tv_thutu);
            viewHolder.tvLoaiXepTai = convertView.findViewById(R.id.tv_loaixeptai);
            viewHolder.ibDieuXe = convertView.findViewById(R.id.bt_dieu_xe);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Final so both click handlers capture the item this row shows at bind time.
        final TheoDoiXe xepTaiModel = xepTaiModels.get(position);

        /**
         * Binding data to view
         */
        viewHolder.tvSoTai.setText(xepTaiModel.getSoTai() + "");
        viewHolder.tvTaiXe.setText(xepTaiModel.getDriverName());

        /**
         * Thứ tự tài khác 0 thì thứ tự tài mới hiển thị
         */
        if (xepTaiModel.getThuTuTai() != 0)
            viewHolder.tvThuTu.setText(xepTaiModel.getThuTuTai() + "");
        else
            viewHolder.tvThuTu.setText("");

        // The rank text above shows for any nonzero rank, but the label needs a positive one. A
        // negative rank is shown as a number and clears the label, as a row with no type does.
        if (xepTaiModel.getLoaiXepTai() != null && xepTaiModel.getThuTuTai() > 0) {
            // Exact equals on the two codes; any other non-null value leaves a blank white label.
            if (xepTaiModel.getLoaiXepTai().equals("NĐ")) {
                viewHolder.tvLoaiXepTai.setText(getContext().getString(R.string.dieu_hanh_loai_xep_tai_noi_dia));
                viewHolder.tvLoaiXepTai.setBackgroundResource(R.color.noi_dia);
            } else if (xepTaiModel.getLoaiXepTai().equals("QT")) {
                viewHolder.tvLoaiXepTai.setText(getContext().getString(R.string.dieu_hanh_loai_xep_tai_quoc_te));
                viewHolder.tvLoaiXepTai.setBackgroundResource(R.color.quoc_te);
            } else {
                viewHolder.tvLoaiXepTai.setText("");
                viewHolder.tvLoaiXepTai.setBackgroundResource(R.color.md_white_1000);
            }
        } else {
            viewHolder.tvLoaiXepTai.setText("");
            viewHolder.tvLoaiXepTai.setBackgroundResource(R.color.md_white_1000);
        }

        /**
         * Chỉ những xeo tải đang chờ, không bận va không bi chăn mới được điều xe
         */
        if (xepTaiModel.isBusy() || xepTaiModel.isBlock()) {
            // Example: busy false and block true still hides the button; only both false show it.
            // The visibility is set on every bind so a recycled row does not keep the previous
            // taxi's state.
            viewHolder.ibDieuXe.setVisibility(View.GONE);
        } else {
            viewHolder.ibDieuXe.setVisibility(View.VISIBLE);
        }

        /**
         * Add on click listener to view
         */
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives a null AdapterView and an id of -1, so it has to work from
                // position or the view.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(null, view, position, -1);
                }
            }
        });

        // Re-set on every bind so that a recycled button sends the taxi now shown in the row.
        viewHolder.ibDieuXe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike DanhSachTaiAdapter, no customer name, note or vungDieuXe is set here. The
                // request goes out on the tap itself, without a dialog.
                DieuXe dieuXe = new DieuXe();
                dieuXe.setXeNhanDiem(xepTaiModel.getSoTai());
                YeuCauXe yeuCauXe = new YeuCauXe();
                yeuCauXe.setSoLuongXe(1);
                // One request entry for a single car, with the seat count of this taxi.
                yeuCauXe.setSoCho(xepTaiModel.getSoCho());
                List<YeuCauXe> yeuCauXeList = new ArrayList<>();
                yeuCauXeList.add(yeuCauXe);
                dieuXe.setYeuCauXe(yeuCauXeList);

                Location location = new Location();
                // Without a device location only a toast is shown, and nothing is sent.
                if (DieuHanhActivity.currentLocation == null) {
                    Toast.makeText(getContext(), "Không tìm thấy tọa độ thiết bị", Toast.LENGTH_LONG).show();
                    return;
                }
                location.setLat(DieuHanhActivity.currentLocation.getLatitude());
                location.setLng(DieuHanhActivity.currentLocation.getLongitude());
                dieuXe.setAddressStart(location);
                dieuXe.setFinish(1);
                // The phone is always "0" here, whether or not a user is signed in.
                dieuXe.setPhone("0");

                // If the first entry of getListDieuXe has idCuoc 0 the toast reports failure,
                // otherwise success. An empty list shows nothing; an HTTP error or a network
                // failure shows the shared error toast.
                API.getAPIService().dieuXe(DieuHanhActivity.token, dieuXe).enqueue(new Callback<DieuXeResponse>() {
                    @Override
                    public void onResponse(Call<DieuXeResponse> call, Response<DieuXeResponse> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getListDieuXe().size() > 0) {
                                if (response.body().getListDieuXe().get(0).getIdCuoc() == 0) {
                                    Toast.makeText(getContext(), "Điều xe không thành công", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getContext(), "Điều xe thành công", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            DieuHanhActivity.showToastLoi();
                        }
                    }

                    @Override
                    public void onFailure(Call<DieuXeResponse> call, Throwable t) {
                        DieuHanhActivity.showToastLoi();
                    }
                });
            }
        });

        return convertView;
    }

    /**
     * Replaces any earlier listener. Handlers read the field at tap time, so rows that are already
     * bound use the new one.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface DieuXeCallBack {
        void onDieuXe(TheoDoiXe theoDoiXe);
    }

    /**
     * Caches the row's five views in the convertView tag, avoiding repeated findViewById calls.
     */
    public class ViewHolder {
        TextView tvSoTai;
        TextView tvTaiXe;
        TextView tvThuTu;
        TextView tvLoaiXepTai;
        ImageButton ibDieuXe;
    }
}

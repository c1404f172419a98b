/*
 * Binds each TaiXe in the list to a row of item_danh_sach_xeo_tai and lets the operator send a
 * DieuXe for that taxi from the row's button. getView reuses rows through ViewHolder tags and, on
 * every call, rebinds the text, the queue-type label, the button's visibility and both click
 * handlers. Pressing the button builds a DieuXe from the row and from static state in
 * DieuHanhActivity (currentLocation, userInfo, DEFAULT_LOAI_XT, token) and asks for confirmation.
 * It then either calls dieuXe directly, or first calls xepTaiChiDinh with
 * DanhSachFragment.vungXepTai and chains dieuXe when that call returns status 1. Row taps go to
 * the listener set with setOnItemClickListener.
 */
package com.quaronix.taxi.quocte.activity.dieuhanh.apdater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.quaronix.taxi.quocte.activity.dieuhanh.fragment.DanhSachFragment;
import com.quaronix.taxi.quocte.networking.host_interface.API;
import com.quaronix.taxi.quocte.networking.host_interface.ApiDataService;
import com.quaronix.taxi.quocte.networking.model.Location;
import com.quaronix.taxi.quocte.networking.model.YeuCauXe;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.DieuXe;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.DieuXeResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.TaiXe;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.XepTaiRequest;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.XepTaiResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DanhSachTaiAdapter extends ArrayAdapter<TaiXe> {

    int resource;
    Context context;
    /**
     * This is the same list reference handed to ArrayAdapter, so items added or removed through
     * the adapter are the ones getView reads by position.
     */
    List<TaiXe> xepTaiModels;

    /**
     * Optional; while it is null, tapping a row does nothing.
     */
    private AdapterView.OnItemClickListener onItemClickListener;


    public DanhSachTaiAdapter(
            @NonNull Context context,
            int _resource,
            @NonNull List<TaiXe> objects) {
        super(context, _resource, objects);
        resource = _resource;
        this.context = context;
        xepTaiModels = objects;
    }

    /**
     * Every part of the row is rebound on each call, because a recycled convertView still carries
     * the texts, colours, visibility and listeners of the taxi it showed before.
     */
    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflation and the findViewById lookups happen only for a new row; the ViewHolder stored
        // as its tag lets recycled rows skip the lookups.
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

        // Final so the click handlers below capture the taxi this row shows at bind time.
        final TaiXe xepTaiModel = xepTaiModels.get(position);

        /**
         * Binding data to view
         */
        viewHolder.tvSoTai.setText(xepTaiModel.getTaxiId() + "");
        viewHolder.tvTaiXe.setText(xepTaiModel.getTenTaiXe());

        /**
         * Thứ tự tài > 0 thì thứ tự tài mới hiển thị
         */
        if (xepTaiModel.getRank() > 0)
            viewHolder.tvThuTu.setText(xepTaiModel.getRank() + "");
        else
            viewHolder.tvThuTu.setText("");

        // "NĐ" and "QT" get their own text and colour; any other value, and a taxi in no queue,
        // clears the text on a white background (a recycled row still shows its last taxi's).
        if (xepTaiModel.getKhuVucHoatDong() != null && xepTaiModel.getRank() > 0) {
            // The match is an exact equals, so any other spelling of the code falls to the blank
            // white label.
            if (xepTaiModel.getKhuVucHoatDong().equals("NĐ")) {
                viewHolder.tvLoaiXepTai.setText(getContext().getString(R.string.dieu_hanh_loai_xep_tai_noi_dia));
                viewHolder.tvLoaiXepTai.setBackgroundResource(R.color.noi_dia);
            } else if (xepTaiModel.getKhuVucHoatDong().equals("QT")) {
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
         * Chỉ những xeo tải xếp tài hoặc xe rỗi mới được điều xe
         */
        if (xepTaiModel.getTrangThai() == null) {
            // A null status is checked first so that the equals calls below never run on null; it
            // hides the button.
            viewHolder.ibDieuXe.setVisibility(View.GONE);
        } else if (xepTaiModel.getTrangThai().equals(DieuHanhActivity.TRANG_THAI_XE_ROI) ||
                xepTaiModel.getTrangThai().equals(DieuHanhActivity.TRANG_THAI_XE_XEP_TAI)) {
            // Example: a status equal to TRANG_THAI_XE_ROI or TRANG_THAI_XE_XEP_TAI shows the
            // button; any other non-null status hides it.
            viewHolder.ibDieuXe.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ibDieuXe.setVisibility(View.GONE);
        }

        /**
         * Add on click listener to view
         */
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives a null AdapterView and an id of -1, so it has to find the
                // taxi through position (or the view).
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(null, view, position, -1);
                }
            }
        });

        // Set again on each bind so that a recycled button acts on the taxi now in the row, not on
        // the one captured when the row was first used.
        viewHolder.ibDieuXe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built before the dialog and kept final so the confirm handler and the network
                // callback can set vungDieuXe on this same object and send it.
                final DieuXe dieuXe = new DieuXe();
                dieuXe.setXeNhanDiem(xepTaiModel.getTaxiId());
                YeuCauXe yeuCauXe = new YeuCauXe();
                // A single request entry for one car, carrying the seat count of the chosen taxi.
                yeuCauXe.setSoLuongXe(1);
                yeuCauXe.setSoCho(xepTaiModel.getSoCho());
                List<YeuCauXe> yeuCauXeList = new ArrayList<>();
                yeuCauXeList.add(yeuCauXe);
                dieuXe.setYeuCauXe(yeuCauXeList);

                Location location = new Location();
                // Without a device location the operator gets a toast, no dialog opens and nothing
                // is sent.
                if (DieuHanhActivity.currentLocation == null) {
                    Toast.makeText(getContext(), "Không tìm thấy tọa độ thiết bị", Toast.LENGTH_LONG).show();
                    return;
                }
                location.setLat(DieuHanhActivity.currentLocation.getLatitude());
                location.setLng(DieuHanhActivity.currentLocation.getLongitude());
                dieuXe.setAddressStart(location);
                dieuXe.setFinish(1);

                // When userInfo is null, phone falls back to "0" and the customer name to an empty
                // string; otherwise the username and the display name are used, with the name
                // prefixed by "ĐHV: ".
                if (DieuHanhActivity.userInfo != null) {
                    dieuXe.setPhone(DieuHanhActivity.userInfo.getUsername());
                    dieuXe.setCustomerName("ĐHV: " + DieuHanhActivity.userInfo.getDisplayName());
                } else {
                    dieuXe.setPhone("0");
                    dieuXe.setCustomerName("");
                }

                // The note follows DEFAULT_LOAI_XT; for any value other than "NĐ" or "QT" it stays
                // unset.
                if (DieuHanhActivity.DEFAULT_LOAI_XT.equals("NĐ")) {
                    dieuXe.setNote("Nội địa");
                } else if (DieuHanhActivity.DEFAULT_LOAI_XT.equals("QT")) {
                    dieuXe.setNote("Quốc tế");
                }

                // Built on the constructor's context; show() needs that context to be able to host
                // a window, such as an Activity.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle("Điều xe chỉ định");
                alertDialogBuilder.setMessage("Bạn có chắc chắn muốn thực hiện thao tác điều xe " + xepTaiModel.getTaxiId() + " ?");
                // The "Đồng ý" button is registered as the negative button and carries all the
                // send logic; "Hủy", below, is the positive button and only dismisses.
                alertDialogBuilder.setNegativeButton("Đồng ý", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // An empty DEFAULT_LOAI_XT means no type is chosen, so confirming sends
                        // nothing.
                        if (DieuHanhActivity.DEFAULT_LOAI_XT.isEmpty()) {
                            // Chưa chọn loại xếp tài thì không điều xe
                        } else {
                            // equals returns false for a null area. Example: DEFAULT_LOAI_XT "QT"
                            // with a taxi whose KhuVucHoatDong is "QT" sends dieuXe at once with
                            // vungDieuXe "QT". A taxi with "NĐ" or null goes to the else branch
                            // and is first placed with xepTaiChiDinh.
                            if (DieuHanhActivity.DEFAULT_LOAI_XT.equals(xepTaiModel.getKhuVucHoatDong())) {
                                dieuXe.setVungDieuXe(DieuHanhActivity.DEFAULT_LOAI_XT);
                                dieuXe(dieuXe);
                            } else {
                                /**
                                 * Đẩy xe tài vào vùng trước, Khi đẩy xe tài vào vùng được thành công
                                 * nói cách khác là id vùng được cập nhật thành công thì mới đẩy xe
                                 */
                                ApiDataService apiService = API.getAPIService();
                                // Request fields: ViTri 0, the taxi id, the zone id read from the
                                // static DanhSachFragment.vungXepTai, and the taxi's own area
                                // name. The note mirrors the one already set on dieuXe.
                                XepTaiRequest xepTaiRequest = new XepTaiRequest();
                                xepTaiRequest.setViTri(0);
                                xepTaiRequest.setSoTai(xepTaiModel.getTaxiId());
                                xepTaiRequest.setIdVung(DanhSachFragment.vungXepTai.getId());
                                xepTaiRequest.setTenVung(xepTaiModel.getAreaName());
                                xepTaiRequest.setNote("");
                                if (DieuHanhActivity.DEFAULT_LOAI_XT.equals("NĐ")) {
                                    xepTaiRequest.setNote("Nội địa");
                                } else if (DieuHanhActivity.DEFAULT_LOAI_XT.equals("QT")) {
                                    xepTaiRequest.setNote("Quốc tế");
                                }

                                // The token and DEFAULT_LOAI_XT are read at confirm time. The
                                // callback runs after the dialog has already closed, so the dialog
                                // gives no feedback on the result.
                                apiService.xepTaiChiDinh(DieuHanhActivity.token,
                                        DieuHanhActivity.DEFAULT_LOAI_XT, xepTaiRequest).enqueue(new Callback<XepTaiResponse>() {
                                    @Override
                                    public void onResponse(Call<XepTaiResponse> call, Response<XepTaiResponse> response) {
                                        if (response.isSuccessful()) {
                                            // Only status 1 chains the dieuXe call; any other
                                            // status shows the failure toast, and no DieuXe is
                                            // sent.
                                            if (response.body().getStatus() == 1) {
                                                dieuXe.setVungDieuXe(DieuHanhActivity.DEFAULT_LOAI_XT);
                                                dieuXe(dieuXe);
                                            } else {
                                                Toast.makeText(getContext(), "Điều xe không thành công", Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            // HTTP error codes here and network failures below
                                            // both end in the shared error toast from
                                            // DieuHanhActivity.
                                            DieuHanhActivity.showToastLoi();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<XepTaiResponse> call, Throwable t) {
                                        DieuHanhActivity.showToastLoi();
                                    }
                                });
                            }
                        }
                    }
                });
                alertDialogBuilder.setPositiveButton("Hủy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        return convertView;
    }

    /**
     * Shared by both confirm paths, and it reports only by toast. For a non-empty getListDieuXe
     * only the first entry is read: idCuoc 0 gives the failure toast and any other value the
     * success toast. An empty list gives no toast.
     */
    private void dieuXe(DieuXe dieuXe) {
        final ApiDataService apiService = API.getAPIService();
        apiService.dieuXe(DieuHanhActivity.token, dieuXe).enqueue(new Callback<DieuXeResponse>() {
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

    /**
     * Replaces any earlier listener. Row handlers read the field at tap time, so a new listener
     * applies to rows that are already bound.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Holds the five views of one row in the row's tag, so they are looked up only once per
     * inflated view.
     */
    public class ViewHolder {
        TextView tvSoTai;
        TextView tvTaiXe;
        TextView tvThuTu;
        TextView tvLoaiXepTai;
        ImageButton ibDieuXe;
    }
}

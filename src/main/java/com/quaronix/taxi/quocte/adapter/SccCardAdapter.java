/*
 * Shows one row per card in a BaseAdapter and refreshes each card's amount from the server
 * whenever its row is bound. getView writes the stored values and calls getInfoSCCCard for that
 * position. The asynchronous response stores the returned amount back into listData and calls
 * notifyDataSetChanged only when the amount changed, which rebinds the row with the new value.
 * That second bind sends one more request, but the amount now matches, so the cycle stops.
 */
package com.quaronix.taxi.quocte.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.activity.MainActivity;
import com.quaronix.taxi.quocte.models.SccCardInfo;
import com.quaronix.taxi.quocte.networking.host_interface.API;
import com.quaronix.taxi.quocte.networking.model.BodySCCRequest;
import com.quaronix.taxi.quocte.networking.model.InfoSCCResponse;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SccCardAdapter extends BaseAdapter {

    private Context context;
    private List<SccCardInfo> listData;
    private LayoutInflater layoutInflater;

    public SccCardAdapter(Context aContext, List<SccCardInfo> listData) {
        this.context = aContext;
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A view and holder are built only when no view is recycled; otherwise the holder
            // comes back from the view's tag.
            convertView = layoutInflater.inflate(R.layout.item_scc_card, null);
            holder = new ViewHolder();
            holder.flagView = (ImageView) convertView.findViewById(R.id.imageView_flag);
            holder.iDCard = (TextView) convertView.findViewById(R.id.textView_countryName);
            holder.thoiHan = (TextView) convertView.findViewById(R.id.textView_population);
            holder.money = (TextView) convertView.findViewById(R.id.tv_scc_money);
            holder.message = (TextView) convertView.findViewById(R.id.tv_scc_message);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SccCardInfo cardInfo = this.listData.get(position);
        holder.iDCard.setText("ID: " + cardInfo.getmIdCard());

        Log.e("scc_card", "call api lấy giá tiền mới: " + position);
        // Sends a request on every bind and passes the currently stored amount, so the response
        // can tell whether anything changed.
        getInfoSCCCard(cardInfo.getBodyRequest(), cardInfo.getmMoney(), position);
        holder.thoiHan.setText("Thời hạn: " + cardInfo.getmThoiHan());
        // The amount is formatted with German grouping and "VND" is appended; for example,
        // 150000.0 becomes "150.000VND".
        holder.money.setText(convertMoney(cardInfo.getmMoney()) + "VND");
        // An empty message hides the message view; any other value shows it.
        if (cardInfo.getmMessage().equalsIgnoreCase(""))
            holder.message.setVisibility(View.GONE);
        else
            holder.message.setVisibility(View.VISIBLE);

        return convertView;
    }

    public int getMipmapResIdByName(String resName) {
        // Looks up a mipmap resource by name in this app's package at run time.
        String pkgName = context.getPackageName();
        // Trả về 0 nếu không tìm thấy.
        int resID = context.getResources().getIdentifier(resName, "mipmap", pkgName);
        Log.i("CustomListView", "Res Name: " + resName + "==> Res ID = " + resID);
        return resID;
    }

    public void getInfoSCCCard(final BodySCCRequest jsonBody, final double preMoney, final int pos) {
        String strIn = new Gson().toJson(jsonBody);
        // The call carries MainActivity.mToken, so the token must be set before rows are bound.
        Call<InfoSCCResponse> call = API.getAPIService().getInfoSCCCard(MainActivity.mToken, jsonBody);
        call.enqueue(new Callback<InfoSCCResponse>() {
            @Override
            public void onResponse(Call<InfoSCCResponse> call, Response<InfoSCCResponse> response) {
                if (response.isSuccessful()) {
                    // Only a body with status 1 updates the stored amount; other statuses are
                    // dropped without a message.
                    if (response.body() != null && response.body().getStatus() == 1) {
                        String strOut = new Gson().toJson(response.body());
                        // Writes to the index captured at bind time, so the list order must be the
                        // same when the reply arrives.
                        listData.get(pos).setmMoney(response.body().getMoney());
                        // Refreshes only if the amount differs from the one sent and the returned
                        // id matches the requested card; this keeps an unchanged reply from
                        // starting another bind and request.
                        if(response.body().getMoney() != preMoney && response.body().getId().equals(jsonBody.getIdCode())) {
                            notifyDataSetChanged();
                            Log.e("scc_card", "lấy lại tiền: " + strOut);
                        }
                    }
                } else {
                    // An unsuccessful HTTP response shows this toast; a network failure shows a
                    // different one below.
                    Toast.makeText(context, "Không tìm thấy DATA.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<InfoSCCResponse> call, Throwable t) {
                Toast.makeText(context, "Lỗi kết nối!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public String convertMoney(Double money) {
        // German formatting groups thousands with dots and uses a comma for decimals, so 1234.5
        // prints as "1.234,5".
        NumberFormat defaultFormat = NumberFormat.getNumberInstance(Locale.GERMAN);
        return defaultFormat.format(money);
    }

    static class ViewHolder {
        ImageView flagView;
        TextView iDCard;
        TextView thoiHan;
        TextView message;
        TextView money;
    }
}

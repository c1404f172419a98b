/*
 * Lists promotion codes in a BaseAdapter and lets the user apply or defer one through an
 * OnSelectPromo callback. Two lists are kept: mFilterListData holds the full list given to the
 * constructor, and listData is what getCount, getItem and getView show. ValueFilter builds a
 * subset from the full list by event name, and publishResults swaps that subset into listData, so
 * filtering never loses entries. Each button click passes its item to the callback and then
 * redraws every row.
 */
package com.quaronix.taxi.quocte.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.networking.model.PromoResponse;

import java.util.ArrayList;
import java.util.List;

public class KhuyenMaiAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private List<PromoResponse> listData;
    private LayoutInflater layoutInflater;
    /**
     * Full unfiltered list; the filter always searches this one, never the subset currently shown.
     */
    private List<PromoResponse> mFilterListData;
    private ValueFilter valueFilter;
    private OnSelectPromo callback;

    public interface OnSelectPromo {
        void onSelect(PromoResponse promo);
    }

    public KhuyenMaiAdapter(Context aContext, List<PromoResponse> listData, OnSelectPromo callback) {
        this.context = aContext;
        this.listData = listData;
        this.callback = callback;

        mFilterListData = listData;
        // Creates the filter up front; the return value is not needed here.
        getFilter();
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

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Views are looked up only when a new row is inflated; a recycled row gets its holder
            // back from the tag.
            convertView = layoutInflater.inflate(R.layout.promotion_info_layout, null);
            holder = new ViewHolder();

            holder.tvcodeKM = (TextView) convertView.findViewById(R.id.tvCodeKM);
            holder.tvtenCTKM = (TextView) convertView.findViewById(R.id.tvTenCTKM);
            holder.tvsotienKM = (TextView) convertView.findViewById(R.id.tvSotienKM);
            holder.tvsolanKM = (TextView) convertView.findViewById(R.id.tvSolanKM);
            holder.btApDung = (Button) convertView.findViewById(R.id.bt_ap_dung);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PromoResponse item = listData.get(position);

        holder.tvcodeKM.setText(item.getCode());
        holder.tvtenCTKM.setText(item.getNameEvent());
        holder.tvsotienKM.setText(item.getDescription());
        // Shows the remaining uses; for example, a limit of 5 with 2 uses shows "3".
        holder.tvsolanKM.setText(String.format("%d", item.getLimitCount() - item.getUseCount()));

        // The button's look and label follow the item's selected flag: a selected item shows "Để
        // sau" and any other item shows "Áp dụng".
        if (item.isSelected()) {
            holder.btApDung.setBackground(context.getResources().getDrawable(R.drawable.button_blue_light));
            holder.btApDung.setText("Để sau");
        } else {
            holder.btApDung.setBackground(context.getResources().getDrawable(R.drawable.btn_shadow_blue));
            holder.btApDung.setText("Áp dụng");
        }

        // Compared case-insensitively; a matching row hides the button, so that promotion cannot
        // be picked from this row.
        if (item.getCode().equalsIgnoreCase("KHUYẾN MÃI TỰ ĐỘNG"))
            holder.btApDung.setVisibility(View.GONE);
        else
            holder.btApDung.setVisibility(View.VISIBLE);

        // A new listener is set on every bind because the button is reused across rows and must
        // point at the item shown now.
        holder.btApDung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onSelect(item);
                // Redraws all rows after the callback, so any change the callback made to the
                // selected flags shows on each button.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public class ViewHolder {
        public TextView tvcodeKM;
        public TextView tvtenCTKM;
        public TextView tvsotienKM;
        public TextView tvsolanKM;
        public Button btApDung;
    }

    @Override
    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Matching is a case-sensitive substring test on getNameEvent, for example "Sale"
            // keeps only names containing exactly that text; null or empty input returns the full
            // list.
            if (constraint != null && constraint.length() > 0) {
                List<PromoResponse> filterList = new ArrayList<PromoResponse>();
                for (int i = 0; i < mFilterListData.size(); i++) {
                    if ((mFilterListData.get(i).getNameEvent()).contains(constraint.toString())) {
                        filterList.add(mFilterListData.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = mFilterListData.size();
                results.values = mFilterListData;
            }
            return results;

        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the result, which is either the full list object or a
            // new ArrayList.
            listData = (ArrayList<PromoResponse>) results.values;
            notifyDataSetChanged();
        }
    }


}

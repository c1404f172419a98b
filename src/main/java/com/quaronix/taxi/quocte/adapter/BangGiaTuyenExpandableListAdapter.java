/*
 * Feeds an ExpandableListView in which each group is a TuyenModel from the header list and its
 * children are the DetailTuyenModel list the map stores under that same header object. Group rows
 * show vehicle type, route name, distance and a time string. Child rows show seat count and
 * one-way price, plus a button that copies the chosen child's values into static fields of
 * MainActivity, which is how a selection leaves this adapter. The isHideButton flag, set at
 * construction, hides those buttons.
 */
package com.quaronix.taxi.quocte.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.activity.MainActivity;
import com.quaronix.taxi.quocte.models.DetailTuyenModel;
import com.quaronix.taxi.quocte.models.TuyenModel;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BangGiaTuyenExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<TuyenModel> header; // header titles
    private boolean isHideButton = false;
    // child data in format of header title, child title
    private HashMap<TuyenModel, List<DetailTuyenModel>> child;

    public BangGiaTuyenExpandableListAdapter(Context context,
                                             List<TuyenModel> listDataHeader,
                                             HashMap<TuyenModel, List<DetailTuyenModel>> listChildData,
                                             boolean isHideButton) {
        this._context = context;
        this.header = listDataHeader;
        this.child = listChildData;
        this.isHideButton = isHideButton;
    }

    @Override
    public int getGroupCount() {
        return this.header.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header with no entry in the map makes get() return null and this call throw, so every
        // header needs a list, even an empty one.
        return this.child.get(this.header.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.header.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.child.get(this.header.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        TuyenModel headerTitle = (TuyenModel) getGroup(groupPosition);
        // The view is inflated only when convertView is null. Every text and style below is set
        // again on each call, so nothing carries over from the group a recycled view last showed.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.banggiatuyen_expand_list_group, parent, false);
        }

        TextView lblListHeader = convertView.findViewById(R.id.header);
        TextView lblListChild = convertView.findViewById(R.id.km_tien1chieu_khongche);
        lblListHeader.setText(headerTitle.getLoaiXe() + ": " + headerTitle.getTenTuyen());
        // The distance value is divided by 1000.0 without rounding: 15000 shows as "15.0km  -  "
        // followed by the time string, and 12345 shows as 12.345.
        lblListChild.setText(String.valueOf(headerTitle.getKmKhongChe()/1000.0)
                    + "km  -  " + headerTitle.getStrThoiGianKhongChe1Chieu());

        // Bold marks an expanded group, and the else branch restores normal weight on recycled
        // views.
        if (isExpanded) lblListHeader.setTypeface(null, Typeface.BOLD);
        else lblListHeader.setTypeface(null, Typeface.NORMAL);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                              View convertView, ViewGroup parent) {
        final DetailTuyenModel childData = (DetailTuyenModel) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.banggiatuyen_expand_list_item, parent, false);
        }

        TextView txtListChild = convertView.findViewById(R.id.tv_bgt_expand_row);
        final Button buttonChild = convertView.findViewById(R.id.bt_bgt_expand_row);
        // Below, the one-way price is rounded to a whole number and formatted with German grouping
        // dots, so 1250000.6 appears as 1.250.001.
        View dividerView = convertView.findViewById(R.id.divider_description_child);
        // Format the one-way price
        String stringTien = NumberFormat.getNumberInstance(Locale.GERMAN)
                .format(Math.round( childData.getTien1Chieu() ));

        // Set text
        txtListChild.setText( childData.getSoGhe() + " chỗ: " + stringTien + " VND");
        Log.d("GetBangGiaTuyen", "Group position: " + groupPosition + " child position: " + childPosition);

        // A new listener is set on every call, so a recycled button always captures this row's
        // childData. A click copies eight values from childData into MainActivity's static fields
        // and sets both isBGT and isLatchBGT to true.
        buttonChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.IdBangGiaTuyen = childData.getId();
                MainActivity.model = childData.getLoaiXe();
                MainActivity.seat = childData.getSoGhe();
                MainActivity.giaTien_BGT = childData.getTien1Chieu();
                MainActivity.tienVuotTrenKm_BGT = childData.getTienQuaKm();
                MainActivity.kmKhongChe_BGT = childData.getKmKhongChe();
                MainActivity.timeKhongChe_BGT = childData.getThoiGianKhongChe1Chieu();
                MainActivity.tenTuyenCoDinh_BGT = childData.getTenTuyen();
                MainActivity.isBGT = true;
                MainActivity.isLatchBGT = true;
            }
        });
        dividerView.setBackgroundColor(Color.parseColor("#CCCCCC"));

        // INVISIBLE rather than GONE keeps the button's space, so rows keep the same layout
        // whether or not buttons are shown.
        if (isHideButton) buttonChild.setVisibility(View.INVISIBLE);
        else buttonChild.setVisibility(View.VISIBLE);

        // Only the last child of a group shows the divider; the else branch hides dividers that
        // recycled views may still show.
        if (isLastChild) { // show the divider under the last child of the group
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        Log.d("GetBangGiaTuyen", "Group VKL position: " + groupPosition + " child position: " + childPosition);
        // Child rows never count as selectable, so a choice is made only through the row's button.
        return false;
    }
}

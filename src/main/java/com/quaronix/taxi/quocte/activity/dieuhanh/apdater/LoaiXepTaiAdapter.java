/*
 * Supplies XepTaiType items to a spinner-style view as plain TextViews, showing each item's
 * getText in black, with a white background in the dropdown.
 */
package com.quaronix.taxi.quocte.activity.dieuhanh.apdater;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quaronix.taxi.quocte.networking.modeldieuhanh.XepTaiType;

import java.util.List;

public class LoaiXepTaiAdapter extends ArrayAdapter<XepTaiType> {

    int resource;
    Context context;
    List<XepTaiType> xepTaiTypes;

    public LoaiXepTaiAdapter(
            @NonNull Context context,
            int _resource,
            @NonNull List<XepTaiType> objects) {
        super(context, _resource, objects);
        resource = _resource;
        this.context = context;
        xepTaiTypes = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // super builds or recycles the row from the constructor's resource, so that layout has to
        // be a TextView for the cast to hold. The default toString text is then overwritten with
        // getText.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(xepTaiTypes.get(position).getText());
        view.setTextColor(Color.BLACK);
        return view;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Text, colour and background are all set on each call, since dropdown rows are recycled
        // and would otherwise keep old values.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.WHITE);
        view.setText(xepTaiTypes.get(position).getText());
        return view;
    }
}

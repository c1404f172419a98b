/*
 * Supplies SoCho items to a spinner-style view as plain TextViews, showing each item's getText in
 * black, with a white background in the dropdown list.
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

import com.quaronix.taxi.quocte.models.SoCho;

import java.util.List;

public class SoChoAdapter extends ArrayAdapter<SoCho> {

    int resource;
    Context context;
    List<SoCho> soChos;

    public SoChoAdapter(
            @NonNull Context context,
            int _resource,
            @NonNull List<SoCho> objects) {
        super(context, _resource, objects);
        resource = _resource;
        this.context = context;
        soChos = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // super inflates or reuses the constructor's resource, which has to be a TextView for this
        // cast. ArrayAdapter's toString text is then replaced by getText.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(soChos.get(position).getText());
        view.setTextColor(Color.BLACK);
        return view;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Colour, background and text are set each time, because a recycled dropdown row keeps
        // whatever it showed before.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.WHITE);
        view.setText(soChos.get(position).getText());
        return view;
    }
}

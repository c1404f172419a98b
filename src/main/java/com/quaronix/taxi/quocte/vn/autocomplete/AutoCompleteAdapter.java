/*
 * Array adapter that shows each place suggestion as a title line and a detail line, split from its
 * description. getView reuses or inflates an autocomplete_row. It then splits the description at
 * its first comma: the part before is the name, and the trimmed rest is the detail.
 */
package com.quaronix.taxi.quocte.vn.autocomplete;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quaronix.taxi.dieuhanhthanglong.R;

import java.util.List;

/** Suggestion rows (layout autocomplete_row): the text before the first comma, then the rest. */
public class AutoCompleteAdapter extends ArrayAdapter<PlaceAutoComplete> {

    /**
     * Rows are inflated from the adapter's own context, set here.
     */
    public AutoCompleteAdapter(Context context, List<PlaceAutoComplete> places, Activity activity) {
        super(context, R.layout.autocomplete_row, places);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and both text fields are overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.autocomplete_row, parent, false);
        }
        String desc = getItem(position).getPlaceDesc();
        // A null description is treated as empty, so indexOf cannot throw.
        if (desc == null) {
            desc = "";
        }
        // For "A, B, C" the name is "A" and the detail is "B, C". With no comma, the whole text is
        // the name and the detail is empty.
        int comma = desc.indexOf(',');
        ((TextView) convertView.findViewById(R.id.place_name)).setText(comma < 0 ? desc : desc.substring(0, comma));
        ((TextView) convertView.findViewById(R.id.place_detail)).setText(comma < 0 ? "" : desc.substring(comma + 1).trim());
        return convertView;
    }
}

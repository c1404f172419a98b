// Stand-in for ir.mirrajabi.searchdialog.SimpleSearchDialogCompat (SearchableDialog library): a dialog
// built in code with a title, a search box and a list of the items' titles.
package ir.mirrajabi.searchdialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;
import ir.mirrajabi.searchdialog.core.Searchable;

/**
 * On each change to the search box, this stub filters the items by title at once, before the text
 * watcher returns. The library instead filters through an android.widget.Filter, which delivers
 * its results later on the main thread.
 */
public class SimpleSearchDialogCompat<T extends Searchable> extends BaseSearchDialogCompat {
    private final List<T> items;
    private final List<T> shown = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final EditText searchBox;

    /**
     * Lists items by getTitle(); typing keeps the items whose title contains the text (ignoring
     * case); a click reports the item and its row in the filtered list. The filter argument is
     * not used (the project passes null).
     */
    public SimpleSearchDialogCompat(Context context, String title, String searchHint, Filter filter,
                                    ArrayList<T> items, final SearchResultListener<T> listener) {
        super(context);
        this.items = items;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(20);
        root.addView(titleView);
        searchBox = new EditText(context);
        searchBox.setHint(searchHint);
        searchBox.setSingleLine(true);
        root.addView(searchBox);
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        root.addView(list);
        setContentView(root);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onSelected(SimpleSearchDialogCompat.this, shown.get(position), position);
            }
        });
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        filter("");
    }

    private void filter(String text) {
        String query = text.toLowerCase(Locale.ROOT);
        shown.clear();
        adapter.clear();
        for (T item : items) {
            String itemTitle = item.getTitle() == null ? "" : item.getTitle();
            if (itemTitle.toLowerCase(Locale.ROOT).contains(query)) {
                shown.add(item);
                adapter.add(itemTitle);
            }
        }
    }

    @Override
    public EditText getSearchBox() {
        return searchBox;
    }
}

/*
 * Shows a caller-supplied list of CarItem rows in a RecyclerView inside a two-tab layout, sized as
 * a full-width sheet at the bottom of the screen. The four-argument constructor stores the list,
 * selected index, context and callback. onCreateView then inflates the layout, finds the views,
 * builds the tabs and wires the adapter and close button, and each of these steps reads those
 * stored fields. Row taps and the close button are both passed to the callback, which decides what
 * happens next.
 */
package com.quaronix.taxi.quocte.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TabHost;

import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.adapter.CarListAdapter;
import com.quaronix.taxi.quocte.adapter.SimpleDividerItemDecoration;
import com.quaronix.taxi.quocte.networking.model.CarItem;

import java.util.List;

/**
 * Bottom-anchored dialog with a car list tab and a route price tab. Item clicks and the close
 * button go to CarListCallback; the fragment dismisses itself only when the system recreates it
 * without its list.
 */
public class CarListDialogFragment extends DialogFragment {

    private String mTitle;
    private String mMessage;
    private boolean isBangGiaTuyen;
    private TabHost mTabHost;
    private Context mContext;
    private List<CarItem> mListData;
    private int selectedIndex;
    private CarListCallback mCallback;
    private RecyclerView recyclerView;
    CarListAdapter carListAdapter;
    private View btClose;

    public interface CarListCallback {
        void onItemClick(CarItem obj, int index);
        void onClose();
    }

    public CarListDialogFragment() {
        mTitle = "Thông báo";
        mMessage = "Mô tả thông báo";
    }

    /**
     * onCreateView reads the list, context and callback set here, so this constructor must be the
     * one used; after the empty one the dialog dismisses itself.
     */
    @SuppressLint("ValidFragment")
    public CarListDialogFragment(Context mContext,
                                 List<CarItem> mList,
                                 int selectedIndex,
                                 CarListCallback mCallback) {
        this.mListData = mList;
        this.selectedIndex = selectedIndex;
        this.mContext = mContext;
        this.mCallback = mCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system (after rotation) through the empty constructor: nothing to show.
        if (mListData == null) {
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_dialog_list_chonxe, container);
        setUpView(view);
        loadTabs(view);

        // selectedIndex is passed through to the adapter. Each row click is relayed unchanged,
        // object and index, to mCallback, and the dialog does not dismiss itself on a tap.
        carListAdapter = new CarListAdapter(mContext, mListData, selectedIndex, new CarListAdapter.OnCarItemClickListener() {
            @Override
            public void onItemClick(CarItem obj, int index) {
                mCallback.onItemClick(obj, index);
            }
        });

        // recyclerView was assigned by setUpView above, so setUpView has to run before this block
        // or these calls hit a null field.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration itemDecoration = new SimpleDividerItemDecoration(mContext);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(carListAdapter);

        // dismiss() is not called here, so closing the dialog is left to the CarListCallback
        // implementation.
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onClose();
            }
        });

        // MATCH_PARENT width with WRAP_CONTENT height, together with BOTTOM gravity, gives a sheet
        // that spans the screen width at its bottom edge. The 0.85 dim darkens the screen behind
        // it.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setDimAmount(0.85f);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);

        return view;
    }

    /**
     * Both ids must exist in fragment_dialog_list_chonxe. A missing id leaves its field null, and
     * the later setLayoutManager or setOnClickListener call then throws.
     */
    private void setUpView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_car_list);
        btClose = view.findViewById(R.id.bt_close_car_list);
    }

    /**
     * setup() has to come before newTabSpec and addTab, because TabHost must first find its tab
     * widget and content frame. Each tab's content is an existing view (R.id.tab1, R.id.tab2) in
     * the inflated layout, so changing tabs only switches which view is shown. The change listener
     * does nothing but log the tag and index.
     */
    public void loadTabs(View view) {
        // set up the TabHost that holds the tabs
        TabHost tabs = (TabHost) view.findViewById(android.R.id.tabhost);
        tabs.setup();
        TabHost.TabSpec tab1 = tabs.newTabSpec("t1");
        TabHost.TabSpec tab2 = tabs.newTabSpec("t2");
        tab2.setContent(R.id.tab2);
        tab1.setContent(R.id.tab1);
        tab1.setIndicator("Chọn xe");
        tab2.setIndicator("Bảng giá tuyến");
        tabs.addTab(tab1);
        tabs.addTab(tab2);

        tabs.setCurrentTab(0);
        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                String msg = "Tab tag = " + tabId + "; index =" + tabs.getCurrentTab();
                Log.d("CarListDialogFragment", " Select tab : " + msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("dialog", "Hủy dialog");
    }
}

/*
 * Shows the promotion codes held in MainActivity.checkTicket_result as a list and, while the
 * static MainActivity.isEnterMaKM flag is set, lets the user pick one, type one in a dialog or
 * clear it. Every one of these exits ends the screen with result code 16 and a "Promo Code" extra.
 * onCreate runs clearPromotion, then myTicketResultHandler, which parses the JSON into the fixed
 * mPromotion array and sets noPromotion. setListData then copies those slots into ListModel rows,
 * which CustomAdapter draws. The flag is shared with MainActivity and is cleared after a choice
 * and when the screen finishes or is destroyed.
 */
package com.quaronix.taxi.quocte.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaronix.taxi.dieuhanhthanglong.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionActivity extends AppCompatActivity {

    /**
     * Ten fixed slots. Only the first noPromotion of them hold the current parse, so later slots
     * may be null or left over.
     */
    Promotion mPromotion[] = new Promotion[10];
    CustomAdapter adapter;
    ArrayAdapter<Promotion> adapter1 = null;
    ListView list;
    /**
     * Holds this activity so CustomAdapter can get the layout inflater service from it.
     */
    public PromotionActivity CustomListView = null;
    /**
     * Row models for CustomAdapter, filled once by setListData. List click positions index
     * straight into this list.
     */
    public ArrayList<ListModel> CustomListViewValuesArr = new ArrayList<ListModel>();
    /**
     * Number of promotions parsed, capped at 10. It stays 0 when the reply is missing, too short
     * or fails to parse.
     */
    int noPromotion;
    ListView lvMyTicket;
    Button xoaMaKM, nhapMaKM;
    ArrayList arrTicket;
    LinearLayout lloEnterCodeKM;
    /**
     * Made visible by myTicketResultHandler when the reply is an empty array, and hidden when it
     * has entries.
     */
    View viewKhongCoKhuyenMai;
    /**
     * Builds the screen in a fixed order. The views are looked up first, then the reply is parsed,
     * then the rows are built, and only then is the adapter attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ticket);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toollbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_detail));

        // list and lvMyTicket both refer to the same R.id.lvCTKM view, so the visibility set on
        // lvMyTicket below also applies to list.
        list=(ListView)findViewById(R.id.lvCTKM);
        lloEnterCodeKM = (LinearLayout) findViewById(R.id.llo_enter_codeKM);
        viewKhongCoKhuyenMai = findViewById(R.id.view_khongco_km);
        CustomListView = this;
        lvMyTicket = (ListView) findViewById(R.id.lvCTKM) ;
        arrTicket = new ArrayList<String>();
        clearPromotion();
        // This must run after viewKhongCoKhuyenMai is found, because the handler changes its
        // visibility. It must also run before setListData, which reads noPromotion and mPromotion.
        myTicketResultHandler(MainActivity.checkTicket_result);

        adapter1  = new ArrayAdapter<Promotion>(this, R.layout.promotion_info_layout, arrTicket);

        lvMyTicket.setAdapter(adapter);

        xoaMaKM = (Button) findViewById(R.id.xoaMaKM);
        nhapMaKM = (Button) findViewById(R.id.nhap_makm_bangtay);
        // Turns the noPromotion parsed slots into rows. With 3 promotions parsed,
        // CustomListViewValuesArr gets 3 ListModel entries.
        setListData();

        Resources res =getResources();
        Log.d("NhapMaKhuyenMai", "Mã KM: "+noPromotion);
        adapter= new CustomAdapter( CustomListView, CustomListViewValuesArr,res);
        list.setAdapter(adapter );
        // In selection mode the code-entry area is shown and rows act as choices. Otherwise the
        // list is only for viewing.
        if (MainActivity.isEnterMaKM) {
            list.setClickable(true);
            lloEnterCodeKM.setVisibility(View.VISIBLE);
        } else {
            lloEnterCodeKM.setVisibility(View.GONE);
            list.setClickable(false);
        }
        // With nothing parsed the shared list view is hidden, so CustomAdapter's one placeholder
        // row never shows or gets tapped.
        if (noPromotion > 0) {
            lvMyTicket.setVisibility(View.VISIBLE);

        } else {
            lvMyTicket.setVisibility(View.GONE);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps do nothing outside selection mode. Inside it, the tapped row's code goes
                // back to the caller.
                if (MainActivity.isEnterMaKM) {
                    String mam= CustomListViewValuesArr.get(position).getCodeKM();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("Promo Code", mam);
                    // Result code 16 with the "Promo Code" extra is the reply used by all three
                    // exits: picking a row, typing a code, or clearing.
                    setResult(16, returnIntent);
                    Log.d("NhapMaKhuyenMai", "------>Mã KM: "+mam + "Pos: "+position);
                    // The flag is static, so it is reset here and again in onStop (when finishing) and
                    // onDestroy. A later visit then starts in view-only mode unless the caller sets
                    // it again.
                    MainActivity.isEnterMaKM = false;
                    // The toast uses the application context because the activity finishes right
                    // after this line.
                    String toastStr = String.format(Locale.ENGLISH, "Bạn đang chọn mã thẻ %s để đặt xe", mam);
                    Toast.makeText(getApplicationContext(),toastStr, Toast.LENGTH_LONG).show();

                    finish();
                }

            }
        });

        // Opens the dialog for typing a code by hand. Its OK button sends the same kind of result.
        nhapMaKM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditGhiChu();
            }
        });

        xoaMaKM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code is the clear signal. The typing dialog sends the same value if OK
                // is pressed with the field blank.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("Promo Code","");
                setResult(16,returnIntent);
                Log.d("NhapMaKhuyenMai", "------>Xóa Mã KM");
                finish();
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The flag is reset only when the activity is actually finishing. Stopping because another
        // screen covers it keeps selection mode on for when the user returns.
        if (isFinishing())
            MainActivity.isEnterMaKM = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainActivity.isEnterMaKM = false;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen without setting a result.
        if (id == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For KEYCODE_HOME the screen is finished and then the whole process is ended with
        // System.exit(0).
        if ( keyCode == KeyEvent.KEYCODE_HOME ) {
            Log.d("PromotionActivity", " Home button pressed!");
            finish();
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Draws ListModel rows into promotion_info_layout rows, with one TextView each for code, name,
     * value and remaining uses.
     */
    public class CustomAdapter extends BaseAdapter {

        private Activity activity;
        private ArrayList data;
        private LayoutInflater inflater=null;
        public Resources res;
        ListModel tempValues=null;
        int i=0;

        public CustomAdapter(Activity a, ArrayList d,Resources resLocal)
        {

            activity = a;
            data=d;
            res = resLocal;
            inflater = (LayoutInflater)activity.getSystemService(LAYOUT_INFLATER_SERVICE);

        }
        public int getCount() {
            // Show a single placeholder row when there is no data
            if(data.size()<=0)
                return 1;
            return data.size();
        }
        /**
         * Returns the boxed position rather than the model. The click listener reads
         * CustomListViewValuesArr directly instead.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public  class ViewHolder{
            public TextView tvcodeKM;
            public TextView tvtenCTKM;
            public TextView tvsotienKM;
            public TextView tvsolanKM;
        }
        /**
         * Reuses recycled rows through the ViewHolder stored in the view's tag, so the four
         * findViewById lookups happen only when a row is first inflated.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;

            ViewHolder tempHolder = null;
            if(convertView==null){
                vi = inflater.inflate(R.layout.promotion_info_layout, null);
                tempHolder = new ViewHolder();
                tempHolder.tvcodeKM = (TextView) vi.findViewById(R.id.tvCodeKM);
                tempHolder.tvtenCTKM = (TextView) vi.findViewById(R.id.tvTenCTKM);
                tempHolder.tvsotienKM = (TextView) vi.findViewById(R.id.tvSotienKM);
                tempHolder.tvsolanKM = (TextView) vi.findViewById(R.id.tvSolanKM);
                vi.setTag(tempHolder);
            }
            else
                tempHolder = (ViewHolder)vi.getTag();

            // This is the placeholder row from getCount. Only the code field is set, so the other
            // three fields keep whatever text they already had.
            if(data.size()<=0)
            {
                tempHolder.tvcodeKM.setText("Không có dữ liệu");
            }
            else
            {

                tempValues=null;
                // The cast holds because setListData adds only ListModel objects to this list.
                tempValues = (ListModel) data.get(position);
                tempHolder.tvcodeKM.setText(tempValues.getCodeKM());
                tempHolder.tvtenCTKM.setText(tempValues.getTenCTKM());
                tempHolder.tvsotienKM.setText(tempValues.getSotienKM());
                tempHolder.tvsolanKM.setText(tempValues.getSolanKM());

            }
            return vi;
        }

    }
    /**
     * One displayed row. The fields start as "", so a setter that is never called leaves empty
     * text rather than null.
     */
    public class ListModel {

        private String CodeKM = "";
        private String TenCTKM = "";
        private String SotienKM = "";
        private String SolanKM = "";
        public void setCodeKM(String codeKM) {
            CodeKM = codeKM;
        }
        public void setTenCTKM(String tenCTKM) {
            TenCTKM = tenCTKM;
        }
        public void setSotienKM(String sotienKM) {
            SotienKM = sotienKM;
        }
        public void setSolanKM(String solanKM) {
            SolanKM = solanKM;
        }
        public String getCodeKM() {
            return CodeKM;
        }
        public String getTenCTKM() {
            return TenCTKM;
        }
        public String getSotienKM() {
            return SotienKM;
        }
        public String getSolanKM() {
            return SolanKM;
        }
    }
    /**
     * Copies slots 0 to noPromotion-1 of mPromotion into rows in the same order. Rows are appended
     * and the list is never cleared first.
     */
    public void  setListData()
    {
        for (int i = 0; i < noPromotion; i++) {

            final ListModel sched = new ListModel();
            sched.setCodeKM(mPromotion[i].codekm);
            sched.setTenCTKM(mPromotion[i].NameEvent);
            sched.setSotienKM(mPromotion[i].giatriKM);
            sched.setSolanKM(mPromotion[i].luotsudung);
            CustomListViewValuesArr.add(sched);
        }
    }
    public void onItemClick(int mPosition)
    {
        ListModel tempValues = CustomListViewValuesArr.get(mPosition);
    }
    /**
     * One tier of a promotion, filled from a Condition entry's min, max and value. seats and model
     * are not set anywhere in this class.
     */
    class condition{
        public int seats;//so cho ngoi
        public String model;
        public double min;
        public double max;
        public double value;
    }
    /**
     * One parsed promotion. giatriKM is the display value text, and luotsudung is the remaining
     * use count as text.
     */
    class Promotion {
        public String codekm;
        public String luotsudung;
        public String giatriKM;
        public String loaixe;
        public String NameEvent;
        public Boolean IsSubPercent;
        public int LimitCount;
        public int UseCount;
        public int StatusKM;
        public double Money;

        public condition myCondition[]= new condition[10];
    }
    /**
     * Returns true once every kept entry has been parsed. It returns false for a null or short
     * reply, or on a JSONException.
     */
    public boolean myTicketResultHandler(String param){
        // Replies of 10 characters or fewer are skipped without parsing. "[]" is only 2
        // characters, so it never reaches the empty-array branch and leaves noPromotion unchanged.
        if(param!=null && param.length() > 10 ){

            try {
                Log.i("myTicketResultHandler param: ", param);
                JSONArray array = new JSONArray(param);
                // The empty/non-empty view toggle uses the full array length, before the cap below
                // is applied.
                noPromotion = array.length();
                if (noPromotion > 0) {
                    viewKhongCoKhuyenMai.setVisibility(View.GONE);
                } else {
                    viewKhongCoKhuyenMai.setVisibility(View.VISIBLE);
                }
                // At most 10 promotions are kept
                if (noPromotion > 10){
                    noPromotion = 10;
                }
                Log.i("myTicketResultHandler: ", String.format("array length: " + noPromotion));

                for (int j = 0; j < noPromotion; j++) {
                    JSONObject json = array.getJSONObject(j);
                    mPromotion[j] = new Promotion();
                    mPromotion[j].codekm = json.getString("Code");
                    Log.i("Promotion Code result2: ", mPromotion[j].codekm);
                    mPromotion[j].NameEvent = json.getString("NameEvent");
                    mPromotion[j].IsSubPercent = json.getBoolean("IsSubPercent");
                    mPromotion[j].LimitCount = json.getInt("LimitCount");
                    mPromotion[j].UseCount = json.getInt("UseCount");
                    // Remaining uses are LimitCount minus UseCount. For example, LimitCount 5 and
                    // UseCount 2 give "3".
                    mPromotion[j].luotsudung = String.format("%d", mPromotion[j].LimitCount-mPromotion[j].UseCount);
                    // Amounts are formatted as currency for the vi-VN locale.
                    NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("vi", "VN"));
                    // The test searches the object's whole JSON text. A matching entry must then
                    // have a Condition array, or getJSONArray throws into the catch block below.
                    if (json.toString().contains("Condition")) {
                        JSONArray arrayMyCondition = json.getJSONArray("Condition");
                        Log.i("myTicketCondition: ", String.format("array length: " + arrayMyCondition.length()));
                        // With an empty Condition array, the flat Money field is used, just as in
                        // the branch with no Condition.
                        if (arrayMyCondition.length() == 0) {
                            mPromotion[j].Money = json.getDouble("Money");
                            if (!mPromotion[j].IsSubPercent)
                                mPromotion[j].giatriKM = String.format("" + format.format(mPromotion[j].Money));
                            else {
                                // Percent promotions print Money with no decimals and a percent
                                // sign. For example, Money 15.0 gives "15%".
                                mPromotion[j].giatriKM = String.format("%.0f" + "%%", mPromotion[j].Money);
                            }
                        } else {
                            // Each tier goes into myCondition at the same index k.
                            for (int k = 0; k < arrayMyCondition.length(); k++) {
                                JSONObject jsonCondition = arrayMyCondition.getJSONObject(k);
                                mPromotion[j].myCondition[k] = new condition();
                                mPromotion[j].myCondition[k].min = jsonCondition.getDouble("min");
                                Log.i("myTicketCondition: ", "min" + k + " = " + mPromotion[j].myCondition[k].min);
                                mPromotion[j].myCondition[k].max = jsonCondition.getDouble("max");
                                Log.i("myTicketCondition: ", "max" + k + " = " + mPromotion[j].myCondition[k].max);
                                mPromotion[j].myCondition[k].value = jsonCondition.getDouble("value");
                                Log.i("myTicketCondition: ", "value" + k + " = " + mPromotion[j].myCondition[k].value);
                            }
                            // Text is built only for one or two tiers, from each tier's value and
                            // min. max is stored but not used in the text.
                            if (arrayMyCondition.length() == 1) {
                                if (!mPromotion[j].IsSubPercent)
                                    mPromotion[j].giatriKM = String.format("Gi" + "\u1EA3" + "m " + format.format(mPromotion[j].myCondition[0].value) + " cho cu" + "\u1ED1" + "c xe c" + "\u00F3" + " c" + "\u01B0" + "\u1EDB" + "c ph" + "\u00ED" + " t" + "\u1EEB" + " " + format.format(mPromotion[j].myCondition[0].min));
                                else
                                    mPromotion[j].giatriKM = String.format("Gi" + "\u1EA3" + "m %.0f" + "%%" + " cho cu" + "\u1ED1" + "c xe c" + "\u00F3" + " c" + "\u01B0" + "\u1EDB" + "c ph" + "\u00ED" + " t" + "\u1EEB" + " %s", mPromotion[j].myCondition[0].value, String.format("" + format.format(mPromotion[j].myCondition[0].min)));
                            } else if (arrayMyCondition.length() == 2) {
                                if (!mPromotion[j].IsSubPercent)
                                    mPromotion[j].giatriKM = String.format("Gi" + "\u1EA3" + "m " + format.format(mPromotion[j].myCondition[0].value) + " cho cu" + "\u1ED1" + "c xe c" + "\u00F3" + " c" + "\u01B0" + "\u1EDB" + "c ph" + "\u00ED" + " t" + "\u1EEB" + " " + format.format(mPromotion[j].myCondition[0].min) + "" +
                                            "\n-----\n" + "Gi" + "\u1EA3" + "m " + format.format(mPromotion[j].myCondition[1].value) + " cho cu" + "\u1ED1" + "c xe c" + "\u00F3" + " c" + "\u01B0" + "\u1EDB" + "c ph" + "\u00ED" + " t" + "\u1EEB" + " " + format.format(mPromotion[j].myCondition[1].min));
                                else
                                    mPromotion[j].giatriKM = String.format("Gi" + "\u1EA3" + "m %.0f" + "%%" + " cho cu" + "\u1ED1" + "c xe c" + "\u00F3" + " c" + "\u01B0" + "\u1EDB" + "c ph" + "\u00ED" + " t" + "\u1EEB" + " %s" + "" +
                                                    "\n-----\n" + "Gi" + "\u1EA3" + "m %.0f" + "%%" + " cho cu" + "\u1ED1" + "c xe c" + "\u00F3" + " c" + "\u01B0" + "\u1EDB" + "c ph" + "\u00ED" + " t" + "\u1EEB" + " %s",
                                            mPromotion[j].myCondition[0].value, String.format("" + format.format(mPromotion[j].myCondition[0].min)), mPromotion[j].myCondition[1].value, String.format("" + format.format(mPromotion[j].myCondition[1].min)));
                            }
                        }
                    } else {
                        mPromotion[j].Money = json.getDouble("Money");
                        if (!mPromotion[j].IsSubPercent)
                            mPromotion[j].giatriKM = String.format("" + format.format(mPromotion[j].Money));
                        else
                            mPromotion[j].giatriKM = String.format("%.0f" + "%%", mPromotion[j].Money);
                    }
                    // The value text is then replaced by Description when the object's text
                    // contains that word, and by "" otherwise. This happens whatever the branches
                    // above produced.
                    if (json.toString().contains("Description"))
                        mPromotion[j].giatriKM = json.getString("Description");
                    else
                        mPromotion[j].giatriKM = "";
                }

                return true;
            } catch (JSONException e) {
                // Slots filled before the error stay in mPromotion. With noPromotion at 0,
                // setListData ignores them.
                Log.i("JSONError", e.getMessage());
                // The aborted parse keeps no promotion, as a reply with no data does.
                noPromotion = 0;
                return false;
            }
        }
        else {
            Log.i("Check ticket result: ", " " + param);
            return false;
        }

    }

    /**
     * Nulls all ten slots. noPromotion is not touched, so the parse that follows is what sets it.
     */
    public void clearPromotion(){
        for (int i = 0; i < 10; i++){
            if (mPromotion[i] != null) {
                mPromotion[i] = null;
            }
        }
        Log.i("Clear Promotion ", "Completed!");
    }

    /**
     * Asks for a code by hand in a dialog. OK returns the typed text, which may be empty, with
     * result code 16 and closes the screen.
     */
    public void showEditGhiChu(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View subView = inflater.inflate(R.layout.dialog_ghichu_layout, null);
        final EditText edGhiChu = (EditText) subView.findViewById(R.id.ed_ghichu);
        // The title TextView is looked up through the dexter library's R.id.title inside the
        // inflated dialog layout.
        TextView txtTitle = (TextView) subView.findViewById(com.karumi.dexter.R.id.title);
        txtTitle.setText("Nhập mã thẻ");

        builder.setPositiveButton("OK ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String m_Text = edGhiChu.getText().toString();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("Promo Code", m_Text);
                setResult(16, returnIntent);
                Log.d("NhapMaKhuyenMai", "------>Mã KM được nhập bằng tay: "+m_Text);
                finish();
            }
        });
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edGhiChu, InputMethodManager.SHOW_IMPLICIT);
        final AlertDialog closedialog = builder.create();
        // The positive button exists only once the dialog is shown, so its colour and centring are
        // applied in onShow.
        closedialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                Button button = closedialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setTextColor(getResources().getColor(R.color.colorPrimary));
                button.setGravity(Gravity.FILL_HORIZONTAL);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
                params.gravity = Gravity.CENTER;
                button.setLayoutParams(params);
            }
        });
        // The view is attached before show. The window asks for the keyboard to be visible and the
        // text field takes focus, so typing can start at once.
        closedialog.setView(subView);
        edGhiChu.requestFocus();
        closedialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        closedialog.show();
    }

}

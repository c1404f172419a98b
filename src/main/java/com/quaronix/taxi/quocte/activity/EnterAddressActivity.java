/*
 * Lets the user choose a pickup or destination address from saved home and work rows, recent
 * history, typed suggestions, or by dragging a map and confirming its centre. MainActivity's
 * static flags isGettingPickUpAddress and isGettingDestAddress decide which pair of MainActivity's
 * static coordinates a choice writes. The activity then finishes with a result code that names the
 * source and the text in the "Location Address" extra. Config.MAP_SERVICE chooses between
 * vietBanDoService (value 1) and the Google web endpoints plus Geocoder, both for search
 * suggestions and for turning the map centre into text. Typed search and map lookups share the
 * Address field, and confirming from the map is accepted only once no Geocoder lookup is pending.
 */
package com.quaronix.taxi.quocte.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.app.MyApplication;
import com.quaronix.taxi.quocte.config.Config;
import com.quaronix.taxi.quocte.networking.host_interface.API;
import com.quaronix.taxi.quocte.networking.host_interface.ApiVietBanDoService;
import com.quaronix.taxi.quocte.networking.model.AddressSavedResponse;
import com.quaronix.taxi.quocte.networking.model.AutoSearchResponse;
import com.quaronix.taxi.quocte.networking.model.GeneralResponse;
import com.quaronix.taxi.quocte.networking.model.Point;
import com.quaronix.taxi.quocte.networking.model.VBDAddressRes;
import com.quaronix.taxi.quocte.vn.autocomplete.AutoCompleteAdapter;
import com.quaronix.taxi.quocte.vn.autocomplete.PlaceAutoComplete;
import com.quaronix.taxi.quocte.vn.autocomplete.PlacePredictions;
import com.quaronix.taxi.quocte.vn.autocomplete.VolleyJSONRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The Volley listener methods receive Google autocomplete responses, the map callback provides
 * mMap, and the client callbacks drive centring on the device location.
 */
public class EnterAddressActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, Response.Listener<String>, Response.ErrorListener {
    private FragmentManager fragmentManager;
    /**
     * Zoom level used by every camera move in this activity: pickup centring, the my-location
     * button, the last known location and the default location.
     */
    private static final int DEFAULT_ZOOM = 15;
    ApiVietBanDoService vietBanDoService;
    LinearLayout lloAddressListView;
    /**
     * Copied from MainActivity's pickup coordinates in onCreate and not updated afterwards; read
     * only by getPlaceAutoCompleteUrl as the point that biases suggestions.
     */
    double latitude, longitude;
    RelativeLayout lloAddressMap;
    private AutoCompleteAdapter mAutoCompleteAdapter;
    /**
     * Address is the field that both typed search and map lookups write into. It is assigned in
     * onCreate after the click listeners that read it are registered, which is harmless because
     * those listeners run only on later taps.
     */
    private EditText nhapDiemDon, nhapDiemDen, Address;
    private ImageButton imgBtPPselAddr, imgBtPPselAddr2;
    private View viewNhaCoQuan;
    public FloatingActionButton FAB;
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    private static final int MY_PERMISSIONS_REQUEST_LOC = 1;
    private GoogleMap mMap;
    ArrayAdapter<MainActivity.HisAddress> adapter = null;
    /**
     * Last fused location, read only while the client is connected and permission is held. It is
     * cleared when permission is missing, and null makes getDeviceLocation fall back to
     * mDefaultLocation.
     */
    private Location mLastLocation;
    /**
     * Camera target used when no last known location is available.
     */
    private final LatLng mDefaultLocation = new LatLng(10.8523341, 106.2106085);
    /**
     * Set true by the permission checks in updateLocationUI and getDeviceLocation, and reset to
     * false at the start of every permission result.
     */
    private boolean mLocationPermissionGranted;
    /**
     * Raised only by getAddress.onPreExecute, and cleared either by the newest getAddress task or
     * by a successful getAddressVBD reply. The confirm button refuses taps while it is true.
     */
    private boolean isGettingAddress = false;
    /**
     * The newest getAddress task. An older one that finishes after it shows nothing.
     */
    private getAddress mLastGetAddress;
    /**
     * Comes from the optional "Search Text" extra and is written into Address after the text
     * watcher is attached, so a prefilled value starts a search.
     */
    private String preFilledText;
    /**
     * Last parsed Google autocomplete result. When MAP_SERVICE is not 1, suggestion clicks index
     * into its place list, so it must match what the list shows.
     */
    private PlacePredictions predictions;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Volley tag on each Google autocomplete request, so the previous queued request can be
     * cancelled before a new one is added.
     */
    private String GETPLACESHIT = "places_hit";
    /**
     * Result codes tell the caller where the text came from: 2 for a suggestion, 3 for history and
     * 4 for map confirm. Saved rows use the literal 5.
     */
    private int CUSTOM_AUTOCOMPLETE_REQUEST_CODE = 2;
    private int HISTORY_ADDRESS_REQUEST_CODE = 3;
    private ListView mAutoCompleteList;
    private Button btnXacNhanDiem;
    private VolleyJSONRequest request;
    /**
     * Created lazily on the first keystroke and reused to debounce searches; clearing its queue
     * drops any search that has not yet run.
     */
    private Handler handler;
    private ListView mHistoryAddress;
    private ImageView searchBtn;
    private ActionBar actionBar;
    private static final int TRUOT_MAP_ADDRESS_REQUEST_CODE = 4;
    private ImageView truotTimDiemDon, truotTimDiemDen;
    private ListNhaCoQuanAdapter adapterListCoQuan;
    /**
     * Backing list for the fixed rows. Index 0 is home, 1 is work and 2 is the entry that opens
     * the saved-places screen. The click handlers rely on these positions.
     */
    List<AddressSavedResponse> fixedListAddr = new ArrayList<>();
    String myProvince= "";
    /**
     * Suggestions from vietBanDoService, replaced whole on each response so click positions line
     * up with the rows shown.
     */
    List<PlaceAutoComplete> lisAuto = null;
    private ListView mNhaCoquanList;
    public static ArrayList<MainActivity.HisAddress> arrReAddrList;

    /**
     * Builds the fixed rows. It inserts three placeholders with coordinates 0, then overwrites
     * rows 0 and 1 with any saved home or work entry from MainActivity.listThemDiaChi, and then
     * installs a new adapter and new listeners. fixedListAddr must be empty beforehand, or the
     * inserts push older rows down. getDiaChiLuu clears it before calling this method.
     */
    public void themDiaChi(){
        AddressSavedResponse itemS1 = new AddressSavedResponse(0,0, "", "Thêm địa chỉ nhà", MainActivity.ADDR_TYPE_NHA);
        fixedListAddr.add(0,itemS1);
        AddressSavedResponse itemS2 = new AddressSavedResponse(0,0, "", "Thêm địa chỉ cơ quan", MainActivity.ADDR_TYPE_COQUAN);
        fixedListAddr.add(1, itemS2);
        AddressSavedResponse itemS3 = new AddressSavedResponse(0,0, "", "Địa điểm đã lưu", MainActivity.ADDR_TYPE_NORMAL);
        fixedListAddr.add(2, itemS3);
        // If several entries share a type, the last one in the list takes the row.
        for(AddressSavedResponse itemR: MainActivity.listThemDiaChi){
            if(itemR.getLoaiDiaChi() == MainActivity.ADDR_TYPE_NHA){
                fixedListAddr.set(0, itemR);
            }
            if(itemR.getLoaiDiaChi() == MainActivity.ADDR_TYPE_COQUAN){
                fixedListAddr.set(1, itemR);
            }
        }
        // Normal entries are appended to MainActivity.listThemDiaChiKhac without clearing it here;
        // getDiaChiLuu clears it before each rebuild.
        for(AddressSavedResponse itemR: MainActivity.listThemDiaChi){
            if(itemR.getLoaiDiaChi() == MainActivity.ADDR_TYPE_NORMAL){
                MainActivity.listThemDiaChiKhac.add(itemR);
            }
        }
        mNhaCoquanList = (ListView) findViewById(R.id.list_nha_coquan_addr);
        adapterListCoQuan = new ListNhaCoQuanAdapter(EnterAddressActivity.this, fixedListAddr);
        mNhaCoquanList.setAdapter(adapterListCoQuan);

        // Deletion is offered only for rows 0 and 1 that hold a saved address. Placeholders keep
        // latitude 0, so nothing happens for them. Returning true consumes the long press, so no
        // click follows.
        mNhaCoquanList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (position == 0 || position == 1) {
                    if(fixedListAddr.get(position).getLat() != 0){
                        new AlertDialog.Builder(EnterAddressActivity.this)
                                .setMessage(String.format("Bạn có muốn xoá địa chỉ nay không?"))
                                .setPositiveButton("Xoá", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The row's id is read when the dialog button is pressed,
                                        // so the row at that position at that moment is the one
                                        // deleted.
                                        deleteAddress(fixedListAddr.get(position).getId());
                                    }
                                })
                                .setNegativeButton("Không", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                }).show();
                    }
                }
                return true;
            }
        });

        // Row 2 opens ThemDiaChiActivity. An empty home or work row opens the saving screen with
        // type position + 1, which is 1 for home and 2 for work. A filled row writes its
        // coordinates and returns at once.
        mNhaCoquanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id){
                if(position == 2) {
                    Log.e("test", "CLICK ITEM ");
                    Intent i = new Intent(EnterAddressActivity.this, ThemDiaChiActivity.class);
                    startActivity(i);
                }else {
                    if(fixedListAddr.get(position).getLat() == 0){
                        goToChonDiaChi(position + 1);
                    }else{
                        if (MainActivity.isGettingPickUpAddress) {
                            MainActivity.latdxfix = fixedListAddr.get(position).getLat();
                            MainActivity.lngdxfix = fixedListAddr.get(position).getLng();
                        }
                        if (MainActivity.isGettingDestAddress) {
                            MainActivity.latdesfix = fixedListAddr.get(position).getLat();
                            MainActivity.lngdesfix = fixedListAddr.get(position).getLng();
                        }
                        Intent returnIntent = new Intent();
                        // Name and address are joined with a comma; for example, name "Nha" and
                        // address "12 Le Loi" give "Nha, 12 Le Loi".
                        returnIntent.putExtra("Location Address",fixedListAddr.get(position).getName()  + ", " + fixedListAddr.get(position).getDiaChi());
                        setResult(5, returnIntent);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_address);
        actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_view);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
        vietBanDoService = API.getServiceVietBanDo();

        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The pickup coordinates at launch become the bias point for Google autocomplete.
        latitude = MainActivity.latdxfix;
        longitude = MainActivity.lngdxfix;

        SupportMapFragment mapFragment =  (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.address_map);
        // Get the SupportMapFragment and request notification when the map is ready to be used.
        mapFragment.getMapAsync(this);

        // Build the Play services client for use by the Fused Location Provider and the Places API.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .build();
        mGoogleApiClient.connect();

        btnXacNhanDiem = (Button) findViewById(R.id.btn_xacnhandiem);
        lloAddressListView = (LinearLayout) findViewById(R.id.llo_address_listview);
        lloAddressMap = (RelativeLayout) findViewById(R.id.llo_address_map);
        // The screen opens in list mode, with the map hidden until the map-mode button is tapped.
        lloAddressListView.setVisibility(View.VISIBLE);
        lloAddressMap.setVisibility(View.GONE);
        nhapDiemDon = (EditText) actionBar.getCustomView().findViewById(R.id.enter_pickup);
        nhapDiemDen = (EditText) actionBar.getCustomView().findViewById(R.id.enter_dest);
        imgBtPPselAddr = (ImageButton) actionBar.getCustomView().findViewById(R.id.img_getaddr_type);
        imgBtPPselAddr2 = (ImageButton) actionBar.getCustomView().findViewById(R.id.img_getaddr_type2);

        truotTimDiemDon = (ImageView) findViewById(R.id.locate_image_pickup);
        truotTimDiemDen = (ImageView) findViewById(R.id.locate_image_dest);

        FAB = (FloatingActionButton) findViewById(R.id.myLocationButton);

        // Only registers the click handler; mMap is read when the button is tapped.
        userLocationFAB();

        // isMap false marks list mode; the two mode buttons toggle it.
        MainActivity.isMap = false;

        themDiaChi();
        getDiaChiLuu();

        // Map mode. Moving the camera to the pickup coordinates fires onCameraChange, which starts
        // an address lookup for that point. If the map is not ready yet, only isMap and the pin
        // images change and the list stays visible.
        imgBtPPselAddr.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                MainActivity.isMap = true;
                if (mMap != null) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(MainActivity.latdxfix, MainActivity.lngdxfix), DEFAULT_ZOOM));
                    imgBtPPselAddr.setVisibility(View.GONE);
                    imgBtPPselAddr2.setVisibility(View.VISIBLE);
                    lloAddressListView.setVisibility(View.GONE);
                    lloAddressMap.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(Address.getWindowToken(), 0);
                    }
                }
                // Shows the pin image for the side being chosen; if both flags are set, the
                // destination pin wins because it is set last.
                if (MainActivity.isGettingPickUpAddress) {
                    truotTimDiemDon.setVisibility(View.VISIBLE);
                    truotTimDiemDen.setVisibility(View.GONE);
                }
                if(MainActivity.isGettingDestAddress){
                    truotTimDiemDon.setVisibility(View.GONE);
                    truotTimDiemDen.setVisibility(View.VISIBLE);
                }
            }
        });
        // Back to list mode. Clearing Address fires the text watcher's empty branch, which shows
        // history again and hides suggestions.
        imgBtPPselAddr2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                MainActivity.isMap = false;
                Address.setText("");
                imgBtPPselAddr.setVisibility(View.VISIBLE);
                imgBtPPselAddr2.setVisibility(View.GONE);
                lloAddressListView.setVisibility(View.VISIBLE);
                lloAddressMap.setVisibility(View.GONE);
            }
        });
        // Coordinates come from the camera target at tap time, not from the lookup. The text in
        // Address is returned with result code 4.
        btnXacNhanDiem.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                if(!Address.getText().toString().equals("") && isGettingAddress == false) {
                    if (MainActivity.isGettingPickUpAddress) {
                        MainActivity.latdxfix = mMap.getCameraPosition().target.latitude;
                        MainActivity.lngdxfix = mMap.getCameraPosition().target.longitude;
                    }
                    if (MainActivity.isGettingDestAddress) {
                        MainActivity.latdesfix = mMap.getCameraPosition().target.latitude;
                        MainActivity.lngdesfix = mMap.getCameraPosition().target.longitude;
                    }
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("Location Address",Address.getText().toString());
                    setResult(TRUOT_MAP_ADDRESS_REQUEST_CODE,returnIntent);
                    finish();
                }
            }
        });
        if(getIntent().hasExtra("Search Text")){
            preFilledText = getIntent().getStringExtra("Search Text");
        }

        fragmentManager = getSupportFragmentManager();

        Address = (EditText) findViewById(R.id.enter_pickup);
        // Hint and button label follow the flags; if both are set, the destination texts win
        // because they are applied last.
        if(MainActivity.isGettingPickUpAddress) {
            Address.setHint("Nhập điểm đón");
            btnXacNhanDiem.setText("Xác nhận điểm đón");
        }
        if(MainActivity.isGettingDestAddress) {
            Address.setHint("Nhập điểm đến");
            btnXacNhanDiem.setText("Xác nhận điểm đến");
        }

        mAutoCompleteList = (ListView) findViewById(R.id.searchResultLV);
        mHistoryAddress = (ListView) findViewById(R.id.list_his_addr);

        // History rows appear only when MainActivity.arrReAddrList has entries; otherwise the
        // suggestion list takes its place.
        if(MainActivity.arrReAddrList != null && MainActivity.arrReAddrList.size() > 0) {
            ListHisAddrAdapter adapterList = new ListHisAddrAdapter(EnterAddressActivity.this, MainActivity.arrReAddrList);
            mHistoryAddress.setAdapter(adapterList);
        }else{
            mHistoryAddress.setVisibility(View.GONE);
            mAutoCompleteList.setVisibility(View.VISIBLE);
        }

        // A history row returns only its name, with result code 3, after writing its stored
        // coordinates into the pair chosen by the flags.
        mHistoryAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id){
                Log.e("test", "CLICK ITEM " );
                if (MainActivity.isGettingPickUpAddress) {
                    MainActivity.latdxfix = MainActivity.arrReAddrList.get(position).getmLati();
                    MainActivity.lngdxfix = MainActivity.arrReAddrList.get(position).getmLong();
                }
                if (MainActivity.isGettingDestAddress) {
                    MainActivity.latdesfix = MainActivity.arrReAddrList.get(position).getmLati();
                    MainActivity.lngdesfix = MainActivity.arrReAddrList.get(position).getmLong();
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra("Location Address",MainActivity.arrReAddrList.get(position).getmName());
                setResult(HISTORY_ADDRESS_REQUEST_CODE,returnIntent);
                finish();
            }
        });

        // Below API 23 the permission is granted at install, so location starts at once. Otherwise
        // a missing permission is requested first, and fetchLocation is skipped in that case.
        if (Build.VERSION.SDK_INT < 23) {
            //Use current location
            fetchLocation();
        } else {
            int hasLocPermission = ContextCompat.checkSelfPermission(EnterAddressActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasLocPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
            } else {
                //Use current location
                fetchLocation();
            }
        }

        // Typing switches between the history and suggestion lists and schedules a search 1000 ms
        // after the last change.
        Address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Address.getText().length() > 0){
                    mHistoryAddress.setVisibility(View.GONE);
                    mAutoCompleteList.setVisibility(View.VISIBLE);

                    Runnable doAutoComplete = new Runnable() {
                        public void run() {
                            // vietBanDoService searches only once the text has 3 or more
                            // characters: "ab" sends nothing and "abc" sends. The Google path
                            // searches from the first character.
                            if(Config.MAP_SERVICE == 1) {
                                if(Address.getText().toString().length()>2){
                                    autoComplete(Address.getText().toString());
                                }
                            }else {
                                // Cancels any queued Google request by tag before adding the new
                                // one, so older queries that have not been sent do not overwrite
                                // the list.
                                MyApplication.volleyQueueInstance.cancelRequestInQueue(GETPLACESHIT);
                                request = new VolleyJSONRequest(Request.Method.GET, getPlaceAutoCompleteUrl(Address.getText().toString()), null, null, EnterAddressActivity.this, EnterAddressActivity.this);
                                request.setTag(GETPLACESHIT);
                                MyApplication.volleyQueueInstance.addToRequestQueue(request);
                            }
                        }
                    };
                    // Removing pending callbacks makes this a debounce. Typing "a", "b" and "c"
                    // 300 ms apart runs one search for "abc", 1000 ms after "c".
                    if(handler != null){
                        handler.removeCallbacksAndMessages(null);
                    }
                    else{
                        handler = new Handler();
                    }
                    handler.postDelayed(doAutoComplete, 1000);

                }else{
                    mHistoryAddress.setVisibility(View.VISIBLE);
                    mAutoCompleteList.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Set after the watcher is attached so a prefilled text searches right away; the cursor is
        // then placed at the end.
        Address.setText(preFilledText);
        Address.setSelection(Address.getText().length());

        // Suggestions return only text with result code 2, and MainActivity's coordinates are left
        // untouched. The position indexes lisAuto or predictions, depending on which service
        // filled the list.
        mAutoCompleteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Intent resultIntent = new Intent();
                if(Config.MAP_SERVICE == 1) {
                    resultIntent.putExtra("Location Address", lisAuto.get(position).getPlaceDesc());
                }else {
                    resultIntent.putExtra("Location Address", predictions.getPlaces().get(position).getPlaceDesc());
                }
                setResult(CUSTOM_AUTOCOMPLETE_REQUEST_CODE,resultIntent);
                finish();
            }
        });
    }

    /**
     * Centres on the map's my-location dot when it has a fix. The camera move fires
     * onCameraChange, so the address field refreshes for that point.
     */
    private void userLocationFAB(){
        FAB.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(mMap.getMyLocation()!=null){
                    CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude()), DEFAULT_ZOOM);
                    mMap.moveCamera(center);
                }
            }
        });

    }

    /**
     * Only a successful reply with status 1 shows the toast and reloads. The rows are emptied
     * first, so getDiaChiLuu's rebuild starts from an empty list. Failures and other statuses
     * leave the rows as they were.
     */
    private void deleteAddress(int id) {
        Call<GeneralResponse> call = API.getAPIService().xoaDiaChi(MainActivity.mToken, id);
        call.enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, retrofit2.Response<GeneralResponse> response) {
                if ( response.isSuccessful() && response.body().getStatus()==1) {
                    Toast.makeText(getBaseContext(), "Xoá địa chỉ thành công.", Toast.LENGTH_SHORT).show();
                    fixedListAddr.clear();
                    adapterListCoQuan.notifyDataSetChanged();
                    getDiaChiLuu();
                }
            }
            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
            }
        });
    }


    /**
     * Clears both shared lists and the rows before looking at the body, then rebuilds the rows;
     * with no saved addresses only the placeholders remain.
     */
    public void getDiaChiLuu(){
            Call<List<AddressSavedResponse>> call = API.getAPIService().getDiaChiLuu(MainActivity.mToken);
            call.enqueue(new Callback<List<AddressSavedResponse>>() {
                @Override
                public void onResponse(Call<List<AddressSavedResponse>> call, retrofit2.Response<List<AddressSavedResponse>> response) {
                    MainActivity.listThemDiaChi.clear();
                    MainActivity.listThemDiaChiKhac.clear();
                    fixedListAddr.clear();
                    if(response.body().size() > 0){
                        // The shared list reference is replaced by the response body; with an
                        // empty body it stays as the cleared list.
                        MainActivity.listThemDiaChi = response.body();
                    }
                    // Rebuilds the rows and installs a new adapter, which replaces the one cleared
                    // in deleteAddress.
                    themDiaChi();
                }
                @Override
                public void onFailure(Call<List<AddressSavedResponse>> call, Throwable t) {
                }
            });
    }

    /**
     * Opens the saving screen with the row type under "loai_diachi". It is started without a
     * result, so the fixed rows change only on the next getDiaChiLuu.
     */
    private void goToChonDiaChi(int i) {
        Intent myIntent = new Intent(EnterAddressActivity.this, ChonDiaChiLuuActivity.class);
        Bundle data = new Bundle();
        data.putInt("loai_diachi", i);
        myIntent.putExtras(data);
        startActivity(myIntent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        if ((keyCode == KeyEvent.KEYCODE_HOME)){
            Log.d("MainActivity", " Home button pressed!");
            finish();
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    void setPadding() {
        // Equal 150 dp padding at top and bottom keeps the camera target at the vertical middle of
        // the map view. Confirm and the lookups read that target.
        int px = MainActivity.getPixelsFromDp(this, 150);
        mMap.setPadding(0, px, 0, MainActivity.getPixelsFromDp(this, 150));
    }

    /**
     * Builds the Google autocomplete request URL. For input "Le Loi" the query becomes
     * "?input=Le+Loi&location=lat,lng&radius=10000&language=vn&key=...", with radius in metres
     * around the launch pickup point. If encoding throws, the input is left empty and the rest is
     * still appended.
     */
    public String getPlaceAutoCompleteUrl(String input) {
        StringBuilder urlString = new StringBuilder();
        urlString.append("https://maps.googleapis.com/maps/api/place/autocomplete/json");
        urlString.append("?input=");
        try {
            urlString.append(URLEncoder.encode(input, "utf8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        urlString.append("&location=");
        urlString.append((latitude) + "," + (longitude));
        urlString.append("&radius=" + 10000 + "&language=vn");
        urlString.append("&key=");
        // Logged before the key is appended so the key never reaches the log
        Log.d("FINAL URL:::   ", urlString.toString());
        urlString.append(Config.API_KEY_PLACES);
        return urlString.toString();
    }

    /**
     * Adapter for the three fixed rows, backed directly by fixedListAddr, so clearing that list
     * empties the view once notifyDataSetChanged runs.
     */
    public class ListNhaCoQuanAdapter extends BaseAdapter {
        List<AddressSavedResponse> Places;
        Context context;
        ViewHolder holder;
        private Activity mActivity;

        public ListNhaCoQuanAdapter(Context context, List<AddressSavedResponse> Places) {
            this.context = context;
            this.Places = Places;
        }

        class ViewHolder {
            ImageButton addAddr;
            TextView name, location;
            ImageView iconPlace;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.autocomplete_row, parent, false);

                holder = new ViewHolder();
                holder.iconPlace = (ImageView) convertView.findViewById(R.id.image);
                holder.name = (TextView) convertView.findViewById(R.id.place_name);
                holder.location = (TextView) convertView.findViewById(R.id.place_detail);
                holder.addAddr = (ImageButton) convertView.findViewById(R.id.img_stored_addr);
                convertView.setTag(holder);

                final AddressSavedResponse addressMap = Places.get(position);
                String locPlaceName = addressMap.getName();
                String locPlaceLocation = addressMap.getDiaChi();

                // The address is cut at its first comma: "12 Le Loi, Quan 1" shows "12 Le Loi".
                // The icon and visible fields depend on the row type.
                if (null != locPlaceLocation) {
                    if (locPlaceLocation.contains(",")) {
                        final String[] parts = locPlaceLocation.split("[,]", -1);
                        Log.d("testfifo", "ABC str1: " + parts[0]);
                        Log.d("testfifo", "ABC str1: " + parts[1]);
                        locPlaceLocation = parts[0];
                    }
                    if(addressMap.getLoaiDiaChi() == MainActivity.ADDR_TYPE_NHA){
                        holder.iconPlace.setImageDrawable(getResources().getDrawable(R.drawable.ic_home));
                        holder.name.setText(locPlaceName);
                        holder.location.setText(locPlaceLocation);
                    }else if(addressMap.getLoaiDiaChi() == MainActivity.ADDR_TYPE_COQUAN){
                        holder.iconPlace.setImageDrawable(getResources().getDrawable(R.drawable.ic_coquan));
                        holder.name.setText(locPlaceName);
                        holder.location.setText(locPlaceLocation);
                    }else if(addressMap.getLoaiDiaChi() == MainActivity.ADDR_TYPE_NORMAL){
                        holder.iconPlace.setImageDrawable(getResources().getDrawable(R.drawable.ic_luudiachi));
                        holder.location.setVisibility(View.GONE);
                        holder.name.setText(locPlaceName);
                        holder.addAddr.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleAddAddress(addressMap);
                            }
                        });
                    }
                    // Placeholders have latitude 0, so their empty address line is hidden.
                    if(addressMap.getLat() == 0){holder.location.setVisibility(View.GONE);}
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return Places.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return Places.size();
        }
    }
    /**
     * Parses the Google reply with Gson into predictions. The first reply creates the shared
     * suggestion adapter, and later replies replace its contents in place so the ListView keeps
     * the same adapter.
     */
    @Override
    public void onResponse(String response) {
        Log.d("PLACES RESULT:::",response);
        Gson gson = new Gson();
        predictions = gson.fromJson(response, PlacePredictions.class);
        if (mAutoCompleteAdapter == null) {
            mAutoCompleteAdapter = new AutoCompleteAdapter(EnterAddressActivity.this, predictions.getPlaces(), EnterAddressActivity.this);
            mAutoCompleteList.setAdapter(mAutoCompleteAdapter);
        } else {
            {
                mAutoCompleteAdapter.clear();
                mAutoCompleteAdapter.addAll(predictions.getPlaces());
                mAutoCompleteAdapter.notifyDataSetChanged();
                mAutoCompleteList.invalidate();
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    /**
     * Builds a location-only client with a failure listener and no auto-management, replacing
     * whatever mGoogleApiClient referenced.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Connects the client built just before it. Once connected, onConnected may centre the map,
     * and every later isConnected check reads this client.
     */
    public void fetchLocation() {
        buildGoogleApiClient();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Both request codes are 1, so this case handles results from onCreate and from
     * updateLocationUI/getDeviceLocation. updateLocationUI runs only once the permission is
     * granted, since it asks again when it is not.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Reset first so a denial or an empty result array leaves the flag false and
        // updateLocationUI is not called.
        mLocationPermissionGranted = false;
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLocationPermissionGranted = true;

                }
            }
        }
        if (mLocationPermissionGranted) {
            updateLocationUI();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Customise the styling of the base map using a JSON object defined
        // in a raw resource file.
        try {
            boolean success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                    this, R.raw.map_style_2));
            if (!success) {
                Log.e("adress_map", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("adress_map", "Can't find style. Error: ", e);
        }

        updateLocationUI();
        getDeviceLocation();
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener(){

            @Override
            public void onCameraChange(CameraPosition position) {
                Log.d("pushnotification", "lat: " + mMap.getCameraPosition().target.latitude + ", "+ mMap.getCameraPosition().target.longitude);
                // Each camera change starts a lookup. The Geocoder path starts a new task every
                // time, and only the newest task writes the field.
                if (Config.MAP_SERVICE == 1) {
                    getAddressVBD(mMap.getCameraPosition().target.latitude, mMap.getCameraPosition().target.longitude);
                }else {
                    new getAddress().execute(mMap.getCameraPosition().target.latitude, mMap.getCameraPosition().target.longitude);
                }
            }
        });
        setPadding();
    }

    /**
     * Sends {"Keyword": keyword} with the service key. Only a successful reply flagged as
     * successful updates the list; failures leave the current suggestions.
     */
    public void autoComplete(String keyword) {
        JsonObject object = new JsonObject();
        object.addProperty("Keyword", keyword);
        Call<AutoSearchResponse> call = vietBanDoService.getAutoComplete(Config.API_KEY_VIETBANDO, object);
        call.enqueue(new Callback<AutoSearchResponse>() {
            @Override
            public void onResponse(Call<AutoSearchResponse> call, retrofit2.Response<AutoSearchResponse> response) {
                Log.e("testtt", "autocomplete: " + response.body());
                if(response.isSuccessful()&& response.body().isIsSuccess()){
                    setViewForAutoCompleteVBD(response.body().getList());
                }
            }
            @Override
            public void onFailure(Call<AutoSearchResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Wraps each string in a PlaceAutoComplete that has only a description, then updates the same
     * adapter the Google path uses.
     */
    public void setViewForAutoCompleteVBD(List<String> list){
        lisAuto = null;
        lisAuto = new ArrayList<>();
        for(String str: list){
            PlaceAutoComplete plauto = new PlaceAutoComplete();
            plauto.setPlaceDesc(str);
            lisAuto.add(plauto);
        }
        if (mAutoCompleteAdapter == null) {
            mAutoCompleteAdapter = new AutoCompleteAdapter(this, lisAuto, EnterAddressActivity.this);
            mAutoCompleteList.setAdapter(mAutoCompleteAdapter);
        } else {
            {
                mAutoCompleteAdapter.clear();
                mAutoCompleteAdapter.addAll(lisAuto);
                mAutoCompleteAdapter.notifyDataSetChanged();
                mAutoCompleteList.invalidate();
            }
        }
    }

    /**
     * Looks up the point with vietBanDoService and writes "number street, ward, district" into
     * Address. For example, number "12" gives "12 Le Loi, Ben Nghe, Quan 1", and a null number
     * gives " Le Loi, Ben Nghe, Quan 1" with a leading space. isGettingAddress is cleared only on
     * a successful reply.
     */
    public void getAddressVBD(double lat, double lng) {
        Point point = new Point(lat, lng);
        Call<VBDAddressRes> call = vietBanDoService.getAddressVietBanDo(Config.API_KEY_VIETBANDO, point);
        call.enqueue(new Callback<VBDAddressRes>() {
            @Override
            public void onResponse(Call<VBDAddressRes> call, retrofit2.Response<VBDAddressRes> response) {

                if(response.isSuccessful() && response.body().isIsSuccess()){
                    String address = String.format("%s %s, %s, %s",
                            response.body().getValue().getNumber() == null ? "":response.body().getValue().getNumber(),
                            response.body().getValue().getStreet(),response.body().getValue().getWard(), response.body().getValue().getDistrict());

                    Log.e("testtt", "địa chỉ: " + address);
                    Address.setText(address);
                    isGettingAddress = false;
                }
            }
            @Override
            public void onFailure(Call<VBDAddressRes> call, Throwable t) {
            }
        });
    }

    /**
     * Blocking HTTP call to Google's geocode endpoint, run from getAddress.doInBackground. Codes
     * of 400 and above read the error stream. An IOException or a body that does not parse yields
     * an empty JSONObject, so the caller's getJSONArray("results") throws a JSONException, which
     * the caller catches.
     */
    public JSONObject getLocationInfo(Double lat, Double lng) {

        HttpURLConnection conn = null;
        String url = "https://maps.google.com/maps/api/geocode/json?latlng=" + lat + "," + lng + "&sensor=true";
        Log.d("getLocationInfo", " url: " + url);

        String responseString = "";
        try {
            Log.d("getLocationInfo", "Start!");
            URL url2 = new URL(url);
            conn = (HttpURLConnection) url2.openConnection();
            if (conn != null) {
                conn.setDoInput(true);
                conn.connect();
                InputStream in;

                if (conn.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    Log.d("getLocationInfo", "ResponseMessage :" + conn.getResponseMessage());
                    in = conn.getInputStream();
                } else {
                    in = conn.getErrorStream();
                }
                responseString = getStringFromInputStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
            responseString = "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(responseString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Concatenates lines without separators, which is fine for JSON. An IOException returns
     * whatever was read so far, and the reader is closed in all cases.
     */
    public static String getStringFromInputStream(InputStream in) {

        StringBuilder sb = new StringBuilder();
        String line;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(in));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        return sb.toString();
    }

    /**
     * Reverse-geocodes the map centre off the main thread and writes the result into Address.
     * onPreExecute raises isGettingAddress and the newest task's onPostExecute clears it, so the
     * confirm button ignores taps while a lookup is pending and the field holds only placeholder
     * text.
     */
    public class getAddress extends AsyncTask<Double, Void , String> {
        /**
         * errorMessage is only logged. resultAddress stays "" when both the Geocoder and the web
         * fallback find nothing, and then the field is set to empty text.
         */
        String errorMessage = "";
        String resultAddress = "";

        @Override
        protected void onPreExecute() {
            isGettingAddress = true;
            mLastGetAddress = this;
            Address.setText(" Đang xác định địa chỉ ...");
        }

        @Override
        protected String doInBackground(Double... params) {
            // Parameters arrive in the order latitude, longitude, as passed by onCameraChange.
            Double centerLat = params[0];
            Double centerLong = params[1];


            //call delay
            Log.i("Delay:", "Delayed funtion start!");
            // Waits at most 5 × 100 ms = 500 ms before geocoding. The loop ends early once
            // isGettingAddress is false, which only the newest lookup clears. An interrupt is
            // logged and the wait goes on.
            for (int i = 0; i < 5; i++) {
                try {
                    Thread.sleep(100);
                    Log.i("Delay by Thread:", "Runningin loop number: " + i);
                    if (isGettingAddress == false) {
                        break;
                    }
                } catch (InterruptedException e) {
                    Log.i("Delay by Thread:", "Interupt!");
                }
            }

            // Asks for at most one result for the map centre.
            Geocoder geocoder = new Geocoder(EnterAddressActivity.this, Locale.getDefault());

            List<Address> addresses = null;
            Log.d("Geocoder","doInBackground. ");
            try {
                addresses = geocoder.getFromLocation(
                        centerLat,
                        centerLong,
                        1);
                Log.d("Geocoder","doInBackground. get Address: " + addresses);
            } catch (IOException ioException) {
                errorMessage = "Service Not Available";
                Log.e("Geocoder", errorMessage, ioException);
            } catch (IllegalArgumentException illegalArgumentException) {
                errorMessage = "Invalid Latitude or Longitude Used";
                Log.e("Geocoder", errorMessage + ". " +
                        "Latitude = " + centerLat + ", Longitude = " +
                        centerLong, illegalArgumentException);
            }

            // An empty or failed Geocoder result falls back to the web endpoint and takes the
            // first result's formatted_address. A missing or empty "results" array throws a
            // JSONException and leaves resultAddress as "".
            if (addresses == null || addresses.size()  == 0) {
                Log.e("Geocoder","Get address direct fromm google");
                JSONObject respond = getLocationInfo(centerLat, centerLong);
                try {
                    JSONArray addresses0 = respond.getJSONArray("results");
                    JSONObject obj0 = addresses0.getJSONObject(0);
                    resultAddress = obj0.getString("formatted_address");
                    Log.d("Geocoder","formattted address:" + resultAddress);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Uses only the first address line of the single result.
                Address address = addresses.get(0);
                resultAddress = address.getAddressLine(0);
            }

            return resultAddress;
        }
        @Override
        protected void onProgressUpdate(Void...values){
        }
        @Override
        protected void onPostExecute(String result){
            if (mLastGetAddress != this) {
                return;
            }
            Address.setText(result);
            isGettingAddress = false;
            return;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // A map that was ready before the client connected is centred on the last location now.
        if (mMap != null && mLastLocation == null && mLocationPermissionGranted && mGoogleApiClient.isConnected()) {
            getDeviceLocation();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Does nothing until the map is ready. Without permission it requests it again, and the
     * permission result calls this method once the permission is granted. When the flag is false,
     * the my-location layer and button are turned off and mLastLocation is cleared.
     */
    private void updateLocationUI() {
        if (mMap == null) {
            return;
        }
        int hasPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            mLocationPermissionGranted = true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOC);
        }
        if (mLocationPermissionGranted) {
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
        } else {
            mMap.setMyLocationEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mLastLocation = null;
        }
    }

    /**
     * Centres on the fused provider's last known location at DEFAULT_ZOOM. If there is none, or
     * the client has not connected yet, it uses mDefaultLocation and hides the my-location button.
     */
    private void getDeviceLocation() {
        // Requests the permission again when it is missing, under the same code, so a grant also
        // ends in updateLocationUI.
        int hasPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            mLocationPermissionGranted = true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOC);
        }
        // Without a connection or permission, mLastLocation keeps its previous value, which may
        // still centre the camera.
        if (mLocationPermissionGranted && mGoogleApiClient.isConnected()) {
            mLastLocation = LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);
        }
        if (mLastLocation != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLastLocation.getLatitude(),
                    mLastLocation.getLongitude()), DEFAULT_ZOOM));
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
        } else {
            Log.d("testmapaddress", "Current location is null. Using defaults.");
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mDefaultLocation, DEFAULT_ZOOM));
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    /**
     * Holds a name, coordinates, an address type and an added flag, all set once by the
     * constructor and exposed through getters only.
     */
    public static class RiengAddress {
        private double mLati, mLong;
        private String mName;
        private boolean isAdded;
        private int loaiDiaChi;

        public RiengAddress(String name, double lati, double longi, int loaiDiaChi, boolean wasAdded) {
            mName = name;
            mLati = lati;
            mLong = longi;
            this.loaiDiaChi = loaiDiaChi;
            isAdded = wasAdded;
        }

        public String getmName() {
            return mName;
        }

        public double getmLati() {
            return mLati;
        }

        public double getmLong() {
            return mLong;
        }
        public boolean isAdded(){
            return isAdded;
        }
        public int getLoaiDiaChi(){return loaiDiaChi;}
    }

    /**
     * Adapter for the history list. Unlike the fixed rows, each row is bound on every call, so a
     * recycled row shows its own address.
     */
    public class ListHisAddrAdapter extends BaseAdapter {
        List<MainActivity.HisAddress> Places;
        Context context;
        ViewHolder holder;
        private Activity mActivity;

        public ListHisAddrAdapter(Context context,  ArrayList<MainActivity.HisAddress> Places) {
            this.context = context;
            this.Places = Places;
        }

        class ViewHolder {
            ImageButton addAddr;
            TextView name, location;
            ImageView iconPlace;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.autocomplete_row, parent, false);
                // construct the view holder.
                holder = new ViewHolder();
                holder.iconPlace = (ImageView) convertView.findViewById(R.id.image);
                holder.name = (TextView) convertView.findViewById(R.id.place_name);
                holder.location = (TextView) convertView.findViewById(R.id.place_detail);
                holder.addAddr = (ImageButton) convertView.findViewById(R.id.img_stored_addr);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows are bound on every call, so the data comes from the current position whether
            // the view is new or recycled.
            final MainActivity.HisAddress addressMap = Places.get(position);
            String locPlaceName = addressMap.getmName();

            if(null != locPlaceName) {
                // Splitting with limit -1 keeps empty parts, so parts[1] exists whenever a comma
                // is present. "12 Le Loi, Quan 1" shows "12 Le Loi" as the name and " Quan 1",
                // with its leading space, as the location. Text after a second comma is dropped.
                if (locPlaceName.contains(",")) {
                    final String[] parts = locPlaceName.split("[,]", -1);
                    String part1 = parts[0];
                    String part2 = parts[1];

                    Log.d("testfifo", "ABC str1: " + parts[0]);
                    Log.d("testfifo", "ABC str1: " + parts[1]);
                    holder.name.setText(part1);
                    holder.location.setText(part2);
                }else {
                    holder.name.setText(locPlaceName);
                    holder.location.setText("");
                }
                holder.iconPlace.setImageDrawable(getResources().getDrawable(R.drawable.ic_history));

                // The listener is replaced on every bind, so the toast shows the latitude of the
                // row's current address.
                holder.addAddr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            Toast.makeText(getBaseContext(), "Button was clicked for list item " + addressMap.getmLati(), Toast.LENGTH_SHORT).show();
                        }
                });
            }
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return Places.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return Places.size();
        }
    }

    private void handleAddAddress(AddressSavedResponse address) {
    }
}

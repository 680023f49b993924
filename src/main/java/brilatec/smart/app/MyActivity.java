/*
 * Hosts a two-page pager with a shop map and a shop list, and fills both from a pharmacy search
 * API. Loads start from the first location fix, from delayed steps after a GPS check, from map and
 * search controls, and from URIs passed to onAction. Each successful load replaces the shared
 * ShopContent singleton and posts a code to mHandler, which refreshes both fragments. FilterConfig
 * supplies the category and search text for each pharmacy request. Filter and province panels are
 * placed in main_filter_layout through the back stack, and LocationManager is connected in onStart
 * and disconnected in onStop.
 */
package brilatec.smart.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.unity3d.player.UnityPlayer;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import brilatec.smart.app.api.ApiRestClient;
import brilatec.smart.app.base.BaseActivity;
import brilatec.smart.app.data.FilterConfig;
import brilatec.smart.app.data.ProvinceContent;
import brilatec.smart.app.data.ShopContent;
import brilatec.smart.app.fragment.FilterFragment;
import brilatec.smart.app.fragment.ShopListFragment;
import brilatec.smart.app.fragment.ShopMapFragment;
import brilatec.smart.app.fragment.dialog.InfoFragment;
import brilatec.smart.app.fragment.dialog.ProvinceDialog;
import brilatec.smart.app.listener.OnActionListener;
import brilatec.smart.app.util.IntentUtil;
import brilatec.smart.app.util.LocationManager;
import brilatec.smart.app.util.LocationUtil;

public class MyActivity extends BaseActivity implements View.OnClickListener, OnActionListener {

    /**
     * Codes for mHandler: the first-load code also moves the map to the user's location, while the
     * refresh code only redraws both fragments.
     */
    public static final int WHAT_FINISH_FIRST_LOAD = 0;
    public static final int WHAT_REFESH = 1;

    private ShopMapFragment mapFragment;
    private ShopListFragment mShopListFragment;
    private ViewPager mViewPager;

    private PagerAdapter mAdapter;
    private ActionBar mActionBar;

    private ProgressDialog mProgressDialog;
    /**
     * Set once the first location fix has started a load, so later fixes don't reload. It is
     * cleared on request failure and in onDestroy, so a new fix can retry.
     */
    private boolean isInit = false;

    private TextView child_map,child_list;

    /**
     * Runs the delayed map steps scheduled by checkLocationIsEnable and is cleared in onDestroy.
     */
    private Handler handler = new Handler();

    final int RQS_GooglePlayServices = 1;
    /**
     * Kept so that checkLocationIsEnable doesn't open a second dialog while one is still showing.
     */
    private Dialog locationDialog = null;

    /**
     * Dispatches on the URI authority, compared case-insensitively. gotoshopdetail opens a shop,
     * filter reloads around the map center with FilterConfig's distance and limit, and
     * action_province moves the map to a province and loads there. Any other authority is ignored.
     */
    @Override
    public void onAction(Uri uri) {
        if(uri.getAuthority().equalsIgnoreCase("gotoshopdetail")) {

            // Parsed as a decimal int and passed to ShopContent.getShop; a missing or non-numeric
            // index throws NumberFormatException.
            int position = Integer.parseInt(uri.getQueryParameter("index"));

            IntentUtil.startShopDetailActivity(MyActivity.this, ShopContent.getInstance().getShop(position));

        }else if(uri.getAuthority().equalsIgnoreCase("filter")) {
            if (mapFragment != null) {
                loadPharmacy(mapFragment.getCenter(), WHAT_REFESH);
            }
        }else if(uri.getAuthority().equalsIgnoreCase("action_province")){
            int province_index = Integer.parseInt(uri.getQueryParameter("province_index"));
            if(mapFragment != null) {
                ProvinceContent.Province mProvince = ProvinceContent.getInstance().provinces.get(province_index);
                // Captured as final so the listener below loads around the province point rather
                // than wherever the animation leaves the camera center.
                final LatLng latLng = new LatLng(mProvince.lat,mProvince.lng);
                mapFragment.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, (float) mProvince.zoom_level));

                final ProvinceContent.Province finalMProvince = mProvince;
                // The load waits for the camera: on the next camera change the listener loads
                // within the province's km radius, then removes itself so later pans don't reload.
                mapFragment.getMap().setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        loadPharmacy(latLng, finalMProvince.km,
                                FilterConfig.getInstance().limit, WHAT_REFESH);
                        mapFragment.getMap().setOnCameraChangeListener(null);
                    }
                });
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The singletons are recreated on each onCreate, so a recreated activity starts with fresh
        // ShopContent and FilterConfig instances.
        LocationManager.newInstance(this);
        ShopContent.newInstance();
        FilterConfig.newInstance();
        isInit = false;

        setContentView(R.layout.activity_my);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.please_wait));
        mActionBar = getSupportActionBar();
        setupActionBar();

        child_map = (TextView)findViewById(R.id.child_map);
        child_list= (TextView)findViewById(R.id.child_list);

        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);

        // A restored pager id is reapplied so that the tags looked up below match the fragments
        // the fragment manager restored.
        int mViewPagerId = -1;
        if (savedInstanceState != null) {
            mViewPagerId = savedInstanceState.getInt("viewpagerId", -1);
            double lat = savedInstanceState.getDouble("lat", -1);
            double lng = savedInstanceState.getDouble("lng", -1);
            LatLng latlng = null;
            if (lat != -1 || lng != -1) {
                latlng = new LatLng(lat, lng);
            }
        }
        if (mViewPagerId != -1) {
            mViewPager.setId(mViewPagerId);
        } else {
            mViewPagerId = mViewPager.getId();
        }
        // FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>. After
        // recreation these lookups find the restored map (0) and list (1) fragments; on a first
        // launch both stay null until the adapter creates them.
        mapFragment = (ShopMapFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPagerId + ":0");
        mShopListFragment = (ShopListFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPagerId + ":1");

        mAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 gives the map tab the first color and its active drawable and the list
                // tab the second color; page 1 does the reverse.
                if (position == 0) {
                    child_map.setTextColor(Color.parseColor("#ed1c24"));
                    child_map.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_footer_acv_button, 0, 0, 0);
                    child_list.setTextColor(Color.parseColor("#58585a"));
                    child_list.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_footer_unacv_button, 0, 0, 0);
                }else{
                    child_list.setTextColor(Color.parseColor("#ed1c24"));
                    child_list.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_footer_button, 0, 0, 0);
                    child_map.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_footer_button, 0, 0, 0);
                    child_map.setTextColor(Color.parseColor("#58585a"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Only a fix that arrives while isInit is false starts a load. That load uses
        // FilterConfig's distance and limit and sends WHAT_FINISH_FIRST_LOAD.
        LocationManager.getInstance().setLocationListener(new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (!isInit) {
                    isInit = true;
                    loadPharmacy(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), WHAT_FINISH_FIRST_LOAD);
                }
            }
        });

        checkLocationIsEnable();
    }

    /**
     * Builds a non-cancelable alert: its positive button opens the system location settings and
     * its negative button only closes the alert.
     */
    private void showGPSDisabledAlertToUser(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("เพื่อการใช้งานที่มีประสิทธิภาพ โปรดเปิดการใช้งานพิกัดของท่าน \n ต้องการเปิดการใช้งานพิกัด?")
                .setCancelable(false)
                .setPositiveButton("เปิดการใช้งาน",
                        new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id){
                                Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton("ไม่สนใจและดำเนินการต่อ",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can give the pager the same id and find its fragments by tag.
        outState.putInt("viewpagerId", mViewPager.getId());

        // Saves the map's camera center; onCreate reads it back with -1 as the default when a key
        // is absent.
        LatLng mCurrentCameraPosition = mapFragment.getCenter();
        outState.putDouble("lat", mCurrentCameraPosition.latitude);
        outState.putDouble("lng", mCurrentCameraPosition.longitude);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInit = false;
        // Drops the pending delayed runnables from checkLocationIsEnable so they don't act on the
        // map after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Converts the point to strings and takes FilterConfig's distance and limit through the string
     * overload.
     */
    private void loadPharmacy(LatLng _location, int what) {
        loadPharmacy(String.valueOf(_location.latitude), String.valueOf(_location.longitude), what);
    }

    /**
     * Loads with an explicit distance and limit. Unlike the string overload, a success here
     * doesn't set isInit, though a failure still clears it.
     */
    private void loadPharmacy(LatLng _location, String distance, String limit, final int what) {
        showProgressDialog();
        ApiRestClient.requestPhamacy(ApiRestClient.initPhamacyParams(String.valueOf(_location.latitude), String.valueOf(_location.longitude), distance, limit,
                FilterConfig.getInstance().getCategory(), FilterConfig.getInstance().search), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The parsed response replaces the ShopContent singleton before the message is
                    // posted, so the fragments read the new shops when they refresh.
                    ShopContent.newInstance(new String(responseBody, "UTF-8"));
                    mHandler.sendEmptyMessage(what);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                hideProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                isInit = false;
                hideProgressDialog();

            }
        });
    }

    /**
     * Api call
     */
    private void loadPharmacy(String lat, String lon, final int what) {
        // Sends lat and lon as strings together with FilterConfig's distance, limit, category and
        // search. A success marks isInit and posts the what code to mHandler; a failure clears
        // isInit so the next location fix can retry.
        showProgressDialog();
        ApiRestClient.requestPhamacy(ApiRestClient.initPhamacyParams(lat, lon, FilterConfig.getInstance().distance,
                FilterConfig.getInstance().limit, FilterConfig.getInstance().getCategory(),
                FilterConfig.getInstance().search), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("API","Success");
                try {
                    String response = new String(responseBody, "UTF-8");
                    isInit = true;
                    ShopContent.newInstance(response);
                    mHandler.sendEmptyMessage(what);
                    Log.d("Phamacy", "response = " + response);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                hideProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("API","Fail");
                isInit = false;
                hideProgressDialog();

            }
        });
    }

    /**
     * Replaces the action bar content with acb_custom_layout and routes its back, filter and
     * search buttons to onClick.
     */
    private void setupActionBar() {
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayUseLogoEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setCustomView(R.layout.acb_custom_layout);
            View view = mActionBar.getCustomView();

            final Toolbar parent =(Toolbar) view.getParent();
            // Zero insets let the custom view span the full width of the toolbar.
            parent.setContentInsetsAbsolute(0,0);

            view.findViewById(R.id.acb_btn_back).setOnClickListener(this);
            view.findViewById(R.id.acb_btn_filter).setOnClickListener(this);
            view.findViewById(R.id.acb_btn_search).setOnClickListener(this);
        }
    }


    /**
     * All requests share one dialog: showing is skipped if it is already visible, and the first
     * request to finish hides it even while another is still running.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Container id reported to BaseActivity.
     */
    @Override
    public int getFragmentContainerId() {
        return R.id.main_fragment_container;
    }

    @Override
    public void onClick(View view) {
        // The current-location button has no action here.
        if (view.getId() == R.id.main_btn_current_location) {
        }
        else if (view.getId() == R.id.mian_btn_find) {
            // Searches around the map center using the map's own radius instead of FilterConfig's
            // distance.
            loadPharmacy(mapFragment.getCenter(), String.valueOf(mapFragment.getRadius()), FilterConfig.getInstance().limit,
                    WHAT_REFESH);
        }
        else if (view.getId() == R.id.main_btn_list) {
            mViewPager.setCurrentItem(1,true);
        }
        else if (view.getId() == R.id.main_btn_map) {
            mViewPager.setCurrentItem(0, true);
        }
        else if (view.getId() == R.id.acb_btn_back) {
            onBackPressed();
        }
        else if (view.getId() == R.id.acb_btn_filter) {
            // Any province panel is closed first so that only one panel occupies
            // main_filter_layout. The button then toggles the filter panel: it adds the panel when
            // it is absent from the back stack and pops it otherwise.
            if (isInBackStack(ProvinceDialog.NAME)) {
                onBackPressed();
            }

            FilterFragment mFilterFragment = new FilterFragment();
            if (!isInBackStack(mFilterFragment.getFragmentName())) {
                replace(R.id.main_filter_layout, mFilterFragment, mFilterFragment.getFragmentName(), true);
            } else {
                onBackPressed();
            }

        }
        else if (view.getId() == R.id.main_btn_info) {
            InfoFragment fragment = new InfoFragment();
            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            fragment.show(getSupportFragmentManager(), "Info");
        }
        else if (view.getId() == R.id.acb_btn_search) {

            // Closes any open province or filter panel before switching the bar into search mode.
            if (isInBackStack(ProvinceDialog.NAME)) {
                onBackPressed();
            }

            if (isInBackStack(FilterFragment.NAME)) {
                onBackPressed();
            }
            showSearch();
        }
        else if (view.getId() == R.id.main_btn_province) {
            // A null ProvinceContent means the provinces have not been fetched yet. They are
            // loaded once and reused on later taps; on failure only the progress dialog is hidden
            // and no panel opens.
            if (ProvinceContent.getInstance() == null) {
                showProgressDialog();
                ApiRestClient.getProvince(new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        hideProgressDialog();

                        ProvinceContent.newInstance(response);
                        ProvinceDialog mProvinceDialog = new ProvinceDialog();
                        replace(R.id.main_filter_layout, mProvinceDialog, ProvinceDialog.NAME, true);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        hideProgressDialog();
                    }
                });

            } else {
                ProvinceDialog mProvinceDialog = new ProvinceDialog();
                replace(R.id.main_filter_layout, mProvinceDialog, ProvinceDialog.NAME, true);
            }
        }
    }

    private void showSearch() {

        // Results appear on the list page, and the bar swaps its filter and search buttons for a
        // cancel button and a text field.
        mViewPager.setCurrentItem(1);
        mActionBar.getCustomView().findViewById(R.id.acb_btn_filter).setVisibility(View.GONE);
        mActionBar.getCustomView().findViewById(R.id.acb_btn_search).setVisibility(View.GONE);

        Button btn_search_cancel = (Button) mActionBar.getCustomView().findViewById(R.id.acb_btn_cancel_search);
        btn_search_cancel.setVisibility(View.VISIBLE);
        btn_search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel clears the stored search text and restores the bar but doesn't reload, so
                // the shown shops keep the old filter until the next load.
                FilterConfig.getInstance().search = "";
                hideSearch();
            }
        });

        final EditText edit_search = (EditText) mActionBar.getCustomView().findViewById(R.id.acb_edt_search);
        edit_search.setText("");
        edit_search.setVisibility(View.VISIBLE);
        edit_search.requestFocus();
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME search action is handled; returning false for any other action
                // leaves it to the default handling.
                if(i == EditorInfo.IME_ACTION_SEARCH){
                    FilterConfig.getInstance().search = textView.getText().toString();
                    if (mapFragment != null) {
                        LatLng mCenter = mapFragment.getCenter();
                        // Uses a fixed limit of "500" rather than FilterConfig's limit.
                        loadPharmacy(mCenter, FilterConfig.getInstance().distance, "500", WHAT_REFESH);
                    }

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Reverses the visibility changes made by showSearch and hides the keyboard.
     */
    private void hideSearch() {
        mActionBar.getCustomView().findViewById(R.id.acb_edt_search).setVisibility(View.GONE);
        mActionBar.getCustomView().findViewById(R.id.acb_btn_cancel_search).setVisibility(View.GONE);
        mActionBar.getCustomView().findViewById(R.id.acb_btn_filter).setVisibility(View.VISIBLE);
        mActionBar.getCustomView().findViewById(R.id.acb_btn_search).setVisibility(View.VISIBLE);

        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mActionBar.getCustomView().findViewById(R.id.acb_edt_search).getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // Back first pops an open filter panel. Otherwise, on the list page (index 1 of 2) it
        // returns to the map, and only from the map does it send CallClose to the Unity LBSLoader
        // object and leave.
        if (isFragmentTopInBackStack(FilterFragment.NAME)) {
            super.onBackPressed();
        } else {
            if(mViewPager.getCurrentItem() == mAdapter.getCount() -1) {
                mViewPager.setCurrentItem(0, true);

            }else {
                // Send message to unity - CallClose
                UnityPlayer.UnitySendMessage("LBSLoader", "CallClose", "");
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the disconnect in onStop.
        LocationManager.getInstance().connect();
    }

    /**
     * Receives the codes posted after a successful load; both cases do nothing while the map
     * fragment doesn't exist. Returning false lets the Handler continue to its own handleMessage.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_FINISH_FIRST_LOAD: {
                    if (mapFragment != null) {
                        mapFragment.refresh();
                        mapFragment.gotoMyLocation();
                        mShopListFragment.refresh();

                    }
                }
                break;
                case WHAT_REFESH: {

                    if (mapFragment != null) {
                        mapFragment.refresh();
                        mShopListFragment.refresh();
                    }
                }
                break;
            }
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }



    /**
     * If GPS is off, shows the settings dialog unless one is already showing. Otherwise it waits 2
     * s (2 * 1000 ms), centers the map on the user, waits another 2 s, then loads with the map's
     * center and radius. The chain stops at the first step if the map fragment is missing.
     */
    private void checkLocationIsEnable() {
        boolean isGPSEnabled = LocationUtil.isGPSEnabled(this);
        if (!isGPSEnabled) {
            if(locationDialog == null || !locationDialog.isShowing()) {
                locationDialog = LocationUtil.openLocationSettingDialog(this, getString(R.string.please_enable_location));
                locationDialog.show();
                locationDialog.setCanceledOnTouchOutside(true);
                locationDialog.setCancelable(true);
            }
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mapFragment != null) {
                            mapFragment.gotoMyLocation();

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LatLng mCenter = mapFragment.getCenter();
                                    loadPharmacy(mCenter,String.valueOf(mapFragment.getRadius()), FilterConfig.getInstance().limit,
                                            WHAT_REFESH);
                                }
                            },2 *1000);
                    }
                }
            }, 2 * 1000);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocationManager.getInstance().disconnect();
    }

    /**
     * getItem runs only when the fragment manager holds no fragment under that position's tag. The
     * fields are therefore reassigned to new instances here and otherwise keep the ones found in
     * onCreate.
     */
    class PagerAdapter extends FragmentPagerAdapter {


       public PagerAdapter(FragmentManager fm) {
          super(fm);
       }

       @Override
       public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    mapFragment = new ShopMapFragment();
                    Bundle bundle = new Bundle();
                    // The map page gets both its map-control flag and its default-location flag
                    // set to true.
                    bundle.putBoolean(ShopMapFragment.ARG_SHOW_CONTROL_MAP, true);
                    bundle.putBoolean(ShopMapFragment.ARG_GOTO_DEFAULT, true);
                    mapFragment.setArguments(bundle);
                    return mapFragment;
                case 1:
                    mShopListFragment = new ShopListFragment();
                    return mShopListFragment;
                default:
                    return null;
            }
        }

        /**
         * Two pages, map at 0 and list at 1; onBackPressed treats index 1 as the last page.
         */
        @Override public int getCount() {
          return 2;
        }
    }

}

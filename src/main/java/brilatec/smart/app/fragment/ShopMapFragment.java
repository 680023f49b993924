/*
 * Shows shops as markers on a Google map inside a RelativeLayout that wraps the map view and, when
 * the show-control argument is set, adds a bottom bar of buttons. onActivityCreated requests the
 * map asynchronously, and onMapReady stores it, optionally moves the camera once, calls any
 * registered callback, then installs the info-window adapter and click listener. refresh rebuilds
 * markers from the ShopContent singleton in shop order and keeps them in vMarker, so after a
 * refresh a marker's list position is the shop index used by the info window and by the
 * "gotoshopdetail" action. getMap() is null until onMapReady runs; showMarker checks for this, but
 * most other public methods need the map to be ready first.
 */
package brilatec.smart.app.fragment;

import android.app.Activity;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import brilatec.smart.app.R;
import brilatec.smart.app.data.ShopContent;
import brilatec.smart.app.listener.OnActionListener;
import brilatec.smart.app.util.LocationManager;
import brilatec.smart.app.util.MapUtil;
import brilatec.smart.app.util.Util;

public class ShopMapFragment extends SupportMapFragment implements OnMapReadyCallback {

    /**
     * Bundle key: when true, onCreateView adds the bottom control bar and onMapReady uses the
     * custom info window.
     */
    public static final String ARG_SHOW_CONTROL_MAP = "show_control_map";
    /**
     * Bundle key: when true, the first onMapReady centers the camera on a fixed coordinate.
     */
    public static final String ARG_GOTO_DEFAULT = "goto_default";
    private boolean mGotoDefault = false;
    private boolean isShowControl = false;
    /**
     * Markers in the order they were added; null until the first addMarker call.
     */
    private ArrayList<Marker> vMarker;
    private GoogleMap mMap;
    private GoogleApiClient mLocationClient;
    private ImageButton btn_current_location;
    /**
     * The host activity when it implements View.OnClickListener, otherwise null; handles the find
     * and province buttons.
     */
    private View.OnClickListener mMainOnClickListener;
    private ImageButton btn_find;
    private ImageButton btn_province;
    private OnActionListener mOnActionListener;
    private OnMapReadyCallback mMapReadyCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A failed cast is swallowed and leaves the field null, so hosts need not implement the
        // interface.
        try {
            mMainOnClickListener = (View.OnClickListener) activity;
        } catch (Exception e) {
        }

        try {
            mOnActionListener = (OnActionListener) activity;
        } catch (ClassCastException e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map view created by SupportMapFragment, which becomes the first, full-size child of
        // the wrapper.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        RelativeLayout mainView = new RelativeLayout(getActivity());
        mainView.addView(v, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));


        if (getArguments() != null) {
            isShowControl = getArguments().getBoolean(ARG_SHOW_CONTROL_MAP, false);
            mGotoDefault = getArguments().getBoolean(ARG_GOTO_DEFAULT, false);
        }

        if (isShowControl) {
            // Inflated without attaching, then added to the wrapper pinned to its bottom edge so
            // it sits over the map.
            View v1 = inflater.inflate(R.layout.fragment_shop_map, container, false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mainView.addView(v1, params);

            // Looked up on mainView, which holds the bar only after the addView above.
            btn_current_location = (ImageButton) mainView.findViewById(R.id.main_btn_current_location);
            // The current-location button is handled inside this fragment; find and province
            // clicks go to the activity.
            btn_current_location.setOnClickListener(mOnClickListener);
            btn_find = (ImageButton) mainView.findViewById(R.id.mian_btn_find);
            btn_find.setOnClickListener(mMainOnClickListener);
            btn_province = (ImageButton) mainView.findViewById(R.id.main_btn_province);
            btn_province.setOnClickListener(mMainOnClickListener);
        }

        return mainView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The map arrives later through onMapReady on this fragment.
        getMapAsync(this);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;

        // The flag is cleared after the first move, so the fixed position is applied only once.
        if (mGotoDefault) {
            getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(13.736564, 100.519718)));
            mGotoDefault = false;
        }

        // The external callback runs before the my-location setup and the info-window adapter are
        // installed.
        if (mMapReadyCallback != null) {
            mMapReadyCallback.onMapReady(googleMap);
        }

        // Turns on the my-location layer and hides the built-in location and zoom buttons.
        setUpMapIfNeeded();

        // Without controls, an adapter returning null for both methods makes the map draw its
        // default info window.
        if (!isShowControl) {
            getMap().setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                @Override
                public View getInfoWindow(Marker arg0) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker arg0) {
                    return null;
                }
            });
        } else {
            getMap().setInfoWindowAdapter(new MyInfoWindowAdapter());
        }

        getMap().setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Marker position in vMarker, used as the shop index by the receiver; -1 if the
                // marker is not in the list.
                int index = vMarker.lastIndexOf(marker);

                if (mOnActionListener != null) {
                    // Builds a URI with authority gotoshopdetail and a query such as index=3 for
                    // the activity to handle.
                    Uri.Builder build = new Uri.Builder();
                    build.authority("gotoshopdetail");
                    build.appendQueryParameter("index", String.valueOf(index));

                    mOnActionListener.onAction(build.build());
                }
            }
        });
    }

    /**
     * Reuses one inflated view for every marker and rewrites its texts on each call.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final View myContentsView;

        MyInfoWindowAdapter() {
            myContentsView = getActivity().getLayoutInflater().inflate(R.layout.info_window_shop, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Because getInfoWindow returns a view, the map uses it as the whole window and never
            // calls getInfoContents.
            ShopContent.Shop shop = ShopContent.getInstance().getShop(getMarkerIndex(marker));

            TextView tView = (TextView) myContentsView.findViewById(R.id.info_window_txt_shop_name);
            tView.setText(marker.getTitle());

            tView = (TextView) myContentsView.findViewById(R.id.info_window_txt_shop_code);
            // Shows the shop id and distance on two lines; the distance is also set on its own
            // view below.
            tView.setText(shop.uniq_id + "\n" + Util.getDistanceUnit(shop.distance));

            tView = (TextView) myContentsView.findViewById(R.id.info_window_txt_distaance);
            tView.setText(Util.getDistanceUnit(shop.distance));

            return myContentsView;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

    }

    /**
     * The point at the screen center; needs the map to be ready.
     */
    public LatLng getCenter() {
        return mMap.getCameraPosition().target;
    }

    //refresh data and map display.
    public void refresh() {
        // Old markers are removed first so repeated refreshes do not stack duplicates.
        clearMarker();
        for (int i = 0; i < ShopContent.getInstance().size(); i++) {
            ShopContent.Shop shop = ShopContent.getInstance().getShop(i);

            // Coordinates are stored as strings; a non-numeric value throws and stops the loop,
            // leaving later shops without markers.
            double lat = Double.parseDouble(shop.lat);
            double lon = Double.parseDouble(shop.lon);
            LatLng latLng = new LatLng(lat, lon);

            // The icon depends on the shop's category and pharmacy quality.
            int iconID = MapUtil.getMarkerID(shop.category, Util.getQualityPharmacy(shop.quality_pharmacy));

            addMarker(latLng, shop.licensee, shop.province, iconID);
        }
    }

    public GoogleMap getMap() {
        return mMap;
    }

    private void setUpMapIfNeeded() {
        mMap = getMap();
        if (mMap != null) {

            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setZoomControlsEnabled(false);
        }
    }

    /**
     * The appended marker's position in vMarker is the index that info-window clicks report.
     */
    public void addMarker(LatLng latLng, String title, String snippet, int resIcon) {
        if (vMarker == null) {
            vMarker = new ArrayList<Marker>();
        }
        vMarker.add(getMap().addMarker(new MarkerOptions()
                        .position(latLng)
                        .title(title)
                        .snippet(snippet)
                        .icon(BitmapDescriptorFactory.fromResource(resIcon))
        )
        );
    }

    /**
     * Places one marker, zooms to level 16 on it and locks all gestures so the view stays fixed.
     */
    public void showMarker(LatLng latLng, String title, String snippet, int resIcon) {
        if (getMap() != null) {
            addMarker(latLng, title, snippet, resIcon);
            moveTo(latLng, 16);
            setEnabled(false);
        }
    }

    /**
     * Each marker is removed from the map before the list is emptied; the list itself is kept for
     * reuse.
     */
    public void clearMarker() {
        if (vMarker != null && vMarker.size() != 0) {
            int size = vMarker.size();
            for (int i = 0; i < size; i++) {
                vMarker.get(i).remove();
            }
            vMarker.clear();
        }
    }

    /**
     * Returns -1 when no markers exist or the marker is not in the list.
     */
    public int getMarkerIndex(Marker marker) {
        if (vMarker == null || vMarker.size() == 0)
            return -1;
        else
            return vMarker.indexOf(marker);
    }

    /**
     * setAllGesturesEnabled also covers tilt and rotate, on top of the zoom and scroll settings
     * above.
     */
    public void setEnabled(boolean isEnable) {
        getMap().getUiSettings().setZoomGesturesEnabled(isEnable);
        getMap().getUiSettings().setScrollGesturesEnabled(isEnable);
        getMap().getUiSettings().setAllGesturesEnabled(isEnable);
    }

    public void moveTo(LatLng latLng, float zoom) {
        getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    /**
     * Does nothing when LocationManager has no fix; otherwise animates to zoom 15.
     */
    public void gotoMyLocation() {
        Location mCurrentLocation = LocationManager.getInstance().getCurrentLocation();

        if (mCurrentLocation != null){
            LatLng latLng = new LatLng(mCurrentLocation.getLatitude() , mCurrentLocation.getLongitude());
            getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        }
    }

    /**
     * Distance from the center to the top-left screen corner, doubled, giving the visible diagonal
     * in km; e.g. a corner 5 km away returns 10.
     */
    public double getRadius() {
        LatLng l0 = getCenter();
        Point point0 = new Point(0, 0);
        LatLng l1 = mMap.getProjection().fromScreenLocation(point0);
        return CalculationByDistance(l0, l1) * 2;
    }

    /**
     * Haversine great-circle distance in km with a 6371 km earth radius; e.g. one degree of
     * latitude apart gives c = 0.017453 and 111.1949 km, returned as 111.19.
     */
    public double CalculationByDistance(LatLng StartP, LatLng EndP) {
        int Radius = 6371;// radius of earth in Km
        double lat1 = StartP.latitude;
        double lat2 = EndP.latitude;
        double lon1 = StartP.longitude;
        double lon2 = EndP.longitude;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        double valueResult = Radius * c;
        double km = valueResult / 1;
        // Rounds to at most two decimals, e.g. 111.1949 becomes 111.19. The format always writes
        // '.', the decimal mark that Double.valueOf reads back, whatever the default locale.
        DecimalFormat newFormat = new DecimalFormat("####.0#", DecimalFormatSymbols.getInstance(Locale.US));
        double kmInDec = Double.valueOf(newFormat.format(km));
        return kmInDec;
    }

    /**
     * Replaces the adapter set in onMapReady; needs the map to be ready.
     */
    public void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
        getMap().setInfoWindowAdapter(adapter);
    }

    /**
     * Only reacts to the current-location button.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == btn_current_location.getId()) {
                gotoMyLocation();
            }
        }
    };

    /**
     * Has effect only if set before onMapReady runs, since that is the only place it is called.
     */
    public void setOnMapReadyCallback(OnMapReadyCallback callback) {
        mMapReadyCallback = callback;
    }

}

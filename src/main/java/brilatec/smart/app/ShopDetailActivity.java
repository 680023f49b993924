/*
 * Shows one shop passed in by the Intent: its name, icon, distance, address, a fixed map preview
 * and the star-rating counts with their average. The user picks a star level on the RatingBar and
 * confirms it in a YES/NO dialog. That vote is posted to the server together with any earlier vote
 * this device stored in Prefs. The counts the server returns are written into the shop held by
 * ShopContent, and refreshRate redraws the labels from them. The vote is saved locally only when
 * the request succeeds, so each later vote can name the one it replaces.
 */
package brilatec.smart.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

import me.velronia.prefs.lib.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

import brilatec.smart.app.api.ApiRestClient;
import brilatec.smart.app.base.BaseActivity;
import brilatec.smart.app.data.ShopContent;
import brilatec.smart.app.fragment.ShopMapFragment;
import brilatec.smart.app.util.DialogUtil;
import brilatec.smart.app.util.IntentUtil;
import brilatec.smart.app.util.JSONParserUtil;
import brilatec.smart.app.util.MapUtil;
import brilatec.smart.app.util.Util;

public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key; callers must put a serialized ShopContent.Shop under it, since onCreate
     * casts the extra without checking.
     */
    public static final String ARG_SHOP = "shop";
    /**
     * Starts as the shop from the Intent and is swapped by refreshRate for the ShopContent copy
     * once a vote succeeds.
     */
    private ShopContent.Shop mShop;

    /**
     * Null when the layout has no map fragment, in which case no map setup is done.
     */
    private ShopMapFragment mMap;

    private ImageView imv_icon;

    private TextView txt_name;
    private TextView txt_distance;
    private TextView txt_type;
    private TextView txt_road;
    private TextView txt_address;
    private TextView txt_rate;

    private RelativeLayout btn_detail, btn_direction;
    private RatingBar rate_bar;
    /**
     * One label per star level, showing how many votes that level has.
     */
    private TextView txt_rate_1, txt_rate_2, txt_rate_3, txt_rate_4, txt_rate_5;

    private ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mShop = (ShopContent.Shop) getIntent().getSerializableExtra(ARG_SHOP);

        mActionBar = getSupportActionBar();
        // setupActionBar reads mShop.licensee, so mShop has to be loaded before this call.
        setupActionBar();
        mActionBar.setTitle(mShop.licensee);

        setContentView(R.layout.activity_shop_detail);

        // Must come after setContentView, because every findViewById in prepareUI looks in that
        // layout.
        prepareUI();
    }

    private void prepareUI() {
        imv_icon = (ImageView) findViewById(R.id.shop_detail_header_imv_icon);
        txt_name = (TextView) findViewById(R.id.shop_detail_header_txt_name);
        txt_distance = (TextView) findViewById(R.id.shop_detail_header_txt_distance);

        txt_type = (TextView) findViewById(R.id.shop_detail_txt_type);
        txt_road = (TextView) findViewById(R.id.shop_detail_txt_road);
        txt_address = (TextView) findViewById(R.id.shop_detail_txt_address);

        btn_detail = (RelativeLayout) findViewById(R.id.shop_detail_tab_detail);
        btn_direction = (RelativeLayout) findViewById(R.id.shop_detail_tab_direction);
        // The direction tab hands the shop's raw lat/lon strings to an external map app.
        btn_direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startGoogleMap(ShopDetailActivity.this, mShop.lat, mShop.lon);
            }
        });

        // rating view
        rate_bar = (RatingBar) findViewById(R.id.shop_detail_rate_bar);

        // The user's own earlier vote is kept per shop under PREFS_STAR plus the shop id; -1 means
        // this device has not rated the shop yet.
        int savedRating = Prefs.with(this).getInt(BrilatecApplication.PREFS_STAR + mShop.uniq_id, -1);

        if (savedRating != -1) {
            // A stored vote is shown before the change listener below is attached, so restoring it
            // opens no dialog.
            rate_bar.setRating(savedRating);
            rate_bar.setOnTouchListener(null);
        }

        rate_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // The bar can report fractions and the cast truncates them, e.g. 3.5 becomes 3.
                final int rate = (int) rating;

                // Choosing NO resets the bar to 0, which fires this listener again; returning here
                // stops that reset from opening a second dialog.
                if (rate == 0) return;

                String title = getString(R.string.alert_rating);
                // The "@" in the prompt string is replaced by the chosen level, e.g. 4.
                title = title.replace("@", String.valueOf(rate));

                DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same listener serves both buttons, so the button pressed is told
                        // apart by which.
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                ratingBar.setRating(0);
                                break;
                            case DialogInterface.BUTTON_POSITIVE:

                                dialog.dismiss();
                                final Dialog pDialog = DialogUtil.pleaseWait(ShopDetailActivity.this);

                                // The earlier vote is read when the user confirms, not when the
                                // screen opened, so it reflects any vote saved since.
                                int lastRating = Prefs.with(ShopDetailActivity.this).getInt(BrilatecApplication.PREFS_STAR + mShop.uniq_id, -1);

                                JSONObject json = new JSONObject();

                                try {

                                    // A first vote sends only add. A changed vote also sends the
                                    // old level under subtract, e.g. going from 2 to 5 sends add
                                    // "5" and subtract "2".
                                    json.put("add", String.valueOf(rate));

                                    if (lastRating != -1) {
                                        json.put("subtract", String.valueOf(lastRating));
                                    }

                                    ApiRestClient.rating(ShopDetailActivity.this, mShop.uniq_id, json.toString(), new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                            String res = null;
                                            try {
                                                res = new String(response, "UTF-8");
                                                JSONObject obj = new JSONObject(res);

                                                // The shop held by ShopContent.getInstance() is
                                                // updated in place, not the copy taken from the
                                                // Intent; refreshRate then adopts it as mShop.
                                                ShopContent.Shop newShop = ShopContent.getInstance().getShopByID(mShop.uniq_id);
                                                // Each count is read as a string under the same key
                                                // name the Shop field uses, which keeps the values
                                                // refreshRate parses as integers.
                                                newShop.one_star_rating = JSONParserUtil.getString(obj, "one_star_rating");
                                                newShop.two_star_rating = JSONParserUtil.getString(obj, "two_star_rating");
                                                newShop.three_star_rating = JSONParserUtil.getString(obj, "three_star_rating");
                                                newShop.four_star_rating = JSONParserUtil.getString(obj, "four_star_rating");
                                                newShop.five_star_rating = JSONParserUtil.getString(obj, "five_star_rating");

                                                refreshRate(newShop);

                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            Log.e("Rating", "res = " + res.toString());
                                            // Runs once the request reports success, even if the
                                            // reply failed to parse, so the next vote will
                                            // subtract this one.
                                            Prefs.with(ShopDetailActivity.this).save(BrilatecApplication.PREFS_STAR + mShop.uniq_id, rate);

                                            pDialog.dismiss();
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                            // On failure no vote is saved, so the previous stored
                                            // vote, if any, stays the one to subtract.
                                            Log.e("Rating", "res = " + error.toString());
                                            pDialog.dismiss();
                                        }
                                    });

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(ShopDetailActivity.this);
                builder.setMessage(title);
                builder.setNegativeButton("NO", onClick);
                builder.setPositiveButton("YES", onClick);
                builder.show();
            }
        });

        txt_rate_1 = (TextView) findViewById(R.id.shop_detail_txt_rate_1);
        txt_rate_1.setText(mShop.one_star_rating);
        txt_rate_2 = (TextView) findViewById(R.id.shop_detail_txt_rate_2);
        txt_rate_2.setText(mShop.two_star_rating);
        txt_rate_3 = (TextView) findViewById(R.id.shop_detail_txt_rate_3);
        txt_rate_3.setText(mShop.three_star_rating);
        txt_rate_4 = (TextView) findViewById(R.id.shop_detail_txt_rate_4);
        txt_rate_4.setText(mShop.four_star_rating);
        txt_rate_5 = (TextView) findViewById(R.id.shop_detail_txt_rate_5);
        txt_rate_5.setText(mShop.five_star_rating);

        // The counts arrive as strings and must hold plain integers here, or parsing throws while
        // the screen is being built.
        int one_rate = Integer.parseInt(mShop.one_star_rating);
        int two_rate = Integer.parseInt(mShop.two_star_rating);
        int three_rate = Integer.parseInt(mShop.three_star_rating);
        int four_rate = Integer.parseInt(mShop.four_star_rating);
        int five_rate = Integer.parseInt(mShop.five_star_rating);

        int sum = one_rate + two_rate + three_rate + four_rate + five_rate;

        // Each level's count is weighted by its star value, e.g. counts 1,0,0,2,3 give sum 6 and
        // score 1+8+15=24, so the average is 24/6 = 4.00.
        double score = (1 * one_rate) + (2 * two_rate) + (3 * three_rate) + (4 * four_rate) + (5 * five_rate);

        DecimalFormat df = new DecimalFormat("0.00");

        txt_rate = (TextView) findViewById(R.id.shop_detail_txt_rate);
        // With no votes the average would be 0.0/0 (NaN), so "0.00" is shown instead.
        if (sum == 0) {
            txt_rate.setText(df.format(0d));
        } else {
            txt_rate.setText(df.format(score / sum));
        }

        // The comparison ignores case, so "TRUE" counts too. The flag picks the variant of both
        // the header icon and the map marker.
        boolean isQPModel = mShop.quality_pharmacy.equalsIgnoreCase("true");

        mMap = (ShopMapFragment) getSupportFragmentManager().findFragmentById(R.id.shop_detail_map);
        if (mMap != null) {

            // The marker resource is resolved once here and captured for the map-ready callback.
            final int markerID = MapUtil.getMarkerID(mShop.category, isQPModel);

            mMap.setOnMapReadyCallback(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {

                    // The coordinates are stored as strings and parsed only when the map is ready,
                    // then used to place a single marker at zoom 16.
                    LatLng mLatLng = new LatLng(Double.parseDouble(mShop.lat), Double.parseDouble(mShop.lon));

                    mMap.addMarker(mLatLng, "", "", markerID);

                    mMap.moveTo(mLatLng, 16);
                    mMap.setEnabled(false);
                }
            });

        }

        imv_icon.setImageResource(Util.getPharmacyID(mShop.category, isQPModel));
        txt_name.setText(mShop.licensee);
        txt_distance.setText(Util.getDistanceUnit(mShop.distance));

        // The type line shows the licensee name, and the road line is hidden outright.
        txt_type.setText(mShop.licensee);
        txt_road.setVisibility(View.GONE);
        txt_address.setText(mShop.address);

    }

    /**
     * Repeats prepareUI's count and average logic for a freshly updated shop. It relies on the
     * txt_rate views prepareUI already found, so it only works after prepareUI has run.
     */
    private void refreshRate(ShopContent.Shop mShop) {

        this.mShop = mShop;

        txt_rate_1.setText(this.mShop.one_star_rating);
        txt_rate_2.setText(this.mShop.two_star_rating);
        txt_rate_3.setText(this.mShop.three_star_rating);
        txt_rate_4.setText(this.mShop.four_star_rating);
        txt_rate_5.setText(this.mShop.five_star_rating);

        int one_rate = Integer.parseInt(this.mShop.one_star_rating);
        int two_rate = Integer.parseInt(this.mShop.two_star_rating);
        int three_rate = Integer.parseInt(this.mShop.three_star_rating);
        int four_rate = Integer.parseInt(this.mShop.four_star_rating);
        int five_rate = Integer.parseInt(this.mShop.five_star_rating);

        int sum = one_rate + two_rate + three_rate + four_rate + five_rate;

        double score = (1 * one_rate) + (2 * two_rate) + (3 * three_rate) + (4 * four_rate) + (5 * five_rate);

        DecimalFormat df = new DecimalFormat("0.00");

        if (sum == 0) {
            txt_rate.setText(df.format(0d));
        } else {
            txt_rate.setText(df.format(score / sum));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public int getFragmentContainerId() {
        return 0;
    }

    /**
     * Replaces the standard title with a custom layout whose title shows the licensee. Its share
     * and back buttons are routed to this activity's onClick.
     */
    private void setupActionBar() {
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayUseLogoEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(false);

            mActionBar.setCustomView(R.layout.acb_medic_detail_layout);
            View view = mActionBar.getCustomView();
            Toolbar parent = (Toolbar) view.getParent();
            // Clearing the toolbar's content insets lets the custom layout span the bar's full
            // width with no start gap.
            parent.setContentInsetsAbsolute(0, 0);

            TextView txt_title = (TextView) view.findViewById(R.id.acb_txt_title);
            txt_title.setText(mShop.licensee);
            view.findViewById(R.id.acb_btn_shared).setOnClickListener(this);
            view.findViewById(R.id.acb_btn_back).setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks from the custom action bar views arrive here and are told apart by view id.
        switch (v.getId()) {
            // Actionbar
            case R.id.acb_btn_back:
                onBackPressed();
                break;
        }
    }
}

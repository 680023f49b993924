/*
 * Runs the whole app under Robolectric the way the Unity game opens it, against the local pharmacy
 * API server, and checks each job of MyActivity: the first load after a fix, rendering on the map
 * and the list, failure and location-off handling, map buttons, the info window, tabs and back,
 * filter, search, province picker, the info dialog and recreation. ShopContent, FilterConfig and
 * ProvinceContent are static and shared between tests, so a test snapshots ShopContent before an
 * action and waits for a different instance. Network answers arrive off the main thread, so the
 * tests wait through waitFor or waitForLoad.
 */
package brilatec.smart.app;

import static brilatec.smart.app.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import brilatec.smart.app.data.FilterConfig;
import brilatec.smart.app.data.ProvinceContent;
import brilatec.smart.app.data.ShopContent;
import brilatec.smart.app.fragment.FilterFragment;
import brilatec.smart.app.fragment.ShopListFragment;
import brilatec.smart.app.fragment.ShopMapFragment;

@RunWith(RobolectricTestRunner.class)
public class MyActivityJobsTest {
	/**
	 * The expected list icon for each non-quality category; quality shops are checked against
	 * their own icon.
	 */
	private static final Map<String, Integer> ICONS = Map.of("ขย1", R.drawable.pharmacy_s1, "ขย2", R.drawable.pharmacy_s2,
			"ขย3", R.drawable.pharmacy_s3, "ขบ", R.drawable.pharmacy_old);
	/**
	 * The same categories mapped to their map marker drawables, the choice MapUtil.getMarkerID
	 * makes.
	 */
	private static final Map<String, Integer> MARKERS = Map.of("ขย1", R.drawable.marker_s1, "ขย2", R.drawable.marker_s2,
			"ขย3", R.drawable.marker_s3, "ขบ", R.drawable.marker_old);

	@Test
	public void unityGameOpensMyActivityWithBarPagesAndTabs() throws Exception {
		MyActivity activity = startFromUnity().get();
		View bar = activity.getSupportActionBar().getCustomView();
		assertNotNull(bar.findViewById(R.id.acb_btn_back));
		assertNotNull(bar.findViewById(R.id.acb_btn_filter));
		assertNotNull(bar.findViewById(R.id.acb_btn_search));
		ViewPager pager = activity.findViewById(R.id.main_viewpager);
		// The pager holds exactly two pages, the map at 0 and the list at 1, which the switcher
		// tags in mapOf and listOf depend on.
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof ShopMapFragment);
		assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof ShopListFragment);
		assertNotNull(activity.findViewById(R.id.main_btn_map));
		assertNotNull(activity.findViewById(R.id.main_btn_list));
		assertNotNull(activity.findViewById(R.id.main_btn_info));
	}

	@Test
	public void firstFixLoadsShopsNearTheUserOnMapAndList() throws Exception {
		MyActivity activity = loadedAt(BANGKOK_LAT, BANGKOK_LON);
		ShopContent shops = ShopContent.getInstance();
		// The default limit allows at most 25 shops, and the lower bound keeps the loop below from
		// passing on an empty answer.
		assertTrue(shops.size() > 0 && shops.size() <= 25);
		ListView list = listOf(activity);
		for (int i = 0; i < shops.size(); i++) {
			ShopContent.Shop shop = shops.getShop(i);
			// Every shop lies within the default radius of 2 km.
			assertTrue(Double.parseDouble(shop.distance) <= 2.0);
			// Row 0 is the header, so shop i sits at adapter position i + 1.
			View row = list.getAdapter().getView(i + 1, null, list);
			assertEquals(shop.licensee, text(row, R.id.item_location_txt_name));
			// The tel field shows the shop's uniq_id.
			assertEquals(shop.uniq_id, text(row, R.id.item_location_txt_tel));
			assertEquals(shop.province, text(row, R.id.item_location_txt_address));
			// The format comes from Util.getDistanceUnit: 0.85 becomes "850 m" and 2.35 becomes
			// "2.35 Km".
			assertTrue(text(row, R.id.item_location_txt_distance).matches("\\d+ m|\\d+\\.\\d\\d Km"));
			boolean quality = shop.quality_pharmacy.equals("true");
			assertEquals(quality ? R.drawable.pharmacy_quality : ICONS.get(shop.category), resourceOf(((ImageView) row.findViewById(R.id.item_location_imv_icon)).getDrawable()));
			// Markers are TextViews in the map view that carry the licensee, and the marker
			// drawable is the top compound drawable, at index 1.
			TextView pin = findTexts(mapOf(activity).getView(), shop.licensee).get(0);
			assertEquals(quality ? R.drawable.marker_quality : MARKERS.get(shop.category), resourceOf(pin.getCompoundDrawables()[1]));
		}
		// After the first load the camera is centred on the fix.
		LatLng camera = mapOf(activity).getCenter();
		assertEquals(BANGKOK_LAT, camera.latitude, 1e-6);
		assertEquals(BANGKOK_LON, camera.longitude, 1e-6);
	}

	@Test
	public void failedFirstLoadHidesProgressAndNextFixRetries() throws Exception {
		MyActivity activity = startFromUnity().get();
		// A non-numeric distance makes the first request fail, so no shops load and the header
		// stays empty.
		FilterConfig.getInstance().distance = "far";
		giveFix(BANGKOK_LAT, BANGKOK_LON);
		// The progress dialog is taken right after the fix, before the answer has come back.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		waitFor(() -> !progress.isShowing());
		assertEquals("", header(activity));
		// A valid radius and a second fix must load shops, so a failed attempt does not block
		// later fixes.
		FilterConfig.getInstance().distance = "2.00";
		ShopContent before = ShopContent.getInstance();
		giveFix(BANGKOK_LAT, BANGKOK_LON);
		assertTrue(waitForLoad(activity, before).size() > 0);
	}

	@Test
	public void locationOffShowsDialogWhoseButtonOpensSettings() throws Exception {
		// GPS is switched off before the activity starts, so its start-up check shows the settings
		// dialog.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MyActivity activity = startFromUnity().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.please_enable_location), shadowOf(dialog).getMessage().toString());
		// The positive button must start the system location settings screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void locationOnMovesToTheUserThenLoadsTheVisibleRadius() throws Exception {
		// The fix is given before the activity starts, so a location is already known when it
		// opens.
		giveFix(BANGKOK_LAT, BANGKOK_LON);
		MyActivity activity = startFromUnity().get();
		ShopMapFragment map = mapOf(activity);
		// The first two seconds of delayed main-looper work move the camera to the user at zoom
		// 15.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(BANGKOK_LAT, map.getCenter().latitude, 1e-6);
		assertEquals(15, map.getMap().getCameraPosition().zoom, 0);
		ShopContent before = ShopContent.getInstance();
		// The next two seconds run the delayed load, and every shop it returns must lie within the
		// map's current radius.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ShopContent shops = waitForLoad(activity, before);
		assertTrue(shops.size() > 0);
		for (int i = 0; i < shops.size(); i++) {
			assertTrue(Double.parseDouble(shops.getShop(i).distance) <= map.getRadius());
		}
	}

	@Test
	public void leavingBeforeTheDelayedLoadLeavesTheClosedScreenAlone() throws Exception {
		ActivityController<MyActivity> controller = startFromUnity();
		// The activity is destroyed before any delayed work runs; 5 seconds covers the two
		// 2-second steps above, and still no dialog may appear.
		controller.pause().stop().destroy();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void mapButtonsFindAtTheMapCentreAndGoBackToTheUser() throws Exception {
		MyActivity activity = loadedAt(BANGKOK_LAT, BANGKOK_LON);
		ShopMapFragment map = mapOf(activity);
		// Moves the camera far from the fix at zoom 13, so the find button searches around the map
		// centre, not around the user.
		map.moveTo(new LatLng(18.7883, 98.9853), 13);
		ShopContent before = ShopContent.getInstance();
		activity.findViewById(R.id.mian_btn_find).performClick();
		ShopContent shops = waitForLoad(activity, before);
		assertTrue(shops.size() > 0);
		for (int i = 0; i < shops.size(); i++) {
			assertEquals("เชียงใหม่", shops.getShop(i).province);
			assertTrue(Double.parseDouble(shops.getShop(i).distance) <= map.getRadius());
		}
		// The current-location button must bring the camera back to the fix.
		activity.findViewById(R.id.main_btn_current_location).performClick();
		idle();
		assertEquals(BANGKOK_LAT, map.getCenter().latitude, 1e-6);
		assertEquals(BANGKOK_LON, map.getCenter().longitude, 1e-6);
	}

	@Test
	public void markerInfoWindowShowsTheShopAndOpensItsDetail() throws Exception {
		MyActivity activity = loadedAt(BANGKOK_LAT, BANGKOK_LON);
		// Uses the last shop of the answer, so the marker is found by that shop's licensee.
		ShopContent.Shop shop = ShopContent.getInstance().getShop(ShopContent.getInstance().size() - 1);
		View mapView = mapOf(activity).getView();
		// Clicking the marker's TextView opens its info window inside the map view.
		findTexts(mapView, shop.licensee).get(0).performClick();
		TextView name = mapView.findViewById(R.id.info_window_txt_shop_name);
		String distance = text(mapView, R.id.info_window_txt_distaance);
		assertEquals(shop.licensee, name.getText().toString());
		assertTrue(distance.endsWith("m"));
		// The code field shows uniq_id and then, on a second line, the same distance text.
		assertEquals(shop.uniq_id + "\n" + distance, text(mapView, R.id.info_window_txt_shop_code));
		((View) name.getParent()).performClick();
		// Clicking the window's container opens ShopDetailActivity for that shop.
		assertEquals(shop.uniq_id, shopOf(shadowOf(activity).getNextStartedActivity()).uniq_id);
	}

	@Test
	public void tabsSwitchPagesRowsOpenDetailAndBackReturnsThenClosesToUnity() throws Exception {
		MyActivity activity = loadedAt(BANGKOK_LAT, BANGKOK_LON);
		ViewPager pager = activity.findViewById(R.id.main_viewpager);
		TextView mapTab = activity.findViewById(R.id.child_map), listTab = activity.findViewById(R.id.child_list);
		activity.findViewById(R.id.main_btn_list).performClick();
		assertEquals(1, pager.getCurrentItem());
		// The selected tab's text turns #ed1c24 and the other tab's turns #58585a.
		assertEquals(Color.parseColor("#ed1c24"), listTab.getCurrentTextColor());
		assertEquals(Color.parseColor("#58585a"), mapTab.getCurrentTextColor());
		ListView list = listOf(activity);
		// Position 0 is the header, and clicking it starts nothing.
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Position 2 holds shop index 1 because of the header offset.
		list.performItemClick(null, 2, 2);
		assertEquals(ShopContent.getInstance().getShop(1).uniq_id, shopOf(shadowOf(activity).getNextStartedActivity()).uniq_id);
		activity.findViewById(R.id.main_btn_map).performClick();
		assertEquals(0, pager.getCurrentItem());
		pager.setCurrentItem(1);
		// Back on the list page first returns to the map page and leaves the activity open.
		activity.onBackPressed();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(Color.parseColor("#ed1c24"), mapTab.getCurrentTextColor());
		assertFalse(activity.isFinishing());
		// A second back on the map page finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// The close call to the Unity side is checked through its log line, which must match
		// exactly, trailing space included.
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("UnitySendMessage LBSLoader CallClose ")));
	}

	@Test
	public void filterPanelShowsStoresAndReloadsWithItsValues() throws Exception {
		MyActivity activity = loadedAt(BANGKOK_LAT, BANGKOK_LON);
		View filter = activity.getSupportActionBar().getCustomView().findViewById(R.id.acb_btn_filter);
		// Tries each of the three ways to close the panel in turn, opening it first each time: the
		// filter button again, a touch outside, and cancel.
		for (int close : new int[] { R.id.acb_btn_filter, R.id.filter_touch_outside, R.id.filter_btn_cancel }) {
			filter.performClick();
			idle();
			assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(FilterFragment.NAME));
			(close == R.id.acb_btn_filter ? filter : activity.findViewById(close)).performClick();
			idle();
			assertNull(activity.getSupportFragmentManager().findFragmentByTag(FilterFragment.NAME));
		}
		filter.performClick();
		idle();
		SeekBar seek = activity.findViewById(R.id.filter_seek_distance);
		CheckBox category2 = activity.findViewById(R.id.filter_chk_shop_2);
		// Defaults: a progress of 200 stands for "2.00" km, so the bar counts hundredths of a
		// kilometre; every category is checked, and the 25 limit is chosen.
		assertEquals(200, seek.getProgress());
		assertTrue(category2.isChecked());
		assertTrue(((RadioButton) activity.findViewById(R.id.filter_rb_25)).isChecked());
		// 350 must be stored as "3.50".
		seek.setProgress(350);
		category2.setChecked(false);
		((RadioButton) activity.findViewById(R.id.filter_rb_50)).setChecked(true);
		ShopContent before = ShopContent.getInstance();
		activity.findViewById(R.id.filter_btn_done).performClick();
		ShopContent shops = waitForLoad(activity, before);
		assertNull(activity.getSupportFragmentManager().findFragmentByTag(FilterFragment.NAME));
		assertEquals("3.50", FilterConfig.getInstance().distance);
		assertEquals("50", FilterConfig.getInstance().limit);
		// With category 2 unchecked it drops out of the string, and quality stays first.
		assertEquals("quality,ขย1,ขย3,ขบ,", FilterConfig.getInstance().getCategory());
		// A wider radius and a higher limit must return more shops than before.
		assertTrue(shops.size() > before.size());
		for (int i = 0; i < shops.size(); i++) {
			ShopContent.Shop shop = shops.getShop(i);
			assertTrue(Double.parseDouble(shop.distance) <= 3.5);
			// A category 2 shop may still appear when it is a quality pharmacy, because quality is
			// a filter of its own.
			assertTrue(shop.quality_pharmacy.equals("true") || !shop.category.equals("ขย2"));
		}
	}

	@Test
	public void commaDecimalLocaleKeepsFilterDistanceAndMapFindWorking() throws Exception {
		Locale locale = Locale.getDefault();
		// The German locale formats decimals with a comma, so the test checks that the distance is
		// still sent and read back in a form that parses.
		Locale.setDefault(Locale.GERMANY);
		try {
			MyActivity activity = loadedAt(BANGKOK_LAT, BANGKOK_LON);
			View filter = activity.getSupportActionBar().getCustomView().findViewById(R.id.acb_btn_filter);
			filter.performClick();
			idle();
			((SeekBar) activity.findViewById(R.id.filter_seek_distance)).setProgress(350);
			ShopContent before = ShopContent.getInstance();
			activity.findViewById(R.id.filter_btn_done).performClick();
			assertTrue(waitForLoad(activity, before).size() > before.size());
			filter.performClick();
			idle();
			// The panel reopens at 350, so the stored "3.50" was read back correctly under this
			// locale.
			assertEquals(350, ((SeekBar) activity.findViewById(R.id.filter_seek_distance)).getProgress());
			activity.findViewById(R.id.filter_btn_cancel).performClick();
			idle();
			mapOf(activity).moveTo(new LatLng(18.7883, 98.9853), 13);
			before = ShopContent.getInstance();
			// The find button must also work under this locale, loading the province at the map
			// centre.
			activity.findViewById(R.id.mian_btn_find).performClick();
			assertEquals("เชียงใหม่", waitForLoad(activity, before).getShop(0).province);
		} finally {
			// The default locale is restored even when an assertion fails, because later tests in
			// the same JVM share it.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void searchLoadsMatchesOnTheListAndCancelRestoresTheBar() throws Exception {
		MyActivity activity = loadedAt(BANGKOK_LAT, BANGKOK_LON);
		ShopContent.Shop wanted = ShopContent.getInstance().getShop(0);
		View bar = activity.getSupportActionBar().getCustomView();
		// Opening search switches the pager to the list page and shows the field.
		bar.findViewById(R.id.acb_btn_search).performClick();
		EditText field = bar.findViewById(R.id.acb_edt_search);
		assertEquals(View.VISIBLE, field.getVisibility());
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.main_viewpager)).getCurrentItem());
		field.setText(wanted.uniq_id);
		ShopContent before = ShopContent.getInstance();
		// The editor's search action runs the query, and searching by one uniq_id must return only
		// that shop.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ShopContent shops = waitForLoad(activity, before);
		assertEquals(1, shops.size());
		assertEquals(wanted.uniq_id, shops.getShop(0).uniq_id);
		// Cancel clears the search text in FilterConfig and brings back the search and filter
		// buttons.
		bar.findViewById(R.id.acb_btn_cancel_search).performClick();
		assertEquals("", FilterConfig.getInstance().search);
		assertEquals(View.GONE, field.getVisibility());
		assertEquals(View.GONE, bar.findViewById(R.id.acb_btn_cancel_search).getVisibility());
		assertEquals(View.VISIBLE, bar.findViewById(R.id.acb_btn_search).getVisibility());
		assertEquals(View.VISIBLE, bar.findViewById(R.id.acb_btn_filter).getVisibility());
	}

	@Test
	public void provincePickerMovesToTheChosenProvinceAndLoadsItsShops() throws Exception {
		// Clears ProvinceContent's private static instance through reflection, so the picker
		// cannot reuse a list another test built.
		Field self = ProvinceContent.class.getDeclaredField("self");
		self.setAccessible(true);
		self.set(null, null);
		MyActivity activity = loadedAt(BANGKOK_LAT, BANGKOK_LON);
		activity.findViewById(R.id.main_btn_province).performClick();
		// The wheel appears only once the province list has loaded, which happens off the main
		// thread.
		waitFor(() -> activity.findViewById(R.id.day) != null);
		ViewGroup wheel = activity.findViewById(R.id.day);
		// Five provinces are listed, and the second is the one picked here.
		assertEquals(5, wheel.getChildCount());
		assertEquals("เชียงใหม่", ((TextView) wheel.getChildAt(1)).getText().toString());
		wheel.getChildAt(1).performClick();
		ShopContent before = ShopContent.getInstance();
		activity.findViewById(R.id.thai_btn_done).performClick();
		ShopContent shops = waitForLoad(activity, before);
		assertNull(activity.findViewById(R.id.day));
		assertEquals(18.7883, mapOf(activity).getCenter().latitude, 1e-6);
		// The camera takes the chosen province's centre and its zoom of 12.
		assertEquals(12, mapOf(activity).getMap().getCameraPosition().zoom, 0);
		// Two shops load, and the second of them belongs to the chosen province.
		assertEquals(2, shops.size());
		assertEquals("เชียงใหม่", shops.getShop(1).province);
		// Opening the picker again shows the wheel after one idle, and cancel removes it.
		activity.findViewById(R.id.main_btn_province).performClick();
		idle();
		assertNotNull(activity.findViewById(R.id.day));
		activity.findViewById(R.id.thai_btn_cancel).performClick();
		idle();
		assertNull(activity.findViewById(R.id.day));
	}

	@Test
	public void infoButtonShowsTheDialogAndDoneClosesIt() throws Exception {
		MyActivity activity = startFromUnity().get();
		activity.findViewById(R.id.main_btn_info).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's done button must close it.
		dialog.findViewById(R.id.info_btn_done).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void recreateKeepsPagerIdAndFragments() throws Exception {
		// Recreation must keep the pager's id, because the switcher tags used to find both
		// fragments contain it.
		ActivityController<MyActivity> controller = startFromUnity();
		idle();
		controller.recreate();
		MyActivity activity = controller.get();
		assertEquals(R.id.main_viewpager, activity.findViewById(R.id.main_viewpager).getId());
		ShopContent before = ShopContent.getInstance();
		giveFix(BANGKOK_LAT, BANGKOK_LON);
		ShopContent shops = waitForLoad(activity, before);
		idle();
		// The shop's licensee must appear exactly once on the map, so the recreated map holds no
		// second marker for it.
		assertEquals(1, findTexts(mapOf(activity).getView(), shops.getShop(0).licensee).size());
	}

	/**
	 * Checks that the intent targets ShopDetailActivity and returns the shop it carries under
	 * ARG_SHOP.
	 */
	private static ShopContent.Shop shopOf(Intent intent) {
		assertEquals(ShopDetailActivity.class.getName(), intent.getComponent().getClassName());
		return (ShopContent.Shop) intent.getSerializableExtra(ShopDetailActivity.ARG_SHOP);
	}
}

package brilatec.smart.app;

import static brilatec.smart.app.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import brilatec.smart.app.data.FilterConfig;
import brilatec.smart.app.data.ShopContent;
import brilatec.smart.app.fragment.ShopListFragment;
import brilatec.smart.app.fragment.ShopMapFragment;

@RunWith(RobolectricTestRunner.class)
public class MyActivityJobsTest {
	private static final Map<String, Integer> ICONS = Map.of("ขย1", R.drawable.pharmacy_s1, "ขย2", R.drawable.pharmacy_s2,
			"ขย3", R.drawable.pharmacy_s3, "ขบ", R.drawable.pharmacy_old);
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
		assertTrue(shops.size() > 0 && shops.size() <= 25);
		ListView list = listOf(activity);
		for (int i = 0; i < shops.size(); i++) {
			ShopContent.Shop shop = shops.getShop(i);
			assertTrue(Double.parseDouble(shop.distance) <= 2.0);
			View row = list.getAdapter().getView(i + 1, null, list);
			assertEquals(shop.licensee, ((TextView) row.findViewById(R.id.item_location_txt_name)).getText().toString());
			assertEquals(shop.uniq_id, ((TextView) row.findViewById(R.id.item_location_txt_tel)).getText().toString());
			assertEquals(shop.province, ((TextView) row.findViewById(R.id.item_location_txt_address)).getText().toString());
			assertTrue(((TextView) row.findViewById(R.id.item_location_txt_distance)).getText().toString().matches("\\d+ m|\\d+\\.\\d\\d Km"));
			boolean quality = shop.quality_pharmacy.equals("true");
			assertEquals(quality ? R.drawable.pharmacy_quality : ICONS.get(shop.category), resourceOf(((ImageView) row.findViewById(R.id.item_location_imv_icon)).getDrawable()));
			TextView pin = findTexts(mapOf(activity).getView(), shop.licensee).get(0);
			assertEquals(quality ? R.drawable.marker_quality : MARKERS.get(shop.category), resourceOf(pin.getCompoundDrawables()[1]));
		}
		LatLng camera = mapOf(activity).getCenter();
		assertEquals(BANGKOK_LAT, camera.latitude, 1e-6);
		assertEquals(BANGKOK_LON, camera.longitude, 1e-6);
	}
}

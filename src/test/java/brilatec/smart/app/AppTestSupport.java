package brilatec.smart.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import apistub.PharmacyApiServer;
import brilatec.smart.app.data.ShopContent;
import brilatec.smart.app.fragment.ShopListFragment;
import brilatec.smart.app.fragment.ShopMapFragment;

/**
 * Starts the app as the Unity game does, against the pharmacy API stand-in on 127.0.0.1.
 */
public class AppTestSupport {
	public static final double BANGKOK_LAT = 13.7563, BANGKOK_LON = 100.5018;
	private static PharmacyApiServer server;

	public static void startApi() throws Exception {
		if (server == null) {
			server = new PharmacyApiServer(0);
			System.setProperty("api.base_url", "http://127.0.0.1:" + server.getPort() + "/");
		}
	}

	/** The game's activity creates UnityTestActivity; the MyActivity it starts is opened. */
	public static ActivityController<MyActivity> startFromUnity() throws Exception {
		startApi();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
		new UnityTestActivity();
		Intent intent = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(MyActivity.class, intent).setup();
	}

	public static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	public static void giveFix(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		shadowOf(locationManager()).simulateLocation(location);
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (network answers come on other threads). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			idle();
			Thread.sleep(10);
		}
	}

	public static int resourceOf(android.graphics.drawable.Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Every TextView under root whose text is the given one. */
	public static List<TextView> findTexts(View root, String text) {
		List<TextView> found = new ArrayList<>();
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			found.add((TextView) root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(findTexts(((ViewGroup) root).getChildAt(i), text));
			}
		}
		return found;
	}

	public static ShopMapFragment mapOf(MyActivity activity) {
		return (ShopMapFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":0");
	}

	public static ListView listOf(MyActivity activity) {
		return ((ShopListFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":1")).getListView();
	}

	/** The list's header text ("Showing N Results"), or "" before the first load. */
	public static String header(MyActivity activity) {
		ListView list = listOf(activity);
		return ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
	}

	/** Waits for the answer that replaces ShopContent and for the map and list to show it. */
	public static ShopContent waitForLoad(MyActivity activity, ShopContent before) throws InterruptedException {
		waitFor(() -> ShopContent.getInstance() != before && header(activity).equals("Showing " + ShopContent.getInstance().size() + " Results"));
		return ShopContent.getInstance();
	}

	/** Starts from Unity and waits for the first load at the given fix. */
	public static MyActivity loadedAt(double lat, double lon) throws Exception {
		MyActivity activity = startFromUnity().get();
		ShopContent before = ShopContent.getInstance();
		giveFix(lat, lon);
		waitForLoad(activity, before);
		idle();
		return activity;
	}
}

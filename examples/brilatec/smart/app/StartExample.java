package brilatec.smart.app;

import static brilatec.smart.app.AppTestSupport.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example: does the Unity game's part under Robolectric (the game's activity sets
 * UnityPlayer.currentActivity and creates UnityTestActivity), gives the device a location fix
 * (-Dlat, -Dlon; Bangkok by default) and prints what the screen then shows. The pharmacy API
 * stand-in answers on 127.0.0.1.
 *   mvn -B -ntp test -Dtest=StartExample -Dlat=13.7563 -Dlon=100.5018
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		MyActivity activity = loadedAt(Double.parseDouble(System.getProperty("lat", String.valueOf(BANGKOK_LAT))),
				Double.parseDouble(System.getProperty("lon", String.valueOf(BANGKOK_LON))));
		ListView list = listOf(activity);
		System.out.println("List: " + header(activity));
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + text(row, R.id.item_location_txt_name) + " | " + text(row, R.id.item_location_txt_tel)
					+ " | " + text(row, R.id.item_location_txt_address) + " | " + text(row, R.id.item_location_txt_distance));
		}
		ViewGroup map = (ViewGroup) ((ViewGroup) mapOf(activity).getView()).getChildAt(0);
		System.out.println("Map: " + map.getChildCount() + " markers");
		for (int i = 0; i < map.getChildCount(); i++) {
			Marker marker = (Marker) map.getChildAt(i).getTag();
			System.out.println("  " + marker.getTitle() + " at " + marker.getPosition().latitude + ", " + marker.getPosition().longitude);
		}
	}
}

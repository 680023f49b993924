/*
 * Robolectric tests for the shop detail screen, which is opened either from MyActivity's shop
 * list, as a user would, or straight from an intent carrying a Shop. The first test compares the
 * header, address, rating counts and average with the shop held in ShopContent, then checks the
 * mini-map's fixed camera and the direction and back buttons. The second test covers a shop with
 * no votes. The third drives the rating bar through its confirm dialog. Voting changes the counts
 * held in ShopContent, so that test rereads the shop by uniq_id before it compares the average.
 */
package brilatec.smart.app;

import static brilatec.smart.app.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.android.gms.maps.GoogleMap;

import java.text.DecimalFormat;

import me.velronia.prefs.lib.Prefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import brilatec.smart.app.data.ShopContent;
import brilatec.smart.app.fragment.ShopMapFragment;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailJobsTest {

	@Test
	public void detailShowsTheShopItsMiniMapAndDirections() throws Exception {
		MyActivity main = loadedAt(BANGKOK_LAT, BANGKOK_LON);
		ShopContent.Shop shop = ShopContent.getInstance().getShop(0);
		ShopDetailActivity detail = openDetail(main, 0);
		View screen = detail.findViewById(android.R.id.content);
		assertEquals(shop.licensee, text(detail.getSupportActionBar().getCustomView(), R.id.acb_txt_title));
		assertEquals(shop.licensee, text(screen, R.id.shop_detail_header_txt_name));
		// The distance is either whole metres or kilometres with two decimals, such as "250 m" or
		// "1.25 Km". Either form is accepted because the distance depends on the shop and the
		// start point.
		assertTrue(text(screen, R.id.shop_detail_header_txt_distance).matches("\\d+ m|\\d+\\.\\d\\d Km"));
		assertEquals(shop.address, text(screen, R.id.shop_detail_txt_address));
		assertTrue(resourceOf(((ImageView) detail.findViewById(R.id.shop_detail_header_imv_icon)).getDrawable()) != 0);
		assertEquals(shop.three_star_rating, text(screen, R.id.shop_detail_txt_rate_3));
		// The expected text is recomputed from the shop's five counts with the same "0.00"
		// pattern, so the two strings must match exactly.
		assertEquals(average(shop), text(screen, R.id.shop_detail_txt_rate));

		ShopMapFragment map = (ShopMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.shop_detail_map);
		GoogleMap googleMap = map.getMap();
		// The shop's lat and lon are strings, so they are parsed before being compared with the
		// camera target's doubles within 1e-9.
		assertEquals(Double.parseDouble(shop.lat), googleMap.getCameraPosition().target.latitude, 1e-9);
		assertEquals(Double.parseDouble(shop.lon), googleMap.getCameraPosition().target.longitude, 1e-9);
		assertEquals(16, googleMap.getCameraPosition().zoom, 0);
		// The mini-map must have both scroll and zoom gestures turned off, so it stays fixed on
		// the shop at zoom 16.
		assertFalse(googleMap.getUiSettings().isScrollGesturesEnabled() || googleMap.getUiSettings().isZoomGesturesEnabled());
		assertEquals(1, findTexts(map.getView(), "").size());

		detail.findViewById(R.id.shop_detail_tab_direction).performClick();
		Intent direction = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, direction.getAction());
		// The navigation URI holds the shop's lat and lon strings as given, for example
		// "google.navigation:q=13.7,100.5".
		assertEquals("google.navigation:q=" + shop.lat + "," + shop.lon, direction.getDataString());
		detail.getSupportActionBar().getCustomView().findViewById(R.id.acb_btn_back).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void shopWithoutVotesShowsZeroAverage() throws Exception {
		// All five counts are 0 and the distance is 0.25 km, so the expected texts are written as
		// literals ("0.00" and "250 m") rather than taken from average(), which would divide 0 by
		// 0 here.
		ShopContent.Shop shop = new ShopContent.Shop(new JSONObject("{\"uniq_id\":\"Z\",\"category\":\"ขบ\",\"licensee\":\"Z\","
				+ "\"quality_pharmacy\":false,\"lat\":13,\"lon\":100,\"distance\":0.25,\"one_star_rating\":0,\"two_star_rating\":0,"
				+ "\"three_star_rating\":0,\"four_star_rating\":0,\"five_star_rating\":0}"));
		// The activity is built without going through the list screen, using only the Shop passed
		// under ARG_SHOP.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra(ShopDetailActivity.ARG_SHOP, shop);
		View screen = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get().findViewById(android.R.id.content);
		assertEquals("0.00", text(screen, R.id.shop_detail_txt_rate));
		assertEquals("250 m", text(screen, R.id.shop_detail_header_txt_distance));
	}

	@Test
	public void ratingAsksThenPostsTheVoteAndReplacesTheEarlierOne() throws Exception {
		MyActivity main = loadedAt(BANGKOK_LAT, BANGKOK_LON);
		ShopContent.Shop shop = ShopContent.getInstance().getShop(0);
		// The counts are read before any vote so that later checks can compare against them.
		int two = Integer.parseInt(shop.two_star_rating), four = Integer.parseInt(shop.four_star_rating);
		ShopDetailActivity detail = openDetail(main, 0);
		RatingBar bar = detail.findViewById(R.id.shop_detail_rate_bar);
		View screen = detail.findViewById(android.R.id.content);

		bar.setRating(4);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = shadowOf(ask).getMessage().toString();
		// The confirm message must name the chosen star count, here 4, and must contain no "@"
		// character.
		assertTrue(message.contains("4") && !message.contains("@"));
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Cancelling the dialog resets the bar to 0, so the vote that was asked about is dropped.
		assertEquals(0, bar.getRating(), 0);

		vote(detail, bar, 4, shop);
		assertEquals(String.valueOf(four + 1), text(screen, R.id.shop_detail_txt_rate_4));
		// The second vote raises the two-star count by one and returns the four-star count to its
		// starting value. The earlier vote is therefore taken back, not added to.
		vote(detail, bar, 2, shop);
		assertEquals(String.valueOf(two + 1), text(screen, R.id.shop_detail_txt_rate_2));
		assertEquals(String.valueOf(four), text(screen, R.id.shop_detail_txt_rate_4));
		assertEquals(average(ShopContent.getInstance().getShopByID(shop.uniq_id)), text(screen, R.id.shop_detail_txt_rate));

		// Reopening the same shop shows the stored vote, 2, on the rating bar.
		assertEquals(2, ((RatingBar) openDetail(main, 0).findViewById(R.id.shop_detail_rate_bar)).getRating(), 0);
	}

	/**
	 * Confirms the dialog's positive button, then waits until Prefs holds the star count under the
	 * key "start" plus the shop's uniq_id. The default of -1 can never equal a vote of 1 to 5, so
	 * the wait cannot succeed before the vote is stored.
	 */
	private static void vote(ShopDetailActivity detail, RatingBar bar, int stars, ShopContent.Shop shop) throws Exception {
		bar.setRating(stars);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> Prefs.with(detail).getInt("start" + shop.uniq_id, -1) == stars);
	}

	/**
	 * Shop index i is clicked at list position i + 1, so shop 0 is the row at position 1.
	 */
	private static ShopDetailActivity openDetail(MyActivity main, int index) {
		ListView list = listOf(main);
		list.performItemClick(null, index + 1, index + 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
		// The map checks rely on the getMapAsync callback, which the map stub posts to the main
		// looper, so idle() runs after setup() and before the activity is returned.
		idle();
		return detail;
	}

	/**
	 * Gives the weighted mean, the sum of stars times count divided by the number of votes. For
	 * counts 1,0,0,1,2 the score is 1+4+10=15 over 4 votes, which gives "3.75". With no votes it
	 * divides 0 by 0, which is NaN and not "0.00".
	 */
	private static String average(ShopContent.Shop shop) {
		int[] counts = { Integer.parseInt(shop.one_star_rating), Integer.parseInt(shop.two_star_rating), Integer.parseInt(shop.three_star_rating),
				Integer.parseInt(shop.four_star_rating), Integer.parseInt(shop.five_star_rating) };
		double votes = 0, score = 0;
		for (int i = 0; i < 5; i++) {
			votes += counts[i];
			score += (i + 1) * counts[i];
		}
		return new DecimalFormat("0.00").format(score / votes);
	}
}

/*
 * Checks how the static data holders parse their input: provinces from bundled assets and from
 * server JSON, the category string built from the filter flags, and pharmacies from a string with
 * a malformed entry. Each test calls newInstance first because other tests replace these
 * singletons.
 */
package brilatec.smart.app;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brilatec.smart.app.data.FilterConfig;
import brilatec.smart.app.data.ProvinceContent;
import brilatec.smart.app.data.ShopContent;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

	@Test
	public void bundledProvincesAreReadFromAssets() {
		ProvinceContent.newInstance(RuntimeEnvironment.getApplication());
		ProvinceContent.Province first = ProvinceContent.getInstance().provinces.get(0);
		assertEquals(5, ProvinceContent.getInstance().provinces.size());
		assertEquals("กรุงเทพมหานคร", first.name);
		assertEquals(13.7563, first.lat, 1e-9);
		assertEquals(100.5018, first.lng, 1e-9);
		assertEquals(12, first.zoom_level, 0);
		assertEquals("15", first.km);
	}

	@Test
	public void serverProvincesAreUnderThePluralKey() throws Exception {
		// Numbers may come as strings or as numbers: the lat "1.5" parses to 1.5, and the km value
		// 5 is kept as the string "5".
		ProvinceContent.newInstance(new JSONObject("{\"provinces\":[{\"name\":\"A\",\"lat\":\"1.5\",\"lon\":2,\"zoom_level\":10,\"km\":5}]}"));
		ProvinceContent.Province province = ProvinceContent.getInstance().provinces.get(0);
		assertEquals(1.5, province.lat, 0);
		assertEquals(2, province.lng, 0);
		assertEquals("5", province.km);
		// Only the plural key is read, so the singular one yields an empty list rather than an
		// error.
		ProvinceContent.newInstance(new JSONObject("{\"province\":[{\"name\":\"A\"}]}"));
		assertEquals(0, ProvinceContent.getInstance().provinces.size());
	}

	@Test
	public void categoryStringListsEachEnabledCategoryWithATrailingComma() {
		FilterConfig.newInstance();
		FilterConfig config = FilterConfig.getInstance();
		// All five flags start on, and each enabled category is followed by a comma, the last one
		// included.
		assertEquals("quality,ขย1,ขย2,ขย3,ขบ,", config.getCategory());
		config.category_QT = config.category_1 = config.category_2 = config.category_3 = config.category_OLD = false;
		assertEquals("", config.getCategory());
	}

	@Test
	public void shopContentKeepsTheShopsParsedBeforeABrokenEntry() {
		// The third array entry is the number 7 rather than an object; the two objects before it
		// are still kept.
		ShopContent.newInstance("{\"pharmacies\":[{\"uniq_id\":\"A\",\"lat\":13.5,\"quality_pharmacy\":true,\"one_star_rating\":2,"
				+ "\"address\":null},{\"uniq_id\":\"A\",\"licensee\":\"second\"},7]}");
		ShopContent shops = ShopContent.getInstance();
		assertEquals(2, shops.size());
		assertEquals("13.5", shops.getShop(0).lat);
		assertEquals("true", shops.getShop(0).quality_pharmacy);
		assertEquals("2", shops.getShop(0).one_star_rating);
		// A JSON null and a missing key both read as Java null.
		assertNull(shops.getShop(0).address);
		assertNull(shops.getShop(0).category);
		// Both entries share uniq_id A, and the lookup by ID returns the later one, whose licensee
		// is "second".
		assertEquals("second", shops.getShopByID("A").licensee);
		assertNull(shops.getShop(2));
	}
}

/*
 * Keeps the current pharmacy results in a static instance holding both an ordered list and an
 * id-keyed map, which addShop keeps in step. newInstance with a response string parses its
 * "pharmacies" array into Shop entries, while the no-argument form starts empty. Views read
 * entries by position through getShop or by id through getShopByID. Shop keeps every field as a
 * string and is Serializable.
 */
package brilatec.smart.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import brilatec.smart.app.util.JSONParserUtil;

public class ShopContent {
	private static ShopContent self;
	/**
	 * The loaded shops, in order.
	 */
	private List<Shop> ITEMS = new ArrayList<ShopContent.Shop>();

	/**
	 * The loaded shops, by ID.
	 */
	public Map<String, Shop> ITEM_MAP = new HashMap<String, ShopContent.Shop>();

	public static void newInstance() {
		self = new ShopContent();
	}

	public static void newInstance(String data) {
		self = new ShopContent(data);
	}

	public static ShopContent getInstance() {
		return self;
	}

	private ShopContent(String rawData) {
		initData(rawData);
	}

	private ShopContent() {
	}

	public void addShop(Shop shop) {
		ITEMS.add(shop);
		// Two shops with the same uniq_id both stay in the list, but the map keeps only the later
		// one.
		ITEM_MAP.put(shop.uniq_id, shop);
	}

	public Shop getShop(int position) {
		// A position past the end returns null instead of throwing, while a negative position
		// still throws from the list.
		if (position < ITEMS.size()) {
			return ITEMS.get(position);
		}
		return null;
	}

	public Shop getShopByID(String id) {
		return ITEM_MAP.get(id);
	}

	public int size() {
		if (ITEMS == null) {
			return 0;
		} else {
			return ITEMS.size();
		}
	}

	private void clear() {
		ITEMS.clear();
		ITEM_MAP.clear();
	}

	/**
	 * A pharmacy entry.
	 */
	public static class Shop implements Serializable {
		public String uniq_id;
		public String category;
		public String licensee;
		public String address;
		public String province;
		public String quality_pharmacy;
		public String lon;
		public String lat;
		public String distance;
		public String one_star_rating;
		public String two_star_rating;
		public String three_star_rating;
		public String four_star_rating;
		public String five_star_rating;

		public Shop(JSONObject data) {

			uniq_id							= JSONParserUtil.getString(data, "uniq_id");
			category 						= JSONParserUtil.getString(data, "category");
			licensee 						= JSONParserUtil.getString(data, "licensee");
			address 						= JSONParserUtil.getString(data, "address");
			province 						= JSONParserUtil.getString(data, "province");
			quality_pharmacy				= JSONParserUtil.getString(data, "quality_pharmacy");
			lon 							= JSONParserUtil.getString(data, "lon");
			lat 							= JSONParserUtil.getString(data, "lat");
			distance 						= JSONParserUtil.getString(data, "distance");
			one_star_rating 				= JSONParserUtil.getString(data, "one_star_rating");
			two_star_rating 				= JSONParserUtil.getString(data, "two_star_rating");
			three_star_rating 				= JSONParserUtil.getString(data,"three_star_rating");
			four_star_rating 				= JSONParserUtil.getString(data,"four_star_rating");
			five_star_rating 				= JSONParserUtil.getString(data,"five_star_rating");
		}

		/**
		 * This constructor leaves category null, unlike the JSON one.
		 */
		public Shop(String uniq_id, String licensee, String address, String province, String quality_pharmacy, String lon, String lat, String distance, String one_star_rating, String two_star_rating, String three_star_rating, String four_star_rating, String five_star_rating) {
			this.uniq_id 					= uniq_id;
			this.licensee 					= licensee;
			this.address 					= address;
			this.province 					= province;
			this.quality_pharmacy 			= quality_pharmacy;
			this.lon 						= lon;
			this.lat 						= lat;
			this.distance 					= distance;
			this.one_star_rating 			= one_star_rating;
			this.two_star_rating 			= two_star_rating;
			this.three_star_rating 			= three_star_rating;
			this.four_star_rating			= four_star_rating;
			this.five_star_rating 			= five_star_rating;
		}

		@Override
		public String toString() {
			// Printing a Shop shows only its id.
			return uniq_id;
		}
	}

	private void initData(String response) {
		clear();
		try {
			JSONObject rootObj = new JSONObject(response);
			JSONArray pharmacies = rootObj.getJSONArray("pharmacies");
			for (int i = 0; i < pharmacies.length(); i++) {
				JSONObject c = pharmacies.getJSONObject(i);
				addShop(new Shop(c));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Loads provinces either from a bundled asset file or from an already parsed JSON object, and
 * keeps the latest list in a static instance that each newInstance call replaces. Each array
 * element becomes a Province holding a name, map centre, zoom level and a km value. Read or parse
 * failures are only printed, so the list may end up empty or hold only the entries parsed before
 * the failure.
 */
package brilatec.smart.app.data;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brilatec.smart.app.util.JSONParserUtil;
import brilatec.smart.app.util.Util;

public class ProvinceContent {
	private static ProvinceContent self;
	public ArrayList<Province> provinces = new ArrayList<Province>();

	public static void newInstance(Context context) {
		self = new ProvinceContent(context);
	}

	public static void newInstance(JSONObject raw_data) {
		self = new ProvinceContent(raw_data);
	}

	public static ProvinceContent getInstance() {
		return self;
	}

	private ProvinceContent(Context context) {
		try {
			String cont = Util.readString(context.getAssets().open("province.json"));
			Log.d("Province", "Province = " + cont);
			JSONObject jsonObj = new JSONObject(cont);

			// Getting JSON Array node
			JSONArray provinceArr = jsonObj.getJSONArray("province");

			for (int i = 0; i < provinceArr.length(); i++) {
				JSONObject dataObj = provinceArr.getJSONObject(i);
				Province dataUnit = new Province(dataObj);
				provinces.add(dataUnit);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private ProvinceContent(JSONObject raw_data) {
		try {
			// The key here is "provinces", unlike the "province" key read from the asset file, so
			// the two inputs have different shapes.
			JSONArray provinceArr = raw_data.getJSONArray("provinces");

			for (int i = 0; i < provinceArr.length(); i++) {
				JSONObject dataObj = provinceArr.getJSONObject(i);
				Province dataUnit = new Province(dataObj);
				provinces.add(dataUnit);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static class Province {
		public String name;
		public double lat;
		public double lng;
		public double zoom_level;
		public String km;
		
		
		public Province(JSONObject data) {
			name 		= JSONParserUtil.getString(data, "name");
			lat 		= JSONParserUtil.getDouble(data, "lat");
			// The JSON key is "lon" while the field is lng.
			lng 		= JSONParserUtil.getDouble(data, "lon");
			zoom_level 	= JSONParserUtil.getDouble(data, "zoom_level");
			km 			= JSONParserUtil.getString(data, "km");
		}

	}

}

package brilatec.smart.app.util;

import org.json.JSONObject;

public class JSONParserUtil {

	/**
	 * The value as a string (numbers and booleans too); null when the key is absent or null.
	 */
	public static String getString(JSONObject data, String key) {
		if (data.isNull(key)) {
			return null;
		}
		return data.optString(key);
	}

	/**
	 * A number or numeric string as a double; 0 when absent.
	 */
	public static double getDouble(JSONObject data, String key) {
		return data.optDouble(key, 0);
	}
}

package brilatec.smart.app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

import brilatec.smart.app.R;
import brilatec.smart.app.data.FilterConfig;

public class Util {

	public static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/**
	 * The API's distance in km for display: "2.35 Km", or below 1 km in metres, "850 m".
	 */
	public static String getDistanceUnit(String km) {
		double distance = Double.parseDouble(km);
		if (distance < 1) {
			return Math.round(distance * 1000) + " m";
		}
		return new DecimalFormat("0.00").format(distance) + " Km";
	}

	public static boolean getQualityPharmacy(String quality) {
		return "true".equalsIgnoreCase(quality);
	}

	/**
	 * The list icon of a shop: quality pharmacies their own, then one for each category.
	 */
	public static int getPharmacyID(String category, boolean quality) {
		if (quality)
			return R.drawable.pharmacy_quality;
		if (FilterConfig.S1.equals(category))
			return R.drawable.pharmacy_s1;
		if (FilterConfig.S2.equals(category))
			return R.drawable.pharmacy_s2;
		if (FilterConfig.S3.equals(category))
			return R.drawable.pharmacy_s3;
		if (FilterConfig.OLD.equals(category))
			return R.drawable.pharmacy_old;
		return R.drawable.pharmacy_default;
	}
}

package brilatec.smart.app.util;

import brilatec.smart.app.R;
import brilatec.smart.app.data.FilterConfig;

public class MapUtil {

	/**
	 * The map marker of a shop: quality pharmacies their own, then one for each category, and a
	 * default for an unknown or null category.
	 */
	public static int getMarkerID(String category, boolean quality) {
		if (quality)
			return R.drawable.marker_quality;
		if (FilterConfig.S1.equals(category))
			return R.drawable.marker_s1;
		if (FilterConfig.S2.equals(category))
			return R.drawable.marker_s2;
		if (FilterConfig.S3.equals(category))
			return R.drawable.marker_s3;
		if (FilterConfig.OLD.equals(category))
			return R.drawable.marker_old;
		return R.drawable.marker_default;
	}
}

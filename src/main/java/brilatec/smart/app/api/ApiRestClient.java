/*
 * Sends asynchronous HTTP requests through one static client, built by prefixing a shared base
 * address to each relative path. get and post take a path, query parameters and a response
 * handler, and results arrive later through that handler rather than as return values. A rating is
 * posted as a raw JSON body under a path that embeds the shop id.
 */
package brilatec.smart.app.api;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;

public class ApiRestClient {
	/**
	 * The base address can be overridden by a JVM system property read once at class load; paths
	 * are appended as-is, so with the default, which ends in a slash, "province/" needs no leading
	 * slash.
	 */
	private static final String BASE_URL = System.getProperty("api.base_url", "http://203.0.113.40/");

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// Logs the full URL with the encoded query string, so getAbsoluteUrl runs and logs twice
		// for each get.
		Log.e("API",AsyncHttpClient.getUrlWithQueryString(false, getAbsoluteUrl(url), params));
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void rating(Context context, String shopId, String rating,AsyncHttpResponseHandler responseHandler) throws UnsupportedEncodingException {
		Log.d("API","rating = "+rating);
		StringEntity entity = new StringEntity(rating);
		// The id is put into the path as "pharmacy/<shopId>/rating/", and the rating string is sent
		// as the raw JSON body; its content type goes with this post alone, not on the shared client.
		client.post(context,getAbsoluteUrl("pharmacy/"+shopId+"/rating/"), entity, "application/json", responseHandler);
	}
	private static String getAbsoluteUrl(String relativeUrl) {
		Log.d("API", "BASE_URL + relativeUrl = "+ BASE_URL + relativeUrl);
		return BASE_URL + relativeUrl;
	}
	
	public static void getProvince(AsyncHttpResponseHandler responseHandler){
		ApiRestClient.get("province/", null, responseHandler);
	}
	public static void requestPhamacy(RequestParams params, AsyncHttpResponseHandler responseHandler){
		ApiRestClient.get("pharmacy/.json", params, responseHandler);
	}
	
	/**
	 * Packs the search inputs under the keys the pharmacy endpoint reads; every value is a string,
	 * so callers format numbers themselves.
	 */
	public static RequestParams initPhamacyParams(String lat, String lon, String km, String limit, String cat, String q){
		RequestParams params = new RequestParams();
		params.put("lat", lat);
		params.put("lon", lon);
		params.put("km", km);
		params.put("limit", limit);
		params.put("cat", cat);
		params.put("q", q);
		return params;
	}
}

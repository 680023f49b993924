/*
 * Stand-in for the pharmacy API server, which no machine here can reach. It listens on 127.0.0.1
 * and answers from pharmacy-data.json beside it:
 *   GET  province/                      {"provinces":[...]}
 *   GET  pharmacy/.json?lat&lon&km&limit&cat&q
 *                                       {"pharmacies":[...]} within km, nearest first
 *   POST pharmacy/<uniq_id>/rating/     {"add":"N"[,"subtract":"M"]} -> the shop's five counts
 * Run on its own: PharmacyApiServer <port>
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PharmacyApiServer {
	private static final String[] STARS = { "one", "two", "three", "four", "five" };
	private static final Pattern RATING_PATH = Pattern.compile("/pharmacy/([^/]+)/rating/");

	private final HttpServer mServer;
	private final JSONArray mProvinces;
	private final JSONArray mPharmacies;

	public PharmacyApiServer(int port) throws IOException, JSONException {
		JSONObject data = new JSONObject(read(PharmacyApiServer.class.getResourceAsStream("pharmacy-data.json")));
		mProvinces = data.getJSONArray("provinces");
		mPharmacies = data.getJSONArray("pharmacies");
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public static void main(String[] args) throws Exception {
		PharmacyApiServer server = new PharmacyApiServer(Integer.parseInt(args[0]));
		System.out.println("Pharmacy API stand-in on http://127.0.0.1:" + server.getPort() + "/");
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Matcher rating = RATING_PATH.matcher(path);
		int status = 200;
		JSONObject answer;
		try {
			if (exchange.getRequestMethod().equals("GET") && path.equals("/province/")) {
				answer = new JSONObject().put("provinces", mProvinces);
			} else if (exchange.getRequestMethod().equals("GET") && path.equals("/pharmacy/.json")) {
				answer = new JSONObject().put("pharmacies", search(query(exchange.getRequestURI().getRawQuery())));
			} else if (exchange.getRequestMethod().equals("POST") && rating.matches()) {
				answer = rate(rating.group(1), new JSONObject(read(exchange.getRequestBody())));
				if (answer == null) {
					status = 404;
					answer = new JSONObject().put("error", "no such pharmacy");
				}
			} else {
				status = 404;
				answer = new JSONObject().put("error", "not found");
			}
		} catch (JSONException | RuntimeException e) {
			status = 400;
			answer = new JSONObject();
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * The shops within km of lat/lon whose category is in cat (or that are quality pharmacies when
	 * cat holds "quality") and whose licensee, address or uniq_id holds q; nearest first, at most
	 * limit.
	 */
	private JSONArray search(Map<String, String> query) throws JSONException {
		double lat = Double.parseDouble(query.get("lat"));
		double lon = Double.parseDouble(query.get("lon"));
		double km = Double.parseDouble(query.get("km"));
		int limit = Integer.parseInt(query.get("limit"));
		List<String> categories = Arrays.asList(query.getOrDefault("cat", "").split(","));
		String q = query.getOrDefault("q", "");

		List<JSONObject> found = new ArrayList<>();
		for (int i = 0; i < mPharmacies.length(); i++) {
			JSONObject shop = mPharmacies.getJSONObject(i);
			double distance = distance(lat, lon, shop.getDouble("lat"), shop.getDouble("lon"));
			boolean inCategory = categories.contains(shop.getString("category"))
					|| (categories.contains("quality") && shop.getBoolean("quality_pharmacy"));
			boolean matches = q.isEmpty() || shop.getString("licensee").contains(q)
					|| shop.getString("address").contains(q) || shop.getString("uniq_id").contains(q);
			if (distance <= km && inCategory && matches) {
				found.add(new JSONObject(shop.toString()).put("distance", Math.round(distance * 1000) / 1000.0));
			}
		}
		found.sort(Comparator.comparingDouble(shop -> shop.optDouble("distance")));
		return new JSONArray(found.subList(0, Math.min(limit, found.size())));
	}

	/**
	 * One more vote for "add" stars and one fewer for "subtract" stars; null for an unknown shop.
	 */
	private JSONObject rate(String uniqId, JSONObject vote) throws JSONException {
		for (int i = 0; i < mPharmacies.length(); i++) {
			JSONObject shop = mPharmacies.getJSONObject(i);
			if (shop.getString("uniq_id").equals(uniqId)) {
				String add = STARS[Integer.parseInt(vote.getString("add")) - 1] + "_star_rating";
				shop.put(add, shop.getInt(add) + 1);
				if (vote.has("subtract")) {
					String subtract = STARS[Integer.parseInt(vote.getString("subtract")) - 1] + "_star_rating";
					shop.put(subtract, Math.max(0, shop.getInt(subtract) - 1));
				}
				JSONObject counts = new JSONObject();
				for (String star : STARS) {
					counts.put(star + "_star_rating", shop.getInt(star + "_star_rating"));
				}
				return counts;
			}
		}
		return null;
	}

	/**
	 * Haversine distance in km.
	 */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] keyValue = pair.split("=", 2);
				query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
						keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}
}

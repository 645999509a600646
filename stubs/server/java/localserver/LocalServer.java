// Stands in for the directory's search server (/callback, /sys/ files), its review server, Google's
// geocoding, the store page and the URL shortener, all on one port. Data and files are read from
// stubs/server/ under the working directory (the project root).
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalServer {
	static final Charset L1 = StandardCharsets.ISO_8859_1;
	static final Path DIR = Path.of("stubs/server");
	static final int PAGE = 20;
	static final String NO_WHITE = "No white pages in this area";
	/** Value of the app's string bannerNameInFeed. */
	static final String BANNERS = "banners";
	private static LocalServer sRunning;
	private static volatile String sStoreVersion;
	private final HttpServer mServer;
	private final JSONObject mData;
	private final List<JSONObject> mListings = new ArrayList<>();

	public static synchronized LocalServer start(int port) throws Exception {
		if (sRunning == null) sRunning = new LocalServer(port);
		return sRunning;
	}

	public static void main(String[] args) throws Exception {
		start(8765);
		System.out.println("Local server on http://localhost:8765");
		Thread.currentThread().join();
	}

	/** Overrides the data file's storeVersion; null goes back to it. */
	public static void setStoreVersion(String version) {
		sStoreVersion = version;
	}

	public void stop() {
		synchronized (LocalServer.class) {
			mServer.stop(0);
			sRunning = null;
		}
	}

	private LocalServer(int port) throws Exception {
		mData = new JSONObject(Files.readString(DIR.resolve("data.json")));
		JSONArray gen = mData.getJSONArray("gen");
		for (int g = 0; g < gen.length(); g++) {
			JSONObject t = gen.getJSONObject(g), c = city(t.getString("city"));
			JSONArray names = t.getJSONArray("names");
			for (int i = 0; i < names.length(); i++) {
				JSONObject l = new JSONObject().put("city", t.getString("city")).put("kind", t.optString("kind", "business"))
						.put("n", names.getString(i)).put("h", t.getString("h")).put("listingid", t.getString("id") + (i + 1));
				if (t.has("e")) l.put("e", t.getInt("e"));
				String g3 = String.format(Locale.US, "%.4f,%.4f", c.getDouble("lat") + 0.0015 * (i % 5 - 2), c.getDouble("lng") + 0.0015 * (i / 5 - 2));
				l.put("el", new JSONArray()
						.put(new JSONObject().put("d", 3).put("t", (100 + 7 * i) + " " + t.getString("st")).put("c", c.getString("t") + " " + c.getString("zip")).put("g", g3))
						.put(new JSONObject().put("d", 8).put("t", String.format("(671) %s%03d", t.getString("ph"), i + 1)))
						.put(new JSONObject().put("d", 30).put("t", t.getString("h").toLowerCase(Locale.US))));
				mListings.add(l);
			}
		}
		JSONArray ls = mData.getJSONArray("listings");
		for (int i = 0; i < ls.length(); i++) mListings.add(i, ls.getJSONObject(i));
		mServer = HttpServer.create(new InetSocketAddress(port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (ex.getRequestMethod().equals("POST")) q.putAll(query(new String(ex.getRequestBody().readAllBytes(), L1)));
			if (path.equals("/callback")) {
				send(ex, 200, "application/json", callback(q).toString(), L1);
			} else if (path.equals("/ratings/RatingReviewFeed.aspx")) {
				JSONObject l = find(dec(q.get("name")), dec(q.get("phone"))), r = new JSONObject().put("count", 0);
				JSONArray rv = l == null ? new JSONArray() : l.optJSONArray("rv"), list = new JSONArray();
				for (int i = 0; rv != null && i < rv.length(); i++) {
					JSONArray v = rv.getJSONArray(i);
					list.put(new JSONObject().put("user", v.get(0)).put("value", v.get(1)).put("summary", v.get(2)).put("text", v.get(3)).put("date", v.get(4)));
				}
				if (list.length() > 0) r = new JSONObject().put("count", list.length()).put("avg_rating", rating(l).getDouble(0)).put("list", list);
				send(ex, 200, "application/json", r.toString(), L1);
			} else if (path.equals("/reviews.php")) {
				JSONObject l = find(dec(q.get("name")), dec(q.get("phone")));
				JSONArray rv = l == null ? null : l.optJSONArray("rv"), r = new JSONArray();
				for (int i = 0; rv != null && i < rv.length(); i++) {
					JSONArray v = rv.getJSONArray(i);
					r.put(new JSONObject().put("name", v.get(0)).put("rating", v.get(1)).put("subject", v.get(2)).put("review", v.get(3)).put("date", v.get(4)));
				}
				send(ex, 200, "application/json", r.toString(), L1);
			} else if ((path.equals("/index.php") || path.equals("/")) && q.containsKey("q")) {
				// name1:id1;name2:id2, sent raw, or form-encoded once more (no raw ':')
				String raw = q.get("q"), r = "[";
				if (raw.indexOf(':') < 0) raw = dec(raw);
				for (String pair : raw.split(";")) {
					String[] p = pair.split(":", 2);
					JSONArray a = rating(find(dec(p[0]), p.length > 1 ? dec(p[1]) : ""));
					r += (r.length() > 1 ? "," : "") + (a == null ? "null" : a.toString());
				}
				send(ex, 200, "application/json", r + "]", L1);
			} else if (path.equals("/write-review.php")) {
				JSONObject l = find(dec(q.get("name")), dec(q.get("phone"))), r = new JSONObject().put("result", new JSONArray()).put("status", "success");
				if (l == null) r = new JSONObject().put("result", new JSONArray().put("Listing not found.")).put("status", "error");
				else {
					if (!l.has("rv")) l.put("rv", new JSONArray());
					l.getJSONArray("rv").put(new JSONArray().put(dec(q.get("reviewername"))).put(Double.parseDouble(dec(q.get("rating"))))
							.put(dec(q.get("subject"))).put(dec(q.get("review"))).put(LocalDate.now().toString()));
				}
				send(ex, 200, "application/json", r.toString(), L1);
			} else if (path.equals("/ratings/WriteRatingReview.aspx")) {
				String name = dec(q.get("name")).replace("&", "&amp;").replace("<", "&lt;");
				send(ex, 200, "text/html", "<html><body><h3>Review " + name + "</h3><form action=\"/write-review.php\">"
						+ "<input type=\"hidden\" name=\"pubid\" value=\"" + dec(q.get("pubid")) + "\"><input type=\"hidden\" name=\"name\" value=\"" + name + "\">"
						+ "<input type=\"hidden\" name=\"phone\" value=\"" + dec(q.get("phone")) + "\">Name <input name=\"reviewername\"><br>E-mail <input name=\"email\"><br>"
						+ "Rating <input name=\"rating\" value=\"5\"><br>Subject <input name=\"subject\"><br><textarea name=\"review\"></textarea><br>"
						+ "<input type=\"submit\" value=\"Post\"></form></body></html>", L1);
			} else if (path.startsWith("/sys/")) {
				String f = dec(path.substring(5)).replaceFirst("^ad/\\d+/HEADINGS2/", "ad/HEADINGS2/");
				Path file = DIR.resolve("files").resolve(f);
				String ext = f.substring(f.lastIndexOf('.') + 1);
				// Images go out untyped: on a JVM, URL.getContent() (BitmapManager) turns a typed image into
				// an AWT image producer, where Android hands back the stream.
				String type = Map.of("pdf", "application/pdf", "htm", "text/html", "mp4", "video/mp4").getOrDefault(ext, "application/octet-stream");
				if (Files.isRegularFile(file)) send(ex, 200, type, Files.readAllBytes(file));
				else send(ex, 404, "text/plain", "not found", L1);
			} else if (path.equals("/maps/api/geocode/json")) {
				// Only a city in the data file is found: a latlng lookup finds the listed city
				// within 50 miles, and an address lookup finds a city whose name appears in the
				// text. The key parameter is ignored. Google's Geocoding API resolves places
				// worldwide and needs a valid API key.
				JSONObject c = q.containsKey("latlng") ? near(dec(q.get("latlng"))) : named(URLDecoder.decode(q.get("address"), StandardCharsets.UTF_8));
				JSONArray res = new JSONArray();
				// Each address component here carries only short_name, and a result has no
				// formatted_address, place_id or viewport. Google's results give both long_name
				// and short_name for every component and include those fields.
				if (c != null) res.put(new JSONObject().put("address_components", new JSONArray()
						.put(part(c.getString("t").split(",")[0], "locality")).put(part("GU", "administrative_area_level_1")).put(part("GU", "country")))
						.put("geometry", new JSONObject().put("location", new JSONObject().put("lat", c.getDouble("lat")).put("lng", c.getDouble("lng")))));
				// A request with neither latlng nor address fails here with a 500 error from
				// decoding the missing address. Google answers such a request with the status
				// INVALID_REQUEST.
				send(ex, 200, "application/json", new JSONObject().put("status", c == null ? "ZERO_RESULTS" : "OK").put("results", res).toString(), StandardCharsets.UTF_8);
			} else if (path.equals("/maps/geo")) {
				String s = URLDecoder.decode(q.get("q"), StandardCharsets.UTF_8);
				JSONObject c = s.matches("\\s*-?[\\d.Ee-]+\\s*,\\s*-?[\\d.Ee-]+\\s*") ? near(s) : named(s);
				JSONArray pm = new JSONArray();
				if (c != null) pm.put(new JSONObject().put("address", c.getString("t") + " " + c.getString("zip") + ", Guam")
						.put("Point", new JSONObject().put("coordinates", new JSONArray().put(c.getDouble("lng")).put(c.getDouble("lat")).put(0)))
						.put("AddressDetails", new JSONObject().put("Country", new JSONObject().put("CountryName", "Guam").put("CountryNameCode", "GU")
								.put("AdministrativeArea", new JSONObject().put("AdministrativeAreaName", "GU").put("Locality", new JSONObject()
										.put("LocalityName", c.getString("t").split(",")[0]).put("PostalCode", new JSONObject().put("PostalCodeNumber", c.getString("zip"))))))));
				// The reply holds only Placemark. Google's geocoder JSON at this path also carried
				// name and a Status object with a code.
				send(ex, 200, "application/json", new JSONObject().put("Placemark", pm).toString(), StandardCharsets.UTF_8);
			} else if (path.equals("/store/apps/details")) {
				String v = sStoreVersion != null ? sStoreVersion : mData.getString("storeVersion");
				send(ex, 200, "text/html", "<html><body><div class=\"hAyfc\"><div class=\"BgcNfc\">Current Version</div><span class=\"htlgb\"><div class=\"IQ1z0d\"><span class=\"htlgb\">"
						+ v + "</span></div></span></div><div class=\"hAyfc\"><div class=\"BgcNfc\">Requires Android</div><span class=\"htlgb\">4.0 and up</span></div></body></html>", L1);
			} else if (path.startsWith("/s/") && mData.getJSONObject("short").has(path.substring(3))) {
				JSONArray s = mData.getJSONObject("short").getJSONArray(path.substring(3));
				ex.getResponseHeaders().set("Location", "http://localhost:" + mServer.getAddress().getPort() + "/" + enc(s.getString(0)) + "/" + enc(s.getString(1)) + "/profile");
				send(ex, 302, "text/plain", "", L1);
			} else if (path.endsWith("/profile")) {
				send(ex, 200, "text/html", "<html><body>" + dec(path.substring(1, path.length() - 8)).replace("&", "&amp;").replace("<", "&lt;") + "</body></html>", L1);
			} else {
				send(ex, 404, "text/plain", "not found", L1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e), L1);
		}
	}

	/** Suggestions (f=what, f=W…), home banners, searches and profile lists. */
	private Object callback(Map<String, String> q) throws Exception {
		String pa = q.getOrDefault("pa", ""), k = q.getOrDefault("k", ""), f = q.getOrDefault("f", ""), kw = dec(q.get("go")).trim();
		int slash = pa.indexOf('/');
		String place = dec(slash < 0 ? pa : pa.substring(0, slash)), suffix = slash < 0 ? "" : dec(pa.substring(slash + 1));
		String kind = suffix.equalsIgnoreCase("White-Pages") ? "white" : suffix.equalsIgnoreCase("Government") ? "government" : "business";
		if (f.startsWith("W")) {
			String t = dec(f.substring(1)).trim().toLowerCase(Locale.US);
			JSONArray r = new JSONArray(), cs = mData.getJSONArray("cities");
			for (int i = 0; i < cs.length(); i++) {
				JSONObject c = cs.getJSONObject(i);
				if (c.getString("t").toLowerCase(Locale.US).startsWith(t)) r.put(new JSONObject().put("t", c.getString("t")).put("lat", c.getDouble("lat")).put("lng", c.getDouble("lng")));
			}
			return r;
		}
		if (f.equals("what")) {
			JSONObject c = named(place);
			Map<String, String> words = new LinkedHashMap<>();
			boolean any = false;
			for (JSONObject l : mListings) {
				if ((c != null && !l.getString("city").equals(c.getString("t"))) || !kind(l).equals(kind)) continue;
				any = true;
				for (String w : words(l)) if (w.toLowerCase(Locale.US).startsWith(kw.toLowerCase(Locale.US))) words.putIfAbsent(w.toLowerCase(Locale.US), w);
			}
			if (!any && kind.equals("white")) return new JSONArray().put(NO_WHITE);
			return new JSONArray(words.values().stream().sorted(String.CASE_INSENSITIVE_ORDER).limit(10).toList());
		}
		if (kw.equals("homebanners")) return new JSONObject().put(BANNERS, mData.getJSONArray("homeBanners"));
		Matcher um = Pattern.compile("lat:(-?\\d+);lon:(-?\\d+)").matcher(k), bm = Pattern.compile("box:(-?\\d+),(-?\\d+),(-?\\d+),(-?\\d+)").matcher(k);
		double[] user = um.find() ? new double[] {Integer.parseInt(um.group(1)) / 1e6, Integer.parseInt(um.group(2)) / 1e6} : null;
		boolean pr = f.equals("pr"), box = bm.find();
		JSONObject city = null;
		List<JSONObject> hits = new ArrayList<>();
		if (pr) {
			for (JSONObject l : mListings) if (l.getString("n").equalsIgnoreCase(kw)) hits.add(l);
		} else if (box) {
			double[] b = new double[4];
			for (int i = 0; i < 4; i++) b[i] = Integer.parseInt(bm.group(i + 1)) / 1e6;
			for (JSONObject l : mListings) {
				double[] p = point(l);
				if (kind(l).equals(kind) && matches(l, kw) && p[0] >= b[0] && p[0] <= b[2] && p[1] >= b[1] && p[1] <= b[3]) hits.add(l);
			}
			// a box far from the cities is outside the area; an empty one near them is an empty result
			if (hits.isEmpty() && near((b[0] + b[2]) / 2 + "," + (b[1] + b[3]) / 2) == null) return new JSONObject().put("notfound", 1);
			user = user != null ? user : new double[] {(b[0] + b[2]) / 2, (b[1] + b[3]) / 2};
		} else {
			city = place.equals("latlong") ? near(Integer.parseInt(q.get("y")) / 1e6 + "," + Integer.parseInt(q.get("x")) / 1e6) : named(place);
			if (city == null) return new JSONObject().put("notfound", 1);
			String t = city.getString("t");
			if (kind.equals("white") && mListings.stream().noneMatch(l -> l.optString("city").equals(t) && kind(l).equals("white")))
				return new JSONObject().put("lct", 0).put("nowhite", true);
			for (JSONObject l : mListings) if (l.getString("city").equals(t) && kind(l).equals(kind) && matches(l, kw)) hits.add(l);
		}
		double[] from = user != null ? user : city != null ? new double[] {city.getDouble("lat"), city.getDouble("lng")} : point(hits.get(0));
		if (k.contains("sort:d")) hits.sort(Comparator.comparingDouble(l -> miles(from, point(l))));
		else if (k.contains("sort:a")) hits.sort(Comparator.comparing(l -> l.optString("n"), String.CASE_INSENSITIVE_ORDER));
		else hits.sort(Comparator.comparingInt(l -> -l.optInt("e", 0)));
		JSONObject r = new JSONObject().put("lct", hits.size());
		int page = Integer.parseInt(q.getOrDefault("p", "0"));
		JSONArray out = new JSONArray(), banners = new JSONArray(), all = mData.getJSONArray("banners");
		for (int i = page * PAGE; i < Math.min(hits.size(), page * PAGE + PAGE); i++) {
			JSONObject l = new JSONObject(hits.get(i).toString());
			l.remove("city");
			l.remove("kind");
			l.remove("rv");
			l.getJSONArray("el").put(new JSONObject().put("d", 0));
			out.put(l.put("d", String.format(Locale.US, "%.1f", miles(from, point(l)))));
		}
		for (int i = 0; i < all.length(); i++) {
			String n = all.getJSONObject(i).getString("name");
			if (hits.stream().anyMatch(l -> l.optString("n").equalsIgnoreCase(n))) banners.put(all.getJSONObject(i));
		}
		if (banners.length() > 0 && !pr) r.put(BANNERS, banners);
		if (box) {
			// cities of the hits, the one nearest the box centre first
			List<String> cs = new ArrayList<>(hits.stream().map(l -> l.optString("city")).distinct().toList());
			cs.sort(Comparator.comparingDouble(t -> miles(from, new double[] {city(t).optDouble("lat"), city(t).optDouble("lng")})));
			r.put("city", new JSONArray(cs));
		} else if (!hits.isEmpty()) {
			double[] b = {90, 180, -90, -180};
			for (JSONObject l : hits) {
				double[] p = point(l);
				b = new double[] {Math.min(b[0], p[0]), Math.min(b[1], p[1]), Math.max(b[2], p[0]), Math.max(b[3], p[1])};
			}
			r.put("box", new JSONArray().put((int) ((b[0] - 0.005) * 1e6)).put((int) ((b[1] - 0.005) * 1e6)).put((int) ((b[2] + 0.005) * 1e6)).put((int) ((b[3] + 0.005) * 1e6)));
		}
		return r.put("l", out);
	}

	private static String kind(JSONObject l) {
		return l.optString("kind", "business");
	}

	/** Categories, keywords and name of a listing. */
	private static List<String> words(JSONObject l) throws Exception {
		List<String> w = new ArrayList<>();
		w.add(l.optString("h"));
		for (String key : new String[] {"ha", "heads"}) for (int i = 0; l.has(key) && i < l.getJSONArray(key).length(); i++) w.add(l.getJSONArray(key).getString(i));
		JSONArray el = l.getJSONArray("el");
		for (int i = 0; i < el.length(); i++) if (el.getJSONObject(i).getInt("d") == 30) w.add(el.getJSONObject(i).getString("t"));
		w.add(l.getString("n"));
		w.replaceAll(s -> s.replace("&nbsp;", " "));
		return w;
	}

	private static boolean matches(JSONObject l, String kw) throws Exception {
		for (String w : words(l)) if (w.toLowerCase(Locale.US).contains(kw.toLowerCase(Locale.US))) return true;
		return false;
	}

	/** First coordinates of the listing's elements. */
	private static double[] point(JSONObject l) {
		JSONArray el = l.optJSONArray("el");
		for (int i = 0; i < el.length(); i++) {
			String g = el.optJSONObject(i).optString("g");
			if (!g.isEmpty()) {
				String[] p = g.trim().split("[ ,]+");
				return new double[] {Double.parseDouble(p[0]), Double.parseDouble(p[1])};
			}
		}
		return new double[] {0, 0};
	}

	private static double miles(double[] a, double[] b) {
		double la = Math.toRadians(b[0] - a[0]), lo = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(la / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(lo / 2), 2);
		return 3958.8 * 2 * Math.asin(Math.sqrt(h));
	}

	private JSONObject city(String title) {
		JSONArray cs = mData.optJSONArray("cities");
		for (int i = 0; i < cs.length(); i++) if (cs.optJSONObject(i).optString("t").equals(title)) return cs.optJSONObject(i);
		return null;
	}

	/** The city named in the text: "Hagatna, GU", "Hagatna,GU" or any text holding "hagatna". */
	private JSONObject named(String text) {
		String s = text;
		while (s.contains("%")) s = dec(s);
		JSONArray cs = mData.optJSONArray("cities");
		for (int i = 0; i < cs.length(); i++) if (s.toLowerCase(Locale.US).contains(cs.optJSONObject(i).optString("t").split(",")[0].toLowerCase(Locale.US))) return cs.optJSONObject(i);
		return null;
	}

	/** The city nearest to "lat,lng", if within 50 miles. */
	private JSONObject near(String latLng) {
		String[] p = latLng.split(",");
		double[] at = {Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
		JSONObject best = null;
		JSONArray cs = mData.optJSONArray("cities");
		for (int i = 0; i < cs.length(); i++) {
			JSONObject c = cs.optJSONObject(i);
			double d = miles(at, new double[] {c.optDouble("lat"), c.optDouble("lng")});
			if (d < 50 && (best == null || d < miles(at, new double[] {best.optDouble("lat"), best.optDouble("lng")}))) best = c;
		}
		return best;
	}

	private static JSONObject part(String name, String type) throws Exception {
		return new JSONObject().put("short_name", name).put("types", new JSONArray().put(type).put("political"));
	}

	/** The listing with this id (listing id, its MD5, or phone digits), else the one with this name. */
	private JSONObject find(String name, String id) throws Exception {
		String a = id.replaceAll("[^A-Za-z0-9]", "");
		for (JSONObject l : mListings) {
			String lid = l.optString("listingid"), ph = "";
			JSONArray el = l.getJSONArray("el");
			for (int i = 0; i < el.length() && ph.isEmpty(); i++) if (el.getJSONObject(i).getInt("d") == 8) ph = el.getJSONObject(i).getString("t").split("[,;]")[0].replaceAll(".*:", "").replaceAll("\\D", "");
			if (!a.isEmpty() && (a.equalsIgnoreCase(lid) || a.equals(md5(lid)) || a.equals(ph))) return l;
		}
		for (JSONObject l : mListings) if (l.getString("n").replaceAll("[^A-Za-z0-9]", "").equalsIgnoreCase(name.replaceAll("[^A-Za-z0-9]", ""))) return l;
		return null;
	}

	/** [average, count] of a listing's reviews, null without any. */
	private static JSONArray rating(JSONObject l) throws Exception {
		JSONArray rv = l == null ? null : l.optJSONArray("rv");
		if (rv == null || rv.length() == 0) return null;
		double sum = 0;
		for (int i = 0; i < rv.length(); i++) sum += rv.getJSONArray(i).getDouble(1);
		return new JSONArray().put(Math.round(sum * 10 / rv.length()) / 10.0).put(rv.length());
	}

	static String md5(String s) throws Exception {
		String h = "";
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) h += String.format("%02x", b);
		return h;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null) for (String p : raw.split("&")) {
			int i = p.indexOf('=');
			if (i > 0) m.put(p.substring(0, i), p.substring(i + 1));
		}
		return m;
	}

	private static String dec(String s) {
		return s == null ? "" : URLDecoder.decode(s, L1);
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, L1).replace("+", "%20");
	}

	private static void send(HttpExchange ex, int code, String type, String body, Charset cs) throws IOException {
		send(ex, code, type + "; charset=" + cs.name(), body.getBytes(cs));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}

// Stand-in for the app's backend, which can't be had here: the answers of the stub backend,
// one per path the app calls, built from and stored into the Store.
package com.dratevo.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Answers "app/android/..." paths with a list or map for Json, or null for an unknown path.
 * Parameters arrive decoded; a missing one counts as "". List answers are paged with page
 * (1-based, 0 counts as 1) and limit (default 10).
 */
final class Endpoints {
	/** Spec keys per type folder, as the app's <X>DatabaseUtil parsers read them. */
	static final Map<String, List<String>> SPECS = Map.of(
			"auto", List.of("displacement_cc", "transmission_type", "fuelefficiency_overall_kmpl", "no_of_gears", "auto_type"),
			"bike", List.of("displacement_cc", "transmission_type", "fuelefficiency_overall_kmpl", "no_of_gears", "bike_type"),
			"bus", List.of("displacement_cc", "fuel_type", "no_of_gears", "bus_type"),
			"car", List.of("displacement_cc", "transmission_type", "mileage_certified", "drivetrain", "car_type", "fuel_type"),
			"cycle", List.of("for", "speed", "bb_set", "gears", "cycle_type"),
			"tractor", List.of("horse_power_category", "transmission_type", "fuel_tank", "no_of_gears"),
			"truck", List.of("displacement_cc", "truck_transmission_type", "fuel_type", "no_of_gears", "truck_type"));
	/** Type folder per vt code (the index); code 0 means all types. */
	private static final List<String> VT = List.of("", "auto", "bus", "bike", "car", "cycle", "tractor", "truck");
	private static final List<String> VT_NAMES = List.of("All", "Auto", "Bus", "Bike", "Car", "Cycle", "Tractor", "Truck");
	private static final List<String> USED = List.of("kms_driven", "registered_at", "no_of_owner", "color",
			"registration_year", "tax_status", "expected_price", "negotiable_price", "insurance_available", "description");
	private static final List<String> USED_CYCLE = List.of("no_of_owner", "color", "purchase_year", "expected_price",
			"negotiable_price", "description");
	private static final List<String> TAIL = List.of("no_of_visit", "rating1", "rating2", "rating3", "rating4", "rating5");
	private static final List<String> BRAND = withTail("brand_id", "brand", "image_name");
	private static final List<String> DEALER = List.of("brand", "contact_person_name", "address", "city", "district",
			"state", "pincode", "website", "email1", "email2", "phone1", "phone2", "mobile", "fax");
	private static final List<String> NEWS = List.of("news_id", "vehicle_type_id", "vehicle_type", "title",
			"reported_by", "reported_date", "summary", "news", "gallery_image");
	private static final List<String> INQUIRY = withTail("buyer_inquiry_id", "used_vehicle_id", "name", "message",
			"email", "mobile");
	private static final List<String> WELCOME = List.of("settings_id", "show_welcome_screen", "welcome_title",
			"welcome_image", "welcome_message");
	private static final List<String> USER = List.of("user_id", "name", "email", "mobile", "user_type");
	/** Keys the app reads with getInt or getLong; all other keys are sent as strings. */
	private static final Set<String> NUMBERS = Set.of("city_id", "negotiable_price", "insurance_available",
			"no_of_visit", "rating1", "rating2", "rating3", "rating4", "rating5", "settings_id", "show_welcome_screen");

	private final Store store;

	Endpoints(Store store) {
		this.store = store;
	}

	Object answer(String path, Map<String, String> p) {
		if (!path.startsWith("app/android/")) return null;
		String[] seg = path.substring("app/android/".length()).split("/");
		if (seg.length == 1) return shared(seg[0], p);
		if (seg.length == 2 && SPECS.containsKey(seg[0])) return typed(seg[0], seg[1], p);
		return null;
	}

	private Object shared(String name, Map<String, String> p) {
		switch (name) {
			case "listnews.php": return page(news("news", p), p);
			case "listpressrelease.php": return page(news("press", p), p);
			case "listupcoming.php": return page(news("upcoming", p), p);
			case "listallusedinquiry.php":
				return page(rows(descending(filter(store.all("inquiry"), i -> i.get("used_vehicle_id").equals(p.get("id"))),
						"buyer_inquiry_id"), INQUIRY), p);
			case "welcomemessage.php": return page(rows(store.all("welcome"), WELCOME), p);
			case "login.php": return login(p);
			case "register.php": return register(p);
			case "contact_process.php": return save("contact", "contact_id", p);
			case "emicalculator_process.php": return save("emi", "emi_id", p);
			case "buyer_inquiry_process.php": return buyerInquiry(p);
			case "gcm_server.php":
				store.put("gcm", "regId", record("regId", p.get("regId"), "andId", p.get("andId"), "appVer", p.get("appVer")));
				return ok();
			default: return null;
		}
	}

	private Object typed(String t, String name, Map<String, String> p) {
		String id = p.get("id"), bid = p.get("bid");
		List<Map<String, String>> onSale = variants(t, false);
		switch (name) {
			case "listall.php": return page(newRows(t, filter(onSale, v -> matches(v.get("brand_id"), bid))), p);
			case "listlatest.php":
				return page(newRows(t, descending(filter(onSale, v -> "1".equals(v.get("latest"))), "variant_id")), p);
			case "listpopular.php":
				return page(newRows(t, descending(filter(onSale, v -> "1".equals(v.get("popular"))), "no_of_visit")), p);
			case "listsingle.php": return page(newRows(t, filter(variants(t, true), v -> v.get("variant_id").equals(id))), p);
			case "listvariants.php": return page(newRows(t, sameModel(t, id, true)), p);
			case "listothervariants.php": return page(newRows(t, sameModel(t, id, false)), p);
			case "listfilterednew.php":
				return page(newRows(t, filter(onSale, v -> has(brandName(t, v), p.get("b")) && has(v.get("model"), p.get("m"))
						&& has(v.get("colors"), p.get("c")) && within(v.get("showroom_price"), p.get("mnp"), p.get("mxp"))
						&& photo(v, p.get("pa")))), p);
			case "listallused.php":
				return page(usedRows(t, filter(used(t), u -> matches(brandOf(t, u), bid))), p);
			case "listmyused.php":
				return page(usedRows(t, filter(used(t), u -> num(id) > 0 && u.get("user_id").equals(id))), p);
			case "listfilteredused.php": return page(usedRows(t, filter(used(t), u -> usedSearch(t, u, p))), p);
			case "listallbrands.php": return page(rows(brands(t), BRAND), p);
			case "listpopularbrands.php": return page(rows(filter(brands(t), b -> "1".equals(b.get("popular"))), BRAND), p);
			case "listalldealers.php": return page(dealers(t, "dealer", bid, "dealer_id", "dealer"), p);
			case "listallservicecentres.php":
				return page(dealers(t, "centre", bid, "service_centre_id", "service_centre", "dealer"), p);
			case "searchallbrands.php":
				return page(rows(filter(brands(t), b -> has(b.get("brand"), p.get("kw"))), List.of("brand", "brand_id")), p);
			case "searchallmodels.php": return page(models(t, p.get("kw"), p.get("kw1")), p);
			case "searchallvariants.php":
				return page(suggestions(t, filter(onSale, v -> has(brandName(t, v) + " " + v.get("model") + " "
						+ v.get("variant"), p.get("kw"))), true), p);
			case "sell_process.php": return sell(t, p);
			default: return null;
		}
	}

	// ---- vehicle rows

	/** Variants of type t, upcoming ones only when asked for. */
	private List<Map<String, String>> variants(String t, boolean upcomingToo) {
		return filter(store.all("variant"), v -> v.get("type").equals(t) && (upcomingToo || !"1".equals(v.get("upcoming"))));
	}

	private Map<String, String> variant(String t, String id) {
		return variants(t, true).stream().filter(v -> v.get("variant_id").equals(id)).findFirst().orElse(null);
	}

	/** The variants on sale of the model of variant id, with or without that variant. */
	private List<Map<String, String>> sameModel(String t, String id, boolean withIt) {
		Map<String, String> v = variant(t, id);
		if (v == null) return List.of();
		return filter(variants(t, false), o -> o.get("model_id").equals(v.get("model_id"))
				&& (withIt || !o.get("variant_id").equals(id)));
	}

	/** Used listings of type t, the newest first. */
	private List<Map<String, String>> used(String t) {
		return descending(filter(store.all("used"), u -> u.get("type").equals(t)), "used_id");
	}

	private List<Map<String, String>> brands(String t) {
		return filter(store.all("brand"), b -> b.get("type").equals(t));
	}

	private String brandName(String t, Map<String, String> v) {
		return brands(t).stream().filter(b -> b.get("brand_id").equals(v.get("brand_id")))
				.map(b -> b.get("brand")).findFirst().orElse("");
	}

	private String brandOf(String t, Map<String, String> used) {
		Map<String, String> v = variant(t, used.get("variant_id"));
		return v == null ? "" : v.get("brand_id");
	}

	/** The keys both new and used rows start with. */
	private Map<String, Object> vehicle(String t, Map<String, String> v) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put(t + "_brand", brandName(t, v));
		r.put(t + "_model", v.get("model"));
		r.put(t + "_detail_id", v.get("variant_id"));
		r.put(t + "_variant", v.get("variant"));
		put(r, v, SPECS.get(t));
		put(r, v, List.of("gallery_image", "city_id", "city"));
		return r;
	}

	private Map<String, Object> newRow(String t, Map<String, String> v) {
		Map<String, Object> r = vehicle(t, v);
		put(r, v, t.equals("car") ? List.of("showroom_price", "on_road_price") : List.of("showroom_price"));
		put(r, v, TAIL);
		return r;
	}

	private List<Map<String, Object>> newRows(String t, List<Map<String, String>> vs) {
		return vs.stream().map(v -> newRow(t, v)).collect(Collectors.toList());
	}

	/** Used rows: the variant's keys, with the listing's photo and city and the used keys. */
	private List<Map<String, Object>> usedRows(String t, List<Map<String, String>> list) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, String> u : list) {
			Map<String, String> v = variant(t, u.get("variant_id"));
			if (v == null) continue;
			Map<String, Object> r = vehicle(t, v);
			put(r, u, List.of("gallery_image", "city_id", "city"));
			r.put("used_" + t + "_id", u.get("used_id"));
			put(r, u, t.equals("cycle") ? USED_CYCLE : USED);
			put(r, u, TAIL);
			out.add(r);
		}
		return out;
	}

	/** The used search of car and bike: blank filters match all, ranges are numeric. */
	private boolean usedSearch(String t, Map<String, String> u, Map<String, String> p) {
		Map<String, String> v = variant(t, u.get("variant_id"));
		// The price slider's top value reads "and above" (UsedSearchFragment), so it sets no cap.
		String maxPrice = "1000000".equals(p.get("mxep")) ? "" : p.get("mxep");
		return v != null && has(brandName(t, v), p.get("b")) && has(v.get("model"), p.get("m"))
				&& has(u.get("city"), p.get("l")) && within(u.get("kms_driven"), p.get("mnkms"), p.get("mxkms"))
				&& (blank(p.get("noo")) || num(u.get("no_of_owner")) == num(p.get("noo")))
				&& has(u.get("registration_year"), p.get("ry")) && has(u.get("color"), p.get("c"))
				&& within(u.get("expected_price"), p.get("mnep"), maxPrice)
				&& (!"1".equals(p.get("i")) || "1".equals(u.get("insurance_available"))) && photo(u, p.get("pa"));
	}

	// ---- other lists

	/** News, press releases or upcoming vehicles for vt (0: all types), or the one with id. */
	private List<Map<String, Object>> news(String kind, Map<String, String> p) {
		long vt = num(p.get("vt"));
		String id = p.get("id");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, String> n : descending(store.all(kind), "news_id")) {
			int type = (int) num(n.get("vehicle_type_id"));
			if ((vt != 0 && type != vt) || (!blank(id) && !id.equals("0") && !id.equals(n.get("news_id")))) continue;
			Map<String, String> rec = Store.copy(n);
			rec.put("vehicle_type", type < VT_NAMES.size() ? VT_NAMES.get(type) : "");
			Map<String, Object> r = new LinkedHashMap<>();
			// An upcoming item is also a vehicle row: <X>UpcomingListFragment reads it as one.
			Map<String, String> v = type > 0 && type < VT.size() ? variant(VT.get(type), n.get("variant_id")) : null;
			if (v != null) {
				r.putAll(newRow(VT.get(type), v));
				if (blank(rec.get("gallery_image"))) rec.put("gallery_image", v.get("gallery_image"));
			}
			put(r, rec, NEWS);
			put(r, rec, TAIL);
			out.add(r);
		}
		return out;
	}

	/** Dealers or service centres of type t for brand bid, named by the brand. */
	private List<Map<String, Object>> dealers(String t, String kind, String bid, String... head) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, String> d : filter(store.all(kind), d -> d.get("type").equals(t) && matches(d.get("brand_id"), bid))) {
			Map<String, String> rec = Store.copy(d);
			rec.put("brand", brandName(t, d));
			Map<String, Object> r = new LinkedHashMap<>();
			put(r, rec, List.of(head));
			put(r, rec, DEALER);
			put(r, rec, TAIL);
			out.add(r);
		}
		return out;
	}

	/** Model suggestions: models containing kw, of a brand whose name contains (or id is) kw1. */
	private List<Map<String, Object>> models(String t, String kw, String kw1) {
		Map<String, Map<String, String>> byModel = new LinkedHashMap<>();
		for (Map<String, String> v : variants(t, false)) {
			String brand = brandName(t, v);
			if (has(v.get("model"), kw) && (blank(kw1) || has(brand, kw1) || kw1.equals(v.get("brand_id")))) {
				byModel.putIfAbsent(v.get("model_id"), v);
			}
		}
		return suggestions(t, new ArrayList<>(byModel.values()), false);
	}

	private List<Map<String, Object>> suggestions(String t, List<Map<String, String>> vs, boolean withVariant) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, String> v : vs) {
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("brand", brandName(t, v));
			put(r, v, withVariant ? List.of("brand_id", "model", "model_id", "variant", "variant_id")
					: List.of("brand_id", "model", "model_id"));
			out.add(r);
		}
		return out;
	}

	// ---- forms

	private Object login(Map<String, String> p) {
		String id = p.get("login_id").strip(), password = p.get("password");
		if (id.isEmpty() || password.isEmpty()) return fail("Please enter your email or mobile and your password.");
		for (Map<String, String> u : store.all("user")) {
			if ((u.get("email").equalsIgnoreCase(id) || u.get("mobile").equals(id)) && u.get("password").equals(password)) {
				Map<String, Object> r = new LinkedHashMap<>();
				r.put("success", "1");
				put(r, u, USER);
				return r;
			}
		}
		return fail("Invalid email / mobile or password.");
	}

	private Object register(Map<String, String> p) {
		String name = p.get("name").strip(), email = p.get("email").strip(), mobile = p.get("mobile").strip();
		// As the app's form: name and password, and an email or a mobile number (or both).
		if (name.isEmpty() || (email.isEmpty() && mobile.isEmpty()) || p.get("password").isEmpty()) {
			return fail("Please fill in name, email or mobile, and password.");
		}
		for (Map<String, String> u : store.all("user")) {
			if (!email.isEmpty() && u.get("email").equalsIgnoreCase(email)) return fail("This email is already registered.");
			if (!mobile.isEmpty() && u.get("mobile").equals(mobile)) return fail("This mobile number is already registered.");
		}
		store.add("user", record("user_id", store.nextId("user", "user_id"), "name", name, "email", email,
				"mobile", mobile, "password", p.get("password"), "user_type", "1"));
		return ok();
	}

	/** Stores every posted field under a new id. */
	private Object save(String kind, String idCol, Map<String, String> p) {
		Map<String, String> rec = record(idCol, store.nextId(kind, idCol));
		rec.putAll(p);
		store.add(kind, rec);
		return ok();
	}

	/** Stores the inquiry against the listing; answers the seller's mobile. */
	private Object buyerInquiry(Map<String, String> p) {
		String usedId = p.get("vehicle_id");
		store.add("inquiry", record("buyer_inquiry_id", store.nextId("inquiry", "buyer_inquiry_id"),
				"used_vehicle_id", usedId, "used_for", p.get("used_for"), "vehicle_name", p.get("vehicle_name"),
				"name", p.get("name"), "email", p.get("email"), "mobile", p.get("phone"), "message", p.get("message")));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, String> u : filter(store.all("used"), u -> u.get("used_id").equals(usedId))) {
			for (Map<String, String> seller : filter(store.all("user"), s -> s.get("user_id").equals(u.get("user_id")))) {
				out.add(Map.of("mobile1", seller.get("mobile")));
			}
		}
		return out;
	}

	/** Stores a used listing of the chosen variant, with its Base64 photos saved by name. */
	private Object sell(String t, Map<String, String> p) {
		if (variant(t, p.get("variant_id")) == null) return fail("Please choose a vehicle from the suggestions.");
		String id = store.nextId("used", "used_id");
		Map<String, String> u = record("type", t, "used_id", id, "variant_id", p.get("variant_id"),
				"user_id", blank(p.get("user_id")) ? "0" : p.get("user_id"), "city_id", "0", "city", p.get("location"),
				"no_of_owner", p.get("no_of_owners"), "color", p.get("color"), "expected_price", p.get("expected_price"),
				"negotiable_price", p.get("negotiable"), "description", p.get("description"));
		if (t.equals("cycle")) {
			u.put("purchase_year", p.get("purchase_year"));
		} else {
			u.putAll(record("kms_driven", p.get("kms_driven"), "registered_at", p.get("registered_at"),
					"registration_year", p.get("registration_year"), "tax_status", p.get("tax_status"),
					"insurance_available", p.get("insurance")));
		}
		List<String> names = new ArrayList<>();
		for (int i = 1; i <= 5; i++) {
			String data = p.get("image_name" + i), name = p.get("image_name" + i + "_name");
			if (blank(data)) continue;
			if (blank(name) || name.contains("/")) name = "used" + id + "_" + i + ".jpg";
			store.putPhoto(name, Base64.getMimeDecoder().decode(data.replace('-', '+').replace('_', '/')));
			names.add(name);
		}
		u.put("gallery_image", names.isEmpty() ? "" : names.get(0));
		u.put("images", String.join(",", names));
		store.add("used", u);
		Map<String, Object> r = ok();
		r.put("used_id", id);
		return r;
	}

	// ---- helpers

	private static Map<String, Object> ok() {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("success", "1");
		return r;
	}

	private static Map<String, Object> fail(String message) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("success", "0");
		r.put("err_msg", message);
		return r;
	}

	/** A record from alternating column names and values (null values become ""). */
	private static Map<String, String> record(String... kv) {
		Map<String, String> r = Store.record();
		for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return r;
	}

	/** Copies keys from rec into row, NUMBERS keys as numbers. */
	private static void put(Map<String, Object> row, Map<String, String> rec, List<String> keys) {
		for (String k : keys) row.put(k, NUMBERS.contains(k) ? (Object) num(rec.get(k)) : rec.get(k));
	}

	private static List<Map<String, Object>> rows(List<Map<String, String>> recs, List<String> keys) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, String> rec : recs) {
			Map<String, Object> r = new LinkedHashMap<>();
			put(r, rec, keys);
			out.add(r);
		}
		return out;
	}

	private static List<String> withTail(String... keys) {
		List<String> all = new ArrayList<>(List.of(keys));
		all.addAll(TAIL);
		return all;
	}

	private static List<?> page(List<?> rows, Map<String, String> p) {
		long limit = num(p.get("limit")) > 0 ? num(p.get("limit")) : 10;
		long from = (Math.max(1, num(p.get("page"))) - 1) * limit;
		return from >= rows.size() ? List.of() : rows.subList((int) from, (int) Math.min(rows.size(), from + limit));
	}

	private static <T> List<T> filter(List<T> list, Predicate<T> keep) {
		return list.stream().filter(keep).collect(Collectors.toList());
	}

	/** Sorts list by the number in column col, the largest first. */
	private static List<Map<String, String>> descending(List<Map<String, String>> list, String col) {
		list.sort(Comparator.comparingLong((Map<String, String> r) -> num(r.get(col))).reversed());
		return list;
	}

	private static boolean blank(String s) {
		return s == null || s.isBlank();
	}

	/** A blank filter matches anything. */
	private static boolean matches(String value, String filter) {
		return blank(filter) || filter.equals(value);
	}

	/** Case-insensitive: hay contains every word of needle; a blank needle matches anything. */
	private static boolean has(String hay, String needle) {
		if (blank(needle)) return true;
		String h = hay == null ? "" : hay.toLowerCase(Locale.ROOT);
		return Arrays.stream(needle.toLowerCase(Locale.ROOT).split("\\s+")).allMatch(h::contains);
	}

	/** Numeric range test; a blank bound is open. */
	private static boolean within(String value, String min, String max) {
		return (blank(min) || num(value) >= num(min)) && (blank(max) || num(value) <= num(max));
	}

	private static boolean photo(Map<String, String> rec, String photoWanted) {
		return !"1".equals(photoWanted) || !blank(rec.get("gallery_image"));
	}

	/** The digits of s as a number ("5,50,000" is 550000); 0 when there are none. */
	static long num(String s) {
		String d = s == null ? "" : s.replaceAll("[^0-9]", "");
		try {
			return d.isEmpty() ? 0 : Long.parseLong(d);
		} catch (NumberFormatException e) {
			return Long.MAX_VALUE;
		}
	}
}

// Stand-in for the app's backend, which can't be had here: the in-memory store of the stub
// backend, seeded from a plain text data file (see StubBackend).
package com.dratevo.stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records by kind ("user", "brand", "variant", "used", ...), each a map of column to value
 * (record()), in file order, plus the photos posted with sold listings. All methods are
 * synchronized; lists handed out are copies and stored maps are never changed after they are
 * added.
 */
final class Store {
	private final Map<String, List<Map<String, String>>> kinds = new HashMap<>();
	private final Map<String, byte[]> photos = new HashMap<>();

	/**
	 * Reads a data file. A line "@kind col|col|..." starts a section; each following line
	 * "value|value|..." is a record of that kind with those columns (missing trailing values
	 * are ""). Cells are trimmed; blank lines and lines starting with # are skipped.
	 */
	static Store read(Path file) throws IOException {
		Store store = new Store();
		String kind = null;
		String[] cols = null;
		int n = 0;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			n++;
			String t = line.strip();
			if (t.isEmpty() || t.startsWith("#")) continue;
			if (t.startsWith("@")) {
				String[] head = t.substring(1).split("\\s+", 2);
				kind = head[0];
				cols = cells(head.length > 1 ? head[1] : "");
				continue;
			}
			String[] vals = cells(t);
			if (cols == null || vals.length > cols.length) {
				throw new IOException(file + ":" + n + ": record does not fit its @kind header");
			}
			Map<String, String> rec = record();
			for (int i = 0; i < cols.length; i++) rec.put(cols[i], i < vals.length ? vals[i] : "");
			store.add(kind, rec);
		}
		return store;
	}

	/** An empty record: a map that answers "" for a column it lacks. */
	static Map<String, String> record() {
		return new LinkedHashMap<>() {
			@Override
			public String get(Object column) {
				String v = super.get(column);
				return v == null ? "" : v;
			}
		};
	}

	private static String[] cells(String line) {
		String[] c = line.split("\\|", -1);
		for (int i = 0; i < c.length; i++) c[i] = c[i].strip();
		return c;
	}

	synchronized List<Map<String, String>> all(String kind) {
		return new ArrayList<>(kinds.getOrDefault(kind, List.of()));
	}

	/** Adds a copy of rec (as a record()). */
	synchronized void add(String kind, Map<String, String> rec) {
		kinds.computeIfAbsent(kind, k -> new ArrayList<>()).add(copy(rec));
	}

	static Map<String, String> copy(Map<String, String> rec) {
		Map<String, String> r = record();
		r.putAll(rec);
		return r;
	}

	/** Replaces the first record of kind whose key column equals rec's, or adds rec. */
	synchronized void put(String kind, String key, Map<String, String> rec) {
		List<Map<String, String>> list = kinds.computeIfAbsent(kind, k -> new ArrayList<>());
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).get(key).equals(rec.get(key))) {
				list.set(i, copy(rec));
				return;
			}
		}
		list.add(copy(rec));
	}

	/** One more than the largest number in column idCol of kind (1 for none), as text. */
	synchronized String nextId(String kind, String idCol) {
		long max = 0;
		for (Map<String, String> r : kinds.getOrDefault(kind, List.of())) {
			max = Math.max(max, Endpoints.num(r.get(idCol)));
		}
		return Long.toString(max + 1);
	}

	synchronized void putPhoto(String name, byte[] data) {
		photos.put(name, data);
	}

	synchronized byte[] photo(String name) {
		return photos.get(name);
	}
}

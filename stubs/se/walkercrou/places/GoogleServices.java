// Stand-in for the maker's Google Places helper (se.walkercrou.places.GoogleServices), missing from
// google-places-api-java 2.1.7. It asks no web service: places come from the cities file /files/villes_france.csv
// (columns: 4 name, 5 real name, 8 zip codes joined by '-', 19 longitude, 20 latitude).
package se.walkercrou.places;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoogleServices extends GooglePlaces {

	static final class City {
		final String id, key, name;
		final String[] zips;
		final double lat, lon;

		City(String id, String key, String name, String[] zips, double lat, double lon) {
			this.id = id;
			this.key = key;
			this.name = name;
			this.zips = zips;
			this.lat = lat;
			this.lon = lon;
		}
	}

	private static final Pattern ZIP = Pattern.compile("\\b(\\d{5})\\b");
	private static final Pattern NUMBER = Pattern.compile("^(\\d+\\s*(?:bis|ter)?)\\b\\s*(.*)$", Pattern.CASE_INSENSITIVE);
	private static List<City> cities;

	public GoogleServices() {
		super("local");
	}

	static synchronized List<City> cities() {
		if (cities == null) {
			List<City> list = new ArrayList<>();
			try (InputStream in = GoogleServices.class.getResourceAsStream("/files/villes_france.csv")) {
				if (in != null) {
					BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
					for (String line; (line = r.readLine()) != null; ) {
						String[] c = line.replace("\"", "").split(",");
						if (c.length > 20) {
							try {
								list.add(new City(c[0], normalize(c[4]), c[5].isEmpty() ? c[4] : c[5], c[8].split("-"),
										Double.parseDouble(c[20]), Double.parseDouble(c[19])));
							} catch (NumberFormatException ignored) {
								// header or incomplete row
							}
						}
					}
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			cities = Collections.unmodifiableList(list);
		}
		return cities;
	}

	static String normalize(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase()
				.replaceAll("[^a-z0-9]+", " ").trim();
	}

	/** Cities named in the text: by a zip code, else by a whole name, else by a name starting with the last word. */
	static List<City> find(String text, int max) {
		String norm = " " + normalize(text) + " ";
		List<City> found = new ArrayList<>();
		Matcher m = ZIP.matcher(text);
		String zip = m.find() ? m.group(1) : null;
		for (City c : cities()) {
			if (found.size() >= max) {
				break;
			}
			boolean zipOk = zip != null && java.util.Arrays.asList(c.zips).contains(zip);
			if (zipOk || (zip == null && !c.key.isEmpty() && norm.contains(" " + c.key + " "))) {
				found.add(c);
			}
		}
		if (found.isEmpty() && zip == null) {
			String[] words = norm.trim().split(" ");
			String last = words[words.length - 1];
			for (City c : cities()) {
				if (found.size() >= max) {
					break;
				}
				if (last.length() >= 3 && c.key.startsWith(last)) {
					found.add(c);
				}
			}
		}
		return found;
	}

	@Override
	public List<Prediction> getPlacePredictions(String input, Param... extraParams) {
		String text = input.replaceFirst("^\\s*France\\s*,\\s*", "");
		List<Prediction> predictions = new ArrayList<>();
		for (City c : find(text, 10)) {
			Place place = place(c, text);
			Prediction p = new Prediction().setClient(this).setPlaceId(c.id + "|" + text).setDescription(place.getAddress());
			predictions.add(p);
		}
		return predictions;
	}

	@Override
	public Place getPlaceById(String placeId, Param... extraParams) {
		String[] parts = placeId.split("\\|", 2);
		for (City c : cities()) {
			if (c.id.equals(parts[0])) {
				return place(c, parts.length > 1 ? parts[1] : "");
			}
		}
		return null;
	}

	/** The typed text less the city and zip code gives the street number and the route. */
	private static Place place(City c, String text) {
		Matcher zm = ZIP.matcher(text);
		String zip = zm.find() ? zm.group(1) : c.zips[0];
		String rest = text.replace(zip, " ");
		String normRest = normalize(rest);
		if (normRest.endsWith(c.key)) {
			String[] words = c.key.split(" ");
			String[] typed = rest.trim().split("[\\s,'-]+");
			int keep = Math.max(0, typed.length - words.length);
			rest = String.join(" ", java.util.Arrays.copyOf(typed, keep));
		} else if (!normRest.contains(" ") && c.key.startsWith(normRest)) {
			rest = "";
		}
		rest = rest.replaceAll("[,\\s]+$", "").trim();
		Matcher nm = NUMBER.matcher(rest);
		String street = nm.matches() ? nm.group(1).trim() : "";
		String route = nm.matches() ? nm.group(2).trim() : rest;
		return new Place(c.id, street, route, zip, c.name, c.lat, c.lon);
	}
}

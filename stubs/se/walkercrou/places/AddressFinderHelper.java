// Stand-in for the maker's geocoding helper (se.walkercrou.places.AddressFinderHelper), missing from
// google-places-api-java 2.1.7: the restaurant address is located through the local cities file, not the web.
package se.walkercrou.places;

import com.google.maps.model.LatLng;
import com.telvozo.pos.forms.AppLocal;

import java.util.List;

public class AddressFinderHelper {

	/** Returns the position of the city of the address (null if none is known) and keeps it in AppLocal.lat/lon. */
	public static LatLng localizationAddressResto(String address) {
		List<GoogleServices.City> found = GoogleServices.find(address, 1);
		if (found.isEmpty()) {
			return null;
		}
		LatLng latLng = new LatLng(found.get(0).lat, found.get(0).lon);
		AppLocal.lat = String.valueOf(latLng.lat);
		AppLocal.lon = String.valueOf(latLng.lng);
		return latLng;
	}
}

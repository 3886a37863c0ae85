// Stand-in for se.walkercrou.places.Place of google-places-api-java 2.1.7: the program builds it with new Place()
// (the jar's constructor is protected) and reads getZipCode/getStreet/getRoute, which the jar lacks, so this
// same-named class shadows the jar's one. Filled by GoogleServices from the local cities file.
package se.walkercrou.places;

public class Place {

	private String placeId;
	private String name;
	private String address;
	private String vicinity;
	private String zipCode = "";
	private String street = "";
	private String route = "";
	private double latitude = -1;
	private double longitude = -1;

	public Place() {
	}

	Place(String placeId, String street, String route, String zipCode, String vicinity, double latitude, double longitude) {
		this.placeId = placeId;
		this.street = street;
		this.route = route;
		this.zipCode = zipCode;
		this.vicinity = vicinity;
		this.latitude = latitude;
		this.longitude = longitude;
		String line = (street + " " + route).trim();
		this.name = vicinity;
		this.address = (line.isEmpty() ? "" : line + ", ") + zipCode + " " + vicinity;
	}

	public String getPlaceId() {
		return placeId;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getVicinity() {
		return vicinity;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getStreet() {
		return street;
	}

	public String getRoute() {
		return route;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public String toString() {
		return address == null ? "" : address;
	}
}

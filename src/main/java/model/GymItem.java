/*
 * A gym record with two constructors. The three-argument one sets only id, name and image URL; it
 * leaves the coach, type, location fields null and distance at 0f. The ten-argument one sets every
 * field. Only distance can change after construction, through setDistance. getGymId and getGymName
 * return the same fields as getId and getName.
 */
package model;

/*
one gym: its id, name and image, and for the all-gyms list also its coach, type, state, city, coordinates and
distance from the device in metres (-1 until a location fix arrives)
 */
public class GymItem {
    private String id;
    private String coachId;
    private String name;
    private String type;
    private String state;
    private String city;
    /**
     * Latitude and longitude are kept as the strings received; nothing here parses them into
     * numbers.
     */
    private String latitude;
    private String longitude;
    private String imageUrl;
    /**
     * The three-argument constructor leaves this at 0f. Any other value must come through the
     * ten-argument constructor or setDistance.
     */
    private float distance;

    public GymItem(String id, String name, String imageUrl) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    /**
     * All ten values are positional, and eight of them are Strings, so swapping two String
     * arguments still compiles.
     */
    public GymItem(String id, String coachId, String name, String type, String state, String city,
                   String latitude, String longitude, String imageUrl, float distance) {
        this.id = id;
        this.coachId = coachId;
        this.name = name;
        this.type = type;
        this.state = state;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
        this.imageUrl = imageUrl;
        this.distance = distance;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the same field as getId.
     */
    public String getGymId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same field as getName.
     */
    public String getGymName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCoachId() {
        return coachId;
    }

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * This is the only setter, so a list can update distances in place when a new location
     * arrives.
     */
    public void setDistance(float distance) {
        this.distance = distance;
    }
}

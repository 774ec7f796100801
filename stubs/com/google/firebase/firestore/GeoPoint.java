// Stand-in for Firestore's GeoPoint (Firestore is not served here): a stored latitude/longitude
// value, kept as it is by this folder's in-memory Firestore.
package com.google.firebase.firestore;

public final class GeoPoint {
    private final double latitude;
    private final double longitude;

    /**
     * The values are unchecked here, while Firestore rejects a latitude beyond ±90 or a longitude
     * beyond ±180.
     */
    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GeoPoint && ((GeoPoint) other).latitude == latitude && ((GeoPoint) other).longitude == longitude;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }
}

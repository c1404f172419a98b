package standin;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;

/**
 * The phone's Geocoder, which has no geocoding service on the Robolectric host: a lookup finds
 * nothing at once, by place as Robolectric's own shadow answers, and by name too, where the
 * framework would wait 15 s for a service that never answers. Named in robolectric.properties.
 */
@Implements(Geocoder.class)
public class PhoneGeocoder {

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return Collections.emptyList();
    }

    @Implementation
    protected void getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
                                       double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
        listener.onGeocode(Collections.<Address>emptyList());
    }
}

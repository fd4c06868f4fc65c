// Stand-in for the Geocoder library's GeocoderWrapper: android.location.Geocoder, results raised as <event>_geocodedone.
package uk.co.martinpearman.b4a.location;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class GeocoderWrapper extends AbsObjectWrapper<Geocoder> {
    private String eventName;

    public void Initialize3(BA ba, String eventName, String language, String country) {
        this.eventName = eventName;
        setObject(new Geocoder(ba.context, new Locale(language, country)));
    }

    /** Looks the name up off the main thread and raises <event>_geocodedone(AddressWrapper[] results,
     *  Object tag) on ba through the main looper; a failed lookup gives no results. */
    @SuppressWarnings("deprecation")
    public void GetFromLocationName(final BA ba, final String locationName, final int maxResults, final Object tag) {
        final Geocoder geocoder = getObject();
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(locationName, maxResults, new Geocoder.GeocodeListener() {
                public void onGeocode(List<Address> found) {
                    raise(ba, found, tag);
                }

                public void onError(String message) {
                    raise(ba, null, tag);
                }
            });
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                List<Address> found;
                try {
                    found = geocoder.getFromLocationName(locationName, maxResults);
                } catch (IOException e) {
                    found = null;
                }
                raise(ba, found, tag);
            }
        }).start();
    }

    private void raise(final BA ba, final List<Address> found, final Object tag) {
        final AddressWrapper[] results = new AddressWrapper[found == null ? 0 : found.size()];
        for (int i = 0; i < results.length; i++) {
            results[i] = new AddressWrapper();
            results[i].setObject(found.get(i));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ba.raiseEvent(GeocoderWrapper.this, eventName + "_geocodedone", new Object[] {results, tag});
            }
        });
    }
}

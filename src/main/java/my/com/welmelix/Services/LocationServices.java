/*
 * Forwards location fixes from a single LocationListener to whatever LocationTrigger is
 * registered. The caller first passes a trigger to onSetLocationAction, which hands back lListener
 * so the caller can register it with a location source. Each fix then reaches onLocationChanged
 * and goes on to the trigger. onBind returns null, so binding clients get no IBinder.
 */
package my.com.welmelix.Services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.IBinder;

public class LocationServices extends Service
{
    LocationTrigger locationTrigger;


    /**
     * Registering the trigger comes before handing out the listener, so any fix that arrives
     * afterwards already has a receiver. Passing null clears the trigger, and the listener then
     * drops fixes.
     */
    public void onSetLocationAction(LocationTrigger locationTrigger)
    {
        this.locationTrigger = locationTrigger;
        if ((locationTrigger != null))
        {
            this.locationTrigger.onLocationListenerAction(lListener);
        }
    }

    public LocationListener lListener = new LocationListener()
    {
        @Override
        public void onLocationChanged(Location l)
        {
            // A fix that arrives before a trigger is set, or after it is cleared, is discarded
            // rather than queued.
            if (locationTrigger != null)
            {
                locationTrigger.onLocationUpdateAction(l);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {

        }

        @Override
        public void onProviderEnabled(String provider)
        {

        }
        @Override
        public void onProviderDisabled(String provider)
        {

        }
    };


    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }


    /**
     * Implementers receive the listener once at registration and then one call per location
     * update.
     */
    public interface LocationTrigger
    {
        void onLocationListenerAction(LocationListener lListener);
        void onLocationUpdateAction(Location location);
    }
}

package my.com.welmelix.Helper;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Counts shakes that come in bursts. Each new shake, at least 200 ms after the previous one,
 * increments the count. A gap of more than 400 ms starts the count again at 1.
 */
public class ShakeDetector implements SensorEventListener {

    /*
     * 👇 Minimum gForce that qualifies as a shake 👇
     * The force that is used to discover the gForce is gravity.
     * A gravitational gForce is the acceleration of an object due to the gravity
     * of the earth.
     */
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.0f;

    /* Minimum time between two counted shakes, and the idle time
     * after which the shake count starts over. */
    private static final int SHAKE_SLOP_TIME_MS = 200;
    private static final int SHAKE_COUNT_RESET_TIME_MS = 400;

    private long mShakeTimestamp;
    private int mShakeCount;

    private OnShakeListener mListener;

    public void setOnShakeListener(OnShakeListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // With no listener, sensor events are ignored and the shake state stays frozen.
        if (mListener != null) {

            float xAxis = event.values[0];
            float yAxis = event.values[1];
            float zAxis = event.values[2];

            /* Calculating whether device is actually shaken or not:
             * each axis is expressed in units of earth gravity (1 g).
             */

            float gForce = SensorManager.GRAVITY_EARTH;
            float gX = xAxis / gForce;
            float gY = yAxis / gForce;
            float gZ = zAxis / gForce;

            // At rest the magnitude is about 1 g, from gravity alone. Readings of 0, 0 and 19.6
            // m/s² give 2.0, which is still not above the threshold.
            float gForceDevice = (float) Math.sqrt( (gX * gX) + (gY * gY) + (gZ * gZ) );

            if (gForceDevice > SHAKE_THRESHOLD_GRAVITY) {

                long now = System.currentTimeMillis();

                // ignore shake events too close to each other
                if (mShakeTimestamp + SHAKE_SLOP_TIME_MS > now) return;
                // reset the shake count after a pause with no shakes
                if (mShakeTimestamp + SHAKE_COUNT_RESET_TIME_MS < now) mShakeCount = 0;
                mShakeTimestamp = now;
                mShakeCount++;

                // The listener sees a running count, for example 1, 2, 3 during a burst, and can
                // act on a chosen count.
                mListener.onShake(mShakeCount);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OnShakeListener {
        void onShake(int count);
    }
}

/*
 * Turns Android sensor readings into portrait or landscape callbacks on an OrientationListener.
 * initSensor has to run first: it stores the listener and looks up the SensorManager and the
 * default accelerometer. start then registers one shared SensorEventListener, at UI delay, for
 * each sensor field that is set. Each event reaches onSensorEvent. Orientation-sensor readings are
 * classified on every event, while accelerometer readings are classified only on every fifth
 * sample and reported only when the result differs from the last report. stop and start toggle
 * registration through isListening, and release also drops both listeners.
 */
package com.daldevik.fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import video.yixia.tv.playcorelib.util.Logger;

/**
 * @Description: 重力感应检测
 */
public class GravityDetector {
    /**
     * Receives each orientation decision: the orientation-sensor path may call it on every event,
     * the accelerometer path only when the classified orientation changes.
     */
    public interface OrientationListener {
        void onPortrait();

        void onLandscape();
    }

    /**
     * Same value as Context.SENSOR_SERVICE, so the lookup in initSensor returns the SensorManager
     * that the cast expects.
     */
    private static final String SENSOR_SERVICE_KEY = "sensor";

    private OrientationListener orientationListener;
    private SensorManager sensorManager;
    private Sensor gravitySensor;
    private Sensor accelSensor;
    private float[] orientationValues = new float[3];
    private float[] accelValues = new float[3];

    private Context context;

    /**
     * Guards start and stop so the listener is registered once per start and unregistered once per
     * stop.
     */
    private boolean isListening = false;
    /**
     * Set by enableAccel and cleared by resetFlags; when set, accelerometer events store their
     * values before the sampling check runs.
     */
    private boolean accelEnabled = false;
    private boolean accelReported = false;

    private final int modeOff = 0;
    private final int modeOn = 1;

    /**
     * -1 means nothing has been reported yet, so the first recognized accelerometer orientation
     * always fires a callback.
     */
    private int lastOrientation = -1;
    /**
     * Counts skipped accelerometer samples, running from 0 to 4.
     */
    private int sampleCounter = 0;
    /**
     * 0 is portrait, 1 is landscape on either side, and -1 is a pose the thresholds do not
     * recognize.
     */
    private int currentOrientation = -1;

    /**
     * One listener instance serves every registered sensor; unregisterListener needs this same
     * instance to remove it.
     */
    SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            onSensorEvent(event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Keeps the application context, so the detector holds no reference to the caller's Activity.
     */
    public GravityDetector(Context c) {
        context = c.getApplicationContext();
    }

    /**
     * Returns true only when both a SensorManager and a default accelerometer exist. Repeated
     * calls replace the listener but reuse the manager and sensor already found. It does not
     * register anything; start does.
     */
    public boolean initSensor(OrientationListener listener) {
        orientationListener = listener;
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(SENSOR_SERVICE_KEY);
        }
        if (sensorManager == null) {
            return false;
        }

        if (accelSensor == null) {
            accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        return accelSensor != null;
    }

    /**
     * Logs on every call but unregisters only while listening, and it keeps both listeners so a
     * later start can register again.
     */
    public void stop() {
        Logger.info("sensor", "disableGravityDetector");
        if (!isListening) {
            return;
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
            isListening = false;
        }
    }

    /**
     * Unregisters without checking isListening, then drops the OrientationListener so no later
     * event can reach it; an exception from unregistering is swallowed.
     */
    public void release() {
        if (sensorManager != null) {
            try {
                sensorManager.unregisterListener(sensorListener);
                orientationListener = null;
                sensorListener = null;
                isListening = false;
            } catch (Exception e) {
            }

        }
    }

    public void resetFlags() {
        accelEnabled = false;
        accelReported = false;
    }

    public void enableAccel() {
        accelEnabled = true;
    }

    /**
     * If initSensor has not yet found a SensorManager, nothing is registered and isListening stays
     * false, so a later call can try again.
     */
    public void start() {
        Logger.info("sensor", "enableGravityDetector");
        if (isListening) {
            return;
        }
        if (sensorManager != null) {
            if (gravitySensor != null) {
                sensorManager.registerListener(sensorListener, gravitySensor, SensorManager.SENSOR_DELAY_UI);
            }
            if (accelSensor != null) {
                sensorManager.registerListener(sensorListener, accelSensor, SensorManager.SENSOR_DELAY_UI);
            }
            isListening = true;
        }
    }

    private void onSensorEvent(SensorEvent event) {

        if (accelEnabled && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelValues = event.values;
        }

        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // For the orientation sensor, values[1] is pitch and values[2] is roll, in degrees.
            // Roll in [-30, 30) with negative pitch means portrait, and roll of 60 or more means
            // landscape. Rolls of 30 to 59 and -60 to -31 fire nothing; for example, roll 45
            // produces no callback. This path has no de-duplication.
            orientationValues = event.values;

            // 判断方向
            if ((orientationValues[2] >= -30 && orientationValues[2] < 30) && orientationValues[1] < 0) {
                if (orientationListener != null) {
                    orientationListener.onPortrait();
                }
            } else if (orientationValues[2] >= 60) {
                // 横屏
                if (orientationListener != null) {
                    orientationListener.onLandscape();
                }
            } else { // 反转
                // Rolling past -60 the other way also reports landscape, so both sides map to
                // onLandscape.
                if (orientationValues[2] < -60) {
                    if (orientationListener != null) {
                        orientationListener.onLandscape();
                    }
                }
            }
        } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            // only every fifth accelerometer sample is evaluated
            if (sampleCounter < 4) {
                // Four samples only advance the counter (0, 1, 2, 3 to 4). The fifth sees 4,
                // resets the counter and is classified.
                sampleCounter++;
                return;
            }

            sampleCounter = 0;

            accelValues = event.values;
            // Thresholds are in m/s² on x, y and z. Upright (0, 9.8, 0.5) gives portrait, and on
            // its side (9.8, 0, 0.3) gives landscape. Lying flat (0, 0, 9.8) fails every branch
            // and gives -1.
            if ((accelValues[0] >= -4 && accelValues[0] < 4) && (accelValues[1] > 5) && (accelValues[2] <= 9)) {
                //竖屏
                currentOrientation = 0;
            } else if ((accelValues[0] > 4) && (accelValues[1] >= -3) && (accelValues[1] <= 3) && (accelValues[2] <= 7)) {
                //左横屏
                currentOrientation = 1;
            } else if ((accelValues[0] < -4) && (accelValues[1] >= -3) && (accelValues[1] <= 3) && (accelValues[2] <= 7)) {
                //右边横屏
                currentOrientation = 1;
            } else {
                // An unrecognized pose returns without touching lastOrientation, so tilting back
                // into the pose that was last reported fires nothing.
                currentOrientation = -1;
                return;
            }

            // Only changes are reported. Left and right landscape both map to 1, so turning from
            // one side to the other fires no second onLandscape.
            if (currentOrientation == lastOrientation) {
                return;
            }
            lastOrientation = currentOrientation;

            if (currentOrientation == 0) {
                if (orientationListener != null) {
                    orientationListener.onPortrait();
                }
            } else if (currentOrientation == 1) {
                if (orientationListener != null) {
                    orientationListener.onLandscape();
                }            }
        }
    }

    /**
     * Clears the de-duplication, so the next recognized accelerometer sample reports even if it
     * matches the previous orientation.
     */
    public void resetLastOrientation() {
        lastOrientation = -1;
    }
}

/*
 * Turns accelerometer and magnetometer readings into device orientation for the owning
 * MyLocationOverlay2. Each event updates the stored copy of its sensor's vector; once both vectors
 * exist, each event recomputes a rotation matrix and passes azimuth, pitch and roll in degrees to
 * owner.onSensorChanged.
 */
package com.solviren.android.maps;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

final class OrientationListener implements SensorEventListener {
    final MyLocationOverlay2 owner;
	float rotationMatrix[];
    float accelerometerValues[];
    float magneticValues[];

    OrientationListener(MyLocationOverlay2 mylocationoverlay) {
	owner = mylocationoverlay;
	// Sixteen entries hold a 4x4 rotation matrix, a size getRotationMatrix accepts.
	rotationMatrix = new float[16];
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {
	owner.onAccuracyChanged(3, i);
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorevent) {
	if(sensorevent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
	    // The buffer is reallocated only when the event's array length changes, then overwritten
	    // in place.
	    if(accelerometerValues == null || sensorevent.values.length != accelerometerValues.length) { 
		accelerometerValues = new float[sensorevent.values.length];
	    } 
	    System.arraycopy(sensorevent.values, 0, accelerometerValues, 0, accelerometerValues.length);
	}
	if(sensorevent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
	    magneticValues = (float[])sensorevent.values.clone();
	    if(magneticValues == null || sensorevent.values.length != magneticValues.length) {  
		magneticValues = new float[sensorevent.values.length];
	    } 
	    System.arraycopy(sensorevent.values, 0, magneticValues, 0, magneticValues.length);
	}
	if(accelerometerValues != null && magneticValues != null ) {
		if( rotationMatrix != null) {
			for (int i = 0; i < rotationMatrix.length; i++) {
					rotationMatrix[i] = 0.0f;
			}
		}
		// getRotationMatrix returns false when it cannot compute a matrix, and the event is then
		// dropped.
		if (SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticValues)) {
			float mOrientation[] = new float[3];
			SensorManager.getOrientation(rotationMatrix, mOrientation);
			// Radians to degrees; an azimuth of pi/2 becomes 90.
			mOrientation[0] = (float)Math.toDegrees(mOrientation[0]);
			mOrientation[1] = (float)Math.toDegrees(mOrientation[1]);
			mOrientation[2] = (float)Math.toDegrees(mOrientation[2]);
			owner.onSensorChanged(3, mOrientation);
		}
    }
    }

}

/*
 * Draws the device's position on a map view as a marker, an accuracy circle and a repeating pulse,
 * and shows a compass view rotated by sensor heading. enableLocation subscribes to the GPS and
 * network providers; onLocationChanged filters fixes, stores them in location and myLocation,
 * starts any action queued by runWhenLocated and recenters the map while following. enableSensors
 * registers an OrientationListener that feeds headings back through onSensorChanged, and
 * FollowListener with enableFollow drives the following flags. draw reads this shared state each
 * frame, and destroy releases providers, sensors and views.
 */
package com.solviren.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;
import java.util.List;

public final class MyLocationOverlay2 extends Overlay implements SensorListener, LocationListener {
    private MapView mapView = null;
    private SensorManager sensorManager = null;
    private LocationManager locationManager = null;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private CompassView compassView;
    /**
     * Last azimuth in degrees received from OrientationListener.
     */
    private float heading = 0f;
    private boolean sensorsRegistered = false;
    private boolean locationEnabled = false;
    private Runnable pendingAction;
    Location location = null;
    GeoPoint2 myLocation = null;
    private Location lastNetworkLocation = null;
    /**
     * Wall-clock time of the latest GPS fix in milliseconds; network fixes are ignored within 10
     * seconds of it, and zero lets them through.
     */
    private long lastGpsFixTime = 0;
    /**
     * Set from network provider status: true only after status 2.
     */
    private boolean networkAvailable;
    private Paint fillPaint;
    private Paint strokePaint;
    private Drawable marker = null;
    int markerSize;
    private int markerGravity;
    private Rect markerBounds = new Rect();
    private Paint bitmapPaint = null;
    private Point screenPoint = new Point();
    private int circleColor = 0xFF51214D;
    /**
     * 1 means the pulse is not yet anchored to a frame time; draw then stores that time and
     * switches to 2.
     */
    int animationState;
    long animationStart;
    /**
     * One pulse cycle lasts 2000 ms; the ring grows during the first 500 ms up to 50 pixels, and
     * no ring is drawn for the rest.
     */
    int animationPeriod = 2000;
    double pulseDuration = 500;
    double maxRadius = 50;
    /**
     * followRequested records that the caller asked to follow; following says whether each fix
     * currently recenters the map, and FollowListener switches it.
     */
    boolean followRequested = false;
    boolean following = false;

    private MapViewListener currentFollower = null;

    private final SensorEventListener orientationListener = new OrientationListener(this);
    private MapViewListener follower = new FollowListener(this);
    
    public MyLocationOverlay2(Context context, MapView mapView) {
	// Gravity 3 sets bits 1 and 2, which alignDrawable uses to center the marker on both axes.
	markerGravity = 3;
	this.mapView = mapView;
	// Ten density-independent pixels rounded to whole pixels; at density 2.0 this is 20.
	markerSize = (int) (10.0f * context.getResources().getDisplayMetrics().density + 0.5F);
	bitmapPaint = new Paint(1);
	bitmapPaint.setFilterBitmap(true);
	bitmapPaint.setDither(true);
	sensorManager = (SensorManager) context.getSystemService("sensor");
	accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	locationManager = (LocationManager) context.getSystemService("location");

	// marker
	marker = ZoomUtils.loadMarker(context, "location_marker_purple");

	// glow circle paints
	fillPaint = new Paint();
	fillPaint.setColor(circleColor);
	// Low alphas keep the accuracy circle translucent; the pulse overrides them only while drawing
	// its ring.
	fillPaint.setAlpha(30);
	fillPaint.setAntiAlias(true);
	fillPaint.setStyle(Paint.Style.FILL);
	strokePaint = new Paint(fillPaint);
	strokePaint.setAlpha(60);
	strokePaint.setStrokeWidth(2);
	strokePaint.setStyle(Paint.Style.STROKE);

	// compass view
	compassView = new CompassView(mapView.getContext());
	compassView.setVisibility(View.INVISIBLE);
	MapView$LayoutParams params = new MapView$LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 40, 40);
	mapView.addView(compassView, params);
	animationState = 1;
	animationStart = new Date().getTime();
    }

    @Override
    public final void destroy() {
	if (locationEnabled) {
	    Log.d("com.solviren.android.maps.mylocationoverlay", "MyLocationOverlay.destroy()");
	    disableLocation();
	    locationEnabled = false;
	}
	if (sensorsRegistered) {
	    disableSensors();
	    sensorsRegistered = false;
	}
	locationManager = null;
	sensorManager = null;
	accelerometer = null;
	magnetometer = null;
	location = null;
	myLocation = null;
	if (compassView != null) {
	    compassView.destroyDrawingCache();
	    compassView = null;
	}
	mapView = null;
    }

    public final void onSensorChanged(int sensor, float[] values) {
	try {
	    if (values[0] == heading) {
		return;
	    }
	    heading = values[0];
	    // Rotating by the negative heading turns the compass opposite to the device.
	    compassView.setRotation(-heading);
	    return;
	} catch (Exception e) {
	    Log.w("com.solviren.android.maps.mylocationoverlay", (new StringBuilder("Error caught in onSensorChanged(): ")).append(e.getMessage()).toString());
	}
    }

    public final void onAccuracyChanged(int i, int j) {
    }

    @Override
    public final boolean draw(Canvas canvas, MapView mapview, boolean shadow, long when) {
	// Stays true when there is no fix to draw.
	boolean rval = true;
	if (sensorsRegistered) {
	    float azimuthAngle = heading;
	    if (compassView.getVisibility() != View.VISIBLE) {
		compassView.setVisibility(View.VISIBLE);
		compassView.invalidate();
	    }
	}

	if (locationEnabled && location != null) {
	    boolean donutHole = false;
	    if (fillPaint != null || strokePaint != null) {
		// The first frame drawn with a fix anchors the pulse cycle to that frame's time.
		if (animationState == 1) {
		    animationStart = when;
		    animationState = 2;
		}
		long currentPeriod = when - animationStart;
		// Position within the 2000 ms cycle; 2250 ms after the anchor gives 250.
		currentPeriod = currentPeriod % animationPeriod;
		if (animationState == 2 && currentPeriod < pulseDuration) {
		    // The radius grows linearly: 250 ms into a 500 ms pulse gives 25 pixels, with alpha
		    // 255 - 127.5 truncated to 127.
		    Double radius = ((double) currentPeriod) / pulseDuration * maxRadius;
		    // Before 50 ms the ring would be under 5 pixels, so nothing is drawn.
		    if (radius < 5) {
		        donutHole = false;
		    } else {
			Point center = mapview.getProjection().toPixels(myLocation, screenPoint);
			Double c = 255d - 255d * (((double) currentPeriod) / pulseDuration);
			int fillAlpha = fillPaint.getAlpha();
			int strokeAlpha = strokePaint.getAlpha();
			strokePaint.setAlpha(c.intValue());
			fillPaint.setAlpha(c.intValue());
			if (fillPaint != null) {
			    canvas.drawCircle(center.x, center.y, radius.longValue(), fillPaint);
			}
			if (strokePaint != null) {
			    canvas.drawCircle(center.x, center.y, radius.longValue(), strokePaint);
			}
			// The original alphas are restored so the accuracy circle keeps its translucent look.
			fillPaint.setAlpha(fillAlpha);
			strokePaint.setAlpha(strokeAlpha);
			int buffer = Double.valueOf(radius.doubleValue() + 3).intValue();
			// Invalidating a square 3 pixels wider than the ring requests the next pulse frame for
			// that area only.
			mapview.invalidate(new Rect(center.x - buffer, center.y - buffer, center.x + buffer, center.y + buffer));
			donutHole = true;
		     }
		} else {
		    // Outside the growing phase the three-argument draw runs, which Overlay leaves empty.
		    draw(canvas, mapview, shadow);
		    donutHole = false;
		    }
		}

		float accuracyRadius;
		Location locationCopy = location;
		GeoPoint2 geoPointCopy = myLocation;
		Point center;
		if (marker != null) {
		    center = mapview.getProjection().toPixels(myLocation, screenPoint);
		    // Centers the marker's bounds on the origin; translating the canvas to the screen
		    // point then draws it over the location.
		    Overlay.alignDrawable(marker, markerGravity);
		    markerBounds.set(marker.getBounds());
		    markerBounds.offset(center.x, center.y);
		    // (-markerSize) >> 1 is negative, so inset enlarges the hit rectangle by half the
		    // marker size on each side, 10 pixels when markerSize is 20.
		    markerBounds.inset(-markerSize >> 1, -markerSize >> 1);
		    Drawable resource = marker;
		    int sx = center.x;
		    int sy = center.y;
		    // save and restore in try/finally keep the translation from affecting later drawing
		    // even if the marker throws.
		    try {
			canvas.save();
			canvas.translate(sx, sy);
			resource.draw(canvas);
		    } finally {
			canvas.restore();
		    }
		    // Accuracy in meters is converted to screen pixels; radii of 10 pixels or less are not
		    // drawn.
		    accuracyRadius = mapview.getProjection().metersToPixels(locationCopy.getAccuracy());
		    if (accuracyRadius > 10) {
			canvas.drawCircle(center.x, center.y, accuracyRadius, fillPaint);
			canvas.drawCircle(center.x, center.y, accuracyRadius, strokePaint);
		    }
		}
		// True while a pulse ring was drawn this frame or sensors are registered.
		rval = donutHole || sensorsRegistered;
	}
	return rval;
    }

    @Override
    public final boolean onTap(GeoPoint2 geopoint, MapView mapview) {
	Point center = mapview.getProjection().toPixels(geopoint, screenPoint);
	if (markerBounds.contains(center.x, center.y)) {
	}
	// Returns false, so OverlayManager passes the tap on to the next overlay.
	return false;
    }

    /**
     * Runs the action on a new thread at once if a fix exists and returns true; otherwise it
     * replaces any queued action, which onLocationChanged starts on the first accepted fix, and
     * returns false.
     */
    public final boolean runWhenLocated(Runnable runnable) {
	if (location != null) {
	    (new Thread(runnable)).start();
	    return true;
	}
	pendingAction = runnable;
	return false;
    }

    /**
     * Marks following as both requested and active, registers the FollowListener with the map view
     * and recenters on the current position.
     */
    public final void enableFollow() {
	followRequested = true;
	following = true;
	currentFollower = follower;
	if (currentFollower != null) {
	    mapView.registerListener(currentFollower);
	}
	mapView.getPanner().moveCenter(myLocation);
    }

    public final boolean enableSensors() {
	if (!sensorsRegistered) {
	    sensorsRegistered = true;
	    // Rate 3 is SensorManager.SENSOR_DELAY_NORMAL; both sensors are needed because
	    // OrientationListener combines their readings.
	    sensorManager.registerListener(orientationListener, accelerometer, 3);
	    sensorManager.registerListener(orientationListener, magnetometer, 3);
	}
	return sensorsRegistered;
    }

    public final void disableSensors() {
	if (sensorsRegistered) {
	    compassView.setVisibility(View.INVISIBLE);
	    sensorManager.unregisterListener(this);
	    sensorManager.unregisterListener(orientationListener);
	    sensorsRegistered = false;
	}
    }

    /**
     * Subscribes to each present GPS and network provider, even disabled ones, with no minimum
     * time or distance, and returns whether at least one of them is enabled.
     */
    public final boolean enableLocation() {
	locationEnabled = true;
	boolean isProviderEnabled = false;
	List<String> availableProviders = locationManager.getAllProviders();
	if (availableProviders.contains("gps")) {
	    isProviderEnabled = locationManager.isProviderEnabled("gps");
	    locationManager.requestLocationUpdates("gps", 0L, 0.0F, this);
	}
	if (availableProviders.contains("network")) {
	    if (locationManager.isProviderEnabled("network")) {
		isProviderEnabled = true;
	    }
	    locationManager.requestLocationUpdates("network", 0L, 0.0F, this);
	}
	if (isProviderEnabled) return true;
	return false;
    }

    public final void disableLocation() {
	locationManager.removeUpdates(this);
	locationEnabled = false;
    }

    public final GeoPoint2 getMyLocation() {
	return myLocation;
    }

    public final void onLocationChanged(Location location) {
	try {
	    long currentTime = System.currentTimeMillis();
	    boolean equals = false;
	    String provider = location.getProvider();
	    // A GPS fix is always accepted and refreshes lastGpsFixTime.
	    if ("gps".equals(provider)) {
		lastGpsFixTime = System.currentTimeMillis();
		equals = true;
	    } else if ("network".equals(provider)) {
		// A network fix is accepted only if no GPS fix came in the last 10 seconds: with GPS at 0
		// ms, a network fix at 5000 ms is skipped and one at 12000 ms is used.
		if (currentTime - lastGpsFixTime > 10000L) {
		    equals = true;
		}
		// Every network fix is stored, accepted or not, so onStatusChanged can replay it when GPS
		// drops out.
		if (lastNetworkLocation == null) {
		    lastNetworkLocation = new Location(location);
		} else {
		    lastNetworkLocation.set(location);
		}
	    }
	    if (equals) {
		// Degrees become rounded microdegrees; 12.3456789 gives 12345679.
		myLocation = new GeoPoint2((int) Math.round(location.getLatitude() * 1E6D), (int) Math.round(location.getLongitude() * 1E6D));
		// The first accepted fix creates the stored Location and starts the queued action once,
		// then clears it.
		if (this.location == null) {
		    this.location = new Location(location);
		    if (pendingAction != null) {
			(new Thread(pendingAction)).start();
			pendingAction = null;
		    }
		}
		this.location.set(location);
	    }
	    if (followRequested && following) {
		mapView.getPanner().moveCenter(myLocation);
	    }
	    mapView.invalidate();
	} catch (Exception e) {
	    Log.e("com.solviren.android.maps.mylocationoverlay", (new StringBuilder("Error occurred in onLocationChanged: ")).append(e.getMessage()).toString());
	}
    }

    public final void onProviderDisabled(String s) {
    }

    public final void onProviderEnabled(String s) {
    }

    public final void onStatusChanged(String provider, int status, Bundle extras) {
	if ("gps".equals(provider)) {
	    // For GPS, statuses 0 and 1 are LocationProvider's out-of-service and
	    // temporarily-unavailable values; zeroing lastGpsFixTime opens the 10-second gate so the
	    // stored network fix is applied at once.
	    switch(status) {
		case 0:
		case 1:
		    if (lastNetworkLocation != null && networkAvailable)  {
			lastGpsFixTime = 0L;
			onLocationChanged(lastNetworkLocation);
		    }
		    break;
		default:
		    break;
	    } 
	} else if ("network".equals(provider)) {
	    // Network status 2, LocationProvider.AVAILABLE, marks the network usable; 0 and 1 mark it
	    // unusable.
	    switch(status) {
		case 0:
		case 1:
		    networkAvailable = false;
		    break;
		case 2:
		    networkAvailable = true;
		    break;
	    }
	}
    }
}

/*
 * Stand-in for the vendor map SDK (com.baidu.mapapi, v1 API; not served by any registry).
 *
 * MyLocationOverlay: once enabled, takes the fixes of its MapActivity's BMapManager and draws
 * the last one as a blue dot on the map.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

public class MyLocationOverlay extends Overlay {
	private final Context context;
	private final MapView mapView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GeoPoint myLocation;

	private final LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			if (location != null) {
				myLocation = new GeoPoint((int) (1E6 * location.getLatitude()), (int) (1E6 * location.getLongitude()));
				mapView.refresh();
			}
		}
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;
		paint.setColor(Color.BLUE);
	}

	public boolean enableMyLocation() {
		if (!(context instanceof MapActivity) || ((MapActivity) context).mapManager == null) {
			return false;
		}
		((MapActivity) context).mapManager.getLocationManager().requestLocationUpdates(listener);
		return true;
	}

	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		if (!shadow && myLocation != null) {
			Point p = mapView.toPixels(myLocation);
			canvas.drawCircle(p.x, p.y, 8 * Mj.screenDensity, paint);
		}
		return false;
	}
}

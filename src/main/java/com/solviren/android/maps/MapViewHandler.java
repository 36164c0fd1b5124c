package com.solviren.android.maps;

import android.os.Handler;
import android.os.Message;

/**
 * A handler that processes messages for the MapView.
 *
 */
final class MapViewHandler extends Handler {

    /**
     * The MapView to act on.
     */
    final MapView mapView;

    /**
     * Creates a new MapViewHandler for the given map.
     * @param mapView the MapView to act on
     */
    private MapViewHandler(final MapView mapView) {
        super();
        this.mapView = mapView;
    }

    /**
     * Package-level entry to the private constructor; the byte argument is ignored.
     */
    MapViewHandler(final MapView mapView, final byte unused) {
        this(mapView);
    }

    @Override
    public final void handleMessage(final Message msg) {

        // Message codes 61 and 31459 both load tiles and redraw; 21 and 22 only relayout; 23 and
        // 33 load tiles before relayout.
        switch (msg.what) {

        case 61:
            mapView.loadTiles();
            mapView.postInvalidate(); // also redraw
            break;

        case 31459:
            mapView.loadTiles();
            mapView.postInvalidate();
            break;

        case 21:
        case 22:
            mapView.relayout();
            break;

        case 23:
        case 33:
            mapView.loadTiles();
            mapView.relayout();
            break;

        case 11:

            if (mapView.zoomScale != 1){
                int zoomTarget;
                if (!(mapView.pinchZooming2)){
                    zoomTarget = (int) (mapView.zoomLevel);
                } else {
                    zoomTarget = (int) Math.round(mapView.zoomLevel + ZoomUtils.zoomDelta(mapView.zoomScale));
                }

                // The jump happens only when the target zoom is valid; otherwise the map state is
                // left untouched apart from the flag below.
                if (mapView.isValidZoom(zoomTarget)){

                    int oldZoom = mapView.zoomLevel;

                    //zoom to the pivot point.
                    if (mapView.zoomPivot.x != mapView.centerPoint.x || mapView.zoomPivot.y != mapView.centerPoint.y){
                        //first, apply the target zoom and center on the pivot point
                        mapView.zoomLevel = zoomTarget;
                        // The projection reads zoomLevel, so zoomLevel must already hold the
                        // target before fromPixels is called.
                        mapView.center = mapView.getProjection().fromPixels(mapView.zoomPivot.x, mapView.zoomPivot.y);

                        //then center on the pivot mirrored through the view center
                        int cx = (mapView.centerPoint.x + (mapView.centerPoint.x - mapView.zoomPivot.x));
                        // Mirroring the pivot through the view center, e.g. pivot 300 with center
                        // 200 gives 100, so after the scale the pivot stays under the finger.
                        int cy = (mapView.centerPoint.y + (mapView.centerPoint.y - mapView.zoomPivot.y));
                        mapView.center = mapView.getProjection().fromPixels(cx, cy);
                    }
                    
                    if (!(mapView.pinchZooming2)){
                        //step the zoom level back by the scale delta
                        mapView.zoomLevel = (int) Math.round(mapView.zoomLevel  - ZoomUtils.zoomDelta(mapView.zoomScale));
                    } else {
                        //restore the previous zoom level
                        mapView.zoomLevel = oldZoom;
                    }
                }
            }

            // Set on every message 11, even when no zoom was applied.
            mapView.pinchZooming2 = true;
            break;
        }
    }
}

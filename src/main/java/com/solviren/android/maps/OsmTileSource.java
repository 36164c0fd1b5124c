/*
 * Produces map tiles for a view position using a MercatorProjection: getTile turns a view
 * coordinate into world pixels, finds the 256-pixel tile holding it, and builds the tile's view
 * bounds and an image URL of the form base, zoom/x/y.png. Only the MAP style is reported as
 * supported.
 */
package com.solviren.android.maps;

import android.graphics.Point;
import android.graphics.Rect;

class OsmTileSource implements TileProvider {
    MercatorProjection projection;
    MapView mapView;
    private MapStyle tileMode;

    Point scratchPoint = new Point();

    public OsmTileSource(MapView view)
    {
        tileMode = MapStyle.MAP;
        projection = new MercatorProjection(view);
        mapView = view;
    }
	
	@Override
	public final Tile getTile(int x, int y, int currentZoom, MapStyle type) {
		// A null point from the projection yields a null tile.
		Point p = projection.viewToPixel(x, y, scratchPoint);
		Tile t = null;
		if(p != null) {
			int tileX = p.x/256;
			int tileY = p.y/256;
			// dx and dy are zero or negative and move the view point back to the tile's corner:
			// world pixel (600, 300) at view (100, 100) gives tile (2, 1), offsets -88 and -44,
			// and bounds from (12, 56) to (268, 312).
			int dx = (tileX * 256 - p.x);
			int dy = (tileY * 256 - p.y);
			int px = x + dx;
			int py = y + dy;
			Rect bounds = new Rect(px, py, px + 256, py + 256);
			t = new Tile(
				tileX, tileY,
				tileX * 256, tileY * 256,
				currentZoom,
				getName(),
				type
			);
			String url = getTilePath(t);
			t.setUrl(url);
			t.setBounds(bounds);
			
		}
		return t;
	}
	
    protected String getName()
    {
        return "osm";
    }

    protected String getTilePath(Tile tile) 
    {
        return getBaseUrl(tile.getMapStyle()) + 
			tile.getZoomLevel() + "/" + 
			tile.getX() + "/" + 
			tile.getY() + ".png";
    }

    protected String getBaseUrl(MapStyle type)
    {
        // The tile server is a setting; the OpenStreetMap server is the default.
        return System.getProperty("com.solviren.android.maps.tileUrl", "http://c.tile.openstreetmap.org/");
    }
  
    @Override
    public final Projection getTiler() {
        return projection;
    }

    @Override
    public boolean supportsStyle(MapStyle type) 
    {
        return type == MapStyle.MAP;
    }

    @Override
    public final MapStyle getStyle() {
        return tileMode;
    }

    @Override
    public final void setStyle(MapStyle type) 
    {
        tileMode = type;
    }

}

// Stand-in for the Baidu map SDK's MapController: the zoom level and centre of a MapView.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;
	int zoom = 12;
	GeoPoint center = new GeoPoint(0, 0);
	boolean clickEnabled = false;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void enableClick(boolean enabled) {
		clickEnabled = enabled;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
		mapView.invalidate();
	}

	public void animateTo(GeoPoint point) {
		center = point;
		mapView.invalidate();
	}
}

// Stand-in for the Baidu map SDK's MapView: a plain View with overlays; a tap goes to the overlays' onTap.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapView extends View {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
		// A plain View shows no zoom buttons.
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		invalidate();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && controller.clickEnabled) {
			// 256-pixel tiles: one pixel spans 360 / (256 * 2^zoom) degrees around the centre.
			double degPerPixel = 360.0 / (256.0 * (1 << controller.zoom));
			double lat = controller.center.getLatitudeE6() / 1e6 - (event.getY() - getHeight() / 2f) * degPerPixel;
			double lon = controller.center.getLongitudeE6() / 1e6 + (event.getX() - getWidth() / 2f) * degPerPixel;
			GeoPoint point = new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6));
			List<Overlay> shown = new ArrayList<Overlay>(overlays);
			for (int i = shown.size() - 1; i >= 0; i--) {
				if (shown.get(i) instanceof ItemizedOverlay && ((ItemizedOverlay<?>) shown.get(i)).onTap(point, this)) {
					break;
				}
			}
		}
		return true;
	}
}

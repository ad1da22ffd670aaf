// Stand-in for the Baidu map SDK's ItemizedOverlay: a list of items sharing one marker; onTap are hooks.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	final Drawable marker;
	final MapView mapView;
	final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
		this.mapView = mapView;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	/** Called with the index of a tapped item. */
	protected boolean onTap(int index) {
		return false;
	}

	/** Called by MapView with the tapped map point; true when handled. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}

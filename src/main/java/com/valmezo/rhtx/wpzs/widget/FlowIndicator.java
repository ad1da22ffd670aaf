package com.valmezo.rhtx.wpzs.widget;

/**
 * {@link ViewFlow} scroll indicator.
 *
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {


	/**
	 * Set the current ViewFlow. This method is called by the ViewFlow when the
	 * Indicator are attached to the ViewFlow
	 * 
	 * @param view
	 */
	void setViewFlow(ViewFlow view);

	/**
	 * The scroll position has been changed. You can use
	 * {@link ViewFlow#getScrollX()} to obtain the current position
	 * 
	 * @param h
	 *            Current horizontal scroll origin.
	 * @param v
	 *            Current vertical scroll origin.
	 * @param oldh
	 *            Previous horizontal scroll origin.
	 * @param oldv
	 *            Previous vertical scroll origin.
	 */
	void onScrolled(int h, int v, int oldh, int oldv);
}

/*
 * A ViewFlipper that, from API level ECLAIR on, catches an IllegalArgumentException raised while
 * detaching from the window and stops flipping either way; setDisplayedChild only delegates.
 */
package com.valmezo.rhtx.wpzs.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ViewFlipper;

public class CustViewFlipper extends ViewFlipper {

	public CustViewFlipper(Context context) {
		super(context);
	}

	public CustViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setDisplayedChild(int whichChild) {
		super.setDisplayedChild(whichChild);
	}

	/**
	 * Ignores an IllegalArgumentException thrown while detaching and always
	 * stops flipping.
	 * 
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			try {
				super.onDetachedFromWindow();
			} catch (IllegalArgumentException e) {
				Log.w("Jamendo", "Android project  issue 6191  workaround.");
			} finally {
				// On this branch it runs after both a normal and a failed detach; older versions
				// rely on the superclass alone.
				super.stopFlipping();
			}
		} else {
			super.onDetachedFromWindow();
		}
	}
}

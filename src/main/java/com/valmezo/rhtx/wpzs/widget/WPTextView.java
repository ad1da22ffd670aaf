package com.valmezo.rhtx.wpzs.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * TextView for fixed-size blocks: limits its lines to what fits the height, so the END ellipsis
 * applies to multi-line text.
 */
public class WPTextView extends TextView {

	public WPTextView(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int lineHeight = getLineHeight();
		if (lineHeight > 0) {
			int lines = Math.max(1, (h - getPaddingTop() - getPaddingBottom()) / lineHeight);
			if (lines != getMaxLines()) {
				setMaxLines(lines);
			}
		}
	}
}

package com.valmezo.rhtx.wpzs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots, one per ViewFlow page; the filled dot follows the pager's scroll position.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private int dotCount = 0;

	private int currentPosition = 0;

	private int currentScroll = 0;

	private ViewFlow viewFlow;

	private final float radius;

	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 4 * getResources().getDisplayMetrics().density;
		activePaint.setColor(0xFFFF8C00);
		inactivePaint.setColor(0xFFBBBBBB);
	}

	public void SetDotCount(int count) {
		dotCount = count;
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		currentScroll = h;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		currentPosition = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (dotCount * radius * 4) + getPaddingLeft() + getPaddingRight();
		int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom() + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (dotCount <= 0) {
			return;
		}
		float spacing = radius * 4;
		float left = (getWidth() - (dotCount - 1) * spacing) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < dotCount; i++) {
			canvas.drawCircle(left + i * spacing, cy, radius, inactivePaint);
		}
		float position = currentPosition;
		if (viewFlow != null && viewFlow.getWidth() > 0) {
			position = (float) currentScroll / viewFlow.getWidth();
		}
		position = Math.max(0, Math.min(position, dotCount - 1));
		canvas.drawCircle(left + position * spacing, cy, radius, activePaint);
	}
}

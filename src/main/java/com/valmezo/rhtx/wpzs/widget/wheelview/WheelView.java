package com.valmezo.rhtx.wpzs.widget.wheelview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Vertical number wheel: shows VISIBLE_ITEMS items around the current one, scrolls by drag and
 * fling and snaps to the nearest item.
 */
public class WheelView extends View {

	/** Item text size in sp; set per screen width before the wheel is shown. */
	public static int TEXT_SIZE = 18;

	private static final int VISIBLE_ITEMS = 5;

	private static final int LABEL_GAP_DP = 6;

	private WheelAdapter adapter;

	private int currentItem = 0;

	private boolean isCyclic = false;

	private String label;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/** Pixel offset of the items from their rest position, always within one item height. */
	private int scrollingOffset = 0;

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint bandPaint = new Paint();

	private final Scroller scroller;

	private final GestureDetector gestureDetector;

	private int lastScrollY;

	private boolean justifying;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				removeCallbacks(animator);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				justifying = false;
				scroller.fling(0, 0, 0, (int) velocityY / 2, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				post(animator);
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
		bandPaint.setColor(0x223399FF);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float getTextSizePx() {
		return TEXT_SIZE * getResources().getDisplayMetrics().scaledDensity;
	}

	private int getItemHeight() {
		return Math.max(1, (int) (getTextSizePx() * 2));
	}

	private float getLabelWidth() {
		if (label == null || label.length() == 0) {
			return 0;
		}
		return itemPaint.measureText(label) + LABEL_GAP_DP * getResources().getDisplayMetrics().density;
	}

	private float getItemsWidth() {
		int length = adapter == null ? 2 : Math.max(adapter.getMaximumLength(), 1);
		return itemPaint.measureText("0") * length;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		itemPaint.setTextSize(getTextSizePx());
		int width = (int) (getItemsWidth() + getLabelWidth() + getTextSizePx()) + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(0xFFF5F5F5);
		itemPaint.setTextSize(getTextSizePx());
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		float itemsWidth = getItemsWidth();
		float startX = (getWidth() - itemsWidth - getLabelWidth()) / 2f;
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		float textShift = -(fm.ascent + fm.descent) / 2f;
		itemPaint.setTextAlign(Paint.Align.CENTER);
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			itemPaint.setColor(i == 0 ? Color.BLACK : 0xFF888888);
			canvas.drawText(text, startX + itemsWidth / 2f, centerY + i * itemHeight + scrollingOffset + textShift, itemPaint);
		}
		if (label != null && label.length() > 0) {
			itemPaint.setTextAlign(Paint.Align.LEFT);
			itemPaint.setColor(Color.BLACK);
			canvas.drawText(label, startX + itemsWidth + LABEL_GAP_DP * getResources().getDisplayMetrics().density,
					centerY + textShift, itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return true;
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	/** Moves the items by delta pixels (positive = towards earlier items). */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		int offset = scrollingOffset - steps * itemHeight;
		if (!isCyclic && ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0))) {
			offset = 0;
		}
		scrollingOffset = offset;
		setCurrentItem(pos);
		invalidate();
	}

	/** Animates the remaining offset so the nearest item rests in the centre. */
	private void justify() {
		int itemHeight = getItemHeight();
		int distance;
		if (scrollingOffset > itemHeight / 2) {
			distance = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			distance = -itemHeight - scrollingOffset;
		} else {
			distance = -scrollingOffset;
		}
		if (distance == 0) {
			return;
		}
		lastScrollY = 0;
		justifying = true;
		scroller.startScroll(0, 0, 0, distance, 200);
		post(animator);
	}

	private final Runnable animator = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int currY = scroller.getCurrY();
				int delta = currY - lastScrollY;
				lastScrollY = currY;
				if (delta != 0) {
					doScroll(delta);
				}
			}
			if (!scroller.isFinished()) {
				post(this);
			} else if (!justifying) {
				justify();
			}
		}
	};
}

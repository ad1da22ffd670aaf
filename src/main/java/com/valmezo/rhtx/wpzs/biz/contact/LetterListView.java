package com.valmezo.rhtx.wpzs.biz.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar. Touching or sliding over an entry reports it; the entry "-99" is the search
 * shortcut and is drawn as "搜".
 */
public class LetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String SEARCH_ENTRY = "-99";

	private String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener listener;

	private int choose = -1;

	private boolean pressed = false;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	/** Replaces the entries and redraws. */
	public void invalidate(String[] letters) {
		this.letters = letters == null ? new String[0] : letters;
		choose = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pressed) {
			canvas.drawColor(0x40000000);
		}
		if (letters.length == 0) {
			return;
		}
		float singleHeight = (float) getHeight() / letters.length;
		float maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
		paint.setTextSize(Math.min(maxSize, singleHeight * 0.9f));
		Paint.FontMetrics fm = paint.getFontMetrics();
		float textShift = -(fm.ascent + fm.descent) / 2f;
		for (int i = 0; i < letters.length; i++) {
			String text = SEARCH_ENTRY.equals(letters[i]) ? "搜" : letters[i];
			paint.setColor(i == choose ? 0xFF3399FF : 0xFF666666);
			paint.setFakeBoldText(i == choose);
			canvas.drawText(text, getWidth() / 2f, singleHeight * i + singleHeight / 2f + textShift, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		int index = letters.length == 0 ? -1 : (int) (event.getY() / getHeight() * letters.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			pressed = true;
			if (index >= 0 && index < letters.length && index != choose) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(letters[index]);
				}
			}
			invalidate();
			break;
		default:
			pressed = false;
			choose = -1;
			invalidate();
			break;
		}
		return true;
	}
}

/*
 * Draws ten evenly spaced ruled lines across the full width of a TextView, under its text, using
 * the same colour as the EditText variant but a thinner half-pixel stroke.
 */
package com.valmezo.rhtx.wpzs.biz.task;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class TaskItemUnderlineTextView extends TextView {
	private Paint mPaint;
	  
	   
	public TaskItemUnderlineTextView(Context context, AttributeSet attrs) {
		super(context,attrs);
		init();
	}
	   
	public TaskItemUnderlineTextView(Context context) {
		super(context);
		init();
	}
	   
	private void init(){
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setARGB(255, 225, 235, 235);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth((float) 0.5);
	}
	
	
	@Override
	public void onDraw(Canvas canvas){
		int count = 10;
		for(int i=0;i<count;i++){
			// Line i lies at (i+1) times the line height plus 2. With a line height of 30, that
			// gives 32, 62, and so on up to 302, drawn before the text.
			int offset = (i+1) * getLineHeight() + 2;
			canvas.drawLine(0, offset, this.getWidth(), offset, mPaint);
		}
	   
	   super.onDraw(canvas);
	 }
}

/*
 * Draws ten evenly spaced ruled lines across the whole width of an EditText, beneath the text it
 * is editing. The lines are painted first, and the text is then drawn over them.
 */
package com.valmezo.rhtx.wpzs.biz.task;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 添加任务后的底部样式
 *
 */
public class TaskItemUnderlineEditText extends EditText{
	private Paint mPaint;
	  
	   
	public TaskItemUnderlineEditText(Context context, AttributeSet attrs) {
		super(context,attrs);
		init();
	}
	   
	public TaskItemUnderlineEditText(Context context) {
		super(context);
		init();
	}
	   
	private void init(){
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setARGB(255, 225, 235, 235);
		mPaint.setAntiAlias(true);
	}
	
	@Override
	public void onDraw(Canvas canvas){
		// The count is fixed at ten, whatever the number of text lines. With a line height of 40
		// the lines fall at 42, 82, and so on up to 402.
		int count = 10;
		for(int i=0;i<count;i++){
			int offset = (i+1) * getLineHeight() + 2;
			canvas.drawLine(0, offset, this.getWidth(), offset, mPaint);
		}
	   super.onDraw(canvas);
	 }
}

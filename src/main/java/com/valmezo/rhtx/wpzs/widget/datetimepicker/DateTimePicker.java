/*
 * Shows a centred popup whose date picker and 24-hour time picker edit one Calendar in place,
 * refreshing a date label and a time label (formatted with Chinese unit characters) after each
 * change. The set button hands that Calendar to the listener registered through
 * setOnSetBtnClickListener and closes the popup; cancel and the back key only close it. Build it,
 * optionally register the listener, then call show with a view from the window to cover.
 */
package com.valmezo.rhtx.wpzs.widget.datetimepicker;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.util.DateUtil;

import java.util.Calendar;

public class DateTimePicker implements View.OnKeyListener
{
	private PopupWindow popup = null;
	private View layout = null;
	private TextView curDateTv = null;
	private TextView curTimeTv = null;
	private DateTimePickerSetBtnListener setBtnListener = null;
	private Calendar calendar = null;

	public DateTimePicker(Context context,Calendar initialCalendar) 
	{
		// The caller's Calendar is kept as given, so every picker change writes straight into it;
		// null falls back to the current time.
		calendar = initialCalendar;
		if(calendar==null){
			calendar = Calendar.getInstance();
		}
		layout = View.inflate(context, R.layout.date_time_picker, null);
		layout.setFocusableInTouchMode(true);
		layout.setOnKeyListener(this);

		curDateTv = (TextView) layout.findViewById(R.id.current_date);
		String chineseDateString = DateUtil.formatDateTimeString(calendar,
				"yyyy年M月d日");
		curDateTv.setText(chineseDateString);
		DatePicker dp = (DatePicker) layout.findViewById(R.id.date_picker);
		// DatePicker months are zero-based like Calendar's, so the fields pass through unchanged;
		// set(year, month, day) in the listener leaves hour and minute untouched.
		dp.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {

					public void onDateChanged(DatePicker view, int year,
							int month, int day) 
					{

						calendar.set(year,month,day);
						String chineseDateString = DateUtil
								.formatDateTimeString(calendar, "yyyy年M月d日");
						curDateTv.setText(chineseDateString);
					}
				});

		TimePicker tp = (TimePicker) layout.findViewById(R.id.time_picker);
		// The 24-hour view matches the HH pattern used by the time label.
		tp.setIs24HourView(true);
		curTimeTv = (TextView) layout.findViewById(R.id.current_time);
		String chineseTimeString = DateUtil.formatDateTimeString(calendar,
				"HH点mm分");
		curTimeTv.setText(chineseTimeString);
		tp.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		tp.setCurrentMinute(calendar.get(Calendar.MINUTE));
		tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calendar.set(Calendar.MINUTE, minute);
				String chineseTimeString = DateUtil.formatDateTimeString(
						calendar, "HH点mm分");
				curTimeTv.setText(chineseTimeString);
			}
		});
		
		// The focusable flag lets the inflated layout receive key events, which onKey needs to see
		// the back key.
		popup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		Button setBtn = (Button) layout.findViewById(R.id.set_date_time);
		setBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) 
			{
				if (setBtnListener != null) 
				{
					// The listener receives the same Calendar the pickers edit, not a copy.
					setBtnListener.onDateTimeSet(calendar);
				}
				popup.dismiss();
			}
		});

		Button cancelBtn = (Button) layout.findViewById(R.id.cancel_date_time);
		cancelBtn.setOnClickListener(new View.OnClickListener() 
		{

			public void onClick(View v) 
			{
				popup.dismiss();
			}
		});
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) 
	{
		// The back key is consumed only when it closes a showing popup; otherwise false lets other
		// handlers see it.
		boolean returnValue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			if (popup != null && popup.isShowing()) 
			{
				popup.dismiss();
				returnValue = true;
			}
		}
		return returnValue;
	}

	public void show(View view) 
	{
		// The guard keeps a second call from showing the popup twice.
		if (popup != null && !popup.isShowing()) 
		{
			popup.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}

	public void dismiss() 
	{
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	/**
	 * May be set before or after show, because the set button reads this field at click time.
	 */
	public void setOnSetBtnClickListener(DateTimePickerSetBtnListener listener) {
		setBtnListener = listener;
	}

	public interface DateTimePickerSetBtnListener {
		public void onDateTimeSet(Calendar calendar);
	}
}

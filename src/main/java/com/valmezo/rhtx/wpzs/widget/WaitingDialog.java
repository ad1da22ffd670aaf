/*
 * Shows one app-wide ProgressDialog kept in a static field, with overloads that fill in an empty
 * title, the default waiting text and an indeterminate bar. show does nothing while a dialog is
 * already visible, setMessage changes only a visible dialog, and dismiss closes it and clears the
 * field. The search and menu keys are consumed while it is shown.
 */
package com.valmezo.rhtx.wpzs.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.valmezo.rhtx.wpzs.R;

public class WaitingDialog {
	
	/**
	 * The one shared dialog; it is null when nothing is shown, and it keeps a reference to the
	 * Context it was made with.
	 */
	public static ProgressDialog dialog;
	
	/**
	 * 使用空标题和默认消息显示提示窗
	 * @param context 当前上下文
	 */
	public static void show(Context context)
	{
		show(context, "", context.getResources().getString(R.string.waiting), true);
	}
	
	/**
	 * 使用空标题和指定消息显示提示窗
	 * @param context
	 * @param msg
	 */
	public static void show(Context context, String msg)
	{
		show(context, "", msg, true);
	}
	
	/**
	 * 使用指定标题和指定消息显示提示窗
	 * @param context
	 * @param title
	 * @param msg
	 */
	public static void show(Context context, String title, String msg)
	{
		show(context, title, msg, true);
	}
	
	/**
	 * 使用指定标题和指定消息显示提示窗
	 * @param context 当前上下文
	 * @param title 指定标题
	 * @param msg 指定消息
	 * @param indeterminate 如果indeterminate项为假，则表明所加载的进度可知
	 */
	public static void show(Context context, String title, String msg, boolean indeterminate)
	{
		// While a dialog is visible, a new title or message is ignored; use setMessage to change
		// the text.
		if(dialog==null || !dialog.isShowing())
		{
			dialog = null;
			dialog = ProgressDialog.show(context, title, msg, indeterminate);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Returning true consumes these two keys; every other key, back included, goes
					// on to the dialog's normal handling.
					if(KeyEvent.KEYCODE_SEARCH==keyCode||KeyEvent.KEYCODE_MENU==keyCode)
					{
						return true;
					}
					return false;
				}
				
			});
		}
	}
	
	public static void dismiss()
	{
		if(dialog!=null && dialog.isShowing())
		{
			dialog.dismiss();
			dialog.cancel();
			// Clearing the field lets the next show create a new dialog with the Context it is
			// given.
			dialog = null;
		}
	}
	
	public static void setMessage(String msg)
	{
		// Does nothing when no dialog is visible, so it never creates one.
		if(dialog!=null && dialog.isShowing())
		{
			dialog.setMessage(msg);
		}
	}

}

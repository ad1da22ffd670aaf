/*
 * Activity base class that logs onCreate, onPause, onResume and onDestroy through LogUtil, tagging
 * each entry with the concrete subclass name and calling super before logging.
 */
package com.valmezo.rhtx.wpzs.biz;

import android.app.Activity;
import android.os.Bundle;

import com.valmezo.rhtx.wpzs.util.LogUtil;

public class BaseActivity extends Activity {
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		LogUtil.d("onCreate:"+this.getClass().getName());
	}
	
	protected void onPause() {
		super.onPause();
		
		LogUtil.d("onPause:"+this.getClass().getName());
	}
	
	protected void onResume() {
		super.onResume();
		
		LogUtil.d("onResume:"+this.getClass().getName());
	}
	
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.d("onDestroy:"+this.getClass().getName());
	}
}

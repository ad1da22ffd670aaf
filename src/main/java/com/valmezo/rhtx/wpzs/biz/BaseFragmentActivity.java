package com.valmezo.rhtx.wpzs.biz;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valmezo.rhtx.wpzs.util.LogUtil;

/**
 * FragmentActivity counterpart of BaseActivity: logs each lifecycle callback with the concrete
 * subclass name.
 */
public class BaseFragmentActivity extends FragmentActivity {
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

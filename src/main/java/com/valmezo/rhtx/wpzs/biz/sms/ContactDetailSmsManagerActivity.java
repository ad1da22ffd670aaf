/*
 * Hosts an SMSMainListFragment in fragment_container2, giving a newly created fragment the
 * launching intent's extras as its arguments, and finishes the activity when the fragment reports
 * the back key.
 */
package com.valmezo.rhtx.wpzs.biz.sms;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.BaseFragmentActivity;
import com.valmezo.rhtx.wpzs.listener.BackKeyListener;

public class ContactDetailSmsManagerActivity extends BaseFragmentActivity {
	public final static String LINKMAN_ID = "LINKMAN_ID";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_temp_layout);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Object restored = fragmentManager.findFragmentById(R.id.fragment_container2);
		// A fragment restored after recreation is reused instead of added again, and its arguments
		// are kept.
		boolean isNew = !(restored instanceof SMSMainListFragment);
		SMSMainListFragment fragment = isNew ? new SMSMainListFragment() : (SMSMainListFragment) restored;
		if (isNew) fragment.setArguments(getIntent().getExtras());
		// The listener is attached on every onCreate, including to a restored fragment.
		fragment.setBackKeyListener(new BackKeyListener() {
			@Override
			public void onBackKeyCicked() {
				finish();
			}
		});
		if (isNew) ft.add(R.id.fragment_container2, fragment);
		ft.commitAllowingStateLoss();
		// Runs the add immediately rather than waiting for a later main-thread pass.
		fragmentManager.executePendingTransactions();
	}

}

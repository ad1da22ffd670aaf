/*
 * Shows the main SMS screen with two entries: one for hang-up messages and one for sending
 * messages. Views are looked up in onActivityCreated, after onCreateView has stored the inflated
 * layout. Each entry clears MainActivity.isFromMainActivity and asks the host activity, which must
 * be a MainActivity because of the cast, to show a secondary fragment chosen by a string key.
 */
package com.valmezo.rhtx.wpzs.biz.sms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.hangupsms.HangUpSMSListFragment;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;

/**
 * 主页面短信
 */
public class SmsMainFragment extends BaseFragment {

	private View contentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.sms_main_layout, container,
				false);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Button btnCenter = (Button) contentView.findViewById(R.id.top_btn_center);
		btnCenter.setText(R.string.main_tab_sms);

		TextView hangupTv = (TextView) contentView
				.findViewById(R.id.sms_main_hangoff_sms);

		// Only the value "1" selects the alternate background; any other value uses the default.
		String hasNetfaxFunc = AppPreferencesUtil
				.getStringByKey("key_has_netfax_func",
						getActivity());
		if ("1".equals(hasNetfaxFunc)) {
			hangupTv.setBackgroundResource(R.drawable.sms_main_yixin_sms);
		} else {
			hangupTv.setBackgroundResource(R.drawable.sms_main_hangoff_sms);
		}

		hangupTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.isFromMainActivity = false;
				MainActivity mainActivity = (MainActivity) getActivity();
				// The key is the class name with "FromMainSms" appended, which sets it apart from
				// the plain class-name key used for the send entry below.
				mainActivity.dispSecondaryFrag(
						HangUpSMSListFragment.class.getName() + "FromMainSms",
						MainActivity.TAG_SECOND_PAGE);
			}
		});

		TextView sendTv = (TextView) contentView
				.findViewById(R.id.sms_main_send_sms);
		sendTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.isFromMainActivity = false;
				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.dispSecondaryFrag(
						SMSMainListFragment.class.getName(), MainActivity.TAG_SECOND_PAGE);
			}
		});
	}
}

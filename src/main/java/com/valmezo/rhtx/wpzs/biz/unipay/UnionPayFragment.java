/*
 * Shows the UnionPay home screen with three entries. Each entry opens UnionPayWebActivity with a
 * different KEY_WEBTYPE value, and that value chooses which web page and title the activity shows.
 * The views are wired in onActivityCreated, which runs after onCreateView has stored the inflated
 * layout.
 */
package com.valmezo.rhtx.wpzs.biz.unipay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;

/**
 * 银联首页
 *
 */
public class UnionPayFragment extends BaseFragment {
	private View contentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because onActivityCreated looks up the title and entries in this view
		// later.
		contentView = inflater.inflate(R.layout.unionpay_main_layout, container,false);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//设置title的样式
		Button btnCenter = (Button)contentView.findViewById(R.id.top_btn_center);
		// The title reuses the main_tab_sms string resource.
		btnCenter.setText(R.string.main_tab_sms);
		
		((TextView)contentView.findViewById(R.id.sms_main_hangoff_sms)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),UnionPayWebActivity.class);
				// This entry opens the POS record query page.
				intent.putExtra(UnionPayWebActivity.KEY_WEBTYPE, UnionPayWebActivity.VALUE_WEBTYPE_POSRECORD);
				startActivity(intent);
			}
		});
		
		((TextView)contentView.findViewById(R.id.sms_main_send_sms)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),UnionPayWebActivity.class);
				// This entry opens the UnionPay SMS settings page.
				intent.putExtra(UnionPayWebActivity.KEY_WEBTYPE,  UnionPayWebActivity.VALUE_WEBTYPE_UNIONPAY_SMS_SETTING);
				startActivity(intent);
			}
		});
		
		((TextView)contentView.findViewById(R.id.sms_main_account_setting)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),UnionPayWebActivity.class);
				// This entry opens the UnionPay account settings page.
				intent.putExtra(UnionPayWebActivity.KEY_WEBTYPE,  UnionPayWebActivity.VALUE_WEBTYPE_UNIONPAY_ACCOUNT_SETTING);
				startActivity(intent);
			}
		});
	}
}

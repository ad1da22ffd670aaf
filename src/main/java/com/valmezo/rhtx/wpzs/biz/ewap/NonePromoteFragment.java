/*
 * Shows the E推广 screen's title bar over a static layout, and adds a 返回 back button only when
 * MainActivity.isFromMainActivity is false. Pressing that button calls the BackKeyListener if one
 * was set. Otherwise it asks the hosting MainActivity to close the secondary fragment tagged with
 * this class name plus "secondFrag" and go back to the first page.
 */
package com.valmezo.rhtx.wpzs.biz.ewap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.listener.BackKeyListener;

public class NonePromoteFragment extends BaseFragment implements
		OnClickListener {

	private BackKeyListener backkeyListener = null;

	/**
	 * Root view set by onCreateView; initTopTitle looks up the title buttons in it, so it runs
	 * from onActivityCreated, after the view exists.
	 */
	private View contentView = null;

	/**
	 * Optional; when set, it replaces the MainActivity fallback for the back action.
	 */
	public void setBackKeyListener(BackKeyListener listener) {
		this.backkeyListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.none_ewap_fragment_layout,
				container, false);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTopTitle();
		initWidget();
	}

	private void initTopTitle() {
		Button btn = (Button) contentView.findViewById(R.id.top_btn_center);
		btn.setText("E推广");
		if (!MainActivity.isFromMainActivity) {
			Button btn_left = (Button) contentView
					.findViewById(R.id.top_btn_left);
			btn_left.setVisibility(View.VISIBLE);
			btn_left.setText("返回");
			btn_left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (backkeyListener != null) {
						backkeyListener.onBackKeyCicked();
					} else {
						// The flag is checked again at click time; if it has become true, the
						// click does nothing.
						if (!MainActivity.isFromMainActivity) {
							((MainActivity) getActivity())
									.closeSecondaryFrag(
											NonePromoteFragment.class.getName()
													+ "secondFrag",
											MainActivity.TAG_FIRST_PAGE);
						}
					}
				}
			});
		}
	}

	private void initWidget() {

	}

	@Override
	public void onClick(View v) {
		// Handles the back button by id, with the same listener-or-close rule as the title
		// button's own listener.
		switch (v.getId()) {
		case R.id.top_btn_left:
			if (backkeyListener != null) {
				backkeyListener.onBackKeyCicked();
			} else {
				if (!MainActivity.isFromMainActivity) {
					((MainActivity) getActivity()).closeSecondaryFrag(
							NonePromoteFragment.class.getName() + "secondFrag",
							MainActivity.TAG_FIRST_PAGE);
				}
			}
			break;
		default:
			break;
		}
	}

}

/*
 * Builds a screen whose title bar has a centre label and a visible back button, and sets up no
 * other widgets. The view inflated in onCreateView is kept in contentView and read by the init
 * step that onActivityCreated runs, so that lifecycle order is required. A back press goes to the
 * BackKeyListener when one has been set. Otherwise the host MainActivity is asked to close this
 * fragment, keyed by its class name, and return to its first page.
 */
package com.valmezo.rhtx.wpzs.biz.event;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.listener.BackKeyListener;

public class EventFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Optional, and null until setBackKeyListener is called; when set it takes over back handling
	 * from MainActivity.
	 */
	private BackKeyListener backkeyListener = null ;
	private View contentView = null ;
	public void setBackKeyListener(BackKeyListener listen){
		this.backkeyListener = listen ;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		contentView = inflater.inflate(R.layout.event_fragment_layout, container, false);
		return contentView;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both init steps read contentView, which is non-null only after onCreateView has run.
		initTopTitle() ;
		initWidget() ;
	}
	/**
	 * 头
	 */
	private void initTopTitle() {
		Button btnleft=null;
		Button btn=(Button) contentView.findViewById(R.id.top_btn_center);
		btn.setText("活动相关");
			btnleft=(Button) contentView.findViewById(R.id.top_btn_left);
			btnleft.setVisibility(View.VISIBLE);
			btnleft.setText("返回");
			btnleft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cast assumes the host activity is a MainActivity; the fragment's class
					// name is the key passed for closing it.
					if(backkeyListener != null){
						backkeyListener.onBackKeyCicked();
					}else{
						((MainActivity) getActivity()).closeSecondaryFrag(EventFragment.class.getName(),MainActivity.TAG_FIRST_PAGE);
					}
					
				}
			});
	}
	
	private void initWidget() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			if(backkeyListener != null){
				backkeyListener.onBackKeyCicked();
			}else{
				if(!MainActivity.isFromMainActivity){
					((MainActivity) getActivity()).closeSecondaryFrag(EventFragment.class.getName(),MainActivity.TAG_FIRST_PAGE);
				}
			}
			break;
		}
	}

	
}

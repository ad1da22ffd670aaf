package com.valmezo.rhtx.wpzs.widget;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;

/**
 * ListView with a hidden header row (position 0). Pulling the list down at its top reveals the
 * header; releasing once the header is fully shown starts a refresh, which ends with
 * onRefreshComplete().
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int STATE_DONE = 0;

	private static final int STATE_PULL = 1;

	private static final int STATE_RELEASE = 2;

	private static final int STATE_REFRESHING = 3;

	/** Finger distance per pixel of header shown. */
	private static final float PULL_RATIO = 2f;

	private View headerView;

	private TextView arrowText;

	private TextView tipText;

	private TextView timeText;

	private ProgressBar progressBar;

	private int headerHeight;

	private int state = STATE_DONE;

	private boolean tracking = false;

	private float startY;

	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		arrowText = (TextView) headerView.findViewById(R.id.ptr_header_arrow);
		tipText = (TextView) headerView.findViewById(R.id.ptr_header_tip);
		timeText = (TextView) headerView.findViewById(R.id.ptr_header_time);
		progressBar = (ProgressBar) headerView.findViewById(R.id.ptr_header_progress);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		headerView.measure(unspecified, unspecified);
		headerHeight = headerView.getMeasuredHeight();
		setHeaderTop(-headerHeight);
		addHeaderView(headerView, null, false);
		setState(STATE_DONE);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		setState(STATE_DONE);
		setHeaderTop(-headerHeight);
		timeText.setText("最近更新: " + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (state != STATE_REFRESHING && getFirstVisiblePosition() == 0) {
				tracking = true;
				startY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == STATE_REFRESHING) {
				break;
			}
			if (!tracking && getFirstVisiblePosition() == 0) {
				tracking = true;
				startY = ev.getY();
			}
			if (tracking) {
				int pulled = (int) ((ev.getY() - startY) / PULL_RATIO);
				if (pulled > 0 && getFirstVisiblePosition() == 0) {
					setHeaderTop(pulled - headerHeight);
					setState(pulled >= headerHeight ? STATE_RELEASE : STATE_PULL);
				} else if (state != STATE_DONE) {
					setHeaderTop(-headerHeight);
					setState(STATE_DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (state == STATE_RELEASE) {
				setHeaderTop(0);
				setState(STATE_REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == STATE_PULL) {
				setHeaderTop(-headerHeight);
				setState(STATE_DONE);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderTop(int top) {
		headerView.setPadding(headerView.getPaddingLeft(), top, headerView.getPaddingRight(),
				headerView.getPaddingBottom());
	}

	private void setState(int newState) {
		state = newState;
		switch (newState) {
		case STATE_PULL:
			arrowText.setText("↓");
			tipText.setText("下拉刷新");
			break;
		case STATE_RELEASE:
			arrowText.setText("↑");
			tipText.setText("松开刷新");
			break;
		case STATE_REFRESHING:
			arrowText.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipText.setText("正在刷新...");
			break;
		default:
			arrowText.setText("↓");
			arrowText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipText.setText("下拉刷新");
			break;
		}
	}
}

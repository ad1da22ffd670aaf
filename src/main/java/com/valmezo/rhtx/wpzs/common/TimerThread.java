package com.valmezo.rhtx.wpzs.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Repeating timer: calls the listener on the main thread every period ms until removed.
 */
public class TimerThread {

	public interface TimerThreadListener {
		void doTimerTask();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	private TimerThreadListener listener = null;

	private long period;

	private final Runnable task = new Runnable() {
		@Override
		public void run() {
			TimerThreadListener current = listener;
			if (current != null) {
				current.doTimerTask();
				handler.postDelayed(this, period);
			}
		}
	};

	public void setTimerThreadListener(long period, TimerThreadListener listener) {
		handler.removeCallbacks(task);
		this.period = period;
		this.listener = listener;
		handler.postDelayed(task, period);
	}

	public void removeTimerThreadListener() {
		listener = null;
		handler.removeCallbacks(task);
	}
}

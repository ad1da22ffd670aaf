/*
 * Runs a repeating tick on a background thread and delivers each tick to listeners on the UI
 * thread. doInBackground sleeps for the delay passed to execute, calls publishProgress and repeats
 * while running is true, and onProgressUpdate invokes the listeners. The loop ends when
 * stopRunning is called, when an optional tick limit is reached, or when the confirm listener
 * returns true. A tick that arrives before a listener is set reaches no one and is not counted.
 */
package com.valmezo.rhtx.wpzs.common;

import android.os.AsyncTask;

public class AndroidTimerTask extends AsyncTask<Object, Object, Object>{

    private AndroidTimerTaskListener androidTimerTaskListener;
    private AndroidTimerTaskConfirmListener androidTimerTaskConfirmListener;
    private boolean running = true;
    /**
     * A count of zero or less, including the default -1, means no limit, because onProgressUpdate
     * checks the limit only when count is above zero.
     */
    private long count  = -1L;
    private long currentCount  = 0L;

    public AndroidTimerTask(){

    }

    public AndroidTimerTask(long count){
        this.count = count;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // params[0] must be a Long holding the delay in milliseconds; any other type throws
        // ClassCastException here.
        long delay = (Long) params[0];
        while(running) {
            try {
                // An interrupt is swallowed and the loop continues, so only clearing running ends
                // the task. A stop that arrives during the sleep takes effect only after the sleep
                // and after that tick's publishProgress.
                Thread.sleep(delay);
                publishProgress();
            } catch(InterruptedException e) {
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);

        if(androidTimerTaskListener != null){
            androidTimerTaskListener.doTransaction();
            // With count 3, the first three ticks raise currentCount to 3 and the fourth calls
            // doRecycleComplete, so doTransaction runs count + 1 times in all.
            if(count > 0L) {
                if (currentCount >= count) {
                    androidTimerTaskListener.doRecycleComplete();
                    running = false;
                } else {
                    currentCount += 1;
                }
            }
        }

        if(androidTimerTaskConfirmListener != null){
           boolean confirm =  androidTimerTaskConfirmListener.doTransaction();
            if(confirm){
                running = false;
            }
        }
    }

    public void setAndroidTimerTaskListener(AndroidTimerTaskListener androidTimerTaskListener) {
        this.androidTimerTaskListener = androidTimerTaskListener;
    }

    public void stopRunning(){
        this.running = false;
    }

    public boolean isRunning(){
        return this.running;
    }

    public void setAndroidTimerTaskConfirmListener(AndroidTimerTaskConfirmListener androidTimerTaskConfirmListener)
    {
        this.androidTimerTaskConfirmListener = androidTimerTaskConfirmListener;
    }

    public interface AndroidTimerTaskListener{
        void doTransaction();
        void doRecycleComplete();
    }

    public interface AndroidTimerTaskConfirmListener{
         boolean doTransaction();
    }
}

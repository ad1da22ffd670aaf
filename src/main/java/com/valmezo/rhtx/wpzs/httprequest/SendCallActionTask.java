/*
 * Sends one of two call reports to the server on a background thread, chosen by the action string
 * given to the constructor: an incoming-call notice or a finished call record. doInBackground
 * reads positional string parameters and calls the matching SyncAction method. It makes at most
 * three attempts, waiting 3 seconds after a non-OK reply and 1 second after an exception. Only the
 * incoming-call branch records its outcome in resultFlag, which onPostExecute reads on the main
 * thread to decide whether to call the listener.
 */
package com.valmezo.rhtx.wpzs.httprequest;

import android.content.Context;
import android.os.AsyncTask;

import com.valmezo.rhtx.wpzs.sync.CrashInfoCollectActon;
import com.valmezo.rhtx.wpzs.sync.SyncAction;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

/**
 * 向服务器传通话信息Task类
 */
public class SendCallActionTask extends AsyncTask<String, String, Integer>{

	/**
	 * Values for the constructor's action argument; with any other string doInBackground sends
	 * nothing and returns null.
	 */
	public final static String CALL_IN_ACTION = "callInAction";// 接口1：来电通知
	public final static String SUBMIT_CDR_ACTION = "SubmitCdrAction";// 接口2：提交通话记录	
	/**
	 * Release reasons sent with a call record: 0 when the call was never answered (start time 0),
	 * 16 once it was answered.
	 */
	public final static int REL_REASON_NO_OFFHOOK = 0;// 未建立通话的释放原因
	public final static int REL_REASON_OFFHOOK = 16;// 已经建立通话的释放原因
	
	private String action="";// 接口标识符
	/**
	 * Set only by the incoming-call branch: to SyncAction.SERVER_RETURN_OK on success, or to the
	 * last status after three non-OK replies; it stays "" if the third attempt throws.
	 */
	private String resultFlag="";// 接口调用结果标识
	private Context context;
	/**
	 * Read in onPostExecute, so it must be set before the task finishes; when null, no callback is
	 * made.
	 */
	private SendCallActionCallBackListener listener=null;// 回调函数监听
	
	public SendCallActionTask(Context context, String action){
		this.action = action;
		this.context = context;
	}
		
	@Override
	protected Integer doInBackground(String... params) {
		// Expects params in the order callType, caller number, called number, callId; callType is
		// parsed before the loop, so a non-numeric value throws out of doInBackground and is not
		// retried.
		if (CALL_IN_ACTION.equals(this.action)) {
			// 接口1，来电通知
			int callType = Integer.parseInt(params[0]);// 通话类型
			String callInNum = params[1];// 主叫号码
			String calledNum = params[2];// 被叫号码
			long callTime = System.currentTimeMillis();
			String callId = params[3];// 通话ID
			LogUtil.d("WPZS_UI", "call interface1 callId is :" + callId);
			int counter = 0;// 接口调用异常时，重试次数
			while (true) {
				try {
					// Trace: attempts 1 and 2 that fail sleep and loop; on attempt 3 the counter
					// is 3, counter > 2 holds, and the loop ends.
					counter++;
					String resultBackcall = SyncAction.SendCallInAction(callId, callType, callInNum, calledNum, callTime, context);
				    // Only the first "|"-separated field of the reply, the status, is checked;
				    // both OK values are stored as SERVER_RETURN_OK, so onPostExecute needs to
				    // check one value.
				    String result[] = StringUtils.split(resultBackcall, "|");
				    String state = result[0];
					if (SyncAction.SERVER_RETURN_OK.equals(state) || SyncAction.SERVER_RETURN_OK_0.equals(state)) {
						resultFlag = SyncAction.SERVER_RETURN_OK;
						break;
					} else {
						if (counter > 2) {
							LogUtil.d("WPZS_UI", "提交通话记录接口调用失败");
							resultFlag = state;
							break;
						}
					}
					// 提交失败，睡眠三秒钟之后重新提交
					try {
						Thread.sleep(3000);
					} catch (Exception e) {
						LogUtil.e("WPZS_UI", "睡眠线程异常", e);
					}
				} catch (Exception e) {
					// Each exception is reported before the retry decision is made.
					CrashInfoCollectActon.uploadSyncError(context, e);
					if (counter > 2) {
						break;
					} else {
						LogUtil.d("WPZS_UI", "提交通话记录接口失败，第【" + counter + "】次重试。");
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
							LogUtil.e("WPZS_UI", "睡眠线程异常", e1);
						}
					}
				}
			}			
		}else if(SUBMIT_CDR_ACTION.equals(this.action)){
			// 接口2，提交通话记录		
			long interfaceTime = System.currentTimeMillis();
			// Expects params in the order callType, startTime, endTime, caller number, called
			// number, callId.
			int callType = Integer.parseInt(params[0]);// 通话类型
			long startTime = Long.parseLong(params[1]);// 开始时间（如果是未接电话，startTime=0)
			long endTime = Long.parseLong(params[2]);// 结束时间
			// Duration in the units of the two times; for example, a start of 1000 and an end of
			// 61000 give 60000.
			long connTime = endTime - startTime;	// 通话时长
			int relReason = REL_REASON_NO_OFFHOOK;// 释放原因
			if(startTime == 0){
				relReason = REL_REASON_NO_OFFHOOK;	
			}else{
				relReason = REL_REASON_OFFHOOK;
			}
		    // A zero start marks an unanswered call: both times become the moment this method
		    // began and the duration becomes 0, replacing the endTime - startTime value.
		    if(startTime == 0){
		    	startTime = interfaceTime;
		    	endTime = interfaceTime;
		    	connTime = 0;
		    }
			String callInNum = params[3];// 主叫号码
			String calledNum = params[4];// 被叫号码
			String callId = params[5];// callId:接口唯一标识符
			LogUtil.d("WPZS_UI", "call interface2 callId is :" + callId);
			int counter = 0;// 接口调用异常时，重试次数
			while (true) {// 接口调用异常情况下，重复提交3次
				try {
					counter++;
					String resultBackCallSqlliteCdr = SyncAction.SendCallLogAction(callId, callType, callInNum, calledNum,
							 startTime, endTime, connTime, relReason, context);
					String result[] = StringUtils.split(resultBackCallSqlliteCdr, "|");
					String state = result[0];
					// This branch never sets resultFlag, so a finished call record never triggers
					// the listener.
					if (SyncAction.SERVER_RETURN_OK.equals(state)) {
						break;
					} else if (SyncAction.SERVER_RETURN_OK_0.equals(state)) {
						break;
					} else {
						if (counter > 2) {
							LogUtil.d("WPZS_UI", "来电通知接口调用失败");
							break;
						}
					}
					// 提交失败，睡眠三秒钟之后重新提交
					try {
						Thread.sleep(3000);
					} catch (Exception e) {
						LogUtil.e("WPZS_UI", "睡眠线程异常", e);
					}
				} catch (Exception e) {
					CrashInfoCollectActon.uploadSyncError(context, e);
					if (counter > 2) {
						break;
					} else {
						LogUtil.d("WPZS_UI", "来电通知接口失败，第【" + counter + "】次重试。");
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
							LogUtil.e("WPZS_UI", "睡眠线程异常", e1);
						}
					}
				}
			}	
		}
		// Always null; the outcome reaches onPostExecute only through resultFlag.
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if(this.listener!=null){
			// Compares with the same constant that doInBackground assigns, so this holds only
			// after a successful incoming-call notice; the listener always receives
			// REL_REASON_NO_OFFHOOK (0), not the server status.
			if(resultFlag==SyncAction.SERVER_RETURN_OK){
				LogUtil.d("WPZS_UI", "1st call result is :"+resultFlag);
				this.listener.doPostCallBack(SendCallActionTask.REL_REASON_NO_OFFHOOK);
			}
		}		
	}	
	
	/**
	 * 设置回调函数监听
	 * @param listener
	 */
	public void setCallActionCallBackListener(SendCallActionCallBackListener listener){
		this.listener = listener;
	}
	
	/**
	 * Called on the main thread from onPostExecute when the incoming-call notice succeeds.
	 */
	public interface SendCallActionCallBackListener{		
		/**
		 * 回调函数
		 * @param result
		 */
		void doPostCallBack(Integer result);
	}
}

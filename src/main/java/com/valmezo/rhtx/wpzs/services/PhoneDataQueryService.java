/*
 * Loads the device's contacts and call log into the static stores of ContactsReader and
 * CallsReader on worker threads, and reloads them when the provider data changes. onCreate
 * registers two content observers, then starts three InitDataThread instances for contacts, calls
 * and pinyin. The pinyin thread polls contactsInitFinish, so it reads the contact list only after
 * a contacts load has set that flag. Each thread posts a message to the shared static mHandler,
 * which sets the readers' changed flags and, for contacts, broadcasts
 * REFRESH_CONTACT_INFO_ACTION_STRING. The static AtomicBoolean flags coordinate threads and
 * observers: callsInitIsRunning suppresses overlapping call reloads, and onlyUpdateCalls makes the
 * next contacts change skip its reload.
 */
package com.valmezo.rhtx.wpzs.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;
import android.util.Log;

import com.valmezo.rhtx.wpzs.bean.CallInfo;
import com.valmezo.rhtx.wpzs.bean.UserInfo;
import com.valmezo.rhtx.wpzs.common.CallsReader;
import com.valmezo.rhtx.wpzs.common.ContactsReader;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.DateUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.PinyinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * PhoneDataQueryService的执行过程：
 * 		注册联系人和通话记录的变化监听器
 * 		同时启动联系人、通话记录、拼音的初始化线程，拼音初始化等待联系人初始化完成
 */
public class PhoneDataQueryService extends Service {
	
	private static String TAG = "PhoneDataQueryService";
	

	/**
	 * Static so worker threads and observers can reach it; it is reassigned on every onCreate.
	 */
	private static Handler mHandler;
	private ContentObserver mCallsObserver;
	private ContentObserver mContactsObserver;
	
	/**
	 * Category codes for InitDataThread, also reused as Message.what; pinyin completion is posted
	 * as 4, which reaches the handler's default branch and triggers nothing.
	 */
	private static final int CONTACTS = 2;
	private static final int CALLS = 3;
	private static final int CONTACTSPINYIN = 1;
	/**
	 * Cleared before each contacts load and set after it. It is set even when the load fails,
	 * because initAllContacts catches its own exceptions.
	 */
	public static AtomicBoolean contactsInitFinish = new AtomicBoolean(false);//联系人是否初始化完成
	public static AtomicBoolean callsInitIsRunning = new AtomicBoolean(false);// 是否正在初始化通话记录
	public static AtomicBoolean onlyUpdateCalls = new AtomicBoolean(false);//联系人更新时是否只更新通话记录
	/**
	 * 数据变化广播消息
	 */
	public static final String REFRESH_CONTACT_INFO_ACTION_STRING ="refresh_contact_info_action_string";
	
	
	/**
	 * 联系人查询语句的selection
	 */
	public static final String selectionContacts = ContactsContract.Data.MIMETYPE + " in (?, ?)";
	/**
	 * Binds the two placeholders to name rows and phone rows, so one raw contact yields one name
	 * row plus one row per number.
	 */
	public static final String[] selectionArgsContacts = { StructuredName.CONTENT_ITEM_TYPE,Phone.CONTENT_ITEM_TYPE};
	/**
	 * 联系人查询语句的projection
	 */
	public static final String[] projectionContacts = {
		ContactsContract.Data.RAW_CONTACT_ID, 
		ContactsContract.Data.MIMETYPE,
		ContactsContract.CommonDataKinds.Phone.NUMBER, 
		ContactsContract.Data.DATA15,
		ContactsContract.CommonDataKinds.Phone.TYPE//电话号码类型
	}; 
	
	/**
	 * 通话记录查询语句的projection
	 */
	private static final String[] projectionCalls = { 
		CallLog.Calls._ID, 
		CallLog.Calls.NUMBER, 
		CallLog.Calls.DATE,
		CallLog.Calls.DURATION, 
		CallLog.Calls.TYPE, 
		CallLog.Calls.CACHED_NAME,
		CallLog.Calls.CACHED_NUMBER_LABEL};

	/**
	 * 通话记录查询语句的selection
	 */
	private static final String selectionCalls = CallLog.Calls.TYPE + " in (?,?,?)";

	/**
	 * 通话记录查询语句的selectArgs
	 */
	private static final String[] selectionCallsArgs = {
		"1", //呼入
		"2", //呼出
		"3"};//未接
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

	/**
	 * 初始化：获取联系人信息和通话记录、监听通讯录变化、通讯记录变化
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate() {
		LogUtil.d("WPZS_UI","PhoneDataQueryService onCreate start");
		super.onCreate();	
		
		//注册通话记录的变更监听器
        this.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, 
        		false, mCallsObserver = new CallsObserver(new Handler()));
		
        // Both observers get a Handler created on the thread running onCreate, so their onChange
        // runs there. Passing false limits notifications to the exact URI and its ancestors, not
        // per-row descendant URIs.
        this.getContentResolver().
        	registerContentObserver(ContactsContract.Data.CONTENT_URI, false, mContactsObserver = new ContactsObserver(new Handler()));//注册联系人的变更监听器
        // Built on the onCreate thread, so completion messages from the worker threads are handled
        // there, one at a time.
        mHandler = new Handler() {
        	@Override
        	public synchronized void  handleMessage(Message msg) {
				switch (msg.what) {
					// Raising the changed flag before broadcasting lets receivers that reload find
					// the new data marked as changed.
					case CONTACTS:
						//联系人初始化完成，发送刷新广播
						ContactsReader.setContactsDataChanged(true);
						
						Intent intent = new Intent();  
			            intent.setAction(REFRESH_CONTACT_INFO_ACTION_STRING); 
			            sendBroadcast(intent);
			            Log.v(TAG,"PhoneDataQueryService.isContactsDataChanged()  发出广播"); 
						break;
					case CALLS:
						//标记通话记录初始化完成
						callsInitIsRunning.getAndSet(false);
						CallsReader.setCallsDataChanged(true);
						CallsReader.setLinkmanCallsDataChanged(true);
						break;
					default:
						break;
				}
			}
		};
		
		// The static flag may still be true from an earlier service instance; clearing it makes
		// the pinyin thread wait for this load.
		contactsInitFinish.set(false);
		// Start order does not matter, because the pinyin thread polls until contacts are done.
		new InitDataThread(CONTACTS, mHandler).start();
		new InitDataThread(CALLS, mHandler).start();
		new InitDataThread(CONTACTSPINYIN,mHandler).start();
		
		LogUtil.d("WPZS_UI","PhoneDataQueryService onCreate end");
		
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		LogUtil.d("WPZS_UI","PhoneDataQueryService onStart start");
		super.onStart(intent, startId);
		LogUtil.d("WPZS_UI","PhoneDataQueryService onStart end");
	}
	
	/**
	 * 初始化联系人的拼音字段
	 */
	private synchronized void initAllUsersPinyin() {
		// Synchronized on the service, so pinyin runs from startup and from a contacts change
		// never overlap. Any exception skips setAllUsersPinYin, leaving the previous map in place.
		LogUtil.d("WPZS_UI","PhoneDataQueryService initAllUsersPinyin begin.");
		try {
			// 用户拼音
			Map<String, String[]> userPinyinMap = new HashMap<String, String[]>();
			// 获得所有联系人
			List<UserInfo> tempAllUsers = ContactsReader.getAllUsers();
			// A null or empty user list still stores an empty map, clearing the old pinyin.
			if(tempAllUsers != null && tempAllUsers.size() > 0){
				for(UserInfo tempUser : tempAllUsers) {
					// 获得用户的名字
					String userName = tempUser.getName();
					// 获得用户的拼音字段
					String[] userPinyin = PinyinUtils.getFullAndShortPinYin(userName.toLowerCase());
					
					LogUtil.d("WPZS_UI", "PhoneDataQueryService initAllUsersPinyin" + userPinyin[0] + userPinyin[1]);
					// Keyed by display name, so contacts that share a name share one entry, and
					// the last one wins.
					userPinyinMap.put(tempUser.getName(), userPinyin);
				}
			}
			ContactsReader.setAllUsersPinYin(userPinyinMap);
		} catch (Exception e) {
			LogUtil.e("WPZS_UI","PhoneDataQueryService initAllUsersPinyin Exception", e);
		}
		LogUtil.d("WPZS_UI","PhoneDataQueryService initAllUsersPinyin end.");
	}
	
	/**
	 * 初始化通话记录
	 */
	private void initAllCalls() {
		Cursor cursor = null;
		try {
			// Call-log rows of the three listed types only, in the provider's default order.
			cursor = getContentResolver().query(
					CallLog.Calls.CONTENT_URI,projectionCalls,
					selectionCalls, selectionCallsArgs,
					CallLog.Calls.DEFAULT_SORT_ORDER);
			if (cursor != null) {
				List<CallInfo> callInfoList = new ArrayList<CallInfo>(); 
				while (cursor.moveToNext()) {
					// Hyphens are stripped so the number matches contact numbers, e.g.
					// "138-0000-1111" becomes "13800001111".
					String callNumber = cursor.getString(1).replaceAll("-", "");
					// 系统缓存的联系人名称
					String callName = cursor.getString(5);
					CallInfo callInfo = new CallInfo();
					callInfo.setId(cursor.getString(0));
					callInfo.setCallNumber(callNumber);
					callInfo.setCallDate(DateUtil.getYMDHMSTime(cursor.getLong(2), "yyyy-MM-dd HH:mm:ss"));
					// Calls.DURATION holds seconds; DateUtil turns them into the display form.
					callInfo.setCallDuration(DateUtil.convertCallDuration(cursor.getLong(3)));
					callInfo.setCallType(cursor.getInt(4));
					callInfo.setCallName(callName);
					// 将通话记录写入list
					callInfoList.add(callInfo);
				}
				cursor.close();	
				// The list is replaced only after a full successful read; on an exception the
				// reader keeps its old list, but the thread still posts CALLS.
				CallsReader.setAllCalls(callInfoList);
				LogUtil.d("WPZS_UI","PhoneDataQueryService.initAllCalls all calls size="+callInfoList.size());
			}else{
				LogUtil.d("WPZS_UI","PhoneDataQueryService.initAllCalls cursor=null.");
			}	
		} catch (Exception e) {
			LogUtil.e("WPZS_UI","PhoneDataQueryService.initAllCalls() exception",e);
			if (cursor != null) cursor.close();
		}
	}
	
	
	/**
	 * 初始化联系人信息 查询联系人
	 */
	private void initAllContacts() {	
		Cursor cursor = null;
		try {
				// Sorted by RAW_CONTACT_ID, although merging through userInfoMap would work in any
				// order.
				cursor = getContentResolver().query(
					ContactsContract.Data.CONTENT_URI,
					projectionContacts,
					selectionContacts, selectionArgsContacts,
					ContactsContract.Data.RAW_CONTACT_ID);
				if (cursor != null) {
					// 按raw_contact_id将数据行归并为联系人
					Map<String, UserInfo> userInfoMap = new HashMap<String, UserInfo>(); 
					Map<String,String> phone2UserMap = new HashMap<String,String>();
					List<String> phoneNumbers;
					while (cursor.moveToNext()) {
						String id = cursor.getString(0);
						// 查询是否已处理过该联系人
						UserInfo userInfo = userInfoMap.get(id);
						if (userInfo == null) {
							userInfo = new UserInfo();
							userInfo.setId(id);
						}
						String mimeType = cursor.getString(1);
						String contactNumber = cursor.getString(2);
						// Phone.NUMBER names the DATA1 column, which on name rows holds the
						// display name, so contactNumber is the name here.
						if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
							if(!TextUtils.isEmpty(contactNumber)){
								// Spaces are removed and the name is cut to 16 characters, e.g. "张
								// 三" becomes "张三".
								contactNumber = contactNumber.replaceAll(" ", "");
							}else{
								contactNumber = "";
							}
							//用户名称只取前16位
							if(contactNumber.length()>16){
								contactNumber = contactNumber.substring(0, 16);
							}
							userInfo.setName(contactNumber);
						} else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
							phoneNumbers = userInfo.getPhoneNumberList();
							if(!TextUtils.isEmpty(contactNumber)){
								// "+86-138-0000-1111" loses its hyphens to "+8613800001111", 14
								// characters, and then its prefix to "13800001111".
								contactNumber = contactNumber.replaceAll("-", "");
								//带+86的手机号码是14位的，+86后面的是11位的，因此去掉+86
								if(contactNumber.startsWith("+86")&&contactNumber.length()==14){
									contactNumber = contactNumber.substring(3);
								}
							}
							// Empty numbers are also stored, as "". When two contacts share a
							// number, phone2UserMap keeps the raw id of the later row.
							phoneNumbers.add(contactNumber);
							phone2UserMap.put(contactNumber, id);
						}	
						
						// Read on every row, name rows included. A mobile number is kept only if
						// CommonUtil.phonenumberCheck accepts it.
						int phoneType = cursor.getInt(4);
						if (Phone.TYPE_MOBILE == phoneType) {
							// 校验手机号码有效性 
							if (CommonUtil.phonenumberCheck(contactNumber)){ 
								userInfo.setMobileNumber(contactNumber);
							}
						}else if(Phone.TYPE_HOME == phoneType){
							userInfo.setHomeNumber(contactNumber);
						} 
						// Put back on every row, because a newly created UserInfo is not yet in
						// the map.
						userInfoMap.put(id, userInfo);
					}
					
					List<UserInfo> userInfoList =new ArrayList<UserInfo>();
					// 去除同样的联系人
					userInfoMap =GetSingleUserInfoList(userInfoMap);
					for (String key : userInfoMap.keySet()) {
						UserInfo tempUserInfo = userInfoMap.get(key);
						userInfoList.add(tempUserInfo);
					}
					cursor.close();
					// The three stores are set one after another, with no lock between them.
					ContactsReader.setAllUsersMap(userInfoMap);
					ContactsReader.setPhone2UserId(phone2UserMap);
					ContactsReader.setAllUsers(userInfoList);
					LogUtil.d("WPZS_UI","PhoneDataQueryService initAllContacts size="+userInfoList.size());
				}
			} catch (Exception e) {
				LogUtil.e("WPZS_UI","PhoneDataQueryService initAllContacts Exception",e);
				if (cursor != null) cursor.close();
			} 
			
	}

	/**
	 * 除去同样的联系人
	 * @param list 按联系人id索引的联系人
	 * @return 按“姓名+手机号码”索引的联系人
	 */
	public Map<String, UserInfo> GetSingleUserInfoList(Map<String, UserInfo> list)
	{
		// The first loop keys each contact by trimmed name plus trimmed mobile, e.g.
		// "张三13800001111", so contacts equal on both collapse into one entry. Contacts whose name
		// or mobile equals "" are left out of the result.
		LogUtil.d("WPZS_UI","PhoneDataQueryService GetSingleUserInfoList开始时间："+DateUtil.getDBOperateTime());
		Map<String, UserInfo> singleUserInfoList  =new HashMap<String, UserInfo>();
		Map<String,UserInfo>userInfoList=new HashMap<String,UserInfo>();
		Set<String> set = new HashSet<String>();
		for(String key :list.keySet()){   
			UserInfo info=list.get(key);
			if(!"".equals(info.getName())&&!"".equals(info.getMobileNumber())){
				userInfoList.put(info.getName().trim()+info.getMobileNumber().trim(), info);
			}
	    }   
		boolean hasMath=false;
		// Copies each keyed entry not already in the result into singleUserInfoList.
		for(String key :userInfoList.keySet()){   
			hasMath=false;
			set.addAll(singleUserInfoList.keySet());
			if(set.contains(key)){  
				hasMath=true;
			}
			if(!hasMath){
				singleUserInfoList.put(key, userInfoList.get(key));
			}
	    }   
		LogUtil.d("WPZS_UI","PhoneDataQueryService GetSingleUserInfoList结束时间："+DateUtil.getDBOperateTime());
		LogUtil.d("WPZS_UI","PhoneDataQueryService singleUserInfoList size："+singleUserInfoList.size());
		return singleUserInfoList;
	}
	
	
	/**
	 * Service关闭时的处理
	 */
	@Override
	public void onDestroy() {
		LogUtil.d("WPZS_UI","PhoneDataQueryService onDestroy start");
		stopSelf();
		// Both observers registered in onCreate are removed, so no further reloads are started
		// from them.
		getContentResolver().unregisterContentObserver(mCallsObserver);
		getContentResolver().unregisterContentObserver(mContactsObserver);
		super.onDestroy();
		LogUtil.d("WPZS_UI","PhoneDataQueryService onDestroy end");
	}

	/**
	 * 通话记录变化的监听器
	 */
	private class CallsObserver extends ContentObserver {

		public CallsObserver(Handler handler) {
			super(handler);
		}
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			LogUtil.d("WPZS_UI","PhoneDataQueryService CallsObserver onChance start");
			//通话记录正在初始化时不重复启动
			if (!callsInitIsRunning.get()) {
				new InitDataThread(CALLS, mHandler).start();
			}else{
				LogUtil.d("WPZS_UI","PhoneDataQueryService CallsObserver onChance no start");
			}
			
			LogUtil.d("WPZS_UI","TxzlDataQueryService CallsObserver onChance end");
		}
	}
	
	/**
	 * 联系人变化的监听器
	 */
	private class ContactsObserver extends ContentObserver {

		public ContactsObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			
			
			LogUtil.d("WPZS_UI","PhoneDataQueryService ContactsObserver onChange start");
			//联系人更新时只更新通话记录
			if(!onlyUpdateCalls.get()){
				// Cleared before the threads start, so the new pinyin thread waits for this reload
				// rather than seeing a stale true.
				contactsInitFinish.set(false);
				new InitDataThread(CONTACTS, mHandler).start();
				new InitDataThread(CONTACTSPINYIN, mHandler).start();
			}else{
				LogUtil.d("WPZS_UI","PhoneDataQueryService ContactsObserver onChance no start");
				onlyUpdateCalls.getAndSet(false);
			}
			LogUtil.d("WPZS_UI","PhoneDataQueryService ContactsObserver onChange end");
		}
	}
	
	public class InitDataThread extends Thread {
		
		/**
		 * 1： 初始化用户拼音信息
		 * 2： 初始化用户信息
		 * 3： 初始化通话记录
		 */
		private int mCategory;

		/**
		 * 初始化完成后，向这个handler发送消息
		 */
		private Handler mInitHandler;
		
		/**
		 * InitDataThread的初始化
		 * @param category 1： 初始化用户拼音信息  2： 初始化用户信息 3： 初始化通话记录
		 * @param initHandler 初始化完成后接收消息的handler
		 */
		public InitDataThread(int category, Handler initHandler) {
			mCategory = category;
			mInitHandler = initHandler;
		}
		
		@Override
		public void run() {
			try {
				// The message is obtained from the target handler and posted once the chosen work
				// finishes.
				Message msg = mInitHandler.obtainMessage();
				switch (mCategory) {
				case CONTACTSPINYIN:
					//等待联系人初始化完成
					while(!contactsInitFinish.get()){
						try{
							Thread.sleep(200);
						} catch (InterruptedException e){
							LogUtil.e("WPZS_UI","initAllUsersPinyin InterruptedException", e);
						}
					}
					initAllUsersPinyin();
					msg.what = 4;
					break;
				case CONTACTS:
					//联系人初始化状态的标识
					contactsInitFinish.getAndSet(false);
					
					initAllContacts();
					//联系人初始化状态的标识
					contactsInitFinish.getAndSet(true);
					
					msg.what = CONTACTS;
					break;
				case CALLS:
					//标识，正在初始化通话记录
					callsInitIsRunning.getAndSet(true);
					initAllCalls();
					//完成
					msg.what = CALLS;
					break;
				default:
					msg.what = -1;
				}
				// Unknown categories still post a message, with what -1, which the handler
				// ignores.
				mInitHandler.sendMessage(msg);
			} catch (Exception e) {
				LogUtil.e("WPZS_UI","PhoneDataQueryService.InitDataThread() exception",e);
			}
		}
	}

}

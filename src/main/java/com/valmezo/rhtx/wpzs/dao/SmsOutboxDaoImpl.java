/*
 * Stores and reads outgoing SMS records through the app's content provider. Each operation picks a
 * table action by appending a path name to the provider's base URI. saveSMS writes one row per
 * recipient, and every row shares the message's order id, content and timestamp. The delete
 * methods never remove rows: they set is_deleted to 1 and reset sync_stat to 0 on rows not yet
 * deleted. querySMSOutboxList folds rows back into one SMSInfo per order with a recipient list,
 * while the other queries return one object per row.
 */
package com.valmezo.rhtx.wpzs.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.valmezo.rhtx.wpzs.bean.LinkmanListItem;
import com.valmezo.rhtx.wpzs.bean.SMSInfo;
import com.valmezo.rhtx.wpzs.provider.ProviderConstant;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.widget.multiselect.MultiSelectItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 短信发件箱数据库操作类
 *
 */
public class SmsOutboxDaoImpl extends ContextWrapper implements SmsOutboxDao{

	/**
	 * Wraps the given context so that getContentResolver and getApplicationContext resolve against
	 * it; every method here depends on that.
	 */
	public SmsOutboxDaoImpl(Context base) {
		super(base);
	}

	/**
	 * 在发件箱中删除选中短信
	 * @param smsList
	 */
	@Override
	public void deleteSMSALL(List<MultiSelectItem> smsList) {
		// Soft delete, using the same values as deleteSMSByOrderId but applied once for each
		// selected item.
		ContentValues cv = new ContentValues();
		cv.put("is_deleted", 1);
		cv.put("sync_stat", 0);
		if(smsList!=null&&smsList.size()>0){
			// A null or empty list issues no update. Each item's id is matched against order_id,
			// so one item marks every recipient row of that order. Rows already deleted fail the
			// where clause, so repeating a call updates nothing.
			Uri uri = Uri.withAppendedPath(ProviderConstant.WPZS_URI, "t_smsoutbox_UPDATE_SMS_OUTBOX_TLABEL_PATH");
			String where = "is_deleted = 0 and order_id = ?";
			for(MultiSelectItem item:smsList){
				getContentResolver().update(uri, cv, where, new String[]{item.getId()});
			}
		}
	}
	
	/**
	 * 保存短信到发件箱
	 * @param sms
	 *            短信实体类
	 * @param date
	 *            日期
	 */
	@Override
	public void saveSMS(SMSInfo sms, String date) {
		// One ContentValues is reused for every recipient, and each loop pass overwrites all the
		// same keys, so no value from an earlier recipient carries into the next row.
		ContentValues cvs = new ContentValues();		
		//获取当前登陆用户 ip
		String senderIp = CommonUtil.getExtensionOrIPAgent(getApplicationContext());
		//uri路径
		Uri uri = Uri.withAppendedPath(ProviderConstant.WPZS_URI, 
				"t_smsoutbox_INSERT_SMS_OUTBOX_TABLE_PATH");
		// One row is inserted per recipient: a message with three recipients yields three rows
		// sharing order_id, content and the given date as both create_time and modify_time.
		for (LinkmanListItem item : sms.getSmsReceiveLinkman()) {
			//生成消息id
			String msgId="";
			// The message id is the recipient's remote id with its hyphens dropped, e.g.
			// "a1-b2-c3" splits into three parts that join to "a1b2c3"; the same value is also
			// written as server_id.
			String[] uuid=item.getRemoteId().split("-");
			for(int i=0;i<uuid.length;i++){
				msgId+=uuid[i];
			}
			cvs.put("msg_id", msgId);
			cvs.put("server_id", msgId);
			cvs.put("linkman_id", item.getId());
			cvs.put("dest_number", item.getLinkmanPhone());
			cvs.put("report_code", item.getSmsRemoteCode());
			// The row id comes from the recipient's sms id, not from the message, so each
			// recipient row keeps its own id.
			cvs.put("id", item.getSmsId());
			cvs.put("content", sms.getContent());
			cvs.put("app_type", Integer.valueOf(1));
			cvs.put("sms_status", 2);
			cvs.put("is_deleted", 0);	
			cvs.put("create_time", date);		
			cvs.put("priority", 0);	
			cvs.put("modify_time", date);		
			cvs.put("order_id", sms.getOrderId());
			cvs.put("version", 0);

			cvs.put("sync_stat", 0);
			
			// sender holds the extension or IP agent value, which is looked up once before the
			// loop.
			cvs.put("sender", senderIp);
			
			//插入
			getContentResolver().insert(uri, cvs);
		}
	}

	/**
	 * 根据orderId删除对应短信
	 * @param orderId
	 */
	@Override
	public void deleteSMSByOrderId(String orderId){	
		// Marks every not-yet-deleted row of the order as deleted, which covers all the recipient
		// rows saveSMS wrote for it.
		ContentValues cv = new ContentValues();
		cv.put("is_deleted", 1);
		cv.put("sync_stat", 0);
		Uri uri = Uri.withAppendedPath(ProviderConstant.WPZS_URI, "t_smsoutbox_UPDATE_SMS_OUTBOX_TLABEL_PATH");
		
		String where = "is_deleted = 0 and order_id = ?";
		getContentResolver().update(uri, cv, where, new String[]{orderId});
	}
	
	@Override
	public void deleteSMSById(String id) {
		// Same soft delete, but matched on a single row id, so only one recipient row of a
		// multi-recipient order is affected.
		ContentValues cv = new ContentValues();
		cv.put("is_deleted", 1);
		cv.put("sync_stat", 0);
		Uri uri = Uri.withAppendedPath(ProviderConstant.WPZS_URI, "t_smsoutbox_UPDATE_SMS_OUTBOX_TLABEL_PATH");
		
		String where = "is_deleted = 0 and id = ?";
		getContentResolver().update(uri, cv, where, new String[]{id});
	}
	
	
	/**
	 * 发件箱 获取数据
	 * @return Map<String, SMSInfo>  key=orderID
	 */
	@Override
	public Map<String,SMSInfo> querySMSOutboxList() {
		Uri uri = Uri.withAppendedPath(ProviderConstant.WPZS_URI, 
				"t_smsoutbox_QUERY_SMS_OUTBOX_TABLE_PATH");
		// Selection is left entirely to the provider path; no where clause or arguments are
		// passed.
		Cursor  cursor = getContentResolver().query(uri, null, null, null, null);
		try {
			// A null or empty cursor, or any exception while reading, ends in the null return
			// below rather than an empty map.
			if (cursor != null && cursor.getCount() > 0) {
				//<orderID,SMSInfo>
				Map<String,SMSInfo> smsMap = new HashMap<String, SMSInfo>();
				// Records which order keys already have an SMSInfo; only the presence of a key is
				// checked.
				Map<String,Integer> idMap = new HashMap<String, Integer>();
				while (cursor.moveToNext()) {
					SMSInfo smsInfo = cursor2SMSInfo(cursor);
					LinkmanListItem linkmanItem = cursor2LinkmanListItem(cursor);
					String orderID = smsInfo.getOrderId();
					// Order ids are trimmed so that "A1 " and "A1" group together. Rows without an
					// order id fall back to their own id, so each stays a separate entry.
					if(orderID!=null){
						orderID=orderID.trim();				
					} else {
						// A message without an order id is kept under its own id.
						orderID=smsInfo.getId();
					}
					// The first row seen for a key supplies the message fields; later rows with
					// the same key only add recipients.
					if(orderID==null||idMap.get(orderID)==null){
						smsMap.put(orderID, smsInfo);
						idMap.put(orderID, smsMap.size()-1);
					}
					// A recipient that has both a linkman id and an sms id but no name gets the
					// placeholder name "未知" (unknown).
					if(!TextUtils.isEmpty(linkmanItem.getId())&&!TextUtils.isEmpty(linkmanItem.getSmsId())&&TextUtils.isEmpty(linkmanItem.getLinkmanName())){
						linkmanItem.setLinkmanName("未知");
					}
					// The flags checked belong to the key's first row, not the current row. A
					// recipient is appended only when exactly one of is_index and is_multi_send is
					// 1, i.e. (0,1) or (1,0); if both are 0 or both are 1, nobody is added.
					SMSInfo orderSmsInfo=smsMap.get(orderID);
					List<LinkmanListItem> list=orderSmsInfo.getSmsReceiveLinkman();
					//加入 此人
					if((orderSmsInfo.getIsIndex()==0&&orderSmsInfo.getIsMultiSend()==1)
							||(orderSmsInfo.getIsIndex()==1&&orderSmsInfo.getIsMultiSend()==0)){
						list.add(linkmanItem);
					}
				}

				return smsMap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				// Closing the cursor in finally releases it on the return path, the null path and
				// the exception path alike.
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * cursor2SMSInfo
	 * @param cursor
	 * @return smsInfo
	 */
	private SMSInfo cursor2SMSInfo(Cursor cursor){
		// Copies one row into a new SMSInfo by column name. getColumnIndex returns -1 for a column
		// the provider did not return, and reading index -1 throws, so the projection must contain
		// every column read here.
		SMSInfo smsInfo = new SMSInfo();
		//1.初始化SMSInfo基本信息，包括短信联系人信息
		smsInfo.setLinkmanName(cursor.getString(cursor.getColumnIndex("linkman_name")));
		smsInfo.setIsScheduledSms(cursor.getInt(cursor.getColumnIndex("is_scheduled_sms")));
		smsInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
		smsInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
		smsInfo.setPriority(cursor.getInt(cursor.getColumnIndex("priority")));
		smsInfo.setOrderId(cursor.getString(cursor.getColumnIndex("order_id")));
		smsInfo.setSmsStatus(cursor.getInt(cursor.getColumnIndex("sms_status")));
		smsInfo.setSmsType(cursor.getString(cursor.getColumnIndex("priority")));
		smsInfo.setIsMultiSend(cursor.getInt(cursor.getColumnIndex("is_multi_send")));			
		smsInfo.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));		
		smsInfo.setLinkManId(cursor.getString(cursor.getColumnIndex("linkman_id")));	
		smsInfo.setIsIndex(cursor.getInt(cursor.getColumnIndex("is_index")));
		smsInfo.setDestNumber(cursor.getString(cursor.getColumnIndex("dest_number")));
		smsInfo.setSmsType(cursor.getInt(cursor.getColumnIndex("app_type"))+"");
		smsInfo.setScheduledTime(cursor.getString(cursor.getColumnIndex("scheduled_time")));
		return smsInfo;
	}
	
	/**
	 * cursor2LinkmanListItem 
	 * @param cursor
	 * @return linkmanListItem
	 */
	private LinkmanListItem cursor2LinkmanListItem(Cursor cursor){
		// Builds the recipient from the same row: linkman_id becomes its id and the row id becomes
		// its sms id, which querySMSOutboxList checks before assigning a name.
		LinkmanListItem linkmanListItem = new LinkmanListItem();	
		linkmanListItem.setId(cursor.getString(cursor.getColumnIndex("linkman_id")));	
		linkmanListItem.setLinkmanPhone(cursor.getString(cursor.getColumnIndex("dest_number")));
		linkmanListItem.setSmsId(cursor.getString(cursor.getColumnIndex("id")));
		linkmanListItem.setLinkmanName(cursor.getString(cursor.getColumnIndex("linkman_name")));	
		return linkmanListItem;
	}

	/**
	 * 发送短信时候获取收件人
	 */
	@Override
	public List<SMSInfo> queryByOrder(String orderId) {
		Uri uri = Uri.withAppendedPath(ProviderConstant.WPZS_URI, 
				"t_smsoutbox_QUERY_SMS_OUTBOX_BY_ORDER_TABLE_PATH");
		// The order id is passed as a selection argument with no selection string, so the provider
		// path must supply the matching where clause.
		Cursor cursor = getContentResolver().query(uri, null, null, new String[]{orderId}, null);
		List<SMSInfo> smsList = null;
		try {
			if (cursor != null && cursor.getCount() > 0) {
				// Only the number, name and linkman id are filled in, and the method returns null
				// rather than an empty list when nothing matches.
				smsList = new ArrayList<SMSInfo>();
				while (cursor.moveToNext()) {
					SMSInfo sms=new SMSInfo();
					sms.setDestNumber(cursor.getString(cursor.getColumnIndex("dest_number")));
					sms.setLinkmanName(cursor.getString(cursor.getColumnIndex("linkman_name")));
					sms.setLinkManId(cursor.getString(cursor.getColumnIndex("linkman_id")));
					smsList.add(sms);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return smsList;
	}

	
	/**
	 * 根据联系人ID获取收发短信记录
	 *  
	 * @return List<SMSInfo> 
	 */	
	@Override
	public List<SMSInfo> queryReceiveAndSendSmsByLinkman(
			String linkmanId) {
		Uri uri = Uri.withAppendedPath(ProviderConstant.WPZS_URI,"t_smsoutbox_QUERY_ALL_SMS_OUTBOX_BY_LINKMAN_TABLE_PATH");
		// The linkman id is likewise passed as the only selection argument, with no selection
		// string.
		Cursor  cursor = getContentResolver().query(uri, null, null, new String[]{linkmanId}, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				List<SMSInfo> smsList = new ArrayList<SMSInfo>();
				while (cursor.moveToNext()) {
					//1.初始化SMSInfo
					SMSInfo smsInfo = cursor2SMSInfo(cursor);
					//2.短信是否多发，添加收件人列表
					if((smsInfo.getIsIndex()==0&&smsInfo.getIsMultiSend()==1)
							||(smsInfo.getIsIndex()==1&&smsInfo.getIsMultiSend()==0)){
						// Unlike querySMSOutboxList, rows are not grouped here, so each SMSInfo
						// carries at most one recipient, decided by its own row's flags.
						LinkmanListItem item=cursor2LinkmanListItem(cursor);
						List<LinkmanListItem> list=smsInfo.getSmsReceiveLinkman();
						list.add(item);
					}
					smsList.add(smsInfo);
				}
				return smsList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Null means the query found no rows or an exception was caught above.
		return null;
	}
	
}

/*
 * Static helpers that load a contact's details and phone numbers through a LinkmanDaoImpl built
 * from the given context, and filter network call records by call type.
 */
package com.valmezo.rhtx.wpzs.biz.contact;

import android.content.Context;

import com.valmezo.rhtx.wpzs.bean.CallNetInfo;
import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoImpl;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoNew;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.util.ArrayList;
import java.util.List;

/*
 * 联系人详情显示业务控制类
 */
public class ContactDetailBiz {
	
	/*
	 * 联系人详情页面数据获取方法
	 */
	public static ContactDetailInfo GetContactDetailData(String contactID, Context context){
			LinkmanDaoNew linkmanDaoImpl = new LinkmanDaoImpl(context);
			return linkmanDaoImpl.GetContactFromDB(contactID, context);
	}
	
	/*
	 *  获取联系人的号码列表
	 */
	public static List<String> GetContactPhoneNumberList(String contactID, Context context){
		LinkmanDaoNew linkmanDaoImpl = new LinkmanDaoImpl(context);
		return linkmanDaoImpl.GetNumberByLinkman(contactID, context);
	}
	
	/*
	 * 功能描述： 获取按照呼叫类型分类的网络电话记录
	 */
	public static List<CallNetInfo> GetDisplayCallList(List<CallNetInfo> callDataInfoList, String callType){
		// Keeps records whose type equals callType, in their original order; null or empty input
		// gives an empty new list. For types ["1","2","1"] and callType "1", the result holds the
		// first and third records.
		List<CallNetInfo> callDisplayInfoList = new ArrayList<CallNetInfo>();
		if(callDataInfoList!=null && callDataInfoList.size()>0){
			for(int i=0; i<callDataInfoList.size(); i++){
				CallNetInfo temp = callDataInfoList.get(i);
				if(temp.getCalNetType().equals(callType)){
					callDisplayInfoList.add(temp);
				}
			}
			return callDisplayInfoList;
		}else{
			return callDisplayInfoList;                 // 空的.
		}
	}
	
	/*
	 * 按呼叫类型筛选网络电话记录，类型为"0"时返回全部
	 */
	public static List<BaseRecord> GetDisplayNetCallListByCallType(List<BaseRecord> callNetDataInfoList, String callType){
		List<BaseRecord> infoList = new ArrayList<BaseRecord>();
		// "0" returns the given list object itself, not a copy; any other type builds a new list
		// of matching records, each of which must be a CallNetInfo.
		if(callType.equals("0")){                                        // 取全部类型的网络电话
			infoList = callNetDataInfoList;
		}else{                                                         // 获取指定类型的网络电话。
			for(int i=0; i<callNetDataInfoList.size(); i++){
				CallNetInfo info = (CallNetInfo) callNetDataInfoList.get(i);
				if(callType.equals(info.getCalNetType())){
					infoList.add(info);
				}
			}
		}
		return infoList;
	}
}

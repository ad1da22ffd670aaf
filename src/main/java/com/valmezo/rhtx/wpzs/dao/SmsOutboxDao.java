package com.valmezo.rhtx.wpzs.dao;

import com.valmezo.rhtx.wpzs.bean.SMSInfo;
import com.valmezo.rhtx.wpzs.widget.multiselect.MultiSelectItem;

import java.util.List;
import java.util.Map;

/**
 * 短信发件箱表操作的DAO接口类
 *
 */
public interface SmsOutboxDao {
	
	/**
	 * 保存短信
	 * @param smsInfo
	 * @param status
	 */
	public void saveSMS(SMSInfo smsInfo,String status);
	
	/**
	 * 查询完整的短信记录集合
	 * @return
	 */
	public Map<String, SMSInfo> querySMSOutboxList();
	
	/**
	 * 根据联系人id查询所有发件箱和收件箱短信 
	 * @param linkmanId
	 * @return
	 */
	public List<SMSInfo> queryReceiveAndSendSmsByLinkman(String linkmanId);
	
	/**
	 * 查询与订单相关的短信
	 * @param orderId
	 * @return
	 */
	public List<SMSInfo> queryByOrder(String orderId);
	
	/**
	 * 根据Id删除短信
	 * @param id
	 */
	public void deleteSMSById(String id);
	
	/**
	 * 根据订单号删除短信
	 * @param orderId
	 */
	public void deleteSMSByOrderId(String orderId);
	
	
	/**
	 * Deletes the messages behind the selected multi-select items, whereas the other delete
	 * methods take a single id or an order id.
	 */
	public void deleteSMSALL(List<MultiSelectItem> selectItems);

}

/*
 * Declares SMS template data access: a version number used to tell whether templates changed,
 * listing and retyping templates, and reading and editing common-use SMS entries.
 */
package com.valmezo.rhtx.wpzs.dao;

import com.valmezo.rhtx.wpzs.bean.CommonUseSMSInfo;
import com.valmezo.rhtx.wpzs.bean.SMSTemplate;

import java.util.List;
import java.util.Map;

public interface SMSTemplateDao {

	/**
	 * 获取短信模板列表，其中特殊短信模板除外，包括新建产品和订单短信模板
	 * @return
	 */
	public  Map<String, SMSTemplate> querySMSTemolateList();
	
	/**
	 * 判断短信模板是否有新加的或更新的
	 * @param curVersion 
	 * @return
	 */
	public  boolean getSMSTempTitleIsNew(long curVersion);
	
	public long getSMSTemplateMaxVersion();
	
	public void updateSMSTempStatusById(String id, String tempType);
	
	
	public List<CommonUseSMSInfo> getCommonUseSmsList();

	public void updateCommonUseSmsContent(CommonUseSMSInfo commInfo);
}

/*
 * Holds the enterprise and user data returned after a terminal user logs in, as a mutable bean
 * with one private field and one getter/setter pair per value. Most values are Strings that start
 * as "", so an unset field reads as empty rather than null. The exceptions are isDefaultPwd and
 * entTelList, which start null, and submitSignaling, signalForwardUrl and hasActivity, which start
 * with non-empty defaults. Flags, codes and bit masks are kept as raw text and are never parsed or
 * checked here, so each caller decides how to read them. Accessors have no side effects and need
 * no call order; the last setter call wins.
 */
package com.valmezo.rhtx.wpzs.bean;

import java.util.List;

/**
 * 	提交终端用户信息后返回的企业信息和用户信息
 *
 */
public class SdmLoginUser {
	/** 下面的字段，在登录SDM和登录信令节点都返回**/
	
	/** ID:ent10,企业Id ***/
	private String entId = "";
	/** ID:ent20,企业名称 ***/
	private String entName = "";
	
	/** ID:eap21,企业别名 ***/
	private String entAlias = "";
	/** ID:ent22,企业简称 ***/
	private String entShortName = "";
	
	/** ID:ent25,企业类型:EC_TYPE_UNKNOWN = 0UL;//未知类型
    							EC_TYPE_A	= 0x100UL;//政企客户(使用建管云平台)
    							EC_TYPE_B	= 0x200UL;//政企客户(使用ICC等成熟平台)
    							EC_TYPE_C	= 0x400UL;//城市
    							EC_TYPE_D	= 0x800UL;//景区 
    */							
	private String entType = "";
	
	/** ID:ent50,企业sdkey**/
	private String sdId = "";
	
	/** ID:sys20,管理域id*/
	private String adId = "";

	/** ID:ent70,默认区号**/
	private String areaCode = "";

	/** ID:entcom10,开户日期 */
	private String openDate = "";

	/** ID:entcom30,联系电话 ,多个用$分开**/
	private String entTel = "";
	
	/** ID:erc105,应用接口地址**/
	private String appNodeUrl = "";

	/** ID:erc106,推送接口地址**/
	private String pushNodeUrl = "";

	/** ID:erc20,功能信息**/
	private String funcInfo = "";

	/** ID:erc21,扩展信息**/
	private String funcExt = "";
	
	/** ID:erc01,用户ID**/
	private String userId = "";
	
	/** ID:erc02,用户名称**/
	private String userName ="";
	
	/** ID:erc11：用户的权限,用户的权限,以二进制任意值的SUM形式，每个二进制中若值为1，就表示有这个权利
							eurQuery         = 0x1UL，// 查询录音
							eurSMSSend       = 0x2UL,     // 发送短信
							eurSMSQuery      = 0x4,     // 查询短信
							eurSettings      = 0x8UL,     // 更改设置
							eurINTPSend      = 0x10UL,    // 发送内部短信
							eurINTPQuery     = 0x20UL,    // 查询内部短信
							eurHisCallRecord = 0x40UL,    // 历史通话记录
							eurAMQuery       = 0x80UL,    // 日规查询
							eurTelEnable     = 0x100UL,   // 允许操作话机
	 */
	private String userRole = "";
	
	/** ID:erc12：登录设备的类型，预留 0为pc,1为移动端*/
	private String appType = "";

	/** ID:erc13,该字段需存入相应的Session和数据库中**/
	private String userAcl = "";
	
	/** ID:erc200,已登录的同用户session Id*/
	private String sesssionIdOfSameUser = "";

	/** ID:erc201,同用户的信令节点Url*/
	private String nodeUrlOfSameUser = "";
	
	/** ID:erc99,提示描述**/
	private String returnMsg = "";
	
	/** ID:erc98,登录名**/
	private String loginName = "";

	/** ID:errRetCode:错误代码*/
	private String returnCode = "";

	/**  ID:ent71 企业等级,0-免费版、1-试用版、2-收费版**/
	private String entLevel = "";

	/** ID : hangupSmsFunction 满意度短信下发0不开启1开启**/
	private String hangupSmsFunction = "";
	
	/** ID:_Address,企业地址经度**/
	private String longitude = "";
	   	
	/** ID:_Address2,企业地址纬度**/
	private String latitude = "";
	
	/** ID:ent02,企业Logo图片地址**/
	private String entLogoUrl = "";
	
	/** 呼叫中心企业的多个telNo 的String，
	* 在model中不保存该变量，socket解析后使用entTel字段
	**/
	private String entTelListStr = "";

	/** 
	  * 呼叫中心企业的多个telNo 的List，
      *  socket解析后根据entTelListStr保存到该list中，SDM model可根据该List列表内容展示
     */
	private List<LoginEntInfo> entTelList = null;

	/**是否是默认密码 0不是 1是 **/
	private String isDefaultPwd;
	
	/* ==========增加自动呼叫中心配置 ============*/
	/**ID:back_server-status（0：正常1：呼叫中心退出 2呼叫中心忙）**/
	private String serverConfigStatus = "";


	/* ==========增加推送信令设置============*/
	/**ID:ent75(0不开启 1开启,默认1)**/
	private String submitSignaling = "1";
	/**ID:ent76**/
	private String signalForwardUrl = "http://203.0.113.38:18080/deli";

	/* ==========增加e联网地址============*/
	private String ewap = "";
	//是否集成百库
	private  String baikuIntegrated="";
	//集成百库地址
	private   String baikuUrl="";
	//是否有下载集成百库的客户端提示信息
	private   String baikuIntegratedMsg="";
	//是否有新版本更新 0无1有
	private  String newVersion="";
	//新版本更新路径
	private  String newVersionUrl="";

	/* ==========增加免打扰接口============*/
	// 下发满意度短信时间免打扰开始时间
	private String hangupSmsBanBegin = "";
	// 下发满意度短信时间免打扰结束时间
	private String hangupSmsBanEnd = "";
	
	/*==========短信签名=====================*/
	//ID:code200:短信签名：returnCode:0：已设置短信签名,1-没有设置签名  code201:sms_sign内容
	private String smsSignatureReturnCode = "";
	//根据上面参数处理得到的结果
	private String smsSignatureReturnMsg = "";
	//根据上面参数处理得到的结果 
	private String smsSignatureEnabled = "";
	//记录类型:0登陆返回1接口2修改成功3修改失败
	private String type = "";
	//smsSignature
	private String smsSignature = "";
	
	//增加开关，是否强制更新：true:强制;false:非强制
	private String forced="";
	//是否强制更新提示内容
	private String forcedMsg = "";

	/***活动模块 ***/
	private String hasActivity = "0";   //是否有活动信息，0为无活动  1 为有活动
	/**
	 * Every activity field is plain text, and nothing in this class checks it against hasActivity,
	 * so a caller that shows an activity must test that flag itself.
	 */
	private String activityId = "";   //活动信息id
	/**
	 * Stored as the code's text form; comparing it with a number needs a parse first, and
	 * Integer.parseInt on the default "" throws NumberFormatException.
	 */
	private String activityType = "";  //活动类型  0自定义  1会议邀请  2活动邀请 4调查问券 5预留的其它类型
	/**
	 * URLs are kept exactly as received, with no format or scheme check.
	 */
	private String activityBannerPicUrl = "";  //活动banner的图片url
	private String activityBannerLinkUrl = "";  //活动banner的链接url
	/**
	 * Begin and end times stay strings and are never parsed here, so a begin later than the end is
	 * kept as given.
	 */
	private String activityBeginTime = "";  //活动开始时间  yyyy-mm-dd HH:mm
	private String activityEndTime = "";  //活动开始结束 yyyy-mm-dd HH:mm
	/**
	 * Empty until a setter fills it, like the other activity fields.
	 */
	private String invitePicUrl = "";  //活动邀请函
	private String inviteSmsContent = "";//短信邀请
	
	// 银联商务地址
	private String unipayPath = "";
	
	// 新e联网类型 1 广东电信e联网, 2 我在公安类型
	private String newEwapType = "";
	// 新e联网地址
	private String newEwapUrl = "";
	
	// 是否开启网络传真
	private String netFax = "";
	// 网络传真服务器地址
	private String netFaxUrl = "";
	
	// 是否集成银联商务 非空并且 =1时表示开关打开
	private String unipay = "";
	// 集成银联商务地址 非空并且 =1时有效
	private String unipayUrl = "";

	//E联网缺省密码提示
	private String ewapDemo = "";
	//e联网 短信导出 
	private String smsexportEnabled = "";
	//获取短信 时间间隔 
	private String getsmsTimeInterval = "";
	//服务器使用e联网短信接口 
	private String smsexportUsed = "";
	//e联网短信通道 
	private String smsexportStrategy = "";

	/**
	 * Like most accessors below, the getter returns the stored reference and the setter overwrites
	 * it with any value, null included, so after a setter call the "" default no longer holds.
	 */
	public String getEwapDemo() {
		return ewapDemo;
	}
	public void setEwapDemo(String ewapDemo) {
		this.ewapDemo = ewapDemo;
	}
	public String getSmsexportEnabled() {
		return smsexportEnabled;
	}
	public void setSmsexportEnabled(String smsexportEnabled) {
		this.smsexportEnabled = smsexportEnabled;
	}
	public String getGetsmsTimeInterval() {
		return getsmsTimeInterval;
	}
	public void setGetsmsTimeInterval(String getsmsTimeInterval) {
		this.getsmsTimeInterval = getsmsTimeInterval;
	}
	public String getSmsexportUsed() {
		return smsexportUsed;
	}
	public void setSmsexportUsed(String smsexportUsed) {
		this.smsexportUsed = smsexportUsed;
	}
	public String getSmsexportStrategy() {
		return smsexportStrategy;
	}
	public void setSmsexportStrategy(String smsexportStrategy) {
		this.smsexportStrategy = smsexportStrategy;
	}
	/**
	 * Unlike most fields this one has no initializer, so the getter returns null until the setter
	 * runs; compare with "1".equals(...) to avoid a NullPointerException.
	 */
	public String getIsDefaultPwd() {
		return isDefaultPwd;
	}
	public void setIsDefaultPwd(String isDefaultPwd) {
		this.isDefaultPwd = isDefaultPwd;
	}
	
	/**
	 * The five smsSignature-related fields have the same names and meanings as the fields of
	 * SmsSignatureResult (returnCode there is smsSignatureReturnCode here), and each pair is set
	 * independently.
	 */
	public String getSmsSignatureReturnCode() {
		return smsSignatureReturnCode;
	}
	public void setSmsSignatureReturnCode(String smsSignatureReturnCode) {
		this.smsSignatureReturnCode = smsSignatureReturnCode;
	}
	public String getSmsSignatureReturnMsg() {
		return smsSignatureReturnMsg;
	}
	public void setSmsSignatureReturnMsg(String smsSignatureReturnMsg) {
		this.smsSignatureReturnMsg = smsSignatureReturnMsg;
	}
	public String getSmsSignatureEnabled() {
		return smsSignatureEnabled;
	}
	public void setSmsSignatureEnabled(String smsSignatureEnabled) {
		this.smsSignatureEnabled = smsSignatureEnabled;
	}
	/**
	 * The field comment lists the record-type codes 0 to 3; the value is stored as text and is not
	 * checked against that range.
	 */
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSmsSignature() {
		return smsSignature;
	}
	public void setSmsSignature(String smsSignature) {
		this.smsSignature = smsSignature;
	}
	/**
	 * Holds "true" or "false" as text; Boolean.parseBoolean returns false for the default "", and
	 * also for null, so an unset value reads as not forced.
	 */
	public String getForced() {
		return forced;
	}
	public void setForced(String forced) {
		this.forced = forced;
	}
	public String getForcedMsg() {
		return forcedMsg;
	}
	public void setForcedMsg(String forcedMsg) {
		this.forcedMsg = forcedMsg;
	}
	/**
	 * Starts as "", so an empty id means no value has been set, not a missing object.
	 */
	public String getEntId() {
		return entId;
	}
	public void setEntId(String entId) {
		this.entId = entId;
	}
	public String getEntName() {
		return entName;
	}
	public void setEntName(String entName) {
		this.entName = entName;
	}
	public String getEntAlias() {
		return entAlias;
	}
	public void setEntAlias(String entAlias) {
		this.entAlias = entAlias;
	}
	public String getEntShortName() {
		return entShortName;
	}
	public void setEntShortName(String entShortName) {
		this.entShortName = entShortName;
	}
	/**
	 * The type constants in the field comment are single bits, but the field is a String, and this
	 * class fixes neither a decimal nor a hex text form; a caller must parse it the same way the
	 * sender wrote it.
	 */
	public String getEntType() {
		return entType;
	}
	public void setEntType(String entType) {
		this.entType = entType;
	}
	public String getSdId() {
		return sdId;
	}
	public void setSdId(String sdId) {
		this.sdId = sdId;
	}
	public String getAdId() {
		return adId;
	}
	public void setAdId(String adId) {
		this.adId = adId;
	}

	/**
	 * The date is kept as raw text with no format applied.
	 */
	public String getOpenDate() {
		return openDate;
	}
	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	/**
	 * Several numbers are joined with '$'; to split them with String.split, escape it as "\\$",
	 * because a bare "$" is a regex end anchor and yields the whole string unsplit.
	 */
	public String getEntTel() {
		return entTel;
	}
	public void setEntTel(String entTel) {
		this.entTel = entTel;
	}
	public String getAppNodeUrl() {
		return appNodeUrl;
	}
	public void setAppNodeUrl(String appNodeUrl) {
		this.appNodeUrl = appNodeUrl;
	}
	public String getPushNodeUrl() {
		return pushNodeUrl;
	}
	public void setPushNodeUrl(String pushNodeUrl) {
		this.pushNodeUrl = pushNodeUrl;
	}
	public String getFuncInfo() {
		return funcInfo;
	}
	public void setFuncInfo(String funcInfo) {
		this.funcInfo = funcInfo;
	}
	public String getFuncExt() {
		return funcExt;
	}
	public void setFuncExt(String funcExt) {
		this.funcExt = funcExt;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * The role is the sum of the permission bits listed in the field comment, kept as text; for
	 * example "3" means 0x1 plus 0x2, so parse it to a number and test each bit with a bitwise
	 * AND.
	 */
	public String getUserRole() {
		return userRole;
	}
	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}
	/**
	 * Stored as received; values other than the reserved 0 and 1 are not rejected.
	 */
	public String getAppType() {
		return appType;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}
	public String getUserAcl() {
		return userAcl;
	}
	public void setUserAcl(String userAcl) {
		this.userAcl = userAcl;
	}
	/**
	 * The accessor names keep the field's spelling sesssionIdOfSameUser, so any reflection- or
	 * bean-based mapping must use that exact spelling.
	 */
	public String getSesssionIdOfSameUser() {
		return sesssionIdOfSameUser;
	}
	public void setSesssionIdOfSameUser(String sesssionIdOfSameUser) {
		this.sesssionIdOfSameUser = sesssionIdOfSameUser;
	}
	public String getNodeUrlOfSameUser() {
		return nodeUrlOfSameUser;
	}
	public void setNodeUrlOfSameUser(String nodeUrlOfSameUser) {
		this.nodeUrlOfSameUser = nodeUrlOfSameUser;
	}
	public String getReturnMsg() {
		return returnMsg;
	}
	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	/**
	 * adminNo is declared after the methods, but Java field initializers run before the
	 * constructor finishes, so this getter returns "" rather than null when nothing has been set.
	 */
	public String getAdminNo() {
		return adminNo;
	}
	public void setAdminNo(String adminNo) {
		this.adminNo = adminNo;
	}
	/**
	 * Kept apart from returnMsg; the class does not tie a code to a message, so each must be set.
	 */
	public String getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}
	/**
	 * Level text is stored as received, with no check that it is 0, 1 or 2.
	 */
	public String getEntLevel() {
		return entLevel;
	}
	public void setEntLevel(String entLevel) {
		this.entLevel = entLevel;
	}
	public String getHangupSmsFunction() {
		return hangupSmsFunction;
	}
	public void setHangupSmsFunction(String hangupSmsFunction) {
		this.hangupSmsFunction = hangupSmsFunction;
	}
	/**
	 * Coordinates are strings; Double.parseDouble on the default "" throws NumberFormatException,
	 * so test for empty before converting.
	 */
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getEntLogoUrl() {
		return entLogoUrl;
	}
	public void setEntLogoUrl(String entLogoUrl) {
		this.entLogoUrl = entLogoUrl;
	}
	/**
	 * Holds the raw telephone text; setting it does not fill entTelList, and setting the list does
	 * not change this string.
	 */
	public String getEntTelListStr() {
		return entTelListStr;
	}
	public void setEntTelListStr(String entTelListStr) {
		this.entTelListStr = entTelListStr;
	}
	/**
	 * Returns null until setEntTelList is called, because the field starts null and there is no
	 * lazy creation as in ZCBSyncResult.
	 */
	public List<LoginEntInfo> getEntTelList() {
		return entTelList;
	}
	/**
	 * Stores the caller's list reference without copying, so later changes the caller makes to
	 * that list show through this bean.
	 */
	public void setEntTelList(List<LoginEntInfo> entTelList) {
		this.entTelList = entTelList;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getAreaCode() {
		return areaCode;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	/**
	 * Defaults to "1", so a reply that never sets it reads as enabled, not as empty.
	 */
	public String getSubmitSignaling() {
		return submitSignaling;
	}
	public void setSubmitSignaling(String submitSignaling) {
		this.submitSignaling = submitSignaling;
	}
	/**
	 * Starts with a fixed address rather than "", so an unset value still returns a non-empty URL.
	 */
	public String getSignalForwardUrl() {
		return signalForwardUrl;
	}
	public void setSignalForwardUrl(String signalForwardUrl) {
		this.signalForwardUrl = signalForwardUrl;
	}
	public String getEwap() {
		return ewap;
	}
	public void setEwap(String ewap) {
		this.ewap = ewap;
	}
	public String getBaikuIntegrated() {
		return baikuIntegrated;
	}
	public void setBaikuIntegrated(String baikuIntegrated) {
		this.baikuIntegrated = baikuIntegrated;
	}
	public String getBaikuUrl() {
		return baikuUrl;
	}
	public void setBaikuUrl(String baikuUrl) {
		this.baikuUrl = baikuUrl;
	}
	public String getBaikuIntegratedMsg() {
		return baikuIntegratedMsg;
	}
	public void setBaikuIntegratedMsg(String baikuIntegratedMsg) {
		this.baikuIntegratedMsg = baikuIntegratedMsg;
	}
	public String getNewVersion() {
		return newVersion;
	}
	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}
	public String getNewVersionUrl() {
		return newVersionUrl;
	}
	public void setNewVersionUrl(String newVersionUrl) {
		this.newVersionUrl = newVersionUrl;
	}
	/**
	 * The status codes 0 to 2 from the field comment are kept as text; nothing maps them to states
	 * here.
	 */
	public String getServerConfigStatus() {
		return serverConfigStatus;
	}
	public void setServerConfigStatus(String serverConfigStatus) {
		this.serverConfigStatus = serverConfigStatus;
	}
	/**
	 * Begin and end are separate strings with no format or order check, so a window that crosses
	 * midnight is stored as given.
	 */
	public String getHangupSmsBanBegin() {
		return hangupSmsBanBegin;
	}
	public void setHangupSmsBanBegin(String hangupSmsBanBegin) {
		this.hangupSmsBanBegin = hangupSmsBanBegin;
	}
	public String getHangupSmsBanEnd() {
		return hangupSmsBanEnd;
	}
	public void setHangupSmsBanEnd(String hangupSmsBanEnd) {
		this.hangupSmsBanEnd = hangupSmsBanEnd;
	}
	/**
	 * Defaults to "0", so an unset bean reports no activity rather than an empty flag.
	 */
	public String getHasActivity() {
		return hasActivity;
	}
	public void setHasActivity(String hasActivity) {
		this.hasActivity = hasActivity;
	}
	public String getActivityId() {
		return activityId;
	}
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}
	public String getActivityType() {
		return activityType;
	}
	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}
	public String getActivityBannerPicUrl() {
		return activityBannerPicUrl;
	}
	public void setActivityBannerPicUrl(String activityBannerPicUrl) {
		this.activityBannerPicUrl = activityBannerPicUrl;
	}
	public String getActivityBannerLinkUrl() {
		return activityBannerLinkUrl;
	}
	public void setActivityBannerLinkUrl(String activityBannerLinkUrl) {
		this.activityBannerLinkUrl = activityBannerLinkUrl;
	}
	public String getActivityBeginTime() {
		return activityBeginTime;
	}
	public void setActivityBeginTime(String activityBeginTime) {
		this.activityBeginTime = activityBeginTime;
	}
	public String getActivityEndTime() {
		return activityEndTime;
	}
	public void setActivityEndTime(String activityEndTime) {
		this.activityEndTime = activityEndTime;
	}
	public String getInvitePicUrl() {
		return invitePicUrl;
	}
	public void setInvitePicUrl(String invitePicUrl) {
		this.invitePicUrl = invitePicUrl;
	}
	public String getInviteSmsContent() {
		return inviteSmsContent;
	}
	public void setInviteSmsContent(String inviteSmsContent) {
		this.inviteSmsContent = inviteSmsContent;
	}
	public String getUnipayPath() {
		return unipayPath;
	}
	public void setUnipayPath(String unipayPath) {
		this.unipayPath = unipayPath;
	}
	public String getNewEwapType() {
		return newEwapType;
	}
	public void setNewEwapType(String newEwapType) {
		this.newEwapType = newEwapType;
	}
	public String getNewEwapUrl() {
		return newEwapUrl;
	}
	public void setNewEwapUrl(String newEwapUrl) {
		this.newEwapUrl = newEwapUrl;
	}
	public String getNetFax() {
		return netFax;
	}
	public void setNetFax(String netFax) {
		this.netFax = netFax;
	}
	public String getNetFaxUrl() {
		return netFaxUrl;
	}
	public void setNetFaxUrl(String netFaxUrl) {
		this.netFaxUrl = netFaxUrl;
	}
	/**
	 * The field comment says the switch is on only when non-empty and equal to 1;
	 * "1".equals(getUnipay()) covers that in one test and is also false for null.
	 */
	public String getUnipay() {
		return unipay;
	}
	public void setUnipay(String unipay) {
		this.unipay = unipay;
	}
	public String getUnipayUrl() {
		return unipayUrl;
	}
	public void setUnipayUrl(String unipayUrl) {
		this.unipayUrl = unipayUrl;
	}

	/**ID:ent23,企业的短名,用于生成企业的二维码 */
	private String adminNo = "";


}

/*
 * Implements the app's login flows against remote platforms: finding which login address serves a
 * phone number, authenticating by phone and password or by IMSI, loading one enterprise's user
 * data and server configuration, opening a session on that enterprise's app node, and resetting
 * passwords. Each request goes through the inherited doHttpRequest, and the reply is read from the
 * inherited responseBodyString right after the call and before the next one. Non-"00" return codes
 * are turned into text through the static code tables. An address that accepted a number is cached
 * in preferences under "key_login_platform" plus the number or IMSI and is tried alone next time.
 * doGetSpecifiedEntInfo fills the static loginUser and the stored session id, which the forced
 * reset, helpdesk login and heartbeat methods then read, so it must run first.
 */
package com.valmezo.rhtx.wpzs.action;

import android.content.Context;

import com.valmezo.rhtx.wpzs.bean.LoginAuthResult;
import com.valmezo.rhtx.wpzs.bean.LoginEntInfo;
import com.valmezo.rhtx.wpzs.bean.ResetPasswordResult;
import com.valmezo.rhtx.wpzs.bean.SdmLoginUser;
import com.valmezo.rhtx.wpzs.bean.SendResetAuthCodeResult;
import com.valmezo.rhtx.wpzs.bean.UnifyLoginResult;
import com.valmezo.rhtx.wpzs.config.PlatformConfig;
import com.valmezo.rhtx.wpzs.config.SyncConfig;
import com.valmezo.rhtx.wpzs.dao.LoginDaoImpl;
import com.valmezo.rhtx.wpzs.sync.SyncAction;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.ServiceUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录相关的页面动作
 */
@SuppressWarnings({"unchecked", "rawtypes", "static-access"})
public class LoginAction extends AbstractAction {
    /**
     * 运维平台返回码“成功”
     */
    public static final String RETURNCODE_OK = "00";
    /**
     * 运维平台返回码，UDB认证成功但号码在系统中不存在
     */
    public static final String RETURNCODE_UDB_OK = "20";
    /**
     * 企业符合迁移条件
     */
    public static final String RETURNCODE_NEED_MIGRATE = "110";

    // Flag values for the easyReg string that doUDBAuth copies unchanged into its result when the
    // return code is 20.
    public static final String EASY_REGISTER_ON = "1";

    // The off counterpart of EASY_REGISTER_ON; both are plain strings compared by the caller, not
    // by this class.
    public static final String EASY_REGISTER_OFF = "0";

    /**
     * 登录相关数据库操作类
     */
    public static LoginDaoImpl dao;

    /**
     * 指定企业信息获取接口返回码及描述
     */
    public static Map<String, String> specifiedEntInfoResponse = new HashMap<String, String>();

    /**
     * 重置密码验证码发送-返回码及描述
     */
    public static Map<String, String> sendResetAuthCodeResponse = new HashMap<String, String>();

    /**
     * 重置密码接口-返回码及描述
     */
    public static Map<String, String> resetPwdResponse = new HashMap<String, String>();

    /**
     * UDB登录-返回码及描述
     */
    private static Map<String, String> udbLoginResponse = new HashMap<String, String>();

    /**
     * 电话+密码登录-返回码及描述
     */
    private static Map<String, String> authLoginResponse = new HashMap<String, String>();

    /**
     * 触发Web端迁移-返回码及描述
     */
    public static Map<String, String> webMigrateResponse = new HashMap<String, String>();

    /**
     * sdm统一登录地址-返回码及描述
     */
    public static Map<String, String> unifyLoginResponse = new HashMap<String, String>();

    static {
        /**
         *  加载指定企业信息返回码值对应文字说明，并保存到Map中备用
         */
        specifiedEntInfoResponse.put("10", "企业编号为空");
        // Codes are strings, so lookups need an exact match: "10" and "010" would be different
        // keys.
        specifiedEntInfoResponse.put("11", "登录令牌标识为空");
        specifiedEntInfoResponse.put("12", "企业登录许可已达上限");
        specifiedEntInfoResponse.put("13", "登录令牌标识无效");
        specifiedEntInfoResponse.put("14", "企业不存在");
        specifiedEntInfoResponse.put("15", "当前用户不存在");
        specifiedEntInfoResponse.put("60", "企业状态为“暂停”");
        specifiedEntInfoResponse.put("70", "对应的企业状态为“注销”");
        specifiedEntInfoResponse.put("80", "企业已经超过服务有效期");
        specifiedEntInfoResponse.put("90", "企业尚未到达服务开通日期");
        // Same code as RETURNCODE_NEED_MIGRATE; doGetSpecifiedEntInfo branches on it before it
        // reads this map, so that method does not return this text.
        specifiedEntInfoResponse.put("110", "企业符合迁移条件，打开数据迁移交互界面");
        // A lookup with a code that is not listed here returns null rather than a default text.
        specifiedEntInfoResponse.put("-1", "服务器异常");
        /**
         *  加载重置密码验证码返回码值对应文字说明，并保存到Map中备用
         */
        sendResetAuthCodeResponse.put("10",	"手机号码为空");
        // Read by doSendResetAuthCode and doSendNewAuthCode for every returnCode other than 00.
        sendResetAuthCodeResponse.put("20",	"电话号码格式错误");
        sendResetAuthCodeResponse.put("30",	"没有找到对应的用户");
        sendResetAuthCodeResponse.put("40",	"没有找到对应的企业");
        sendResetAuthCodeResponse.put("50",	"企业没有老板手机号");
        sendResetAuthCodeResponse.put("60",	"手机号码对应的企业状态为“暂停”");
        sendResetAuthCodeResponse.put("70",	"手机号码对应的企业状态为“注销”");
        sendResetAuthCodeResponse.put("80",	"企业已经超过服务有效期");
        sendResetAuthCodeResponse.put("90",	"企业尚未到达服务开通日期");
        // Both sender methods keep the text of the last failing address, so with several addresses
        // only the final code's text reaches the caller.
        sendResetAuthCodeResponse.put("-1", "服务器异常");
        /**
         *  加载重置登录密码返回码值对应文字说明，并保存到Map中备用
         */
        resetPwdResponse.put("-1",	"密码修改失败");
        // Read by doResetPassword and doForced2ResetPassword when the server answers with a code
        // other than 00.
        resetPwdResponse.put("10",	"电话号码为空");
        resetPwdResponse.put("11",	"新密码为空");
        resetPwdResponse.put("12",	"企业没有老板号");
        resetPwdResponse.put("13",	"企业不存在");
        // Codes 01 to 04 keep their leading zero and so are distinct keys from 10 to 13.
        resetPwdResponse.put("01",	"密码修改失败，未登录或者登录已超时");
        resetPwdResponse.put("02",	"密码修改失败，旧密码错误");
        resetPwdResponse.put("03",	"密码修改失败，参数不合法");
        resetPwdResponse.put("04",	"密码修改失败，验证码输入错误");
        /**
         * 登录单点时候，udb登录接口返回码及描述
         */
        udbLoginResponse.put("10",	"IMSI码为空");
        // Read only by doUDBAuth, and only for codes other than 00 and 20, because both of those
        // return before this lookup.
        udbLoginResponse.put("11",	"version为空");
        udbLoginResponse.put("12",	"用户不存在");
        udbLoginResponse.put("13",	"version格式错误");
        udbLoginResponse.put("14",	"归并主企业已暂停或注销");
        udbLoginResponse.put("15",	"UDB验证通过，获取的手机号码不是老板号和子帐号号码，但在系统中找到了对应的用户");
        // 20 equals RETURNCODE_UDB_OK, which doUDBAuth treats as a partial success, so it does not
        // show this text.
        udbLoginResponse.put("20",  "UDB验证通过，但未在系统中找到对应的用户");
        udbLoginResponse.put("100",	"IMSI码认证失败");
        udbLoginResponse.put("-1",	"服务器异常");
        /**
         * 加载登录单点登录接口中电话+密码登录接口返回码及信息说明
         */
        authLoginResponse.put("10",	"用户登录名为空");
        // Read only by doCellNumberAuth, for any returnCode other than 00.
        authLoginResponse.put("11",	"用户登录密码为空");
        authLoginResponse.put("12",	"用户不存在");
        authLoginResponse.put("13",	"用户密码不正确");
        authLoginResponse.put("14",	"归并主企业已暂停或注销");
        authLoginResponse.put("15",	"登录电话不是老板号和子帐号");
        // With several login addresses, a -1 from the last address overwrites the text of an
        // earlier failure.
        authLoginResponse.put("-1",	"服务器异常");
        /**
         * Web端迁移接口的返回码描述，-1为接口调用异常的描述，其他的未服务端返回的描述。
         */
        webMigrateResponse.put("-1", "迁移失败，接口发生异常。");
        // doMigrate puts the looked-up text under returnMsg for every non-00 code; an unlisted
        // code stores null there.
        webMigrateResponse.put("10", "参数为空");
        webMigrateResponse.put("11", "企业不符合迁移条件");

    }

    /**
     * 当前用户登录成功后的用户信息，如果用户切换企业，则该信息将更新
     */
    private static SdmLoginUser loginUser = null;
    /**
     * 设置产商端登录用户全局对象，用于跟所有的接口调用进行身份标识传递。
     * @param _loginUser 待设置的登录用户全局对象
     */
    public static void setLoginUser(SdmLoginUser _loginUser) {
        // Replaces the single process-wide user that other methods read through getLoginUser;
        // doGetSpecifiedEntInfo calls this on success, or when no user is held yet.
        loginUser = _loginUser;
    }
    /**
     * 获取产商端登录用户全局对象
     */
    @SuppressWarnings("static-access")
    public static SdmLoginUser getLoginUser(Context context) {
        LogUtil.d("WPZS_UI", "LoginAction getLoginUser begin...");
        if (loginUser != null && context != null) {
            String currentEntId = AppPreferencesUtil.getStringByKey("entId", context);
            if (currentEntId.equals(loginUser.getEntId())) {
                LogUtil.d("WPZS_UI", "LoginAction getLoginUser 未切换企业，使用已查询出的登录信息...");
                return loginUser;
            }
        }
        return loginUser;
    }

    // The context goes to AbstractAction; methods without their own context parameter read it
    // through the inherited field.
    public LoginAction(Context context) {
        super(context);
    }

    /**
     *   向指定手机发送重置密码验证码
     * @param cellNumber 手机号码
     * @return SendResetAuthCodeResult 对象
     */
    public SendResetAuthCodeResult doSendResetAuthCode(String cellNumber){
        // Tries each candidate login address in turn and returns on the first one that answers 00
        // with an authenticode; the result's returnCode holds the last code seen and returnMsg the
        // last failure text.
        SendResetAuthCodeResult resetAuthCodeResult = new SendResetAuthCodeResult();
        String returnMsg = "";
        /*组装HTTP请求参数*/
        Map<String,String> param = new HashMap<String, String>();
        // This endpoint takes the number under tel; doSendNewAuthCode sends it as cellNo.
        param.put("tel", cellNumber);
        /*调用后台接口*/
        List<String> loginAdList = null;
        // An address cached for this number after an earlier success is tried on its own; only
        // without one does getSdmLoginAds query the unified login service.
        String mLoginingUrl = AppPreferencesUtil.getStringByKey("key_login_platform"+cellNumber, context);
        if (StringUtils.isEmpty(mLoginingUrl)) {
            // getSdmLoginAds returns the passed-in list, here null, when neither portal lookup
            // succeeds.
            loginAdList = getSdmLoginAds(cellNumber, loginAdList);
        }else{
            loginAdList = new ArrayList<String>();
            loginAdList.add(mLoginingUrl);
        }
        // An empty list skips the loop, so the method falls through to the generic failure text
        // with no request made.
        if (loginAdList == null) {
            loginAdList = new ArrayList<String>();
        }

        for (String loginAd : loginAdList) {
            // newInstance builds a SyncConfig for this address, so the reset-code URL points at
            // the platform being tried.
            int requestResult = doHttpRequest(SyncConfig.newInstance(context, loginAd).sendResetAuthenticodeUrl, param);
            /*解析接口返回结果*/
            if(SUCCESS!=requestResult){
                returnMsg = failureMsg;
                continue;
            }
            try {
                JSONObject json = new JSONObject(responseBodyString);
                // getString throws JSONException when returnCode is absent, and the catch then
                // tries the next address without changing returnMsg.
                String returnCode = json.getString("returnCode");
                resetAuthCodeResult.setReturnCode(returnCode);
                if(!RETURNCODE_OK.equals(returnCode)){
                    LogUtil.e("WPZS_UI","向指定手机发送重置密码验证码失败");
                    // A business failure also moves on; e.g. with two addresses where the first
                    // fails at transport level and the second answers 30, returnMsg ends as the
                    // text for 30.
                    returnMsg = sendResetAuthCodeResponse.get(returnCode);
                    continue;
                }
                String authenticode = json.getString("authenticode");
                resetAuthCodeResult.setAuthenticode(authenticode);
                // Caching the accepting address means the next call for this number skips address
                // discovery.
                AppPreferencesUtil.setStringByKey("key_login_platform"+cellNumber, loginAd, context);

                return resetAuthCodeResult;
            } catch (JSONException e) {
                LogUtil.e("WPZS_UI","向指定手机发送重置密码验证码JSONException", e);
                continue;
            }
        }

        // Still empty only when no address was tried or every reply failed JSON parsing; the
        // message then names the number.
        if(StringUtils.isEmpty(returnMsg)){
            returnMsg = "向手机 "+cellNumber+" 发送重置密码验证码失败";
        }
        resetAuthCodeResult.setReturnMsg(returnMsg);
        return resetAuthCodeResult;

    }


    /**
     *   向指定手机发送重置密码验证码
     * @param cellNumber 手机号码
     * @return SendResetAuthCodeResult 对象
     */
    public SendResetAuthCodeResult doSendNewAuthCode(String cellNumber){
        // Follows the same address loop as doSendResetAuthCode but posts to the app node stored in
        // preferences, and success sets only the returnCode.
        SendResetAuthCodeResult resetAuthCodeResult = new SendResetAuthCodeResult();
        String returnMsg = "";
        /*组装HTTP请求参数*/
        Map<String,String> param = new HashMap<String, String>();
        param.put("cellNo", cellNumber);
        /*调用后台接口*/
        List<String> loginAdList = null;
        String mLoginingUrl = AppPreferencesUtil.getStringByKey("key_login_platform"+cellNumber, context);
        if (StringUtils.isEmpty(mLoginingUrl)) {
            loginAdList = getSdmLoginAds(cellNumber, loginAdList);
        }else {
            loginAdList = new ArrayList<String>();
            loginAdList.add(mLoginingUrl);
        }
        if (loginAdList == null) {
            loginAdList = new ArrayList<String>();
        }
        // Both the node URL and the session id are preference values that doGetSpecifiedEntInfo
        // writes after a successful enterprise login.
        String appNodeUrl = AppPreferencesUtil.getStringByKey("key_setting_appnodeurl", context);

        String jessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
        for (String loginAd : loginAdList) {
            LogUtil.e("WPZS_UI","ssssssssssssssss "+appNodeUrl+"vCode/generateCodeNew.action");
            // The session id is passed as a ;jsessionid path parameter appended to the action URL,
            // not as a cookie.
            int requestResult = doHttpRequest(appNodeUrl+"vCode/generateCodeNew.action" +
                    ";jsessionid="+jessionId, param);
            /*解析接口返回结果*/
            if(SUCCESS!=requestResult){
                returnMsg = failureMsg;
                continue;
            }
            try {
                JSONObject json = new JSONObject(responseBodyString);
                String returnCode = json.getString("returnCode");
                resetAuthCodeResult.setReturnCode(returnCode);
                if(!RETURNCODE_OK.equals(returnCode)){
                    LogUtil.e("WPZS_UI","向指定手机发送重置密码验证码失败");
                    returnMsg = sendResetAuthCodeResponse.get(returnCode);
                    continue;
                }
                // No authenticode is read on this path; success only caches the address for the
                // number and returns.
                AppPreferencesUtil.setStringByKey("key_login_platform"+cellNumber, loginAd, context);

                return resetAuthCodeResult;
            } catch (JSONException e) {
                LogUtil.e("WPZS_UI","向指定手机发送重置密码验证码JSONException", e);
                continue;
            }
        }

        if(StringUtils.isEmpty(returnMsg)){
            returnMsg = "向手机 "+cellNumber+" 发送重置密码验证码失败";
        }
        resetAuthCodeResult.setReturnMsg(returnMsg);
        return resetAuthCodeResult;

    }

    /**
     *   根据手机号码重置登录密码
     * @param tel 手机号码
     * @param newPwd 新密码
     * @throws Exception
     * @return ResetPasswordResult 对象
     */
    public ResetPasswordResult doResetPassword(String tel,String newPwd) throws Exception{
        // Sends one request to the platform cached for tel, with no address discovery, so a prior
        // successful call for the same number must have stored it.
        ResetPasswordResult resetPassword = new ResetPasswordResult();
        String returnMsg = "";
        /*组装HTTP请求参数*/
        Map<String,String> param = new HashMap<String, String>();
        param.put("tel", tel);
        param.put("newPwd", newPwd);
        /*调用后台接口*/
        int requestResult = doHttpRequest(SyncConfig.newInstance(context,
                AppPreferencesUtil.getStringByKey("key_login_platform"+tel, context)).resetPasswordUrl, param);
        /*解析接口返回结果*/
        if(SUCCESS==requestResult){
            try {
                JSONObject json = new JSONObject(responseBodyString);
                String returnCode = json.getString("returnCode");
                resetPassword.setReturnCode(returnCode);
                // newPwd is copied into the result before the code is checked, so callers must
                // look at returnCode, not newPwd, to know whether the reset took effect.
                resetPassword.setNewPwd(newPwd);
                if(RETURNCODE_OK.equals(returnCode)){
                    return resetPassword;
                }else{
                    LogUtil.e("WPZS_UI","密码重置失败");
                    returnMsg = resetPwdResponse.get(returnCode);
                }

            } catch (JSONException e) {
                LogUtil.e("WPZS_UI","密码重置JSONException", e);
            }
        }else{
            // A transport failure yields the inherited failureMsg; a reply that fails JSON parsing
            // leaves returnMsg empty and the generic text below is used.
            returnMsg = failureMsg;
        }
        if(StringUtils.isEmpty(returnMsg)){
            returnMsg = "密码重置失败";
        }
        resetPassword.setReturnMsg(returnMsg);
        return resetPassword;

    }

    /**
     * 新的密码重置接口
     * @param pwd 原密码
     * @param newPwd 新密码
     * @param vCode 手机接收码
     * @return 执行结果
     * @throws Exception
     */
    public ResetPasswordResult doForced2ResetPassword(String pwd,String newPwd,String vCode) throws Exception{
        // Changes the password on the current user's app node, sending the old password, the new
        // one and the SMS code under the stored session id.
        ResetPasswordResult resetPassword = new ResetPasswordResult();
        String returnMsg = "";
        /*组装HTTP请求参数*/
        Map<String,String> param = new HashMap<String, String>();
        param.put("pwd", pwd);
        param.put("newPwd", newPwd);
        param.put("vCode", vCode);
        /*调用后台接口*/

        String jsessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
        // getLoginUser must already hold a user, since its appNodeUrl forms the URL; with none
        // set, the dereference throws NullPointerException, which propagates to the caller.
        String iistUrl = getLoginUser(context).getAppNodeUrl()+"updatePasswordSupportVCode.action"+";jsessionid="+jsessionId;
        int requestResult = doHttpRequest(iistUrl, param);

        /*解析接口返回结果*/
        if(SUCCESS==requestResult){
            try {
                JSONObject json = new JSONObject(responseBodyString);
                String returnCode = json.getString("returnCode");
                resetPassword.setReturnCode(returnCode);
                resetPassword.setNewPwd(newPwd);
                // Success returns with no returnMsg set; failure codes such as 04 map to their
                // texts in resetPwdResponse.
                if(RETURNCODE_OK.equals(returnCode)){
                    return resetPassword;
                }else{
                    LogUtil.e("WPZS_UI","密码重置失败");
                    returnMsg = resetPwdResponse.get(returnCode);
                }

            } catch (JSONException e) {
                LogUtil.e("WPZS_UI","密码重置JSONException", e);
            }
        }else{
            returnMsg = failureMsg;
        }
        if(StringUtils.isEmpty(returnMsg)){
            returnMsg = "密码重置失败";
        }
        resetPassword.setReturnMsg(returnMsg);
        return resetPassword;

    }

    /**
     * 获取指定企业信息
     * @param tokenId 登录令牌标识
     * @param entId 企业ID
     * @return SdmLoginUser实体对象
     */
    public SdmLoginUser doGetSpecifiedEntInfo(String tokenId,String entId){
        // Always returns a user object; returnCode 00 means the whole chain below succeeded, and
        // any other code comes with a returnMsg, defaulting to the generic failure text.
        SdmLoginUser sdmLoginUser = new SdmLoginUser();
        String returnMsg = "";
        /*组装HTTP请求参数*/
        Map<String,String> param = new HashMap<String, String>();
        param.put("entId", entId);
        param.put("tokenId", tokenId);
        /*调用后台接口*/
        int requestResult = doHttpRequest(SyncConfig.getInstance(context).specifiedEntInfoUrl,param);

        /*解析接口返回结果*/
        if(SUCCESS==requestResult){
            /*
             * 1、请求接口返回code及信息
             */
            try {
                // Every later request in this method reuses responseBodyString, so this reply is
                // fully parsed before the next call is made.
                JSONObject json = new JSONObject(responseBodyString);
                String returnCode = json.getString("returnCode");
                sdmLoginUser.setReturnCode(returnCode);
                // On 00 the method chains further requests: server config, session login on the
                // node, signature config, company info and, when configured, the sms export
                // config. The login, signature and sms export steps can turn the result into -1.
                if(RETURNCODE_OK.equals(returnCode)){
                    /*
                     *  2、获取企业及用户相关信息
                     */
                    sdmLoginUser.setReturnMsg(json.getString("returnMsg"));
                    // Each getString here throws JSONException if its key is absent, which skips
                    // the rest of this branch and jumps to the outer catch with returnCode already
                    // 00.
                    sdmLoginUser.setEntId(json.getString("entId"));
                    sdmLoginUser.setEntName(json.getString("entName"));
                    sdmLoginUser.setEntAlias(json.getString("entAlias"));
                    sdmLoginUser.setEntShortName(json.getString("entShortName"));
                    sdmLoginUser.setEntType(json.getString("entType"));
                    sdmLoginUser.setSdId(json.getString("sdId"));
                    sdmLoginUser.setAdId(json.getString("adId"));
                    sdmLoginUser.setAreaCode(json.getString("areaCode"));
                    sdmLoginUser.setOpenDate(json.getString("openDate"));
                    sdmLoginUser.setAppNodeUrl(json.getString("appNodeUrl"));
                    sdmLoginUser.setPushNodeUrl(json.getString("pushNodeUrl"));
                    sdmLoginUser.setFuncInfo(json.getString("funcInfo"));
                    sdmLoginUser.setFuncExt(json.getString("funcExt"));
                    sdmLoginUser.setUserId(json.getString("userId"));
                    sdmLoginUser.setUserRole(json.getString("userRole"));
                    sdmLoginUser.setUserName(json.getString("userName"));
                    sdmLoginUser.setUserAcl(json.getString("userAcl"));
                    sdmLoginUser.setAppType(json.getString("appType"));
                    sdmLoginUser.setSesssionIdOfSameUser(json.getString("sesssionIdOfSameUser"));
                    sdmLoginUser.setNodeUrlOfSameUser(json.getString("nodeUrlOfSameUser"));
                    sdmLoginUser.setLoginName(json.getString("loginName"));//登陆用户名称
                    // adminNo is optional; when it is absent, the empty string is stored so later
                    // reads get a defined value.
                    if (json.has("adminNo")) {
                        sdmLoginUser.setAdminNo(json.getString("adminNo"));//登录者号码
                    } else {
                        sdmLoginUser.setAdminNo("");
                    }

                    // The locally stored number takes priority: the admin number is written only
                    // when the stored value fails phonenumberCheck.
                    String cellNumber = AppPreferencesUtil.getStringByKey("cellNumber", context);
                    /*
                     * 本地未设置有效号码时，才使用登录者号码
                     */
                    if (!CommonUtil.phonenumberCheck(cellNumber)) {
                        AppPreferencesUtil.setStringByKey("cellNumber", sdmLoginUser.getAdminNo(), context);
                    }
                    // The server's orderStatus field is what is stored as the enterprise level.
                    sdmLoginUser.setEntLevel(json.getString("orderStatus"));//企业用户等级
                    sdmLoginUser.setHangupSmsFunction(json.getString("hangupSmsFunction"));//是否开通了挂机短信功能
                    sdmLoginUser.setLongitude(json.getString("longitude"));//经度
                    sdmLoginUser.setLatitude(json.getString("latitude"));//纬度
                    sdmLoginUser.setEntLogoUrl(json.getString("entLogoUrl"));//LOGO
                    //判断是否为初始密码
                    if (json.has("isDefaultPwd")) {
                        sdmLoginUser.setIsDefaultPwd(json.getString("isDefaultPwd"));
                        LogUtil.d("WPZS_UI","获取服务端相关配置，登陆密码是否为初始密码:"+sdmLoginUser.getIsDefaultPwd());
                    } else {
                        sdmLoginUser.setIsDefaultPwd("false");
                    }

                    // optString yields an empty string for an absent key, so hasActivity never
                    // aborts parsing.
                    String hasActivity = json.optString("hasActivity");
                    sdmLoginUser.setHasActivity(hasActivity);
                    // 活动信息
                    JSONObject acitivityObj = json.optJSONObject("activity");
                    if (acitivityObj != null) {
                        sdmLoginUser.setActivityId(acitivityObj.optString("activityId"));
                        sdmLoginUser.setActivityType(acitivityObj.optString("activityType"));
                        sdmLoginUser.setActivityBannerPicUrl(acitivityObj.optString("bannerUrl"));
                        sdmLoginUser.setActivityBannerLinkUrl(acitivityObj.optString("bannerLinkURL"));
                        sdmLoginUser.setActivityBeginTime(acitivityObj.optString("beginTime"));
                        sdmLoginUser.setActivityEndTime(acitivityObj.optString("endTime"));
                    }
                    sdmLoginUser.setInvitePicUrl(json.optString("invitePicUrl"));
                    sdmLoginUser.setInviteSmsContent(json.optString("inviteContent"));

                    // telList is required, since getJSONArray throws when it is absent; the raw
                    // JSON text is kept beside the parsed main and sub numbers.
                    JSONArray telListJsonArray = json.getJSONArray("telList");
                    sdmLoginUser.setEntTelListStr(telListJsonArray == null ? "" : telListJsonArray.toString());
                    sdmLoginUser.setEntTelList(resolveEntTelListInfo(telListJsonArray));

                    /*
                     * 3、获取部分服务端相关配置
                     */
                    /*组装HTTP请求参数,部分服务端相关配置的调用接口需要传入企业ID参数*/
                    Map<String,String> paramQueryServerConfig = new HashMap<String, String>();
                    // The config query uses the entId the caller passed in, not the one returned
                    // in the reply above.
                    paramQueryServerConfig.put("entId", entId);
                    int requestResultQueryServerConfig = doHttpRequest(
                            SyncConfig.getInstance(context).queryServerConfigUrl, paramQueryServerConfig);
                    if(SUCCESS==requestResultQueryServerConfig){
                        try {
                            JSONObject jsonQueryServerConfig = new JSONObject(responseBodyString);
                            String returnCodeQueryServerConfig = jsonQueryServerConfig.getString("returnCode");
                            // serverConfigStatus keeps the config call's own code, separate from
                            // the login returnCode.
                            sdmLoginUser.setServerConfigStatus(returnCodeQueryServerConfig);
                            if(RETURNCODE_OK.equals(returnCodeQueryServerConfig)){
                                JSONObject configJSON = jsonQueryServerConfig.getJSONObject("config");
                                // 优先使用新方式获取提交信令
                                String submitSignaling = configJSON.optString("submitSignaling");
                                if (!StringUtils.isEmpty(submitSignaling)) {
                                    // 使用新方式获取提交信令
                                    sdmLoginUser.setSubmitSignaling(submitSignaling);
                                } else {
                                    // 兼容旧方式
                                    if (configJSON.has("signaling")) {
                                        JSONObject signalingJson = configJSON.getJSONObject("signaling");
                                        sdmLoginUser.setSubmitSignaling(signalingJson.getString("submitSignaling"));
                                        sdmLoginUser.setSignalForwardUrl(signalingJson.getString("forwardingAddress"));
                                    }
                                }
                                // The smsexport block supplies both the switch for sending SMS
                                // through the phone and the polling interval for pending messages,
                                // and both are stored in preferences.
                                if (configJSON.has("smsexport")) { // 手机终端作为短信通道开关以及获取待发送短信列表的时间间隔
                                    JSONObject smsExportJson = configJSON.getJSONObject("smsexport");
                                    sdmLoginUser.setSmsexportEnabled(smsExportJson.getString("enabled"));
                                    AppPreferencesUtil.setStringByKey("key_is_smsexport_enabled", sdmLoginUser.getSmsexportEnabled(), context);
                                    LogUtil.d("WPZS_UI","获取服务端相关配置，是否使用手机终端作为短信通道出口:"+sdmLoginUser.getSmsexportEnabled());
                                    sdmLoginUser.setGetsmsTimeInterval(smsExportJson.getString("callCycle"));
                                    AppPreferencesUtil.setStringByKey("key_get_sms_time_interval", sdmLoginUser.getGetsmsTimeInterval(), context);
                                    LogUtil.d("WPZS_UI","获取服务端相关配置，手机客户端周期获取待发送短信时间间隔:"+sdmLoginUser.getGetsmsTimeInterval());
                                }
                                AppPreferencesUtil.setStringByKey("key_is_smsexport_enabled", sdmLoginUser.getSmsexportEnabled(), context);
                                AppPreferencesUtil.setStringByKey("key_get_sms_time_interval", sdmLoginUser.getGetsmsTimeInterval(), context);
                                // The hangup SMS ban window is optional and kept only on the user
                                // object, not in preferences.
                                if(configJSON.has("hangupSms")){//挂机短信时间设置
                                    JSONObject hangupSmsJson = configJSON.getJSONObject("hangupSms");
                                    sdmLoginUser.setHangupSmsBanBegin(hangupSmsJson.getString("banBegin"));
                                    sdmLoginUser.setHangupSmsBanEnd(hangupSmsJson.getString("banEnd"));
                                }
                                // The baiKu, newEwap and ewapDemo blocks are optional and read
                                // with optString, so absent fields become empty strings.
                                JSONObject baikuJSON = configJSON.optJSONObject("baiKu");
                                if(null != baikuJSON){
                                    sdmLoginUser.setBaikuIntegrated(baikuJSON.optString("integrated"));
                                    sdmLoginUser.setBaikuUrl(baikuJSON.optString("url"));
                                    sdmLoginUser.setBaikuIntegratedMsg(baikuJSON.optString("msg"));
                                }
                                JSONObject newEwapJson = configJSON.optJSONObject("newEwap");
                                if(null != newEwapJson){
                                    sdmLoginUser.setNewEwapType(newEwapJson.optString("type"));
                                    sdmLoginUser.setNewEwapUrl(newEwapJson.optString("url"));
                                }

                                JSONObject ewapDemoJson = configJSON.optJSONObject("ewapDemo");
                                if(null != ewapDemoJson){
                                    sdmLoginUser.setEwapDemo(ewapDemoJson.optString("content"));
                                }
                                //获取netfax相关的配置信息
                                JSONObject netFaxJson = configJSON.optJSONObject("netfax");
                                // Inside this block getString is strict: a missing enabled or url
                                // throws, and the inner catch then skips every config item after
                                // it, including the version check.
                                if( null != netFaxJson){
                                    LogUtil.e("WPZS_UI","查询是否有netfax功能 " + netFaxJson.getString("enabled"));
                                    sdmLoginUser.setNetFax(netFaxJson.getString("enabled"));
                                    sdmLoginUser.setNetFaxUrl(netFaxJson.getString("url"));
                                    AppPreferencesUtil.setStringByKey("key_has_netfax_func", sdmLoginUser.getNetFax(), context); //是否有网络传真功能
                                }
                                //获取unipay功能相关配置信息
                                JSONObject unipayJson = configJSON.optJSONObject("unipay");
                                if( null != unipayJson ){
                                    LogUtil.e("WPZS_UI","查询是否有unipay功能 " + unipayJson.getString("enabled"));
                                    sdmLoginUser.setUnipay(unipayJson.getString("enabled"));
                                    sdmLoginUser.setUnipayUrl(unipayJson.getString("url"));
                                    AppPreferencesUtil.setStringByKey("key_has_unipay_func", sdmLoginUser.getUnipay(), context); //是否有银行卡收款功能（简称unipay）
                                }

                                // Only the first entry whose meType equals android, ignoring case,
                                // is used; e.g. entries for ios then Android take the second and
                                // stop there.
                                JSONArray meVersionJson = configJSON.optJSONArray("meVersion"); // 版本更新
                                if (null != meVersionJson && meVersionJson.length() > 0) {
                                    for (int i = 0; i < meVersionJson.length(); i++) {
                                        JSONObject itemJson = meVersionJson.getJSONObject(i);
                                        String meType = itemJson.getString("meType");
                                        if ("android".equalsIgnoreCase(meType)) { // 只关注android版本的升级情况
                                            sdmLoginUser.setNewVersion(itemJson.getString("version"));
                                            sdmLoginUser.setNewVersionUrl(itemJson.getString("url"));
                                            break;
                                        }
                                    }
                                }
                                // needUpdate comes from CommonUtil.isNeedUpdateApp comparing the
                                // installed version with the advertised one.
                                AppPreferencesUtil.setStringByKey("newVersion", sdmLoginUser.getNewVersion(), context);
                                AppPreferencesUtil.setBooleanByKey("needUpdate", CommonUtil.isNeedUpdateApp(CommonUtil.getCurrentVersion(context), sdmLoginUser.getNewVersion()), context);
                                AppPreferencesUtil.setStringByKey("newVersionUrl", sdmLoginUser.getNewVersionUrl(), context);

                            }else{
                                /*
                                 * 未调度相关配置信息，不做更新
                                 */
                                AppPreferencesUtil.setBooleanByKey("needUpdate", false, context);
                            }
                        } catch (JSONException e) {
                            // A malformed config reply is only logged; login continues and
                            // needUpdate keeps whatever value was stored before.
                            LogUtil.e("WPZS_UI","获取服务端相关配置JSONException", e);
                        }
                    }else{
                        /*
                         * 未调度相关配置信息，不做更新
                         */
                        AppPreferencesUtil.setBooleanByKey("needUpdate", false, context);
                    }

                    // Opening a session on the enterprise's app node is mandatory: a null result,
                    // meaning a transport failure, makes the whole call return -1 with the generic
                    // message.
                    Map<String, String> result = doHelpdeskLoginByAppNodeUrl(context, sdmLoginUser.getAppNodeUrl());
                    if (result==null) {
                        sdmLoginUser.setReturnCode("-1");
                        sdmLoginUser.setReturnMsg("登录失败");
                        return sdmLoginUser;
                    }
                    String jsessionId = result.get("jsessionid");
                    // An empty id, from a body other than 00 or no jsessionid cookie, leaves the
                    // earlier stored session id in place and does not start the heartbeat service.
                    if(!StringUtils.isEmpty(jsessionId)){
                        AppPreferencesUtil.setStringByKey("key_jsession_id", jsessionId, context);
                        ServiceUtil.startHeartbeatService(context);
                    }

                    {
                        /*组装HTTP请求参数*/
                        Map<String, String> paramNew = new HashMap<String, String>();
                        paramNew.put("key", "smsSignature");
                        // Re-read from preferences so that an empty id from this login falls back
                        // to the id stored before.
                        jsessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
                        // Fetches the enterprise's SMS signature settings on the node; unlike the
                        // config step above, a transport or parse failure here fails the login.
                        int requestResult1 = doHttpRequest(sdmLoginUser.getAppNodeUrl() + "business/getEntConfigSupportSignature.action" + ";jsessionid=" + jsessionId, paramNew);
                        if (SUCCESS == requestResult1) {
                            try {

                                JSONObject smsSignatureJsonNew = new JSONObject(responseBodyString);
                                String returnCode1 = smsSignatureJsonNew.getString("returnCode");
                                sdmLoginUser.setSmsSignatureReturnCode(returnCode1);
                                // A code other than 00 is recorded in smsSignatureReturnCode but
                                // does not fail the login, and the signature preferences are then
                                // left unchanged.
                                if ("00".equals(returnCode1)) {
                                    JSONObject extraInfoJson = smsSignatureJsonNew.optJSONObject("extraInfo");
                                    if (null != extraInfoJson) {
                                        JSONObject smsSignatureInfo = extraInfoJson.optJSONObject("smsSignature");
                                        if (null != smsSignatureInfo) {
                                            sdmLoginUser.setSmsSignatureEnabled(smsSignatureInfo.optString("smsSignatureEnabled"));//是否有短信签名
                                            sdmLoginUser.setType(smsSignatureInfo.optString("type"));//来源
                                            sdmLoginUser.setSmsSignature(smsSignatureInfo.optString("smsSignature_bz"));
                                            sdmLoginUser.setForced(smsSignatureInfo.optString("forced"));
                                            sdmLoginUser.setForcedMsg(smsSignatureInfo.optString("forcedMsg"));

                                            // Switch, name and type are copied from the user
                                            // object, while status and status message are written
                                            // straight from the reply.
                                            AppPreferencesUtil.setStringByKey("key_setting_sms_signature_switch", sdmLoginUser.getSmsSignatureEnabled(), context);
                                            AppPreferencesUtil.setStringByKey("key_setting_sms_signature_name", sdmLoginUser.getSmsSignature(), context);
                                            AppPreferencesUtil.setStringByKey("key_setting_sms_signature_type", sdmLoginUser.getType(), context);

                                            AppPreferencesUtil.setStringByKey("key_setting_sms_signature_status", smsSignatureInfo.optString("smsSignatureStatus"), context);
                                            AppPreferencesUtil.setStringByKey("key_setting_sms_signature_msg", smsSignatureInfo.optString("smsSignatureStatusMsg"), context);
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                LogUtil.e("WPZS_UI","获取企业配置信息 JSONException", e);
                                sdmLoginUser.setReturnCode("-1");
                                sdmLoginUser.setReturnMsg("登录失败");
                                return sdmLoginUser;
                            }
                        } else {
                            sdmLoginUser.setReturnCode("-1");
                            sdmLoginUser.setReturnMsg("登录失败");
                            return sdmLoginUser;
                        }
                    }
                    // These three values are saved only after the mandatory steps above have
                    // succeeded; doSendNewAuthCode reads key_setting_appnodeurl.
                    AppPreferencesUtil.setStringByKey("key_setting_appnodeurl", sdmLoginUser.getAppNodeUrl(), context);
                    AppPreferencesUtil.setStringByKey("key_setting_sdid", sdmLoginUser.getSdId(), context);
                    AppPreferencesUtil.setStringByKey("key_setting_adid", sdmLoginUser.getAdId(), context);
                    DefaultHttpClient client;
                    int timeoutSocket = 30000;
                    HttpParams httpParameters = new BasicHttpParams();
                    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                    // This query uses its own DefaultHttpClient rather than doHttpRequest, so
                    // responseBodyString is not overwritten; SyncAction.setConnectionTimeOut
                    // configures the client.
                    client = new DefaultHttpClient();
                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    // jsessionId here is the value re-read from preferences above, so it may be
                    // the older session id.
                    String companyInfoUrl = sdmLoginUser.getAppNodeUrl() + "web/companyInfo/query.action" + ";jsessionid=" + jsessionId;
                    LogUtil.d("WPZS_UI","查询企业信息url:"+sdmLoginUser.getAppNodeUrl() + "web/companyInfo/query.action");
                    SyncAction.setConnectionTimeOut(client);
                    HttpPost post = new HttpPost(companyInfoUrl);
                    try {
                        post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
                        HttpResponse response=client.execute(post);
                        // Only an HTTP 200 whose JSON returnCode is 00 stores the company
                        // attributes; any other status is ignored.
                        if(response.getStatusLine().getStatusCode()==200){
                            String responseBody;
                            responseBody = EntityUtils.toString(response.getEntity());
                            LogUtil.d("WPZS_UI","查询企业信息返回的是:"+responseBody);
                            if(responseBody!=null){
                                JSONObject json2 = new JSONObject(responseBody);
                                String returnCode2 = json2.getString("returnCode");
                                if("00".equals(returnCode2)){
                                    AppPreferencesUtil.saveCompanyOtherAttribute(context,responseBody);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Company info is best-effort: any exception, including a JSON error, is
                        // printed and login continues.
                        e.printStackTrace();
                    } finally {
                        // Shutting down in finally releases the client's connections on success
                        // and on failure.
                        client.getConnectionManager().shutdown();
                    }
                    // Runs only when the config step filled smsexportEnabled; a blank value skips
                    // it.
                    if(!StringUtils.isBlank(sdmLoginUser.getSmsexportEnabled())){
                        {
                            /*组装HTTP请求参数*/
                            Map<String, String> paramNew1 = new HashMap<String, String>();
                            paramNew1.put("param", "smsexport");
                            int requestResult2 = doHttpRequest(sdmLoginUser.getAppNodeUrl() + "web/config/getConfig.action" + ";jsessionid=" + jsessionId, paramNew1);
                            if (SUCCESS == requestResult2) {
                                try {
                                    JSONObject smsExportConfigJson = new JSONObject(responseBodyString);
                                    // This endpoint reports success under resultCode, not
                                    // returnCode; a missing key throws and fails the login.
                                    if ("00".equals(smsExportConfigJson.getString("resultCode"))) {
                                        JSONObject smsExportJson = smsExportConfigJson.optJSONObject("smsexport");
                                        if (null != smsExportJson) {
                                            String enabled = smsExportJson.optString("enabled");
                                            // A blank enabled value defaults to true, and a blank
                                            // strategy, below, defaults to confirm.
                                            if(StringUtils.isBlank(enabled)){
                                                sdmLoginUser.setSmsexportUsed("true");
                                            }else{
                                                sdmLoginUser.setSmsexportUsed(enabled);
                                            }

                                            AppPreferencesUtil.setStringByKey("key_is_send_sms_by_phone_enabled", sdmLoginUser.getSmsexportUsed(), context);//是否使用手机发送短信

                                            String strategy = smsExportJson.optString("strategy");
                                            if(StringUtils.isBlank(strategy)){
                                                sdmLoginUser.setSmsexportStrategy("confirm");
                                            }else{
                                                sdmLoginUser.setSmsexportStrategy(strategy);
                                            }

                                            AppPreferencesUtil.setStringByKey("key_sms_send_strategy", sdmLoginUser.getSmsexportStrategy(), context);

                                        }
                                    }
                                } catch (JSONException e) {
                                    LogUtil.e("WPZS_UI","获取短信通道相关配置信息 JSONException", e);
                                    sdmLoginUser.setReturnCode("-1");
                                    sdmLoginUser.setReturnMsg("登录失败");
                                    return sdmLoginUser;
                                }
                            } else {
                                sdmLoginUser.setReturnCode("-1");
                                sdmLoginUser.setReturnMsg("登录失败");
                                return sdmLoginUser;
                            }
                        }
                    }

                }else if(RETURNCODE_NEED_MIGRATE.equals(returnCode)){
                    //企业需要迁移，不设置错误信息
                } else{
                    LogUtil.e("WPZS_UI","获取指定企业信息失败");
                    // e.g. code 14 gives returnMsg 企业不存在, while code 110 assigns no text here and
                    // ends with the generic 登录失败 below.
                    returnMsg = specifiedEntInfoResponse.get(returnCode);
                }
            } catch (JSONException e) {
                LogUtil.e("WPZS_UI","获取指定企业信息JSONException", e);
            }
        }else{
            returnMsg = failureMsg;
        }

        // Only non-00 results get a message here; a 00 result keeps the returnMsg read from the
        // server.
        if(!RETURNCODE_OK.equals(sdmLoginUser.getReturnCode())){
            if(StringUtils.isEmpty(returnMsg)){
                returnMsg = "登录失败";
            }
            sdmLoginUser.setReturnMsg(returnMsg);
        }
        // A failed lookup replaces the shared user only when none is held yet, so a failed switch
        // to another enterprise keeps the previous login in use.
        if(RETURNCODE_OK.equals(sdmLoginUser.getReturnCode()) || loginUser == null){
            setLoginUser(sdmLoginUser);
        }
        return sdmLoginUser;

    }

    // Posts the stored loginTokenId to the node's login2 action and takes the session id from the
    // returned cookies; the map holds flag and jsessionid, and is null when the transport flag is
    // not SUCCESS.
    private Map<String, String> doHelpdeskLoginByAppNodeUrl(Context context, String appNodeUrl) {
        Map<String, String> result = new HashMap<String, String>();
        String jsessionid="";
        /*组装HTTP请求参数*/
        Map<String,String> param = new HashMap<String, String>();
        String tokenId = AppPreferencesUtil.getStringByKey("loginTokenId", context);
        param.put("tokenId", tokenId);

        /*调用后台接口*/
        CookieStore cookieStore = doHttpRequestWithCookie(appNodeUrl+"privilege/loginAction!login2.action",param);
        result.put("flag", flag+"");

        if (SUCCESS==flag) {
            try {
                // Only a body that is exactly 00 after trimming counts as logged in; anything else
                // leaves jsessionid as the empty string.
                if ("00".equals(responseBodyString.trim())) {
                    if (cookieStore!=null) {
                        List<Cookie> cookies = cookieStore.getCookies();
                        for (Cookie cookie : cookies) {
                            // The name is compared ignoring case, so a cookie named JSESSIONID
                            // matches too; the first match wins.
                            if("jsessionid".equalsIgnoreCase(cookie.getName())){
                                jsessionid = cookie.getValue();
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e("WPZS_UI","LoginAction doHelpdeskLoginByAppNodeUrl", e);
            }
            result.put("jsessionid", jsessionid);
        }else {
            result = null;
        }
        return result;
    }

    /**
     * 运营平台访问
     * @param context 上下文
     * @return 服务端返回的信息
     */
    public Map<String, String> doHelpdeskLogin(Context context) {
        // Same steps as doHelpdeskLoginByAppNodeUrl, but the node comes from getLoginUser and the
        // map is returned in every case, with jsessionid empty after a transport failure.
        Map<String, String> result = new HashMap<String, String>();
        String jsessionid="";
        /*组装HTTP请求参数*/
        Map<String,String> param = new HashMap<String, String>();
        String tokenId = AppPreferencesUtil.getStringByKey("loginTokenId", context);
        param.put("tokenId", tokenId);

        /*调用后台接口*/
        CookieStore cookieStore = doHttpRequestWithCookie(getLoginUser(context).getAppNodeUrl()+"privilege/loginAction!login2.action",param);
        result.put("flag", flag+"");

        if (SUCCESS==flag) {
            try {
                if ("00".equals(responseBodyString.trim())) {
                    if (cookieStore!=null) {
                        List<Cookie> cookies = cookieStore.getCookies();
                        for (Cookie cookie : cookies) {
                            if("jsessionid".equalsIgnoreCase(cookie.getName())){
                                jsessionid = cookie.getValue();
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e("WPZS_UI","LoginAction doHelpdeskLogin", e);
            }
        }
        result.put("jsessionid", jsessionid);
        return result;
    }

    /**
     * 周期访问心跳服务器
     * @param context 上下文
     * @return 服务器是否正常
     */
    public Map<String, String> doHearbeatAction(Context context) {
        // Returns an empty map when no user or node URL is known; otherwise it holds
        // responseStatus and a returnCode that is the trimmed body on success or -1.
        Map<String, String> result = new HashMap<String, String>();
        String jsessionId = "";
        String returnCode = "";
        int responseStatus = 0;
        try {
            jsessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
            if (getLoginUser(context) != null && getLoginUser(context).getAppNodeUrl() != null) {
                // The session id stored at login is appended as a ;jsessionid path parameter, so
                // the heartbeat is tied to that session.
                String url = getLoginUser(context).getAppNodeUrl()+"doHeartbeat.action;jsessionid="+jsessionId;
                // No form parameters are sent; the node URL and session id carry all the state.
                responseStatus = doHttpRequest(url, null);
                result.put("responseStatus", responseStatus+"");
                if(SUCCESS==responseStatus){
                    returnCode = responseBodyString.trim();
                    result.put("returnCode", returnCode);
                }else{
                    result.put("returnCode", "-1");
                }
            }
        }catch (Exception e) {
            LogUtil.e("WPZS_UI", "心跳接口调用失败。" ,e);
            // An exception anywhere, including a null body on trim, reports -1 without
            // responseStatus when it is thrown before that is put.
            result.put("returnCode", "-1");
        }
        return result;
    }

    /**
     *  触发Web端企业数据迁移
     * @param entId 企业ID
     * @return 返回信息
     */
    public Map<String, String> doMigrate(String entId) {
        // Returns null on transport or JSON failure; otherwise a map with returnCode plus queryUrl
        // on 00, or the mapped returnMsg for other codes.
        Map<String, String> result;
        /*
         * 1、组装HTTP请求参数
         */
        Map<String,String> param = new HashMap<String, String>();
        param.put("entId", entId);
        // The source value MOBILE is sent with every migration request.
        param.put("source", "MOBILE");
        /*
         * 2、调用后台接口
         */
        int requestResult = doHttpRequest(SyncConfig.getInstance(context).webMigrateUrl, param);
        /*
         * 3、解析接口返回结果
         */
        if(SUCCESS==requestResult){
            result = new HashMap<String, String>();
            try {
                JSONObject json = new JSONObject(responseBodyString);
                String returnCode = json.getString("returnCode");
                result.put("returnCode", returnCode);
                if(RETURNCODE_OK.equals(returnCode)){
                    // queryUrl is the address the caller passes on to queryMigrateSchedule to poll
                    // progress.
                    String queryUrl = json.getString("queryUrl");
                    result.put("queryUrl", queryUrl);
                }else{
                    result.put("returnMsg", webMigrateResponse.get(returnCode));
                }
            } catch (JSONException e) {
                LogUtil.e("WPZS_UI","LoginAction doMigrate", e);
                result = null;
            }
        }else{
            result = null;
        }
        return result;
    }

    /**
     * 查询WEB端迁移进度
     * @param queryUrl 获取到查询地址
     * @return json后的参数界面显示
     */
    public Map<String, String> queryMigrateSchedule(String queryUrl) {
        // Polls the progress address from doMigrate; null on transport or JSON failure, else a map
        // with returnCode and, on 00, the raw result string.
        Map<String, String> result;
        int responseStatus = doHttpRequest(queryUrl, null);
        if(SUCCESS==responseStatus){
            result = new HashMap<String, String>();
            try {
                JSONObject json = new JSONObject(responseBodyString);
                String returnCode = json.getString("returnCode");
                result.put("returnCode", returnCode);
                if(RETURNCODE_OK.equals(returnCode)){
                    String resultInfo = json.getString("result");
                    result.put("result", resultInfo);
                }else{
                    // The non-00 path reads returnMsg strictly, so a reply without it throws and
                    // the method returns null.
                    LogUtil.d("WPZS_UI","LoginAction queryMigrateSchedule:"+json.getString("returnMsg"));
                }
            } catch (JSONException e) {
                LogUtil.e("WPZS_UI","LoginAction doMigrate", e);
                result = null;
            }
        }else{
            result = null;
        }

        return result;
    }

    /**
     * 根据手机号码及密码进行认证登录
     * @param cellNumber 手机号码
     * @param pwd 密码
     * @param version 当前版本号
     * @return 执行结果
     * @throws Exception
     */
    public LoginAuthResult doCellNumberAuth(String cellNumber,String pwd,String version) throws Exception{
        // Tries each candidate address with tel, pwd and version, and returns on the first 00 with
        // the token, update info and enterprise list.
        LoginAuthResult cellNumberAuthResult = new LoginAuthResult();
        String returnMsg = "";
        /*组装HTTP请求参数*/
        Map<String,String> param = new HashMap<String, String>();
        param.put("tel", cellNumber);
        param.put("pwd", pwd);
        param.put("version", version);

        List<String> loginAdList = null;
        // An address cached for this number from an earlier success is tried alone; otherwise
        // addresses come from getSdmLoginAds.
        String mLoginingUrl = AppPreferencesUtil.getStringByKey("key_login_platform"+cellNumber, context);
        LogUtil.d("cachedPlatform:"+mLoginingUrl);
        if (StringUtils.isEmpty(mLoginingUrl)) {
            loginAdList = getSdmLoginAds(cellNumber, loginAdList);
        }else{
            loginAdList = new ArrayList<String>();
            loginAdList.add(mLoginingUrl);
        }
        // A null or empty list skips straight to the generic failure message without any request.
        if(null != loginAdList && loginAdList.size()>0){
            for (String loginAd : loginAdList) {
                int requestResult = doHttpRequest(SyncConfig.newInstance(context, loginAd).authAndLoginUrl, param);
                /*解析接口返回结果*/
                if(SUCCESS==requestResult){
                    try {
                        JSONObject json = new JSONObject(responseBodyString);
                        String returnCode = json.getString("returnCode");
                        cellNumberAuthResult.setReturnCode(returnCode);
                        if(RETURNCODE_OK.equals(returnCode)){
                            cellNumberAuthResult.setNewVersion(json.getString("newVersion"));
                            cellNumberAuthResult.setNewVersionUrl(json.getString("downloadUrl"));
                            cellNumberAuthResult.setTokenId(json.getString("tokenId"));
                            // resolveEntInfo returns null for an empty or absent entList, so
                            // callers must handle a null list even on success.
                            cellNumberAuthResult.setEntList(resolveEntInfo(json.getJSONArray("entList")));

                            // The accepting address is cached, so the next login for this number
                            // skips discovery.
                            AppPreferencesUtil.setStringByKey("key_login_platform"+cellNumber, loginAd, context);

                            return cellNumberAuthResult;
                        }else{
                            returnMsg = authLoginResponse.get(returnCode);
                        }
                    } catch (JSONException e) {
                        // A malformed reply keeps the previous returnMsg and moves on to the next
                        // address.
                        LogUtil.e("WPZS_UI","电话+密码认证JSONException", e);
                        continue;
                    }
                }else{
                    returnMsg = failureMsg;
                }
            }
        }
        if(StringUtils.isEmpty(returnMsg)){
            returnMsg = "登录失败";
        }
        cellNumberAuthResult.setReturnMsg(returnMsg);
        return cellNumberAuthResult;
    }

    /**
     * 调用IMSI认证接口，并跳转从服务器获取企业信息接口
     * @param imsiCode 手机串
     * @param version 当前版本号
     * @return 执行结果
     * @throws Exception
     */
    public LoginAuthResult doUDBAuth(String imsiCode,String version) throws Exception{
        // Authenticates by IMSI against each configured domain until one answers 00 (full login)
        // or 20 (number verified but no user), and caches that domain for the IMSI.
        LoginAuthResult udbAuthResult = new LoginAuthResult();
        String returnMsg = "";
        /*组装HTTP请求参数*/
        Map<String,String> param = new HashMap<String, String>();
        param.put("imsiCode", imsiCode);
        param.put("version", version);
        /*调用后台接口*/
        //若该手机串有登录成功过，则使用上一次登陆的平台，无则认为第一次登陆
        String cachedPlatform = AppPreferencesUtil.getStringByKey("key_login_platform"+imsiCode, context);
        String[] domainNameArray = null;
        if (StringUtils.isEmpty(cachedPlatform)) {
            // With no cached platform, every domain in the semicolon-separated configuration is
            // tried in order.
            domainNameArray = StringUtils.split(PlatformConfig.getInstance(context).domainNames,";");
        }else {
            // contains tests the joined configuration string, so a cached domain is reused only
            // while it still appears in that configuration; otherwise all domains are tried.
            if (PlatformConfig.getInstance(context).domainNames.contains(cachedPlatform)) {
                domainNameArray = new String[1];
                domainNameArray[0] = cachedPlatform;
            }else {
                domainNameArray = StringUtils.split(PlatformConfig.getInstance(context).domainNames,";");
            }
        }

        for (String domainName : domainNameArray) {
            int requestResult = doHttpRequest(SyncConfig.newInstance(context, domainName).udbLoginUrl, param);
            /*解析接口返回结果*/
            if(SUCCESS==requestResult){
                try {
                    JSONObject json = new JSONObject(responseBodyString);
                    String returnCode = json.getString("returnCode");
                    udbAuthResult.setReturnCode(returnCode);
                    if(RETURNCODE_OK.equals(returnCode)){
                        udbAuthResult.setUdbNumber(json.getString("udbNo"));
                        udbAuthResult.setTokenId(json.getString("tokenId"));
                        udbAuthResult.setEntList(resolveEntInfo(json.getJSONArray("entList")));
                        //返回登录成功，记录下该平台
                        AppPreferencesUtil.setStringByKey("key_login_platform"+imsiCode, domainName, context);

                        return udbAuthResult;
                    }else if(RETURNCODE_UDB_OK.equals(returnCode)){
                        udbAuthResult.setUdbNumber(json.getString("udbNo"));
                        udbAuthResult.setEasyReg(json.getString("easyReg"));

                        AppPreferencesUtil.setStringByKey("key_login_platform"+imsiCode, domainName, context);

                        return udbAuthResult;
                    }else{
                        returnMsg = udbLoginResponse.get(returnCode);
                    }
                } catch (JSONException e) {
                    LogUtil.e("WPZS_UI","UDB登录JSONException", e);
                    continue;
                }
            }else{
                // A transport failure records failureMsg and the loop continues, so a later
                // domain's code can replace it.
                returnMsg = failureMsg;
            }
        }


        if(StringUtils.isEmpty(returnMsg)){
            returnMsg = "登录失败";
        }
        udbAuthResult.setReturnMsg(returnMsg);
        return udbAuthResult;

    }

    /**
     *  保存归并后的手机号码信息
     * @param udbAuthResult 登录返回的实体对象
     * @return 执行结果，true 成功 false 失败
     * @throws Exception
     */
    @SuppressWarnings("unused")
    private boolean saveUDBAuthResult(LoginAuthResult udbAuthResult) throws Exception{
        // Replaces the stored UDB enterprise rows: deletes the old ones, then inserts one per
        // enterprise; any exception is logged and false is returned.
        boolean saveSuccess = false;
        try {
            // Reassigns the static dao shared by every LoginAction instance.
            dao = new LoginDaoImpl(context);
            //删除原有数据
            dao.deleteOldUDBAuth();
            //保存新查询到的数据
            if(null != udbAuthResult.getEntList() && udbAuthResult.getEntList().size()>0){
                for (LoginEntInfo entInfo : udbAuthResult.getEntList()) {
                    dao.insertNewUDBAuth(entInfo);
                }
            }
            saveSuccess = true;
        } catch (Exception e) {
            LogUtil.e("WPZS_UI", "保存旺铺号码出错", e);
        }
        return saveSuccess;
    }

    /**
     * 将登录成功后获取的用户信息及企业信息保存到本地
     * @param sdmLoginUser 登录的用户信息实体对象
     * @return 执行结果
     */
    private boolean saveLoginUserInfo(SdmLoginUser sdmLoginUser){
        // Stores the user as key and value rows, one per field declared on SdmLoginUser, with each
        // value read through its getter; entTelList is skipped.
        boolean saveSuccess = false;
        try {
            dao = new LoginDaoImpl(context);
            // Old rows are deleted first, so a failure partway leaves only the rows inserted
            // before it.
            dao.deleteOldLanding();
            Class c = sdmLoginUser.getClass();
            Field[] fields=c.getDeclaredFields();
            for(Field field:fields){
                String key = field.getName();
                if("entTelList".equals(key)){
                    continue;
                }
                // A getter that returns null makes toString throw; the catch then returns false.
                String value = invokeMethod(sdmLoginUser, key).toString();
                dao.insertNewLanding(key, value);
            }
            return true;
        } catch (Exception e) {
            LogUtil.e("WPZS_UI", "保存登录的用户信息出错", e);
        }
        return saveSuccess;
    }

    // Calls the no-argument getter named from the field name; e.g. userId becomes getUserId. A
    // missing getter or a failing call yields the empty string.
    private Object invokeMethod(Object owner, String methodName) {
        Class<?> ownerClass = owner.getClass();
        // Only the first character is upper-cased, so a field name like sesssionIdOfSameUser maps
        // to getSesssionIdOfSameUser exactly as spelled.
        String tempMethodName = methodName.substring(0, 1).toUpperCase()+methodName.substring(1);
        Method method = null;
        try {
            method = ownerClass.getMethod("get"+tempMethodName);
        } catch (SecurityException e) {
            LogUtil.e("WPZS_UI","LoginAction invokeMethod SecurityException", e);
        } catch (NoSuchMethodException e) {
            LogUtil.e("WPZS_UI","LoginAction invokeMethod NoSuchMethodException", e);
            return "";
        }

        Object o;
        try {
            o = method.invoke(owner);
        } catch (Exception e) {
            LogUtil.e("WPZS_UI","LoginAction invokeMethod Exception", e);
            return "";
        }
        return o;
    }

    /**
     * 解析服务端返回的企业信息列表
     * @param entListJson 服务端返回的企业信息列表
     * @return 实体对象
     */
    private List<LoginEntInfo> resolveEntInfo(JSONArray entListJson){
        // Returns null for an absent or empty array; a JSON error partway keeps the enterprises
        // parsed before it.
        List<LoginEntInfo> entList = null;
        if(null != entListJson && entListJson.length()>0){
            entList = new ArrayList<LoginEntInfo>();
            try {
                for (int i = 0; i < entListJson.length(); i++) {
                    JSONObject entJsonObj = entListJson.getJSONObject(i);
                    LoginEntInfo entInfo = new LoginEntInfo();
                    entInfo.setEntId(entJsonObj.getString("entId"));//企业ID
                    // tels is read with getJSONArray, which throws when it is absent, ending the
                    // loop at that enterprise.
                    JSONArray telsJsonArray = entJsonObj.getJSONArray("tels");
                    if(null != telsJsonArray){
                        entInfo.setEntTelStr(telsJsonArray.toString());
                        entInfo.setEntTelList(getEntTelListFromJson(telsJsonArray));
                    }
                    entList.add(entInfo);
                }
            } catch (JSONException e) {
                LogUtil.e("WPZS_UI","LoginAction.resolveEntInfo exception", e);
            }
        }
        return entList;
    }

    /**
     * 从JSONArray中解析对应的老板电话列表，并将结果填充到老板电话列表中
     * @param entTelJsonArray 老板电话列表JSONArray
     * @return 老板电话列表
     */
    public static List<String> getEntTelListFromJson(JSONArray entTelJsonArray) {
        // Always returns a list, empty when the array is null; empty entries are dropped, and a
        // JSON error keeps the numbers read so far.
        List<String> entTelList = new ArrayList<String>();
        if(null != entTelJsonArray){
            try {
                for (int index = 0; index < entTelJsonArray.length(); index++) {
                    String entTel = entTelJsonArray.getString(index);
                    if(StringUtils.isEmpty(entTel)){
                        continue;
                    }
                    entTelList.add(entTel);
                }
            } catch (JSONException e) {
                LogUtil.e("WPZS_UI","LoginAction.getEntTelListFromJson exception", e);
            }
        }
        return entTelList;
    }

    /**
     * 解析服务端返回的带有主副帐号(是对老板电话列表的扩展)的企业信息列表
     * @param entTelListJson 服务端返回的带有主副帐号(是对老板电话列表的扩展)的企业信息列表
     * @return 带有主副帐号的企业信息列表实体对象
     */
    public static List<LoginEntInfo> resolveEntTelListInfo(JSONArray entTelListJson) {
        // Parses each enterprise's tels array, where each element is an object whose key is a main
        // number and whose value is a comma-separated list of sub numbers.
        List<LoginEntInfo> entTelList = null;
        if(null != entTelListJson && entTelListJson.length()>0){
            entTelList = new ArrayList<LoginEntInfo>();
            try {
                for (int i = 0; i < entTelListJson.length(); i++) {
                    JSONObject entJsonObj = entTelListJson.getJSONObject(i);
                    LoginEntInfo entInfo = new LoginEntInfo();
                    Map<String, List<String>> telMap = new HashMap<String, List<String>>();
                    entInfo.setEntId(entJsonObj.getString("entId"));//企业ID
                    JSONArray telsJsonArray = entJsonObj.getJSONArray("tels");
                    if(null != telsJsonArray && telsJsonArray.length()>0){
                        for (int j = 0; j < telsJsonArray.length(); j++) {
                            JSONObject telJsonObj = telsJsonArray.getJSONObject(j);
                            Iterator<String> iterator = telJsonObj.keys();
                            // Only the first key the iterator yields is used; e.g. {"m1":"s1,s2"}
                            // maps m1 to [s1, s2].
                            if(iterator.hasNext()){
                                String mainTel = iterator.next();
                                telMap.put(mainTel, Arrays.asList(StringUtils.split(telJsonObj.getString(mainTel),",")));
                            }
                        }
                        // An empty tels array leaves the enterprise without a telMap instead of an
                        // empty map.
                        entInfo.setEntTelMap(telMap);
                    }
                    entTelList.add(entInfo);
                }
            } catch (JSONException e) {
                LogUtil.e("WPZS_UI","LoginAction.resolveEntInfo exception", e);
            }
        }
        return entTelList;
    }

    /**
     * 根据电话号码动态获取登录地址列表
     * @param tel 电话号码
     * @param loginAdList 登录地址列表
     * @return 相应的登录地址
     */
    private List<String> getSdmLoginAds(String tel, List<String> loginAdList) {
        // Asks for the portal serving this number; on code 20 it falls back to the full portal
        // list. The passed-in list is returned unchanged when both lookups fail.
        UnifyLoginResult unifyResult = getPortalNew(tel);
        if (unifyResult != null) {
            if ("00".equals(unifyResult.getReturnCode())) {// 查询结果成功，跳转到登录
                loginAdList = unifyResult.getPortalList();
            }else if ("20".equals(unifyResult.getReturnCode())) { // 未找到对应的sdm，则重新获取全部的sdm地址
                unifyResult = getPortalListNew();
                if (unifyResult != null && "00".equals(unifyResult.getReturnCode())) {// 查询结果成功，跳转到登录
                    loginAdList = unifyResult.getPortalList();
                }else{
                    LogUtil.d("WPZS_UI","LoginAction getSdmLoginAds 获取全部sdm登录地址失败");
                }
            }else{
                LogUtil.d("WPZS_UI","LoginAction getSdmLoginAds 根据号码获取sdm登录地址失败");
            }
        }
        return loginAdList;
    }

    /**
     * 获取对应号码的sdm地址，该接口登录页面解耦
     * @param tel 电话号码
     * @return JSON之后对应的sdm地址
     */
    public UnifyLoginResult getPortalNew(String tel){
        // Returns a result whose portal list holds exactly one address on 00; other outcomes set
        // returnCode where known and a failure message.
        UnifyLoginResult result = new UnifyLoginResult();
        String returnMsg = "";

        /*组装HTTP请求参数*/
        Map<String,String> param = new HashMap<String, String>();
        param.put("tel", tel);
        /*调用服务端接口*/
        int requestResult = doHttpRequest(PlatformConfig.getInstance(context).unifyLoginActionUrl+"getPortalNew.action", param);
        /*解析接口返回结果*/
        if(SUCCESS ==requestResult){
            try {
                JSONObject json = new JSONObject(responseBodyString);
                String returnCode = json.getString("returnCode");
                result.setReturnCode(returnCode);
                if("00".equals(returnCode)){
                    List<String> loginAdList = new ArrayList<String>();
                    LogUtil.d("WPZS_UI",unifyLoginResponse.get(returnCode));
                    LogUtil.d("WPZS_UI","LoginAction.getPortalNew portal : "+json.getString("portal"));
                    loginAdList.add(json.getString("portal"));
                    result.setPortalList(loginAdList);
                    return result;
                }else{
                    LogUtil.e("WPZS_UI","LoginAction.getPortalNew returnCode : "+unifyLoginResponse.get(returnCode));
                    returnMsg = unifyLoginResponse.get(returnCode);
                }

            } catch (JSONException e) {
                LogUtil.e("WPZS_UI","获取sdm地址 JSONException", e);
            }
        }else {
            returnMsg = failureMsg;
        }
        if(StringUtils.isEmpty(returnMsg)){
            returnMsg = "获取sdm地址失败";
        }
        result.setReturnMsg(returnMsg);
        return result;

    }

    /**
     * 获取全部sdm地址列表，该接口登录页面解耦
     * @return JSON之后对应的sdm地址列表
     */
    public UnifyLoginResult getPortalListNew(){
        UnifyLoginResult result = new UnifyLoginResult();
        String returnMsg = "";

        /*调用服务端接口*/
        int requestResult = doHttpRequest(PlatformConfig.getInstance(context).unifyLoginActionUrl+"getPortalListNew.action", null);
        /*解析接口返回结果*/
        if(SUCCESS ==requestResult){
            try {
                JSONObject json = new JSONObject(responseBodyString);
                String returnCode = json.getString("returnCode");
                result.setReturnCode(returnCode);
                if("00".equals(returnCode)){
                    List<String> loginAdList = new ArrayList<String>();
                    JSONArray jsonArray = json.getJSONArray("portalList");
                    // Addresses keep the server's order, which is the order the login methods try
                    // them in.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        LogUtil.d("WPZS_UI","LoginAction.getPortalListNew portal"+i+" : "+jsonArray.getString(i));
                        loginAdList.add(jsonArray.getString(i));
                    }
                    result.setPortalList(loginAdList);
                    return result;
                }else{
                    LogUtil.e("WPZS_UI","LoginAction.getPortalListNew returnCode : "+unifyLoginResponse.get(returnCode));
                    returnMsg = unifyLoginResponse.get(returnCode);
                }
            } catch (JSONException e) {
                LogUtil.e("WPZS_UI","获取sdm地址列表 JSONException", e);
            }
        }else {
            returnMsg = failureMsg;
        }
        if(StringUtils.isEmpty(returnMsg)){
            returnMsg = "获取sdm地址失败";
        }
        result.setReturnMsg(returnMsg);
        return result;
    }

}

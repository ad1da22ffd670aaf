/*
 * Collects static helpers for an Android client: toasts and dialogs, regular-expression checks for
 * phone numbers and passwords, flags read from the logged-in user and stored preferences, copying
 * the bundled SQLite asset out to storage, building request JSON, grouping contacts under letter
 * headers, checking silence rules for overlap, and a wheel-based date-time picker. Most methods
 * are static and keep no state. The login-related checks all read
 * LoginAction.getLoginUser(context) or AppPreferencesUtil, so their answers follow whatever those
 * hold at call time. Both database copy methods use copySqliteAsset and write only when the target
 * file is absent. The one piece of instance state, the screen size, lives in a shared instance
 * that newInstance creates lazily.
 */
package com.valmezo.rhtx.wpzs.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsPolicy;
import com.valmezo.rhtx.wpzs.bean.LoginEntInfo;
import com.valmezo.rhtx.wpzs.bean.SMSInfo;
import com.valmezo.rhtx.wpzs.bean.SdmLoginUser;
import com.valmezo.rhtx.wpzs.bean.ZCBNameValuePair;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastRequest;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastService;
import com.valmezo.rhtx.wpzs.config.BaikuConfig;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.sqlite.SqliteConfig;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;
import com.valmezo.rhtx.wpzs.widget.wheelview.NumericWheelAdapter;
import com.valmezo.rhtx.wpzs.widget.wheelview.OnWheelChangedListener;
import com.valmezo.rhtx.wpzs.widget.wheelview.WheelView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.RandomStringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class CommonUtil {
	
	/**
	 * Shared instance behind newInstance; it holds only the screen width and height that callers
	 * store through the setters.
	 */
	private static CommonUtil instance = null;
	/**
	 * Year wheel bounds for showDateTimePicker: the wheel index is the year minus START_YEAR, so
	 * index 0 is 1990, and 2025 sits at index 35.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2200;
	private static int defaultWidth = 400;

	private static int bigWidth    = 640;
	/**
	 * Both sizes stay 0 until a caller sets them; nothing in this class measures them.
	 */
	private int screenWidth       = 0;
	private int screenHeight      = 0;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static CommonUtil  newInstance(){
		if(instance == null){
			instance = new CommonUtil();
		}
		return instance;
	}
	
	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	/**
	 * Reads the width straight from the activity's default display, independent of the stored
	 * screenWidth field.
	 */
	public static int getScreenWidth(Activity activity) { 
		WindowManager manage = activity.getWindowManager();
	    Display display = manage.getDefaultDisplay();

	    return display.getWidth();  
		}
	
	/**
	 * Yields 32 random letters and digits, used as the row ID in getInsertTParameterContent.
	 */
	public static String getID() {
		return RandomStringUtils.randomAlphanumeric(32);
	}
	
	/**
	 * 展示Toast
	 * 
	 * @param context
	 */
	public static void showToast(final Context context) {
		// Shows the operate_success string with a duration argument of 1000, passed through
		// unchanged to Toast.makeText.
		showToast(context, context.getResources().getString(
				R.string.operate_success), 1000);
	}
	
	public static void showToast(final Context context, final String text) {
		showToast(context, text, Toast.LENGTH_LONG);
	}
	
	/**
	 * Must run on a thread that has a Looper; worker threads go through showToastOnUiThread
	 * instead.
	 */
	public static void showToast(final Context context, String text , int showTime) {
		Toast.makeText(context, text, showTime).show();
	}

	/** For a worker thread: the toast is posted to the main thread, which has the Looper it needs. */
	public static void showToastOnUiThread(final Context context, final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				showToast(context, text);
			}
		});
	}
	
	/**
	 * 隐藏软键盘
	 * 
	 * @param activity
	 */
	public static void hideSoftInputFromWindow(Activity activity) {
		// Does nothing if no view has focus, because the window token comes from the focused view.
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			View view = activity.getCurrentFocus();
			if (view != null) {
				// 隐藏软键盘
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}
	
	/**
	 * 取得BigDecimal对象
	 * 
	 * @param numberStr
	 * @return
	 */
	public static BigDecimal getBigDecimalObj(String numberStr) {
		// Never throws and never returns null: null or empty input gives 0, and text BigDecimal
		// cannot parse, such as "abc", is logged and also gives 0; "1.50" gives 1.50 with its
		// scale kept.
		BigDecimal value;
		try {
			if(TextUtils.isEmpty(numberStr)){
				value = new BigDecimal(0);
			}else{
				value = new BigDecimal(numberStr);
			}
		} catch (Exception e) {
			LogUtil.e("WPZS_UI", "CommonUtil getBigDecimalObj error", e);
			value = new BigDecimal(0);
		}
		return value;
	}
	
	/**
	 * 获取是否使用SDCard存储数据库文件
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isUseSDCard(Context context){
		// Any stored value other than the ROM type constant selects the SD card.
		String dbStoredType = AppPreferencesUtil.getStringByKey(SqliteConfig.KEY_DBSRC_STORE_TYPE,context);
		
		return !SqliteConfig.DBSRC_STORE_TYPE_ROM.equals(dbStoredType);
	}

	/**
	 * 获取是否有SDCard存储数据库文件
	 * 
	 * @return
	 */
	public static boolean isHasSDCard(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 当前用户企业等级是否是处理中
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isEntLevelProcessing(Context context){
		// Compares the user's entLevel with the string "2"; it dereferences the login user without
		// a null check.
		SdmLoginUser sdmLoginUser = LoginAction.getLoginUser(context);
		return "2".equals(sdmLoginUser.getEntLevel());
	}
	
	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 */
	public static String getCurrentVersion(Context context) {
		// Returns versionName, or "" when the package manager cannot find this package.
		String version = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * The services are stopped through the application context, which outlives the activity being
	 * finished.
	 */
	public static void exitAppAndStopIcon(Activity activity){
		activity.finish();
		ServiceUtil.stopIconService(activity.getApplicationContext());
		ServiceUtil.stopHeartbeatService(activity.getApplicationContext());
	}
	
	/**
	 * 手机号码校验-
	 * @param mobile
	 * @return
	 */
	public static Boolean phonenumberCheck(String mobile) {

		// Accepts exactly 11 digits with a leading 1, for example "13800000000"; a "+86" prefix,
		// spaces or hyphens fail, and a null argument throws from Pattern.matcher.
		Pattern p = Pattern.compile("^[1][0-9]{10}$");
		Matcher m = p.matcher(mobile);
		if (!m.matches()) {
			return false;
		}
		return true;
	}
	
	/**
	 * 电话号或者手机号码校验
	 * @param phoneorTel
	 * @return
	 */
	public static Boolean phonenOrTelCheck(String phoneorTel) {

		// The second alternative allows an optional area code of two or three digits, optionally
		// led by 0 and optionally followed by a hyphen, then 7 or 8 digits; "010-12345678" and
		// "1234567" both match.
		Pattern p = Pattern
				.compile("^[1][0-9]{10}$|^(0?\\d{2,3}-?)?\\d{7,8}$");
		Matcher m = p.matcher(phoneorTel);
		if (!m.matches()) {
			return false;
		}
		return true;

	}
	
	/**
	 * 验证密码复杂度
	 * 
	 * @param pwdStr
	 * @return
	 */
	public static Boolean checkPwd(String pwdStr) {
		// 密码为不少于6位字符，且仅允许数字、大小字母
		Pattern p = Pattern.compile("[0-9a-zA-Z]{6,}$");

		// matches() needs the whole string to fit, so the password must be at least six ASCII
		// letters or digits: "abc12" fails on length and "abc_123" fails on the underscore.
		Matcher m = p.matcher(pwdStr);
		if (!m.matches()) {
			return false;
		}

		return true;
	}
	
	/**
	 * Builds one parameter-table row keyed by column name; every call draws a fresh 32-character
	 * ID, so two identical calls give two distinct rows.
	 */
	public static ContentValues getInsertTParameterContent(String category,String paraKey,String paraValue,String remark1,String remark2){
		ContentValues contentValues = new ContentValues();
		contentValues.put("ID", getID());
		contentValues.put("Category", category);
		contentValues.put("ParaKey", paraKey);
		contentValues.put("ParaValue", paraValue);
		contentValues.put("Remark1", remark1);
		contentValues.put("Remark2", remark2);
		return contentValues;
	}
	
	/**
	 * 复制SQlite文件到SD卡指定地址.用于etp_id数据文件分开
	 * @param context
	 *            Context
	 */
	public static void copySqlite2SDCard(Context context,String etpId) {
		
		LogUtil.d("WPZS_UI", "CommonUtil.copySqlite2SDCard() begin.");
		
		// The file name carries the enterprise id when one is given: etpId "123" gives
		// "zcb_123_V2.sqlite", and null or empty gives the shared "zcb_V2.sqlite".
		String dbFileName = "zcb_V2.sqlite";
		if(StringUtils.isEmpty(etpId)){
			//etpId为空
			dbFileName = "zcb_V2.sqlite";
		}else{
			//etpId不为空
			dbFileName = "zcb_" + etpId + "_V2.sqlite";
		}
		
		FileOutputStream fos = null;
		try {
			// 判断sqlite文件夹是否存在
			File forderSqlite = new File(
					SqliteConfig.SQLITE_FILE_SDCARD_FOLDER);
			// The folder has to exist before createNewFile below can succeed.
			if (!forderSqlite.exists()) {
				// 不存在，则创建目录
				forderSqlite.mkdirs();
				LogUtil.d("WPZS_UI",
						"新建目录:"
								+ SqliteConfig.SQLITE_FILE_SDCARD_FOLDER);
			}

			// 判断sqlite文件是否存在
			String dbFile = SqliteConfig.SQLITE_FILE_SDCARD_FOLDER+dbFileName;
			// The folder constant is joined directly to the name, so it has to end with a path
			// separator for the file to land inside it.
			File filedb = new File(dbFile);
			
			// An existing database is never overwritten, so data already stored on the card
			// survives a second call.
			if (filedb.exists()) {
				LogUtil.d("WPZS_UI", "SD卡上存在数据库文件:" + dbFile);
			} else {
				// sqlite文件不存在，则将assets目录下的sqlite文件拷贝到指定的文件目录
				LogUtil.d("WPZS_UI", "将数据库文件复制到SD卡:" + dbFile);
				filedb.createNewFile();

				// The stream is closed in the finally block below, because copySqliteAsset leaves
				// its output open.
				fos = new FileOutputStream(filedb);
				copySqliteAsset(context, fos);
			}

		} catch (IOException e) {
			LogUtil.e("WPZS_UI", "CommonUtil.copySqlite2SDCard() ioexception", e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					LogUtil.e("WPZS_UI", "fos.close() ioexception", e);
				}
			}
		}
		
		LogUtil.d("WPZS_UI", "CommonUtil.copySqlite2SDCard() end.");
	}
	
	/** Copies the bundled zcb_V2.sqlite asset into out in full; the asset stream is closed, out is not. */
	private static void copySqliteAsset(Context context, OutputStream out) throws IOException {
		// The asset name is fixed, so every enterprise-specific file starts as a copy of the same
		// bundled database.
		InputStream is = context.getAssets().open("zcb_V2.sqlite");
		try {
			// Copies in 8 KB chunks until read returns -1; only the len bytes of each read are
			// written, so a short final chunk adds no stale bytes.
			byte[] b = new byte[8192];
			int len;
			while ((len = is.read(b)) != -1) {
				out.write(b, 0, len);
			}
		} finally {
			is.close();
		}
	}

	/**
	 * 复制SQlite文件到指定Rom存储地址.
	 * 
	 * @param context
	 *            Context
	 */
	public static void copySqlite2Rom(Context context,String etpId) {
		
		LogUtil.d("WPZS_UI", "CommonUtil.copySqlite2Rom() begin.");
		
		// Uses the same naming rule as copySqlite2SDCard, so one enterprise id maps to the same
		// file name in either storage.
		String dbFileName = "zcb_V2.sqlite";
		if(StringUtils.isEmpty(etpId)){
			//etpId为空
			dbFileName = "zcb_V2.sqlite";
		}else{
			//etpId不为空
			dbFileName = "zcb_" + etpId + "_V2.sqlite";
		}
		
		FileOutputStream fos = null;
		try {
			// 判断sqlite文件是否存在
			String dbFile =  "data/data/com.valmezo.rhtx.wpzs/files/" + dbFileName;
			// The existence check uses this hard-coded path, while the write below goes through
			// openFileOutput under the same file name.
			File filedb = new File(dbFile);
			
			if (filedb.exists()) {
				LogUtil.d("WPZS_UI", "手机内存中存在数据库文件:" + dbFile);
			} else {
				// sqlite文件不存在，则将assets目录下的sqlite文件拷贝到指定的文件目录
				LogUtil.d("WPZS_UI", "复制数据库文件到手机内存:" + dbFile);
				// Append mode only runs when the file is absent here, so the copy starts from an
				// empty file.
				fos = context.openFileOutput(dbFileName, Context.MODE_APPEND);

				copySqliteAsset(context, fos);
			}

		} catch (IOException e) {
			LogUtil.e("WPZS_UI", "CommonUtil.copySqlite2Rom() ioexception", e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					LogUtil.e("WPZS_UI", "fos.close() ioexception", e);
				}
			}
		}
		
		LogUtil.d("WPZS_UI", "CommonUtil.copySqlite2Rom() end.");
	}
	
	public static int getObjectYOffset(View view) {
		// getBottom is measured in the parent's coordinates, so this is the view's lower edge
		// inside its parent, not on screen.
		return view.getBottom();
	}
	
	/**
	 * 截取传入字符串中从第一个"{"开始到最后一个"}"之前的部分。
	 * 
	 * @param jsonText
	 * @return
	 */
	public static String getJsonUploadString(String jsonText) {
		// A string without "{" or "}" makes indexOf or lastIndexOf return -1, and substring then
		// throws StringIndexOutOfBoundsException.
		return jsonText.substring(jsonText.indexOf("{"), jsonText.lastIndexOf("}"));
	}
	
	/**
	 * 创建请求服务端的json字符串
	 * @param pairList
	 * @return
	 */
	public static String createReqJsonString(List<ZCBNameValuePair> pairList){
		// Recurses through nested pair lists; null or empty input, or a JSONException, gives "",
		// and pairs whose value type is not 1, 2 or 3 are skipped.
		try{
			if(pairList != null && pairList.size() > 0){
				JSONObject jsonObj = new JSONObject();
				for(ZCBNameValuePair nameValuePair : pairList){
					//json普通字符串键值对
					if(1 == nameValuePair.getValueType()){
						// Example: pairs a (type 1, "x") and b (type 2 holding c = "y") yield
						// {"a":"x","b":"{\"c\":\"y\"}"}, because type 2 and 3 values are stored as
						// JSON text strings, not as nested objects.
						jsonObj.put(nameValuePair.getName(), nameValuePair.getValue());
					}else if(2 == nameValuePair.getValueType()){
						//json对象型键值对
						jsonObj.put(nameValuePair.getName(), createReqJsonString(nameValuePair.getJsonObjectList()));
					}else if(3 == nameValuePair.getValueType()){
						//json数组型键值对
						JSONArray jsonArray = new JSONArray();
						// Each inner list becomes its own JSON object string, and the whole array
						// is then stored as one string value.
						for(List<ZCBNameValuePair> list : nameValuePair.getJsonArrayList()){
							jsonArray.put(createReqJsonString(list));
						}
						jsonObj.put(nameValuePair.getName(), jsonArray.toString());
					}
				}
				
				// Reached only for a non-empty list; every other path falls through to the empty
				// string below.
				return jsonObj.toString();
			}
		}catch(JSONException e){
			LogUtil.e("WPZS_UI", "CommonUtil createReqJsonString exception", e);
		}
		
		return "";
	}
	
	/**
	 * 当前用户是否是子坐席
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isSubUser(Context context){
		SdmLoginUser sdmLoginUser = LoginAction.getLoginUser(context);
		// Compares the user's role with the string "6".
		return "6".equals(sdmLoginUser.getUserRole());
	}
	
	public static String getSalesDetailUrl(String messageId,Context context) {
		StringBuilder promotionBaikuUrl = new StringBuilder();
		// messageId is appended as given; for example, "42" ends the URL with "messageid=42".
		promotionBaikuUrl.append(BaikuConfig.getInstance(context).promotionBaikuUrl).append("?reqcode=showhomepage&boxtype=11&messageid=").append(messageId);
		LogUtil.d("WPZS_UI", "推广信息的URL :"+promotionBaikuUrl.toString());
		return promotionBaikuUrl.toString();
	}
	
	/**
	 * Input is expected to be sorted by PYM: a header row is added each time the upper-cased first
	 * letter differs from the last lettered entry, so unsorted input can repeat a header.
	 */
	public static List<BaseRecord> BuildContactListTitle(
			List<ContactDetailInfo> contactlist) {
		List<BaseRecord> infoList = new ArrayList<BaseRecord>();
		List<BaseRecord> otherList = new ArrayList<BaseRecord>();
		// Starts empty so the first lettered contact always gets a header.
		String titleLetter = "";
		for (BaseRecord baseRecord:contactlist) {
			ContactDetailInfo info = (ContactDetailInfo)baseRecord;
			
			// Example: PYM values "li", "liu", "wang", "3x" and "" give L, li, liu, W, wang, then
			// #, 3x and the empty one, since entries not starting with a letter are held back and
			// placed last under "#".
			if (info.getPYM() != null && !"".equals(info.getPYM())) {
				Pattern p = Pattern.compile("[a-zA-Z]");
				Matcher m = p.matcher(info.getPYM().substring(0, 1));
				if (m.matches()) {
					String currentLetter = info.getPYM().substring(0,1).toUpperCase();
					// "a" and "A" both upper-case to "A", so mixed-case entries share a header.
					if (!currentLetter.equals(titleLetter)) {
						// 当前字母 不等于 上一个 创建标题信息
						/*** 添加标题行 ****/
						ContactDetailInfo titleInfo = new ContactDetailInfo();
						titleInfo.setName(currentLetter);
						titleInfo.setTitleLine(true);

						titleLetter = currentLetter;
						infoList.add(titleInfo);
					}
					infoList.add(info);
				} else {
					otherList.add(info);// 拼音首字母不是字母
				}
			} else {
				otherList.add(info);// 拼音是空的
			}
		}
		// The "#" header is added only when at least one contact lacked a letter initial.
		if (otherList.size() > 0) {
			ContactDetailInfo titleInfo = new ContactDetailInfo();
			titleInfo.setName("#");
			titleInfo.setTitleLine(true);
			infoList.add(titleInfo);
			for (int i =0;i<otherList.size();i++) {
				infoList.add(otherList.get(i));
			}
			return infoList;
		}
		return infoList;
	}
	
	//加入首字母定位
	public static List<BaseRecord> BuildContactListTitle2(
			List<BaseRecord> contactlist) {
		// Same grouping as BuildContactListTitle, but every element is cast to ContactDetailInfo,
		// so any other BaseRecord subtype throws ClassCastException.
		List<BaseRecord> infoList = new ArrayList<BaseRecord>();
		List<BaseRecord> otherList = new ArrayList<BaseRecord>();
		String titleLetter = "";
		for (BaseRecord baseRecord:contactlist) {
			ContactDetailInfo info = (ContactDetailInfo)baseRecord;
			
			if (info.getPYM() != null && !"".equals(info.getPYM())) {
				Pattern p = Pattern.compile("[a-zA-Z]");
				Matcher m = p.matcher(info.getPYM().substring(0, 1));
				if (m.matches()) {
					String currentLetter = info.getPYM().substring(0,1).toUpperCase();
					if (!currentLetter.equals(titleLetter)) {
						// 当前字母 不等于 上一个 创建标题信息
						/*** 添加标题行 ****/
						ContactDetailInfo titleInfo = new ContactDetailInfo();
						titleInfo.setName(currentLetter);
						titleInfo.setTitleLine(true);

						titleLetter = currentLetter;
						infoList.add(titleInfo);
					}
					infoList.add(info);
				} else {
					otherList.add(info);// 拼音首字母不是字母
				}
			} else {
				otherList.add(info);// 拼音是空的
			}
		}
		if (otherList.size() > 0) {
			ContactDetailInfo titleInfo = new ContactDetailInfo();
			titleInfo.setName("#");
			titleInfo.setTitleLine(true);
			infoList.add(titleInfo);
			for (int i =0;i<otherList.size();i++) {
				infoList.add(otherList.get(i));
			}
			return infoList;
		}
		return infoList;
	}
	public static boolean isNeedUpdateApp(String localVersion,String serverVersion) {
		if(StringUtils.isEmpty(localVersion) || StringUtils.isEmpty(serverVersion) || localVersion.length() <= 0 || serverVersion.length() <= 0){
			return false;
		}
		// Versions compare part by part, as numbers where both parts are digits. Equal versions, or
		// either one empty, give false.
		return AppPreferencesUtil.compareVersion(serverVersion, localVersion) > 0;
	}
	
	//判断是否只使用本地通话记录
	public static boolean isOnlyLocalCallLog(Context context) {
		
		// Sub-users always get false here.
		if(!isSubUser(context)){
			//不是子坐席
			int loginEntEntNumberSize = AppPreferencesUtil.getIntByKey("key_loginent_entnumber_size", context);
			// True only when exactly one enterprise number is stored and it equals the stored cell
			// number.
			if(loginEntEntNumberSize == 1){
				String loginEntNumber = AppPreferencesUtil.getStringByKey("entNumber", context);
				String cellNumber = AppPreferencesUtil.getStringByKey("cellNumber", context);
				if(cellNumber.equals(loginEntNumber)){
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isNotBindingBaiKu(Context context) {
		SdmLoginUser sdmLoginUser = LoginAction.getLoginUser(context);
		// Returns true when the user's baikuIntegrated flag equals "1"; the result follows that
		// string comparison only.
		return "1".equals(sdmLoginUser.getBaikuIntegrated());
	}
	
	/**
	 * 判断是否具备EWAP客户端功能
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasEwapFunc(Context context){
		SdmLoginUser sdmLoginUser = LoginAction.getLoginUser(context);
		String newEwapType = sdmLoginUser.getNewEwapType();
		// A null type gives false, since the comparisons call equals on the literals.
		return "ewap".equals(newEwapType) || "sjmp".equals(newEwapType);
	}
	
	/**
	 * 获取分机或企业IP坐席Id
	 * 
	 * @param context
	 * @return
	 */
	public static String getExtensionOrIPAgent(Context context) {
		String entId = AppPreferencesUtil.getStringByKey("entId", context);
		String entNumber = AppPreferencesUtil.getStringByKey("entNumber", context);
		
		// Searches the enterprise whose id matches the stored entId; its map runs from extension
		// to a list of numbers.
		List<LoginEntInfo> entTelList = LoginAction.getLoginUser(context).getEntTelList();
		if(entTelList != null && entTelList.size() > 0){
			for(LoginEntInfo loginEntInfo : entTelList){
				if(entId.equals(loginEntInfo.getEntId())){
					Map<String, List<String>> entTelMap = loginEntInfo.getEntTelMap();
					if(entTelMap != null && !entTelMap.isEmpty()){
						// Returns the first extension whose list contains the stored entNumber;
						// with {"8001": ["02012345678"]} and that entNumber the result is "8001",
						// and with several matches the winner depends on the map's key order.
						for(String ext : entTelMap.keySet()){
							List<String> ipAgentList = entTelMap.get(ext);
							if(ipAgentList != null && ipAgentList.size() > 0){
								for(String ipAgent : ipAgentList){
									if(entNumber.equals(ipAgent)){
										return ext;
									}
								}
							}
						}
					}
				}
			}
		}
		
		return "";
	}
	
    /**
     * Returns null for null or empty input, for text the Base64 decoder rejects, and when
     * BitmapFactory cannot decode the bytes as an image.
     */
    public static Bitmap parseString2Bitmap(Context context, String imageinfo) {
        if (imageinfo == null || imageinfo.length() == 0) {
            return null;
        }
        
        byte[] byteArrayData = null;
        try {
        	byteArrayData = Base64.decode(imageinfo);
		} catch (Exception e) {
			Log.e("WPZS_UI",e.getMessage());
			return null;
		}
        
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A sample size of 2 halves each dimension, so an 800x600 image decodes to 400x300, a
        // quarter of the pixels.
        opts.inSampleSize = 2;
        return BitmapFactory.decodeByteArray(byteArrayData, 0, byteArrayData.length, opts);
    }
    
    /**
     * 提示用户当前企业未集成百酷
     */
    public static void showBaikuIntegratedMsg(Context context){
    	SdmLoginUser sdmLoginUser = LoginAction.getLoginUser(context);
		// Prefers the message carried by the login user and falls back to the bundled string when
		// that is empty.
		if(StringUtils.isEmpty(sdmLoginUser.getBaikuIntegratedMsg())){
			CommonUtil.showToast(context,context.getString(R.string.mywp_not_binding_baiku_message));
    	}else{
    		CommonUtil.showToast(context,sdmLoginUser.getBaikuIntegratedMsg());
    	}
    }
    
    public static String[] getHangUpSettingStopTimeSlot(Context context){
		SdmLoginUser sdmLoginUser = LoginAction.getLoginUser(context);

		String startTime = sdmLoginUser.getHangupSmsBanBegin();
		String endTime = sdmLoginUser.getHangupSmsBanEnd();

		// Both ends must be present; otherwise the method returns null, which callers have to
		// check.
		if(!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)){
			return new String[]{startTime,endTime};
		}else{
			return null;
		}
	}
    
	/**
	 * 检查是不是第一次登陆
	 * 
	 * @param context
	 */
	public static boolean isFirstLogin(Context context){
		int loginState = AppPreferencesUtil.getIntByKey("key_login_state", context);
		// Compares the stored login state with the first-login constant.
		return AppPreferencesUtil.VALUE_LOGIN_STATE_FIRST == loginState;
	}
	
	/**
	 * 一键设置静默短信及发送广播
	 * @param hangUpsms
	 * @param hangUpSmsList
	 * @param broadcastService
	 * @return
	 */
	public static boolean oneKeySettingHangUpSMS(HangUpSmsPolicy hangUpsms, List<HangUpSmsPolicy> hangUpSmsList,BroadcastService broadcastService,Context context) {
		boolean settingSuccess = false;
		
		// The broadcast goes out only when no other rule overlaps (-1); a true result means the
		// request was sent, not that the service applied it.
		int repeatType = checkHangupSmsRepeat(hangUpsms,hangUpSmsList);
		if(repeatType == -1){
			//提交广播
			BroadcastRequest request = new BroadcastRequest("com.valmezo.rhtx.wpzs.permission.ZCBService", ZCBService.ZCBSERVICE_SMSPOLICY_EDIT_BY_ON_KEY_SETTING);
			// The service reads the policy back from this attribute name.
			request.setAttribute("hangUpSmsPolicy", hangUpsms);
			broadcastService.sendBroadcastRequest(request);
			settingSuccess = true;
		}
		
		return settingSuccess;
	}
	
	/**
	 * 校验静默规则是否与已设置的静默规则重叠
	 * @param hangUpsms
	 * @param hangUpSmsList
	 * @return
	 */
	public static int checkHangupSmsRepeat(HangUpSmsPolicy hangUpsms,
			List<HangUpSmsPolicy> hangUpSmsList) {
		// Returns the index of the first conflicting rule, or -1 for a null list, an empty list or
		// no conflict.
		if(hangUpSmsList != null && hangUpSmsList.size() > 0){
			for(int i = 0; i < hangUpSmsList.size(); i ++){
				HangUpSmsPolicy huspl = hangUpSmsList.get(i);
				// A rule with the same id is skipped, so editing a rule never conflicts with its
				// own stored copy.
				if(!huspl.getId().equals(hangUpsms.getId())){//如果是修改已存在的静默规则，不与原规则比较
					// Types must match for a clash, with "0" on either side matching every type.
					if ("0".equals(huspl.getSmsType())//0表示已设置的静默规则为对所有类型的短信都静默
							|| hangUpsms.getSmsType().equals(huspl.getSmsType())//hangUpsms与已设置的静默规则为同一类型的短信
							|| "0".equals(hangUpsms.getSmsType())) {//hangUpsms为对所有类型的短信都静默
						// Times are compared with String.compareTo, which follows clock order only
						// for fixed-width strings such as "08:00". Example: new 08:00–10:00
						// against stored 09:00–11:00 passes here because "10:00" > "09:00".
						if(hangUpsms.getBegin().compareTo(huspl.getBegin()) >= 0 || hangUpsms.getEnd().compareTo(huspl.getBegin()) > 0){
							// Continuing that example, "08:00" < "11:00" also holds, so index i is
							// returned.
							if(hangUpsms.getBegin().compareTo(huspl.getEnd()) < 0 || hangUpsms.getEnd().compareTo(huspl.getEnd()) <= 0){
								return i;
							}
						}
					}
				}
			}
		}
		return -1;
	}

	public static boolean checkHasNetwork(Context context){
		ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
		// No active network, or one that reports itself unavailable, gives false and logs the
		// fact.
		if(netInfo == null || !netInfo.isAvailable()){
			LogUtil.e("WPZS_UI", "没有网络连接");
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 展示正常的对话框
	 * @param msg
	 */
	public static void showSimpleDialog(final Context context, String msg){
		// An empty message falls back to the common back-confirmation text.
		if(StringUtils.isEmpty(msg)){
			msg = context.getResources().getString(R.string.common_back_button_confirm);
		}
		
		// The OK handler casts context to Activity, so this dialog must be built from an Activity
		// or the click throws ClassCastException.
		AlertDialog dialog = new AlertDialog.Builder(context)    
   		 .setTitle(R.string.alert_title)
   		 .setMessage(msg)    
   		 .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {    
                 
                 // Closes the calling screen and plays the back-navigation animation.
                 @Override    
                 public void onClick(DialogInterface dialog, int which) {
                	((Activity) context).finish();
                	((Activity) context).overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
                 }    
             })    
        .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {    
                 
                 @Override    
                 public void onClick(DialogInterface dialog, int which) {    
                	 dialog.dismiss();
                 }    
             }).create();    
     dialog.show();  
	}
	/**
	 *提示按钮  
	 */
	public static AlertDialog showTipsDialog(final Context context, String msg){
		if(StringUtils.isEmpty(msg)){
			msg = context.getResources().getString(R.string.common_back_button_confirm);
		}
		
		// Only a cancel button is added, and the dialog is created but not shown; the caller
		// decides when to call show().
		AlertDialog dialog = new AlertDialog.Builder(context)    
      .setTitle(R.string.alert_title)
      .setMessage(msg)   
       .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {    
                
                @Override    
                public void onClick(DialogInterface dialog, int which) {    
               	 dialog.dismiss();
                }    
            }).create();  
     return dialog;
   
	}
	
	/**
	 * 检查手机内存大小
	 * @param context
	 * @return
	 */
	public static String getTotalMemory(Context context) {
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		String[] fields;
		long initial_memory = 0;

		try {
			FileReader localFileReader = new FileReader(memInfoPath);
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader, 8192);
			// Only the first line is read, which the kernel's meminfo file gives as the total, for
			// example "MemTotal:  2048000 kB".
			firstLine = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

			Log.d("meminfo", "the meminfo first line is :" + firstLine);
			// Splitting on runs of whitespace gives ["MemTotal:", "2048000", "kB"], so the number
			// sits at index 1.
			fields = firstLine.split("\\s+");
			for (String num : fields) {
				Log.i(firstLine, num + "\t");
			}

			// The 1024L operand makes the product a long: 2048000 kB becomes 2097152000 bytes
			// without int overflow.
			initial_memory = Integer.valueOf(fields[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
			localBufferedReader.close();

		} catch (IOException e) {
		}
		// If the file cannot be read, initial_memory is still 0 and a zero size is formatted.
		return Formatter.formatFileSize(context, initial_memory);
		// Byte转换为KB或者MB，内存大小规格化
	}
	
	public static void showDateTimePicker(final View dataTv,final Context context,final Object object){
		// The wheels start at the current moment; seconds cannot be picked and are taken from this
		// opening time for the result.
		final Calendar calendar = Calendar.getInstance();
		
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DATE);
		final int hour = calendar.get(Calendar.HOUR_OF_DAY);
		final int minute = calendar.get(Calendar.MINUTE);
		final int seconds = calendar.get(Calendar.SECOND);
		
		// Months with 31 and 30 days, as 1-based numbers; February falls through to the leap-year
		// test.
		final List<String> listBig = Arrays.asList("1", "3", "5", "7", "8",
				"10", "12");
		final List<String> listLittle = Arrays.asList("4", "6", "9", "11");
		
		final Dialog dialog = new Dialog(context);
		dialog.setTitle("请选择日期与时间");

		/*** 设置布局 **/
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.time_layout, null);

		final WheelView wvYear = (WheelView) view.findViewById(R.id.year);
		// Covers the years START_YEAR through END_YEAR; the cyclic wheel wraps from END_YEAR back
		// to START_YEAR.
		NumericWheelAdapter numericWheelAdapterYear = new NumericWheelAdapter(START_YEAR, END_YEAR);
		wvYear.setAdapter(numericWheelAdapterYear);
		wvYear.setCyclic(true);
		wvYear.setLabel("年");
		// The wheels hold indexes, not values: year minus START_YEAR, the 0-based Calendar month,
		// day minus 1, and hour and minute as they are.
		wvYear.setCurrentItem(year - START_YEAR);
		
		final WheelView wvMonth = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapterMonth = new NumericWheelAdapter(1, 12);
		wvMonth.setAdapter(numericWheelAdapterMonth);
		wvMonth.setCyclic(true);
		wvMonth.setLabel("月");
		wvMonth.setCurrentItem(month);
		
		final WheelView wvDay = (WheelView) view.findViewById(R.id.day);
		wvDay.setCyclic(true);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (listBig.contains(String.valueOf(month + 1))) {
			// Example: in February 2024, 2024 is divisible by 4 and not by 100, so the day wheel
			// gets 1–29; in 2100 it gets 1–28.
			wvDay.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (listLittle
				.contains(String.valueOf(month + 1))) {
			wvDay.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0)
					|| year % 400 == 0)
				wvDay.setAdapter(new NumericWheelAdapter(
						1, 29));
			else
				wvDay.setAdapter(new NumericWheelAdapter(
						1, 28));
		}
		wvDay.setLabel("日");
		// Day is 1-based in Calendar, so index day - 1 selects it.
		wvDay.setCurrentItem(day - 1);
		
		final WheelView wvHours = (WheelView) view.findViewById(R.id.hour);
		NumericWheelAdapter numericWheelAdapterHours = new NumericWheelAdapter(0, 23);
		wvHours.setAdapter(numericWheelAdapterHours);
		wvHours.setCyclic(true);
		wvHours.setLabel("时");
		wvHours.setCurrentItem(hour);
		
		final WheelView wvMins = (WheelView) view.findViewById(R.id.mins);
		// Minutes show two digits, so 5 reads "05".
		NumericWheelAdapter numericWheelAdapterMins = new NumericWheelAdapter(0, 59, "%02d");
		wvMins.setAdapter(numericWheelAdapterMins);
		wvMins.setCyclic(true);
		wvMins.setLabel("分");
		wvMins.setCurrentItem(minute);
		
		/*** 添加change事件 **/
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue,
								  int newValue) {
				// Rebuilds the day range when the year turns, since February's length depends on
				// the year.
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (listBig
						.contains(String.valueOf(wvMonth
								.getCurrentItem() + 1))) {
					wvDay.setAdapter(new NumericWheelAdapter(1,
							31));
				} else if (listLittle
						.contains(String.valueOf(wvMonth
								.getCurrentItem() + 1))) {
					wvDay.setAdapter(new NumericWheelAdapter(1,
							30));
				} else {
					if (((year_num % 4 == 0) && (year_num % 100 != 0))
							|| (year_num % 400 == 0))
						wvDay.setAdapter(new NumericWheelAdapter(
								1, 29));
					else
						wvDay.setAdapter(new NumericWheelAdapter(
								1, 28));
				}
			}
		};
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue,
								  int newValue) {
				// Turns the 0-based index into a month number: index 1 is February.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (listBig.contains(String.valueOf(month_num))) {
					wvDay.setAdapter(new NumericWheelAdapter(1,
							31));
				} else if (listLittle.contains(String
						.valueOf(month_num))) {
					wvDay.setAdapter(new NumericWheelAdapter(1,
							30));
				} else {
					// Reads the year from the year wheel so a month change keeps the leap-year
					// rule in step.
					if ((wvYear.getCurrentItem() + START_YEAR) % 4 == 0
							&& (wvYear.getCurrentItem() + START_YEAR) % 100 != 0
							|| (wvYear.getCurrentItem() + START_YEAR) % 400 == 0)
						wvDay.setAdapter(new NumericWheelAdapter(
								1, 29));
					else
						wvDay.setAdapter(new NumericWheelAdapter(
								1, 28));
				}
			}
		};
		
		// Each wheel's listener reads the other wheel, so both must be registered for the day
		// range to follow either change.
		wvYear.addChangingListener(wheelListener_year);
		wvMonth.addChangingListener(wheelListener_month);
		
		/** 设置button **/
		Button btnOk = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btnCancel = (Button) view
				.findViewById(R.id.btn_datetime_cancel);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			// Accepts only a time strictly after now; a string that fails to parse counts as not
			// acceptable.
			private boolean checkTimeDate(String datetime){
				boolean isTrue = false;
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date selectedDate = format.parse(datetime);
					Date now = new Date();
					if(selectedDate.getTime() - now.getTime() >0){
						isTrue = true;
					}else{
						isTrue = false;
					}
				}catch (ParseException e) {
					isTrue = false;
				}
				
				return isTrue;
			}
			
			@Override
			public void onClick(View arg0) {
				String parten = "00";
				DecimalFormat decimal = new DecimalFormat(parten);
				// Example: indexes 35, 2, 6, 14, 5 with opening seconds 9 give "2025-03-07
				// 14:05:09"; picking the opening minute usually fails the future check, since
				// those seconds have already passed.
				String time = (wvYear.getCurrentItem()+START_YEAR)+"-"+decimal.format(wvMonth.getCurrentItem()+1)+"-"+decimal.format(wvDay.getCurrentItem()+1)+" "+decimal.format(wvHours.getCurrentItem() )+":"+decimal.format(wvMins.getCurrentItem() )+":"+((seconds <10)?"0"+seconds:seconds);
				boolean canNext = checkTimeDate(time);
				if(!canNext){
					Toast.makeText(context, "选择的时间必须是将来的时间！", Toast.LENGTH_LONG)
					.show();
				}else{
					// With an object, it is cast to SMSInfo and marked as a scheduled send at the
					// picked time.
					if(object != null){
						SMSInfo info = (SMSInfo) object;
						info.setScheduledTime(time);
						info.setSendType("1");
						info.setIsScheduledSms(1);
						time = "定时:"+time;
						// EditText is a subclass of TextView, so the first branch handles both.
						if(dataTv instanceof TextView){
							((TextView)dataTv).setText(time);
							((TextView)dataTv).setVisibility(View.VISIBLE);
						}else  if(dataTv instanceof EditText){
							((EditText)dataTv).setText(time);
							((EditText)dataTv).setVisibility(View.VISIBLE);
						}
					}else{
						//YYYY-MM-DD-HH格式化时间
						if(!TextUtils.isEmpty(time) && time.length()>=12){
							// Without an object, the text is shortened to the hour: "2025-03-07
							// 14:05:09" becomes "2025年03月07日14时".
							time = time.substring(0, 4)+"年"+time.substring(5, 7)+"月"+time.substring(8, 10)+"日"+time.substring(11,13)+"时";
						}
						if(dataTv instanceof TextView){
							((TextView)dataTv).setText(time);
						}else if(dataTv instanceof EditText){
							((EditText)dataTv).setText(time);
						}
					}
					// The dialog closes only after an acceptable time; a past time leaves it open
					// after the toast.
					dialog.dismiss();
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With an object, context is cast to SMSSendActivity so its clock state can be
				// reset.
				if(object != null){
					SMSSendActivity sendActivity = (SMSSendActivity)context;
					sendActivity.changeClockState();
				}
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		
		// Text size steps with display width: up to 240 gives 10, up to 320 gives 12, up to 480
		// gives 16, and anything wider, such as 720, keeps 18.
		int textSize = 18;
		/**设置对话框宽度**/
		Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        int windowWidth = display.getWidth();
        if(windowWidth <= 240){
        	textSize = 10;
        }else if(windowWidth <=320&& windowWidth > 240){
        	textSize = 12;
        }else if(windowWidth <=480 && windowWidth > 320){
        	textSize = 16;
        }

        // The dialog takes 95% of the display width; context is cast to Activity here as well.
        params.width = (int) (display.getWidth()*0.95);//设置对话框宽度为手机屏幕宽度95%
        wvDay.TEXT_SIZE = textSize;
        wvHours.TEXT_SIZE = textSize;
        wvMins.TEXT_SIZE = textSize;
        wvMonth.TEXT_SIZE = textSize;
        wvYear.TEXT_SIZE = textSize;
        // Back and outside touches do not close the dialog, so only the two buttons end it.
        dialog.setCancelable(false);
        window.setAttributes(params);
		
		dialog.show();
	}
	
}

/*
 * Resolves a phone number to a readable location and carrier label, using a local SQLite store of
 * landline area codes and mobile prefixes with an in-memory cache in front of it. getLocalString
 * classifies the number, cuts its lookup prefix, then checks the cache and then the database.
 * Mobile prefixes missing from both are gathered and posted to a remote "GetNumberAttribution"
 * service on a background thread. Each returned attribution is inserted into the mobile table and
 * its label cached, so later lookups hit locally. initNumberRange must run first so that instance
 * holds the open database.
 */
package com.valmezo.rhtx.wpzs.numberlocation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoImpl;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 号码解析工具类
 * @desc  提供获取手机号或固定电话的本地信息的方法
 */
public class NumberRangeUtil {


    /**
     * Contacts access object, replaced with a new one on each contact scan.
     */
    private static LinkmanDaoImpl dao = null;
    
    /**
     * Column order matters: index 2 of a row from this projection is the area name read in
     * getLocalStringForHomeNumber.
     */
    private static String[] projection_home = new String[] {
        HomeNumberLocal._ID,
        HomeNumberLocal.AREA_CODE,
        HomeNumberLocal.AREA_NAME,
    };
    
    /**
     * Index 2 is the operator id and index 3 the area code, as read by
     * getLocalStringForMobileNumber.
     */
    private static String[] projection_mobile = new String[] {
        MobileNumberLocal._ID,
       MobileNumberLocal.PRE_NUMBER,
       MobileNumberLocal.OPERATOR,
       MobileNumberLocal.AREA_CODE,
    };

    /**
     * Static cache from prefix to label, shared by every instance and filled by both lookup
     * methods and addNumberRange. Keys are a 3-character special prefix, the string passed to the
     * home lookup, or a 7-digit mobile prefix.
     */
    private static Map<String,String> range_map = new HashMap<String,String>();
    
    /**
     * Authority part of the content URIs built by the two nested table classes.
     */
    public static final String AUTHORITY = "com.valmezo.provider.baikuphone";
    
    /**
     * Result codes of getType; only HOME and MOBILE yield a prefix in getPreNumber.
     */
    private static int TYPE_OTHER = 0;
    private static int TYPE_HOME = 1;
    private static int TYPE_MOBILE = 2;

    /**
     * Prefixes waiting to be sent to the server. It is written by the contact scan thread and by
     * mobile lookups on the caller's thread.
     */
    private List<String> pre_number_list = new ArrayList<String>(); 
    
    /**
     * Process-wide instance created by initNumberRange.
     */
    public static NumberRangeUtil instance = null;
    
    private Context context = null;
    
    int cmdtype = 0;
    
    private SQLiteDatabase DataBase;
    
    private static String TAG = "--NumberRangeUtil--";

    
    /**
     * 构造函数
     * @param context 上下文
     */
    
    public NumberRangeUtil(Context context)
    {
        this.context = context;
        
        if (DataBase != null && DataBase.isOpen())
        {
            DataBase.close();
        }
        
        // Every query and insert below goes through this handle.
        DataBase = new NumberRangeDataBaseHelper(context).getDataBase();
    }
    
    
    /**
     * 初始化工具类
     * 该函数必须在使用此工具之间调用
     * 
     * @param context 上下文
     */
    
    public static void initNumberRange(Context context)
    {
        // Only the first call creates the instance; later calls keep the first context and
        // database.
        if (instance == null)
        {
            instance =  new NumberRangeUtil(context);
        }
    }
    
    
   /**
    * 获取本地圈子信息
    * @param number 电话号码
    * @return 本地圈子信息，若无则返回null
    */
    
    public String getLocalString(String number)
    {
        String pre_number = null;
        String temp_string = null;
        
        // Example: "01012345678" is HOME with prefix "0101", and "+8613812345678" is MOBILE with
        // prefix "1381234". Any other type gets no prefix, and the method returns null.
        int type = getType(number);
        
        pre_number = getPreNumber(number,type);
        
        if (pre_number != null)
        {
            if (TYPE_HOME == type)
            {
               temp_string = getLocalStringForHomeNumber(pre_number);
            }
            
            if (TYPE_MOBILE == type)
            {
                // Passing false makes a miss submit the prefix to the server right away, rather
                // than only queuing it.
                temp_string = getLocalStringForMobileNumber(pre_number,false);
            }
        }
        
        return temp_string;
        
    }
    
    /**
     * Cuts the lookup key: the first 4 chars of a landline, or the 7 digits after an optional +86
     * on a mobile. Returns null for any other type. It relies on getType having checked the
     * length.
     */
    private String getPreNumber(String number ,int type)
    {
        String pre_number = null;
        
        if (TYPE_HOME == type)
        {
            pre_number = number.substring(0, 4);
        }
        
        if (TYPE_MOBILE == type)
        {
            
           if (number.startsWith("+86"))
            {
                pre_number = number.substring(3, 10);
            }
            else
            {
                pre_number = number.substring(0, 7);
                
            }

        }
        return pre_number;
        
    }
    
    /**
     * 查询本地数据中不存在的号段，放入查询列表中
     * 自动开启查询
     */
    
    public void submitNumberListToQuery()
    {
        // The scan reads the contact store and may query the database for every contact, so it
        // runs off the calling thread.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                LogUtil.d("WPZS_UI", "submitNumberListToQuery");
                getPreNumberList();
            }
        }).start();

        
        
    }

    private synchronized void submitQuery(List<String> prenumberlist,int cmd_type)
    {
        LogUtil.e(TAG, "submitQuery prenumberlist size== " + prenumberlist.size());
        if (prenumberlist == null || prenumberlist.size() == 0)
            return;
        // Copies the list so the sender thread gets a stable batch while pre_number_list is
        // cleared or extended by later lookups.
        final List<String> pre_list = new ArrayList<String>(prenumberlist);
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                sendToServer(pre_list);
            }
        }).start();
    }

    /**
     * Runs on the worker thread. It posts all prefixes in one JSON request under the key
     * "phone_number", then stores each returned attribution. A JSON error is logged and nothing is
     * stored.
     */
    private void sendToServer(List<String> prenumberlist)
    {
        if (prenumberlist == null || prenumberlist.size() == 0)
            return;
        
        String Methond_GetNumberAttribution = "GetNumberAttribution";  //访问号段接口
        String method = Methond_GetNumberAttribution;
        JSONObject reqParams = new JSONObject();
        try
        {
            JSONArray phoneObjs = new JSONArray();
            
            for(String phone : prenumberlist)
            {
                phoneObjs.put(phone);
            }

            reqParams.put("phone_number", phoneObjs);
            
            NumberLocationHttpPostUtil httputil = new NumberLocationHttpPostUtil(method, reqParams);
            
            // A null result leaves the database and cache unchanged, so those prefixes stay
            // missing and can be requested again.
            List<NumberAttribution> temp_list = httputil.Execute();
            
            if (temp_list != null)
            {
                for (NumberAttribution na : temp_list)
                {   
                    addNumberRange(na);
                }
            }
  
        }catch(JSONException e)
        {
            e.printStackTrace();
            LogUtil.d("baiku_phone", method+":设置参数异常");
            }
    }
    

    /**
     * Sends the same request as sendToServer, but with a fixed two-prefix list and on the caller's
     * thread, so it blocks for the network call.
     */
    public void testhttpcontect()
    {
        List<String> pre_list = new ArrayList<String>();
        pre_list.add("1585510");
        pre_list.add("1590046");
        
        String Methond_GetNumberAttribution = "GetNumberAttribution";  //访问号段接口
        String method = Methond_GetNumberAttribution;
        JSONObject reqParams = new JSONObject();
        try
        {
            JSONArray phoneObjs = new JSONArray();
            
            for(String phone : pre_list)
            {
                phoneObjs.put(phone);
            }

            reqParams.put("phone_number", phoneObjs);
            
            NumberLocationHttpPostUtil httputil = new NumberLocationHttpPostUtil(method, reqParams);
            
            List<NumberAttribution> temp_list = httputil.Execute();
            
            if (temp_list != null)
            {
                for (NumberAttribution na : temp_list)
                {   
                    addNumberRange(na);
                }
            }
  
        }catch(JSONException e)
        {
            e.printStackTrace();
            LogUtil.d("baiku_phone", method+":设置参数异常");
            }
    }

    /**
     * Collects, from each contact's first phone number, the prefixes that have no local label and
     * sends them as one batch. Duplicates are skipped by the contains check, and numbers of type
     * OTHER are skipped.
     */
    private void getPreNumberList() {
        
        dao = new LinkmanDaoImpl(context);
        List<BaseRecord> contactList  = dao.getDataNoTitle(context);
        if (contactList == null || contactList.size() == 0)
        {
            return;
        }
        String temp = null;
        String number;
        int type;
        String pre;
        int length;
        
        // Starts from an empty list so that only prefixes found in this scan are sent.
        pre_number_list.clear();
        
        length = contactList.size();
        
        for (int i=0;i<length;i++)
        {
            number = ((ContactDetailInfo)contactList.get(i)).getPhone0();
            
            type = getType(number);
            
            pre = getPreNumber(number,type);
            if (pre == null)
                continue;
            
            if (TYPE_HOME == type)
            {
               temp = getLocalStringForHomeNumber(pre);
            }
            
            if (TYPE_MOBILE == type)
            {
                // With true, a mobile miss is only added to pre_number_list, not submitted, so the
                // whole scan goes out in the single submitQuery below.
                temp = getLocalStringForMobileNumber(pre,true);
            }
            
            // An empty or null label means the prefix was found neither in the cache nor in the
            // database.
            if (TextUtils.isEmpty(temp))
            {
                if (!pre_number_list.contains(pre))
                {
                    pre_number_list.add(pre);
                }
            }
            

        }
        
        submitQuery(pre_number_list,2);
        
    }
    
    /**
     * Contract for the mobile prefix table: its name, content URI and columns.
     */
    public static final  class MobileNumberLocal implements BaseColumns
    {
        private MobileNumberLocal()
        {
            
        }
        
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/mobile_number_local");
        public static final String TABLE_NAME = "mobile_number_local";
        public static final String PRE_NUMBER = "pre_number";
        public static final String OPERATOR = "operator";
        public static final String AREA_CODE = "area_code";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.valmezo.txzl.mobilenumberlocal";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.valmezo.txzl.mobilenumberlocal";
        public static final String DEFAULT_SORT_ORDER = "_id DESC";

    }
    
    /**
     * Contract for the landline area code table.
     */
    public static final class HomeNumberLocal implements BaseColumns
    {
        private HomeNumberLocal()
        {

        }

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/home_number_local");
        public static final String TABLE_NAME = "home_number_local";
        public static final String AREA_CODE = "area_code";
        public static final String AREA_NAME = "area_name";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.valmezo.txzl.homenumberlocal";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.valmezo.txzl.homenumberlocal";
        public static final String DEFAULT_SORT_ORDER = "_id DESC";

    }
    
    /**
     * Inserts the attribution as a mobile prefix row. When the insert succeeds (rowId not -1), the
     * label is built as "<area name> <operator>", or just the operator when the area code has no
     * name, and cached under the prefix. Returns null in every case.
     */
    public Uri addNumberRange(NumberAttribution na) {
        if (na != null)
        {
            ContentValues cv = new ContentValues();
            cv.put(MobileNumberLocal.PRE_NUMBER, na.getPrefix());
            cv.put(MobileNumberLocal.OPERATOR, Integer.valueOf(na.getCarrier()));
            cv.put(MobileNumberLocal.AREA_CODE, na.getAreaCode());
            long rowId = DataBase.insert(MobileNumberLocal.TABLE_NAME, null, cv);
            
            String temp = null;
            if (rowId != -1)
            {
                String name = getLocalStringForHomeNumber(na.getAreaCode());
                temp = (TextUtils.isEmpty(name) ? "" : name + " ") + NumberRange.getOperatorName(na.getCarrier());
                range_map.put(na.getPrefix(), temp);
                LogUtil.e(TAG, "addNumberRange "+na.getPrefix() + temp);
                
            }

            
        }
        return null;
    }
    

    /**
     * Examples: "13812345678" (11 chars, leading 1) and "+8613812345678" (14 chars) are MOBILE,
     * and "01012345678" is HOME. A 7 to 10 char number starting with 1 is MOBILE. "02345678" (8
     * chars, leading 0) falls through every check and is OTHER, as is anything shorter than 7.
     */
    private int getType(String number)
    {
        if (number.length() < 11)
        {
            if (number.length() >= 7)
            {
                if (number.startsWith("1"))
                    return TYPE_MOBILE;
            }
            else
                return TYPE_OTHER;
        }
        
        // Reached by numbers of 11 or more chars, or of 7 to 10 chars not starting with 1.
        if (number.startsWith("+861"))
         {
             if (number.length() == 14)
                 return TYPE_MOBILE;
         }
         
         if (number.length() >= 11)
         {
             if (number.startsWith("1"))
                 return TYPE_MOBILE;
             
             if (number.startsWith("0"))
                 return TYPE_HOME;
         }
         
         return TYPE_OTHER;
    }
    
    /**
     * Returns "" for null or too-short input, and null when the 4-char code is not in the table.
     * The order is the special 3-char prefix from NumberRange, then the cache keyed by the whole
     * input, then the table keyed by the first 4 chars.
     */
    public String getLocalStringForHomeNumber(String pre_number)
    {
        String temp_string = null;
        String areaname = null;
        
        LogUtil.d(TAG, "getLocalStringForHomeNumber areacode == "+pre_number);
        if (pre_number == null)
        {
            return "";
            
        }
        else
        {
            if (pre_number.length() < 3)
                return "";
            
            // For "0101" the key "010" is checked first; when NumberRange gives a name for it, the
            // 4-char lookup is never made.
            String sub_string = pre_number.substring(0, 3);
            areaname = NumberRange.getSpacielAreaName(sub_string);
            if (areaname != null)
            {
                temp_string = areaname;
                range_map.put(sub_string, areaname);
                return temp_string;
            }
            
            // The cache key is the whole input, not the 4-char substring queried below.
            temp_string = range_map.get(pre_number);
            if (temp_string != null)
            {
                return temp_string;
            }
            else
            {
                if (pre_number.length() < 4)
                {
                    return "";
                }
                sub_string = pre_number.substring(0, 4);

                
                Cursor cur = DataBase.query(HomeNumberLocal.TABLE_NAME, projection_home, HomeNumberLocal.AREA_CODE+" = ?", new String[] { sub_string }, null, null, null);
                if (cur == null)
                    return "";
                
                if (cur.moveToFirst())
                {
                    // Column 2 is AREA_NAME, given projection_home.
                    areaname = cur.getString(2);
                    range_map.put(pre_number, areaname);
                }
                cur.close();
                
                return areaname;
                
            }
        }
        
        
    }
    
    /**
     * Returns the cached or stored label; otherwise it handles the miss and returns "". With
     * auto_query true the prefix is only queued for a later batch; with false a request is sent
     * right away.
     */
    private String getLocalStringForMobileNumber(String pre_number,boolean auto_query)
    {
        Cursor cur;
        
        LogUtil.d(TAG, "getLocalStringForMobileNumber pre_number == "+pre_number +" "+auto_query);
        
        int opid;
        String area_code;
        String temp_string = null;
        String local_string;
        
        if (pre_number == null)
        {
            return "";
        }
        else
        {
            
            // A cache hit avoids the database. Labels enter the cache here, in addNumberRange and
            // through the contact scan.
            temp_string = range_map.get(pre_number);
            if (temp_string != null) //find in map
            {
                LogUtil.d(TAG, "map get temp_string == "+temp_string);

                return temp_string;
            }
            //查不到就查数据库
            
            cur = DataBase.query(MobileNumberLocal.TABLE_NAME, projection_mobile, MobileNumberLocal.PRE_NUMBER+" = ?", new String[] { pre_number }, null, null, null);
            

            if (cur == null)
            {
                LogUtil.e(TAG, "getLocalStringForMobileNumber query mobile_number local == null");
                if (auto_query)
                {
                    if (!pre_number_list.contains(pre_number))
                    {
                        pre_number_list.add(pre_number);
                        
                    }
                    
                }
                else
                {
                    // Without auto_query the prefix is submitted at once, together with anything
                    // already queued.
                    pre_number_list.add(pre_number);
                    submitQuery(pre_number_list,1);
                }

                return "";
            }
            
            
            if (cur.moveToFirst())
            {
                // Index 2 is OPERATOR and index 3 is AREA_CODE, per projection_mobile. Example:
                // area name "X" and operator name "Y" give "X Y"; with no area name the label is
                // just "Y".
                opid = cur.getInt(2);
                area_code = cur.getString(3);
                cur.close();
                
                LogUtil.d(TAG, "getLocalStringForMobileNumber area_code "+area_code + " opid = "+opid);
                String name = null;
                name = getLocalStringForHomeNumber(area_code);
                if (!TextUtils.isEmpty(name))
                {
                    local_string = name + " ";
                }
                else
                {
                    local_string = "";
                }
                local_string += NumberRange.getOperatorName(opid);
                
                // Caching here means the next lookup of this prefix skips the query.
                range_map.put(pre_number, local_string);  //put it into map
                LogUtil.e(TAG, "getLocalStringForMobileNumber  end == "+pre_number+local_string);
                
                return local_string;
                
            }
            cur.close();

            if (auto_query)
            {
                if (!pre_number_list.contains(pre_number))
                    pre_number_list.add(pre_number);
            }
            else
            {
                // Clearing first makes this request carry only this prefix. The clear also empties
                // anything queued in the shared list by auto_query lookups.
                pre_number_list.clear();
                pre_number_list.add(pre_number);
                submitQuery(pre_number_list,1);
            }
            return "";
            
        }
        
        
    }

   
}

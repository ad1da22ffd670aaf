/*
 * Fetches hot SMS template rows for one category name from the content provider and returns each
 * row as a map of five string fields. A blank name returns null. Any other name returns a list,
 * which is empty when nothing matches or when the query fails before the first row.
 */
package com.valmezo.rhtx.wpzs.dao;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;

import com.valmezo.rhtx.wpzs.provider.ProviderConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class HotSMSDaoImpl extends ContextWrapper implements HotSMSDao {
    public HotSMSDaoImpl(Context base) {
        super(base);
    }

    @Override
    public List<Map<String, String>> queryHotSMSByCategoryName(String categoryName) {
        // Stays null unless categoryName passes isNotBlank, so null, "" and "  " all return null
        // rather than an empty list. Callers must handle both null and empty.
        List<Map<String, String>> infoList = null;
        Cursor cursor = null;
        if (StringUtils.isNotBlank(categoryName)) {
            infoList = new ArrayList<Map<String, String>>();
            Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_TSMSTEMPLATE_HOTSMS/" + categoryName);
            try {
                cursor = this.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        Map<String, String> smsMap = new HashMap<String, String>();
                        // Columns are taken by position in the order 3, 5, 9, 7, 6 and stored
                        // under the keys id, contents, CategoryName, type and CreateTime. Callers
                        // must use these keys with exactly this case. NULL columns become "".
                        String hotSMSId = !cursor.isNull(3) ? cursor.getString(3) : "";
                        String contents = !cursor.isNull(5) ? cursor.getString(5) : "";
                        String hotSMSFirstName = !cursor.isNull(9) ? cursor.getString(9) : "";
                        String type = !cursor.isNull(7) ? cursor.getString(7) : "";
                        String createTime = !cursor.isNull(6) ? cursor.getString(6) : "";
                        smsMap.put("id", hotSMSId);
                        smsMap.put("contents", contents);
                        smsMap.put("CategoryName", hotSMSFirstName);
                        smsMap.put("type", type);
                        smsMap.put("CreateTime", createTime);
                        infoList.add(smsMap);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return infoList;
    }
}

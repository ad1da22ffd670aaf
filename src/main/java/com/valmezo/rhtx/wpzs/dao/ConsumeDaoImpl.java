/*
 * Reads and writes consumption records and their line items through the app's content provider,
 * choosing each operation by an action path appended to ProviderConstant.WPZS_URI. The three
 * queries map cursor columns by position into ConsumeRecord or ConsumeItem beans, turning SQL
 * NULLs into empty strings, and return a list that may be empty but is never null.
 * createConsumeRecord inserts one header row and then one item row per ConsumeItem, linked by a
 * generated id. cancelConsumeRecord flags an existing header row and returns the same bean. Every
 * call gets its ContentResolver from the Context passed to the constructor.
 */
package com.valmezo.rhtx.wpzs.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;

import com.valmezo.rhtx.wpzs.bean.ConsumeItem;
import com.valmezo.rhtx.wpzs.bean.ConsumeRecord;
import com.valmezo.rhtx.wpzs.provider.ProviderConstant;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.DateUtil;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.util.ArrayList;
import java.util.List;

public class ConsumeDaoImpl extends ContextWrapper implements ConsumeDao{
    /**
     * These four constants repeat the interface's names and values; within this class they hide
     * the inherited ones, so changing one set does not change the other.
     */
    public static final String CONSUME_ISCANCELED_FALSE = "0";
    public static final String CONSUME_ISCANCELED_TRUE = "1";
    public static final String CONSUME_TYPE_ACTIVE = "0";
    public static final String CONSUME_TYPE_UNACTIVE = "2";

    public ConsumeDaoImpl(Context base) {
        super(base);
    }

    // 获取历史消费记录
    @Override
    public List<BaseRecord> queryAllConsume() {
        // Returned even when the query fails or finds nothing, so callers get an empty or partly
        // filled list rather than null.
        List<BaseRecord> infoList = new ArrayList<BaseRecord>();
        Cursor cursor = null;
        // The path segment QUERY_SALES_DATA selects the provider query, and the column positions
        // read below depend on that query's column order.
        Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_SALES_DATA");
        try {
            cursor = this.getContentResolver().query(uri, null, null, null, null);
            // Checking the count first skips the loop for a null or empty cursor, so moveToFirst
            // is only called when a row exists.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ConsumeRecord consumeRecord = new ConsumeRecord();
                    // Columns 0 to 11 are read by position. A NULL column becomes "", so these
                    // bean fields are never set to null.
                    String id = !cursor.isNull(0) ? cursor.getString(0) : "";
                    String consumeTime = !cursor.isNull(1) ? cursor.getString(1) : "";
                    String totalAmount = !cursor.isNull(2) ? cursor.getString(2) : "";
                    String productCount = !cursor.isNull(3) ? cursor.getString(3) : "";
                    String products = !cursor.isNull(4) ? cursor.getString(4) : "";
                    String isCanceled = !cursor.isNull(5) ? cursor.getString(5) : "";
                    String canceledTime = !cursor.isNull(6) ? cursor.getString(6) : "";
                    String note = !cursor.isNull(7) ? cursor.getString(7) : "";
                    String linkmanId = !cursor.isNull(8) ? cursor.getString(8) : "";
                    String linkmanName = !cursor.isNull(9) ? cursor.getString(9) : "";
                    String fullPym = !cursor.isNull(10) ? cursor.getString(10) : "";
                    String payAble = !cursor.isNull(11) ? cursor.getString(11) : "";
                    consumeRecord.setId(id);
                    consumeRecord.setConsumeTime(consumeTime);
                    // Column 2, read as totalAmount, fills payAmount, and column 11 fills
                    // shouldPay. queryAllConsumeByLinkmanId uses the same mapping.
                    consumeRecord.setPayAmount(totalAmount);
                    consumeRecord.setProductCount(productCount);
                    consumeRecord.setProducts(products);
                    consumeRecord.setIsCanceled(isCanceled);
                    consumeRecord.setCancelDate(canceledTime);
                    consumeRecord.setNote(note);
                    consumeRecord.setLinkmanID(linkmanId);
                    consumeRecord.setLinkmanName(linkmanName);
                    consumeRecord.setFullPym(fullPym);
                    consumeRecord.setShouldPay(payAble);
                    infoList.add(consumeRecord);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on both the normal and the failing path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return infoList;
    }

    // 取消消费信息
    @Override
    public ConsumeRecord cancelConsumeRecord(ConsumeRecord consume) {
        // The path names the update action and then the target table, T_CONSUME_RECORD.
        Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/UPDATE_TPRODUCT_SALES_DATA/T_CONSUME_RECORD");
        ContentValues values = new ContentValues();
        // Sets is_canceled to 1 and resets sync_stat to 0, the same value a newly inserted row
        // gets. canceled_time is taken from the bean, so the caller sets cancelDate before
        // calling.
        values.put("is_canceled", 1);
        values.put("sync_stat", 0);
        values.put("canceled_time", consume.getCancelDate());
        try {
            // Matches the row by the bean's id. The number of rows updated is not checked, and an
            // exception is only printed.
            this.getContentResolver().update(uri, values, "id='" + consume.getId() + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bean is marked canceled after the update call whether or not that call threw. The
        // returned object therefore shows what was requested, which may differ from what was
        // stored.
        consume.setIsCanceled("1");
        return consume;
    }

    // 创建销售记录
    @Override
    public void createConsumeRecord(ConsumeRecord consumeRecord, List<ConsumeItem> records) {
        ContentValues values = new ContentValues();
        // One generated id is used as the header's ID and as consume_id on every item row, which
        // links them. consumeRecord's own id is not set here, so the caller does not receive it.
        String consumeId = CommonUtil.getID();
        values.put("ID", consumeId);
        values.put("consume_time", consumeRecord.getConsumeTime());
        values.put("payable", consumeRecord.getShouldPay());
        values.put("pay_amount", consumeRecord.getPayAmount());
        values.put("product_count", consumeRecord.getProductCount());
        // A new record is always stored as not canceled, whatever the bean holds, while
        // canceled_time is copied as given.
        values.put("is_canceled", "0");
        values.put("products", consumeRecord.getProducts());
        values.put("canceled_time", consumeRecord.getCancelDate());
        values.put("note", consumeRecord.getNote());
        values.put("linkman_id", consumeRecord.getLinkmanID());
        values.put("linkman_name", consumeRecord.getLinkmanName());
        // sync_stat, is_deleted and version all start at 0. create_time and modify_time come from
        // two separate DateUtil calls.
        values.put("sync_stat", 0);
        values.put("create_time", DateUtil
                .getDBOperateTime());
        values.put("modify_time", DateUtil.getDBOperateTime());
        values.put("is_deleted", 0);
        values.put("version", 0);
        Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/INSERT_TPRODUCT_SALES_DATA/T_CONSUME_RECORD");
        // The header is inserted first, with no transaction and no try block. If this insert
        // throws, no item rows are written. If an insert inside the loop throws, the header is
        // left with only the items inserted before it.
        this.getContentResolver().insert(uri, values);

        // records must not be null, and an empty list stores a header with no items. Each item row
        // gets its own new id, and its consume_time comes from the header, not from the item.
        for (ConsumeItem consumeItem : records) {
            uri = Uri.parse(ProviderConstant.WPZS_URI + "/INSERT_TPRODUCT_SALES_DATA/T_CONSUME_ITEM");
            ContentValues values1 = new ContentValues();
            values1.put("ID", CommonUtil.getID());
            values1.put("consume_id",
                    consumeId);
            values1.put("consume_time",
                    consumeRecord.getConsumeTime());
            values1.put("product_id", consumeItem.getProductId());
            values1.put("product_count", consumeItem.getProductCount());
            values1.put("total_amount", consumeItem.getTotalAmount());
            values1.put("payable", consumeItem.getPayAble());
            values1.put("pay_amount", consumeItem.getPayAmount());
            values1.put("sync_stat", 0);
            values1.put("is_deleted", 0);
            values1.put("version", 0);
            this.getContentResolver().insert(uri, values1);
        }
    }

    // 获取历史消费订单明细
    @Override
    public List<BaseRecord> queryAllConsumeItem(String recordId) {
        List<BaseRecord> infoList = new ArrayList<BaseRecord>();
        Cursor cursor = null;
        // recordId is appended to the URI as its last path segment.
        Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_SALES_ITEM_DATA/" + recordId);
        try {
            cursor = this.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ConsumeItem recordItem = new ConsumeItem();
                    // Nine columns are read by position: id, consume id, time, product name,
                    // count, total, payable, pay amount and price, with NULL becoming "". These
                    // rows carry a product name, while the insert in createConsumeRecord stores
                    // product_id.
                    String id = !cursor.isNull(0) ? cursor.getString(0) : "";
                    String cosumeId = !cursor.isNull(1) ? cursor.getString(1) : "";
                    String consumeTime = !cursor.isNull(2) ? cursor.getString(2) : "";
                    String productName = !cursor.isNull(3) ? cursor.getString(3) : "";
                    String productCount = !cursor.isNull(4) ? cursor.getString(4) : "";
                    String totalAmount = !cursor.isNull(5) ? cursor.getString(5) : "";
                    String payAble = !cursor.isNull(6) ? cursor.getString(6) : "";
                    String payMount = !cursor.isNull(7) ? cursor.getString(7) : "";
                    String price = !cursor.isNull(8) ? cursor.getString(8) : "";
                    recordItem.setId(id);
                    recordItem.setConsumeId(cosumeId);
                    recordItem.setConsumeTime(consumeTime);
                    recordItem.setProductName(productName);
                    recordItem.setProductCount(productCount);
                    recordItem.setTotalAmount(totalAmount);
                    recordItem.setPayAble(payAble);
                    recordItem.setPayAmount(payMount);
                    recordItem.setPrice(price);
                    infoList.add(recordItem);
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
        return infoList;
    }

    // 获取联系人消费数据
    @Override
    public List<BaseRecord> queryAllConsumeByLinkmanId(String linkmanId) {
        List<BaseRecord> infoList = new ArrayList<BaseRecord>();
        Cursor cursor = null;
        // Follows the same pattern as queryAllConsume, with linkmanId as the last path segment.
        // The twelve columns are mapped the same way, so a change to one mapping must be made in
        // both.
        Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_CONSUMERECORD_DATA_BY_LINKMANID/" + linkmanId);
        try {
            cursor = this.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ConsumeRecord consumeRecord = new ConsumeRecord();
                    String id = !cursor.isNull(0) ? cursor.getString(0) : "";
                    String consumeTime = !cursor.isNull(1) ? cursor.getString(1) : "";
                    String totalAmount = !cursor.isNull(2) ? cursor.getString(2) : "";
                    String productCount = !cursor.isNull(3) ? cursor.getString(3) : "";
                    String products = !cursor.isNull(4) ? cursor.getString(4) : "";
                    String isCanceled = !cursor.isNull(5) ? cursor.getString(5) : "";
                    String canceledTime = !cursor.isNull(6) ? cursor.getString(6) : "";
                    String note = !cursor.isNull(7) ? cursor.getString(7) : "";
                    String linkmanID = !cursor.isNull(8) ? cursor.getString(8) : "";
                    String linkmanName = !cursor.isNull(9) ? cursor.getString(9) : "";
                    String fullPym = !cursor.isNull(10) ? cursor.getString(10) : "";
                    String payAble = !cursor.isNull(11) ? cursor.getString(11) : "";
                    consumeRecord.setId(id);
                    consumeRecord.setConsumeTime(consumeTime);
                    consumeRecord.setPayAmount(totalAmount);
                    consumeRecord.setProductCount(productCount);
                    consumeRecord.setProducts(products);
                    consumeRecord.setIsCanceled(isCanceled);
                    consumeRecord.setCancelDate(canceledTime);
                    consumeRecord.setNote(note);
                    consumeRecord.setLinkmanID(linkmanID);
                    consumeRecord.setLinkmanName(linkmanName);
                    consumeRecord.setFullPym(fullPym);
                    consumeRecord.setShouldPay(payAble);
                    infoList.add(consumeRecord);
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
        return infoList;
    }
}

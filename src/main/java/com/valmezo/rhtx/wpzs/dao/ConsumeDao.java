/*
 * Declares the storage contract for consumption records and their line items: listing all records,
 * listing by contact, listing the items of one record, creating a record with its items, and
 * cancelling a record.
 */
package com.valmezo.rhtx.wpzs.dao;

import com.valmezo.rhtx.wpzs.bean.ConsumeItem;
import com.valmezo.rhtx.wpzs.bean.ConsumeRecord;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.util.List;

public interface ConsumeDao {
    /**
     * Interface fields are implicitly public static final; ConsumeDaoImpl redeclares these four
     * names with equal values, and inside that class its copies hide these.
     */
    static final String CONSUME_TYPE_ACTIVE = "0";
    static final String CONSUME_TYPE_UNACTIVE = "2";
    static final String CONSUME_ISCANCELED_TRUE = "1";
    static final String CONSUME_ISCANCELED_FALSE = "0";

    // 查询所有消费记录
    public List<BaseRecord> queryAllConsume();

    public ConsumeRecord cancelConsumeRecord(ConsumeRecord consumeRecord);

    public void createConsumeRecord(ConsumeRecord consumeRecord, List<ConsumeItem> records) ;

    // 根据消费记录id获取所有消费明细
    public List<BaseRecord> queryAllConsumeItem(String recordId);

    // 获取联系人消费数据
    public List<BaseRecord> queryAllConsumeByLinkmanId(String linkmanId);

}

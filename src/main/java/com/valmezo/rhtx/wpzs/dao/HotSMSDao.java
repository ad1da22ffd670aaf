/*
 * Declares the lookup of hot SMS templates by category name.
 */
package com.valmezo.rhtx.wpzs.dao;

import java.util.List;
import java.util.Map;

public interface HotSMSDao {
    // 根据分类名称查询热门短信
    public List<Map<String, String>> queryHotSMSByCategoryName(String categoryName);
}

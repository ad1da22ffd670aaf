package com.valmezo.rhtx.wpzs.dao;

import com.valmezo.rhtx.wpzs.bean.Product;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.util.List;

/**
 * Product storage operations. queryAllProduct returns the products typed as BaseRecord.
 */
public interface ProductDao {
	/**
	 * 新建产品
	 * @param product
	 */
	public void insertProduct(Product product);
	
	/**
	 * 查询所有产品
	 * @return
	 */
	public List<BaseRecord> queryAllProduct();
	
	/**
	 * 修改产品记录
	 * @param product
	 */
	public void updateProduct(Product product);
	
	/**
	 * 删除产品记录
	 * @param productId
	 */
	public void deleteProduct(String productId);
}

/*
 * Stores product records through content-provider paths for T_PRODUCT and uses soft deletion. An
 * insert writes the full row with is_deleted, version and sync_stat all set to 0. An update
 * rewrites the editable fields, and a delete sets is_deleted to 1 through the same update path.
 * Listing returns only rows whose is_deleted is 0, so deleted products stay in the table but
 * disappear from the list. Every write sets sync_stat back to 0.
 */
package com.valmezo.rhtx.wpzs.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;

import com.valmezo.rhtx.wpzs.bean.Product;
import com.valmezo.rhtx.wpzs.provider.ProviderConstant;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.util.ArrayList;
import java.util.List;

public class ProductDaoImpl extends ContextWrapper implements ProductDao {
	public ProductDaoImpl(Context context) {
		super(context);
	}

	@Override
	public void insertProduct(Product product) {
		Uri uri = Uri.parse(ProviderConstant.WPZS_URI 
				+ "/" + "INSERT_TPRODUCT_SALES_DATA" +
				"/" + "T_PRODUCT");
		ContentValues values = new ContentValues();
		// The id comes from the caller's Product and is not generated here.
		values.put("id", product.getId());
		values.put("name", product.getName());
		values.put("price", product.getPrice());
		values.put("create_time", product.getCreateTime());
		values.put("modify_time", product.getModifyTime());
		values.put("note", product.getDescription());
		values.put("is_deleted", Integer.valueOf(0));
		values.put("version", Integer.valueOf(0));
		values.put("sync_stat", Integer.valueOf(0));
		this.getContentResolver().insert(uri, values);
	}

	@Override
	public List<BaseRecord> queryAllProduct() {
		List<BaseRecord> productList = new ArrayList<BaseRecord>(); 
		Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/" + "QUERY_TPRODUCT_DATA");
		Cursor cursor = null;
		try {
			// With a null projection, columns 0 to 3 are read in order as id, name, price and
			// note, so the provider's default column order must match. Nulls become "", and an
			// exception leaves whatever list has been built so far.
			cursor = this.getContentResolver().query(uri,
					null,
					" is_deleted = ? ",
					new String[]{"0"},
					null);
			if(cursor!=null){
				if(cursor.getCount()>0){
					cursor.moveToFirst();
					Product product = null;
					while(!cursor.isAfterLast()){
						product = new Product();
						product.setId(!cursor.isNull(0) ? cursor.getString(0) : "");
						product.setName(!cursor.isNull(1) ? cursor.getString(1) : "");
						product.setPrice(!cursor.isNull(2) ? cursor.getString(2) : "");
						product.setDescription(!cursor.isNull(3) ? cursor.getString(3) : "");
						productList.add(product);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return productList;
	}

	@Override
	public void updateProduct(Product product) {
		Uri uri = Uri.parse(ProviderConstant.WPZS_URI 
				+ "/" + "UPDATE_TPRODUCT_SALES_DATA" +
				"/" + "T_PRODUCT");
		ContentValues values = new ContentValues();
		values.put("name", product.getName());
		values.put("price", product.getPrice());
		values.put("note", product.getDescription());
		values.put("modify_time", product.getModifyTime());
		values.put("sync_stat", Integer.valueOf(0));
		// The where clause quotes the product id, so the update matches the row with that id. This
		// call has no try/catch, so provider exceptions reach the caller.
		this.getContentResolver().update(uri, values, "id" + "=" + "'" +
				product.getId() + "'", null);
	}

	@Override
	public void deleteProduct(String productId) {
		Uri uri = Uri.parse(ProviderConstant.WPZS_URI 
				+ "/" + "UPDATE_TPRODUCT_SALES_DATA" +
				"/" + "T_PRODUCT");
		ContentValues values = new ContentValues();
		// The row is kept and only flagged. queryAllProduct filters it out because it selects
		// is_deleted = 0.
		values.put("is_deleted", Integer.valueOf(1));
		values.put("sync_stat", Integer.valueOf(0));
		try {
			this.getContentResolver().update(uri, values, "id" + "=" + "'" + 
					productId + "'", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Record operations a provider supports: update or add one record, delete by id, or update all.
 */
package com.valmezo.rhtx.wpzs.widget.dataprovider;

import android.content.Context;

public interface IProviderOperation{
	public void updateData(BaseRecord r,Context ctx);
	public void addData(BaseRecord r,Context ctx);
	public void deleteData(String id,Context ctx);
	public void updateAllData(Context ctx);
}

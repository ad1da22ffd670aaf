/*
 * Abstract provider that adds two context-based list queries to the record operations of
 * IProviderOperation.
 */
package com.valmezo.rhtx.wpzs.widget.dataprovider;

import android.content.Context;

import java.util.List;

public abstract class DataProvider implements IProviderOperation{
	
	public abstract List<BaseRecord> queryAllData(Context c);
	public abstract List<BaseRecord> getData(Context c);
	
}

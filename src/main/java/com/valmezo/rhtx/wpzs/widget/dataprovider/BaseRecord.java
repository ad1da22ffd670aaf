/*
 * Abstract base for records kept in provider lists: serializable, shallow-cloned through
 * Object.clone, with a default ordering that treats records as equal.
 */
package com.valmezo.rhtx.wpzs.widget.dataprovider;

import com.valmezo.rhtx.wpzs.util.LogUtil;

import java.io.Serializable;

/**
 * 集合可存储的数据基类
 *
 */
public abstract class BaseRecord implements Serializable,Cloneable,Comparable<BaseRecord>{

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1496715911636295155L;
	public BaseRecord clone()
	{
		BaseRecord o=null;
		try
		{
			o=(BaseRecord)super.clone();
		}
		catch(CloneNotSupportedException e)
		{
		    LogUtil.e("WPZS_UI", "BaseRecord clone error", e);
		}
		// Yields null when cloning fails, after logging the error.
		return o;
	}
	
	public int compareTo(BaseRecord another)
	{
		return 0;
	}

}

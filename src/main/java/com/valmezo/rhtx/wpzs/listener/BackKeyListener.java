/*
 * Callback for a back-key click; implementers react in onBackKeyCicked.
 */
package com.valmezo.rhtx.wpzs.listener;

/**
 * 返回键点击事件监听
 */
public interface BackKeyListener {
	public void onBackKeyCicked();
}

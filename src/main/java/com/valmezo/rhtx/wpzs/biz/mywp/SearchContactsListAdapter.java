package com.valmezo.rhtx.wpzs.biz.mywp;

/**
 * Placeholder type: SMSSendActivity only declares a field of it.
 */
public class SearchContactsListAdapter {
}

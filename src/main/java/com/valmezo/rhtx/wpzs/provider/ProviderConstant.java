/*
 * Builds the content URIs the app uses to reach its own provider: one base URI for the main
 * authority and one that adds a linkman path segment, with each table URI formed by appending a
 * table name to one of the two bases.
 */
package com.valmezo.rhtx.wpzs.provider;

import android.net.Uri;

import java.io.Serializable;

/**
 * <数据库对应的常量>
 */

public class ProviderConstant implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /**
     * 旺铺助手Provider
     */
    public static final String AUTHORITY = "com.valmezo.android.wpzs.provider";
    public static final Uri WPZS_URI = Uri.parse("content://" + AUTHORITY);
    
    /**
     * 联系人Provider
     */
    public static final java.lang.String LINKMAN_AUTHORITY = "com.valmezo.android.wpzs.provider/linkman";
    /**
     * LINKMAN_AUTHORITY already carries the "/linkman" path, so this URI is the main authority
     * plus that segment, not a separate authority.
     */
    public static final Uri LINKMAN_URI = Uri.parse("content://" + LINKMAN_AUTHORITY);

    /**
     * 标签表
     */
    public static final Uri T_LABEL_URI = Uri.withAppendedPath(WPZS_URI, "t_label");

    /**
     * 联系人表
     */
    public static final Uri T_LINKMAN_URI = Uri.withAppendedPath(LINKMAN_URI, "t_linkman");
    
    
    /**
     * 号码表
     */
    public static final Uri T_PHONE_URI = Uri.withAppendedPath(LINKMAN_URI, "t_phone");
    /**
     * 标签关联表
     */
    public static final Uri T_LABEL_RELATION_URI = Uri.withAppendedPath(LINKMAN_URI, "t_label_relation");
    
    /**
     * 参数表
     */
    public static final Uri T_PARAMETER_URI = Uri.withAppendedPath(WPZS_URI, "T_PARAMETER");
    
    /**
     * 任务表
     */
    public static final Uri T_TASK_URI = Uri.withAppendedPath(WPZS_URI, "t_task");
   
    
    
}

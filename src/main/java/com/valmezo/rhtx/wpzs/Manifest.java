/*
 * Declares the custom permission name string used for the location service.
 */
package com.valmezo.rhtx.wpzs;

public final class Manifest { 
    public static final class permission { 
        public final static String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    } 
}

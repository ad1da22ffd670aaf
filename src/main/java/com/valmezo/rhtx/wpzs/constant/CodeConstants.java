/*
 * Holds integer request and result codes. In each pair the result is the request plus one, and the
 * hundreds digit groups a feature, as with 401 and 402.
 */
package com.valmezo.rhtx.wpzs.constant;

public class CodeConstants {
	public final static int SMS_TEMPLATE_REQUEST_CODE = 201;
	public final static int SMS_TEMPLATE_RESULT_CODE = 202;

	public final static int MULTI_SELECTE_REQUEST_CODE = 101;
	public final static int MULTI_SELECTE_RESULT_CODE = 102;
	
	/**
	 * Has no matching result code, and neither does 701 below.
	 */
	public final static int NEW_MULTI_SELECTE_REQUEST_CODE = 103;
    

	public final static int SALES_PROM_REQUEST_CODE = 301;
	public final static int SALES_PROM_RESULT_CODE = 302;

	public final static int HANG_UP_SMS_REQUEST_CODE = 401;
	public final static int HANG_UP_SMS_RESULT_CODE = 402;
	
	public final static int COMMOM_USE_SMS_REQUEST_CODE = 501;
	public final static int COMMOM_USE_SMS_RESULT_CODE = 502;
	
	public final static int INFORMATION_MANAGER_REQUEST_CODE = 601;
	public final static int INFORMATION_MANAGER_RESULT_CODE = 602;
	
	public final static int MULTI_SELECTE_PRODUCT_REQUEST_CODE = 701;
	
}

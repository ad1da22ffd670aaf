/*
 * Serializable holder for one number-attribution record, with a prefix, carrier code, postal code
 * and area code; NumberLocationHttpPostUtil fills it from a server reply.
 */
package com.valmezo.rhtx.wpzs.numberlocation;

import java.io.Serializable;

/**
 * 号码归属地实体类
 */
public class NumberAttribution implements Serializable {
	/**
	 * Fixed value, so serialized instances keep matching this class.
	 */
	private static final long serialVersionUID = 7735177876864507196L;
	private String prefix = null;
    /**
     * Stays -1 until setCarrier is called, which marks that no carrier code has been set.
     */
    private int carrier = -1;	
	private String postCode = null;
	private String area_Code = null;
	
	public String getPrefix(){
		return this.prefix;
	}
	public void setPrefix(String prefix){
		this.prefix = prefix;
	}
	public int getCarrier(){
		return this.carrier;
	}
	public void setCarrier(int carrier){
		this.carrier = carrier;
	}
	public String getPostCode(){
		return this.postCode;	
	}
	public void setPostCode(String postCode){
		this.postCode = postCode;
	}
	public String getAreaCode(){
		return this.area_Code;
	}
	public void setAreaCode(String areaCode){
		this.area_Code = areaCode;
	}
}

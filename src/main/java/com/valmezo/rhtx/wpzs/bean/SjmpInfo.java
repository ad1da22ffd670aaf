/*
 * Holds a title and a short URL as a pair that can be serialized and copied with clone().
 */
package com.valmezo.rhtx.wpzs.bean;

import java.io.Serializable;

public class SjmpInfo implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	private String sjmpTitle ="";
	private String shortUrl = "";
	public String getSjmpTitle() {
		return sjmpTitle;
	}
	public void setSjmpTitle(String sjmpTitle) {
		this.sjmpTitle = sjmpTitle;
	}
	public String getShortUrl() {
		return shortUrl;
	}
	public void setShortUrl(String shortUrl) {
		this.shortUrl = shortUrl;
	}
	
	/**
	 * super.clone() makes a shallow field copy; both fields are immutable Strings, so the copy is
	 * fully independent.
	 */
	@Override
	public SjmpInfo clone() {        
        SjmpInfo sjmpInfo = null;
        try {
        	sjmpInfo = (SjmpInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Because the class implements Cloneable, Object.clone does not throw here; if this
            // branch ever ran, the method would return null.
            e.printStackTrace();
        } 
        return sjmpInfo;
    }
	
}

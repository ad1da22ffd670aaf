/*
 * Holds one enterprise number entry: an ID, a number, a telephone and a checked flag. Unlike most
 * beans here, the strings start as null, while isChecked starts false.
 */
package com.valmezo.rhtx.wpzs.bean;

import java.io.Serializable;

/**
 * <p/>
 * 说明：企业号码实体类
 */

public class EntNumberInfo implements Serializable {
	private static final long serialVersionUID = 2123487045022221051L;
	private String entId;
    private String entNumber;
    private String entTel;
    /**
     * Starts false; setChecked is the only method that changes it.
     */
    private boolean isChecked = false;

    public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public String getEntNumber() {
        return entNumber;
    }

    public void setEntNumber(String entNumber) {
        this.entNumber = entNumber;
    }

	public String getEntTel() {
		return entTel;
	}

	public void setEntTel(String entTel) {
		this.entTel = entTel;
	}
}

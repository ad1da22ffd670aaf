/*
 * Holds one consume record as strings, with every field defaulting to an empty string. Apart from
 * the plain accessors, getProductName derives a display name from the semicolon-separated products
 * field, and CompareConsumeRecord uses that name when sorting by name.
 */
package com.valmezo.rhtx.wpzs.bean;

import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

/**
 * <p/>
 * 说明：消费记录
 */

public class ConsumeRecord extends BaseRecord {
    private static final long serialVersionUID = 3145588578172197661L;
    private String id = "";
    /**
     * Kept as text; CompareConsumeRecord orders records by comparing these strings directly.
     */
    private String consumeTime = "";
    private String linkmanID = "";
    private String totalAmount = "";
    private String productCount = "";
    private String shouldPay = "";
    private String note = "";
    /**
     * Kept as text; CompareConsumeRecord converts it to BigDecimal before comparing.
     */
    private String payAmount = "";
    private String products = "";
    private String linkmanName = "";
    private String fullPym = "";
    private String isCanceled ="";
    private String cancelDate = "";
    
    public String getProductCount() {
		return productCount;
	}

	public void setProductCount(String productCount) {
		this.productCount = productCount;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getProducts() {
		return products;
	}

	public void setProducts(String products) {
		this.products = products;
	}

	public String getFullPym() {
		return fullPym;
	}

	public void setFullPym(String fullPym) {
		this.fullPym = fullPym;
	}

    public String getId() {
        return id;
    }

    public void setId(String Id) {
        this.id = Id;
    }

    public String getConsumeTime() {
        return consumeTime;
    }

    public void setConsumeTime(String consumeTime) {
        this.consumeTime = consumeTime;
    }

    public String getLinkmanID() {
        return linkmanID;
    }
    public void setLinkmanID(String LinkmanID) {
        this.linkmanID = LinkmanID;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String TotalAmount) {
        this.totalAmount = TotalAmount;
    }

    public String getShouldPay() {
        return shouldPay;
    }

    public void setShouldPay(String ShouldPay) {
        this.shouldPay = ShouldPay;
    }

    public String getLinkmanName() {
        return linkmanName;
    }

    public void setLinkmanName(String LinkmanName) {
        this.linkmanName = LinkmanName;
    }
    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String PayAmount) {
        this.payAmount = PayAmount;
    }
    /**
     * Splits products on ";" to count the entries. "A;B;C" gives 3 and returns "3种产品" (3 kinds of
     * products), a single entry returns products unchanged, and null returns "未知" (unknown).
     * String.split drops trailing empty pieces, so "A;" counts as 1 and is returned as is. An
     * empty string counts as 1 and returns itself, and ";;" counts as 0 and falls through to "未知".
     */
    public String getProductName() {
        if(products != null){
            int count = products.split(";").length;
            if(count == 1){
                return products;
            }else if(count > 1){
                return count + "种产品";
            }
        }
        return "未知";
    }
    public String getIsCanceled() {
        return isCanceled;
    }

    public void setIsCanceled(String isCanceled) {
        this.isCanceled = isCanceled;
    }

    public String getCancelDate() {
        return cancelDate;
    }

    public void setCancelDate(String cancelDate) {
        this.cancelDate = cancelDate;
    }

}

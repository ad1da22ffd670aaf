/*
 * Serializable, cloneable promotion record: title, text, start and end dates, image, detail URL,
 * latest message id, a multi-select flag, content type, short link and merged content. Strings
 * default to empty and the flag to false. clone yields a field-by-field shallow copy, which gives
 * an independent object here because every field is a String or a boolean.
 */
package com.valmezo.rhtx.wpzs.bean;

import java.io.Serializable;

/**
 * 描述: 销售促进拓展信息  实体
 */
public class SalesPromotionExtend implements Serializable,Cloneable {
	private static final long serialVersionUID=1L;
    private String salesProTitle="";         /** 活动标题                       */
    private String salesProContent="";       /** 活动信息文本描述               */
    /**
     * Dates are held as plain strings; nothing here parses or compares them, so a start after the
     * end is not rejected.
     */
    private String salesProStarDate="";      /** 活动开始时间                   */
    private String salesProEndDate="";       /** 活动截至时间                   */
    private String imageSouce="";            /** 活动图片描述                   */
    private String salesDetailUrl="";        /** 活动结果查看地址               */
    private String lastMessageId="";         /** 最新messageID                  */
    /**
     * Selection state for multi-select lists; clone copies it, so a cloned item starts with the
     * same checked state as its source.
     */
    private boolean isCheck = false;             /** 多选时，是否被选中             */
    private String contentType="";           /** 内容类型                       */
    private String shortUrl="";              /** 转短链地址                     */
    private String eContent="";              /** 活动内容合并                   */
    
    
	public String getSalesProTitle()
	{
        return salesProTitle;
    }



    public void setSalesProTitle(String salesProTitle)
    {
        this.salesProTitle=salesProTitle;
    }



    public String getSalesProContent()
    {
        return salesProContent;
    }



    public void setSalesProContent(String salesProContent)
    {
        this.salesProContent=salesProContent;
    }



    public String getSalesProStarDate()
    {
        return salesProStarDate;
    }



    public void setSalesProStarDate(String salesProStarDate)
    {
        this.salesProStarDate=salesProStarDate;
    }



    public String getSalesProEndDate()
    {
        return salesProEndDate;
    }



    public void setSalesProEndDate(String salesProEndDate)
    {
        this.salesProEndDate=salesProEndDate;
    }



    public String getImageSouce()
    {
        return imageSouce;
    }



    public void setImageSouce(String imageSouce)
    {
        this.imageSouce=imageSouce;
    }



    public boolean isCheck()
    {
        return isCheck;
    }



    public void setCheck(boolean isCheck)
    {
        this.isCheck=isCheck;
    }



    public String getSalesDetailUrl()
    {
        return salesDetailUrl;
    }



    public void setSalesDetailUrl(String salesDetailUrl)
    {
        this.salesDetailUrl=salesDetailUrl;
    }

    public String getLastMessageId()
    {
        return lastMessageId;
    }



    public void setLastMessageId(String lastMessageId)
    {
        this.lastMessageId=lastMessageId;
    }



    public String getContentType()
    {
        return contentType;
    }



    public void setContentType(String contentType)
    {
        this.contentType=contentType;
    }



    public String getShortUrl()
    {
        return shortUrl;
    }



    public void setShortUrl(String shortUrl)
    {
        this.shortUrl=shortUrl;
    }



    public String geteContent()
    {
        return eContent;
    }



    public void seteContent(String eContent)
    {
        this.eContent=eContent;
    }



    @Override
    public SalesPromotionExtend clone()
    {
        // Starts null because the catch path falls through to the return; on that path the caller
        // gets null, not an exception.
        SalesPromotionExtend salesPro = null;
        try
        {
            // Object.clone allocates a new instance and copies each field; the cast holds because
            // super.clone keeps the runtime class, and since this class implements Cloneable the
            // call does not throw.
            salesPro=(SalesPromotionExtend)super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return salesPro;
    }


}

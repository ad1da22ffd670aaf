/*
 * Serializable result of publishing a promotion: a state code and message, a short link, a merged
 * content string and the id of a shared-message record. All fields start null, unlike other beans
 * here that default to empty strings, so callers must null-check before using them.
 */
package com.valmezo.rhtx.wpzs.bean;

import java.io.Serializable;

/**
 * 描述: 发布活动信息结果   实体
 */
public class PublishSalesProResult implements Serializable
{
 private static final long serialVersionUID=1L;
 private String optmsg;            /** 返回消息            */
 private String optstate;          /** 返回码              */
 private String shortUrl;          /** shortUrl 短链地址   */
 private String eContent;          /** 活动内容合并        */
 private String shareMsgId;        /** shareMsg表ID        */
 
public String getShareMsgId()
{
    return shareMsgId;
}
public void setShareMsgId(String shareMsgId)
{
    this.shareMsgId=shareMsgId;
}
public String getOptstate()
{
    return optstate;
}
public void setOptstate(String optstate)
{
    this.optstate=optstate;
}
public String getOptmsg()
{
    return optmsg;
}
public void setOptmsg(String optmsg)
{
    this.optmsg=optmsg;
}
public String getShortUrl()
{
    return shortUrl;
}
public void setShortUrl(String shortUrl)
{
    this.shortUrl=shortUrl;
}
/**
 * The accessors keep the lower-case e, so the derived bean property name is eContent.
 */
public String geteContent()
{
    return eContent;
}
public void seteContent(String eContent)
{
    this.eContent=eContent;
}

}

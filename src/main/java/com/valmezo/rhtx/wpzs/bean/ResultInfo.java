/*
 * Serializable pair of a result code and its description; both start null, so a caller reading
 * them before any setter gets null.
 */
package com.valmezo.rhtx.wpzs.bean;

import java.io.Serializable;

/**
 * 描述: 结果返回信息  实体
 */
public class ResultInfo implements Serializable
{
 private static final long serialVersionUID=1L;
 private String optstate;      /** 返回代码      */
 private String optmsg;        /** 返回描述      */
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
 
 
}

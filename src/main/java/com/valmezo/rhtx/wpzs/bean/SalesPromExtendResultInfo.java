/*
 * Generic paged result wrapper: request code, page size, a more-available flag, state code and
 * description, and a list of items of type T. data starts as an empty list, so getData returns a
 * usable list unless setData(null) is called; the other fields start null or 0.
 */
package com.valmezo.rhtx.wpzs.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 销售促进拓展 结果集
 */
public class SalesPromExtendResultInfo<T> {
    private String reqcode;      /** 请求代码      */
    private String pagesize;      /** pageSize      */
    /**
     * Held as an int, not a boolean; the class attaches no meaning to particular values, so 0 is
     * what a caller sees before setHasMore.
     */
    private int hasMore;      /** 是否还有更多  */
    private String optstate;      /** 操作代码      */
    private String optrst;        /** 操作描述      */
    private List<T> data = new ArrayList<T>();      /** 数据集        */

    public String getReqcode() {
        return reqcode;
    }

    public void setReqcode(String reqcode) {
        this.reqcode = reqcode;
    }

    public String getPagesize() {
        return pagesize;
    }

    public void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }

    public String getOptstate() {
        return optstate;
    }

    public void setOptstate(String optstate) {
        this.optstate = optstate;
    }

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public String getOptrst() {
        return optrst;
    }

    public void setOptrst(String optrst) {
        this.optrst = optrst;
    }

 
}

/*
 * Holds one call record. The start moment is stored as a millisecond timestamp, and getStartDate
 * and getStartTime derive their strings from it on each call. StartDateAndTime must therefore be
 * set before those getters are read.
 */
package com.valmezo.rhtx.wpzs.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p/>
 * 说明：通话记录
 */

public class ContactCallRecordInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String ID = "";
    /**
     * Milliseconds since the epoch, as taken by java.util.Date; 0 until set.
     */
    private long StartDateAndTime = 0;
    private String StartDate = "";
    private String StartTime = "";
    private long CallDuration  = 0;
    private int BoundType = 0;
    private String PhoneNumber = "";

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        this.ID = iD;
    }

    public long getStartDateAndTime() {
        return StartDateAndTime;
    }

    public void setStartDateAndTime(long startDateAndTime) {
        this.StartDateAndTime = startDateAndTime;
    }

    /**
     * Formats with a fresh SimpleDateFormat in the default time zone and overwrites StartDate, so
     * a value passed to setStartDate is replaced on the next read.
     */
    public String getStartDate() {
        String pattern = "yyyy-MM-dd";
        Date date = new Date(StartDateAndTime);
        SimpleDateFormat format = new SimpleDateFormat();
        format.applyPattern(pattern);
        StartDate = format.format(date);
        return StartDate;
    }

    public void setStartDate(String startDate) {
        this.StartDate = startDate;
    }

    /**
     * Works like getStartDate but uses the pattern "HH:mm", a 24-hour clock without seconds; the
     * stored StartTime is overwritten in the same way.
     */
    public String getStartTime() {
        String pattern = "HH:mm";
        Date date = new Date(StartDateAndTime);
        SimpleDateFormat format = new SimpleDateFormat();
        format.applyPattern(pattern);
        StartTime = format.format(date);
        return StartTime;
    }

    public void setStartTime(String startTime) {
        this.StartTime = startTime;
    }
    public long getCallDuration() {
        return CallDuration;
    }

    public void setCallDuration(long callDuration) {
        this.CallDuration = callDuration;
    }

    public int getBoundType() {
        return BoundType;
    }

    public void setBoundType(int boundType) {
        this.BoundType = boundType;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.PhoneNumber = phoneNumber;
    }

}

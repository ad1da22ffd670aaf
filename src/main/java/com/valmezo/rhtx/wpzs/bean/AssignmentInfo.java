/*
 * Holds one task record as plain string fields, all starting as "" so getters return null only
 * after a setter is given null. Even the flags (need-remind, accomplished, deleted, starred),
 * times, counts and version are kept as text; nothing here parses, checks or links them, so
 * callers decide their formats. The class is Serializable with a fixed serialVersionUID.
 */
package com.valmezo.rhtx.wpzs.bean;

import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.io.Serializable;

/**
 * Extends BaseRecord, so an instance can be handed to code that works with BaseRecord.
 */
public class AssignmentInfo extends BaseRecord implements Cloneable,Serializable{
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1551351739342368563L;
    /**
     * Defaults to "" rather than null, so a new record can be compared or concatenated without
     * null checks.
     */
    private String id = "";
    private String title = "";
    private String content = "";
    private String startTime = "";
    private String endTime = "";
    /**
     * Stored as text; no value is enforced here, so setters accept anything.
     */
    private String needRemind = "";
    private String remindTime = "";
    /**
     * A count kept as text; callers must parse it before doing arithmetic.
     */
    private String remindCount = "";
    /**
     * Held as text, not a boolean; whatever values mark done or not done are up to the callers.
     */
    private String isAccomplished = "";

    private String accomplishedTime = "";
    private String taskType = "";
    private String taskFrom = "";
    /**
     * The link, call and consumption ids are plain strings; this class does not check that they
     * refer to anything.
     */
    private String linkmanId = "";
    private String callId = "";
    private String consumeId = "";
    private String phoneNumber = "";
    private String creatorID = "";
    private String creatorAgentTel = "";
    private String createdTime = "";
    private String modifyTime = "";
    /**
     * Text flag with no meaning enforced here; setting it removes nothing by itself.
     */
    private String isDeleted = "";
    private String version = "";
    /**
     * Like version, stored and returned as given; nothing here updates it on its own when other
     * fields change.
     */
    private String syncStat = "";
    private String starred = "";//是否重点关注

    private String img_url = "";//图片地址
    /**
     * Leaves every field at its "" default.
     */
    public AssignmentInfo() {
        super();
    }
     
    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public String getContent() {
        return content;
    }


    public void setContent(String content) {
        this.content = content;
    }


    public String getStartTime() {
        return startTime;
    }


    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }


    public String getEndTime() {
        return endTime;
    }


    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }


    public String getNeedRemind() {
        return needRemind;
    }


    public void setNeedRemind(String needRemind) {
        this.needRemind = needRemind;
    }


    public String getRemindTime() {
        return remindTime;
    }


    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }


    public String getRemindCount() {
        return remindCount;
    }


    public void setRemindCount(String remindCount) {
        this.remindCount = remindCount;
    }


    public String getCreatedTime() {
        return createdTime;
    }


    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }


    public String getAccomplishedTime() {
        return accomplishedTime;
    }


    public void setAccomplishedTime(String accomplishedTime) {
        this.accomplishedTime = accomplishedTime;
    }


    public String getCreatorID() {
        return creatorID;
    }


    public void setCreatorID(String creatorID) {
        this.creatorID = creatorID;
    }


    public String getIsAccomplished() {
        return isAccomplished;
    }


    public void setIsAccomplished(String isAccomplished) {
        this.isAccomplished = isAccomplished;
    }


    public String getTaskType() {
        return taskType;
    }


    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }


    public String getTaskFrom() {
        return taskFrom;
    }


    public void setTaskFrom(String taskFrom) {
        this.taskFrom = taskFrom;
    }


    public String getLinkmanId() {
        return linkmanId;
    }


    public void setLinkmanId(String linkmanId) {
        this.linkmanId = linkmanId;
    }


    public String getCallId() {
        return callId;
    }


    public void setCallId(String callId) {
        this.callId = callId;
    }


    public String getConsumeId() {
        return consumeId;
    }


    public void setConsumeId(String consumeId) {
        this.consumeId = consumeId;
    }


    public String getPhoneNumber() {
        return phoneNumber;
    }


    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }


    public String getCreatorAgentTel() {
        return creatorAgentTel;
    }


    public void setCreatorAgentTel(String creatorAgentTel) {
        this.creatorAgentTel = creatorAgentTel;
    }


    public String getModifyTime() {
        return modifyTime;
    }


    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }


    public String getIsDeleted() {
        return isDeleted;
    }


    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }


    public String getVersion() {
        return version;
    }


    public void setVersion(String version) {
        this.version = version;
    }


    public String getSyncStat() {
        return syncStat;
    }


    public void setSyncStat(String syncStat) {
        this.syncStat = syncStat;
    }

	public String getStarred() {
		return starred;
	}

	public void setStarred(String starred) {
		this.starred = starred;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	
     
}

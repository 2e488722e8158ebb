/*
 * Describes one organization node as read from JSON: annotated fields bind to capitalized keys
 * such as OrgID, and two of them go through custom deserializers for the timestamp and the enabled
 * flag. A second group of fields, with no annotation, records what was last pulled for the node's
 * sub-organizations and users: an id with its updated time, and a pull time with a count, for
 * each. The class only stores values; each setter changes one field, and nothing keeps paired
 * fields in step.
 */
package com.smart.bra.business.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.smart.bra.business.entity.deserialize.CustomBooleanDeserialize;
import com.smart.bra.business.entity.deserialize.CustomTimestampDeserialize;

import java.sql.Timestamp;

public class Organization {
    /**
     * Jackson reads the OrgID key into this private field through the annotation, so renaming the
     * field leaves the JSON key unchanged, but editing the annotation text changes which key is
     * read.
     */
    @JsonProperty("OrgID")
    private String mOrgId;

    @JsonProperty("OrgName")
    private String mOrgName;

    @JsonProperty("CmpID")
    private String mCompanyId;

    private String mCompanyName;

    /**
     * The raw value goes through CustomTimestampDeserialize rather than Jackson's default
     * conversion to Timestamp.
     */
    @JsonProperty("LastUpdatedTime")
    @JsonDeserialize(using = CustomTimestampDeserialize.class)
    private Timestamp mLastUpdatedTime;

    @JsonProperty("ParentOrgID")
    private String mParentOrgId;

    /**
     * A collection of parent ids kept in one String; this class neither splits it nor checks its
     * format.
     */
    @JsonProperty("ParentOrgIDList")
    private String mParentOrgIdList;

    /**
     * ChildOrgNum maps here and ChildOrgUserNum maps to mUsersCount; both are boxed, so either
     * stays null when its key is absent.
     */
    @JsonProperty("ChildOrgNum")
    private Integer mSubOrgsCount;

    @JsonProperty("ChildOrgUserNum")
    private Integer mUsersCount;

    /**
     * Read through CustomBooleanDeserialize instead of Jackson's default Boolean handling of the
     * Enable value.
     */
    @JsonProperty("Enable")
    @JsonDeserialize(using = CustomBooleanDeserialize.class)
    private Boolean mIsEnabled;

    @JsonProperty("OrgOrder")
    private Integer mOrgOrder;

    @JsonProperty("OrgLayer")
    private Integer mOrgLayer;

    @JsonProperty("OrgCode")
    private String mOrgCode;

    @JsonProperty("OrgDesc")
    private String mOrgDesc;

    /**
     * Pairs with mLastPulledSubOrgUpdatedTime; setting one does not touch the other, so the two
     * describe the same item only when both are written.
     */
    private String mLastPulledSubOrgId;

    private Timestamp mLastPulledSubOrgUpdatedTime;

    private String mLastPulledUserId;

    private Timestamp mLastPulledUserUpdatedTime;

    /**
     * Together with mLastPulledSubOrgsCount, records when sub-organizations were last pulled and
     * how many; mLastPulledUsersTime and mLastPulledUsersCount do the same for users.
     */
    private Timestamp mLastPulledSubOrgsTime;

    private Integer mLastPulledSubOrgsCount;

    private Timestamp mLastPulledUsersTime;

    private Integer mLastPulledUsersCount;

    public String getOrgId() {
        return mOrgId;
    }

    public void setOrgId(String orgId) {
        mOrgId = orgId;
    }

    public String getOrgName() {
        return mOrgName;
    }

    public void setOrgName(String orgName) {
        mOrgName = orgName;
    }

    public String getCompanyId() {
        return mCompanyId;
    }

    public void setCompanyId(String companyId) {
        mCompanyId = companyId;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public void setCompanyName(String companyName) {
        mCompanyName = companyName;
    }

    public String getParentOrgId() {
        return mParentOrgId;
    }

    public void setParentOrgId(String parentOrgId) {
        mParentOrgId = parentOrgId;
    }

    public Integer getSubOrgsCount() {
        return mSubOrgsCount;
    }

    public void setSubOrgsCount(Integer subOrgsCount) {
        mSubOrgsCount = subOrgsCount;
    }

    public Integer getUsersCount() {
        return mUsersCount;
    }

    public void setUsersCount(Integer usersCount) {
        mUsersCount = usersCount;
    }

    public Integer getOrgOrder() {
        return mOrgOrder;
    }

    public void setOrgOrder(Integer orgOrder) {
        mOrgOrder = orgOrder;
    }

    public Integer getOrgLayer() {
        return mOrgLayer;
    }

    public void setOrgLayer(Integer orgLayer) {
        mOrgLayer = orgLayer;
    }

    public String getOrgCode() {
        return mOrgCode;
    }

    public void setOrgCode(String orgCode) {
        mOrgCode = orgCode;
    }

    public String getOrgDesc() {
        return mOrgDesc;
    }

    public void setOrgDesc(String orgDesc) {
        mOrgDesc = orgDesc;
    }

    public String getParentOrgIdList() {
        return mParentOrgIdList;
    }

    public void setParentOrgIdList(String parentOrgIdList) {
        this.mParentOrgIdList = parentOrgIdList;
    }

    /**
     * Returns the boxed value, which is null when Enable was absent or never set, so unboxing it
     * directly can throw.
     */
    public Boolean isEnabled() {
        return mIsEnabled;
    }

    public void setEnabled(Boolean isEnabled) {
        this.mIsEnabled = isEnabled;
    }

    public Timestamp getLastUpdatedTime() {
        return mLastUpdatedTime;
    }

    public void setLastUpdatedTime(Timestamp lastUpdatedTime) {
        this.mLastUpdatedTime = lastUpdatedTime;
    }

    public String getLastPulledSubOrgId() {
        return mLastPulledSubOrgId;
    }

    public void setLastPulledSubOrgId(String lastPulledSubOrgId) {
        this.mLastPulledSubOrgId = lastPulledSubOrgId;
    }

    public Timestamp getLastPulledSubOrgUpdatedTime() {
        return mLastPulledSubOrgUpdatedTime;
    }

    public void setLastPulledSubOrgUpdatedTime(Timestamp lastPulledSubOrgUpdatedTime) {
        this.mLastPulledSubOrgUpdatedTime = lastPulledSubOrgUpdatedTime;
    }

    public String getLastPulledUserId() {
        return mLastPulledUserId;
    }

    public void setLastPulledUserId(String lastPulledUserId) {
        this.mLastPulledUserId = lastPulledUserId;
    }

    public Timestamp getLastPulledUserUpdatedTime() {
        return mLastPulledUserUpdatedTime;
    }

    public void setLastPulledUserUpdatedTime(Timestamp lastPulledUserUpdatedTime) {
        this.mLastPulledUserUpdatedTime = lastPulledUserUpdatedTime;
    }

    public Timestamp getLastPulledSubOrgsTime() {
        return mLastPulledSubOrgsTime;
    }

    public void setLastPulledSubOrgsTime(Timestamp lastPulledSubOrgsTime) {
        mLastPulledSubOrgsTime = lastPulledSubOrgsTime;
    }

    public Integer getLastPulledSubOrgsCount() {
        return mLastPulledSubOrgsCount;
    }

    public void setLastPulledSubOrgsCount(Integer lastPulledSubOrgsCount) {
        mLastPulledSubOrgsCount = lastPulledSubOrgsCount;
    }

    public Timestamp getLastPulledUsersTime() {
        return mLastPulledUsersTime;
    }

    public void setLastPulledUsersTime(Timestamp lastPulledUsersTime) {
        mLastPulledUsersTime = lastPulledUsersTime;
    }

    public Integer getLastPulledUsersCount() {
        return mLastPulledUsersCount;
    }

    public void setLastPulledUsersCount(Integer lastPulledUsersCount) {
        mLastPulledUsersCount = lastPulledUsersCount;
    }
}

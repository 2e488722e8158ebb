/*
 * Describes one group, both as received from the server and as tracked on the client. Fields
 * tagged with @JsonProperty are filled by Jackson from the server's keys, several through custom
 * deserializers for the group type, the flags and the timestamps. The "last pulled" fields and
 * mLastPulledMembersCount carry no server key and record the client's own sync position. Every
 * method is a plain accessor except getUserIsAdmin, which turns an unset admin flag into false.
 */
package com.smart.bra.business.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.smart.bra.business.entity.deserialize.CustomBooleanDeserialize;
import com.smart.bra.business.entity.deserialize.CustomTimestampDeserialize;
import com.smart.bra.business.entity.deserialize.GroupIsRecvMsgDeserialize;
import com.smart.bra.business.entity.deserialize.GroupTypeDeserialize;
import com.smart.bra.business.enums.GroupType;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 群组信息实体
 */
public class Group implements Serializable
{
    /**
     * Serialization stream identifier; changing it breaks reading previously serialized Group
     * objects.
     */
    private static final long serialVersionUID = 5798206746322587733L;

    @JsonProperty("GrpID")
    private String mGroupId;

    @JsonProperty("GrpName")
    private String mGroupName;

    @JsonProperty("GrpType")
    @JsonDeserialize(using = GroupTypeDeserialize.class)
    private GroupType mGroupType;

    @JsonProperty("GrpCreator")
    private String mGroupCreatorId;

    @JsonProperty("GrpDes")
    private String mGroupDes;

    /**
     * The server key is IsRefuseMsg, while the field is read back through isRecvGroupMsg; turning
     * the JSON value into this boolean is left to GroupIsRecvMsgDeserialize, so code calling
     * setRecvGroupMsg directly bypasses that step and must pass the final value.
     */
    @JsonProperty("IsRefuseMsg")
    @JsonDeserialize(using = GroupIsRecvMsgDeserialize.class)
    private boolean mIsRecvGroupMsg;

    /**
     * Member count as reported by the server under MemberCount, held apart from
     * mLastPulledMembersCount; nothing in this class keeps the two equal.
     */
    @JsonProperty("MemberCount")
    private Integer mMembersCount;

    @JsonProperty("UpdateTime")
    @JsonDeserialize(using = CustomTimestampDeserialize.class)
    private Timestamp mLastUpdatedTime;

    private Timestamp mLastPulledTime;

    private String mLastPulledMemberId;

    private Timestamp mLastPulledMemberUpdatedTime;

    private Timestamp mLastPulledMembersTime;

    /**
     * Time of the last description change, read from the server's NoticeTime key through the same
     * timestamp deserializer as UpdateTime and CreateTime.
     */
    @JsonProperty("NoticeTime")
    @JsonDeserialize(using = CustomTimestampDeserialize.class)
    private Timestamp mLastGroupDesUpdatedTime;

    private Integer mLastPulledMembersCount;

    /**
     * Boxed so that an absent IsAdmin value can stay null; getUserIsAdmin reports that null as
     * false.
     */
    @JsonProperty("IsAdmin")
    @JsonDeserialize(using = CustomBooleanDeserialize.class)
    private Boolean mUserIsAdmin;

    @JsonProperty("CreateTime")
    @JsonDeserialize(using = CustomTimestampDeserialize.class)
    private Timestamp mGroupCreateTime;

    public String getGroupId()
    {
        return mGroupId;
    }

    public void setGroupId(String groupId)
    {
        mGroupId = groupId;
    }

    public String getGroupName()
    {
        return mGroupName;
    }

    public void setGroupName(String groupName)
    {
        mGroupName = groupName;
    }

    public GroupType getGroupType()
    {
        return mGroupType;
    }

    public void setGroupType(GroupType groupType)
    {
        mGroupType = groupType;
    }

    public String getGroupCreatorId()
    {
        return mGroupCreatorId;
    }

    public void setGroupCreatorId(String groupCreatorId)
    {
        mGroupCreatorId = groupCreatorId;
    }

    public String getGroupDes()
    {
        return mGroupDes;
    }

    public void setGroupDes(String groupDes)
    {
        mGroupDes = groupDes;
    }

    public boolean isRecvGroupMsg()
    {
        return mIsRecvGroupMsg;
    }

    public void setRecvGroupMsg(boolean isRecvGroupMsg)
    {
        mIsRecvGroupMsg = isRecvGroupMsg;
    }

    public Integer getMembersCount()
    {
        return mMembersCount;
    }

    public void setMembersCount(Integer membersCount)
    {
        mMembersCount = membersCount;
    }

    public Timestamp getLastUpdatedTime()
    {
        return mLastUpdatedTime;
    }

    public void setLastUpdatedTime(Timestamp lastUpdatedTime)
    {
        mLastUpdatedTime = lastUpdatedTime;
    }

    public Timestamp getLastPulledTime()
    {
        return mLastPulledTime;
    }

    public void setLastPulledTime(Timestamp lastPulledTime)
    {
        mLastPulledTime = lastPulledTime;
    }

    public String getLastPulledMemberId()
    {
        return mLastPulledMemberId;
    }

    public void setLastPulledMemberId(String lastPulledMemberId)
    {
        mLastPulledMemberId = lastPulledMemberId;
    }

    public Timestamp getLastPulledMemberUpdatedTime()
    {
        return mLastPulledMemberUpdatedTime;
    }

    public void setLastPulledMemberUpdatedTime(
            Timestamp lastPulledMemberUpdatedTime)
    {
        mLastPulledMemberUpdatedTime = lastPulledMemberUpdatedTime;
    }

    public Timestamp getLastPulledMembersTime()
    {
        return mLastPulledMembersTime;
    }

    public void setLastPulledMembersTime(Timestamp lastPulledMembersTime)
    {
        mLastPulledMembersTime = lastPulledMembersTime;
    }

    public Integer getLastPulledMembersCount()
    {
        return mLastPulledMembersCount;
    }

    public void setLastPulledMembersCount(Integer lastPulledMembersCount)
    {
        mLastPulledMembersCount = lastPulledMembersCount;
    }

    /**
     * Returns false both when the flag is false and when it was never set, so callers cannot tell
     * "not admin" from "unknown"; because the setter takes a primitive, the field can no longer be
     * null once it has been called.
     */
    public boolean getUserIsAdmin()
    {
        return mUserIsAdmin != null && mUserIsAdmin;
    }

    public void setUserIsAdmin(boolean mUserIsAdmin)
    {
        this.mUserIsAdmin = mUserIsAdmin;
    }

    public Timestamp getLastGroupDesUpdatedTime()
    {
        return mLastGroupDesUpdatedTime;
    }

    public void setLastGroupDesUpdatedTime(Timestamp mLastGroupDesUpdatedTime)
    {
        this.mLastGroupDesUpdatedTime = mLastGroupDesUpdatedTime;
    }

    public Timestamp getGroupCreateTime()
    {
        return mGroupCreateTime;
    }

    public void setGroupCreateTime(Timestamp groupCreateTime)
    {
        mGroupCreateTime = groupCreateTime;
    }
}

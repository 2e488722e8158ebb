/*
 * Represents one user's membership in one group. Jackson fills the user id, admin flag and remark
 * name from the server keys UserID, IsAdmin and Nick; the group id, group type and creator flag
 * have no key and are set by callers. Equality and hashing use the group id and user id together,
 * so the same user in two groups counts as two members, and one user occurs once per group in
 * hash-based collections.
 */
package com.smart.bra.business.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.smart.bra.business.entity.deserialize.CustomBooleanDeserialize;
import com.smart.bra.business.enums.GroupType;

/**
 * 群成员实体
 */
public class GroupMember
{
    private String mGroupId;
    @JsonProperty("UserID")
    private String mUserId;
    private GroupType mGroupType;
    private Boolean mIsCreator;
    @JsonProperty("IsAdmin")
    @JsonDeserialize(using = CustomBooleanDeserialize.class)
    private Boolean mIsAdmin;
    @JsonProperty("Nick")
    private String mRemarksName;

    public String getGroupId()
    {
        return mGroupId;
    }

    public void setGroupId(String groupId)
    {
        mGroupId = groupId;
    }

    public String getUserId()
    {
        return mUserId;
    }

    public void setUserId(String userId)
    {
        mUserId = userId;
    }

    public GroupType getGroupType()
    {
        return mGroupType;
    }

    public void setGroupType(GroupType groupType)
    {
        mGroupType = groupType;
    }

    /**
     * Both boxed flag getters return null until set, so unboxing their result directly can throw
     * NullPointerException.
     */
    public Boolean isCreator()
    {
        return mIsCreator;
    }

    public void setCreator(Boolean isCreator)
    {
        mIsCreator = isCreator;
    }

    public Boolean isAdmin()
    {
        return mIsAdmin;
    }

    public void setAdmin(Boolean isAdmin)
    {
        mIsAdmin = isAdmin;
    }

    public String getRemarksName()
    {
        return mRemarksName;
    }

    public void setRemarksName(String remarksName)
    {
        mRemarksName = remarksName;
    }

    /**
     * Combines the group id and user id hashes with multiplier 31, null counting as 0; with both
     * ids null the result is 31 * (31 * 1 + 0) + 0 = 961.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mGroupId == null) ? 0 : mGroupId.hashCode());
        result = prime * result + ((mUserId == null) ? 0 : mUserId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        // The cast is reached only after the class check, and the two null-aware comparisons
        // mirror hashCode so that equal members always hash alike.
        GroupMember other = (GroupMember) obj;
        if (mGroupId == null)
        {
            if (other.mGroupId != null)
                return false;
        }
        else if (!mGroupId.equals(other.mGroupId))
            return false;
        if (mUserId == null)
        {
            if (other.mUserId != null)
                return false;
        }
        else if (!mUserId.equals(other.mUserId))
            return false;
        return true;
    }
}

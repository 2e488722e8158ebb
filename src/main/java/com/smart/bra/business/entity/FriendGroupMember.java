/*
 * Links a user to a friend group with an optional remark name, and bases equality on the user id
 * alone, so in a HashSet or as a HashMap key two members with the same user id collapse into one
 * even when their group id or remark name differ.
 */
package com.smart.bra.business.entity;

/**
 * 好友群成员实体
 */
public class FriendGroupMember
{
    private String mUserId;

    private String mFriendGroupId;

    private String mRemarksName;

    public String getUserId()
    {
        return mUserId;
    }

    public void setUserId(String userId)
    {
        mUserId = userId;
    }

    public String getFriendGroupId()
    {
        return mFriendGroupId;
    }

    public void setFriendGroupId(String friendGroupId)
    {
        mFriendGroupId = friendGroupId;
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
     * Only mUserId feeds the hash, matching equals; a null user id gives 31 * 1 + 0 = 31.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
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
        // Comparing getClass means an instance of a subclass never equals a plain
        // FriendGroupMember, even with the same user id.
        if (getClass() != obj.getClass())
            return false;
        FriendGroupMember other = (FriendGroupMember) obj;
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

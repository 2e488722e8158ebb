/*
 * Pairs a row kind with either a text label or a Group; GROUP_ITEM and GROUP_BODY are the row
 * kinds, though setGroupType accepts any int and an unset groupType is 0, equal to GROUP_ITEM.
 */
package com.smart.bra.business.entity;

public class GroupListData{
	
	public static final int GROUP_ITEM = 0;
	public static final int GROUP_BODY = 1;

	private int groupType; 
	private String groupInfo;
	private Group group;
	
	public Group getGroup()
	{
		return group;
	}
	public void setGroup(Group group)
	{
		this.group = group;
	}
	public String getGroupInfo()
	{
		return groupInfo;
	}
	public void setGroupInfo(String groupInfo)
	{
		this.groupInfo = groupInfo;
	}
	public int getGroupType()
	{
		return groupType;
	}
	public void setGroupType(int groupType)
	{
		this.groupType = groupType;
	} 
	
	
	
}

/*
 * Maps pull-to-refresh states to codes 0 to 2. valueOf(int) matches 0, 1 and 2, and sends any
 * other code, such as -1 or 3, to Default.
 */
package com.smart.bra.business.enums;

/**
 * 拉到刷新状态
 * */
public enum PullRefreshStatus
{
	Default(0),
	Refresh(1),
	LoadMore(2);
	
	private int mVale;
	
	private PullRefreshStatus(int value)
	{
		this.mVale = value;
	}
	
	public int value()
	{
		return this.mVale;
	}
	
	public static PullRefreshStatus valueOf(int value)
	{
		PullRefreshStatus type;
		
		switch(value)
		{
		case 0:
			type = Default;
			break;
		case 1:
			type = Refresh;
			break;
		case 2:
			type = LoadMore;
			break;
		default:
			type = Default;
			break;
		}
		
		return type;
	}
}

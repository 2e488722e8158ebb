/*
 * Maps insertion point kinds to codes 1 to 3. valueOf(int) returns Unknown for every other code,
 * including Unknown's own -255, so the lookup never throws.
 */
package com.smart.bra.business.enums;

/**
 * 插入点类型
 * */
public enum InsertType
{
	Unknown(-255),
	Header(1),
	Middle(2),
	Footer(3);
	
	private int mVale;
	
	private InsertType(int value)
	{
		this.mVale = value;
	}
	
	public int value()
	{
		return this.mVale;
	}
	
	public static InsertType valueOf(int value)
	{
		InsertType type;
		
		switch(value)
		{
		case 1:
			type = Header;
			break;
		case 2:
			type = Middle;
			break;
		case 3:
			type = Footer;
			break;
		default:
			type = Unknown;
			break;
		}
		
		return type;
	}
}

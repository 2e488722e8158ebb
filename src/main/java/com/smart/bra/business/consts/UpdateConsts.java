/*
 * Holds one broadcast action; sender and receiver must use it verbatim.
 */
package com.smart.bra.business.consts;

public class UpdateConsts
{
    public static final String ACTION_UPDATE  = "com.szlanyou.action.UPDATE";
}

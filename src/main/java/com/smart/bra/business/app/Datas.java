package com.smart.bra.business.app;

/**
 * 程序数据容器
 *
 */
public class Datas {
    /**
     * 组织机构查询时最大条目数量
     */
    public static int ORGANIZATION_LIMIT = 50;
    
    /**
     * 是否能更新最后拉取消息时间
     */
    public static boolean CAN_UPDATE_LAST_PULL_MSG_TIME = false;
}

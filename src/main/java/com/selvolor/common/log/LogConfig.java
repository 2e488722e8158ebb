/*
 * Holds one constant: the lowest LogLevel worth recording, here verbose.
 */
package com.selvolor.common.log;

public class LogConfig {

    /** 记录的最低日志级别 */
    public static final LogLevel LOWEST_LEVEL = LogLevel.V;
}

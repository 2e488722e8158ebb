package com.selvolor.common.cc.data.worker;

/**
 * 返回码
 */
public class RespondCode extends com.selvolor.common.data.worker.RespondCode {
	/** 请求参数无效 */
	public static final int ERROR_REQUEST_PARAMS_INVALID = -2147483643;
	/** 响应包为空 */
	public static final int ERROR_REPOND_PACKET_IS_NULL = -2147483642;
	/** 响应数据为空或null */
    public static final int ERROR_REPOND_DATA_IS_NULL_OR_EMPTY = -2147483641;
    /** 响应数据无效 */
    public static final int ERROR_REPOND_DATA_INVALID = -2147483640;
    /** 用户已注销 */
    public static final int ERROR_USER_HAS_SIGNED_OUT = -2147483644;
    /** 网络不可用 */
    public static final int ERROR_REPOND_NETWORK_UN_AVAILABLE = -2147483639;
}

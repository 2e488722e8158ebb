/*
 * Connection kinds reported by Util.getNetworkState, from none through Wi-Fi to 4G.
 */
package com.selvolor.common.enums;

/**
 * 网络状态。NETWORK_UNKNOWN: 无法取得网络状态
 */
public enum NetworkState {
	NETWORK_NO,
	NETWORK_UNKNOWN,
	NETWORK_WIFI,
	NETWORK_2G,
	NETWORK_3G,
	NETWORK_4G
}

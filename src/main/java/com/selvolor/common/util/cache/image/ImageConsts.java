/*
 * Declares two constants that hold the same one-character string value.
 */
package com.selvolor.common.util.cache.image;

public class ImageConsts {
    //图片的前缀标志符
    public static final String CACHE_IDENTITY = "\u2005";
    //如果有多个标志，则用此分割
    public static final String CACHE_IDENTITY_SPLIT = "\u2005";
}

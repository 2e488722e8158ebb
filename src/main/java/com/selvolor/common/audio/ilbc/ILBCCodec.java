package com.selvolor.common.audio.ilbc;

/**
 * 编解码器
 */
public class ILBCCodec {

    /**
     * iLBC文件头部标识
     */
    public static final String HEAD = "#!iLBC30\n";

    static {
        // Runs on first use of the class. The native library must be loaded before init or any
        // other native call.
        System.loadLibrary("ilbc-codec");

        // Selects the 30 ms frame mode, matching the "30" in HEAD. The return value is not
        // checked.
        init(30);
    }

    /**
     * ILBC解码&lt;Moded 30ms&gt;
     *
     * @param inData      待解码数据
     * @param inDataPos   从待解码数据的那个位置开始解码
     * @param inDataLen   需要解码的长度
     * @param outData     解码后的数据(注意：该数据长度大于inDataLen)
     * @param outDataPos  把解码后的数据从该位置开始写入
     *
     * @return 解码后数据的实际长度，小于0表示出错
     */
    public static native int decode(byte[] inData, int inDataPos, int inDataLen, byte[] outData, int outDataPos);

    /**
     * ILBC编码&lt;Moded 30ms&gt;
     *
     * @param inData      待编码数据
     * @param inDataPos   从待编码数据的那个位置开始编码
     * @param inDataLen   需要编码的长度
     * @param outData     编码后的数据(注意：该数据长度可能小于inDataLen)
     * @param outDataPos  把编码后的数据从该位置开始写入
     *
     * @return 编码输出数据的实际长度
     */
    public static native int encode(byte[] inData, int inDataPos, int inDataLen, byte[] outData, int outDataPos);

    /**
     * 初始化
     *
     * @param defaultFrameMS 默认帧长，单位为毫秒
     *
     * @return 0：成功
     */
    private static native int init(int defaultFrameMS);
}

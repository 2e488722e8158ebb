/*
 * Holds a packet body as a UTF-8 string, decoded from a byte range when constructed and encoded
 * back in toBytes. A null array with zero start and count leaves the content null, and toBytes
 * then returns null, not an empty array.
 */
package com.selvolor.common.cc.data.entity;

import java.io.UnsupportedEncodingException;

/**
 * body 部
 */
public class Body {

    private String mContent;

    public Body() {
    }

    public Body(byte[] data) {
        // Null data gives a count of 0, so Body(null) produces null content instead of throwing.
        this(data, 0, data == null ? 0 : data.length);
    }

    public Body(byte[] data, int start, int count) {
        if (start < 0) {
            throw new IllegalArgumentException("start should not be less than 0");
        }
        if (count < 0) {
            throw new IllegalArgumentException("count should not be less than 0");
        }
        if (data == null) {
            if (start > 0) {
                throw new IllegalArgumentException("data is null, and start greater than 0");
            }
            if (count > 0) {
                throw new IllegalArgumentException("data is null, and count greater than 0");
            }
        }
        if (data != null) {
            // The range must fit inside data; e.g. start 2 and count 10 need at least 12 bytes.
            if (data.length < start + count) {
                throw new IllegalArgumentException("the length(" + data.length +
                        ") of data should not be less than " + (start + count));
            }
            try {
                // Malformed UTF-8 sequences are replaced rather than rejected; the catch only
                // covers an unknown charset name.
                mContent = new String(data, start, count, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalArgumentException("data is invalid");
            }
        }
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public byte[] toBytes() {
        byte[] bytes;
        if (mContent == null) {
            bytes = null;
        } else {
            try {
                bytes = mContent.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalArgumentException("content is invalid: " + mContent);
            }
        }
        return bytes;
    }
}

/*
 * Holds one smiley's display data: a name, text, server text, type and extension strings, a frame
 * count, an optional GifDrawable, two resource ids and a static Bitmap. Each field is set and read
 * through plain accessors with no checks, so a caller fills only what a given smiley needs.
 */
package com.smart.bra.business.entity;

import android.graphics.Bitmap;

import com.selvolor.widget.gif.GifDrawable;

public class Smiley {
	private String mName;
	private String mText;
	private String mServerText;
	private String mType;
	private String mExtension;
	/**
	 * Starts at 0 until setFrame is called, and no range is enforced on it.
	 */
	private int mFrame = 0;
	private GifDrawable mGifDrawable;
	/**
	 * Both resource ids start at -1 and keep that value until set, so callers can tell an unset id
	 * from an assigned one.
	 */
	private int mResId = -1;
	private int mFaceStaticResId = -1;
	private Bitmap mFaceStaticBitmap;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		this.mText = text;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public String getExtension() {
		return mExtension;
	}

	public void setExtension(String extension) {
		this.mExtension = extension;
	}

	public int getFrame() {
		return mFrame;
	}

	public void setFrame(int frame) {
		this.mFrame = frame;
	}

	public GifDrawable getGifDrawable() {
		return mGifDrawable;
	}

	public void setGifDrawable(GifDrawable gifDrawable) {
		this.mGifDrawable = gifDrawable;
	}

	public int getResId() {
		return mResId;
	}

	public void setResId(int resId) {
		mResId = resId;
	}

	public int getFaceStaticResId() {
		return mFaceStaticResId;
	}

	public void setFaceStaticResId(int faceStaticResId) {
		mFaceStaticResId = faceStaticResId;
	}

    public Bitmap getFaceStaticBitmap() {
        return mFaceStaticBitmap;
    }

    public void setFaceStaticBitmap(Bitmap faceStaticBitmap) {
        mFaceStaticBitmap = faceStaticBitmap;
    }

    public String getServerText() {
        return mServerText;
    }

    public void setServerText(String serverText) {
        mServerText = serverText;
    }	
}

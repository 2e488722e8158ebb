/*
 * Holds one decoded frame's bitmap and delay, with an optional link to the next frame.
 */
package com.selvolor.widget.gif;

import android.graphics.Bitmap;

public class GifFrame {
	public Bitmap image;
	public int delay;
	public GifFrame nextFrame = null;

	public GifFrame(Bitmap im, int del) {
		image = im;
		delay = del;
	}
}

/*
 * Decodes a GIF held fully in memory into a list of full-canvas bitmaps with display times. read()
 * walks the header and the optional global color table, then the blocks in stream order. A graphic
 * control extension stores disposal, transparency and delay in fields that apply to the next image
 * only. Each image is LZW-decoded, drawn onto the shared mImage canvas, turned into a frame
 * bitmap, and then disposed as the next frame needs. Call read() before the frame getters; free()
 * drops the frames and buffers.
 */
package com.selvolor.widget.gif;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF解码器: 解出每一帧完整画面(已合成前面的帧)与显示时长
 */
public class GifDecoder {
	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;

	private static final int MAX_CODES = 4096;

	private byte[] mData;
	private int mPos;
	private int mStatus;
	private int mWidth;
	private int mHeight;
	private int[] mGlobalColorTable;
	private int mBackgroundIndex;
	private int[] mImage;
	private List<GifFrame> mFrames = new ArrayList<GifFrame>();

	/** Graphic control extension of the next image. */
	private int mDispose;
	private boolean mTransparency;
	private int mTransIndex;
	private int mDelay;

	/**
	 * A read failure leaves an empty array, which read() then reports as STATUS_FORMAT_ERROR.
	 */
	public GifDecoder(InputStream is) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = is.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			mData = out.toByteArray();
		} catch (IOException e) {
			mData = new byte[0];
		}
	}

	public GifDecoder(byte[] data) {
		mData = data;
	}

	/**
	 * Decodes every frame; a broken file keeps the frames read before the fault.
	 */
	public int read() {
		// Runtime exceptions raised while parsing, such as the missing color table case, become
		// STATUS_FORMAT_ERROR.
		try {
			readContents();
		} catch (RuntimeException e) {
			mStatus = STATUS_FORMAT_ERROR;
		}
		return mStatus;
	}

	public void free() {
		mFrames = new ArrayList<GifFrame>();
		mData = null;
		mImage = null;
	}

	public int getFrameCount() {
		return mFrames.size();
	}

	public Bitmap getFrameImage(int index) {
		return mFrames.get(index).image;
	}

	/** 帧显示时长(毫秒) */
	public int getDelay(int index) {
		return mFrames.get(index).delay;
	}

	private void readContents() {
		// The 13 bytes are the 6-byte signature and version plus the 7-byte logical screen
		// descriptor. Only the GIF letters are checked; the version is skipped.
		if (mData.length < 13 || mData[0] != 'G' || mData[1] != 'I' || mData[2] != 'F') {
			mStatus = STATUS_FORMAT_ERROR;
			return;
		}
		mPos = 6;
		mWidth = readShort();
		mHeight = readShort();
		int packed = readByte();
		mBackgroundIndex = readByte();
		readByte(); // pixel aspect ratio
		if ((packed & 0x80) != 0) {
			// The low three bits n give 2^(n+1) entries: 7 gives 256 and 0 gives 2.
			mGlobalColorTable = readColorTable(2 << (packed & 7));
		}
		// The canvas starts as all zero, which is transparent black. It lives across frames, so
		// each image draws over the earlier ones.
		mImage = new int[mWidth * mHeight];
		while (mPos < mData.length) {
			int code = readByte();
			if (code == 0x2C) {
				readImage();
			} else if (code == 0x21) {
				// Only the graphic control extension (0xF9) is read. For it and for any other
				// label, skipBlocks consumes the remaining sub-blocks up to the zero terminator.
				if (readByte() == 0xF9) {
					readByte(); // block size
					int flags = readByte();
					// For example, flags 0x09 give disposal 2 with transparency on.
					mDispose = (flags & 0x1C) >> 2;
					mTransparency = (flags & 1) != 0;
					// The delay is stored in hundredths of a second, so 5 becomes 50 ms.
					mDelay = readShort() * 10;
					mTransIndex = readByte();
				}
				skipBlocks();
			} else {
				break; // 0x3B trailer or garbage
			}
		}
	}

	private void readImage() {
		int ix = readShort();
		int iy = readShort();
		int iw = readShort();
		int ih = readShort();
		int packed = readByte();
		boolean interlace = (packed & 0x40) != 0;
		int[] colorTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : mGlobalColorTable;
		if (colorTable == null) {
			throw new IllegalStateException("No color table");
		}
		byte[] pixels = decodeImageData(iw * ih);

		// For disposal 3 the canvas is saved before drawing, so it can be put back after this
		// frame is taken.
		int[] saved = mDispose == 3 ? mImage.clone() : null;
		int pass = 1;
		int inc = 8;
		int iline = 0;
		for (int i = 0; i < ih; i++) {
			int line = i;
			if (interlace) {
				// Interlaced rows come in four passes: every 8th row from 0, every 8th from 4,
				// every 4th from 2, and every 2nd from 1. For example, ih 10 gives rows 0, 8, 4,
				// 2, 6, 1, 3, 5, 7, 9.
				if (iline >= ih) {
					pass++;
					iline = pass == 2 ? 4 : (pass == 3 ? 2 : 1);
					inc = pass == 2 ? 8 : (pass == 3 ? 4 : 2);
				}
				line = iline;
				iline += inc;
			}
			line += iy;
			if (line >= mHeight) {
				continue;
			}
			int dx = line * mWidth + ix;
			// Rows below the canvas and columns right of it are clipped. sx follows source row i,
			// which is the order the rows were decoded in.
			int dlim = Math.min(dx + iw, (line + 1) * mWidth);
			for (int sx = i * iw; dx < dlim; dx++, sx++) {
				int index = pixels[sx] & 0xFF;
				// Transparent indexes and indexes past the table leave the canvas pixel as the
				// earlier frames drew it.
				if (!(mTransparency && index == mTransIndex) && index < colorTable.length) {
					mImage[dx] = colorTable[index];
				}
			}
		}
		// Delays under 20 ms, including a missing delay of 0, are shown for 100 ms.
		GifFrame frame = new GifFrame(Bitmap.createBitmap(mImage, mWidth, mHeight, Bitmap.Config.ARGB_8888), mDelay < 20 ? 100 : mDelay);
		if (!mFrames.isEmpty()) {
			// Each frame also links to the frame after it.
			mFrames.get(mFrames.size() - 1).nextFrame = frame;
		}
		mFrames.add(frame);

		// Disposal prepares the canvas for the next frame: 2 clears the area, 3 restores it.
		if (mDispose == 2) {
			// The cleared area uses transparent 0 when this frame was transparent. Otherwise it
			// uses the global background color when that exists, and 0 when it does not.
			int background = mTransparency ? 0 : (mGlobalColorTable != null && mBackgroundIndex < mGlobalColorTable.length ? mGlobalColorTable[mBackgroundIndex] : 0);
			for (int y = iy; y < Math.min(iy + ih, mHeight); y++) {
				for (int x = ix; x < Math.min(ix + iw, mWidth); x++) {
					mImage[y * mWidth + x] = background;
				}
			}
		} else if (saved != null) {
			mImage = saved;
		}
		// The fields are reset so an image without its own control extension gets no disposal, no
		// transparency and the default delay.
		mDispose = 0;
		mTransparency = false;
		mDelay = 0;
	}

	/**
	 * LZW decompression of the image's sub-blocks into color indexes.
	 */
	private byte[] decodeImageData(int npix) {
		byte[] pixels = new byte[npix];
		// For example, with a minimum code size of 8, clear is 256, end-of-information is 257, new
		// codes start at 258, and codes begin 9 bits wide.
		int dataSize = readByte();
		int clear = 1 << dataSize;
		int endOfInfo = clear + 1;
		int available = clear + 2;
		int oldCode = -1;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] pixelStack = new byte[MAX_CODES + 1];
		for (int code = 0; code < clear; code++) {
			suffix[code] = (byte) code;
		}
		int datum = 0;
		int bits = 0;
		int count = 0;
		int first = 0;
		int top = 0;
		int pi = 0;
		while (pi < npix) {
			if (top == 0) {
				// Bytes are added above the bits still held, least significant first. count tracks
				// the bytes left in the current sub-block. A zero-length block ends the data and
				// leaves later pixels as index 0.
				if (bits < codeSize) {
					if (count == 0) {
						count = readByte();
						if (count <= 0) {
							return pixels;
						}
					}
					datum += readByte() << bits;
					bits += 8;
					count--;
					continue;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				// A code past the next free code is invalid; that code and end-of-information both
				// stop decoding.
				if (code > available || code == endOfInfo) {
					break;
				}
				if (code == clear) {
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				// The first code after a clear is a single color index and adds no table entry.
				if (oldCode == -1) {
					pixelStack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				// A code not yet in the table stands for the previous string plus that string's
				// first index.
				if (code == available) {
					pixelStack[top++] = (byte) first;
					code = oldCode;
				}
				// The prefix chain is walked back to a root code, pushing suffixes in reverse
				// order. Popping the stack at the bottom of the loop yields them in forward order.
				while (code > clear) {
					pixelStack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xFF;
				pixelStack[top++] = (byte) first;
				if (available < MAX_CODES) {
					prefix[available] = (short) oldCode;
					suffix[available] = (byte) first;
					available++;
					// The code width grows when the next free code reaches the mask. At 9 bits,
					// available reaching 512 makes the width 10 bits with mask 511 + 512 = 1023.
					// Growth stops at 12 bits.
					if ((available & codeMask) == 0 && available < MAX_CODES) {
						codeSize++;
						codeMask += available;
					}
				}
				oldCode = inCode;
			}
			pixels[pi++] = pixelStack[--top];
		}
		// Rest of the current sub-block, then any further sub-blocks.
		mPos += count;
		skipBlocks();
		return pixels;
	}

	private int[] readColorTable(int size) {
		int[] table = new int[size];
		for (int i = 0; i < size; i++) {
			// Operands are evaluated left to right, so the three bytes are red, green and blue,
			// and alpha is forced opaque.
			table[i] = 0xFF000000 | (readByte() << 16) | (readByte() << 8) | readByte();
		}
		return table;
	}

	private void skipBlocks() {
		int size;
		// Each sub-block starts with its length, and a zero length ends the run. Past the end of
		// the data readByte yields 0, so the loop ends there too.
		while ((size = readByte()) > 0) {
			mPos += size;
		}
	}

	private int readByte() {
		// Past the end of the data the status is set and 0 is returned instead of throwing, which
		// ends the block loops and the image loop.
		if (mPos >= mData.length) {
			mStatus = STATUS_FORMAT_ERROR;
			return 0;
		}
		return mData[mPos++] & 0xFF;
	}

	private int readShort() {
		// Little-endian: the low byte comes first.
		return readByte() | (readByte() << 8);
	}
}

/*
 * Wraps the jump3r LAME port behind one static encoder: init builds and cross-links the library
 * modules and sets the stream parameters, encode turns 16-bit stereo samples into MP3 bytes, flush
 * drains the last frames, and close releases the encoder. Every method locks the class, so calls
 * from different threads do not interleave. encode and flush depend on the state that init leaves
 * in the two static fields.
 */
package com.selvolor.common.audio.mp3;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

/**
 * LAME MP3 编码器(纯 Java 移植 jump3r)，一次编码一路录音
 */
public class Mp3Lame {

	private static Lame mLame;
	private static LameGlobalFlags mFlags;

	/**
	 * @param outBitrate 比特率(kbps)
	 */
	public static synchronized void init(int inSampleRate, int outChannels, int outSampleRate, int outBitrate) {
		Lame lame = new Lame();
		GainAnalysis ga = new GainAnalysis();
		BitStream bs = new BitStream();
		Presets p = new Presets();
		QuantizePVT qupvt = new QuantizePVT();
		Quantize qu = new Quantize();
		VBRTag vbr = new VBRTag();
		Version ver = new Version();
		ID3Tag id3 = new ID3Tag();
		Reservoir rv = new Reservoir();
		Takehiro tak = new Takehiro();
		MPGLib mpg = new MPGLib();
		Interface intf = new Interface();
		Common common = new Common();
		// Cross-links the modules so each can call the others; this wiring happens before
		// lame_init.
		lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
		bs.setModules(ga, mpg, ver, vbr);
		id3.setModules(bs, ver);
		p.setModules(lame);
		qu.setModules(bs, rv, qupvt, tak);
		qupvt.setModules(tak, rv, lame.enc.psy);
		rv.setModules(bs);
		tak.setModules(qupvt);
		vbr.setModules(lame, bs, ver);
		mpg.setModules(intf, common);
		intf.setModules(vbr, common);

		LameGlobalFlags flags = lame.lame_init();
		flags.in_samplerate = inSampleRate;
		flags.num_channels = outChannels;
		flags.out_samplerate = outSampleRate;
		flags.brate = outBitrate;
		flags.quality = 7;
		id3.id3tag_init(flags);
		flags.write_id3tag_automatic = false;
		// Applies the fields set above to the encoder, so all of them must be assigned first.
		lame.lame_init_params(flags);
		mLame = lame;
		mFlags = flags;
	}

	/**
	 * @return 写入 mp3buf 的字节数，小于 0 表示出错
	 */
	public static synchronized int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
		// LAME's int input is full-scale 32 bit.
		int[] left = new int[samples];
		int[] right = new int[samples];
		for (int i = 0; i < samples; i++) {
			// Shifting left by 16 scales each sample to the full 32-bit range: 1 becomes 65536 and
			// -32768 becomes -2147483648.
			left[i] = bufferLeft[i] << 16;
			right[i] = bufferRight[i] << 16;
		}
		return mLame.lame_encode_buffer_int(mFlags, left, right, samples, mp3buf, 0, mp3buf.length);
	}

	public static synchronized int flush(byte[] mp3buf) {
		// Writes the buffered remainder into mp3buf and returns its byte count; call it once after
		// the last encode.
		return mLame.lame_encode_flush(mFlags, mp3buf, 0, mp3buf.length);
	}

	public static synchronized void close() {
		if (mLame != null) {
			mLame.lame_close(mFlags);
			mLame = null;
			mFlags = null;
		}
	}
}

/*
 * Stand-in for the bra maker's native ECG library ("ecgalgo"), which can't be had: plain Java with
 * its static methods. Frame checksum, decoding of the bra's raw samples, live filtering with R-peak
 * heart rate (250 samples/s), and the HRV report of a saved .ecg file, all computed from the input.
 */
package com.pridalor.mobile.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EcgNative {

	private static final int FS = 250;

	private static final int BLOCK = 500;

	private static int sMainsHz = 50;
	private static Detector sLive = new Detector(sMainsHz);
	private static final short[] sQueue = new short[FS];
	private static int sQueued;
	private static final short[] sBlock = new short[BLOCK];
	private static int sBlockLen;

	/** 8-bit sum of the frame body. */
	public static byte calculate_chksum(byte[] data) {
		int sum = 0;
		for (byte b : data) {
			sum += b;
		}
		return (byte) sum;
	}

	/** The bra sends signed 8-bit samples; this makes them unsigned, centred on 128. */
	public static byte decode_raw(byte raw) {
		return (byte) (raw ^ 0x80);
	}

	/** Starts a new live analysis; mainsHz is the power-line frequency to filter out. */
	public static void EcgIni(int mainsHz) {
		sMainsHz = mainsHz;
		sLive = new Detector(mainsHz);
		sQueued = 0;
		sBlockLen = 0;
	}

	/** Queues one sample; 0 means the queue was full and the sample is lost. */
	public static int EcgInserData(short sample) {
		if (sQueued == sQueue.length) {
			return 0;
		}
		sQueue[sQueued++] = sample;
		return 1;
	}

	/**
	 * Filters the queued samples. Returns 1 when a block of 500 filtered samples (32 per step of the
	 * bra's 8-bit scale) is in out, with the heart rate in hr[0] (255 when none yet), else 0.
	 */
	public static int EcgProcessData(short[] out, short[] hr) {
		int ready = 0;
		for (int i = 0; i < sQueued; i++) {
			sBlock[sBlockLen++] = (short) (sLive.feed(sQueue[i]) * 4);
			if (sBlockLen == BLOCK) {
				System.arraycopy(sBlock, 0, out, 0, BLOCK);
				sBlockLen = 0;
				hr[0] = (short) sLive.heartRate();
				ready = 1;
			}
		}
		sQueued = 0;
		return ready;
	}

	/**
	 * HRV report of a saved .ecg file (raw bytes as received). hrv: [0] mental stress (from RMSSD),
	 * [1] physical stress (from the mean rate), [2] combined index, [3] stress resistance (SDNN in ms),
	 * all 0-100, [4] heart age group 1-5 (SDNN bands), [5] mean bpm, 0 when under three beats were
	 * found. analyze: the rhythm flags in ReportAll_Activity's order. Returns the
	 * sympathetic/parasympathetic balance as the Poincare SD2/SD1 ratio, -1 if the file can't be read.
	 */
	public static float HRV_des(String path, int[] hrv, int[] analyze) {
		Arrays.fill(hrv, 0);
		Arrays.fill(analyze, 0);
		File file = new File(path);
		byte[] raw = new byte[(int) file.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(raw);
			in.close();
		} catch (IOException e) {
			return -1f;
		}
		Detector detector = new Detector(sMainsHz);
		int[] y = new int[raw.length];
		for (int i = 0; i < raw.length; i++) {
			y[i] = detector.feed((decode_raw(raw[i]) & 0xff) << 3);
		}
		List<Integer> r = detector.mPeaks;
		int n = r.size() - 1;
		if (n < 2) {
			return 0f;
		}
		double[] rr = new double[n];
		double mean = 0;
		for (int i = 0; i < n; i++) {
			rr[i] = (r.get(i + 1) - r.get(i)) * 1000.0 / FS;
			mean += rr[i] / n;
		}
		double[] sorted = rr.clone();
		Arrays.sort(sorted);
		double median = sorted[n / 2];
		double sd = 0, ssd = 0;
		int irregular = 0;
		for (int i = 0; i < n; i++) {
			sd += (rr[i] - mean) * (rr[i] - mean);
			if (i > 0) {
				ssd += (rr[i] - rr[i - 1]) * (rr[i] - rr[i - 1]);
			}
			if (Math.abs(rr[i] - median) > 0.15 * median) {
				irregular++;
			}
		}
		double sdnn = Math.sqrt(sd / n), rmssd = Math.sqrt(ssd / (n - 1));
		double sd1 = rmssd / Math.sqrt(2), sd2 = Math.sqrt(Math.max(2 * sdnn * sdnn - sd1 * sd1, 0));
		int bpm = (int) Math.round(60000 / mean);
		hrv[0] = clamp(100 - 2 * rmssd);
		hrv[1] = clamp((bpm - 50) * 1.5);
		hrv[3] = clamp(sdnn);
		hrv[2] = (hrv[0] + hrv[1] + 100 - hrv[3]) / 3;
		hrv[4] = sdnn >= 70 ? 1 : sdnn >= 55 ? 2 : sdnn >= 40 ? 3 : sdnn >= 25 ? 4 : 5;
		hrv[5] = bpm;

		boolean[] early = new boolean[n + 3];
		boolean[] wide = new boolean[n + 1];
		for (int k = 0; k <= n; k++) {
			// QRS wider than 60 ms at half height
			int p = r.get(k), left = p, right = p;
			while (left > 0 && y[left] * 2 > y[p]) left--;
			while (right < y.length - 1 && y[right] * 2 > y[p]) right++;
			wide[k] = right - left > FS * 60 / 1000;
			analyze[5] |= wide[k] ? 1 : 0;
		}
		analyze[0] = irregular * 10 > n ? 1 : 0;
		analyze[1] = bpm > 100 ? 1 : 0;
		analyze[2] = bpm < 60 ? 1 : 0;
		for (int i = 0; i < n; i++) {
			if (rr[i] > 2000) analyze[3] = 1;
			else if (rr[i] > 1.8 * median) analyze[4] = 1;
			early[i] = rr[i] < 0.8 * median;
			if (early[i] && wide[i + 1]) {
				// a PVC with no compensatory pause is interpolated
				analyze[i + 1 < n && rr[i] + rr[i + 1] < 1.2 * median ? 8 : 6] = 1;
			} else if (early[i]) {
				analyze[7] = 1;
			}
		}
		for (int i = 0; i + 2 < n; i++) {
			analyze[9] |= early[i] && early[i + 1] && early[i + 2] ? 1 : 0;
			analyze[10] |= i + 4 < n && early[i] && !early[i + 1] && early[i + 2] && !early[i + 3] && early[i + 4] ? 1 : 0;
			analyze[11] |= i + 6 < n && early[i] && !early[i + 1] && !early[i + 2] && early[i + 3]
					&& !early[i + 4] && !early[i + 5] && early[i + 6] ? 1 : 0;
		}
		return sd1 == 0 ? 0f : (float) (sd2 / sd1);
	}

	private static int clamp(double v) {
		return (int) Math.max(0, Math.min(100, Math.round(v)));
	}

	/** Mains filter (mean over one mains period), baseline removal and R-peak detection. */
	private static class Detector {
		private final int[] mWindow;
		private int mSum, mN, mLast1, mLast2;
		private double mBase, mLevel;
		final List<Integer> mPeaks = new ArrayList<Integer>();

		Detector(int mainsHz) {
			mWindow = new int[Math.max(1, Math.round((float) FS / mainsHz))];
		}

		/** Returns the filtered sample. */
		int feed(int x) {
			if (mN == 0) {
				Arrays.fill(mWindow, x);
				mSum = x * mWindow.length;
				mBase = x;
			}
			mSum += x - mWindow[mN % mWindow.length];
			mWindow[mN % mWindow.length] = x;
			double smooth = (double) mSum / mWindow.length;
			mBase += (smooth - mBase) / 128;
			int y = (int) Math.round(smooth - mBase);
			int lastPeak = mPeaks.isEmpty() ? -FS : mPeaks.get(mPeaks.size() - 1);
			if (mN < 2 * FS) {
				// learns the R amplitude over the first two seconds
				mLevel = Math.max(mLevel, y);
			} else if (mLast1 > mLast2 && mLast1 >= y && mLast1 * 2 > mLevel && mN - 1 - lastPeak > FS / 5) {
				mPeaks.add(mN - 1);
				mLevel += (mLast1 - mLevel) / 8;
			} else if (mN - lastPeak > 2 * FS) {
				mLevel *= 0.998;
			}
			mLast2 = mLast1;
			mLast1 = y;
			mN++;
			return y;
		}

		/** Mean rate over the last eight beats, 255 with no recent beats. */
		int heartRate() {
			int count = Math.min(mPeaks.size() - 1, 8);
			if (count < 1 || mN - mPeaks.get(mPeaks.size() - 1) > 3 * FS) {
				return 255;
			}
			int span = mPeaks.get(mPeaks.size() - 1) - mPeaks.get(mPeaks.size() - 1 - count);
			return Math.round(60f * FS * count / span);
		}
	}
}

/*
 * Samples CPU usage for one process id. From Android O it stores a single rate from DeviceUtils;
 * before that it reads /proc/stat and /proc/<pid>/stat and turns the tick growth between two calls
 * into device-wide and app percentages for the getters. relase closes the files that stay open
 * between calls.
 */
package cn.rongcloud.rtc.utils;

import android.os.Build;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PerformanceMonitoring {

	private final boolean mAboveAndroidO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	private final int mPid;
	
	private RandomAccessFile mProcStatFile;
	private RandomAccessFile mAppStatFile;
	private String[] mSa;
	private long mIdle;
	private long mTotal;
	private long mIdlePre;
	private long mTotalPre;
	private long mAppWorkPre;
	private long mTotalT;
	private long mAppWorkT;
	private long mAppWork;

	private float mProcRate;
	private float mAppRate;
	private float mCpuRate;

	public PerformanceMonitoring(int pid) {
		this.mPid = pid;
	}
	
	public void countCpuData() {
		if (mAboveAndroidO) {
			onCountCpuDataForO();
		} else {
			onCountCpuData();
		}
	}

	private void onCountCpuDataForO() {
		mCpuRate = DeviceUtils.getProcessCpuRate(5);
	}

	private void onCountCpuData() {
		try {
			if (mProcStatFile == null || mAppStatFile == null) {
				mProcStatFile = new RandomAccessFile("/proc/stat", "r");
				mAppStatFile = new RandomAccessFile("/proc/"+mPid+"/stat", "r");
			} else {
				mProcStatFile.seek(0L);
				mAppStatFile.seek(0L);
			}
			// Index 0 is the "cpu" label and 1–7 are the user, nice, system, idle, iowait, irq and
			// softirq ticks; the limit of 9 leaves the remaining fields unsplit.
			mSa = mProcStatFile.readLine().split("[ ]+", 9);
			mIdle = toLong(mSa[4]);
			mTotal = toLong(mSa[1]) + toLong(mSa[2]) + toLong(mSa[3])
					+ toLong(mSa[4]) + toLong(mSa[5]) + toLong(mSa[6]) + toLong(mSa[7]);

			mSa = mAppStatFile.readLine().split("[ ]+", 18);
			// Indexes 13–16 are the process's utime, stime, cutime and cstime ticks.
			mAppWork = toLong(mSa[13]) + toLong(mSa[14]) + toLong(mSa[15]) + toLong(mSa[16]);

			// The first sample only sets the baseline, so the rates stay 0 until the second call.
			// Example: total 1000→1400 and idle 300→400 give (400−100)·100/400 = 75; app 50→90
			// gives 40·100/400 = 10.
			if (mTotalPre != 0) {
				mTotalT = mTotal - mTotalPre;
				long idleT = mIdle - mIdlePre;
				mAppWorkT = mAppWork - mAppWorkPre;
				mProcRate = restrictPercentage(((float) (mTotalT - idleT) * 100) / mTotalT);
				mAppRate = restrictPercentage(((float) mAppWorkT * 100) / mTotalT);
			}
			mTotalPre = mTotal;
			mIdlePre = mIdle;
			mAppWorkPre = mAppWork;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private Float restrictPercentage(float v) {
		if (v > 100f) {
			return 100f;
		}
		if (v < 0f) {
			return 0f;
		}
		return v;
	}

	private Long toLong(String str) {
		try {
			return Long.parseLong(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return 0L;
	}

	public void relase() {
		close(mProcStatFile);
		close(mAppStatFile);
		// The next countCpuData reopens both files, but the old baseline is kept and used for that
		// next sample.
		mProcStatFile = null;
		mAppStatFile = null;
	}

	private void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isAboveAndroidO() {
		return mAboveAndroidO;
	}

	public float getProcRate() {
		return mProcRate;
	}

	public float getAppRate() {
		return mAppRate;
	}

	public float getCpuRate() {
		return mCpuRate;
	}

	/**
	 * Only the three rates are copied, not the files or the baseline counters.
	 */
	public PerformanceMonitoring copy() {
		PerformanceMonitoring copy = new PerformanceMonitoring(this.mPid);
		copy.mProcRate = this.mProcRate;
		copy.mAppRate = this.mAppRate;
		copy.mCpuRate = this.mCpuRate;
		return copy;
	}
}

/*
 * Counts play time while the app is in the foreground, and stops counting once it has stayed in
 * the background for a minute. One shared instance holds the timers and flags. init registers
 * activity lifecycle callbacks: a pause that is not followed by a resume within CHECK_DELAY marks
 * the app as backgrounded and starts a one-minute monitor timer, and a return cancels that
 * monitor. If the monitor fires first, it stops the report timer, and the next return restarts it
 * when reporting is still allowed. Each report tick adds the interval to onlineDuration and stops
 * the timer once SDKManager says the player is an adult.
 */
package com.mz.channel.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.mz.channel.SDKManager;
import com.mz.libcommon.tools.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ReportOnlineDurationUtil {

	public static final int MONITOR_INTERVAL = 60000;
	public static final int CHECK_DELAY = 500;
	public static int status;

	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully built
	 * object.
	 */
	public volatile static ReportOnlineDurationUtil instance = null;

	/**
	 * 单例
	 */
	public static ReportOnlineDurationUtil getInstance() {
		if (instance == null) {
			synchronized (ReportOnlineDurationUtil.class) {
				if (instance == null) {
					instance = new ReportOnlineDurationUtil();
				}
			}
		}
		return instance;
	}

	// 是否已弹过休息时长弹框
	public static boolean hasShownRestDurationDialog = false;
	// 是否已弹过可玩时长弹框
	public static boolean hasShownRemainingDialog = false;

	public Timer reportTimer = null;			// 定时累计在线时长的定时器
	/**
	 * This is both the seconds added per tick and, times 1000, the timer period: 10 gives one tick
	 * every 10000 ms that adds 10. A change applies only from the next startReportTimer.
	 */
	public long timeIntervalLimit = 10;  // 每隔多少秒累计一次
	public long onlineDuration = 0;		// 游客成功登录游戏后的游戏总时长
	public Timer monitorTimer = null;		// 退到后台1分钟停止timer
	public boolean mReportTimerStopped = false;
	public boolean isReportTimerAvailable = true;

	public boolean mForeground = false;
	public boolean mPaused = true;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the instance, so that
	 * thread must have one.
	 */
	public Handler mHandler = new Handler();
	public Runnable mCheck;

	// 设置计时间隔（秒）
	public void setTimeIntervalLimit(long timeInterval) {
		timeIntervalLimit = timeInterval;
	}

	public void setReportTimerAvailable(boolean reportTimerAvailable) {
		isReportTimerAvailable = reportTimerAvailable;
	}

	// 初始化：监听前后台切换，控制ReportTimer和MonitorTimer
	public void init(Application app) {
		try {
			app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				}

				@Override
				public void onActivityStarted(Activity activity) {
				}

				@Override
				public void onActivityResumed(final Activity activity) {
					mPaused = false;
					// Only a resume after the app was judged backgrounded touches the timers.
					// Moving between activities while in the foreground leaves them alone.
					boolean wasBackground = !mForeground;
					mForeground = true;

					if (mCheck != null) {
						mHandler.removeCallbacks(mCheck);
					}

					if (wasBackground) {
						// 返回前台时停止MonitorTimer，startReportTimer
						// 与监听器的任务互斥,它停掉的计时器在这里重启
						synchronized (ReportOnlineDurationUtil.this) {
							// The same lock guards the monitor task's check-and-stop, so stopping
							// the monitor and restarting the report timer cannot interleave with
							// it.
							stopMonitorTimer(activity);
							if (mReportTimerStopped && isReportTimerAvailable) {
								mReportTimerStopped = false;
								startReportTimer(activity);
							}
						}
					}
				}

				@Override
				public void onActivityPaused(Activity activity) {
					mPaused = true;

					if (mCheck != null) {
						mHandler.removeCallbacks(mCheck);
					}

					mHandler.postDelayed(mCheck = new Runnable() {
						@Override
						public void run() {
							// mForeground makes the backgrounded transition run once per stay in
							// the background.
							if (mForeground && mPaused) {
								//进入后台，启动MonitorTimer
								mForeground = false;
								startMonitorTimer();
							}
						}
					}, CHECK_DELAY);
				}

				@Override
				public void onActivityStopped(Activity activity) {

				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

				}

				@Override
				public void onActivityDestroyed(Activity activity) {

				}
			});
		} catch (Exception ignore) {

		}
	}

	// 启动在线时长计时器
	public void startReportTimer(final Context mContext) {
		LogUtil.d("ReportOnlineDurationUtil...startReportTimer");
		stopReportTimer();

		// 定时累计游戏在线时长
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer's own thread, and the first run is at delay 0, so a fresh
				// start counts one interval at once.
				onlineDuration += timeIntervalLimit;
				LogUtil.d("ReportOnlineDurationUtil...onlineDuration: " + onlineDuration);

				// 已成年则停止计时
				if (SDKManager.getInstance().isAdult()) {
					LogUtil.d("ReportOnlineDurationUtil...stopUploadTouristStatusTimer: tourist has been an adult");
					stopReportTimer();
					return;
				}
			}
		};
		reportTimer = new Timer();
		// timeIntervalLimit must be positive, or schedule throws IllegalArgumentException.
		reportTimer.schedule(timerTask, 0, 1000*timeIntervalLimit);
	}

	// 停止在线时长计时器
	public void stopReportTimer() {
		if (reportTimer != null) {
			LogUtil.d("ReportOnlineDurationUtil...stopReportTimer");
			reportTimer.purge(); // 移除cancel后的TimerTask项
			// A cancelled Timer cannot take new tasks, so the field is cleared and the next start
			// builds a new one.
			reportTimer.cancel();
			reportTimer = null;
			mReportTimerStopped = true;
		}
	}

	/**
	 * 启动一分钟监听器
	 */
	public void startMonitorTimer() {
		try {
			// Nothing is scheduled when no report timer runs or a monitor is already pending, so
			// repeated backgrounding never stacks monitors.
			if (reportTimer != null && monitorTimer == null) {
				LogUtil.d("ReportOnlineDurationUtil...startMonitorTimer");
				final Timer timer = monitorTimer = new Timer();
				monitorTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// 回到前台时已停掉的监听器不再停止计时
						synchronized (ReportOnlineDurationUtil.this) {
							// Compared by reference, because resume may have cancelled this timer
							// and a newer monitor may now be in the field.
							if (monitorTimer == timer) {
								stopReportTimer();
							}
						}
					}
				}, MONITOR_INTERVAL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止一分钟监听器
	 */
	public void stopMonitorTimer(Activity activity) {
		try {
			if (monitorTimer != null) {
				LogUtil.d("ReportOnlineDurationUtil...stopMonitorTimer");
				// cancel does not interrupt a task that is already running. That task then finds a
				// different monitorTimer and returns.
				monitorTimer.cancel();
				monitorTimer = null;}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

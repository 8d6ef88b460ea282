/*
 * Singleton that reports a guest's online time and shows a limit dialog when the server refuses
 * further play. After init registers lifecycle callbacks, a separately started report Timer fires
 * every timeIntervalLimit minutes. Each tick adds to onlineDuration and calls HttpApi.idAuthPping,
 * and the report stops once the user is an adult. On pause, a 500 ms check starts a 60 s monitor
 * Timer; if no Activity resumes by then, the monitor stops reporting. On resume, the monitor is
 * cancelled and reporting restarts if it had stopped. Both the resume path and the monitor task
 * lock the instance, so they never interleave.
 */
package com.mz.sdk.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.mz.libcommon.interfaces.CallBack;
import com.mz.libcommon.tools.LogUtil;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.IdAuthPping;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.dialog.DialogManager;

import java.util.Timer;
import java.util.TimerTask;

//上报游客在线时长, 到时间限制时弹窗提示
public class ReportOnlineDurationUtil {

    //界面最小化后延时进行暂停的时间
    public static final int CHECK_DELAY = 500;

    //界面暂停后启动计时器判断游戏是否退出的间隔时间
    public static final int MONITOR_INTERVAL = 60 * 1000;

    //单例
    public static volatile ReportOnlineDurationUtil instance = null;

    /**
     * Double-checked locking over the volatile field, so at most one instance is built even with
     * concurrent first calls.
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

    //上报间隔，单位：分钟；默认为3分钟
    public long timeIntervalLimit = 3;
    /**
     * Counted in minutes: each report tick adds the current timeIntervalLimit.
     */
    public long onlineDuration = 0L;

    /**
     * A new value changes the period only at the next startReportTimer, but every tick already
     * adds the new value to onlineDuration.
     */
    public void setTimeIntervalLimit(long timeIntervalLimit) {
        this.timeIntervalLimit = timeIntervalLimit;
    }

    //回到前台时，是否允许重启上报计时器
    public boolean isReportTimerAvailable = true;

    public void setReportTimerAvailable(boolean reportTimerAvailable) {
        this.isReportTimerAvailable = reportTimerAvailable;
    }

    //计时器
    public Timer reportTimer = null; //定时上报游客在线时长的计时器
    public Timer monitorTimer = null; //判断Activity是否处于不可见状态的计时器

    /**
     * Set only by stopReportTimer, and only when a timer existed; onActivityResumed reads it to
     * decide whether to restart.
     */
    public boolean mReportTimerStopped = false;//定时上报游客状态计时器是否停止
    /**
     * Set at once on resume, but cleared only by the delayed check, so a quick switch between
     * Activities never counts as background.
     */
    public boolean mForeground = false; //是否处于可见状态
    public boolean mPaused = true;//当前Activity是否隐藏
    //检查标志
    public static int status;

    //记录是否已经弹过时长提示框
    public static boolean hasShownRestDurationDialog = false;
    public static boolean hasShownRemainingDialog = false;

    /**
     * Bound to the Looper of the thread that first builds the instance; the delayed checks run
     * there.
     */
    public Handler mHandler = new Handler();//用于判断是否处于后台
    public Runnable mCheck;//延时判定任务

    /**
     * 统计时长入口
     */
    public void init(Application mApplication) {
        try {
            //注册Activity生命周期监听
            mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    mPaused = false;
                    // Also true on the very first resume, since mForeground starts false.
                    boolean wasBackground = !mForeground;
                    mForeground = true;

                    // Cancels a pending background check; a pause followed by a resume within 500
                    // ms leaves the state in the foreground.
                    if (mCheck != null)
                        mHandler.removeCallbacks(mCheck);

                    if (wasBackground) {
                        //从后台切换到前台，停止计时器或启动统计在线时长计时器（上报游客在线时长）
                        // 与监听器的任务互斥,它停掉的计时器在这里重启
                        synchronized (ReportOnlineDurationUtil.this) {
                            // Cancels the monitor first; if it already fired and stopped
                            // reporting, the lines below restart it.
                            stopMonitorTimer(activity);
                            // For example, 70 s in the background lets the 60 s monitor stop the
                            // timer and set the flag, so this resume starts a fresh timer with a
                            // full first interval.
                            if (mReportTimerStopped && isReportTimerAvailable) {//如果游客在线时长计时器暂停，则重启计时器，继续统计时长
                                mReportTimerStopped = false;
                                startReportTimer(activity);
                            }
                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    mPaused = true;

                    if (mCheck != null)
                        mHandler.removeCallbacks(mCheck);

                    // Each pause replaces mCheck, so at most one check is pending.
                    mHandler.postDelayed(mCheck = new Runnable() {
                        @Override
                        public void run() {
                            // Both flags must still hold after 500 ms; a resume in between clears
                            // mPaused and makes this a no-op.
                            if (mForeground && mPaused) {//处于暂停状态
                                mForeground = false;
                                startMonitorTimer();//如果暂不在计时，则开始判断用户是否退出的计时器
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
        } catch (Exception e) {
        }
    }

    /**
     * 开启定时上报游客在线时长计时
     *
     */
    public void startReportTimer(Context context) {
        LogUtil.d("ReportOnlineDurationUtil...startReportTimer");
        //计时器考虑重用性，每启动一次计时器就回收一次
        stopReportTimer();

        //定时任务
        TimerTask uploadTouristStatusTask = new TimerTask() {
            @Override
            public void run() {
                // Added before the adult check, so the tick that stops the timer is counted too.
                onlineDuration += timeIntervalLimit;
                LogUtil.d("ReportOnlineDurationUtil...onlineDuration: " + onlineDuration);
                //用户成年，则不继续检测在线时长
                if (SDKManager.getInstance().isAdult()) {
                    LogUtil.d("ReportOnlineDurationUtil...stopUploadTouristStatusTimer: tourist has been an adult");
                    stopReportTimer();
                    return;
                }
                // A dialog is shown only for a success code with enter_game false: open dialogs on
                // the game Activity are closed first, then the server's msg is shown.
                HttpApi.idAuthPping(new CallBack<IdAuthPping>() {
                    @Override
                    public void onSuccess(IdAuthPping idAuthPping) {
                        //上报成功，更新游客数据
                        if (idAuthPping != null && idAuthPping.code == SDKConstants.Codes.success) {
                            SDKManager.getInstance().setIdAuthPping(idAuthPping);
                            //不允许进入游戏时，提示用户时长限制
                            if (!idAuthPping.data.enter_game) {
                                DialogStack.closeAll(SDKManager.getInstance().getGameActivity());
                                DialogManager.getInstance().showDurationTips(idAuthPping.data.msg);
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
            }
        };

        reportTimer = new Timer();
        // With the default 3, the first report comes at 180000 ms and then every 180000 ms; the
        // arithmetic is done in long because timeIntervalLimit is long.
        if (timeIntervalLimit > 0) {
            reportTimer.schedule(uploadTouristStatusTask, timeIntervalLimit * 60 * 1000, timeIntervalLimit * 60 * 1000L);
        } else {
            // 没有正的间隔时立即上报一次,不再重复
            reportTimer.schedule(uploadTouristStatusTask, 0L);
        }
    }

    /**
     * 停止定时上报游客在线时长计时
     *
     */
    public void stopReportTimer () {
        if (reportTimer != null) {
            LogUtil.d("ReportOnlineDurationUtil...stopReportTimer");
            // A cancelled Timer cannot be reused, so the field is nulled and startReportTimer
            // always builds a new one.
            reportTimer.purge();
            reportTimer.cancel();
            reportTimer = null;
            // Any stop, including the adult check, marks reporting for restart on the next return
            // from the background while isReportTimerAvailable holds.
            mReportTimerStopped = true;
        }
    }

    /**
     * 用于判断是否退出游戏
     * 判断标准：在规定时间内，没有回到Activity时，认为游戏已经结束，停止定时上报游客在线时长计时
     */
    public void startMonitorTimer() {
        try {
            // Only watches while reporting runs, and never starts a second monitor.
            if (reportTimer != null && monitorTimer == null) {
                LogUtil.d("ReportOnlineDurationUtil...startMonitorTimer");
                // The local copy lets the task confirm it is still the current monitor.
                final Timer timer = monitorTimer = new Timer();
                TimerTask monitorTask = new TimerTask() {
                    @Override
                    public void run() {
                        // 回到前台时已停掉的监听器不再停止计时
                        synchronized (ReportOnlineDurationUtil.this) {
                            // cancel() does not stop a task that is already running; if a resume
                            // cancelled or replaced this monitor first, the identity check keeps
                            // reporting alive.
                            if (monitorTimer == timer) {
                                stopReportTimer();
                            }
                        }
                    }
                };
                // One-shot: fires once after 60 s unless cancelled.
                monitorTimer.schedule(monitorTask, MONITOR_INTERVAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止监控回到前台用的的监控器
     */
    public void stopMonitorTimer(Activity activity) {
        try {
            if (monitorTimer != null) {
                LogUtil.d("ReportOnlineDurationUtil...stopMonitorTimer");
                // Cancelling and nulling lets the next pause start a new monitor.
                monitorTimer.cancel();
                monitorTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

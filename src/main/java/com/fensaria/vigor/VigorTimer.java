package com.fensaria.vigor;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 遊戲用計時器，有計時功能與倒數中斷等功能
 * <p>
 * 支援暫停功能與開始功能、結束功能
 * 
 */
public class VigorTimer {
    /**
     * 計時器· 回傳時間事件
     * 
     */
    public interface IOnTimerListener {
        /**
         * 計時器回傳介面
         *
         */
        void onTimerListener();
    }

    private String m_strTag = "Vigor.Timer";
    private boolean m_bStartflag = false;
    private boolean m_bIsOPenTimerLog = false;
    /**
     * Runs on the Timer thread. Each tick is posted to the UI thread, so the counter and the
     * timeout callback are only touched there.
     */
    private TimerTask task = new TimerTask() {
        public void run() {
            if (m_bStartflag) {
                General.runOnUiThread(new Runnable() {
                    public void run() {
                        // Counts ticks, not seconds. Seconds equal ticks times m_fTimeRunSecond.
                        m_fAccumulatedTime++;
                        if (m_bIsOPenTimerLog) {
                            General.log(m_strTag, "time : " + (m_fAccumulatedTime * m_fTimeRunSecond),
                                    General.LOG_TYPE.INFO);
                        }
                        // A timeout of 0 means count-up mode: the callback never fires.
                        if (m_fTimeOutTime == 0) {
                            return;
                        }

                        // Example: VigorTimer(10, 0.5) gives 20 ticks at 500 ms, so it fires after
                        // about 10 s. Stop then resets the count, and Start is needed to run
                        // again.
                        if (m_fAccumulatedTime >= m_fTimeOutTime) {
                            onTimerCallback();
                            Stop();
                        }

                    }
                });

            }
        }
    };

    private Timer m_csTimer = new Timer();

    /**
     * Each timer keeps its own listener.
     */
    private IOnTimerListener onTimerListener;
    // 計時執行時間
    private float m_fTimeRunSecond = 1;
    // 逾時時間
    private float m_fTimeOutTime = 0;
    // 計算累計時間
    private float m_fAccumulatedTime;

    /**
     * 建構子 無參數，表示計時
     */
    public VigorTimer() {

        // Ticks begin at construction, but they are ignored until Start sets the flag.
        m_csTimer.schedule(task, 0, 1000); // 每1000ms(1s)運行一次
        m_fAccumulatedTime = 0;
    }

    /**
     * 建構子 有參數，表示倒數
     * 
     * @param f_fTimeOutTime
     *            表示逾時時間
     * @param f_fTimeRunSecond
     *            表示多久時間計時一次，單位s
     */
    public VigorTimer(float f_fTimeOutTime, float f_fTimeRunSecond) {
        // f_fTimeRunSecond must be above 0.001. Zero divides by zero, and any period under 1 ms
        // casts to 0, which Timer.schedule rejects with IllegalArgumentException.
        m_fTimeOutTime = f_fTimeOutTime / f_fTimeRunSecond;
        m_fTimeRunSecond = f_fTimeRunSecond;
        m_csTimer.schedule(task, 0, (long) (f_fTimeRunSecond * 1000)); // 每 f_fTimeRunSecond 秒運行一次
        m_fAccumulatedTime = 0;
    }

    /**
     * 開始計時
     *
     */
    public void Start() {
        General.log(m_strTag, "開始計時", General.LOG_TYPE.VERBOSE);
        m_bStartflag = true;
    }

    /**
     * 暫停計時
     */
    public void Pause() {
        General.log(m_strTag, "暫停計時", General.LOG_TYPE.VERBOSE);
        // Keeps the accumulated ticks, unlike Stop.
        m_bStartflag = false;
    }

    /**
     * 停止計時
     */
    public void Stop() {
        General.log(m_strTag, "停止計時", General.LOG_TYPE.VERBOSE);
        m_bStartflag = false;
        m_fAccumulatedTime = 0;
    }

    /**
     * 釋放計時器
     * <p>
     * Cancels the Timer, so its thread ends and the timer does not tick again. The owner releases a
     * timer it replaces.
     */
    public void Release() {
        m_csTimer.cancel();
    }

    /**
     * 取得已經累計的時間.
     * 
     * @return 已經累計的時間的秒數
     */
    public float getAccumulatedTime() {
        // Example: 6 ticks at 0.5 s returns 3.0.
        return m_fAccumulatedTime * m_fTimeRunSecond;
    }

    /**
     * 設定計時器觸發介面
     * 
     * @param f_OnTimerListener
     *            連動的事件
     */
    public void setOnTimerListener(IOnTimerListener f_OnTimerListener) {
        onTimerListener = f_OnTimerListener;
    }

    /**
     * 呼叫計時器逾時觸發的事件
     */
    public void onTimerCallback() {
        if (null != onTimerListener) {
            onTimerListener.onTimerListener();
        }
    }

    /**
     * 設定是否要在 Log 中顯示 Timer 的時間
     * 
     * @param f_bIsOPenTimerLog
     *            是否要顯示於 Log 中的修改，預設為false(不顯示)
     */
    public void setOpenTimerLog(boolean f_bIsOPenTimerLog) {
        this.m_bIsOPenTimerLog = f_bIsOPenTimerLog;
    }
}

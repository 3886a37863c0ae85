/*
 * Runs one replaceable callback every second on a single shared Timer, and tracks user idle time
 * so callers can decide when to close the app view or the Borne screen. getInstance creates the
 * singleton on first use, which starts the timer at once, and on each call swaps in the given
 * AppTimerRunnable after finalizing the previous one. Idle time is measured from the last key or
 * mouse event seen by the listener that attachListenerActivity installs. That listener is only
 * installed once setModeUnlockEnabled(true) has been called.
 */
package fr.brivevio.procaisse.tasks;

import com.telvozo.pos.forms.AppLocal;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AppTimerTask extends TimerTask {

    private static Log logger = LogFactory.getFactory().getInstance(AppTimerTask.class);
    private static AppTimerTask mInstance = null;
    private Timer currentTimeTimer;
    private AppTimerRunnable timerRunnable = null;
    private final long EVENT_ACTIVITY_MASK = AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK;
    private final long DEFAULT_TIMEOUT_INACTIVITY = 300000;//5min
    private long lastTimeUserActiviy;
    private AWTEventListener mAwtEventListener;
    private Boolean isModeUnlockEnabled = false;
    private long timeout_inactivity = 0;

    /**
     * Schedules itself at a fixed rate with no delay and a 1000 ms period, so ticks can arrive
     * before any runnable is set; run ignores those ticks.
     */
    private AppTimerTask() {
        currentTimeTimer = new Timer("Timer Task (AppTimerTask)- " + System.currentTimeMillis());
        currentTimeTimer.scheduleAtFixedRate(this, 0, 1000);
        lastTimeUserActiviy = System.currentTimeMillis();
    }

    /**
     * The previous runnable's doFinalize is called before it is replaced, so only the latest
     * runnable runs on the ticks.
     */
    private void setAppTimerRunnable(AppTimerRunnable mRunnable) {
        if (timerRunnable != null) {
            //cancel 
            timerRunnable.doFinalize();
        }

        timerRunnable = mRunnable;
    }

    public static AppTimerTask getInstance(AppTimerRunnable mRunnable) {
        if (mInstance == null) {
            mInstance = new AppTimerTask();
        }
        mInstance.setAppTimerRunnable(mRunnable);

        return mInstance;
    }

    /**
     * Does nothing unless unlock mode is on, and installs the listener at most once, so later
     * calls add no second listener.
     */
    public void attachListenerActivity() {
        if (isModeUnlockEnabled) {
            if (mAwtEventListener == null) {
                mAwtEventListener = event -> {
                    lastTimeUserActiviy = System.currentTimeMillis();
                };
                Toolkit.getDefaultToolkit().addAWTEventListener(mAwtEventListener, EVENT_ACTIVITY_MASK);
            }
        }
    }

    public void setModeUnlockEnabled(Boolean isModeUnlockEnabled) {
        this.isModeUnlockEnabled = isModeUnlockEnabled;
    }

    public void setTimeoutInactivity(long timeout_inactivity) {
        this.timeout_inactivity = timeout_inactivity;
    }

    /**
     * A zero or negative timeout falls back to 300000 ms.
     */
    private long activatedTimeInactivity() {
        return timeout_inactivity > 0 ? timeout_inactivity : DEFAULT_TIMEOUT_INACTIVITY;
    }

    /**
     * True when unlock mode is on, idle time exceeds the timeout, a user is logged in and the mode
     * is not "Borne"; with the default timeout, 301 s without a key or mouse event qualifies.
     */
    public boolean shouldCloseAppView() {

        return (isModeUnlockEnabled && ((System.currentTimeMillis() - lastTimeUserActiviy) > activatedTimeInactivity()) && AppLocal.user != null && (AppLocal.modeCaisse == null || !AppLocal.modeCaisse.equals("Borne")));
    }

    /**
     * Same idle test, but false while AppLocal.START_PAYMENT_BORNE or AppLocal.LOAD_ESPACE_MANAGER
     * is set.
     */
    public boolean shouldCloseBorne() {
        return (isModeUnlockEnabled && ((System.currentTimeMillis() - lastTimeUserActiviy) > activatedTimeInactivity()) && !AppLocal.START_PAYMENT_BORNE && !AppLocal.LOAD_ESPACE_MANAGER);
    }

    public void run() {
        if (timerRunnable != null) {
            timerRunnable.executor();
        }
    }

    /**
     * Only requests collection and finalization; the JVM may run them later or not at all.
     */
    public static void forceGarbageCollector() {
        logger.info("AppTimerTask.gc() : " + new Date());
        System.gc();
        System.runFinalization();
    }
}

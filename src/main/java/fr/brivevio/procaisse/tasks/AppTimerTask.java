/*
 * Runs one shared timer task every second on its own thread and hands each tick to the current
 * AppTimerRunnable. It also tracks user inactivity: an AWT listener records the time of the last
 * key or mouse event, and the shouldClose checks compare the idle time with the configured or
 * default timeout. getInstance creates the singleton on first use and swaps in the new callback on
 * every call, finalizing the previous one.
 */
package fr.brivevio.procaisse.tasks;

import com.telvozo.pos.forms.AppLocal;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Permet de gerer les Timemout et les inactivié de Windows
 */
public class AppTimerTask extends TimerTask {
	
	private static Log logger = LogFactory.getFactory().getInstance(AppTimerTask.class);
	
	
	private static AppTimerTask  mInstance = null;
	private Timer currentTimeTimer;
	private AppTimerRunnable timerRunnable = null;
	
	private final long EVENT_ACTIVITY_MASK = AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK;
	/**
	 * Five minutes in milliseconds, used when no positive timeout has been set.
	 */
	private final long DEFAULT_TIMEOUT_INACTIVITY = 300000;
	private long lastTimeUserActiviy;
	
	private AWTEventListener mAwtEventListener;
	
	private Boolean isModeUnlockEnabled = false;
	
	private long timeout_inactivity = 0 ;
	
	
	
	private AppTimerTask(){
		currentTimeTimer = new Timer("Timer Task (AppTimerTask)- "+ System.currentTimeMillis());
		// Starts with no delay and repeats every 1000 ms, so run may fire before any callback is
		// set.
		currentTimeTimer.scheduleAtFixedRate(this, 0, 1000);
		lastTimeUserActiviy = System.currentTimeMillis();
		
	}
	

	private void setAppTimerRunnable(AppTimerRunnable mRunnable){
		if(timerRunnable != null)
			timerRunnable.doFinalize();
		timerRunnable= mRunnable;
	}
	
	
	public static AppTimerTask getInstance(AppTimerRunnable mRunnable){
		if(mInstance == null) 
			mInstance = new AppTimerTask();
		mInstance.setAppTimerRunnable(mRunnable);
		return mInstance;
	}
	

	
	
	/**
	 * Permet d'appliquer la détection de d'Eventlistener au niveau de la souris et du clavier
	 */
	public void attachListenerActivity(){		
		// Attaches at most once, and only if unlock mode is already enabled; calling it before
		// setModeUnlockEnabled(true) records no activity.
		if(isModeUnlockEnabled && mAwtEventListener == null)  {			
			mAwtEventListener = new AWTEventListener() {
				
				public void eventDispatched(AWTEvent event) {
					 lastTimeUserActiviy = System.currentTimeMillis();
				}
			};
		
			Toolkit.getDefaultToolkit().addAWTEventListener(mAwtEventListener, EVENT_ACTIVITY_MASK);
		}
	}
	
	
	public void setModeUnlockEnabled(Boolean isModeUnlockEnabled) {
		this.isModeUnlockEnabled = isModeUnlockEnabled;
	}
	
	
	public void setTimeoutInactivity(long timeout_inactivity) {
		this.timeout_inactivity = timeout_inactivity;
	}
	
	
	private long  activatedTimeInactivity() {
		if(timeout_inactivity > 0)
			return timeout_inactivity;
		else 
			return DEFAULT_TIMEOUT_INACTIVITY;
	}
	
	/**
	 * check si le timeout d'inactivité est atteint pour le logout
	 * 
	 * @return true si la session doit être fermée
	 */
	public boolean shouldCloseAppView(){
		// True when unlock mode is on, the idle time exceeds the timeout and a user is logged in,
		// except in Borne mode; e.g. with a 60000 ms timeout, 61 s without input returns true.
		return (isModeUnlockEnabled && ((System.currentTimeMillis() - lastTimeUserActiviy) > activatedTimeInactivity()) 
				&& (AppLocal.user != null) && (AppLocal.modeCaisse == null || !AppLocal.modeCaisse.equals("Borne")));
	}
	
	
	public boolean shouldCloseBorne() {
		// Uses the same idle test, but returns false while a borne payment is running or the
		// manager space is loading.
		return (isModeUnlockEnabled && ((System.currentTimeMillis() - lastTimeUserActiviy) > activatedTimeInactivity()) 
				&& (!AppLocal.START_PAYMENT_BORNE && !AppLocal.LOAD_ESPACE_MANAGER));
	}
	

	@Override
	public void run(){
		if(timerRunnable != null)
			timerRunnable.executor();
	}
	
	public static void forceGarbageCollector() {
		// Only requests collection and finalization; the JVM may defer or ignore both.
		System.gc();
		System.runFinalization();
	}
	

}

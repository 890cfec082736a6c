/*
 * Base class for a retained fragment that owns one worker thread running runLoop;
 * setRetainInstance keeps it alive across activity recreation. Lifecycle events are relayed under
 * mLock to a single IPersistentTaskNotify listener, and mReady records whether onActivityCreated
 * has run without a later detach or destroy. The worker is woken through notify on its Thread
 * object, and mQuitting tells it through canRun when to stop.
 */
package com.evsalix.xtremefit.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.evsalix.xtremefit.util.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PersistentThreadFragment extends Fragment {

	/**
	 * Argument key. When true, the thread is not started in onActivityCreated and waits for
	 * restart or startThread.
	 */
	public static final String						PROP_WAIT = "wait";
	
	public interface IPersistentTaskNotify {
		public void onAttach(PersistentThreadFragment fragment);
		public void onCreate(PersistentThreadFragment fragment);
		public void onRestart(PersistentThreadFragment fragment);
		public void onDestroy(PersistentThreadFragment fragment);
		public void onDetach(PersistentThreadFragment fragment);
	}
	
	protected final Object							mLock = new Object();
	protected final AtomicBoolean					mReady = new AtomicBoolean(false);
	protected final AtomicBoolean					mQuitting = new AtomicBoolean(false);
	Thread											mThread = null;
	IPersistentTaskNotify							mNotify = null;
	
	final Runnable									mRunnable = new Runnable() {
														public void run() 
														{
															runLoop();
														}
													};

	protected PersistentThreadFragment()
	{
		super();
	}

	public boolean canRun()
	{
		return !mQuitting.get();
	}

	public void cancel()
	{
		// The quit flag is set before the worker is woken, so it already sees canRun false when it
		// checks.
		mQuitting.set(true);
		notifyThread();
	}
	
	public boolean isReady()
	{
		return mReady.get();
	}
	
	public synchronized boolean isRunning()
	{
		return (mThread != null) && mThread.isAlive();
	}
	
	
	protected void notifyThread()
	{
		if(mThread != null) {
			synchronized (mThread) {
				mThread.notify();
			}
		}
	}
	
	public void notifyTo(IPersistentTaskNotify notify)
	{
		synchronized (mLock) {
			// The old listener is told it is detached. The new one gets onAttach only once the
			// fragment is ready; otherwise it receives onCreate from onActivityCreated.
			if(mNotify != null)
				mNotify.onDetach(this);
			mNotify = notify;
			if(mNotify != null && mReady.get())
				mNotify.onAttach(this);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		//Always call to restore instance.
		super.onActivityCreated(savedInstanceState);
	    Bundle arg = getArguments();
	    // Don't start with defer flag
	    boolean  wait =  (arg != null) ? arg.getBoolean(PROP_WAIT, false) : false;
	    if(!wait) {
	    	startThread();
	    }
	    // mReady is set before the listener is served, so any notifyTo call made after this point
	    // delivers onAttach.
	    mReady.set(true);
		synchronized (mLock) {
			if(mNotify != null) {
				mNotify.onCreate(this);
				// The listener is dropped after onCreate and must register again through notifyTo
				// to receive later events.
				mNotify = null;
			}
			notifyThread();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
	
	@Override
	public void onDestroy() 
	{
		mReady.set(false);
		synchronized (mLock) {
			if(mNotify != null) {
				mNotify.onDestroy(this);
				mNotify = null;
			}
			notifyThread();
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() 
	{
		mReady.set(false);
		synchronized (mLock) {
			// Unlike onDestroy, this keeps the listener registered.
			if(mNotify != null) {
				mNotify.onDetach(this);
			}
			notifyThread();
		}
		super.onDetach();
	}

	protected void removeFromFragmentManager()
	{
		FragmentManager mgr = getFragmentManager();
		if(mgr != null) {
			mgr.beginTransaction().remove(this).commit();
		}
	}
	
	public void removeNotify(IPersistentTaskNotify notify)
	{
		synchronized (mLock) {
			if(mNotify == notify) {
				mNotify = null;
			}
		}
	}
	
	public void restart()
	{
		// Starts the worker if none is alive, then announces the restart and wakes it; nothing is
		// announced if the thread failed to start.
		if(!isRunning())
			startThread();
		if(isRunning()) {
			synchronized (mLock) {
				if(mNotify != null)
					mNotify.onRestart(this);
			}
			synchronized (mThread) {
				mThread.notify();
			}
		}
	}
	
	protected abstract void runLoop();
	
	protected boolean startThread()
	{
		// The result is true if a thread was already alive or a new one was started. The quit flag
		// is cleared first so the loop can run.
		boolean started = (mThread != null) && mThread.isAlive();
		try {
			mQuitting.set(false);
			synchronized (mLock) {
				if(!started) {
					mThread = new Thread(mRunnable);
					mThread.start();
					started = true;
				}
			}
		}
		catch (IllegalThreadStateException e) {
			mQuitting.set(false);
			mThread = null;
			LogUtils.LOGE("Error", "Error starting task: " + e.getMessage());
		}
		return started;
	}
	
	protected void stopThread(long millis)
	{
		try {
			if((mThread != null) && mThread.isAlive()) {
				// A millis value of 0 makes join wait until the worker finishes, so it is never
				// interrupted.
				mQuitting.set(true);
				// Give the thread a chance to finish before interrupting it
				mThread.join(millis);
				if((mThread != null) && mThread.isAlive()) {
					mThread.interrupt();
				}
			}
		}
		catch (InterruptedException e) {
			LogUtils.LOGE("Error", "Error starting task: " + e.getMessage());
		}
		finally {
			// Always drops the thread but keeps the quit flag, so a worker still running sees canRun
			// false. A later startThread clears the flag and creates a fresh thread.
			mThread = null;
		}
	}
}

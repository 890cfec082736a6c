/*
 * Builds a hidden framework PreferenceManager in onCreate and sends its tree clicks back to this
 * fragment through a dynamic proxy. setPreferenceScreen and onActivityCreated work together
 * through mHavePrefs and mInitDone: a screen set before the list exists is bound in
 * onActivityCreated, and one set later is bound by a handler message. Lifecycle callbacks are
 * passed on to the manager through invokeManager, which logs any reflective failure and returns
 * null. Hierarchy state is saved to and restored from the instance-state bundle.
 */
package com.evsalix.xtremefit.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.util.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * A preference screen hosted in a support-library fragment. The framework PreferenceManager is
 * created and driven through its hidden members by reflection, as the framework PreferenceFragment
 * does internally.
 */
public abstract class PreferenceFragment extends Fragment implements PreferenceTreeClickListener {
	// Debug log tag.
	private static final String LOG_TAG = "PreferenceFragment";
	
	/**
	 * Bundle key for the screen's hierarchy state; onSaveInstanceState writes it and
	 * onActivityCreated reads it back.
	 */
	private static final String PREFERENCES_TAG = "android:preferences";
	// Request codes handed out to preferences that start activities.
	private static final int FIRST_REQUEST_CODE = 100;
	// PreferenceHandler message that binds the screen to the list.
	static final int MSG_BIND_PREFERENCES = 1;
	
	/**
	 * Null if the reflective construction in onCreate failed; invokeManager calls on it then fail
	 * and return null.
	 */
	PreferenceManager mPreferenceManager;
	ListView mList;
	/**
	 * Set once a changed, non-null screen has been set.
	 */
	boolean mHavePrefs;
	/**
	 * Set at the end of onActivityCreated; after that, new screens are bound by message instead of
	 * directly.
	 */
	boolean mInitDone;
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new PreferenceHandler(this);
	final Runnable mRequestFocus = new PreferenceFocusRunnable(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The hidden constructor takes the activity and the first request code.
			Constructor<PreferenceManager> c = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
			c.setAccessible(true);
			mPreferenceManager = c.newInstance(getActivity(), FIRST_REQUEST_CODE);
			
			// Tree clicks come back through the proxy to onPreferenceTreeClick.
			Class<?> listenerClass = Class.forName("android.preference.PreferenceManager$OnPreferenceTreeClickListener");
			Object listener = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class<?>[] { listenerClass },
					new PreferenceTreeClickHandler(this));
			invokeManager("setOnPreferenceTreeClickListener", new Class<?>[] { listenerClass }, listener);
		} catch (Exception e) {
			LogUtils.LOGE(LOG_TAG, "Failed to create preference manager: " + e.getMessage());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.preference_list_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The inflated layout must contain a ListView with id android.R.id.list.
		mList = (ListView) getView().findViewById(android.R.id.list);
		mList.setOnKeyListener(new PreferenceKeyListener(this));
		// Posted rather than run now, so it runs after the current call returns; onDestroyView
		// removes it if still pending.
		mHandler.post(mRequestFocus);
		
		if (mHavePrefs) {
			bindPreferences();
		}
		mInitDone = true;
		
		// Restores only when a screen already exists, for example one a subclass added in
		// onCreate.
		if (savedInstanceState != null) {
			Bundle container = savedInstanceState.getBundle(PREFERENCES_TAG);
			PreferenceScreen preferenceScreen = getPreferenceScreen();
			if (container != null && preferenceScreen != null) {
				preferenceScreen.restoreHierarchyState(container);
			}
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		invokeManager("dispatchActivityStop", new Class<?>[0]);
	}
	
	@Override
	public void onDestroyView() {
		// Pending focus and bind work is dropped so neither runs against the list that is being
		// released.
		mHandler.removeCallbacks(mRequestFocus);
		mHandler.removeMessages(MSG_BIND_PREFERENCES);
		mList = null;
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the dialogs the preferences still show.
		invokeManager("dispatchActivityDestroy", new Class<?>[0]);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// With no screen nothing is saved, and onActivityCreated then finds no bundle.
		PreferenceScreen preferenceScreen = getPreferenceScreen();
		if (preferenceScreen != null) {
			Bundle container = new Bundle();
			preferenceScreen.saveHierarchyState(container);
			outState.putBundle(PREFERENCES_TAG, container);
		}
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Subclasses override this; false reports the click as not handled.
		return false;
	}
	
	public PreferenceManager getPreferenceManager() {
		return mPreferenceManager;
	}
	
	public PreferenceScreen getPreferenceScreen() {
		// Null when no screen is set or the reflective call fails.
		return (PreferenceScreen) invokeManager("getPreferenceScreen", new Class<?>[0]);
	}
	
	public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
		// setPreferences returns true only when the screen differs from the current one; a failed
		// call returns null and counts as unchanged.
		Object changed = invokeManager("setPreferences", new Class<?>[] { PreferenceScreen.class }, preferenceScreen);
		if (Boolean.TRUE.equals(changed) && preferenceScreen != null) {
			mHavePrefs = true;
			// Bound once the list exists, else in onActivityCreated.
			if (mInitDone && !mHandler.hasMessages(MSG_BIND_PREFERENCES)) {
				mHandler.sendEmptyMessage(MSG_BIND_PREFERENCES);
			}
		}
	}
	
	public void addPreferencesFromResource(int preferencesResId) {
		// The current screen is passed as the root, so several resources add to the same screen.
		setPreferenceScreen((PreferenceScreen) invokeManager("inflateFromResource",
				new Class<?>[] { Context.class, int.class, PreferenceScreen.class },
				getActivity(), preferencesResId, getPreferenceScreen()));
	}
	
	public Preference findPreference(CharSequence key) {
		return mPreferenceManager.findPreference(key);
	}
	
	void bindPreferences() {
		PreferenceScreen preferenceScreen = getPreferenceScreen();
		if (preferenceScreen != null) {
			// Attaches the screen's adapter to the list; reached from onActivityCreated or the
			// bind message.
			preferenceScreen.bind(mList);
		}
	}
	
	/**
	 * Calls a hidden PreferenceManager method; null if it fails.
	 */
	Object invokeManager(String name, Class<?>[] types, Object... args) {
		try {
			// Lookup is by exact parameter types, so types must match the hidden signature;
			// no-argument methods pass an empty array.
			Method m = PreferenceManager.class.getDeclaredMethod(name, types);
			m.setAccessible(true);
			return m.invoke(mPreferenceManager, args);
		} catch (Exception e) {
			LogUtils.LOGE(LOG_TAG, "PreferenceManager." + name + " failed: " + e.getMessage());
			return null;
		}
	}
}

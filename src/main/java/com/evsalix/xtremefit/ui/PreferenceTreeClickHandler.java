/*
 * InvocationHandler for a dynamic proxy that routes onPreferenceTreeClick calls to a
 * PreferenceTreeClickListener and boxes the boolean result; invoke returns null for every other
 * proxied method.
 */
package com.evsalix.xtremefit.ui;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

// Proxy handler that forwards onPreferenceTreeClick calls to the listener
final class PreferenceTreeClickHandler implements InvocationHandler {

	final PreferenceTreeClickListener listener;
	
	PreferenceTreeClickHandler(PreferenceTreeClickListener listener){
		this.listener = listener;
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		if (method.getName().equals("onPreferenceTreeClick")) {
			// Arguments are cast in order to PreferenceScreen and Preference, matching the
			// listener's signature.
			return Boolean.valueOf(this.listener.onPreferenceTreeClick((PreferenceScreen) args[0], (Preference) args[1]));
		} 
		
		return null;
	}

}

/*
 * Declares a native method that takes a DateInfo and returns a DateInfo, passing the library name
 * given at construction to NativeLibLoader.
 */
package com.ralrazo.jni;

import com.ralrazo.CommData.DateInfo;

import nordaria.nativeload.NativeLibLoader;

public class CalendarJni extends NativeLibLoader {
	public CalendarJni(String libName) {
		super(libName);
	}

	public native DateInfo Lunar(DateInfo info);
}

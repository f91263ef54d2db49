/*
 * Adds nothing to AccountSyncThread: the constructor hands context and the cached user straight
 * on, so this type only gives that use its own name.
 */
package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.cache.UserParcelable;

/**
 * Started when a login fell back to the cached registered account after a network error; the base class
 * keeps asking the server for its user info.
 */
public class MyInfoSyncThread extends AccountSyncThread {

	public MyInfoSyncThread(Context context, UserParcelable user) {
		super(context, user);
	}
}

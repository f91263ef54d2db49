/*
 * Keeps a cached guest account's info in step with the server by passing the context and the
 * TouristUser to AccountSyncThread, which does all the work.
 */
package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.cache.TouristUser;

/**
 * Started when a login fell back to the cached guest account after a network error; the base class
 * keeps asking the server for its user info.
 */
public class TouristInfoSyncThread extends AccountSyncThread {

	public TouristInfoSyncThread(Context context, TouristUser user) {
		super(context, user);
	}
}

package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.SdkRegistry;
import com.obratix.android.cache.TouristUser;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Started when a login fell back to the cached account after a network error: asks the server for
 * the user info of the guest account's token (loginCache) until it answers, within timeoutMillis.
 * An answer is stored; a token the server calls invalid (-101) is reported to the game's account
 * listener; a network error is retried after retryMillis. stopSync ends it.
 */
public class TouristInfoSyncThread extends AccountSyncThread {
	/**
	 * Wait between two tries after a network error.
	 */
	public static long retryMillis = 5 * 1000;

	public TouristInfoSyncThread(Context context, TouristUser user) {
		super(context, user);
	}

	@Override
	public void run() {
		long start = System.currentTimeMillis();
		while (running && System.currentTimeMillis() - start < timeoutMillis) {
			try {
				ObraTixAuth auth = SdkRegistry.authApi.getMyInfo(context, loginCache.accessToken);
				updateAccountInfo(loginCache, auth);
				return;
			} catch (SdkErrorException e) {
				if (e.errorCode == -101) {
					notifyAccountInvalid();
				}
				return;
			} catch (IOException e) {
				pause();
			} catch (HttpException e) {
				pause();
			}
		}
	}

	private void pause() {
		try {
			Thread.sleep(retryMillis);
		} catch (InterruptedException e) {
			running = false;
		}
	}
}

/*
 * Runs on the main thread via AccountSyncThread's handler and calls the account callback's
 * onAccountInvalid.
 */
package com.obratix.android.api;

import com.obratix.android.ObraTix;

/**
 * 账号失效通知。
 */
class InvalidAccountNotifier implements Runnable {
	final AccountSyncThread owner;

	InvalidAccountNotifier(AccountSyncThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ObraTix.getInstance().mAccountCallBack.onAccountInvalid();
	}
}

package com.obratix.android.dynamic;

import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;

/**
 * Entry points a game calls into the SDK. Results come back through the listener passed to each
 * call.
 */
public interface IBSGameSdk {
	/**
	 * 登录
	 * @param callbackListener
	 */
	public void login(CallbackListener callbackListener);

	/**
	 * 登出
	 * @param callbackListener
	 */
	public void logout(CallbackListener callbackListener);

	/**
	 * 注册
	 * @param callbackListener
	 */
	public void register(CallbackListener callbackListener);

	/**
	 * 退出
	 * @param callbackListener
	 */
	public void exit(ExitCallbackListener callbackListener);

	/**
	 * 支付
	 * @param money
	 * @param subject
	 * @param body
	 * @param paymentOrderID
	 * @param virtualCoins
	 * @param serverId
	 * @param callbackListener
	 */
	void pay(int money, String subject, String body, String paymentOrderID, int virtualCoins, int serverId, String productId,
			String userName, String userLevel, String userData,
			OrderCallbackListener callbackListener);

	/**
	 * 设置账户回调
	 * @param listener
	 */
	public void setAccountListener(AccountCallBackListener listener);

	/**
	 * 获取用户信息
	 * @param callbackListener
	 */
	public void getUserInfo(CallbackListener callbackListener);

	/**
	 * 是否已经登录
	 * @param callbackListener
	 */
	public void isLogin(CallbackListener callbackListener);
	
	/**
	 * 创建角色
	 * @param serverId
	 * @param role
	 */
	public void createRole(String serverId, String role);
}

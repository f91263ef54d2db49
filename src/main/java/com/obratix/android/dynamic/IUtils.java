/*
 * Declares the SDK's utility contract: unit conversion, a network check, login-state checks for
 * tourist and regular users, tourist login and the logout variants, and input-format checks. Each
 * of the three checkIs methods comes as a pair of overloads, one taking a Context and one taking
 * an already loaded TouristUser or UserParcelable object.
 */
package com.obratix.android.dynamic;

import android.content.Context;

import com.obratix.android.cache.TouristUser;
import com.obratix.android.cache.UserParcelable;

public interface IUtils {
	public float getRawSize(Context context, int unit, float dimenValue);

	public int dip2px(Context context, float dpValue);

	public int px2dip(Context context, float dpValue);

	public boolean isConnectingToInternet(Context context);

	public boolean checkIsTouristLogined(Context context);

	public boolean checkIsTouristReToken(Context context);

	public boolean checkIsLogined(Context context);

	public UserParcelable getUserParcelable(Context context);

	/**
	 * Returns an int status rather than a boolean, unlike checkIsLogined, so callers can tell more
	 * than two states apart.
	 */
	public int checkLoginedStatus(Context context);

	public int checkTouristLoginedStatus(Context context);

	/**
	 * 
	 * @param touristUser
	 *            游客对象
	 * @return true | false false是 用户还没有 进行 游客登陆...
	 */
	public boolean checkIsTouristLogined(TouristUser touristUser);

	/**
	 * 
	 * @param touristUser
	 *            游客对象
	 * @return true | false
	 */
	public boolean checkIsTouristReToken(TouristUser touristUser);

	/**
	 * 
	 * @param userParcelable
	 *            用户对象
	 * @return true | false
	 */
	public boolean checkIsLogined(UserParcelable userParcelable);

	public void loginTourist(Context context);

	public void loginoutTourist(Context context);

	public void loginoutUser(Context context);

	public void loginout(Context context);

	/**
	 * The format validators take only the raw input string and return whether it passes; none of
	 * them needs a Context.
	 */
	public boolean checkEmail(String email);

	public boolean checkPassword(String password);

	public boolean checkCaptcha(String captcha);

	public boolean checkPhone(String phone);

	public boolean checkAccount4Bili(String user);

	public boolean checkAccountQQ(String user);

}

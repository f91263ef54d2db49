/*
 * Validates login form fields with regular expressions and reads or rewrites the cached signed-in
 * user and tourist records to decide login state. Every state check compares
 * ServerConfig.getCorrectedTime() directly with the stored expireIn, and the status methods also
 * with updateTime. Methods that take a Context load the record from LoginCache or
 * TouristLoginCache and pass it to the overload that takes the record, turning any exception into
 * false. Logging out rewrites the caches instead of deleting them, so username, password and the
 * tourist token remain. Also converts between dip and px and checks network connectivity.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.TypedValue;

import com.obratix.android.api.ServerConfig;
import com.obratix.android.cache.LoginCache;
import com.obratix.android.cache.TouristLoginCache;
import com.obratix.android.cache.TouristUser;
import com.obratix.android.cache.UserParcelable;
import com.obratix.android.dynamic.IUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountUtils implements IUtils{
	
	/**
	 * Codes returned by checkLoginedStatus and checkTouristLoginedStatus; STATUS_NOT_LOGGED_IN is
	 * also the fallback when no time window matches.
	 */
	public static int STATUS_LOGGED_IN = 1001; //已经登录
	public static int STATUS_NEED_REFRESH = 1002;//需要刷新token
	public static int STATUS_EXPIRED = 1003;//token过期
	public static int STATUS_NOT_LOGGED_IN = 1004;//未登录
	
	/**
     * 验证邮箱
     */
	@Override
    public  boolean checkEmail(String email)
    {
        String regEx = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p;
        Matcher m;
        p = Pattern.compile(regEx);
        // matches() must cover the whole input, so the anchors add nothing; a null argument throws
        // from matcher rather than returning false, and the same holds for every check method
        // below.
        m = p.matcher(email);
        if (m.matches())
            return true;
        else
            return false;
    }
    /**
     * 验证手机号码
     */
	@Override
    public  boolean checkPhone(String phone)
    {
        // Exactly 8 to 11 digits: 12345678 passes, while 1234567 and 123-4567 fail.
        String regEx = "\\d{8,11}$";
        Pattern p;
        Matcher m;
        p = Pattern.compile(regEx);
        m = p.matcher(phone);
        if (m.matches())
            return true;
        else
            return false;
    }
    /**
     * 验证验证码
     */
	@Override
    public  boolean checkCaptcha(String captcha){
        // Any 4 to 8 characters except line terminators, which '.' excludes by default.
        String regEx = ".{4,8}$";
        Pattern p;
        Matcher m;
        p = Pattern.compile(regEx);
        m = p.matcher(captcha);
        if (m.matches())
            return true;
        else
            return false;
    }
    /**
     * 验证密码
     */
	@Override
    public  boolean checkPassword(String password)
    {
        // Length check only, 6 to 31 characters of any kind, so abcde fails and abcdef passes.
        String regEx = ".{6,31}";
        Pattern p;
        Matcher m;
        p = Pattern.compile(regEx);
        m = p.matcher(password);
        if (m.matches())
            return true;
        else
            return false;
    }
    
    /**
     * 验证哔哩账户
     */
	@Override
    public  boolean checkAccount4Bili(String biliAccount)
    {
        // Length check only, 3 to 20 characters.
        String regEx = ".{3,20}";
        Pattern p;
        Matcher m;
        p = Pattern.compile(regEx);
        m = p.matcher(biliAccount);
        if (m.matches())
            return true;
        else
            return false;
    }
    /**
     * 验证QQ账户
     */
	@Override
    public  boolean checkAccountQQ(String qqAccount)
    {
        // Same rule as checkPhone: 8 to 11 digits and nothing else.
        String regEx = "^\\d{8,11}$";
        Pattern p;
        Matcher m;
        p = Pattern.compile(regEx);
        m = p.matcher(qqAccount);
        if (m.matches())
            return true;
        else
            return false;
    }
    /**
     * 判断是否已经登录
     */
	@Override
    public  boolean checkIsLogined(Context ctx) {
		boolean isLogined = false;
		try {
			// Any failure while reading the cache is logged and reported as not logged in.
			LoginCache loginCache = new LoginCache(ctx);//获取登录信息缓存
			UserParcelable u = loginCache.getUser();
			isLogined = checkIsLogined(u);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		return isLogined;
	}
	@Override
    public  boolean checkIsLogined(UserParcelable u) {
    	boolean result = false;
        // A uid of 0 counts as no user.
        if (u != null && u.uid != 0 ) {
            LogUtils.d("cur:"+ServerConfig.getCorrectedTime()+" last:"+u.lastLoginTime+" exp:"+ u.expireIn);
            // The login holds only strictly before expireIn; a non-null but empty token still
            // passes here, unlike in checkLoginedStatus, which uses TextUtils.isEmpty.
            if (u.accessToken != null && ServerConfig.getCorrectedTime() < u.expireIn) {
            	LogUtils.d("current:" + ServerConfig.getCorrectedTime() + "expire_times" + u.expireIn);
                result = true;
            }
        }
        return result;
    }
	
	//游客退出登录
	@Override
    public void loginoutTourist(Context context) {
        // Only the isLogin flag and the timestamp change, while the token and expireIn stay
        // cached, so checkIsTouristLogined turns false but checkIsTouristReToken can still be
        // true. The cache must return a non-null user, or the field write throws.
        TouristLoginCache touristLoginCache = new TouristLoginCache(context);
        TouristUser user = touristLoginCache.getTouristUser();
        user.lastLoginTime = ServerConfig.getCorrectedTime();
        user.isLogin = false;
        touristLoginCache.saveTouristUser(user);
        
    }
	
	@Override
    public void loginout(Context context){
	    // Logs out the registered account first, then flags the tourist record as logged out; both
	    // cache records remain present.
	    loginoutUser(context);
	    loginoutTourist(context);
    }
	
	@Override
    public void loginoutUser(Context context) {
        LoginCache loginCache = new LoginCache(context);
        UserParcelable user = loginCache.getUser();
        String userName = user.username;
        int uid = user.uid;
        // parseBoolean yields true only for "true", in any letter case, so a null or any other
        // value is carried forward as "false".
        boolean isCached = Boolean.parseBoolean(user.cachedToken);
        String oldPWD = user.password;
        
        //退出后只保留用户名、密码和缓存标记，其余登录信息清空
        UserParcelable u = new UserParcelable();
        u.originalPassword = String.valueOf(isCached);
        u.originalPassword = oldPWD;
        u.password = oldPWD;
        
        u.cachedToken = String.valueOf(isCached);
        
        // A null or empty username is not copied, so that field keeps its initial value.
        if (userName!=null && !userName.equals("")) {
            u.username = userName;
        }
        
        loginCache = new LoginCache(context);
        // Saving the fresh object replaces the cached record: only password, originalPassword,
        // cachedToken and a non-empty username carry over, while uid, tokens and times are
        // whatever a new UserParcelable starts with.
        loginCache.saveUser(u);
    }
	
	
	
	/**
     * Dip转px
     */
	@Override
    public int dip2px(Context c, float dpValue) {
	    final float scale = c.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before the int cast rounds to nearest for non-negative results: 10.3dp at
	    // density 2.0 gives 20.6 + 0.5 = 21.1, returned as 21.
	    return (int) (dpValue*scale+0.5f);
    }
    
    /**
     * Px转Dip
     */
	@Override
    public int px2dip(Context c, float pxValue) {
	    final float scale = c.getResources().getDisplayMetrics().density;
	    // Same rounding in reverse: 21px at density 1.5 gives 14 + 0.5 = 14.5, returned as 14.
	    return (int) (pxValue/scale+0.5f);
    }
	@Override
    public UserParcelable getUserParcelable(Context context){
    	UserParcelable u = new UserParcelable();
    	LoginCache loginCache = new LoginCache(context);
    	try {
    	    //仅当uid和nickname都不为空时才读取缓存中的用户信息
			String currentUID = loginCache.getValue("uid");
			String currentNickname = loginCache.getValue("nickname");
			
			// Without both a uid and a nickname the cache counts as empty, and null is returned.
			if(currentUID != null && !currentUID.equals("") && !TextUtils.isEmpty(currentNickname)){
			    u.uid = Integer.valueOf(currentUID);
			    u.username = loginCache.getValue("username");
			    u.nickname = loginCache.getValue("nickname");
			    // A missing or non-numeric time makes Long.valueOf throw; the catch below turns
			    // that into a null result, as it does for a non-numeric uid.
			    u.lastLoginTime = Long.valueOf(loginCache.getValue("last_login_time"));
			    u.expireIn = Long.valueOf(loginCache.getValue("expire_times"));
			    u.avatar = loginCache.getValue("avatar");
			    u.sAvatar = loginCache.getValue("s_avatar");
			    u.originalPassword = loginCache.getValue("original_password");
			    u.password = loginCache.getValue("password");
			    u.accessToken = loginCache.getValue("access_token");
			    u.refreshToken = loginCache.getValue("refresh_token");
			}else{
				return null;
			}
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
			return null;
		}
    	return u;
    }
	/**
     * 判断是否有网络连接
     */
	@Override
	public boolean isConnectingToInternet(Context context){
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            // Returns true on the first network in the CONNECTED state; a null service, a null
            // array or no connected network gives false.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
        }
        return false;
    }
	
    /***************************************************************************************
	 *											游客
	 **************************************************************************************/
	
	//判断是否已经登录
    @Override
	public boolean checkIsTouristLogined(Context ctx) {
		boolean isLogined = false;
		try {
		    // Any failure while reading the tourist cache is logged and reported as not logged in.
		    TouristLoginCache loginCache = new TouristLoginCache(ctx);//获取登录信息缓存
		    TouristUser user = loginCache.getTouristUser();
			isLogined = checkIsTouristLogined(user);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		return isLogined;
	}
	
    @Override
	public boolean checkIsTouristLogined(TouristUser user) {
    	// Needs a non-null user, a non-empty token and the isLogin flag set by loginTourist, then
    	// applies the expiry test of checkIsTouristReToken.
    	if (null != user && !TextUtils.isEmpty(user.accessToken) && !TextUtils.isEmpty(String.valueOf(user.uid)) && user.isLogin)return checkIsTouristReToken(user);
		else return false;
	}
	
    @Override
	public boolean checkIsTouristReToken(Context ctx) {
		boolean isLogined = false;
		try {
			TouristLoginCache loginCache = new TouristLoginCache(ctx);//获取登录信息缓存
			TouristUser user = loginCache.getTouristUser();
			isLogined = checkIsTouristReToken(user);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		return isLogined;
	}
	
    @Override
	public boolean checkIsTouristReToken(TouristUser user) {
    	boolean result = false;
        // Checks only uid, token presence and expiry; isLogin is ignored, so a logged-out tourist
        // with an unexpired token still passes.
        if (user != null && user.uid != 0 && user.accessToken != null && ServerConfig.getCorrectedTime() < user.expireIn) {
        	LogUtils.d("current:" + ServerConfig.getCorrectedTime() + "expire_times" + user.expireIn);
            result = true;
        }
        return result;
    }
	
    @Override
	public void loginTourist(Context context) {
		TouristLoginCache touristLoginCache = new TouristLoginCache(context);
		TouristUser user = touristLoginCache.getTouristUser();
        // Only the flag and the timestamp are set; the stored token is not renewed, so an expired
        // token still makes checkIsTouristLogined false.
        user.lastLoginTime = ServerConfig.getCorrectedTime();
        user.isLogin = true;
        touristLoginCache.saveTouristUser(user);
	}
	
	/**
     * 检查用户登陆状态
     */
    @Override
    public int checkLoginedStatus(Context context){
        // Starts as not logged in and stays so when the record is null, has no token or has a zero
        // uid.
        int result  = STATUS_NOT_LOGGED_IN;
        LoginCache loginCache = new LoginCache(context);
        UserParcelable u = loginCache.getUser();
        if(u != null && !TextUtils.isEmpty(u.accessToken) && u.uid != 0){
            // Time windows: before expireIn means logged in, between expireIn and updateTime means
            // refresh is needed, after updateTime means expired. With expireIn 100 and updateTime
            // 200, time 50 gives STATUS_LOGGED_IN, 150 gives STATUS_NEED_REFRESH and 250 gives
            // STATUS_EXPIRED; a time exactly 100 or 200 matches no branch and returns
            // STATUS_NOT_LOGGED_IN.
            if( ServerConfig.getCorrectedTime() < u.expireIn){
                result = STATUS_LOGGED_IN;
            }else if(ServerConfig.getCorrectedTime() < u.updateTime
                            && ServerConfig.getCorrectedTime() > u.expireIn){
                result = STATUS_NEED_REFRESH;
                
            }else if (ServerConfig.getCorrectedTime() > u.updateTime) {
                result = STATUS_EXPIRED;
            }
        }
        return result;
    }
    @Override
    public int checkTouristLoginedStatus(Context context){
        int result  = STATUS_NOT_LOGGED_IN;
        TouristLoginCache loginCache = new TouristLoginCache(context);
        TouristUser u = loginCache.getTouristUser();
        // Same windows as checkLoginedStatus, applied to the tourist record; the isLogin flag is
        // not consulted.
        if(u != null && !TextUtils.isEmpty(u.accessToken) && u.uid != 0){
            if( ServerConfig.getCorrectedTime() < u.expireIn){
                result = STATUS_LOGGED_IN;
            }else if(ServerConfig.getCorrectedTime() < u.updateTime
                    && ServerConfig.getCorrectedTime() > u.expireIn){
                result = STATUS_NEED_REFRESH;
                
            }else if (ServerConfig.getCorrectedTime() > u.updateTime) {
                result = STATUS_EXPIRED;
            }
        }
        return result;
    }

    @Override
    public float getRawSize(Context context, int unit, float value) {
        Resources res;
        // Without a context the system resources are used, so the result follows the system
        // display metrics rather than the app's.
        if (context == null) {
            res = Resources.getSystem();
        } else {
            res = context.getResources();
        }
        // Returns an unrounded float, unlike dip2px: 16 in TypedValue.COMPLEX_UNIT_DIP at density
        // 2.0 gives 32.0.
        return TypedValue.applyDimension(unit, value, res.getDisplayMetrics());
    }

}

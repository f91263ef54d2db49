/*
 * Saved as one serialized object, so every value put into either map must itself be Serializable.
 */
package com.obratix.android.cache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserInfoCacheMap implements Serializable {
    private static final long serialVersionUID = 1703718200488885454L;
    //用户名作为key
    public Map usernameMap = new HashMap();
    //uid作为key
    public Map uidMap = new HashMap();
}

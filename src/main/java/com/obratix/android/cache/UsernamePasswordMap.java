/*
 * Wraps one raw HashMap so that UsernameListCache can save it whole through Java serialization.
 */
package com.obratix.android.cache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UsernamePasswordMap implements Serializable {

    private static final long serialVersionUID = 654106824830764032L;

    public Map usernamePasswordMap = new HashMap();

}

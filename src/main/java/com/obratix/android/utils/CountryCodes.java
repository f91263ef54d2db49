/*
 * Keeps a shared, mutable list of ResultInfo entries, seeded with a single entry when the class
 * loads, plus a selected index that starts at zero.
 */
package com.obratix.android.utils;

import com.obratix.android.cache.ResultInfo;

import java.util.ArrayList;
import java.util.List;

public class CountryCodes {
    public static List countries = new ArrayList();
    public static int currentIndex = 0;

    static {
        CountryCodes.countries.add(new ResultInfo(1, "中国大陆", 86));

    }
}

/*
 * Holds the Resources and package name that the resource lookup classes read in their static
 * initializers, so initialize must run before any of them loads.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceContext {
  static Resources resources;
  static String packageName;

  public static void initialize(Context context) {
    resources = context.getResources();
    packageName = context.getPackageName();
  }
}

/*
 * Resolves animation resource ids by name at run time from the Resources and package name held in
 * ResourceContext. Every field is set once, the first time the class is used, so
 * ResourceContext.initialize must already have run; a name that isn't found gives 0.
 */
package com.obratix.android.utils;

public final class AnimResources {
  /**
   * This must stay above the fields because static initializers run in textual order, so a field
   * declared earlier would see null here.
   */
  private static String typeName = "anim";

  public static int obratix_animate_progress = ResourceContext.resources.getIdentifier("obratix_animate_progress",
      typeName, ResourceContext.packageName);

  public static int obratix_from_left = ResourceContext.resources.getIdentifier("obratix_from_left", typeName, ResourceContext.packageName);

  public static int obratix_from_right = ResourceContext.resources.getIdentifier("obratix_from_right", typeName, ResourceContext.packageName);

  public static int obratix_loading = ResourceContext.resources.getIdentifier("obratix_loading", typeName, ResourceContext.packageName);

  public static int obratix_to_left = ResourceContext.resources.getIdentifier("obratix_to_left", typeName, ResourceContext.packageName);

  public static int obratix_to_right = ResourceContext.resources.getIdentifier("obratix_to_right", typeName, ResourceContext.packageName);
  
  public static int obratix_from_top = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);
  
  public static int obratix_to_top = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

}

/*
 * Looks up attribute resource ids by name in the package recorded by ResourceContext, once, when
 * the class is first loaded; a name that isn't found gives 0.
 */
package com.obratix.android.utils;

public final class AttrResources {
  /**
   * Declared first so it is already set when the field initializers below read it.
   */
  private static String typeName = "attr";

  public static int background = ResourceContext.resources.getIdentifier("background", typeName, ResourceContext.packageName);

  public static int frame = ResourceContext.resources.getIdentifier("frame", typeName, ResourceContext.packageName);

  public static int mask = ResourceContext.resources.getIdentifier("mask", typeName, ResourceContext.packageName);

  public static int thumb_normal = ResourceContext.resources.getIdentifier("thumb_normal", typeName, ResourceContext.packageName);

  /**
   * The lookup string, not the field name, decides which attribute is found, so this field gets
   * the resource named thumb_highlight.
   */
  public static int thumb_heightlight = ResourceContext.resources.getIdentifier("thumb_highlight", typeName, ResourceContext.packageName);

  public static int img_show = ResourceContext.resources.getIdentifier("img_show", typeName, ResourceContext.packageName);

  public static int img_hide = ResourceContext.resources.getIdentifier("img_hide", typeName, ResourceContext.packageName);

  public static int borderRadius = ResourceContext.resources.getIdentifier("borderRadius", typeName, ResourceContext.packageName);

  public static int type = ResourceContext.resources.getIdentifier("type", typeName, ResourceContext.packageName);

}

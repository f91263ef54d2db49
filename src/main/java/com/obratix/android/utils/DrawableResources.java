/*
 * Resolves drawable resource ids by name at run time through ResourceContext, instead of
 * compile-time R constants. All lookups run together in the static initializer the first time any
 * field is read. ResourceContext.initialize must have run before that point, or class
 * initialization fails.
 */
package com.obratix.android.utils;

/**
 * Holds only public static int fields. These are not final, so any code can reassign them, and the
 * change is seen by every reader in the process.
 */
public final class DrawableResources {
  /**
   * Declared above the fields because static initializers run in textual order. A field placed
   * above this one would pass a null type to getIdentifier.
   */
  private static String typeName = "drawable";
  /**
   * getIdentifier returns 0 when the package has no drawable of that name. Callers must check for
   * 0 before loading the drawable, because Resources.getDrawable throws
   * Resources.NotFoundException for it.
   */
  public static int alipay_dialog_bg_click =
      ResourceContext.resources.getIdentifier("alipay_dialog_bg_click", typeName, ResourceContext.packageName);
  public static int alipay_dialog_bg_normal =
      ResourceContext.resources.getIdentifier("alipay_dialog_bg_normal", typeName, ResourceContext.packageName);
  public static int alipay_dialog_button_colorlist =
      ResourceContext.resources.getIdentifier("alipay_dialog_button_colorlist", typeName, ResourceContext.packageName);
  public static int alipay_dialog_button_submit =
      ResourceContext.resources.getIdentifier("alipay_dialog_button_submit", typeName, ResourceContext.packageName);
  public static int alipay_dialog_cut_line =
      ResourceContext.resources.getIdentifier("alipay_dialog_cut_line", typeName, ResourceContext.packageName);
  public static int alipay_dialog_split_h =
      ResourceContext.resources.getIdentifier("alipay_dialog_split_h", typeName, ResourceContext.packageName);
  public static int alipay_dialog_split_v =
      ResourceContext.resources.getIdentifier("alipay_dialog_split_v", typeName, ResourceContext.packageName);
  public static int alipay_popup_bg =
      ResourceContext.resources.getIdentifier("alipay_popup_bg", typeName, ResourceContext.packageName);
  public static int alipay_refresh =
      ResourceContext.resources.getIdentifier("alipay_refresh", typeName, ResourceContext.packageName);
  public static int alipay_refresh_button =
      ResourceContext.resources.getIdentifier("alipay_refresh_button", typeName, ResourceContext.packageName);
  public static int alipay_refresh_push =
      ResourceContext.resources.getIdentifier("alipay_refresh_push", typeName, ResourceContext.packageName);
  public static int alipay_title =
      ResourceContext.resources.getIdentifier("alipay_title", typeName, ResourceContext.packageName);
  public static int alipay_title_background =
      ResourceContext.resources.getIdentifier("alipay_title_background", typeName, ResourceContext.packageName);
  /**
   * Only the string argument decides which resource is found. Renaming the Java field has no
   * effect on the lookup, while editing the string changes which drawable resolves.
   */
  public static int obratix_agreement_topbar =
      ResourceContext.resources.getIdentifier("obratix_agreement_topbar", typeName, ResourceContext.packageName);

  public static int obratix_back_topbar_btn = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_back_topbar_btn_nor =
      ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_back_topbar_btn_press =
      ResourceContext.resources.getIdentifier("obratix_back_topbar_btn_press", typeName, ResourceContext.packageName);

  public static int obratix_bottom = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_btn_login = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_btn_login_nor = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_btn_login_press = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_btn_pressed = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_btn_reg = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_btn_reg_nor = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_btn_reg_press = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_btn_unpressed = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_checkbox = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_checkbox_click = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_drawable_embtn = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  /**
   * The search uses the package name recorded from the Context given to
   * ResourceContext.initialize. The drawable must therefore be packaged in that application under
   * this exact name.
   */
  public static int obratix_drawable_inputbg =
      ResourceContext.resources.getIdentifier("obratix_drawable_inputbg", typeName, ResourceContext.packageName);

  public static int obratix_fc = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_float_menu_horizontal_divider =
      ResourceContext.resources.getIdentifier("obratix_float_menu_horizontal_divider", typeName, ResourceContext.packageName);

  public static int obratix_float_menu_vertical_divider =
      ResourceContext.resources.getIdentifier("obratix_float_menu_vertical_divider", typeName, ResourceContext.packageName);

  public static int obratix_frame = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_icon_back = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_icon_back_nor = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_icon_back_press = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_icon_close = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_icon_close_nor = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_icon_close_press =
      ResourceContext.resources.getIdentifier("obratix_icon_close_press", typeName, ResourceContext.packageName);

  public static int obratix_icon_email = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_icon_error = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_icon_info = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_icon_password = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_icon_user = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_input = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_input_click = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_input_focus = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_inputbg_normal = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  /**
   * Each lookup searches by name at run time, which costs more than reading an R constant. Doing
   * them all once at class load keeps later field reads cheap.
   */
  public static int obratix_inputbg_normal_high =
      ResourceContext.resources.getIdentifier("obratix_inputbg_normal_high", typeName, ResourceContext.packageName);

  public static int obratix_loading = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_mask = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_pic_del = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_pic_tipsbg_thin = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_pic_warn = ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  /**
   * Resolved the same way as the other fields. It gives 0 if the drawable is absent, so the result
   * should be checked before use.
   */
  public static int bili_small_logo = ResourceContext.resources.getIdentifier("bili_small_logo", typeName, ResourceContext.packageName);

  public static int sharejoy_logo = ResourceContext.resources.getIdentifier("sharejoy_logo", typeName, ResourceContext.packageName);

  public static int obratix_toast_back =
      ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  /**
   * These three shape lookups, like the rest, use the "drawable" type. A resource stored under
   * another type, such as a color, would give 0 here.
   */
  public static int corners_shape_activity =
      ResourceContext.resources.getIdentifier("corners_shape_activity", typeName, ResourceContext.packageName);

  public static int corners_shape_dialog =
      ResourceContext.resources.getIdentifier("corners_shape_dialog", typeName, ResourceContext.packageName);

  public static int corners_shape_image =
      ResourceContext.resources.getIdentifier("corners_shape_image", typeName, ResourceContext.packageName);

  /**
   * Looked up only as a drawable. If the launcher icon is packaged as a mipmap, this lookup
   * returns 0.
   */
  public static int ic_launcher = ResourceContext.resources.getIdentifier("ic_launcher", typeName, ResourceContext.packageName);

  /**
   * A separate lookup by its own name string, independent of any other field in this class.
   */
  public static int toast_back = ResourceContext.resources.getIdentifier("toast_back", typeName, ResourceContext.packageName);

  public static int obratix_img_change= ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);

  public static int obratix_delete= ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);
  
  /**
   * Values are fixed when the class first loads. Calling ResourceContext.initialize again later
   * with another Context doesn't update any field here.
   */
  public static int obratix_default_head= ResourceContext.resources.getIdentifier("", typeName, ResourceContext.packageName);
  
  
}

/*
 * Resolves style resource ids by name at run time and keeps each one in a public static int whose
 * field name matches the looked-up name. Each field is filled by one getIdentifier call that uses
 * the resources object and package name from ResourceContext. Java runs these calls once, top to
 * bottom, when the class is first initialized. ResourceContext therefore has to be populated
 * before any field here is read, and later changes to it are not picked up.
 */
package com.obratix.android.utils;

public final class StyleRes {
    /**
     * This is declared before the id fields on purpose: static initializers run in declaration
     * order. A lookup placed above this line would pass null as the resource type.
     */
    private static String resourceType = "style";
    /**
     * For example, this field holds the id returned for the name AppBaseTheme, with type style, in
     * ResourceContext.packageName. The string is matched exactly, so case and underscores must
     * agree with the style's resource name.
     */
    public static int AppBaseTheme = ResourceContext.resources.getIdentifier("AppBaseTheme", resourceType, ResourceContext.packageName);
    public static int AppTheme = ResourceContext.resources.getIdentifier("AppTheme", resourceType, ResourceContext.packageName);
    public static int Bili_EditText_Normal = ResourceContext.resources.getIdentifier("Bili_EditText_Normal", resourceType, ResourceContext.packageName);
    public static int Bili_MyCheckBox = ResourceContext.resources.getIdentifier("Bili_MyCheckBox", resourceType, ResourceContext.packageName);
    public static int Bili_animStyle = ResourceContext.resources.getIdentifier("Bili_animStyle", resourceType, ResourceContext.packageName);
    public static int Bili_no_ovelay = ResourceContext.resources.getIdentifier("Bili_no_ovelay", resourceType, ResourceContext.packageName);
    /**
     * The fields are public and not final, so a caller can reassign one, and every later reader
     * then sees the new id.
     */
    public static int alipay_AlertDialog = ResourceContext.resources.getIdentifier("alipay_AlertDialog", resourceType, ResourceContext.packageName);
    public static int obratix_AutoCompleteTextViewLight = ResourceContext.resources.getIdentifier("obratix_AutoCompleteTextViewLight", resourceType, ResourceContext.packageName);
    public static int obratix_Widget_DropDownItemLight = ResourceContext.resources.getIdentifier("obratix_Widget_DropDownItemLight", resourceType, ResourceContext.packageName);
    public static int obratix_btn = ResourceContext.resources.getIdentifier("obratix_btn", resourceType, ResourceContext.packageName);
    public static int obratix_customDialog = ResourceContext.resources.getIdentifier("obratix_customDialog", resourceType, ResourceContext.packageName);
    public static int obratix_dialog_login = ResourceContext.resources.getIdentifier("obratix_dialog_login", resourceType, ResourceContext.packageName);
    public static int obratix_dialog_payment = ResourceContext.resources.getIdentifier("obratix_dialog_payment", resourceType, ResourceContext.packageName);
    public static int obratix_edit = ResourceContext.resources.getIdentifier("obratix_edit", resourceType, ResourceContext.packageName);
    public static int obratix_fill = ResourceContext.resources.getIdentifier("obratix_fill", resourceType, ResourceContext.packageName);
    public static int obratix_fill_wrap_land = ResourceContext.resources.getIdentifier("obratix_fill_wrap_land", resourceType, ResourceContext.packageName);
    public static int obratix_floatingWindowStyle = ResourceContext.resources.getIdentifier("obratix_floatingWindowStyle", resourceType, ResourceContext.packageName);
    public static int obratix_icondel = ResourceContext.resources.getIdentifier("obratix_icondel", resourceType, ResourceContext.packageName);
    public static int obratix_iconwarn = ResourceContext.resources.getIdentifier("obratix_iconwarn", resourceType, ResourceContext.packageName);
    public static int obratix_inputbg = ResourceContext.resources.getIdentifier("obratix_inputbg", resourceType, ResourceContext.packageName);
    public static int obratix_linear = ResourceContext.resources.getIdentifier("obratix_linear", resourceType, ResourceContext.packageName);
    public static int obratix_loading = ResourceContext.resources.getIdentifier("obratix_loading", resourceType, ResourceContext.packageName);
    public static int obratix_switchbtn = ResourceContext.resources.getIdentifier("obratix_switchbtn", resourceType, ResourceContext.packageName);
    public static int obratix_text = ResourceContext.resources.getIdentifier("obratix_text", resourceType, ResourceContext.packageName);
    public static int obratix_text_middle = ResourceContext.resources.getIdentifier("obratix_text_middle", resourceType, ResourceContext.packageName);
    public static int obratix_text_title = ResourceContext.resources.getIdentifier("obratix_text_title", resourceType, ResourceContext.packageName);
    public static int obratix_toast = ResourceContext.resources.getIdentifier("obratix_toast", resourceType, ResourceContext.packageName);
    /**
     * The switch_img names and the entries below are separate lookups. Sharing a prefix does not
     * make them share an id or resolve together.
     */
    public static int obratix_switch_img_show = ResourceContext.resources.getIdentifier("obratix_switch_img_show", resourceType, ResourceContext.packageName);
    public static int obratix_switch_img_hide = ResourceContext.resources.getIdentifier("obratix_switch_img_hide", resourceType, ResourceContext.packageName);
    public static int obratix_switch_img_launch = ResourceContext.resources.getIdentifier("obratix_switch_img_launch", resourceType, ResourceContext.packageName);
    public static int obratix_textView_welcome_change = ResourceContext.resources.getIdentifier("obratix_textView_welcome_change", resourceType, ResourceContext.packageName);
    /**
     * A new style needs a field in this same form. Keep the field name and the string identical so
     * the field still names what it looks up.
     */
    public static int obratix_item_user_textView = ResourceContext.resources.getIdentifier("obratix_item_user_textView", resourceType, ResourceContext.packageName);
}

/*
 * Resolves layout resource ids by name at run time and keeps each one in a public static int named
 * exactly like the looked-up resource. Every value comes from one getIdentifier call that uses the
 * resources object and package name held in ResourceContext. Java runs these calls once, during
 * class initialization, so ResourceContext must be populated before any field here is first read,
 * and later changes to it are not picked up.
 */
package com.obratix.android.utils;

public final class LayoutIds {
    /**
     * Static fields initialize in textual order, so this must stay above the id fields. If it were
     * moved below them, it would still be null when their lookups run.
     */
    private static String resourceType = "layout";
    /**
     * Each field repeats its own name as the lookup string. Renaming the field alone keeps the
     * same layout, while editing only the string changes which layout the field resolves. The
     * fields are not final, so any code can overwrite an id after initialization.
     */
    public static int alipay_alipay = ResourceContext.resources.getIdentifier("alipay_alipay", resourceType, ResourceContext.packageName);
    public static int alipay_alipay_title = ResourceContext.resources.getIdentifier("alipay_alipay_title", resourceType, ResourceContext.packageName);
    public static int alipay_dialog_alert = ResourceContext.resources.getIdentifier("alipay_dialog_alert", resourceType, ResourceContext.packageName);
    public static int obratix_activity_agreement = ResourceContext.resources.getIdentifier("obratix_activity_agreement", resourceType, ResourceContext.packageName);
    public static int obratix_activity_loading = ResourceContext.resources.getIdentifier("obratix_activity_loading", resourceType, ResourceContext.packageName);
    public static int obratix_activity_payment = ResourceContext.resources.getIdentifier("obratix_activity_payment", resourceType, ResourceContext.packageName);
    public static int obratix_layout_toast_custom = ResourceContext.resources.getIdentifier("obratix_layout_toast_custom", resourceType, ResourceContext.packageName);
    public static int obratix_login = ResourceContext.resources.getIdentifier("obratix_login", resourceType, ResourceContext.packageName);
    public static int obratix_login_main = ResourceContext.resources.getIdentifier("obratix_login_main", resourceType, ResourceContext.packageName);
    public static int obratix_register = ResourceContext.resources.getIdentifier("obratix_register", resourceType, ResourceContext.packageName);
    public static int obratix_title = ResourceContext.resources.getIdentifier("obratix_title", resourceType, ResourceContext.packageName);
    public static int obratix_captcha = ResourceContext.resources.getIdentifier("obratix_captcha", resourceType, ResourceContext.packageName);
    public static int obratix_activity_tourist = ResourceContext.resources.getIdentifier("obratix_activity_tourist", resourceType, ResourceContext.packageName);
    public static int obratix_activity_welcome = ResourceContext.resources.getIdentifier("obratix_activity_welcome", resourceType, ResourceContext.packageName);
    public static int obratix_item_userauto = ResourceContext.resources.getIdentifier("obratix_item_userauto", resourceType, ResourceContext.packageName);
    public static int obratix_username_list = ResourceContext.resources.getIdentifier("obratix_username_list", resourceType, ResourceContext.packageName);
    public static int obratix_activity_notice = ResourceContext.resources.getIdentifier("obratix_activity_notice", resourceType, ResourceContext.packageName);
    public static int obratix_uname_register = ResourceContext.resources.getIdentifier("obratix_uname_register", resourceType, ResourceContext.packageName);
    public static int obratix_activity_point = ResourceContext.resources.getIdentifier("obratix_activity_point", resourceType, ResourceContext.packageName);
    public static int obratix_reset_pwd = ResourceContext.resources.getIdentifier("obratix_reset_pwd", resourceType, ResourceContext.packageName);
    public static int obratix_tourist_wel = ResourceContext.resources.getIdentifier("obratix_tourist_wel", resourceType, ResourceContext.packageName);
    public static int obratix_tourist_bind = ResourceContext.resources.getIdentifier("obratix_tourist_bind", resourceType, ResourceContext.packageName);
    public static int obratix_activity_exit = ResourceContext.resources.getIdentifier("obratix_activity_exit", resourceType, ResourceContext.packageName);
    public static int obratix_activity_register = ResourceContext.resources.getIdentifier("obratix_activity_register", resourceType, ResourceContext.packageName);
    public static int obratix_register_get_captcha = ResourceContext.resources.getIdentifier("obratix_register_get_captcha", resourceType, ResourceContext.packageName);
    public static int obratix_register_submit = ResourceContext.resources.getIdentifier("obratix_register_submit", resourceType, ResourceContext.packageName);
    public static int obratix_custom_pwd = ResourceContext.resources.getIdentifier("obratix_custom_pwd", resourceType, ResourceContext.packageName);
    /**
     * A new layout needs another field in this same form. Its value is fixed the first time any
     * field of this class is touched, not when that particular field is read.
     */
    public static int obratix_custom_checkboxagree = ResourceContext.resources.getIdentifier("obratix_custom_checkboxagree", resourceType, ResourceContext.packageName);
}

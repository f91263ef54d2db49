package com.obratix.android;

/**
 * Layout resource ids.
 */
public final class LayoutIds{
	/**
	 * ../layout/alipay_alipay.xml 
	 */
	public static int alipay_alipay = 2130903040;
	/**
	 * ../layout/alipay_alipay_title.xml 
	 */
	public static int alipay_alipay_title = 2130903041;
	/**
	 * ../layout/alipay_dialog_alert.xml 
	 */
	public static int alipay_dialog_alert = 2130903042;
	/**
	 * ../layout/obratix_activate.xml 
	 */
	public static int obratix_activate = 2130903043;
	/**
	 * ../layout/obratix_activity_agreement.xml 
	 */
	public static int obratix_activity_agreement = 2130903044;
	/**
	 * ../layout/obratix_activity_exit.xml 
	 */
	public static int obratix_activity_exit = 2130903045;
	/**
	 * ../layout/obratix_activity_loading.xml 
	 */
	public static int obratix_activity_loading = 2130903046;
	/**
	 * ../layout/obratix_activity_notice.xml 
	 */
	public static int obratix_activity_notice = 2130903047;
	/**
	 * ../layout/obratix_activity_payment.xml 
	 */
	public static int obratix_activity_payment = 2130903048;
	/**
	 * ../layout/obratix_activity_point.xml 
	 */
	public static int obratix_activity_point = 2130903049;
	/**
	 * ../layout/obratix_activity_register.xml 
	 */
	public static int obratix_activity_register = 2130903050;
	/**
	 * ../layout/obratix_activity_tourist.xml 
	 */
	public static int obratix_activity_tourist = 2130903051;
	/**
	 * ../layout/obratix_activity_welcome.xml 
	 */
	public static int obratix_activity_welcome = 2130903052;
	/**
	 * ../layout/obratix_area.xml 
	 */
	public static int obratix_area = 2130903053;
	/**
	 * ../layout/obratix_captcha.xml 
	 */
	public static int obratix_captcha = 2130903054;
	/**
	 * ../layout/obratix_coupon.xml 
	 */
	public static int obratix_coupon = 2130903055;
	/**
	 * ../layout/obratix_custom_checkboxagree.xml 
	 */
	public static int obratix_custom_checkboxagree = 2130903056;
	/**
	 * ../layout/obratix_custom_pwd.xml 
	 */
	public static int obratix_custom_pwd = 2130903057;
	/**
	 * ../layout/obratix_item_userauto.xml 
	 */
	public static int obratix_item_userauto = 2130903058;
	/**
	 * ../layout/obratix_layout_toast_custom.xml 
	 */
	public static int obratix_layout_toast_custom = 2130903059;
	/**
	 * ../layout/obratix_login.xml 
	 */
	public static int obratix_login = 2130903060;
	/**
	 * ../layout/obratix_login_main.xml 
	 */
	public static int obratix_login_main = 2130903061;
	/**
	 * ../layout/obratix_one_click_login.xml 
	 */
	public static int obratix_one_click_login = 2130903062;
	/**
	 * ../layout/obratix_register.xml 
	 */
	public static int obratix_register = 2130903063;
	/**
	 * ../layout/obratix_register_get_captcha.xml 
	 */
	public static int obratix_register_get_captcha = 2130903064;
	/**
	 * ../layout/obratix_register_submit.xml 
	 */
	public static int obratix_register_submit = 2130903065;
	/**
	 * ../layout/obratix_reset_pwd.xml 
	 */
	public static int obratix_reset_pwd = 2130903066;
	/**
	 * ../layout/obratix_title.xml 
	 */
	public static int obratix_title = 2130903067;
	/**
	 * ../layout/obratix_tourist_bind.xml 
	 */
	public static int obratix_tourist_bind = 2130903068;
	/**
	 * ../layout/obratix_tourist_pay.xml 
	 */
	public static int obratix_tourist_pay = 2130903069;
	/**
	 * ../layout/obratix_tourist_wel.xml 
	 */
	public static int obratix_tourist_wel = 2130903070;
	/**
	 * ../layout/obratix_uname_register.xml 
	 */
	public static int obratix_uname_register = 2130903071;
	/**
	 * ../layout/obratix_username_list.xml 
	 */
	public static int obratix_username_list = 2130903072;
	
}

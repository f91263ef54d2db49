/*
 * Holds integer ids for views, one public static int per name, with values from 2131230720
 * (circle) to 2131230883 (action_settings). Fields are grouped by screen or widget, not by value,
 * so the value order often differs from the declaration order. The fields are not final, so they
 * are not constant expressions: they cannot be switch case labels, and any code can reassign one,
 * which every later reader then sees. A view's id is matched against these by int comparison, so
 * two fields sharing a value could not be told apart.
 */
package com.obratix.android;

/**
 * View ids.
 */
public final class ViewIds{

	/**
	 * Declared first but holds the highest value in the class, 2131230883.
	 */
	public static int action_settings = 2131230883;
	
	/**
	 * 2131230724 falls between alipay_webView (2131230723) and alipay_btn_refresh (2131230725),
	 * though it is declared before both.
	 */
	public static int AlipayTitle = 2131230724;
	
	public static int alipay_mainView = 2131230722;
	public static int alipay_webView = 2131230723;
	public static int alipay_btn_refresh = 2131230725;
	
	/**
	 * The eight dialog ids run one apart, from 2131230726 to 2131230733, in declaration order.
	 */
	public static int alipay_dialog_title = 2131230726;
	public static int alipay_dialog_divider = 2131230727;
	public static int alipay_dialog_message = 2131230728;
	public static int alipay_dialog_content_view = 2131230729;
	public static int alipay_dialog_button_group = 2131230730;
	public static int alipay_left_button = 2131230731;
	public static int alipay_dialog_split_v = 2131230732;
	public static int alipay_right_button = 2131230733;
	
	/**
	 * circle (2131230720) and round (2131230721) hold the two lowest values here.
	 */
	public static int circle = 2131230720;
	public static int round = 2131230721;
	/**
	 * The activate ids span 2131230734 to 2131230740 but are declared out of order, for example
	 * del 2131230739 before edit 2131230737.
	 */
	public static int obratix_activate_ScrollView = 2131230734;
	public static int obratix_activate_del = 2131230739;
	public static int obratix_button_activate = 2131230740;
	public static int obratix_edit_activate = 2131230737;
	public static int obratix_id_activateLayout = 2131230736;
	public static int obratix_id_activateInputLayout = 2131230735;
	public static int icon_activate = 2131230738;
	public static int obratix_id_buttonBack = 2131230742;
	public static int obratix_webpage_content_titler_root = 2131230741;
	public static int obratix_agreement_titler_title = 2131230743;
	/**
	 * The loading group is declared as 2131230744, 2131230746, 2131230745, so the text id is one
	 * above the progress bar id.
	 */
	public static int obratix_linearLayoutLoad = 2131230744;
	public static int obratix_tvloading = 2131230746;
	public static int obratix_ProgressBar02 = 2131230745;
	
	public static int obratix_agreement_webView = 2131230747;
	
	public static int obratix_titleLayout = 2131230748;
	public static int obratix_id_gameout_img = 2131230749;
	public static int obratix_id_gameout_out = 2131230750;
	public static int obratix_id_gameout_forum = 2131230751;
	
	/**
	 * obratix_ProgressBar01 stands alone, and its value 2131230757 falls between
	 * obratix_layoutLoading and obratix_layoutWeb below. It is not next to
	 * obratix_ProgressBar02 (2131230745).
	 */
	public static int obratix_ProgressBar01 = 2131230757;
	
	/**
	 * Declared as 2131230752, 2131230753, 2131230755, 2131230754, so the button id is one above
	 * the image id.
	 */
	public static int obratix_id_noticeLayout = 2131230752;
	public static int obratix_id_notice_content = 2131230753;
	public static int obratix_id_notice_btn = 2131230755;
	public static int obratix_id_notice_img = 2131230754;
	
	public static int obratix_layoutLoading = 2131230756;
	public static int obratix_layoutWeb = 2131230758;
	public static int obratix_webView = 2131230759;
	
	/**
	 * The point button is 2131230764, one past the four error ids (2131230760 to 2131230763)
	 * declared after it.
	 */
	public static int obratix_id_point_determine = 2131230764;
	public static int obratix_errorLinearLayout = 2131230760;
	public static int obratix_id_ErrorIcon = 2131230761;
	public static int obratix_id_ErrorMessage = 2131230762;
	public static int obratix_id_ErrorRetry = 2131230763;
	
	/**
	 * 2131230766 and 2131230767, between these two values, belong to obratix_areaLayout and
	 * obratix_captchaLayout, declared further down.
	 */
	public static int obratix_activity_registerLayout = 2131230765;
	public static int obratix_registerLayout = 2131230768;
	
	/**
	 * The five tourist layout ids run one apart, 2131230769 to 2131230773, in declaration order.
	 */
	public static int obratix_touristMainLayout = 2131230769;
	public static int obratix_touristWelLayout = 2131230770;
	public static int obratix_touristBindLayout = 2131230771;
	public static int obratix_touristCaptchaLayout = 2131230772;
	public static int obratix_touristPayLayout = 2131230773;
	
	public static int obratix_id_welcome_container = 2131230774;
	public static int obratix_id_welcome_avatar = 2131230775;
	public static int obratix_id_welcome_change = 2131230777;
	/**
	 * The order differs from the values within a group too. obratix_id_welcome_name is
	 * 2131230776, one below obratix_id_welcome_change declared above it.
	 */
	public static int obratix_id_welcome_name = 2131230776;
	
	public static int obratix_areaLayout = 2131230766;
	public static int obratix_id_reg_area_rl = 2131230778;
	public static int obratix_id_reg_area_name = 2131230779;
	
	public static int obratix_captchaLayout = 2131230767;
	/**
	 * The edit field is 2131230781, one above the image id 2131230780 declared after it.
	 */
	public static int obratix_captcha_edit = 2131230781;
	public static int obratix_captcha_img = 2131230780;
	public static int obratix_captcha_login = 2131230782;
	
	/**
	 * The nine coupon ids run one apart, 2131230783 to 2131230791, in declaration order.
	 */
	public static int obratix_id_couponLayout = 2131230783;
	public static int obratix_id_couponReLayout = 2131230784;
	public static int obratix_textview_coupon_title = 2131230785;
	public static int obratix_textview_coupon_title2 = 2131230786;
	public static int obratix_textview_coupon_item = 2131230787;
	public static int obratix_textview_coupon_title3 = 2131230788;
	public static int obratix_textview_coupon_time = 2131230789;
	public static int obratix_textview_coupon_title4 = 2131230790;
	public static int obratix_button_coupon = 2131230791;
	
	public static int obratix_id_checkboxAgree_custom = 2131230792;
	public static int obratix_id_buttonAgreement_custom = 2131230793;
	/**
	 * These three layout ids, 2131230863, 2131230841 and 2131230879, fall within the value runs of
	 * the tourist bind, register submit and name register groups, not next to the custom checkbox
	 * ids above.
	 */
	public static int obratix_id_checkboxAgreeLayout_tourist_bind = 2131230863;
	public static int obratix_id_checkboxAgreeLayout_register_submit = 2131230841;
	public static int obratix_id_checkboxAgreeLayout_register_uname = 2131230879;
	
	/**
	 * The password fields are spread out: login 2131230795, register 2131230839, bind 2131230861,
	 * with the shared switch image at 2131230806.
	 */
	public static int obratix_id_passwordLayout = 2131230794;
	public static int obratix_edit_password_login = 2131230795;
	public static int obratix_edit_password_reg = 2131230839;
	public static int obratix_edit_password_bind = 2131230861;
	public static int obratix_switchImg = 2131230806;
	
	public static int obratix_id_item_userauto_user = 2131230798;
	public static int obratix_id_item_useraotu_del = 2131230799;
	
	public static int obratix_id_toastImg = 2131230800;
	public static int obratix_id_toastText = 2131230801;
	
	/**
	 * obratix_unameRegisterLayout (2131230816) is declared after obratix_resetPwdLayout
	 * (2131230817), and 2131230815 goes to obratix_couponLayout declared further down.
	 */
	public static int obratix_login_main = 2131230811;
	public static int obratix_oneClickLoginLayout = 2131230812;
	public static int obratix_loginLayout = 2131230813;
	public static int obratix_activateLayout = 2131230814;
	public static int obratix_resetPwdLayout = 2131230817;
	public static int obratix_unameRegisterLayout = 2131230816;
	
	public static int obratix_textview_oneClickLogin_Info = 2131230820;
	public static int obratix_button_oneClickLogin = 2131230821;
	public static int obratix_one_click_login_ScrollView = 2131230818;
	/**
	 * Login input ids start at 2131230804 here, while 2131230796 and 2131230797 go to the
	 * more-user and password delete ids declared next.
	 */
	public static int obratix_edit_username_login = 2131230804;
	public static int obratix_login_usernameDel = 2131230805;
	public static int obratix_id_more_user = 2131230796;
	public static int obratix_login_pwdDel = 2131230797;
	public static int obratix_buttonLogin = 2131230807;
	public static int obratix_buttonReg = 2131230808;
	public static int obratix_textview_login_toursitLogin = 2131230809;
	public static int obratix_textview_login_forgetPwd = 2131230810;
	
	public static int obratix_couponLayout = 2131230815;
	public static int obratix_id_oneClickloginLayout = 2131230819;
	public static int obratix_register_ScrollView = 2131230823;
	public static int obratix_textview_oneClickLogin_switchUser = 2131230822;
	public static int obratix_id_regInputLayout = 2131230824;
	
	/**
	 * The outer input layout is 2131230802, one below the username layout 2131230803 declared
	 * above it.
	 */
	public static int obratix_id_usernameLayout = 2131230803;
	public static int obratix_id_loginInputLayout = 2131230802;
	
	/**
	 * The register screen ids fill 2131230825 to 2131230840, but the second half is declared out
	 * of order, for example the captcha edit 2131230835 after its delete id 2131230837.
	 */
	public static int obratix_register_get_captchaLayout = 2131230825;
	public static int obratix_register_submitLayout = 2131230826;
	public static int obratix_register_usernameLayout = 2131230828;
	public static int obratix_edit_username_reg = 2131230829;
	public static int obratix_register_usernameDel = 2131230830;
	public static int obratix_id_reg_firstLayout = 2131230827;
	public static int obratix_id_reg_btn_next = 2131230831;
	public static int obratix_id_other_reg = 2131230832;
	public static int obratix_id_reg_secondLayout = 2131230833;
	public static int obratix_edit_nicename_reg = 2131230838;
	public static int obratix_register_captchaDel = 2131230837;
	public static int obratix_edit_captcha = 2131230835;
	public static int obratix_register_switchImg = 2131230840;
	public static int obratix_id_txt_tel_reg = 2131230834;
	public static int obratix_id_register_obtain = 2131230836;
	
	public static int obratix_Submit_reg = 2131230842;
	public static int obratix_Submit_reg_uname = 2131230880;
	
	/**
	 * Declared before the reset-password ids but numbered 2131230851, right after them (2131230843
	 * to 2131230850).
	 */
	public static int obratix_loginTitlebar = 2131230851;
	public static int obratix_edit_username_reset_pwd = 2131230843;
	public static int obratix_reset_pwd_usernameDel = 2131230844;
	public static int obratix_edit_captcha_reset_pwd = 2131230845;
	public static int obratix_id_reset_pwd_obtain = 2131230846;
	public static int obratix_reset_pwd_captchaDel = 2131230847;
	public static int obratix_edit_password_reset_pwd = 2131230848;
	public static int obratix_reset_pwd_switchImg = 2131230849;
	public static int obratix_determine_reset_pwd = 2131230850;
	
	/**
	 * The logo id 2131230854 is declared after the content id 2131230855.
	 */
	public static int obratix_title_back = 2131230852;
	public static int obratix_title_close = 2131230853;
	public static int obratix_title_content = 2131230855;
	public static int obratix_title_logo = 2131230854;
	
	public static int obratix_edit_username_bind = 2131230856;
	public static int obratix_bind_usernameDel = 2131230857;
	public static int obratix_id_bind_obtain = 2131230859;
	/**
	 * 2131230866 belongs to the tourist pay group by value, although it is declared among the bind
	 * ids (2131230856 to 2131230864).
	 */
	public static int obratix_id_tourist_pay_up = 2131230866;
	public static int obratix_edit_captcha_bind = 2131230858;
	public static int obratix_bind_captchaDel = 2131230860;
	public static int obratix_bind_switchImg = 2131230862;
	public static int obratix_Submit_bind = 2131230864;
	
	public static int obratix_tourist_pay_name = 2131230865;
	
	/**
	 * obratix_tourist_name, declared second, holds the lower value, 2131230867.
	 */
	public static int obratix_id_tourist_wel_up = 2131230868;
	public static int obratix_tourist_name = 2131230867;
	public static int obratix_id_tourist_switch = 2131230869;
	public static int obratix_id_tourist_enter = 2131230870;
	
	/**
	 * The eight name register ids run one apart, 2131230871 to 2131230878, in declaration order.
	 */
	public static int obratix_register_ScrollView_uname = 2131230871;
	public static int obratix_id_regInputLayout_uname = 2131230872;
	public static int obratix_register_usernameLayout_uname = 2131230873;
	public static int obratix_edit_username_reg_uname = 2131230874;
	public static int obratix_register_usernameDel_uname = 2131230875;
	public static int obratix_register_passwordLayout_uname = 2131230876;
	public static int obratix_edit_password_reg_uname = 2131230877;
	public static int obratix_register_switchImg_uname = 2131230878;
	
	/**
	 * 2131230881 and 2131230882 sit just below action_settings, 2131230883.
	 */
	public static int obratix_id_username_ll = 2131230881;
	public static int obratix_id_username_list = 2131230882;
	
	
}

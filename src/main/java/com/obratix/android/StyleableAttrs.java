/*
 * Pairs each int array of attribute ids with final int constants that give positions in it; the
 * constant named prefix_attribute is the index of that attribute's id in the array named prefix.
 * Array values rise by one, from 2130772000 to 2130772009.
 */
package com.obratix.android;

/**
 * Styleable attribute arrays and their indexes.
 */
public final class StyleableAttrs{
	public static final int PasswordLayout_edit_text = 0;
	public static final int[] PasswordLayout = {
		2130772000,
	};
	
	public static final int com_obratix_android_widget_RoundImageViewByXfermode_borderRadius = 0;
	public static final int com_obratix_android_widget_RoundImageViewByXfermode_type = 1;
	public static final int[] com_obratix_android_widget_RoundImageViewByXfermode = {
		2130772001,
		2130772002,
	};
	
	public static final int com_obratix_android_widget_SwitchButton_background = 0;
	public static final int com_obratix_android_widget_SwitchButton_thumb_normal = 1;
	public static final int com_obratix_android_widget_SwitchButton_thumb_highlight = 2;
	public static final int com_obratix_android_widget_SwitchButton_frame = 3;
	public static final int com_obratix_android_widget_SwitchButton_mask = 4;
	/**
	 * SwitchButton_mask = 4 picks the fifth entry, 2130772007. Index constants and array order
	 * must change together, or an index reads the wrong attribute. The final arrays still allow
	 * their elements to be reassigned.
	 */
	public static final int[] com_obratix_android_widget_SwitchButton = {
		2130772003,
		2130772004,
		2130772005,
		2130772006,
		2130772007,
	};
	
	public static final int com_obratix_android_widget_SwitchImg_img_show = 0;
	public static final int com_obratix_android_widget_SwitchImg_img_hide = 1;
	public static final int[] com_obratix_android_widget_SwitchImg = {
		2130772008,
		2130772009,
	};
	
}

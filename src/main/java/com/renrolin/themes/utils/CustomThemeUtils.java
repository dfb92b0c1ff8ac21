package com.renrolin.themes.utils;

/**
 * A saved custom theme as Gson stores it: its name, the popup picture, the chat-head picture and,
 * where no chat-head picture is set, a bundled one.
 */
public class CustomThemeUtils {
	public String name;
	public String main_pic;
	public String sub_pic;
	public int sub_pic_resouces;
}

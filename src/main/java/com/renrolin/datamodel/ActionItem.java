/*
 * Holds one configurable action: an integer action code, a display name, an icon resource id and
 * an optional value, or, when made by the third constructor, a shortcut described by a name, a
 * bitmap string and an intent string. Identity rests on the action code alone, because equals and
 * hashCode both use it. Two items with the same code therefore count as the same entry in
 * hash-based collections, whatever their name or icon.
 */
package com.renrolin.datamodel;

public class ActionItem {
	private int action;
	private int iconID;
	private String actionName;
	private String packageName;
	public static final int ACTION_TYPE_APP = 1000;
	private int value;
	private boolean is_short_cut = false;
	private String intent_shortcut;
	private String shortcutBitmap;
	private String activity_info_short_cut,short_cut_name;
	public ActionItem(int action, String actionName, int iconID) {
		super();
		// -1 marks that no value was given. The four-argument constructor sets value explicitly,
		// and the shortcut constructor leaves it at the int default of 0.
		this.value = -1;
		this.action = action;
		this.actionName = actionName;
		this.iconID = iconID;
	}

	public ActionItem(int action, String actionName, int iconID, int value) {
		super();
		this.action = action;
		this.actionName = actionName;
		this.iconID = iconID;
		this.value = value;
	}
	/**
	 * Builds a shortcut item. actionName, iconID and packageName keep their defaults (null, 0,
	 * null), so getName returns null for such an item.
	 */
	public ActionItem(int action ,boolean is_short_cut,String short_cut_name,String shortcutBitmap ,String intent_shortcut) {
		super();
		this.action = action;
		this.is_short_cut = is_short_cut;
		this.intent_shortcut = intent_shortcut;
		this.short_cut_name = short_cut_name;
		this.shortcutBitmap = shortcutBitmap;
	}
	public String getShort_cut_name() {
		return short_cut_name;
	}

	public String getShortcutBitmap() {
		return shortcutBitmap;
	}
	@Override
	public boolean equals(Object o) {
		// Only the action code is compared, matching hashCode.
		return this.action == ((ActionItem) o).getAction();
	}

	public int getAction() {
		return action;
	}

	public int getIconID() {
		return iconID;
	}

	public String getName() {
		return this.actionName;
	}

	public int getResouece() {
		// Parses the name as a decimal integer, so "42" gives 42. A name that is not a number
		// throws NumberFormatException.
		return Integer.parseInt(this.actionName);
	}

	public String getPackageName() {
		return this.packageName;
	}

	public int getValue() {
		return this.value;
	}

	public boolean getIsShortCut() {
		return this.is_short_cut;
	}

	public String getShortCutIntent() {
		return this.intent_shortcut;
	}

	public String getActivityInfo() {
		return this.activity_info_short_cut;
	}

	public String getShortCutName() {
		return this.short_cut_name;
	}

	@Override
	public int hashCode() {
		// The action code itself is the hash, so it agrees with equals.
		return this.action;
	}


	public void setAction(int action) {
		this.action = action;
	}

	public void setIconID(int iconID) {
		this.iconID = iconID;
	}

	public void setName(String actionName) {
		this.actionName = actionName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void setIsShortCut(boolean is_short_cut) {
		this.is_short_cut = is_short_cut;
	}

	/**
	 * Stores the shortcut intent string that getShortCutIntent reads back.
	 */
	public void setIntent(String intent_shortcut) {
		this.intent_shortcut = intent_shortcut;
	}

	public void setActivity_info_short_cut(String activity_info_short_cut) {
		this.activity_info_short_cut = activity_info_short_cut;
	}

	/**
	 * Sets the one field that both getShort_cut_name and getShortCutName return.
	 */
	public void setShortCutNME(String short_cut_name) {
		this.short_cut_name = short_cut_name;
	}

}

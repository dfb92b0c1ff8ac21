/*
 * Holds a row title and its list of Section tiles; the getters return the stored references
 * themselves, and an unset field stays null.
 */
package com.renrolin.themes.utils;

import java.util.ArrayList;

/**
 * One titled row of theme tiles.
 */
public class Data {
	private String title;
	private ArrayList<Section> section;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<Section> getSection() {
		return section;
	}

	public void setSection(ArrayList<Section> section) {
		this.section = section;
	}
}

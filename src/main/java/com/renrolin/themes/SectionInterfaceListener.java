package com.renrolin.themes;

/**
 * Tile taps of the theme rows: the tile's position and its image id (1 for a custom tile).
 */
public interface SectionInterfaceListener {
	void onSectionClick(int scroll_position, int imageId);
}

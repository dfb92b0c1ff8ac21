/*
 * Callback that receives the index of the item chosen in a selection dialog.
 */
package com.renrolin.datamodel;

public interface DialogSelectListener {
	public void onSelected(int position);
}

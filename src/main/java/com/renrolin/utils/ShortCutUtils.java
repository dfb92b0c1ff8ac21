/*
 * Mutable holder of public fields for one shortcut entry: its label, an icon as a drawable, bitmap
 * or resource id, a package, a target, a launch intent and resolve info.
 */
package com.renrolin.utils;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ShortCutUtils {

    public Drawable drawable;
    public String str_lable;
    public int resource;
    public int selected_id;
    public Bitmap bitmap;
    public String str_info;
    public String str_package;
    /**
     * The target stays null until a caller sets it.
     */
    public String str_target = null;
    public Intent intent;
    public ResolveInfo resolveInfo;

    public ShortCutUtils() {
        super();
        this.intent = null;
        this.bitmap = null;

    }

}

package com.renrolin.utils;

import android.content.Context;
import android.net.Uri;

public class SelectedFilePath {
	public static String getPath(Context context, Uri uri) {
		return null;
	}
}

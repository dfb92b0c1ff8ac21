package com.renrolin.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundRectCornerImageView extends ImageView {
	public RoundRectCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

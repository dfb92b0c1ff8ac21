/*
 * Checks, in native graphics mode so pixels are really drawn, that CircleTransform cuts a solid
 * red picture to a circle with clear corners and that RoundRectCornerImageView draws rounded
 * corners.
 */
package com.renrolin.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.evbelor.assistive.touch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The chat-head pictures are cut to a circle, the background tiles get rounded corners. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundPicturesTest {

	@Test
	public void circleAndRoundedTilesLeaveTheCornersClear() {
		Context context = RuntimeEnvironment.getApplication();
		Bitmap red = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// A 60 by 40 source is cut to 40 by 40; with a 20 px radius about (20,20), pixel (20,1) is
		// 19 px from the centre and stays red, while (3,3) is about 24 px away and must be
		// transparent.
		Bitmap circle = new CircleTransform(context).transform(Glide.get(context).getBitmapPool(), red, 40, 40);
		assertEquals(40, circle.getWidth());
		assertEquals(40, circle.getHeight());
		assertEquals(Color.RED, circle.getPixel(20, 20));
		assertEquals(Color.RED, circle.getPixel(20, 1));
		assertEquals(Color.TRANSPARENT, circle.getPixel(3, 3));

		// The root of themes_list_item is the rounded view itself; FIT_XY stretches the red bitmap
		// over all 100 by 100, so a clear pixel can only come from corner rounding: the middle of
		// the top edge stays red, and the corner (0,0) is clear.
		RoundRectCornerImageView tile = (RoundRectCornerImageView) LayoutInflater.from(context).inflate(R.layout.themes_list_item, null);
		tile.setImageBitmap(red);
		tile.setScaleType(RoundRectCornerImageView.ScaleType.FIT_XY);
		tile.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		tile.layout(0, 0, 100, 100);
		Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		tile.draw(new Canvas(drawn));
		assertEquals(Color.RED, drawn.getPixel(50, 50));
		assertEquals(Color.RED, drawn.getPixel(50, 0));
		assertEquals(Color.TRANSPARENT, drawn.getPixel(0, 0));
	}
}

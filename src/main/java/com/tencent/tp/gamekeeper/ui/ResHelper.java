/*
 * Builds the floating strip's background and close-button drawables from embedded PNG byte arrays
 * and supplies fixed ARGB colors.
 */
package com.tencent.tp.gamekeeper.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tencent.tp.gamekeeper.ui.res.PngRes_FLOAT_NUMBER_BG_PNG;
import com.tencent.tp.gamekeeper.ui.res.PngRes_FLOAT_NUMBER_BTN_CLOSE_PNG;

public class ResHelper {
	
	public static Drawable getFloatDialogBackgroundDrawable(Context context) {
		
		byte[] bytes = PngRes_FLOAT_NUMBER_BG_PNG.FLOAT_NUMBER_BG_PNG;
		
		// Returns null when the bytes fail to decode.
		return DrawableHelper.getDrawable(context, bytes);
	}
	
	public static Drawable getFloatDialogCloseBtnBackgroundDrawable(Context context) {
		
		byte[] bytes = PngRes_FLOAT_NUMBER_BTN_CLOSE_PNG.FLOAT_NUMBER_BTN_CLOSE_PNG;
		
		Drawable drawable = DrawableHelper.getDrawable(context, bytes);
		
		// The same drawable serves as normal and pressed state, so pressing does not change the
		// button's look; a failed decode yields null from both calls.
		return DrawableHelper.getSelector(drawable, drawable);
	}
	
	public static int getDialogTxtColor() {
		return makeColor(124, 124, 124, 255);
	}
	
	public static int getDialogBtnTxtColor() {
		return makeColor(255, 255, 255, 255);
	}
	
	public static int getTipsTxtColor() {
		return makeColor(49, 148, 216, 255);
	}
	
	public static int getGreenColor() {
		return makeColor(64, 193, 68, 255);
	}
	
	public static int getLinkLabelColor() {
		return makeColor(20, 146, 223, 255);
	}
	
	/**
	 * Packs the channels as 0xAARRGGBB, masking each to 8 bits; makeColor(64, 193, 68, 255) gives
	 * 0xFF40C144.
	 */
	public static int makeColor(int r, int g, int b, int a) {
		return (r & 0xff) << 16 | (a & 0xff) << 24 |
				((g & 0xff) << 8) | (b & 0xff);
	}
}

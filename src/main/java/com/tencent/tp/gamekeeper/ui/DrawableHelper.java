/*
 * Turns raw image bytes into Drawables, keeping nine-patch stretching when the decoded bitmap
 * carries a valid chunk, and builds pressed-state selectors from two drawables.
 */
package com.tencent.tp.gamekeeper.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableHelper {

	public static Drawable getDrawable(Context context, byte[] bytes) {
		
		// Throws NullPointerException on a null array; bytes that do not decode return null.
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		
		if (bitmap == null) 
			return null;
		
		Drawable drawable = null;
		
		byte[] chunk = bitmap.getNinePatchChunk();
		
		boolean isNinePatch = false;
		
		// A chunk exists only when the bitmap was decoded from compiled nine-patch data; otherwise
		// a plain BitmapDrawable is used.
		if (chunk != null && chunk.length > 0)
		{
			isNinePatch = NinePatch.isNinePatchChunk(chunk);
		}
		
		if (isNinePatch) 
		{
			// An empty rectangle, so the drawable adds no padding of its own.
			Rect padding = new Rect();
			drawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, padding, null);
		} else {
			drawable = new BitmapDrawable(context.getResources(), bitmap);
		}
		
		return drawable;
	}

	public static StateListDrawable getSelector(Drawable orig, Drawable highlight) {
		
		// Either input missing gives no selector, so callers must handle null.
		if (orig == null || highlight == null)
			return null;
		
		// The first matching state set wins, so order matters: pressed and enabled shows
		// highlight, enabled and focused shows nothing, enabled alone shows orig, and the last two
		// entries also draw nothing.
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, highlight);
		drawable.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, null);
		drawable.addState(new int[] { android.R.attr.state_enabled }, orig);
		drawable.addState(new int[] { android.R.attr.state_focused }, null);
		drawable.addState(new int[] { android.R.attr.state_window_focused },
				null);
		return drawable;
	}
}

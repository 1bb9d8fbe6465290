/*
 * Picks a power-of-two downsampling factor from an image's decoded bounds and the requested size.
 */
package com.quaretec.photo.editor.utils;

import android.graphics.BitmapFactory;

public class BitmapUtils {
	
	public static int inSample(BitmapFactory.Options options, int reqW, int reqH){
		final int w = options.outWidth;
		final int h = options.outHeight;
		
		int inSample = 1;
		
		if(w > reqW || h > reqH){
			
			final int halfW = (int) (w / 2f);
			final int halfH = (int) (h / 2f);
			
			// Doubles while either half-size still exceeds its target: width 4000 and target 1000
			// give half 2000, so the factor goes to 2 and stops, as 2000/2 is not over 1000.
			while(( (halfW / inSample) > reqW) || (halfH / inSample) > reqH )
				inSample *= 2;
		}
		
		return inSample;
	}
}

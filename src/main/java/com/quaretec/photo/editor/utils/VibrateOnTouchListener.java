/*
 * Wraps the system vibration service so a caller can vibrate the device for a chosen time, or a
 * fixed default, only when the hardware exists.
 */
package com.quaretec.photo.editor.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibrateOnTouchListener {
	
	private Vibrator vibrator;
	
	private final long VIBRATE_TIME = 100;
		
	public VibrateOnTouchListener(Context context){
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}
		
	private boolean hasVibrator(){
		return vibrator.hasVibrator();
	}
	
	public void onTouchVibrate(long time){
		if(hasVibrator()){
			// A negative time selects the 100 ms default, while zero is passed straight through.
			if(time < 0){
				vibrator.vibrate(VIBRATE_TIME);
			} else {
				vibrator.vibrate(time);
			}
		}
	}
	
}

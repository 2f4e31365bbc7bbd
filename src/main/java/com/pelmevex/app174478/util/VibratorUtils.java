/*
 * Vibrates the device for the given number of milliseconds, using the activity's vibrator system
 * service.
 */
package com.pelmevex.app174478.util;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

public class VibratorUtils {

	public static void vibrate(Activity act, long milliseconds) {
		Vibrator vib = (Vibrator) act
				.getSystemService(Service.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}
	
}

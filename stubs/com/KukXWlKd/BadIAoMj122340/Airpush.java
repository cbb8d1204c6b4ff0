package com.KukXWlKd.BadIAoMj122340;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Airpush ad SDK, which is not served: it shows no ads and only logs what was asked.
 */
public class Airpush {
	private static final String TAG = "Airpush";

	public Airpush(Context context) {
	}

	public void startSmartWallAd() {
		Log.i(TAG, "startSmartWallAd");
	}

	public void startPushNotification(boolean test) {
		Log.i(TAG, "startPushNotification " + test);
	}

	public void startIconAd() {
		Log.i(TAG, "startIconAd");
	}
}

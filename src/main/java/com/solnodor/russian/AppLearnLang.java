package com.solnodor.russian;

import android.app.Application;

/**
 * Holds the scores store that every screen reads and writes.
 */
public class AppLearnLang extends Application {
	ScoresData scoresData;

	@Override
	public void onCreate() {
		super.onCreate();
		scoresData = new ScoresData(this);
	}
}

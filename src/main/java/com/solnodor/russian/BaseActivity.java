package com.solnodor.russian;

import android.app.Activity;
import android.os.Bundle;

/**
 * Gives its screens the application as app.
 */
public class BaseActivity extends Activity {
	AppLearnLang app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (AppLearnLang) getApplication();
	}
}

/*
 * Activity that runs only the base creation step and sets no content.
 */
package com.privodex.kid.share;

import android.app.Activity;
import android.os.Bundle;

public class OAuthActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}

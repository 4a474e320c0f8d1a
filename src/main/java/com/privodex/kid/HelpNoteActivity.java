/*
 * Shows the help note layout without a title bar; onClick finishes the activity whichever view
 * calls it.
 */
package com.privodex.kid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class HelpNoteActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helpnote);
		super.onCreate(savedInstanceState);
	}

	public void onClick(View v)
	{
		finish();
	}
}

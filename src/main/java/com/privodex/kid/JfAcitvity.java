/*
 * Shows the jf layout without a title bar; its back button finishes the activity and returns to
 * the previous screen.
 */
package com.privodex.kid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

public class JfAcitvity extends Activity
{
	ImageButton	back;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Requested before setContentView, since a window feature can't be added once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jf);
		super.onCreate(savedInstanceState);
		init();
	}

	private void init()
	{
		back = (ImageButton) findViewById(R.id.register_l);
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}
}

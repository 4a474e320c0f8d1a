/*
 * Shows an about screen without a title bar, and its back button finishes the activity. onClick
 * opens one of three web pages in a browser through an ACTION_VIEW intent, chosen by the id of the
 * tapped image view.
 */
package com.privodex.kid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

public class GyAcitvity extends Activity
{
	ImageButton	ib;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more_about);
		super.onCreate(savedInstanceState);
		init();
	}

	private void init()
	{
		ib = (ImageButton) findViewById(R.id.about_register_l);
		ib.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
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

	public void onClick(View view)
	{

		// Any other view id keeps this first address, so every click opens some page.
		String url = "www.shop.example";
		switch (view.getId())
		{
			case R.id.imageView2:
				url = "www.shop.example";
				break;
			case R.id.imageView3:
				url = "weibo.com/sampleauthor";
				break;
			case R.id.imageView4:
				url = "weibo.com/sampleshop";
				break;
			default:
				break;
		}
		Uri uri = Uri.parse("http://" + url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);

	}
}

/*
 * Displays the sm layout without a title bar and wires the button with id register_l to close the
 * activity; onStart only calls the superclass.
 */
package com.privodex.kid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

public class SmAcitvity extends Activity {
ImageButton back;
@Override
protected void onCreate(Bundle savedInstanceState) {
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.sm);
	super.onCreate(savedInstanceState);
	init();
	
}
private void init(){
	back=(ImageButton)findViewById(R.id.register_l);
	back.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	});
	
}
@Override
protected void onStart() {
	
	super.onStart();
}
}

/*
 * Collects a feedback message from the user and sends it in the background together with the
 * stored user id. The left button closes the screen. The right button trims the text and starts
 * RemoveAsyncTask only when something is left; otherwise it shows a toast. If the first returned
 * bean's status is "success", a dialog confirms it and its button closes the screen. Any other
 * status shows a toast and keeps the text, so the user can try again.
 */
package com.privodex.kid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.privodex.kid.bean.Recommend_Action_Bean;
import com.privodex.kid.util.BaseAsyncTask;
import com.privodex.kid.util.MaxLengthWatcher;
import com.privodex.kid.util.SaveUser;
import com.privodex.kid.web.ChildHoodDao;
import com.privodex.kid.web.ChildHoodImpl;

import java.util.List;

public class FeedBack extends Activity
{

	ImageButton	ibtn_l;
	ImageButton	ibtn_r;
	EditText	edt;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The no-title feature has to be requested before setContentView adds content, as Android
		// rejects the request afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_view);
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	private void init()
	{
		ibtn_l = (ImageButton) findViewById(R.id.feedback_l);
		ibtn_r = (ImageButton) findViewById(R.id.feedback_r);
		edt = (EditText) findViewById(R.id.feedback_edt);

		// The watcher gets the limit of 100 and the field it watches.
		edt.addTextChangedListener(new MaxLengthWatcher(100, edt));
		Editable ea = edt.getText();
		// Puts the cursor after the last character of the current text, e.g. at offset 3 for
		// "abc".
		Selection.setSelection(ea, ea.length());

		ibtn_l.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		ibtn_r.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// Whitespace-only input trims to "" and takes the else branch, so blank feedback
				// never starts the task.
				String msg = edt.getText().toString().trim();
				if (msg != null && !msg.equals(""))
				{

					RemoveAsyncTask rat = new RemoveAsyncTask(FeedBack.this,
							R.string.loadMsg, R.string.errorMsg);
					// A new task starts on each tap that has text, so tapping again sends the
					// message again.
					rat.execute();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "内容不能为空！",
							6).show();
				}
			}
		});
	}

	/**
	 * Casts the clicked view to EditText, so only EditText views can be bound to it; it turns that
	 * field's cursor back on.
	 */
	public void onClick(View v)
	{
		switch (v.getId())
		{
			default:
				((EditText) v).setCursorVisible(true);
				break;
		}
	}

	/**
	 * Sends the feedback; the String params are never read, and the result is the list returned by
	 * the server call.
	 */
	class RemoveAsyncTask extends
			BaseAsyncTask<String, List<Recommend_Action_Bean>>
	{

		public RemoveAsyncTask(Activity activity, int loadingMsg, int failMsg)
		{
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public List<Recommend_Action_Bean> doInBackground(String... params)
		{

			// Runs off the main thread and sends the id stored under "userid" (null when none is
			// stored) with the field's untrimmed text, read at the moment the task runs.
			ChildHoodDao ch = new ChildHoodImpl();
			return ch.GetRecommend_Action(SaveUser
					.getData(FeedBack.this).getString("userid", null), edt
					.getText().toString());
		}

		@Override
		public void doSomethingWithResult(List<Recommend_Action_Bean> result)
		{

			// Only the first bean's status decides between the dialog and the failure toast.
			if (result.get(0).getStatus().equals("success"))
			{
				showInformation("发送成功");
			}
			else
			{
				Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Shows msg in a dialog whose confirm button finishes the activity, so a successful send
	 * returns to the previous screen.
	 */
	public void showInformation(String msg)
	{
		new AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						finish();
					}
				}).show();

	}
}

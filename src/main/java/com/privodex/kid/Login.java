/*
 * Logs a member in with email and password and stores the result through SaveUser for the other
 * screens. The login button checks both fields, then LoginAsyncTask sends them. On success it
 * saves id, nickname, email and login mode, may point FragmentActivity at tab 4, and finishes.
 * finish is overridden so that, when Login is the last activity in its task, the main screen
 * starts before it closes.
 */
package com.privodex.kid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.privodex.kid.bean.Member_Login_Action_Bean;
import com.privodex.kid.mainactivity.FragmentActivity;
import com.privodex.kid.util.BaseAsyncTask;
import com.privodex.kid.util.Member_Util;
import com.privodex.kid.util.SaveUser;
import com.privodex.kid.web.ChildHoodDao;
import com.privodex.kid.web.ChildHoodImpl;

import java.util.List;

/**
 * Email login. On success it saves the member for the rest of the app and closes; the register
 * button opens RegisterActivity.
 */
public class Login extends Activity
{
	/** Cleared by OptionActivity at logout. */
	public static String accessToken;

	EditText	et;
	EditText	et2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		et = (EditText) findViewById(R.id.login_pop_view_et);
		et2 = (EditText) findViewById(R.id.login_pop_view_et2);
		((ImageButton) findViewById(R.id.login_button1)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		((Button) findViewById(R.id.login_pop_view_btn)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The email is trimmed for the check and the request; the password is used exactly
				// as typed, spaces included.
				if (et.getText().toString().trim().equals("") || et2.getText().toString().equals(""))
				{
					Toast.makeText(getApplicationContext(), "邮箱和密码不能为空！", Toast.LENGTH_SHORT).show();
				}
				else
				{
					new LoginAsyncTask(Login.this, R.string.loadMsg, R.string.errorMsg).execute();
				}
			}
		});
		((Button) findViewById(R.id.login_pop_view_btn2)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(Login.this, RegisterActivity.class));
			}
		});
	}

	/**
	 * Reached last on the first-run path (the guide finishes itself), so the app goes on to the main
	 * screen instead of ending.
	 */
	@Override
	public void finish()
	{
		if (isTaskRoot())
		{
			startActivity(new Intent(this, FragmentActivity.class));
		}
		// The back button above, the system back key and a successful login all end here, so each
		// takes the same path to the main screen.
		super.finish();
	}

	class LoginAsyncTask extends BaseAsyncTask<String, List<Member_Login_Action_Bean>>
	{
		public LoginAsyncTask(Activity activity, int loadingMsg, int failMsg)
		{
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public List<Member_Login_Action_Bean> doInBackground(String... params)
		{
			ChildHoodDao ch = new ChildHoodImpl();
			// Same trimming as the click check, so the request sends what was validated.
			return ch.GetMember_Login_Action(et.getText().toString().trim(), et2.getText().toString());
		}

		@Override
		public void doSomethingWithResult(List<Member_Login_Action_Bean> result)
		{
			if (result.get(0).getStatus().equals("success"))
			{
				// Saved before finish, so the screen that opened Login sees the user id when it
				// resumes.
				SaveUser.SaveUserId(Login.this, result.get(0).getMember_id(), result.get(0).getNickname());
				SaveUser.saveUserEmail(Login.this, et.getText().toString().trim());
				// 3 = own email account (ChangeActivity shows the email/password row only for it).
				SaveUser.saveLoginMode(Login.this, 3);
				// from the ideas tab: it is opened afresh, with this member's likes
				if (Member_Util.ltf == 1) FragmentActivity.tag = 4;
				Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
				finish();
			}
			else
			{
				// Any status other than "success" gets the same wrong email or password toast.
				Toast.makeText(getApplicationContext(), "邮箱或密码错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
}

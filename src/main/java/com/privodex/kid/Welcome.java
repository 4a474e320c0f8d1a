/*
 * Shows a splash layout and, once a network is found, moves on to either an about screen or the
 * main fragment screen. onStart calls note_Intent, and only when that reports an available network
 * does it run Async. Async's empty background step leads to onPostExecute, which schedules
 * intentActivity on a Timer 1500 ms later. intentActivity picks the target from the first-time
 * boolean in SharedPreferenceUtil's preferences. The timer field is shared with onStop so a
 * pending jump can be cancelled, and a back-key press ends the whole process rather than just this
 * activity.
 */
package com.privodex.kid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.privodex.kid.mainactivity.FragmentActivity;
import com.privodex.kid.util.SharedPreferenceUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Welcome extends Activity
{

	/**
	 * Preferences key read by intentActivity; a missing key counts as false, which sends the user
	 * to the about screen.
	 */
	public static final String ACTIVITY_FIREST_TIME = "activity_first_time";
	List<Map<String, Object>> list,list2;
	SharedPreferences sp;
	public String ipdz;
	ProgressDialog pd;
	Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart()
	{
		// Runs on every start, including a return to this screen, so each start with a network
		// schedules a fresh delayed jump; with no network nothing is scheduled and the splash
		// stays up behind a toast.
		boolean tf = note_Intent(Welcome.this);
		if(tf)
		{
			Async as = new Async();
			as.execute();
		}

		
		super.onStart();
	}


	@Override
	protected void onStop()
	{
		// A splash left before its delay ends navigates nowhere; onStart schedules it again.
		if (timer != null) timer.cancel();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

    public class Async extends AsyncTask<Object,Integer,Object>
    {

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params)
		{
			// Nothing is loaded here, so onPostExecute always follows with a null result.
			return null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			// 延迟1.5秒后跳转
			timer = new Timer();
			TimerTask task = new TimerTask()
			{
				@Override
				public void run()
				{
					// A java.util.Timer runs its task on the timer's own background thread, not
					// the UI thread.
					intentActivity();
				}
			};
			timer.schedule(task, 1500);

			super.onPostExecute(result);
		}
    	
    }
	
	public void intentActivity()
	{
		if (SharedPreferenceUtil.getData(Welcome.this).getBoolean(
				ACTIVITY_FIREST_TIME, false) == false)
		{
			// 第一次进入应用程序，应进入关于界面
			IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), null);
			// An IWXAPI is created from the application context and the app id is registered with
			// it; this happens only on the first-run branch, before the about screen opens.
			api.registerApp("YOUR_WECHAT_APP_ID");
			
			
			Intent it = new Intent(Welcome.this, AboutActivity.class);

			startActivity(it);
			finish();
		} else
		{
			// 闪屏界面结束时进入主要界面
			Intent intent = new Intent(Welcome.this, FragmentActivity.class);
			startActivity(intent);
		}

		finish();
	}

	public boolean note_Intent(final Context context)
	{

		boolean tf = true;
		// Returns false only when there is no active network or it is not available; a network
		// that is up but not Wi-Fi still returns true.
		ConnectivityManager con = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE); // 获取网络服务
		NetworkInfo networkinfo = con.getActiveNetworkInfo(); // 获取活动网络连接信息
		if (networkinfo != null && networkinfo.isAvailable())
		{
			NetworkInfo wifi = con
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Example: on mobile data the active network is available but the Wi-Fi entry is not
			// connected, so the Wi-Fi toast shows and tf stays true.
			boolean tf3 = wifi.isConnectedOrConnecting();
			if (tf3 == false)
			{
				Toast.makeText(context.getApplicationContext(), "获取数据失败，请连接wifi后重试",
						Toast.LENGTH_LONG).show();
			}
		} else
		{
			tf = false;
			Toast.makeText(context.getApplicationContext(), "获取数据失败，请检查网络",
					Toast.LENGTH_LONG).show();
		}

		return tf;

	}
	
	/**
	 * 按返回键直接退出程序
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// System.exit ends the process, so for a back-key press the default dispatch below is
		// never reached; other keys and key-up events fall through to it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{
			try
			{
				System.exit(0);
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				System.exit(0);
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
    /**
     * Reads the stream to its end in 1024-byte chunks and returns every byte read; the input
     * stream is closed even when a read throws, and an empty stream yields an empty array.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            while( (len=inStream.read(buffer)) != -1){
                outSteam.write(buffer, 0, len);
            }
        } finally {
            inStream.close();
        }
        
        outSteam.close();
        return outSteam.toByteArray();
            
    }
    
}

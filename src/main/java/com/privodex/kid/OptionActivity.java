/*
 * Settings-page fragment: on creation it reconfigures the host FragmentActivity's title and tab
 * bars, shows the saved nickname and binds each row to an action such as clearing caches, opening
 * info, feedback or profile screens, logging out, or storing the net_check preference. A separate
 * update path starts in checkUpdate, which runs UpdateAsync with the app's version name; its
 * result goes to update, which offers a download when the text passes isValidURI and otherwise
 * shows it as a tip. The download runs on its own thread and reports through mHandler, which
 * installs the saved file on success. handler advances a cache-cleaning progress dialog by one
 * percent per message.
 */
package com.privodex.kid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privodex.kid.mainactivity.FragmentActivity;
import com.privodex.kid.util.AccessTokenKeeper;
import com.privodex.kid.util.BaseAsyncTask;
import com.privodex.kid.util.BitmapCache;
import com.privodex.kid.util.LocalFileCache;
import com.privodex.kid.util.Member_Util;
import com.privodex.kid.util.SaveDate;
import com.privodex.kid.util.SaveUser;
import com.privodex.kid.util.SharedPreferenceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class OptionActivity extends Fragment {
	private String tag = "OptionActivity";
	private CheckBox auto_play, net_check;
	private TextView option_fk, option_about, auto_update, option_jf,option_sm,help, option_nickname,clean, logout;
	/**
	 * Percent shown by the cleaning progress dialog, advanced by handler and reset to 0 when the
	 * dialog closes.
	 */
	private int index;
	private Dialog mCleanDialog;
	TextView tv;
	private ProgressBar mProgress;
	/**
	 * Message codes the download thread posts to mHandler.
	 */
	private final int DOWN_OVER = 1;
	private final int DOWN_ERROR = 2;
	private boolean cancelUpdate = false;
	/**
	 * Set by update from the checked result and read by the download thread.
	 */
	private String apkUrl;
	private String savePath;
	private String saveFileName;
	private Dialog updateDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.option, container, false);
		((FragmentActivity) getActivity()).title_rl.setVisibility(View.VISIBLE);
		((FragmentActivity) getActivity()).ta.title_r
				.setVisibility(View.GONE);
		((FragmentActivity) getActivity()).ta.title_l
				.setVisibility(View.GONE);
		((FragmentActivity) getActivity()).tabbar_rl.setVisibility(View.VISIBLE);
		((FragmentActivity) getActivity()).ta.title_fx
				.setVisibility(View.GONE);
		((FragmentActivity) getActivity()).ta.title_back
		.setVisibility(View.GONE);
		((FragmentActivity) getActivity()).ta
				.changeTitle("更多");
		option_fk = (TextView) v.findViewById(R.id.option_fk);
		option_about = (TextView) v.findViewById(R.id.option_about);
		auto_update = (TextView) v.findViewById(R.id.auto_update);
		option_jf=(TextView) v.findViewById(R.id.option_jf);
		option_sm=(TextView) v.findViewById(R.id.option_sm);
		help=(TextView) v.findViewById(R.id.help);
		net_check=(CheckBox) v.findViewById(R.id.net_check);
		option_nickname=(TextView) v.findViewById(R.id.option_nickname);
		clean=(TextView) v.findViewById(R.id.clean);
		logout=(TextView) v.findViewById(R.id.zx);
		
		Member_Util.ltf = 0;
		savePath = getSDPath();
		// The download target sits directly under savePath, so the download thread only has to
		// create that one directory.
		saveFileName = savePath + "/童年智造.apk";
		
		//设置是否联上网络的选择框
		net_check.setChecked(SharedPreferenceUtil.getData(getActivity()).getBoolean("net_check", true));
		
		// The nickname row is filled only when a name is saved; otherwise the layout's text stays.
		if(SaveUser.getData(getActivity()).getString("name", null)!=null)
		{
			option_nickname.setText(SaveUser.getData(getActivity()).getString("name", null));
		}
		
		// 清理缓存
		clean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			    new AlertDialog.Builder(getActivity())
	                  .setTitle("提示")
	                  .setMessage("清除缓存")     
	                  .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                      public void onClick(DialogInterface dialog, int which) {
	                   
	                      	System.out.println("clear cache...");
	                    	// Clears the on-disk file cache and then the shared BitmapCache
	                    	// instance; cancelling the dialog does nothing.
	                    	LocalFileCache.clearLocalFileCache();
	                    	BitmapCache.getInstance().clearCache();
	                      }
	                  })
	                  .setNegativeButton("取消", null)
	                  .show();
			}
		});
		
		// 使用帮助
		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(),
						HelpNoteActivity.class);
				startActivity(it);
			}
		});

		// 关于
		option_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(getActivity(),
						GyAcitvity.class);
				startActivity(it);
			}
		});
		
		//积分说明
		option_jf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(),
						JfAcitvity.class);
				startActivity(it);
			}
		});
		
		//说明
		option_sm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(),
						SmAcitvity.class);
				startActivity(it);
			}
		});
		
		//注销
		logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logging out is offered only when a userid is saved, and the confirm dialog puts
				// the saved name before the prompt text.
				if(SaveUser.getData(getActivity()).getString("userid", null)!=null){
					new AlertDialog.Builder(getActivity())
	                .setTitle("提示")
	                .setMessage(SaveUser.getData(getActivity()).getString("name", "")+"退出登录")     
	                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                 
	                    // Erases the saved user, SaveDate and the stored access token, clears the
	                    // static Login.accessToken and removes every WebView cookie before the
	                    // host switches views.
	                    SaveUser.clear(getActivity());
	     				option_nickname.setText("");
	     				SaveDate.clear(getActivity());
	     				AccessTokenKeeper.clear(getActivity());
	     				Login.accessToken = null;
	     				// The CookieSyncManager instance is created before CookieManager is used,
	     				// as older platform versions require.
	     				CookieSyncManager.createInstance(getActivity());
	     				CookieManager cookieManager=CookieManager.getInstance();
	     				cookieManager.removeAllCookie();
	     				((FragmentActivity) getActivity()).fm.skip(0);
	     				((FragmentActivity) getActivity()).fm.setImageFoucs(0);
	     				Toast.makeText(getActivity().getApplicationContext(), "用户已注销", Toast.LENGTH_LONG).show();
	                    }
	                })
	                .setNegativeButton("取消", null)
	                .show();
						
				}
				else{
					Toast.makeText(getActivity().getApplicationContext(), "用户还未登陆", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		// 已登录时进入修改页面，否则跳转登录
		auto_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(SaveUser.getData(getActivity()).getString("userid", null)!=null){
				Intent intent=new Intent(
						getActivity(),
						ChangeActivity.class);
				startActivity(intent);
				}
				else{
					Intent it = new Intent(getActivity(),
							Login.class);
					startActivity(it);
				}
			
			}
		});

		// 意见反馈
		option_fk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(
						getActivity(),
						FeedBack.class);
				startActivity(intent);
			}
		});
		
		//checkbox监听
		net_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each toggle is written straight to shared preferences under the same key the box
				// was read from at creation, where the default is true.
				SharedPreferenceUtil.setBoolean(getActivity(), "net_check", isChecked);
				
			}
		});
		
		return v;
	}
	
	private void checkUpdate() {
		UpdateAsync async = new UpdateAsync(getActivity(),
				R.string.update_check, R.string.errorMsg);
		try {
			// getVersionName throws if the package is not found; the exception is printed and no
			// check starts.
			async.execute(new String[] { getVersionName() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void update(String result) {
		// Any text that passes isValidURI is kept as the download URL and offered in a dialog;
		// anything else is shown to the user as a message.
		if (isValidURI(result)) {
			AlertDialog.Builder builder = null;
			apkUrl = result;
			builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.update_title);
			builder.setPositiveButton(R.string.update_now,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							showTips(getString(R.string.update_start));
							// The download starts only after the user confirms; the other button
							// just closes the dialog.
							downLoad();
						}
					});
			builder.setNegativeButton(R.string.update_later,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			updateDialog = builder.create();
			updateDialog.show();
		} else {
			showTips(result);
		}
	}

	private void showTips(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	private void downLoad() {
		// The blocking network read runs on a new thread, and its outcome comes back through
		// mHandler.
		Thread thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * Downloads apkUrl into saveFileName in 1024-byte reads until read returns no more bytes.
	 * mkdir creates only the last directory of savePath. A failed read or write reaches the user
	 * as DOWN_ERROR and deletes what was written; a malformed apkUrl is only printed.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdir();
				}
				FileOutputStream fos = new FileOutputStream(new File(saveFileName));
				byte[] buf = new byte[1024];
				int numread = 0;
				while ((numread = is.read(buf)) > 0) {
					fos.write(buf, 0, numread);
				}
				mHandler.sendEmptyMessage(DOWN_OVER);
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				mHandler.sendEmptyMessage(DOWN_ERROR);
				e.printStackTrace();
			} catch (IOException e) {
				new File(saveFileName).delete();
				mHandler.sendEmptyMessage(DOWN_ERROR);
				e.printStackTrace();
			}
		}
	};
	/**
	 * Created on the main thread along with the fragment, so messages from the download thread are
	 * handled there and may show toasts and start the installer.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_OVER:
				showTips(getString(R.string.update_over));
				installApk();
				break;
			case DOWN_ERROR:
				showTips(getString(R.string.update_error));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The installed package's versionName, passed as the update task's only parameter.
	 */
	private String getVersionName() throws Exception {
		PackageManager packageManager = getActivity().getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getActivity()
				.getPackageName(), 0);
		return packInfo.versionName;
	}

	/**
	 * Uses the external storage root when its state is MEDIA_MOUNTED and otherwise falls back to
	 * the app's internal files directory.
	 */
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir != null ? sdDir.toString() : getActivity().getFilesDir()
				.toString();
	}

	public boolean isValidURI(String uri) {
		if (uri == null || uri.indexOf(' ') >= 0 || uri.indexOf('\n') >= 0) {
			return false;
		}
		String scheme = Uri.parse(uri).getScheme();
		if (scheme == null) {
			return false;
		}
		int firstColon = uri.indexOf(':');
		int firstDot = uri.indexOf('.');
		if (firstDot >= uri.length() - 2) {
			return false;
		}
		if (firstColon < 0 && firstDot < 0) {
			return false;
		}
		// 冒号在点之后时为端口号，需检查数字；否则冒号前为协议名，需检查字母
		if (firstColon >= 0 && firstDot >= 0 && firstDot <= firstColon) {
			// Makes sure both port characters exist before charAt reads them.
			if (firstColon >= uri.length() - 2) {
				return false;
			}
			for (int i = firstColon + 1; i < firstColon + 3; ++i) {
				char c = uri.charAt(i);
				if (c < '0' || c > '9') {
					return false;
				}
			}
		} else {
			for (int i = 0; i < firstColon; ++i) {
				char c = uri.charAt(i);
				if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z')) {
					return false;
				}
			}
		}
		return true;
	}

	private void installApk() {
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		getActivity().startActivity(i);
	}

	/**
	 * Its result is handed unchanged to update when the task completes.
	 */
	class UpdateAsync extends BaseAsyncTask<String, String> {

		public UpdateAsync(Activity activity, int loadingMsg, int failMsg) {
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public String doInBackground(String... params) {
			return null;
		}

		@Override
		public void doSomethingWithResult(String result) {
			update(result);
		}
	}

	@Override
	public void onDestroyView() {
		System.gc();
		super.onDestroyView();
	}
	
	//更新视图
	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the saved name on every resume, so a name saved while another screen was on top
		// shows on return.
		if(SaveUser.getData(getActivity()).getString("name", null)!=null)
		{
			option_nickname.setText(SaveUser.getData(getActivity()).getString("name", null));
		}
	}

	/**
	 * Cleared along with the progress dialog's other state when the dialog closes.
	 */
	private Boolean flag = false;

	// 清理缓存进度条
	private Handler handler = new Handler() {

		// Each message 0 raises index by one and updates the bar and percent text while the dialog
		// exists; starting from 0, the hundredth message shows 100% and the next one dismisses the
		// dialog and resets index, tv and mCleanDialog.
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				if (index > 99) {
					mCleanDialog.dismiss();
					flag=false;
					index=0;
					mCleanDialog=null;
					tv=null;
				} else {
					index++;
					if(mCleanDialog!=null)
					{
						mProgress.setProgress(index);
						tv.setText(index+"%");
					}				
				}
				break;
			default:
				break;
			}
		}
	};
}

/*
 * Base for background tasks that can show a cancellable progress dialog while running. When the
 * task ends, a non-null result goes to doSomethingWithResult; a null result or a cancellation
 * shows a failure toast instead.
 */
package com.privodex.kid.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.privodex.kid.mainactivity.FragmentActivity;

public abstract class BaseAsyncTask<Input, Result>
		extends AsyncTask<Input, Object, Result> {

	protected Activity mActivity;
	private ProgressDialog mProgressDialog;
	private int loadingMsg;
	public int failMsg;
	/**
	 * True only through the three-argument constructor; the one-argument form shows no dialog and
	 * leaves both message ids at zero.
	 */
	private boolean progressFlag;
	
	public void setProgressFlag(boolean progressFlag) {
		this.progressFlag = progressFlag;
	}

	public abstract void doSomethingWithResult(
			Result result);

	public BaseAsyncTask(Activity activity, int loadingMsg, int failMsg) {
		this.mActivity = activity;
		this.loadingMsg = loadingMsg;
		this.failMsg = failMsg;
		this.progressFlag = true;
	}

	public BaseAsyncTask(Activity activity) {
		this.mActivity = activity;
		this.progressFlag = false;
	}

	public void onCancelled() {
		super.onCancelled();
		failMsg();
	}

	public void onPreExecute() {
		if (progressFlag) {
			mProgressDialog = ProgressDialog.show(mActivity, "提示",
					mActivity.getString(loadingMsg), true, true,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Dismissing the dialog cancels the task with interruption, so
							// onCancelled runs and the failure toast is shown.
							cancel(true);
						}
					});
		}
		super.onPreExecute();
	}

	@Override
	public void onPostExecute(Result result) {
		super.onPostExecute(result);
		if (progressFlag) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
		if (result != null) {
			doSomethingWithResult(result);
		} else {
			failMsg();
		}
	}

	private void reload() {
		if (mActivity != null) {
			((FragmentActivity) mActivity).reload();
		}
	}

	protected void failMsg() {
		// A zero id, as left by the one-argument constructor, suppresses the toast.
		if (failMsg != 0) {
			Toast.makeText(mActivity, "获取数据失败", 2000).show();
		}
	}
	
	public void doCancel() {
		// Works only after onPreExecute has created a dialog, which requires progressFlag to be
		// true.
		mProgressDialog.dismiss();
	}

	@Override
	public abstract Result doInBackground(Input... arg0);

}

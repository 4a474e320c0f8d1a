/*
 * Shows short toasts and one shared spinning progress dialog. showProgressDialog replaces the
 * static dialog each time, and hideLoading cancels whichever dialog was created last.
 */
package com.privodex.kid.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class ProgerssTools {

    public static ProgressDialog _progressDialog;

    public static void showMsg(Context mContext, String msg){
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showProgressDialog(Context mContext){
        _progressDialog = new ProgressDialog(mContext);
        _progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        _progressDialog.setMessage("数据加载中......");
        // Cancelable, so the back key can dismiss it.
        _progressDialog.setCancelable(true);
        _progressDialog.show();
    }

    public static void hideLoading() {
        // Call showProgressDialog first, because _progressDialog is null until then.
        if(_progressDialog.isShowing()){
            _progressDialog.cancel();
        }
    }
}

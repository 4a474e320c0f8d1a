/*
 * Runs a shake-to-discover screen. A ShakeListener callback first checks the day's remaining count
 * in SaveTime. It then plays a shake animation, a sound, a split animation and a vibration, and
 * about a second later it asks ChildHoodImpl for a match on a background task. A match shows its
 * photo in img and stores its article id in aid, and a second task shows the article title in
 * shakeText. Tapping the image or ibtn broadcasts SKIO_TO_INFO with that id, and each match lowers
 * the count. The fields tf, isShake, start and end carry state between these steps.
 */
package com.privodex.kid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privodex.kid.bean.Article_Detail_Bean;
import com.privodex.kid.bean.Shake_Bean;
import com.privodex.kid.receiver.ChildHoodBroadcastReceiver;
import com.privodex.kid.util.BaseAsyncTask;
import com.privodex.kid.util.SaveTime;
import com.privodex.kid.util.SaveUser;
import com.privodex.kid.util.ShakeListener;
import com.privodex.kid.web.AsyncImageLoader;
import com.privodex.kid.web.ChildHoodDao;
import com.privodex.kid.web.ChildHoodImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * tf is set to 1 when a shake animation ends, and isShake is false from the start of a shake until
 * its request returns. Together they decide what the next shake does, and only init() resets both.
 */
public class A_shakeActivity extends Activity {
	//震动
	 ShakeListener mShakeListener = null;
	 //摇一摇时显示的文字资源
	 TextView shakeText = null;
	 /**
	  * Filled by ShakeAsyncTask.doInBackground on its worker thread from the first result's photo,
	  * then read by doSomethingWithResult on the UI thread.
	  */
	 Drawable drawable;
	 /**
	  * Replaced with a new instance on every init() call.
	  */
	 AsyncImageLoader asyncImageLoader;
	 ImageView iv_shake;
	 //标题栏
	 ImageButton ibtn,ibtn_l,ibtn_r,ibtn2;
	 //今天剩余的摇一摇次数
	 TextView tv;
	//上下动画
	 private RelativeLayout mImgUp;
	 /**
	  * init() makes both halves visible, startAnim() slides them apart, and the delayed Runnable
	  * sets them GONE about 1000 ms after a shake animation ends.
	  */
	 private RelativeLayout mImgDn;
	
	//是否已完成一次摇一摇（1为已完成）
	int tf=0;

	//摇一摇获取的对应文章ID
	String aid;
	//震动对象
	Vibrator mVibrator;
	
	/**
	 * requestWindowFeature must come before setContentView adds content, and init() needs the
	 * inflated views, so the order here matters.
	 */
	public void onCreate(Bundle savedInstanceState){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake);
		init();
	}

	
	@Override
	protected void onStart() {
		super.onStart();
	
	}



	/**
	 * Also run by the refresh button and by the next shake after a finished round. Each run resets
	 * tf to 0 and isShake to true, rebinds every listener and replaces the ShakeListener.
	 */
	private void init(){//实例化控件、初始化数据

		shakeText = (TextView) findViewById(R.id.shakeText);	

		iv_shake = (ImageView) findViewById(R.id.lr);

		ibtn_l = (ImageButton) findViewById(R.id.shake_l);
		ibtn_r = (ImageButton) findViewById(R.id.shake_r);
		ibtn = (ImageButton) findViewById(R.id.shake_ibtn);
		ibtn2 = (ImageButton) findViewById(R.id.shake_ibtn2);

		tv = (TextView) findViewById(R.id.stv4);
		asyncImageLoader= new AsyncImageLoader();
		
		tf=0;
		isShake=true;
		
		// The formatted day string is the key handed to SaveTime.getData.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 ");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
		String str = formatter.format(curDate);
 		
		// When getData returns true the remaining count is reset to 3 and tv keeps its layout
		// text; otherwise tv shows the stored count.
		if(SaveTime.getData(A_shakeActivity.this, str)){//刚登陆进来
			SaveTime.saveCount(A_shakeActivity.this, 3);
		}else{//第二次登陆进来
			tv.setText(String.valueOf(SaveTime.getCount(A_shakeActivity.this)));
		}
		

		ibtn_l.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		ibtn_r.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(A_shakeActivity.this,SharkHistoryActivity.class);
				startActivity(intent);				
			}
		});
		
		//点内容进详细界面
		ibtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ibtn and img send the same broadcast; before any match in this activity aid is
				// still null and is sent as null.
				Intent it= new Intent(ChildHoodBroadcastReceiver.SKIO_TO_INFO);
				it.putExtra("aid", aid);
				sendBroadcast(it);
			}
		});
		
		//相当于刷新按钮
		ibtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-running init() resets tf and isShake, shows both halves again and puts a new
				// ShakeListener in place.
				init();
			}
		});	
		img = (ImageView) findViewById(R.id.shakeBg);//图片控件
		
        mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);
		
		// Visibility is restored here because the delayed Runnable in startShake sets both halves
		// GONE.
		mImgUp.setVisibility(View.VISIBLE);
		mImgDn.setVisibility(View.VISIBLE);
		
		// The old listener is stopped before it is replaced, because init() runs again on refresh
		// and after a finished round.
		if(mShakeListener!=null) mShakeListener.stop();
		mShakeListener = new ShakeListener(this);

		//每次摇一摇完成后执行此处的方法
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public synchronized void onShake() {
				// start begins at 0, so the first shake with a zero count always shows the toast.
				// After that the toast shows only when at least 5000 ms have passed since the last
				// one, so shakes 2 s and 4 s after a toast stay silent.
				end = System.currentTimeMillis();
				if(SaveTime.getCount(A_shakeActivity.this)==0){
					if(end - start >= 5000){
					start = System.currentTimeMillis();
					Toast.makeText(A_shakeActivity.this, "今天的次数已用完，请明天再试", 6).show();
					}
				}else{
					// After a finished round a shake only resets the screen; a further shake is
					// needed to start the next round.
					if(tf == 1){
						init();
					}else if(isShake){//判断是否可以摇晃
						// isShake is true inside this branch, so this sets it to false.
						// ShakeAsyncTask flips it back when its result arrives.
						isShake = isShake?false:true;//修改状态
						startShake();//开始摇晃
					}
				}
			}
		});
	}

		ImageView img;//摇一摇显示的图片
		
		long start = 0;
		long end = 0;
		/**
		 * 是否允许开始摇晃
		 */
		boolean isShake = true;
		
		/**
		 * 上下晃动
		 */
		public void startAnim () {
			//动画集合 
			AnimationSet animup = new AnimationSet(true);  
	        //向上移动  
	        TranslateAnimation mytranslateanimup0 = new TranslateAnimation(  
	            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,   
	            0.0f,Animation.RELATIVE_TO_SELF, 0.0f,   
	            Animation.RELATIVE_TO_SELF, -1.0f);  
	        // RELATIVE_TO_SELF with a Y end of -1.0 moves the top half up by its own full height
	        // over 2000 ms.
	        mytranslateanimup0.setDuration(2000);
	        animup.addAnimation(mytranslateanimup0);  
	        mImgUp.startAnimation(animup);
	        
	        AnimationSet animdn = new AnimationSet(true);  
	        //向下移动  
	        TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(  
	            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,   
	            0.0f,Animation.RELATIVE_TO_SELF, 0.0f,   
	            Animation.RELATIVE_TO_SELF, 1.0f);  
	        // This mirrors the top half: a Y end of 1.0 moves the bottom half down by its own full
	        // height.
	        mytranslateanimdn0.setDuration(2000);
	        animdn.addAnimation(mytranslateanimdn0);  
	        mImgDn.startAnimation(animdn);
		}
		
		
		/**
		 * 手机震动
		 */
		public void startVibrato(){
			// With Android's off/on alternation this waits 500 ms, buzzes 200 ms, waits 500 ms and
			// buzzes 200 ms, 1400 ms in all. The Runnable posted just after this calls cancel() at
			// about 1000 ms.
			mVibrator.vibrate( new long[]{500,200,500,200} , -1);   //第一个参数是节奏数组，第二个参数是重复起始下标，-1为不重复
		}
		
		 /**
		  * 开始摇晃
		   * */
		public void startShake() {
		    // R.anim.shake plays on iv_shake, and every later step of the round is chained from
		    // its onAnimationEnd.
		    Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
		    shake.setAnimationListener(new Animation.AnimationListener() {

		      @Override
		      public void onAnimationStart(Animation animation) {}

		      @Override
		      public void onAnimationRepeat(Animation animation) {}
		
		//一次完整的摇动动画结束之后执行：播放摇动音乐、上下动画、停止震动、震动、匹配数据
		      @Override
		      public void onAnimationEnd(Animation animation) {
		    	  startSound(R.raw.shake_sound_male);//播放摇动音乐
		    	  startAnim();//执行上下图片的动画
		    	  // Shake detection is paused for the delay below and started again inside the
		    	  // Runnable.
		    	  mShakeListener.stop();//停止获取震动
		    	  startVibrato();//开始震动
		    	  
		    	  // new Handler() binds to the calling thread's Looper. onAnimationEnd runs on the
		    	  // UI thread, so the Runnable and the task launch run there too.
		    	  Handler handler = new Handler();  
		    	  handler.postDelayed(new Runnable(){  
				          @Override  
				          public void run() {
				        	    mVibrator.cancel();//取消震动
						    	mShakeListener.start();//开始获取震动
				        	    mImgUp.setVisibility(View.GONE);
				        	    mImgDn.setVisibility(View.GONE);//隐藏图片
							     //匹配数据
				        	    ShakeAsyncTask sat = new ShakeAsyncTask(A_shakeActivity.this,R.string.loadMsg, R.string.errorMsg);
								// The request starts only after the 1000 ms delay.
								sat.execute();
				          }
		    	  		}, 1000);
		    	  // tf is set now rather than when the request finishes, so a shake that arrives
		    	  // while the request is pending already takes the init() path in onShake.
		    	  tf=1;
		      }
		    });
		    iv_shake.startAnimation(shake);
		  }

		/**
		 * 开始响起对应音乐
		 */
		public void startSound(int sound_id){
		    // Each call makes its own MediaPlayer, which releases itself on completion, so the
		    // shake and match sounds each get a separate player.
		    MediaPlayer mp = MediaPlayer.create(getApplicationContext(), sound_id);
		    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		    	@Override
		    	public void onCompletion(MediaPlayer player) {
		    		player.release();//播放完释放
		    	}
		    });
		    mp.start();
		}
		
		/**
		 * 返回
		 */
		public void shake_activity_back(View v){
			// Taking a View lets this method be bound as an android:onClick handler in the layout.
			finish();
		}
		  
		/**
		 * Has the same View-parameter form as shake_activity_back and only runs startAnim().
		 */
		public void linshi(View v){
			startAnim();
		}
		/**
		 * activity被销毁时，停止获取震动 
		 */
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Stops shake detection when the screen is destroyed; the null check covers a listener
			// that was never created.
			if (mShakeListener != null) {
		      mShakeListener.stop();
		    }
		  }
		
		/**
		 * 任务类根据获取的ID匹配内容（异步）
		 */
		class InspirationAsyncTask extends BaseAsyncTask<String, List<Article_Detail_Bean>> {

			public InspirationAsyncTask(Activity activity,int loadingMsg, int failMsg) {
				super(activity,loadingMsg, failMsg);
			}

			@Override
			public List<Article_Detail_Bean> doInBackground(String... params) {
				// Any exception from the lookup is printed and leaves list null, which
				// doSomethingWithResult ignores.
				List<Article_Detail_Bean> list = null;
				ChildHoodDao ch;
				try {
					ch = new ChildHoodImpl();
					// Looks up the article by the aid from the last match and by the userid from
					// SaveUser, which defaults to null when absent.
					list = ch.GetArticle_Detail(aid, SaveUser.getData(A_shakeActivity.this).getString("userid", null));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return list;
			}

			@Override
			public void doSomethingWithResult(List<Article_Detail_Bean> result) {
				if (result != null && result.size() != 0) {
					// Only the first article's title is shown; a null or empty list leaves
					// shakeText unchanged.
					shakeText.setText(result.get(0).getTitle());//显示匹配到的文章标题
				}
			}
		}
		
		/**
		 * 请求任务
		 */
		class ShakeAsyncTask extends BaseAsyncTask<String, List<Shake_Bean>> {

			public ShakeAsyncTask(Activity activity,int loadingMsg, int failMsg) {
				super(activity,loadingMsg, failMsg);
			}

			@Override
			public List<Shake_Bean> doInBackground(String... params) {
				ChildHoodDao ch = new ChildHoodImpl();
				// Uses the same SaveUser userid lookup as InspirationAsyncTask.
				List<Shake_Bean> tops = ch.GetShake(SaveUser.getData(A_shakeActivity.this).getString("userid", null));
				if(tops!=null && tops.size()!=0){//图片资源不为空
					// The first result's photo is downloaded here, off the UI thread, and held in
					// the drawable field for doSomethingWithResult to display.
					drawable = asyncImageLoader.getHttpBitmap(tops.get(0).getPhoto());//下载网络图片，形成drawable
					System.out.println("==="+tops.get(0).getPhoto());
				}
				return tops;
			}
			
			@Override
			public void doSomethingWithResult(List<Shake_Bean> result) {
				
				// Only a non-empty result plays the match sound, shows the image, starts the title
				// task and uses up one shake; a null or empty result does none of these.
				if(result != null && result.size() != 0){
					startSound(R.raw.shake_match);//播放找到图片音乐
					img.setImageDrawable(drawable);//摇一摇图片按钮关联图片资源
					img.setPadding(2, 2, 2, 2);//边界

					// aid must be set before InspirationAsyncTask starts, since that task reads
					// the field.
					aid = result.get(0).getArticle_id();//获取匹配到的内容编号
					
					//摇一摇完成后执行：得到数据、关联数据点击事件
					InspirationAsyncTask iat = new InspirationAsyncTask(mActivity,R.string.loadMsg, R.string.errorMsg);
					iat.execute();
					
					img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent it= new Intent(ChildHoodBroadcastReceiver.SKIO_TO_INFO);
							it.putExtra("aid", aid);
							sendBroadcast(it);
						}
					});
					// The count drops only after a match. Starting from 3, three matched rounds
					// reach 0, and after that every shake only shows the toast.
					SaveTime.decreaseCount(A_shakeActivity.this);
				}
				// Runs for empty and non-empty results alike, flipping isShake back after onShake
				// set it false, so shaking is allowed again once the request returns.
				isShake = !isShake;
				
			}
		}
		

		  
		// 显示信息，关闭按钮无作用
		public synchronized void showInformation(String msg) {
			LinearLayout layout = new LinearLayout(getApplicationContext());
			TextView tv = new TextView(getApplicationContext());
			// The newlines above and below pad the message vertically inside the dialog.
			tv.setText("\n" + msg +"\n");
			LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			layout.addView(tv, pm);
			
			layout.setGravity(Gravity.CENTER);

			// The positive button's handler is empty, so the dialog closes only through the
			// button's default dismiss.
			new AlertDialog.Builder(A_shakeActivity.this).setView(layout).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					;
				}
			}).show();
		}
}

/*
 * Lets the signed-in member view and edit a profile: nickname, intro, sex, baby birthday and
 * avatar, plus a password. init wires the views and listeners, fills the date with today and then
 * starts UserAsyncTask, which loads the profile and avatar in the background and fills the form
 * unless a photo was already picked. The avatar popup starts the camera or gallery, and
 * onActivityResult stores the image in bm and sets photo_picked. The save button turns bm into a
 * photo file, checks that the two passwords match and runs UpdateAsyncTask, which sends the fields
 * and, when the status is "success", stores the nickname through SaveUser and finishes. The fields
 * bm, files, sex and mYear/mMonth/mDay are shared by the listeners, the tasks and the date dialog.
 */
package com.privodex.kid;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.privodex.kid.bean.Member_Baseinfo_Bean;
import com.privodex.kid.bean.Member_Update_Action_Bean;
import com.privodex.kid.util.BaseAsyncTask;
import com.privodex.kid.util.FileUtil;
import com.privodex.kid.util.MaxLengthWatcher;
import com.privodex.kid.util.SaveUser;
import com.privodex.kid.web.AsyncImageLoader;
import com.privodex.kid.web.ChildHoodDao;
import com.privodex.kid.web.ChildHoodImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeActivity extends Activity {

	TextView title = null;
	EditText edt_email = null;
	EditText edt_password = null;
	EditText edt_r_password = null;
	LinearLayout email_ll = null;
	ImageButton ibtn;// 修改头像
	ImageButton ibtn2;// 左取消
	ImageButton ibtn3;// 右保存
	ImageButton cphoto_ibtn;// 开照相
	ImageButton cphoto_ibtn2;// 相册
	ImageButton cphoto_ibtn3;// 取消
	/**
	 * Current avatar bitmap, set by the profile load or by a picked photo; save compresses it, and
	 * while it is null no photo is uploaded.
	 */
	Bitmap bm;// 临时变量
	byte[] bitMapData;// 上传数据的byte类型
	EditText edt;// 昵称
	EditText edt2;// 简介
	TextView edt3;// 日期
	/**
	 * mMonth is zero-based, as in Calendar and DatePicker; updateDateDisplay adds one for display.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	Drawable drawable;
	/**
	 * Rebuilt on each save click and read by UpdateAsyncTask; it holds a "photo" entry only when
	 * bm was not null.
	 */
	Map<String, File> files;
	ImageView iv;// 头像
	View women;
	View man;
	ImageButton sex_ibtn;
	ImageButton sex_ibtn2;
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	private final int IMAGE_CODE = 101;
	private final int CAPTURE_CODE = 100;
	/**
	 * "1" is set by the man views and "0" by the women views; it stays null until the load or a
	 * tap sets it, and is sent as is.
	 */
	String sex = null;
	/**
	 * Set once a camera or gallery image arrives, so a profile load finishing later does not
	 * overwrite the picked avatar.
	 */
	boolean photo_picked = false;
	/**
	 * Replaced each time the popup opens; onActivityResult dismisses it.
	 */
	public PopupWindow pw = null;
	public int screenWidth;
	public int screenHeight;
	AsyncImageLoader asyncImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The window feature has to be requested before setContentView adds content, or Android
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.change_view);
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void init() {

		// Screen size in pixels, used only as the x/y offsets when showing the photo popup.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;

		email_ll = (LinearLayout) findViewById(R.id.email_ll);
		edt_email = (EditText) findViewById(R.id.email);
		edt_password = (EditText) findViewById(R.id.pasword);
		edt_r_password = (EditText) findViewById(R.id.rpasword);
		edt = (EditText) findViewById(R.id.change_view_edt);
		edt2 = (EditText) findViewById(R.id.change_view_edt2);
		edt3 = (TextView) findViewById(R.id.change_view_edt3);
		women = findViewById(R.id.women);
		man = findViewById(R.id.man);
		sex_ibtn = (ImageButton) findViewById(R.id.change_view_sex_ibtn);
		sex_ibtn2 = (ImageButton) findViewById(R.id.change_view_sex_ibtn2);
		iv = (ImageView) findViewById(R.id.change_view_iv);
		iv.setPadding(2, 2, 2, 2);
		ibtn = (ImageButton) findViewById(R.id.change_view_ibtn);
		ibtn2 = (ImageButton) findViewById(R.id.change_view_l);
		ibtn3 = (ImageButton) findViewById(R.id.change_view_r);

		title = (TextView) findViewById(R.id.txtTitle);

		// 根据入口改变标题
		if (getIntent().getIntExtra("what", 0) == 1) {
			title.setText("完善资料");

		}
		// A missing LOGIN_MODE reads as 3; any other stored value hides the email row, and
		// INVISIBLE still keeps its space in the layout.
		int LOGIN_MODE = SaveUser.getData(this.getApplicationContext()).getInt(
				"LOGIN_MODE", 3);
		if (LOGIN_MODE != 3) {
			email_ll.setVisibility(View.INVISIBLE);
		}
		// 设置简介不可超过50个
		edt2.addTextChangedListener(new MaxLengthWatcher(50, edt2));

		asyncImageLoader = new AsyncImageLoader();

		// Each touch event on the date text posts message 0, which the handler turns into
		// showDialog(1); returning false leaves the event to the view's own handling.
		edt3.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Message msg = new Message();
				msg.what = 0;
				dateandtimeHandler.sendMessage(msg);
				return false;
			}
		});

		// Shows today's date first; a successful profile load later replaces it with the stored
		// birthday.
		setDateTime();

		// 添加点击事件
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pw != null && pw.isShowing()) {
					pw.dismiss();
				} else {
					LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View testview = li.inflate(R.layout.cream_photo_pop_view,
							null);

					cphoto_ibtn = (ImageButton) testview
							.findViewById(R.id.cream_photo_pop_view_ibtn);
					cphoto_ibtn2 = (ImageButton) testview
							.findViewById(R.id.cream_photo_pop_view_ibtn2);
					cphoto_ibtn3 = (ImageButton) testview
							.findViewById(R.id.cream_photo_pop_view_ibtn3);
					LayoutParams lp = getWindow().getAttributes();
					cphoto_ibtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent takephoto = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(takephoto, CAPTURE_CODE);
						}
					});
					cphoto_ibtn2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent album = new Intent(
									Intent.ACTION_GET_CONTENT);
							album.setType("image/*");
							startActivityForResult(album, IMAGE_CODE);
						}
					});
					cphoto_ibtn3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							pw.dismiss();
						}
					});
					// Dims the activity window to 30% while the popup shows; the dismiss listener
					// below puts it back to 1.0.
					lp.alpha = 0.3f;
					getWindow().setAttributes(lp);
					// Full width and 160dp high converted to pixels, e.g. 320px at density 2.0;
					// the false focusable argument is overridden by setFocusable(true) below.
					pw = new PopupWindow(
							testview,
							LayoutParams.FILL_PARENT,
							(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160,
									getResources().getDisplayMetrics()), false);
					// 需要设置一些属性，pop才能的dismiss
					pw.setAnimationStyle(R.style.PopupAnimation);
					// Outside touch together with a background drawable lets a tap outside close
					// the popup, which also runs the dismiss listener.
					pw.setOutsideTouchable(true);
					pw.setBackgroundDrawable(new BitmapDrawable());
					pw.setFocusable(true);
					pw.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss() {
							LayoutParams lp = getWindow().getAttributes();
							lp.alpha = 1.0f;
							getWindow().setAttributes(lp);

						}
					});

					// NO_GRAVITY with the screen width and height as offsets.
					pw.showAtLocation(v, Gravity.NO_GRAVITY, screenWidth, screenHeight);

				}
			}
		});

		// The touch listener sets the selection on the first touch event and returns true,
		// consuming the event; the click listener below sets the same state.
		man.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				sex = "1";
				sex_ibtn.setBackgroundResource(R.drawable.profile_selected);
				sex_ibtn2.setBackgroundResource(R.drawable.profile_unselected);

				return true;
			}
		});

		man.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sex = "1";

				sex_ibtn.setBackgroundResource(R.drawable.profile_selected);
				sex_ibtn2.setBackgroundResource(R.drawable.profile_unselected);

			}
		});

		women.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				sex = "0";
				sex_ibtn2.setBackgroundResource(R.drawable.profile_selected);
				sex_ibtn.setBackgroundResource(R.drawable.profile_unselected);
				return true;
			}
		});

		women.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sex = "0";
				sex_ibtn2.setBackgroundResource(R.drawable.profile_selected);
				sex_ibtn.setBackgroundResource(R.drawable.profile_unselected);
			}
		});

		// Same popup as the avatar tap, but the window is dimmed to 0.7 instead of 0.3.
		ibtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pw != null && pw.isShowing()) {
					pw.dismiss();
				} else {
					LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View testview = li.inflate(R.layout.cream_photo_pop_view,
							null);

					cphoto_ibtn = (ImageButton) testview
							.findViewById(R.id.cream_photo_pop_view_ibtn);
					cphoto_ibtn2 = (ImageButton) testview
							.findViewById(R.id.cream_photo_pop_view_ibtn2);
					cphoto_ibtn3 = (ImageButton) testview
							.findViewById(R.id.cream_photo_pop_view_ibtn3);
					LayoutParams lp = getWindow().getAttributes();
					cphoto_ibtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent takephoto = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);

							startActivityForResult(takephoto, CAPTURE_CODE);

						}
					});
					cphoto_ibtn2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent album = new Intent(
									Intent.ACTION_GET_CONTENT);
							album.setType("image/*");
							startActivityForResult(album, IMAGE_CODE);

						}
					});

					cphoto_ibtn3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							pw.dismiss();
						}
					});

					lp.alpha = 0.7f;
					getWindow().setAttributes(lp);
					pw = new PopupWindow(
							testview,
							LayoutParams.FILL_PARENT,
							(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160,
									getResources().getDisplayMetrics()), false);
					// 需要设置一些属性，pop才能的dismiss
					pw.setAnimationStyle(R.style.PopupAnimation);
					pw.setOutsideTouchable(true);
					pw.setBackgroundDrawable(new BitmapDrawable());
					pw.setFocusable(true);
					pw.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss() {
							LayoutParams lp = getWindow().getAttributes();
							lp.alpha = 1.0f;
							getWindow().setAttributes(lp);

						}
					});

					pw.showAtLocation(v, Gravity.NO_GRAVITY, screenWidth, screenHeight);

				}
			}
		});

		// Leaves without sending anything.
		ibtn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		ibtn3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 从头像位图获取数据，然后执行更新操作
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// With no picture yet (the profile load failed or was cancelled and none was
				// picked), no photo is sent and the server keeps the member's own.
				if (bm != null)
					bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				// An empty array when bm is null.
				bitMapData = stream.toByteArray();
				// 上传的头像文件
				files = new HashMap<String, File>();

				// Without a bitmap, files stays an empty map rather than null, so the task still
				// gets a map.
				if (bm != null)
					files.put("photo", FileUtil.getFileFromBytes(bitMapData, "/sdcard/touxiang.png"));

				// 判断密码是否一致，不一致则抛出提示信息
				if (!edt_password.getText().toString().trim()
						.equals(edt_r_password.getText().toString().trim())) {
					Toast.makeText(ChangeActivity.this.getApplicationContext(),
							"密码确认有误，请重新确认！", 6).show();
					// On mismatch both fields are cleared and nothing is sent, though files and
					// bitMapData were already rebuilt above.
					edt_password.setText("");
					edt_r_password.setText("");
					return;
				}

				// 弹出提示、运行线程
				UpdateAsyncTask uat = new UpdateAsyncTask(ChangeActivity.this,
						R.string.loadMsg, R.string.errorMsg);
				uat.execute();
			}
		});

		// The load starts after every listener is set, so its result lands in fully wired views.
		UserAsyncTask uat = new UserAsyncTask(this, R.string.loadMsg,
				R.string.errorMsg);
		uat.execute();

	}

	class UserAsyncTask extends
			BaseAsyncTask<String, List<Member_Baseinfo_Bean>> {

		public UserAsyncTask(Activity activity1, int loadingMsg, int failMsg) {
			super(activity1, loadingMsg, failMsg);
		}

		@Override
		public List<Member_Baseinfo_Bean> doInBackground(String... params) {
			ChildHoodDao ch = new ChildHoodImpl();

			// 获取用户id
			String member_id = SaveUser.getData(ChangeActivity.this).getString(
					"userid", null);
			String userid = SaveUser.getData(ChangeActivity.this).getString(
					"userid", null);
			List<Member_Baseinfo_Bean> tops = ch.GetMember_Baseinfo(member_id, userid);

			// 异步处理头像
			if (tops != null && tops.size() != 0) {
				// The avatar is fetched here on the background thread and kept in drawable for
				// doSomethingWithResult; only the first baseinfo entry of the first bean is used.
				drawable = asyncImageLoader
						.getHttpBitmaper(tops.get(0).getBaseinfo()
								.get(0).getPhoto());
				System.out.println(tops.get(0).getBaseinfo()
						.get(0).getPhoto());
			}
			return tops;
		}

		@Override
		public void doSomethingWithResult(List<Member_Baseinfo_Bean> result) {
			// A null or empty result leaves today's date, empty fields and a null bm.
			if (result == null || result.size() == 0) {

				return;
			} else {
				// photo_picked is read when the result arrives, not when the task starts. A photo picked
				// while the reload was running therefore survives the reload, along with any typed
				// edits.
				if (photo_picked) {
					// 已选择新头像时不再用服务器数据覆盖
				} else {
					// 异步处理头像；头像下载失败时没有图片，保存时不上传头像
					BitmapDrawable bd = (BitmapDrawable) drawable;
					// A failed download leaves drawable null, so bm becomes null and save uploads
					// no photo.
					bm = bd == null ? null : bd.getBitmap();
					iv.setImageDrawable(drawable);

					// 更新原数据
					if (result.get(0).getBaseinfo().get(0)
							.getSex().equals("1")) {
						sex = "1";
						sex_ibtn.setBackgroundResource(R.drawable.profile_selected);
						sex_ibtn2
								.setBackgroundResource(R.drawable.profile_unselected);

					} else {
						sex = "0";
						sex_ibtn2
								.setBackgroundResource(R.drawable.profile_selected);
						sex_ibtn.setBackgroundResource(R.drawable.profile_unselected);

					}

					// The email comes from the saved preferences, not from the server result; both
					// password fields start empty.
					edt_email.setText(SaveUser.getData(mActivity).getString(
							"email", ""));
					edt_password.setText("");
					edt_r_password.setText("");
					edt.setText(result.get(0).getBaseinfo().get(0)
							.getNickname());
					edt2.setText(result.get(0).getBaseinfo().get(0)
							.getIntro());
					// Keeps the text before the first space, so a time part after the date is
					// dropped; a value without spaces is kept whole.
					edt3.setText(result.get(0).getBaseinfo().get(0)
							.getBaby_birthday().split(" ")[0]);
				}

			}
		}
	}

	class UpdateAsyncTask extends
			BaseAsyncTask<String, List<Member_Update_Action_Bean>> {

		public UpdateAsyncTask(Activity activity1, int loadingMsg, int failMsg) {
			super(activity1, loadingMsg, failMsg);
		}

		@Override
		public List<Member_Update_Action_Bean> doInBackground(String... params) {
			ChildHoodDao ch = new ChildHoodImpl();

			// The EditText values are read when the task runs, not when save was clicked; only the
			// password is trimmed.
			return ch.GetMember_Update_Action(
					SaveUser.getData(ChangeActivity.this).getString("userid",
							null), edt.getText().toString(),
					sex, edt2.getText().toString(), edt3.getText().toString(),
					files, edt_password.getText().toString().trim());
		}

		@Override
		public void doSomethingWithResult(
				List<Member_Update_Action_Bean> result) {
			// Only the first bean's status is checked, against the exact string "success".
			if ((result.get(0)).getStatus().equals("success")) {
				Toast.makeText(ChangeActivity.this.getApplicationContext(),
						"修改成功", Toast.LENGTH_LONG).show();
				// Stores the user id again with the nickname as sent, so other screens read the
				// new name.
				SaveUser.SaveUserId(ChangeActivity.this, SaveUser.getData(
						ChangeActivity.this).getString("userid", null), edt
						.getText().toString());
				finish();

			} else {
				Toast.makeText(ChangeActivity.this.getApplicationContext(),
						"修改失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 此方法是在其他activity运行后返回到当前窗体回调的方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any exception or OutOfMemoryError while reading or compressing the image ends in one
		// error toast.
		try {
			// The popup is closed first; only its buttons start these activities, so pw has been
			// set by then.
			pw.dismiss();
			ContentResolver resolver = getContentResolver();
			// A cancelled pick or capture changes nothing.
			if (resultCode == RESULT_OK) {

				/* 选择相册 */
				if (requestCode == IMAGE_CODE) {
					Uri originalUri = data.getData(); // 获得图片的uri
					if (null != originalUri) {
						// Loads the full-size image behind the gallery URI.
						bm = MediaStore.Images.Media.getBitmap(resolver,
								originalUri); // 显得到bitmap图片
						iv.setImageBitmap(bm);
						photo_picked = true;
					}
				}
				/* 拍照 */
				else if (requestCode == CAPTURE_CODE && resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// With no output URI in the capture intent, the camera returns only a
						// thumbnail bitmap in the "data" extra.
						bm = (Bitmap) bundle.get("data"); // 从data中获取缩略图bitmap

						iv.setImageBitmap(bm);
						photo_picked = true;
					}
				}

				// After either branch the bitmap is compressed at JPEG quality 100 and written to
				// the same file path that save uses.
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// Bitmap转成二进制
				bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				bitMapData = stream.toByteArray();
				// 写入头像文件
				FileUtil.getFileFromBytes(bitMapData, "/sdcard/touxiang.png");

			}
		} catch (Exception | OutOfMemoryError e) {
			Toast.makeText(this, "选择图片错误，图片只能为jpg格式", Toast.LENGTH_SHORT).show();
		}
	}

	// 获取系统时间方法
	private void setDateTime() {
		// Today's date from the default Calendar, used as the form's starting value.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}

	// 更新时间视图方法
	private void updateDateDisplay() {
		// Zero-pads month and day, e.g. mMonth 8 and mDay 3 give "-09-03"; the year is appended as
		// is.
		edt3.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));

	}

	/**
	 * Stores the picked date in the fields that the dialog and display read.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	// 时间handler,调用时间Dialog
	Handler dateandtimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showDialog(1); // 调用方法
				break;
			}
		};
	};

	/**
	 * Id 1 builds a DatePickerDialog from the current fields; any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;

	}

	// 打开日期dialog前更新其日期
	protected void onPrepareDialog(int id, Dialog dialog) {
		// A managed dialog is reused after its first creation, so it is reset here to the current
		// date each time it opens.
		switch (id) {
		case 1:

			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;

		}
	}

	/**
	 * Makes the intro field's cursor visible.
	 */
	public void onClick(View v) {
		edt2.setCursorVisible(true);

	}

}

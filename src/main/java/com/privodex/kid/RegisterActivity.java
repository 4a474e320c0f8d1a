/*
 * Registration screen. init binds the fields and loads a default avatar, and onStart wires the
 * buttons; a submit with all required fields and a valid email compresses the current bitmap,
 * writes it to a file and starts a task that sends the form to the service. The avatar image and a
 * separate button both open a bottom popup offering camera, gallery or cancel, and the chosen
 * picture comes back through onActivityResult to replace bm. The date field starts at today and
 * opens a date picker when touched, through a Handler message and the managed dialog callbacks.
 * The bitmap, the sex code and the date parts are shared state, read when the form is sent.
 */
package com.privodex.kid;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Toast;

import com.privodex.kid.bean.Member_Reg_Action_Bean;
import com.privodex.kid.util.BaseAsyncTask;
import com.privodex.kid.util.FileUtil;
import com.privodex.kid.util.MaxLengthWatcher;
import com.privodex.kid.web.ChildHoodDao;
import com.privodex.kid.web.ChildHoodImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity {

	EditText et1, et2,et3,et4,et5;	
	ImageButton ibtn ,ibtn2,ibtn3,cphoto_ibtn,cphoto_ibtn2,cphoto_ibtn3;
	ImageView iv;
	ImageButton sex_ibtn,sex_ibtn2;
	/**
	 * Shared by both avatar buttons: each tap either dismisses the popup that is showing or
	 * replaces it with a new one, and onActivityResult dismisses it when a picture returns.
	 */
	public PopupWindow pw = null;		
	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells a gallery pick (101)
	 * from a camera shot (100) by them.
	 */
	private final int IMAGE_CODE = 101;
	private final int CAPTURE_CODE = 100;
	Bitmap bm;
	/**
	 * Sex code sent with the form: "0" at start and after a tap on sex_ibtn2, "1" after a tap on
	 * sex_ibtn.
	 */
	String sex="0";
	/**
	 * Screen size in pixels, measured in init and used only as the popup's show offsets.
	 */
	public int screenWidth;
	public int screenHeight;
	byte[] bitMapData;
	/**
	 * Date parts shown in et5; mMonth is zero-based like Calendar.MONTH, so the display adds one.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	static final int DATE_DIALOG_ID = 1;
	/**
	 * Rebuilt on each submit with a single entry under "photo"; the task reads it when it runs.
	 */
	Map<String, File> files;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, and this order keeps that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void onStart() {

		super.onStart();
		// Listeners are set on every onStart; setting one again replaces the old one, so each
		// button keeps a single handler.
		ibtn2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
		ibtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// bm starts as the bundled testicon image, so this null check only trips if that
				// decode failed, and a user who picks no picture submits the default. et4 is the
				// one text field not required here.
				if (bm == null || et1.getText().toString().equals("")
						|| et2.getText().toString().equals("")
						|| et3.getText().toString().equals("")
						|| et5.getText().toString().equals("")) {
					Toast.makeText(RegisterActivity.this.getApplicationContext(), "请填写完整资料", Toast.LENGTH_LONG).show();
				}else{
					// The regex check is in isEmailAdress; on a failure the form stays open and a
					// toast is shown.
					if(!isEmailAdress(et1.getText().toString())){
						Toast.makeText(RegisterActivity.this
								.getApplicationContext(), "请输入正确的邮箱账号！", Toast.LENGTH_LONG)
								.show();
					}else{
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						// JPEG at quality 100, the least lossy setting. The bytes and a fixed path
						// go to FileUtil.getFileFromBytes, and the File it returns is what the
						// upload map carries.
						bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						bitMapData = stream.toByteArray();
						files = new HashMap<String, File>();
						files.put("photo", FileUtil.getFileFromBytes(bitMapData,
								"/sdcard/touxiang.png"));
						RegisterActivity.RecommendAsyncTask rat = new RegisterActivity.RecommendAsyncTask(
								RegisterActivity.this, R.string.loadMsg,
								R.string.errorMsg);
						rat.execute();
					}
				}
			}
		});
		iv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Toggle: a tap on the image while the popup shows closes it instead of opening
				// another.
				if (pw != null && pw.isShowing()) {
					pw.dismiss();
				} else {
					LayoutInflater inflator = (LayoutInflater) RegisterActivity.this
							.getSystemService(LAYOUT_INFLATER_SERVICE);
					View view = inflator.inflate(R.layout.cream_photo_pop_view,
							null);
					cphoto_ibtn = (ImageButton) view
							.findViewById(R.id.cream_photo_pop_view_ibtn);
					cphoto_ibtn2 = (ImageButton) view
							.findViewById(R.id.cream_photo_pop_view_ibtn2);
					cphoto_ibtn3 = (ImageButton) view
							.findViewById(R.id.cream_photo_pop_view_ibtn3);
					// lp is the window's attributes object; lowering alpha to 0.7 dims the whole
					// activity while the popup is up, and the dismiss listener sets it back to 1.
					WindowManager.LayoutParams lp = getWindow()
							.getAttributes();
					cphoto_ibtn.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent takephoto = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// Without EXTRA_OUTPUT the camera returns only a small bitmap in the
							// result extras under "data", which onActivityResult reads.
							startActivityForResult(takephoto, CAPTURE_CODE);
						}
					});
					cphoto_ibtn2.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent album = new Intent(Intent.ACTION_GET_CONTENT);
							album.setType("image/*");
							startActivityForResult(album, IMAGE_CODE);
						}
					});
					cphoto_ibtn3.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							pw.dismiss();
						}
					});
					lp.alpha = 0.7f;
					getWindow().setAttributes(lp);
					// Height is 160 dp turned into pixels and cut to an int: at a density of 2.0
					// that is 320 px. Width fills the parent.
					pw = new PopupWindow(
							view,
							ViewGroup.LayoutParams.FILL_PARENT,
							(int) TypedValue
									.applyDimension(
											TypedValue.COMPLEX_UNIT_DIP,
											160,
											RegisterActivity.this.getResources()
													.getDisplayMetrics()),
							false);
					pw.setAnimationStyle(R.style.PopupAnimation);
					// Being outside-touchable with a background drawable lets a touch outside
					// close the popup, which then runs the dismiss listener.
					pw.setOutsideTouchable(true);
					pw.setBackgroundDrawable(new BitmapDrawable());
					pw.setFocusable(true);
					pw.setOnDismissListener(new OnDismissListener() {
						public void onDismiss() {
							android.view.WindowManager.LayoutParams lp = getWindow()
									.getAttributes();
							lp.alpha = 1f;
							getWindow().setAttributes(lp);
						}
					});
					// The offsets are the full screen size, measured from the top-left corner
					// under NO_GRAVITY.
					pw.showAtLocation(v, Gravity.NO_GRAVITY, screenWidth,
							screenHeight);
				}
			}
		});
		// Same popup as the image's, opened from the separate button; only the dim differs, alpha
		// 0.3 here against 0.7 there.
		ibtn3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (pw != null && pw.isShowing()) {
					pw.dismiss();
				} else {
					LayoutInflater inflator = (LayoutInflater) RegisterActivity.this
							.getSystemService(LAYOUT_INFLATER_SERVICE);
					View view = inflator.inflate(R.layout.cream_photo_pop_view,
							null);
					cphoto_ibtn = (ImageButton) view
							.findViewById(R.id.cream_photo_pop_view_ibtn);
					cphoto_ibtn2 = (ImageButton) view
							.findViewById(R.id.cream_photo_pop_view_ibtn2);
					cphoto_ibtn3 = (ImageButton) view
							.findViewById(R.id.cream_photo_pop_view_ibtn3);
					WindowManager.LayoutParams lp = getWindow()
							.getAttributes();
					cphoto_ibtn.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent takephoto = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(takephoto, CAPTURE_CODE);
						}
					});
					cphoto_ibtn2.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent album = new Intent(Intent.ACTION_GET_CONTENT);
							album.setType("image/*");
							startActivityForResult(album, IMAGE_CODE);
						}
					});
					cphoto_ibtn3.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							pw.dismiss();
						}
					});
					lp.alpha = 0.3f;
					getWindow().setAttributes(lp);
					pw = new PopupWindow(
							view,
							ViewGroup.LayoutParams.FILL_PARENT,
							(int) TypedValue
									.applyDimension(
											TypedValue.COMPLEX_UNIT_DIP,
											160,
											RegisterActivity.this.getResources()
													.getDisplayMetrics()),
							false);
					pw.setAnimationStyle(R.style.PopupAnimation);
					pw.setOutsideTouchable(true);
					pw.setBackgroundDrawable(new BitmapDrawable());
					pw.setFocusable(true);
					pw.setOnDismissListener(new OnDismissListener() {
						public void onDismiss() {
							android.view.WindowManager.LayoutParams lp = getWindow()
									.getAttributes();
							lp.alpha = 1f;
							getWindow().setAttributes(lp);
						}
					});
					pw.showAtLocation(v, Gravity.NO_GRAVITY, screenWidth,
							screenHeight);
				}
			}
		});

	}

	public void init() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		et1 = (EditText) findViewById(R.id.register_et);
		et2 = (EditText) findViewById(R.id.register_et2);
		et3 = (EditText) findViewById(R.id.register_et3);
		et4 = (EditText) findViewById(R.id.register_et4);
		// The watcher is given 50 and this field; et4 is sent with the form but may be left blank.
		et4.addTextChangedListener(new MaxLengthWatcher(50, et4));
		et5 = (EditText) findViewById(R.id.register_et5);
		ibtn = (ImageButton) findViewById(R.id.register_r);
		ibtn2 = (ImageButton) findViewById(R.id.register_l);
		ibtn3 = (ImageButton) findViewById(R.id.register_ibtn);
		iv = (ImageView) findViewById(R.id.register_iv);
		iv.setPadding(2, 2, 2, 2);
		sex_ibtn = (ImageButton) findViewById(R.id.register_sex_ibtn);
		sex_ibtn2 = (ImageButton) findViewById(R.id.register_sex_ibtn2);
		// Default avatar decoded from a bundled resource so bm holds a picture before the user
		// picks one; the stream is closed afterwards and a close failure is ignored.
		InputStream is = this.getResources().openRawResource(R.drawable.testicon);
		bm = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
		}

		sex_ibtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				sex = "1";
				sex_ibtn.setBackgroundResource(R.drawable.profile_selected);
				sex_ibtn2.setBackgroundResource(R.drawable.profile_unselected);
			}
		});

		sex_ibtn2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				sex = "0";
				sex_ibtn2.setBackgroundResource(R.drawable.profile_selected);
				sex_ibtn.setBackgroundResource(R.drawable.profile_unselected);
			}
		});
		// Each touch event on the date field, down and up alike, posts message 0; returning false
		// lets the field handle the event as well.
		et5.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				Message msg = new Message();
				// 设置消息属性
				msg.what = 0;
				RegisterActivity.this.dateandtimeHandler.sendMessage(msg);
				return false;
			}
		});
		// Prefills et5 with today, so the required-date check passes unless the user clears it.
		setDateTime();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// The popup is closed whatever the result, a cancel included.
			if (pw != null) {
				pw.dismiss();
			}
			ContentResolver resolver = getContentResolver();
			// Only RESULT_OK changes bm; a cancelled pick keeps the earlier picture, the default
			// included.
			if (resultCode == RESULT_OK) {
				if (requestCode == IMAGE_CODE) {
					Uri originalUri = data.getData();
					if (originalUri != null) {
						// getBitmap decodes the full picture behind the Uri; the catch below
						// covers both exceptions and OutOfMemoryError.
						bm = MediaStore.Images.Media.getBitmap(resolver,
								originalUri);
						iv.setImageBitmap(bm);
					}
				} else if (requestCode == CAPTURE_CODE
						&& resultCode == RESULT_OK) {
					// A null data intent throws here or in the gallery branch and ends in the
					// catch, which shows the toast.
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						bm = (Bitmap) bundle.get("data");
						iv.setImageBitmap(bm);
					}
				}
			}
		} catch (Exception | OutOfMemoryError e) {
			// Any read failure, a picture too big to decode included, shows a short toast and keeps
			// the previous bitmap.
			Toast.makeText(this, "选择图片错误，图片只能为jpg格式", Toast.LENGTH_SHORT).show();
		}
	}

	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}

	private void updateDateDisplay() {
		// The month gets one added, and month and day each get a leading zero below 10: mMonth 0
		// with mDay 7 writes -01-07 after the year.
		et5.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));
	}

	/**
	 * Posting a message defers showDialog until after the touch callback has returned, since the
	 * Handler runs it from the message queue.
	 */
	Handler dateandtimeHandler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// showDialog builds the dialog through onCreateDialog the first time and calls
				// onPrepareDialog before each showing.
				showDialog(DATE_DIALOG_ID);
				break;
			default:
				break;
			}
		}
	};

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// Built once with the date at that moment; onPrepareDialog brings later openings up to
			// date.
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		// Resets the picker to the stored date on every showing, so it opens at the date last set
		// or prefilled.
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the registration. The background step reads the form fields when it runs, not when
	 * submit was tapped, and the result step reports success or failure.
	 */
	class RecommendAsyncTask extends BaseAsyncTask<String, List<Member_Reg_Action_Bean>> {

		public RecommendAsyncTask(Activity activity, int loadingMsg, int failMsg) {
			super(activity, loadingMsg, failMsg);
		}
		
		@Override
		public List<Member_Reg_Action_Bean> doInBackground(String... params) {
			ChildHoodDao ch = new ChildHoodImpl();
			// The arguments go in the order et1, et3, files, et2, sex, et4, et5, not field order;
			// keep them matched to GetMember_Reg_Action's parameters.
			return ch.GetMember_Reg_Action(
					 et1.getText().toString(), et3.getText().toString()
					,files, et2.getText().toString(), sex
					, et4.getText().toString(), et5.getText().toString());
		}

		@Override
		public void doSomethingWithResult(List<Member_Reg_Action_Bean> result) {
			// Only the first bean's status counts: exactly "success" closes the screen, and any
			// other value keeps it open for another try.
			if (result.get(0).getStatus().equals("success")) {
				Toast.makeText(RegisterActivity.this.getApplicationContext(),
								"注册成功", Toast.LENGTH_LONG).show();
				RegisterActivity.this.finish();
			} else {
				Toast.makeText(RegisterActivity.this.getApplicationContext(),
						"注册失败", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public boolean isEmailAdress(String emailAdress){  
		String regEx = "^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$";  
		Pattern pattern = Pattern.compile(regEx);  
		return pattern.matcher(emailAdress).matches();  
	}  
}

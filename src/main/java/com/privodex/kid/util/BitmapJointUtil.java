/*
 * Renders shareable long images for an article, a user's work and a topic: it loads remote
 * pictures, estimates the canvas height up front, then draws titles, text wrapped at fixed
 * character counts, pictures and a banner.jpg asset downward on a grey background. drawInspiration
 * and drawWork save the result as PNG to the given path; topicDraw only returns it. When a draw
 * method calls drawHeader, a 150x100 share thumbnail is also written to sdcard/head.png. The
 * canvas field is shared, and each draw method and drawHeader replace it. Text widths are
 * approximated as character count times font size, not measured.
 */
package com.privodex.kid.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.privodex.kid.R;
import com.privodex.kid.bean.Article_Detail_Bean;
import com.privodex.kid.bean.Category_Topic_Bean;
import com.privodex.kid.bean.Diy_Detail_Bean;
import com.privodex.kid.bean.Pages;
import com.privodex.kid.bean.Photos;
import com.privodex.kid.bean.Progress;
import com.privodex.kid.bean.Stuff;
import com.privodex.kid.bean.Topic_Detail_Bean;
import com.privodex.kid.web.AsyncImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class BitmapJointUtil {
	/**
	 * Used to open the banner.jpg asset and to decode the topic badge resources.
	 */
	private Context context = null;
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Holds whichever canvas was created last, which is drawHeader's after any draw that calls it;
	 * callers should not rely on it afterwards.
	 */
	Canvas canvas = null;

	public BitmapJointUtil(Context context) {
		this.context = context;
	}

	/**
	 * The height is estimated before drawing, and the bitmap cannot grow afterwards, so anything
	 * drawn below mHeight is clipped. The wrap widths in the estimate (19 here and in both loops
	 * below) should track the drawing loops.
	 */
	public Bitmap drawInspiration(List<Article_Detail_Bean> bean_list,
			String full_url) {

		int mWidth = 330;
		int mHeight = 0;
		// The callback is empty, so only the drawable returned here is used; it must be a
		// BitmapDrawable for the cast below.
		Drawable cachedImage = asyncImageLoader.loadDrawable(bean_list.get(0)
				.getPhoto(), new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
			}
		});
		Bitmap bitmap_index = ((BitmapDrawable) cachedImage).getBitmap();
		// Publishes the cover in a static field of Category_Topic_Bean, where other code can read
		// it after this call.
		Category_Topic_Bean.bitmap = bitmap_index;
		mHeight += bitmap_index.getHeight();
		// Integer division: an 8-character title budgets 40 + (10/10)*40 = 80 px, while a
		// 7-character one gets 40 + 0 = 40 px.
		mHeight += 40 + (bean_list.get(0).getTitle().length() + 2) / 10 * 40; // 标题
		// A 50-character description adds 60 + (50/19)*30 = 120 px, matching the 30 px line step
		// of the wrapping loop below.
		mHeight += 60 + bean_list.get(0).getContent().length() / 19 * 30; // 描述
		mHeight += bean_list.get(0).getStuff().size() * 40;
		if (bean_list.get(0).getProgress().size() != 0) {
			mHeight += 40;
			for (int i = 0; i < bean_list.get(0).getProgress().size(); i++) {
				mHeight += bean_list.get(0).getProgress().get(i).getContent()
						.length()
						/ 19 * 60;
				// photo_height must be a numeric string, or parseInt throws NumberFormatException.
				// Each step photo is budgeted its stated height plus the 50 px drawn with it.
				mHeight += Integer.parseInt(bean_list.get(0).getProgress()
						.get(i).getPhoto_height()) + 50;
			}
		}
		// Spare space at the bottom, which is where the banner lands.
		mHeight += 300;
		System.out.println(mWidth + "===========" + mHeight);

		// 背景图片
		Bitmap bgBitmap = Bitmap.createBitmap(mWidth, mHeight,
				Bitmap.Config.ARGB_8888); // 背景图片
		canvas = new Canvas(bgBitmap); // 初始化画布
		Paint photoPain = new Paint(); // 建立画笔
		photoPain.setTextSize(25F); // 字体大小
		photoPain.setTypeface(Typeface.create("微软雅黑", Typeface.BOLD));
		canvas.drawColor(Color.WHITE);
		photoPain.setAntiAlias(true);// 抗锯齿
		photoPain.setColor(Color.parseColor("#8B8B8B"));
		canvas.drawColor(Color.parseColor("#F2F2F2"));
		// Centred from a 30 px top margin; a cover wider than 330 px loses equal parts on both
		// sides.
		canvas.drawBitmap(bitmap_index, (mWidth - bitmap_index.getWidth()) / 2,
				30, null);
		int temp_height = 30 + bitmap_index.getHeight() + 15;
		String str = "【" + bean_list.get(0).getTitle() + "】";
		temp_height += 20;
		// Centring assumes 25 px per character at size 25: a 3-character title becomes 5 with the
		// brackets, so x = (330 - 125) / 2 = 102.
		canvas.drawText(str, (mWidth - str.length() * 25) / 2,
				temp_height, photoPain);
		photoPain.setTextSize(15f);
		temp_height += 40;
		String head = "来自童年智造APP";
		canvas.drawText(head, (mWidth - 15 * head.length()) / 2, temp_height,
				photoPain);
		temp_height += 40;

		String tem = bean_list.get(0).getContent();
		int step = 19;
		// For 40 characters: 0–19 at y, 19–38 at y+30, 38–40 at y+60, then break. The partial last
		// line does not advance temp_height; the 40 px added after the loop covers it.
		for (int i = 0; i < tem.length(); i += step) {
			if (i + step > tem.length()) {
				canvas
						.drawText(tem.substring(i, tem.length()), 20,
								temp_height, photoPain);
				break;
			}
			canvas.drawText(tem.substring(i, i + step), 20, temp_height,
					photoPain);
			temp_height += 30;

		}
		temp_height += 40;
		photoPain.setTextSize(25F); // 字体大小
		tem = "【你需要】";
		canvas.drawText(tem, 20, temp_height, photoPain);

		temp_height += 30;
		photoPain.setTextSize(15f);
		photoPain.setStrokeWidth(1);
		for (int i = 0; i < bean_list.get(0).getStuff().size(); i++) {
			photoPain.setStyle(Paint.Style.STROKE);
			// Each material is an outlined 30 px box from x 20 to 310, with its text baseline 20
			// px inside; the style returns to FILL so the text is not stroked.
			canvas.drawRect(20, temp_height, 310, temp_height + 30, photoPain);
			String row_str = bean_list.get(0).getStuff().get(i).getTitle();
			photoPain.setStyle(Paint.Style.FILL);
			canvas.drawText(row_str, 30, temp_height + 20, photoPain);
			temp_height += 30;
		}
		photoPain.setTextSize(25F); // 字体大小
		tem = "【操作步骤】";
		// The header is drawn only when steps exist, matching the 40 px the estimate reserves only
		// in that case.
		if (bean_list.get(0).getProgress().size() != 0) {
			temp_height += 30;
			canvas.drawText(tem, 20, temp_height, photoPain);
			temp_height += 30;
		}
		photoPain.setTextSize(15f);
		// 没有步骤时沿用封面图片
		Bitmap photo1 = bitmap_index;
		for (int i = 0; i < bean_list.get(0).getProgress().size(); i++) {
			tem = bean_list.get(0).getProgress().get(i).getContent();
			String row_str = (i + 1) + ".";
			row_str += tem;
			step = 19;
			// The "n." prefix counts toward the 19-character chunks, 285 px from x = 40 on the 330 px
			// picture. The trailing partial chunk sits 5 px lower.
			for (int j = 0; j < row_str.length(); j += step) {
				if (j + step > row_str.length()) {
					canvas.drawText(
							row_str.substring(j, row_str.length()),
							40,
							temp_height + 5, photoPain);
					break;
				}
				canvas.drawText(row_str.substring(j, j + step), 40,
						temp_height, photoPain);
				temp_height += 30;
			}

			// Loaded the same way as the cover, then centred 20 px below the step text, with 50 px
			// plus its height consumed, as budgeted above.
			cachedImage = asyncImageLoader.loadDrawable(bean_list.get(0).getProgress()
							.get(i).getPhoto(),
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
						}
					});
			photo1 = ((BitmapDrawable) cachedImage).getBitmap();
			canvas.drawBitmap(photo1, (mWidth - photo1.getWidth()) / 2, temp_height+20, null);
			temp_height += 50 + photo1.getHeight();
		}
		Matrix m = new Matrix();
		m.preScale(1.5f, 0);

		RectF src = new RectF(0f, 1500f, 0f, 2000f);
		m.mapRect(src);
		canvas.drawBitmap(photo1, m, photoPain);

		InputStream isStream;
		// Starting from photo1 leaves a drawable bitmap if the asset read throws.
		Bitmap bt = photo1;
		try {
			isStream = context.getAssets().open("banner.jpg");
			bt = BitmapFactory.decodeStream(isStream);
			isStream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		// The banner goes 20 px below the last content, inside the 300 px reserve.
		canvas.drawBitmap(bt, (mWidth - bt.getWidth()) / 2, temp_height + 20,
				null);

		// Called only after all drawing, because drawHeader replaces the shared canvas field;
		// bgBitmap is already complete.
		drawHeader(bitmap_index, bean_list.get(0).getTitle());
		saveBitmap2PNG(bgBitmap, full_url);
		return bgBitmap;

	}

	/**
	 * Builds a 320 px wide card: a nickname title, the member avatar beside the work title, then
	 * each work photo centred, and the banner, saved as PNG to full_url.
	 */
	public Bitmap drawWork(List<Diy_Detail_Bean> bean_list, String full_url) {

		int mWidth = 320;
		int mHeight = 0;
		int temp_height = 0;
		// A 300 px header plus 300 px per photo, or the photo's height and its 30 px gap when that is
		// more.
		mHeight = 300;
		// For photos 200 and 400 px tall: 300 + 300 + 430 = 1030. Heights come from getHttpBitmap,
		// while the drawing loop loads the same photos again through loadDrawable.
		for (int i = 0; i < bean_list.get(0).getPhotos().size(); i++)
			mHeight += Math.max(300, 30 + ((BitmapDrawable) asyncImageLoader.getHttpBitmap(bean_list
					.get(0).getPhotos().get(i).getPhoto())).getBitmap().getHeight());
		System.out.println(mWidth + "===========" + mHeight);

		// 背景图片
		Bitmap bgBitmap = Bitmap.createBitmap(mWidth, mHeight,
				Bitmap.Config.ARGB_8888); // 背景图片
		canvas = new Canvas(bgBitmap); // 初始化画布
		Paint photoPain = new Paint(); // 建立画笔
		photoPain.setTextSize(25F); // 字体大小
		photoPain.setTypeface(Typeface.create("微软雅黑", Typeface.BOLD));
		canvas.drawColor(Color.WHITE);
		photoPain.setAntiAlias(true);// 抗锯齿
		photoPain.setColor(Color.parseColor("#8B8B8B"));
		canvas.drawColor(Color.parseColor("#F2F2F2"));
		String str = "【" + bean_list.get(0).getNickname() + "的作业】";

		temp_height += 30;
		// Centring assumes 20 px per character, with two characters added.
		canvas.drawText(str, (mWidth - (str.length() + 2) * 20) / 2,
				temp_height, photoPain);
		photoPain.setTextSize(15f);
		String head = "来自童年智造APP";
		temp_height += 30;
		canvas.drawText(head, (mWidth - 15 * head.length()) / 2, temp_height,
				photoPain);
		temp_height += 20;
		Drawable cachedImage = asyncImageLoader.loadDrawable(bean_list.get(0)
				.getMember_photo(), new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
			}
		});
		Bitmap head_photo = ((BitmapDrawable) cachedImage).getBitmap();
		canvas.drawBitmap(head_photo, 20, temp_height, null); // 绘制图片
		temp_height += 15;
		String desp = bean_list.get(0).getTitle();
		int step = 15;
		// Wraps the title at 15 characters beside the avatar: full lines at avatar width + 25, the
		// final partial line at + 30.
		for (int j = 0; j < desp.length(); j += step) {
			if (j + step > desp.length()) {
				canvas.drawText(desp.substring(j, desp.length()),
						head_photo.getWidth() + 30, temp_height, photoPain);
				break;
			}
			canvas.drawText(desp.substring(j, j + step),
					head_photo.getWidth() + 25, temp_height, photoPain);
			temp_height += 30;

		}
		// The avatar height is added on top of the title lines, so a long title pushes the photos
		// further down than the avatar alone would.
		temp_height = temp_height + 15 + head_photo.getHeight();
		Bitmap photo = null;
		Bitmap first_photo = null;
		for (int i = 0; i < bean_list.get(0).getPhotos().size(); i++) {
			cachedImage = asyncImageLoader.loadDrawable(bean_list.get(0)
					.getPhotos().get(i).getPhoto(), new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				}
			});
			photo = ((BitmapDrawable) cachedImage).getBitmap();

			// Only the first photo is kept, both in Category_Topic_Bean.work and as the thumbnail
			// picture.
			if (i == 0) {
				first_photo = photo;
				Category_Topic_Bean.work = photo;
			}
			canvas.drawBitmap(photo, (mWidth - photo.getWidth()) / 2,
					temp_height, null); // 绘制图片
			temp_height += 30 + photo.getHeight();

		}
		InputStream isStream;
		// 读取失败时沿用最后一张图片
		Bitmap bt = photo != null ? photo : head_photo;
		try {
			isStream = context.getAssets().open("banner.jpg");
			bt = BitmapFactory.decodeStream(isStream);
			isStream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		canvas.drawBitmap(bt, (mWidth - bt.getWidth()) / 2, temp_height + 20,
				null);
		// With no photos no thumbnail is drawn, and sdcard/head.png keeps whatever an earlier call
		// wrote.
		if (first_photo != null)
			drawHeader(first_photo, bean_list.get(0).getComment());

		saveBitmap2PNG(bgBitmap, full_url);
		System.out.println("save...===================");
		return bgBitmap;
	}

	/**
	 * drawid holds nine badges, numbering pages 1 to 9; later pages keep the badge's space but get
	 * none. Unlike the other draw methods, this one does not save the result.
	 */
	public Bitmap topicDraw(String topic_title, Bitmap bitmap_index,
			List<Topic_Detail_Bean> bean) {

		int mHeight = 100;
		int mWidth = 50;
		int[] drawid = { R.drawable.topic_num_0, R.drawable.topic_num_1,
				R.drawable.topic_num_2, R.drawable.topic_num_3,
				R.drawable.topic_num_4, R.drawable.topic_num_5,
				R.drawable.topic_num_6, R.drawable.topic_num_7,
				R.drawable.topic_num_8 };
		// Slot 0 holds the topic cover and title; slots 1..n hold the pages in list order.
		Bitmap[] bt = new Bitmap[bean.get(0).getPages().size() + 1];
		String[] des = new String[bean.get(0).getPages().size() + 1];
		Bitmap temp_bt = null;
		int page_count = 0;
		int temp_h = 0;

		bt[0] = bitmap_index;
		des[0] = topic_title;
		// The thumbnail comes first; this method draws on a local canvas, so drawHeader's
		// replacement of the field does not affect it.
		drawHeader(bitmap_index, des[0]);

		mHeight += bt[0].getHeight();
		// The title reserves 30 px per full 11-character line, and each page's text 25 px per
		// line.
		temp_h += des[0].length() / 11 * 30;
		for (int i = 0; i < bean.get(0).getPages().size(); i++) {
			page_count++;
			List<Pages> list = bean.get(0).getPages();
			temp_bt = ((BitmapDrawable) asyncImageLoader.getHttpBitmap(list
					.get(i).getPhoto())).getBitmap();
			bt[i + 1] = temp_bt;
			des[i + 1] = list.get(i).getContent();
			// The width starts at 50 and grows to the widest page photo; the cover's width is not
			// considered.
			if (mWidth < bt[i + 1].getWidth())
				mWidth = bt[i + 1].getWidth();
			mHeight += bt[i + 1].getHeight();
			temp_h += des[i + 1].length() / 11 * 25;
		}
		// Each page draws 90 px or more beside its photo (gaps, badge, two text lines) and temp_h
		// holds its longer text, e.g. 3 short pages reserve 270 px.
		mHeight += page_count * 90 + temp_h;
		// Spare room for the banner below the last page.
		mHeight += 600;
		System.out.println(mWidth + "===========" + mHeight);
		Bitmap bt_base = Bitmap.createBitmap(mWidth, mHeight,
				Bitmap.Config.ARGB_8888);// 背景图片
		Canvas canvas = new Canvas(bt_base); // 初始化画布
		Paint photoPain = new Paint(); // 建立画笔
		photoPain.setTextSize(20); // 字体大小
		photoPain.setTypeface(Typeface.create("微软雅黑", Typeface.BOLD));
		photoPain.setStrokeWidth(10);
		photoPain.setColor(Color.parseColor("#8B8B8B"));
		canvas.drawColor(Color.parseColor("#F2F2F2"));
		photoPain.setAntiAlias(true);// 抗锯齿
		int step = 0;
		int temp_height = 0;
		int temp_width = 0;
		step = 11;
		int body_height = 40;
		String str = "【" + des[0] + "】";

		// No break is needed, since j passes the length after the partial chunk. For 25
		// characters: 0–11 at x 10, y 40; 11–22 at y 70; 22–25 at y 100, centred as if 165 px
		// wide.
		for (int j = 0; j < str.length(); j += step) {
			if (j + step > str.length()) {
				canvas.drawText(str.substring(j, str.length()),
						(mWidth - 165) / 2, body_height, photoPain);
			} else {
				canvas.drawText(str.substring(j, j + step), 10, body_height,
						photoPain);
				body_height += 30;
			}
		}
		photoPain.setTextSize(15);
		// Centring assumes 14 px per character at size 15.
		temp_width = (mWidth - 14 * "来自童年智造APP".length()) / 2;
		body_height += 20;
		canvas.drawText("来自童年智造APP", temp_width, body_height, photoPain);

		canvas.drawBitmap(bt[0], (mWidth - bt[0].getWidth()) / 2,
				body_height + 20, null);
		// Pages start 30 px below the cover.
		temp_height = body_height + 20 + bt[0].getHeight() + 30;
		for (int i = 1; i < bt.length; i++) {
			step = 11;
			String content = des[i];
			temp_width = (mWidth - content.length() * 15) / 2;
			canvas.drawBitmap(bt[i], (mWidth - bt[i].getWidth()) / 2,
					temp_height, null);
			temp_height += 20 + bt[i].getHeight();
			// From page 10 on, the index is clamped to the last badge, so its 60 px size still
			// sets the text offset and padding.
			temp_bt = BitmapFactory.decodeResource(context.getResources(),
					drawid[Math.min(i, drawid.length) - 1]);
			// Scaled to 60x60, so page text starts at x = 10 + 60 = 70.
			temp_bt = Bitmap.createScaledBitmap(temp_bt, 60, 60, true);
			if (i <= drawid.length)
				canvas.drawBitmap(temp_bt, 5, temp_height, null);
			temp_height += 20;
			int temp_des = 0;
			// temp_des counts every text line, including the final partial one.
			for (int j = 0; j < content.length(); j += step) {
				temp_des++;
				if (j + step > content.length()) {
					canvas.drawText(content.substring(j, content.length()),
							10 + temp_bt.getWidth(), temp_height, photoPain);
				} else {
					canvas.drawText(content.substring(j, j + step),
							10 + temp_bt.getWidth(), temp_height, photoPain);
					temp_height += 20;
				}

			}
			// Pads so the next page clears the badge: 2 lines give 60 > 40, so 60 - 40 + 10 = 30
			// px; 3 lines give 20 px.
			if (temp_bt.getHeight() > 20 * temp_des) {
				temp_height += temp_bt.getHeight() - (20 * temp_des) + 10;
			} else {
				temp_height += 20;
			}
		}
		InputStream isStream;
		Bitmap bt2 = null;
		try {
			isStream = context.getAssets().open("banner.jpg");
			bt2 = BitmapFactory.decodeStream(isStream);
			isStream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Banner goes 25 px below the last page.
		canvas.drawBitmap(bt2, (mWidth - bt2.getWidth()) / 2, temp_height + 25,
				null);
		return bt_base;
	}

	/**
	 * Returns full_url when compress reports success, otherwise the empty string, including when
	 * opening or writing throws; an existing file at the path is truncated and overwritten.
	 */
	public static String saveBitmap2PNG(Bitmap bitmap, String full_url) {
		File dirFile = new File(full_url); // 文件路径
		try {
			FileOutputStream fos = new FileOutputStream(dirFile); // 输出流
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
				fos.flush();
				fos.close();
				return full_url;
			}
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Builds a 150x100 white card with a share label, the picture scaled to 55x55 at (10, 30), and
	 * the title in grey beside it.
	 */
	private void drawHeader(Bitmap bitmap_index, String title) {
		Bitmap bgBitmap = Bitmap.createBitmap(150, 100, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bgBitmap);
		Paint photoPain = new Paint();
		photoPain.setTextSize(13);
		photoPain.setTypeface(Typeface.create("微软雅黑", Typeface.BOLD));
		canvas.drawColor(Color.WHITE);
		photoPain.setAntiAlias(true);// 抗锯齿
		photoPain.setColor(Color.parseColor("#000000"));
		canvas.drawColor(Color.parseColor("#FFFFFF"));
		canvas.drawText("分享", 15, 20, photoPain);
		canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap_index, 55, 55, true),
				10, 30, null);
		photoPain.setTextSize(10);
		photoPain.setColor(Color.parseColor("#8f8f8f"));
		int temp_height = 40;
		String des = title;
		int step = 8;
		// Eight characters per line, 12 px apart from y 40: a 20-character title puts 0–8 at 40,
		// 8–16 at 52 and 16–20 at 64.
		for (int j = 0; j < des.length(); j += step) {
			if (j + step > des.length()) {
				canvas.drawText(des.substring(j, des.length()), 70,
						temp_height, photoPain);
				break;
			}
			canvas
					.drawText(des.substring(j, j + step), 70, temp_height,
							photoPain);
			temp_height += 12;

		}
		// The same path is used on every call, so each thumbnail replaces the previous one.
		saveBitmap2PNG(bgBitmap, "sdcard/head.png");
	}

	/**
	 * Re-encodes as JPEG, lowering quality by 10 per pass until the output is small enough, then
	 * decodes that JPEG back into a Bitmap.
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		// Integer division: the loop stops once the data is below 51 KB, so 52,000 bytes passes.
		// The first pass repeats quality 100, then 90, 80 and so on.
		while (baos.toByteArray().length / 1024 > 50) { // 循环判断如果压缩后图片是否大于50kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
	}

	/**
	 * Downsamples by an integer factor from the longer side against half the target size, then
	 * hands the result to compressImage.
	 */
	private Bitmap comp(Bitmap image, long width, long height) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		if (baos.toByteArray().length / 1024 > 100) { // 图片大于100KB时降低质量重新压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, 80, baos);// 以80%质量压缩，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 只读取图片尺寸，此时options.inJustDecodeBounds 设为true
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// Divided as longs before conversion: a height of 801 gives 400, not 400.5.
		float hh = height / 2;
		float ww = width / 2;
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// For a 2000x1000 image with width 800, ww is 400 and be = 5. A square image matches
		// neither branch and keeps be = 1.
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

}

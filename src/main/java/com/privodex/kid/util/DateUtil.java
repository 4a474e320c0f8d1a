/*
 * Sends a server plan request at most once per calendar day for the logged-in user, keyed on a
 * date string kept in SaveUser's preferences. When a user id is stored, it compares the stored
 * date with today, both written in the device's locale short date format. If no date is stored, or
 * the stored one parses to an earlier day, it saves today first and then sends the request on a
 * new background thread, which only prints the outcome. Because the date is saved before the
 * request starts, a second call on the same day sends nothing, even when the request fails.
 */
package com.privodex.kid.util;

import android.content.Context;

import com.privodex.kid.bean.XiaoMiPlan_Type;
import com.privodex.kid.bean.Xiaomi_Plan_Bean;
import com.privodex.kid.web.ChildHoodDao;
import com.privodex.kid.web.ChildHoodImpl;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class DateUtil {
	public static void runDailyPlan(final Context context) {

		// An empty or absent user id means nobody is logged in; then nothing is sent and only the
		// final print runs.
		if (!SaveUser.getData(context).getString("userid", "").equals("")) {
			String dateStr = SaveUser.getData(context).getString("date", "");

			// Today is written in the locale date format that parses it below.
			String temp_date = android.text.format.DateFormat.getDateFormat(context).format(new Date());

			// No stored date, as on the first run after login: record today and send without
			// comparing.
			if (dateStr == null || dateStr.equals("")) {
				SaveUser.saveDate(context, temp_date);
				new Thread() {
					@Override
					public void run() {
						ChildHoodDao chd = new ChildHoodImpl();

						List<?> milist = chd
								.Xiaomi_Plan_Action(
										SaveUser.getData(context).getString("userid", ""),
										XiaoMiPlan_Type.ONE);

						// Only the first list entry is checked, and only "success" counts as
						// success. A failed request gives null.
						String status = milist == null ? "" : ((Xiaomi_Plan_Bean) milist.get(0)).getStatus();
						if (status.equals("success")) {
							System.out.println("小米计划分享成功");
						} else {
							System.out.println("小米计划分享失败");
						}
						super.run();
					}
				}.start();
			} else {
				DateFormat df = android.text.format.DateFormat
						.getDateFormat(context);
				Date date = null;
				Date currentDate = null;
				try {
					// Both strings go through the same locale format, so the comparison is by day.
					// If either fails to parse, the stack trace is printed, the date stays null
					// and the check below skips the request.
					date = df.parse(dateStr);
					currentDate = df.parse(temp_date);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Only a strictly earlier stored date sends. Stored yesterday and today is the
				// next day sends once; stored today does not. A stored date later than today also
				// sends nothing and is kept.
				if (date != null && currentDate != null && date.before(currentDate)) {
					SaveUser.saveDate(context, temp_date);
					new Thread() {
						@Override
						public void run() {
							ChildHoodDao chd = new ChildHoodImpl();

							List<?> milist = chd
									.Xiaomi_Plan_Action(
											SaveUser.getData(context).getString("userid", ""),
											XiaoMiPlan_Type.ONE);

							String status = milist == null ? "" : ((Xiaomi_Plan_Bean) milist.get(0)).getStatus();
							if (status.equals("success")) {
								System.out.println("小米计划分享成功");
							} else {
								System.out.println("小米计划分享失败");
							}
							super.run();
						}
					}.start();
				}
			}

		}
		// Prints the text before the first space of the locale date string, on every call, logged
		// in or not.
		System.out.println(new Date().toLocaleString().split(" ")[0]);
	}
}

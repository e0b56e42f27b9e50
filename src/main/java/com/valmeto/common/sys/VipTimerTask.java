/*
 * Deletes generated files once a day. vipListenerRun starts a daemon Timer that runs a fresh
 * VipTimerTask, built from the same properties and start time, every 24 hours from the given
 * calendar time. Each run lists the directory named by the pdfPath property and removes files with
 * one of the listed extensions whose last-modified day is before today, then prints the path and
 * the count. Day differences come from getCommDateCP, which compares yyyyMMdd strings.
 */
package com.valmeto.common.sys;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class VipTimerTask extends TimerTask {
	private Properties listenerProperties;
	private Calendar listenerCalendar;

	public Timer vipListenerRun() {
		// true makes the timer thread a daemon, so it does not keep the JVM alive.
		Timer listenerTimer = new Timer(true);
		// If the start time has already passed today, the missed run executes immediately and
		// later runs stay on the same 24-hour grid.
		listenerTimer.scheduleAtFixedRate(
											new VipTimerTask(listenerProperties, listenerCalendar),
											new Date(listenerCalendar.getTimeInMillis()),
											1000 * 60 * 60 * 24
		);
		System.out.println("#0002 file delete listener Ready...................");
		return listenerTimer;
	}

	public VipTimerTask(Properties listenerProperties, Calendar listenerCalendar) {
		this.listenerProperties = listenerProperties;
		this.listenerCalendar = listenerCalendar;
	}

	// 임시 파일 삭제 --------------------------------------------------------------------------
	@Override
	public void run() {
		try {
			System.out.println("#0003 file delete start ...................");

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			// A missing pdfPath property gives null here and a NullPointerException, caught below,
			// so that run deletes nothing.
			File pdfPathFiles = new File(listenerProperties.getProperty("pdfPath"));
			Calendar now = Calendar.getInstance();
			SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
			String todate = dayFormat.format(now.getTime());
			int dCount = 0;

			if (pdfPathFiles.isDirectory()) {
				for (File filePath : pdfPathFiles.listFiles()) {
					if (filePath.isFile()) {
						String fileListName = filePath.getName();

						if (fileListName.endsWith(".prop") || fileListName.endsWith(".pdf") || fileListName.endsWith(".xls") || fileListName.endsWith(".hwp")
								|| fileListName.endsWith(".png") || fileListName.endsWith(".jpg") || fileListName.endsWith(".gul") || fileListName.endsWith(".txt")
								|| fileListName.endsWith(".doc") || fileListName.endsWith(".ppt") || fileListName.endsWith(".xlsx") || fileListName.endsWith(".json")
								|| fileListName.endsWith(".pgs") || fileListName.endsWith(".xml")) {
							// format accepts the long from lastModified as milliseconds.
							String filedate = dayFormat.format(filePath.lastModified());

							long dayDiff = getCommDateCP(todate, filedate);
							// Only earlier days give a negative difference: a file from today
							// gives 0 and is kept, while one from the day before gives -1 and is
							// deleted.
							if (dayDiff < 0) {
								if (filePath.delete()) {
									dCount++;
								}
							}
						}
					}
				}
				System.out.println("#1100 delete path=" + pdfPathFiles.getPath());
				System.out.println("#1200 delete time = " + simpleDateFormat.format(now.getTime()) + " delete count=" + dCount);
			} else {
				System.out.println("#1100 delete path=" + "Could Not Find Directory");
				System.out.println("#1200 delete time = " + simpleDateFormat.format(now.getTime()) + " delete count=" + dCount);
			}

			System.out.println("#0004 file delete end ...................");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private long getCommDateCP(Object start, Object end) {
		long diffDays = 0;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

		Date beginDate;
		Date endDate;

		try {
			beginDate = formatter.parse(get0(start));
			endDate = formatter.parse(get0(end));

			long diff = endDate.getTime() - beginDate.getTime();
			// Integer division truncates toward zero, so across a daylight-saving change a one-day
			// gap of 23 hours gives 0 and the file waits one more day.
			diffDays = diff / (24 * 60 * 60 * 1000);

		} catch (ParseException e) {}

		return diffDays;
	}

	private String get0(Object test) {
		if (test == null) {
			return "0";
		}
		if (test.toString().equals("")) {
			return "0";
		}
		return test.toString();
	}
}

/*
 * Runs when the web application starts and stops. On start it loads AIReport.properties, copies
 * URI encoding and decoder settings into servlet context attributes, and starts a daily timer
 * through VipTimerTask. The timer runs at 03:45 unless the properties give another time.
 * setProperties must run first in contextInitialized, because it is the only place that fills the
 * context field used by the later setAttribute calls. The properties file is read from
 * /var/aireport plus the context path when that file exists, and otherwise searched for under
 * /WEB-INF/. contextDestroyed cancels the timer so the daily task stops with the application.
 */
package com.valmeto.common.sys;

import com.activeintra.manager.AIFunction;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class VipContextListener implements ServletContextListener {

	/**
	 * Filled by setProperties from servletContextEvent; null until contextInitialized has called
	 * it.
	 */
	private volatile ServletContext context;
	private volatile ServletContextEvent servletContextEvent;
	private volatile Properties listenerProperties;
	private volatile Timer timer;

	public void contextInitialized(ServletContextEvent servletContextEvent) {
		this.servletContextEvent = servletContextEvent;

		listenerProperties = setProperties();

		// 시작 자동실행 설정
		int hour = 3;
		int minute = 45;

		// encoding
		String encoding;
		if (listenerProperties != null) {
			if ((encoding = listenerProperties.getProperty("defaultURIEncoding")) != null) {
				// UTF-8 in any letter case sets no attribute; any other value is stored
				// upper-cased, so "euc-kr" becomes "EUC-KR".
				if (!(encoding = encoding.toUpperCase()).equals("UTF-8")) {
					context.setAttribute("ai.defaultURIEncoding", encoding);
				}
			}

			String decoderUseRequest;
			if ((decoderUseRequest = listenerProperties.getProperty("parameterDecoder.useRequest")) != null) {
				context.setAttribute("ai.parameterDecoder.useRequest", decoderUseRequest);
			}
		}

		// SFNTLY 사용 가능 여부 확인 (결과는 minute 에 기록됨)
		String fontPath;
		if (listenerProperties != null) {
			if ((fontPath = listenerProperties.getProperty("fontPath")) != null) {
				if (fontPath.startsWith("///")) {
					fontPath = fontPath.substring(2);
				} else {
					fontPath = "file:" + fontPath;
				}

				// The check result replaces the default minute of 45 with 0 or 1; a
				// TemporaryFileDeleteListenerTime value read afterwards replaces it again.
				minute = 0;

				try {
					// Throwable is caught, so a missing library or a linkage error only leaves
					// minute at 0.
					Class.forName("com.google.typography.font.sfntly.FontFactory");
					minute = 1;
				} catch (Throwable e) {}
			}
		}

		System.out.println("#0001 file delete listener Start...................");
		// 파일 임시 삭제 설정값
		if (listenerProperties != null) {
			String deleteTime;
			if ((deleteTime = listenerProperties.getProperty("TemporaryFileDeleteListenerTime")) != null) {
				// The value is "hour,minute", for example "2,30" gives 02:30, and "2" 02:00. An hour
				// above 24 or a minute above 59 becomes 0.
				hour = AIFunction.atoi(deleteTime.split(",")[0]);
				minute = AIFunction.atoi((deleteTime + ",0").split(",")[1]);

				hour = hour > 24 ? 0 : hour;
				minute = minute > 59 ? 0 : minute;
			}
		}

		Calendar calendar = Calendar.getInstance();
		// Calendar is lenient by default, so an hour of 24 rolls over to 00:00 of the next day.
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);

		VipTimerTask timerTask = new VipTimerTask(listenerProperties, calendar);
		timer = timerTask.vipListenerRun();
	}

	public void contextDestroyed(ServletContextEvent servletContextEvent) {
		// timer stays null when contextInitialized did not reach the scheduling step.
		if (timer == null) {
			return;
		}

		timer.cancel();
	}

	// 파일 찾기 ---------------------------------------------------
	private Properties setProperties() {
		// Always returns a Properties object, which is empty when no file is found or loading
		// fails; as a side effect it sets the context and listenerProperties fields.
		InputStream inputStream = null;

		try {
			listenerProperties = new Properties();

			String propertiesPath = "";
			try {
				// getRealPath 를 사용하려면 context 가 떠 있어야함
				context = servletContextEvent.getServletContext();

				propertiesPath = context.getContextPath();
				if (propertiesPath.equals("/")) propertiesPath = "";

				// Example: context path "/report" gives /var/aireport/report/AIReport.properties,
				// and the root context gives /var/aireport/AIReport.properties.
				propertiesPath = String.format("/var/aireport%s/AIReport.properties", propertiesPath);

				File dirPath = new File(propertiesPath);
				if (dirPath.exists()) {
					inputStream = new FileInputStream(propertiesPath);
				} else {
					String fileName = "AIReport.properties";

					// AIReport.properties 의 경로 도출하기
					propertiesPath = getB(classFindPathStr("/WEB-INF/", fileName));
					absolutePath(propertiesPath, fileName);

					// classFindPathStr returns null when nothing matches, and getB turns that into
					// "", so no stream is opened and the properties stay empty.
					if (!propertiesPath.equals("")) {
						inputStream = context.getResourceAsStream(propertiesPath);
					}
				}

				// Loading
				if (inputStream != null) {
					listenerProperties.load(inputStream);
				}
			} catch (Exception e) {
				System.out.println("AIReport ================== ERROR");
				e.printStackTrace();
			}
		} catch (Exception e) {}
		finally {
			try {
				if (inputStream != null) inputStream.close();
			} catch (Exception e) {}
		}

		return listenerProperties;
	}

	private String getB(Object obj) {
		if (obj == null) {
			return "";
		}
		return obj.toString();
	}

	/**
	 * Checks the entries of startDir first, then descends into each subdirectory (entries ending
	 * in '/') in the order the set gives them, and returns the first match. A match is any path
	 * ending in fileName, so a longer name with that suffix also counts; null means nothing was
	 * found.
	 */
	private String classFindPathStr(String startDir, String fileName) {
		Set<String> resourcePaths = context.getResourcePaths(startDir);
		if (resourcePaths == null) {
			return null;
		}
		List<String> fileList = new ArrayList<String>(resourcePaths.size());
		for (String path : resourcePaths) {
			if (path.endsWith(fileName)) {
				return path;
			}

			if (path.charAt(path.length() - 1) == '/') {
				fileList.add(path);
			}
		}
		for (String subDir : fileList) {
			subDir = classFindPathStr(subDir, fileName);
			if (subDir != null) {
				return subDir;
			}
		}
		return null;
	}

	private String absolutePath(String proPath, String fileName) {
		// getRealPath returns null when the resource has no file-system location, and getB turns
		// that into "".
		String chgPath = "";

		// 실제 절대 경로를 입력
		chgPath = getB(context.getRealPath(proPath));

		// 공백 변경
		chgPath = chgPath.replaceAll("%20", " ");

		return chgPath;
	}
}

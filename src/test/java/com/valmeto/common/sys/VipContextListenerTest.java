/*
 * Tests the start-up listener and its clean-up task. The first test starts VipContextListener on
 * the project's shipped web application, checks the context attributes it sets and the lines it
 * prints, and that it starts one daemon timer thread that ends after contextDestroyed; it then
 * starts again with getRealPath answering null. The second test runs VipTimerTask directly over a
 * temporary pdfPath folder whose files are aged with setLastModified.
 */
package com.valmeto.common.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletContextEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;

public class VipContextListenerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Captures what the block prints on System.out. */
	static String printed(Runnable block) {
		// System.out is swapped for a buffer and restored in finally, so a block that throws
		// cannot leave output redirected for later tests.
		PrintStream old = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Auto-flush is on so that println output is in the buffer before toString reads it.
		System.setOut(new PrintStream(buffer, true));
		try {
			block.run();
		} finally {
			System.setOut(old);
		}
		return buffer.toString();
	}

	@Test
	public void startReadsTheShippedSettingsAndSchedulesTheCleanUp() throws Exception {
		MockServletContext context = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		VipContextListener listener = new VipContextListener();
		// The threads alive before and after the start are compared; the difference is the threads
		// the listener created.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		String out = printed(() -> listener.contextInitialized(new ServletContextEvent(context)));
		Set<Thread> timers = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		timers.removeAll(before);
		listener.contextDestroyed(new ServletContextEvent(context));

		assertEquals("false", context.getAttribute("ai.parameterDecoder.useRequest"));
		// No default URI encoding attribute comes out of the shipped settings.
		assertEquals(null, context.getAttribute("ai.defaultURIEncoding"));
		assertTrue(out, out.contains("#0001 file delete listener Start"));
		assertTrue(out, out.contains("#0002 file delete listener Ready"));
		// the clean-up timer neither keeps the JVM up nor outlives the application
		assertEquals(1, timers.size());
		Thread timer = timers.iterator().next();
		assertTrue(timer.isDaemon());
		// join waits up to five seconds for the timer thread to end after contextDestroyed;
		// isAlive then shows whether it did.
		timer.join(5000);
		assertFalse(timer.isAlive());

		// a packed archive has no real paths: the settings are read all the same
		MockServletContext packed = new MockServletContext("src/main/webapp", new FileSystemResourceLoader()) {
			@Override
			public String getRealPath(String path) {
				return null;
			}
		};
		VipContextListener packedListener = new VipContextListener();
		printed(() -> packedListener.contextInitialized(new ServletContextEvent(packed)));
		packedListener.contextDestroyed(new ServletContextEvent(packed));
		assertEquals("false", packed.getAttribute("ai.parameterDecoder.useRequest"));
	}

	@Test
	public void cleanUpDeletesOnlyOldFilesOfTheListedTypes() throws Exception {
		File dir = folder.newFolder("pdf");
		File oldPdf = new File(dir, "old.pdf");
		File todayPdf = new File(dir, "today.pdf");
		File oldOther = new File(dir, "old.bin");
		for (File file : new File[] { oldPdf, todayPdf, oldOther }) {
			Files.write(file.toPath(), new byte[] { 1 });
		}
		// Two days in milliseconds: 2 × 24 × 60 × 60 × 1000 = 172,800,000 subtracted from now.
		long twoDaysAgo = System.currentTimeMillis() - 2L * 24 * 60 * 60 * 1000;
		assertTrue(oldPdf.setLastModified(twoDaysAgo));
		assertTrue(oldOther.setLastModified(twoDaysAgo));

		Properties settings = new Properties();
		settings.setProperty("pdfPath", dir.getPath());
		// VipTimerTask is run as a Runnable through printed, so the clean-up happens on this
		// thread and finishes before the checks.
		String out = printed(new VipTimerTask(settings, Calendar.getInstance()));

		assertFalse(oldPdf.exists());
		assertTrue(todayPdf.exists());
		assertTrue(oldOther.exists());
		// Exactly one deletion: the old pdf goes, while the recent pdf and the old file of another
		// type stay.
		assertTrue(out, out.contains("delete count=1"));

		// A missing folder is reported on System.out and deletes nothing.
		settings.setProperty("pdfPath", new File(dir, "missing").getPath());
		out = printed(new VipTimerTask(settings, Calendar.getInstance()));
		assertTrue(out, out.contains("Could Not Find Directory"));
		assertTrue(todayPdf.exists());
	}
}

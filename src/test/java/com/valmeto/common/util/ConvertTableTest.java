package com.valmeto.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.activeintra.manager.AIProperties;
import com.activeintra.manager.AIScriptManager;
import com.activeintra.manager.HttpParameterDecoder;
import com.valmeto.common.sys.TestSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;

/** ConvertTable as a report page calls it (SQLite in memory, MariaDB for the scrolling HTML table). */
public class ConvertTableTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Connection source;

	@Before
	public void source() throws Exception {
		TestSettings.reset();
		source = DriverManager.getConnection("jdbc:sqlite::memory:");
	}

	@After
	public void close() throws Exception {
		source.close();
		TestSettings.reset();
	}

	/**
	 * Builds a new table for each call, so chart outputs never share rows.
	 */
	private String chart(String infos, String sql) throws Exception {
		ConvertTable table = new ConvertTable();
		table.setTableData(infos, source.prepareStatement(sql));
		return table.chartData();
	}

	@Test
	public void chartTextFromRowsMergedRowsAndJsonColumns() throws Exception {
		// The header starts with a tab, then each CX value is followed by its CY values; every
		// line ends in CRLF and one extra CRLF ends the text.
		String expected = "\tv1\tv2\r\nA\t1\t2\r\nB\t3\t4\r\n\r\n";
		assertEquals(expected, chart("TP=0,CX=cat,CY=v1<>v2", "select 'A' as cat, 1 as v1, 2 as v2 union all select 'B', 3, 4"));
		// DB=MERGE reads name=value pairs from rows and gathers the rows of one cat into a single
		// line, giving the same text.
		assertEquals(expected, chart("TP=0,CX=cat,CY=v1<>v2,DB=MERGE",
				"select 'A' as cat, 'v1=1' as pair union all select 'A', 'v2=2' union all select 'B', 'v1=3' union all select 'B', 'v2=4'"));
		// DB=JSON reads all pairs of a row from one comma-separated column.
		assertEquals(expected, chart("TP=0,CX=cat,CY=v1<>v2,DB=JSON", "select 'A' as cat, 'v1=1,v2=2' as data union all select 'B', 'v1=3,v2=4'"));
		// CY=AUTO takes every column other than CX.
		assertTrue(chart("TP=0,CX=cat,CY=AUTO", "select 'A' as cat, 1 as v1").startsWith("\tv1\r\nA\t1"));
		// With no data the chart text is empty.
		assertEquals("", new ConvertTable().chartData());
	}

	@Test
	public void dualTableMasksValuesAndSavesUnderPdfPath() throws Exception {
		Properties engine = new Properties();
		engine.setProperty("pdfPath", folder.getRoot().getPath() + "/");
		// aiProps is a static field, so pdfPath set here is what getDualTable saves under.
		AIScriptManager.aiProps = new AIProperties(engine);
		MockHttpServletRequest request = new MockHttpServletRequest();
		// save and savename in udsParams make the text be saved as dual_SQLite.txt in that folder.
		request.addParameter("udsParams", "{\"save\":\"true\",\"savename\":\"dual\"}");
		ConvertTable table = new ConvertTable(new HttpParameterDecoder(request), request, source);
		table.setTableData("TP=1,PS=code", source.prepareStatement("select 'kim' as name, 'A01' as code union all select 'park', 'B02'"));
		String dual = table.getDualTable();
		// Columns outside PS are masked to about half their length, rounded down: kim keeps 1
		// character, park keeps 2; code is listed in PS and stays as is.
		assertEquals("SELECT * FROM ( \r\n\tSELECT 'k**' AS name, 'A01' AS code UNION ALL\r\n\tSELECT 'pa**' AS name, 'B02' AS code\r\n) AA \r\n", dual);
		assertEquals(dual, new String(Files.readAllBytes(new File(folder.getRoot(), "dual_SQLite.txt").toPath()), StandardCharsets.UTF_8));

		ConvertTable plain = new ConvertTable(new HttpParameterDecoder(new MockHttpServletRequest()), new MockHttpServletRequest(), source);
		// SCT=N leaves values unmasked.
		plain.setTableData("TP=1,SCT=N", source.prepareStatement("select 'kim' as name"));
		assertTrue(plain.getDualTable().contains("'kim' AS name"));

		// A null decoder is accepted when nothing is to be saved.
		ConvertTable quoted = new ConvertTable(null, new MockHttpServletRequest(), source);
		quoted.setTableData("TP=1,PS=code", source.prepareStatement("select 'o''neil' as name, 'd''arc' as code"));
		// Running the text on the same connection shows quotes are doubled; o'neil (6 characters)
		// keeps 3, so it reads o'n***.
		try (ResultSet rows = source.createStatement().executeQuery(quoted.getDualTable())) {
			assertTrue(rows.next());
			assertEquals("o'n***", rows.getString("name"));
			assertEquals("d'arc", rows.getString("code"));
		}
	}

	@Test
	public void htmlTableMergesRowsAndColumnsAndHidesColumns() throws Exception {
		try (Connection maria = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "")) {
			ConvertTable table = new ConvertTable();
			// The three strings set table options (BR border width 2, HIDE hides a column), the
			// header-row style and the body style, as the bold G cell and the red A cell show.
			table.setTableInfo("BR=2,HIDE=hidden", "LINE=1,FS=bold", "FC=red");
			// The first row is the header; the two A rows merge into rowspan 2, and C repeated
			// across columns becomes colspan 2.
			table.setTableData("TP=2", maria.prepareStatement("SELECT 'G' AS g, 'S' AS sub, 'V' AS v, 'H' AS hidden UNION ALL SELECT 'A', 'x', '1', 'h1' UNION ALL SELECT 'A', 'y', '2', 'h2'"
					+ " UNION ALL SELECT 'C', 'C', '5', 'h3'", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY));
			String html = table.getHtmlTable();
			assertTrue(html, html.startsWith("<table style='border-collapse:collapse; border:2px solid #000000;"));
			assertTrue(html, html.contains("<td style='border-collapse:collapse; border:2px solid #000000; background: #FFFFFF; font-weight: bold; color: #000000;'>G</td>"));
			assertTrue(html, html.contains("<td rowspan='2' style=") && html.contains("color: red;'>A</td>"));
			assertTrue(html, html.contains("<td colspan='2' style=") && html.contains("'>C</td>"));
			assertFalse(html, html.contains("h1"));

			ConvertTable marked = new ConvertTable();
			// NO=g keeps g from merging, so the two A cells stay apart while the equal v values 2
			// still merge.
			marked.setTableInfo("HIDE=hidden,NO=g", "", "");
			marked.setTableData("TP=2", maria.prepareStatement("SELECT 'h1' AS hidden, 'B' AS g, '<b>1</b>' AS v, 'say \"hi\"' AS q UNION ALL SELECT 'h2', 'A', '2', 'x'"
					+ " UNION ALL SELECT 'h3', 'A', '2', 'y'", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY));
			String cells = marked.getHtmlTable();
			// Cell text is HTML-escaped.
			assertTrue(cells, cells.contains("'>&lt;b&gt;1&lt;/b&gt;</td>") && cells.contains("'>say &quot;hi&quot;</td>"));
			assertTrue(cells, cells.matches("(?s).*<td rowspan='2'[^>]*>2</td>.*"));
			assertFalse(cells, cells.matches("(?s).*<td rowspan='2'[^>]*>A</td>.*"));
		}
	}

	@Test
	public void tableOfValuesAddedOneByOne() {
		ConvertTable table = new ConvertTable();
		// A value is appended to the current row, and setTableData() with no argument ends it;
		// cells are joined by tabs and rows end in CRLF.
		table.setTableData("a");
		table.setTableData(1);
		table.setTableData();
		table.setTableData("b");
		table.setTableData(2);
		table.setTableData();
		assertEquals("a\t1\r\nb\t2\r\n", table.getTable().toString());
	}
}

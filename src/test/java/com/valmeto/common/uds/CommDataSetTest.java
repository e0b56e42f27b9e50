/*
 * Exercises CommDataSet the way report page code drives it, on rows from an in-memory SQLite
 * connection. Each test hands prepared statements or hand-built rows to a data set under a key,
 * then reads them back through resultCount, resultStr, resultMap, resultList and resultSet, each
 * given a where clause and a column or grouping argument. TestSettings is reset before and after
 * every test, so no settings state carries over. Later calls depend on earlier ones: merged rows
 * are read under the key MERGE only after setMergeData, and plan XML needs the column options
 * given to the constructor.
 */
package com.valmeto.common.uds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valmeto.common.sys.TestSettings;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockPageContext;

/** CommDataSet as a report page calls it, on rows of an in-memory SQLite source. */
public class CommDataSetTest {

	/**
	 * A new connection is opened for each test; the in-memory database and all its rows vanish
	 * when close() runs.
	 */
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
	 * Registers the statement under key and returns the same data set, so a second call can add
	 * another key to it for a merge.
	 */
	private CommDataSet run(CommDataSet dataSet, String key, String sql) throws Exception {
		dataSet.setSqlRun(key, source.prepareStatement(sql));
		return dataSet;
	}

	/**
	 * Three rows, two in group x and one in group y; the doubled quote makes the third name c's,
	 * which checks quoting in where clauses.
	 */
	private static final String ROWS = "select 1 as id, 'a' as name, 'x' as grp union all select 2, 'b', 'x' union all select 3, 'c''s', 'y'";

	@Test
	public void queriesOfACopiedResult() throws Exception {
		CommDataSet dataSet = run(new CommDataSet(new MockPageContext()), "T", ROWS);
		// With no filter the count is 3, with "grp = 'x'" it is 2, and grouping by grp gives 2
		// because there are two distinct groups, x and y.
		assertEquals(3, dataSet.resultCount("T", "", ""));
		assertEquals(2, dataSet.resultCount("T", "grp = 'x'", ""));
		assertEquals(2, dataSet.resultCount("T", "", "grp"));
		// The numeric id is compared with the text '3' and still finds the row.
		assertEquals("c's", dataSet.resultStr("T", "id = '3'", "name"));
		// "name/grp" limits the first row's map to those two columns, so its size is 2 and name is
		// that of row one.
		Map<String, String> first = dataSet.resultMap("T", "", "name/grp");
		assertEquals(2, first.size());
		assertEquals("a", String.valueOf(first.get("name")));
		List<Map<String, String>> list = dataSet.resultList("T", "grp = 'x'", "");
		assertEquals(2, list.size());
		ResultSet resultSet = dataSet.resultSet("T", "", "");
		assertTrue(resultSet.next());
		// An unregistered key gives an empty string rather than an exception.
		assertEquals("", dataSet.resultStr("missing", "", "name"));
		dataSet.close();
	}

	@Test
	public void numberedAndSplitResults() throws Exception {
		// The "/NUM" suffix adds a NUM column; NUM = 2 finds the third row (c's), so the numbering
		// starts at zero.
		CommDataSet numbered = run(new CommDataSet(new MockPageContext()), "N/NUM", ROWS);
		assertEquals("c's", numbered.resultStr("N", "NUM = 2", "name"));

		// The "GB:" suffix splits each value on a pipe, written as an escaped regex; as asserted,
		// the column named by the first row's 'kim' holds 'lee' in the row whose NUM is '20', and
		// COL_CNT as both filter and column gives 2 columns.
		CommDataSet split = run(new CommDataSet(new MockPageContext()), "G/GB:\\|", "select 'kim|10' as v union all select 'lee|20'");
		assertEquals(2, split.resultCount("G", "COL_CNT", "COL_CNT"));
		assertEquals("lee", split.resultStr("G", "NUM = '20'", "kim"));
	}

	@Test
	public void mergeOfTwoResults() throws Exception {
		CommDataSet dataSet = run(new CommDataSet(new MockPageContext()), "A", "select 1 as id, 'a' as name union all select 2, 'b'");
		run(dataSet, "B", "select 2 as id, 90 as score");
		// KEY1 and KEY2 name the two results and MGOUT the join column; the merged rows are stored
		// under MERGE, with A's columns prefixed as A.id.
		dataSet.setMergeData("KEY1=A,KEY2=B,MGOUT=id");
		assertEquals("90", dataSet.resultStr("MERGE", "A.id = '2'", "score"));
		// A row with no partner in B is kept, so both of A's rows are counted.
		assertEquals(2, dataSet.resultList("MERGE", "", "").size());

		CommDataSet withEmpty = run(new CommDataSet(new MockPageContext()), "A", "select 1 as id");
		// "where 0" yields no rows; merging against an empty result leaves id as an empty string.
		run(withEmpty, "E", "select 1 as id where 0");
		withEmpty.setMergeData("KEY1=A,KEY2=E,MGOUT=id");
		assertEquals("", withEmpty.resultStr("MERGE", "", "id"));
	}

	@Test
	public void planRowsBecomeWeekColumnsInXml() throws Exception {
		// The option string maps IF, DAY and TEXT to source columns, and DATE to the start and end
		// columns sd/ed.
		CommDataSet plan = new CommDataSet(new MockPageContext(), "IF=name,DAY=day,TEXT=txt,DATE=sd/ed");
		plan.setPlanRun("PLAN", source.prepareStatement("select 'p1' as name, 1 as sd, 2 as ed, 'Mon' as day, 'say \"hi\"' as txt union all select 'p2', 3, 3, 'Tue', 'rest'"));
		String xml = plan.setPlanXml();
		assertTrue(xml, xml.contains("<PLAN_TABLE>"));
		// Day and text columns carry a two-digit day number from the row's sd..ed span: p1 (1 to
		// 2) fills WEEK_DAY02, p2 (3 to 3) fills WEEK_TEXT03.
		assertTrue(xml, xml.contains("<WEEK_DAY02><![CDATA[Mon]]></WEEK_DAY02>"));
		assertTrue(xml, xml.contains("<WEEK_TEXT03><![CDATA[rest]]></WEEK_TEXT03>"));
		// Double quotes are written as &quot; even inside CDATA.
		assertTrue(xml, xml.contains("<![CDATA[say &quot;hi&quot;]]>"));
		// Splitting on <row> gives three pieces, so there is one row element per source row.
		assertEquals(2, xml.split("<row>").length - 1);
	}

	@Test
	public void inMemoryDataSetIsQueriedLikeTheOthers() throws Exception {
		CommDataSet dataSet = new CommDataSet(new MockPageContext());
		// setSqldb(name, value) fills a column of the current row, setSqldb() ends the row, and
		// setSqldb(key) stores all rows under the key.
		dataSet.setSqldb("name", "a");
		dataSet.setSqldb("score", "1");
		dataSet.setSqldb();
		dataSet.setSqldb("name", "b'c");
		dataSet.setSqldb("score", "2");
		dataSet.setSqldb();
		dataSet.setSqldb("MEM");
		assertEquals(2, dataSet.resultCount("MEM", "", ""));
		// The doubled quote in the filter finds the value b'c.
		assertEquals("2", dataSet.resultStr("MEM", "name = 'b''c'", "score"));
		// COL_CNT in both arguments counts the columns, name and score.
		assertEquals(2, dataSet.resultCount("MEM", "COL_CNT", "COL_CNT"));

		run(dataSet, "Q", "select 'a' as name, 'x' as item union all select 'z', 'y'");
		// Rows built in memory merge with SQL rows in the same way; the join is on name.
		dataSet.setMergeData("KEY1=Q,KEY2=MEM,MGOUT=name");
		assertEquals("1", dataSet.resultStr("MERGE", "Q.name = 'a'", "score"));
		// Q's row 'z' has no partner in MEM but is still counted.
		assertEquals(2, dataSet.resultList("MERGE", "", "").size());
	}

	@Test
	public void tablesOfColumnsAndRows() {
		CommDataSet dataSet = new CommDataSet();
		dataSet.setCols("a", "1");
		dataSet.setRows();
		dataSet.setTable("T1");
		assertTrue(dataSet.isTable("T1"));
		assertFalse(dataSet.isTable("T2"));
		dataSet.setTable("T2");
		// After T1 is registered with its rows, a second setTable with nothing new added does not
		// make T2 a table.
		assertFalse(dataSet.isTable("T2"));
	}
}

package distraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

import processing.core.PApplet;
import rita.RiText;

/** Jobs 1 to 4 of Distraction (D-1..D-4) and of its own copy Distraction12 (D12-1..D12-4). */
@RunWith(Parameterized.class)
public class JournalTest extends Sketches {

	static final String STAGE_FRIGHT_1 = "Overcoming stage fright before \nyour first performance\n\n"
			+ "www.stageready.example/stage-fr\night/overcoming-stage-fright-be";
	static final String STAGE_FRIGHT_2 = "Breathing exercises for stage f\nright\n\n"
			+ "www.stageready.example/stage-fr\night/breathing";

	@Parameters(name = "{0}")
	public static Collection<Object[]> sketches() {
		return Arrays.asList(new Object[][] { { "D", Distraction.class }, { "D12", Distraction12.class } });
	}

	private final Class<? extends PApplet> sketch;
	private PApplet p;

	public JournalTest(String job, Class<? extends PApplet> sketch) {
		this.sketch = sketch;
	}

	private Object get(String name) {
		return field(p, name);
	}

	private void set(String name, Object value) throws Exception {
		Field f = sketch.getDeclaredField(name);
		f.setAccessible(true);
		f.set(p, value);
	}

	private boolean[][] slots() {
		return (boolean[][]) get("isAlertVisible");
	}

	private int shown() {
		int n = 0;
		for (boolean[] column : slots())
			for (boolean slot : column)
				n += slot ? 1 : 0;
		return n;
	}

	/** Right-click at 300, 400 and click the popup's button. */
	private void clickPopupButton() {
		click(p, PApplet.RIGHT, 300, 400);
		move(p, 310, 410);
		click(p, PApplet.LEFT, 310, 410);
	}

	@Test
	public void job1_writeAnEntry() throws Exception {
		p = start(sketch);
		type(p, "Hi there, \"friend\" (me)!\nok=[1]/x\b");
		assertEquals("Hi there, \"friend\" (me)!\nok=[1]/", get("entryContent"));
		RiText entry = (RiText) get("entry");
		List<String> seen = new ArrayList<String>();
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			if (!seen.contains(text(entry)))
				seen.add(text(entry));
			Thread.sleep(20);
		}
		assertTrue(seen.contains("Hi there, \"friend\" (me)!\nok=[1]/|"));
		assertTrue(seen.contains("Hi there, \"friend\" (me)!\nok=[1]/"));
		assertTrue(text((RiText) get("dateField")).startsWith("December 15, 2010, "));
		assertEquals("Distraction", text((RiText) get("subjectField")));
	}

	@Test
	public void job2_searchAPhrase() throws Exception {
		p = start(sketch);
		assertEquals(Arrays.asList(STAGE_FRIGHT_1, STAGE_FRIGHT_2), search(p, "stage fright."));
		assertTrue(printed().contains("[SEARCH] stage fright" + System.lineSeparator()));
		assertTrue(Sketches.<String>search(p, " cats sleep;").get(0).startsWith("Why do cats sleep so much?"));
	}

	@Test
	public void job3_resultsOnRequest() throws Exception {
		p = start(sketch);
		List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
		clickPopupButton(); // before any search: nothing to show
		Thread.sleep(300);
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertEquals(Arrays.asList(), thrown);
		search(p, "stage fright.");
		click(p, PApplet.RIGHT, 300, 400);
		assertTrue((Boolean) get("isSearchVisible"));
		move(p, 310, 410);
		assertTrue((Boolean) get("isSearch2Visible"));
		assertFalse((Boolean) get("isSearchVisible"));
		move(p, 100, 100);
		assertTrue((Boolean) get("isSearchVisible"));
		move(p, 310, 410);
		click(p, PApplet.LEFT, 310, 410);
		waitFor(() -> ((boolean[][]) get("isAlertVisible"))[0][0], 3000);
		RiText alert = ((RiText[][]) get("alertText"))[0][0];
		assertEquals(STAGE_FRIGHT_1, text(alert));
		assertEquals(1028, alert.getX(), 0);
		assertEquals(34, alert.getY(), 0);
		assertTrue(alert.isVisible());
		Thread.sleep(1500);
		assertEquals("one alert at an attention span of 1000", 1, shown());

		click(p, PApplet.RIGHT, 300, 400);
		click(p, PApplet.LEFT, 50, 50);
		assertFalse((Boolean) get("isSearchVisible"));
		assertFalse((Boolean) get("isSearch2Visible"));
	}

	@Test
	public void job4_distractionByItself() throws Exception {
		p = start(sketch);
		search(p, "sleep.");
		for (int i = 1; i <= 3; i++) {
			clickPopupButton();
			int alerts = Math.min(i, 2);
			waitFor(() -> shown() == alerts, 3000);
		}
		assertEquals(0, get("autosearchCount"));
		assertTrue((Boolean) get("isAutosearchVisible"));
		click(p, PApplet.RIGHT, 300, 400);
		assertFalse("right-click no longer opens the popup", (Boolean) get("isSearchVisible"));
		click(p, PApplet.LEFT, 750, 210);
		assertFalse((Boolean) get("isAutosearchVisible"));

		set("attentionSpan", 200.0);
		type(p, "z");
		waitFor(() -> shown() >= 3, 8000);
		Thread.sleep(2500);
		assertTrue((Double) get("attentionSpan") < 200);
		int before = shown();
		keepTyping(p);
		assertTrue("typing hides the alerts one by one", shown() < before);
	}

	@Test
	public void wrapAtTheLineLimit() throws Exception {
		p = start(sketch);
		String x95 = new String(new char[95]).replace('\0', 'x');
		type(p, x95);
		assertEquals("a word too long for a line is broken", x95 + "\n", get("entryContent"));
		type(p, " " + "aaaa ".repeat(17) + "abc hello");
		assertTrue("the word moves down", ((String) get("entryContent")).endsWith("aaaa abc \nhello"));
		assertEquals(2, get("lineCount"));
		type(p, "\n" + "aaaa ".repeat(18) + "why?x");
		assertTrue("a shifted mark moves down with its word", ((String) get("entryContent")).endsWith("aaaa \nwhy?x"));
	}

	@Test
	public void topLineDroppedPastTheLineLimit() throws Exception {
		p = start(sketch);
		for (int i = 0; i < 22; i++)
			type(p, "L" + i + "\n");
		assertTrue(((String) get("entryContent")).startsWith("L0\n"));
		type(p, "L22\n");
		assertTrue(((String) get("entryContent")).startsWith("L1\n"));
	}

	@Test
	public void backspace() throws Exception {
		p = start(sketch);
		type(p, "\b");
		assertEquals("", get("entryContent"));
		type(p, "ab\nc\b");
		assertEquals("ab\n", get("entryContent"));
		assertEquals("still on the new line", 1, get("lineCount"));
		assertEquals(0, get("charCount"));
		type(p, "\b");
		assertEquals(0, get("lineCount"));
		assertEquals(93, get("charCount"));
	}

	@Test
	public void extractLink() throws Exception {
		p = start(sketch);
		java.lang.reflect.Method extract = sketch.getMethod("extractLink", String.class);
		assertEquals("http://b.example/y", extract.invoke(p, "/q=http://a.example/x&u=https://c&v=http://b.example/y&hl"));
		assertEquals("", extract.invoke(p, "/search?q=cache:&hl=en"));
	}

	@Test
	public void fullAlertGrid() throws Exception {
		p = start(sketch);
		for (boolean[] column : slots())
			Arrays.fill(column, true);
		sketch.getMethod("display", ArrayList.class).invoke(p, new ArrayList<String>(Arrays.asList("a title")));
		for (RiText[] column : (RiText[][]) get("alertText"))
			for (RiText alert : column)
				assertNull(alert);
	}
}

package distraction;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;

import processing.core.PApplet;
import rita.RiText;
import searchengine.SearchServer;

/**
 * Starts sketches as the program joins them, with the search stand-in as their proxy, drives
 * their handlers the way AWT does and stops them after each test.
 */
public abstract class Sketches {

	static final ByteArrayOutputStream out = new ByteArrayOutputStream();

	static {
		try {
			int port = SearchServer.start(0).getAddress().getPort();
			System.setProperty("http.proxyHost", "localhost");
			System.setProperty("http.proxyPort", String.valueOf(port));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		PrintStream console = System.out;
		System.setOut(new PrintStream(new java.io.OutputStream() {
			public synchronized void write(int b) {
				console.write(b);
				out.write(b);
			}
		}, true));
	}

	private final List<PApplet> started = new ArrayList<PApplet>();

	<T extends PApplet> T start(Class<T> sketch) throws Exception {
		T p = sketch.getDeclaredConstructor().newInstance();
		started.add(p);
		out.reset();
		PApplet.runSketch(new String[] { sketch.getName() }, p);
		waitFor(() -> p.frameCount > 1, 10000);
		return p;
	}

	/** Disposes the sketches and ends their busy-waiting search, display and erase threads. */
	@After
	@SuppressWarnings("removal")
	public void stop() {
		for (PApplet p : started) {
			p.dispose();
			p.frame.dispose();
		}
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith("distraction."))
				t.stop();
	}

	static String printed() {
		synchronized (out) {
			return out.toString();
		}
	}

	static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	/** Presses each key of text as AWT hands it over: Shift first for a shifted character. */
	static void type(PApplet p, String text) {
		for (char c : text.toCharArray()) {
			if (Character.isUpperCase(c) || "?!:\"()".indexOf(c) >= 0)
				press(p, (char) PApplet.CODED, PApplet.SHIFT);
			press(p, c, c == '\b' ? 8 : c == '\n' ? 10 : Character.toUpperCase(c));
		}
	}

	/** Keeps typing for 1.5 seconds, a key every 50 ms, so that no pause starts a display. */
	static void keepTyping(PApplet p) throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			type(p, "x");
			Thread.sleep(50);
		}
	}

	static void press(PApplet p, char key, int keyCode) {
		p.key = key;
		p.keyCode = keyCode;
		p.keyPressed();
	}

	static void click(PApplet p, int button, int x, int y) {
		p.mouseButton = button;
		p.mouseX = x;
		p.mouseY = y;
		p.mousePressed();
	}

	static void move(PApplet p, int x, int y) {
		p.mouseX = x;
		p.mouseY = y;
		p.mouseMoved();
	}

	/** Types the phrase and waits for its search: the sketch's newest result list. */
	@SuppressWarnings("unchecked")
	static <T> ArrayList<T> search(PApplet p, String phrase) throws InterruptedException {
		List<ArrayList<T>> lists = (List<ArrayList<T>>) field(p, "titlesToDisplay");
		int before = lists.size();
		type(p, phrase);
		waitFor(() -> lists.size() > before, 5000);
		return lists.get(lists.size() - 1);
	}

	/**
	 * Types a line whose last word reaches the wrap limit, then one Enter more than the entry
	 * keeps: the word moves down and the top line is dropped.
	 */
	static void writeEntry(PApplet p, int wrap, int enters) {
		type(p, "aaaa ".repeat(wrap / 5 - 1) + "hello");
		assertTrue("the word moves down at " + wrap, ((String) field(p, "entryContent")).endsWith("aaaa \nhello"));
		type(p, "\n".repeat(enters));
		assertTrue(((String) field(p, "entryContent")).startsWith("aaaa "));
		type(p, "\n");
		assertTrue("top line dropped", ((String) field(p, "entryContent")).startsWith("hello\n"));
		type(p, "c\b");
		assertEquals("Backspace on a line's first character stays on that line", 0, field(p, "charCount"));
	}

	/** A private field of a sketch or stand-in, read as the screen would show it. */
	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static boolean fading(RiText t) {
		return (Float) field(t, "fadeMillis") > 0;
	}

	static String text(RiText t) {
		return (String) field(t, "text");
	}

	/** Every RiText that the sketch draws. */
	@SuppressWarnings("unchecked")
	static List<RiText> texts(PApplet p) {
		try {
			Field drawers = RiText.class.getDeclaredField("drawers");
			drawers.setAccessible(true);
			return (List<RiText>) field(((Map<PApplet, Object>) drawers.get(null)).get(p), "texts");
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}

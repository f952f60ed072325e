package distraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import rita.RiText;

public class Distraction7Test extends Sketches {

	@Test
	public void D7_1_writeAnEntry() throws Exception {
		Distraction7 p = start(Distraction7.class);
		writeEntry(p, 100, 20);
		type(p, "aaaa ".repeat(19) + "hello");
		assertTrue("a line begun with Enter wraps at 100 of its own", p.entryContent.endsWith("\n" + "aaaa ".repeat(19) + "\nhello"));
	}

	@Test
	public void D7_2_searchAPhrase() throws Exception {
		Distraction7 p = start(Distraction7.class);
		type(p, "cats.");
		waitFor(() -> printed().contains("[SEARCH] cats"), 2000);
		Thread.sleep(200);
		assertEquals("a one-word phrase keeps growing", "cats", p.searchTerm);
		type(p, " sleep,");
		waitFor(() -> texts(p).stream().anyMatch(t -> text(t).equals("Why do cats sleep so much?") && t.isVisible()), 5000);
		assertEquals("", p.searchTerm);
		RiText title = texts(p).stream().filter(t -> text(t).equals("Why do cats sleep so much?")).findFirst().get();
		assertTrue((Boolean) field(title, "boxVisible"));
		assertTrue(title.getX() < 1280 && title.getY() < 1024);
		waitFor(() -> fading(title), 4500);

		type(p, " zzz qqq?");
		Thread.sleep(300);
		type(p, " why do");
		Thread.sleep(3000); // the search shows its titles for a second each, three steps more
		assertEquals("the search keeps what is typed after it", " why do", p.searchTerm);
	}
}

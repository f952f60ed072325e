package distraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Distraction6Test extends Sketches {

	@Test
	public void D6_1_writeAnEntry() throws Exception {
		Distraction6 p = start(Distraction6.class);
		type(p, "Dear diary\nHi\n" + "aaaa ".repeat(14) + "hello");
		assertTrue("a line begun with Enter wraps at 75 of its own", p.entryContent.endsWith("aaaa \nhello"));
	}

	@Test
	public void D6_2_searchAPhrase() throws Exception {
		Distraction6 p = start(Distraction6.class);
		Thread.sleep(500); // the text is made only once the sketch has run 400 ms
		type(p, "stage fright? why"); // typed while the search runs
		waitFor(() -> printed().contains("Breathing exercises for stage fright"), 5000);
		assertTrue(printed().contains("[SEARCH] stage fright"));
		assertTrue("the quoted phrase only", !printed().contains("Why"));
		waitFor(() -> texts(p).stream().anyMatch(t -> text(t).equals("Ada Example") && t.getX() == 0 && t.getY() == 0), 5000);
		assertEquals("the search keeps what is typed after it", " why", p.searchTerm);
		type(p, " cats sleep\n");
		waitFor(() -> printed().contains("[SEARCH]  why cats sleep"), 2000);
		assertEquals(1, p.lineCount);
	}
}

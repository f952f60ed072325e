package distraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import processing.core.PApplet;
import rita.RiText;

public class Distraction10Test extends Sketches {

	@Test
	public void D10_1_writeAnEntry() throws Exception {
		writeEntry(start(Distraction10.class), 95, 19);
	}

	@Test
	public void D10_2_searchAPhrase() throws Exception {
		Distraction10 p = start(Distraction10.class);
		ArrayList<RiText> titles = search(p, "stage fright.");
		assertEquals(2, titles.size());
		assertEquals("Overcoming stage fright before your first performance", text(titles.get(0)));
		assertFalse(titles.get(0).isVisible());
	}

	@Test
	public void D10_3_distractionAfterAPause() throws Exception {
		Distraction10 p = start(Distraction10.class);
		p.attentionSpan = 250; // the pause outlasts the 200 ms of typing
		ArrayList<RiText> titles = search(p, "sleep.");
		RiText first = titles.get(0), last = titles.get(titles.size() - 1);
		waitFor(first::isVisible, 2000);
		assertEquals(1028, first.getX(), 0);
		assertEquals(39, first.getY(), 0);
		waitFor(() -> fading(first), 4000);
		assertTrue(first.isVisible());
		waitFor(() -> !p.isAlertVisible[0][0], 1000);
		assertFalse(first.isVisible());
		assertTrue(p.attentionSpan < 250);

		waitFor(() -> fading(last), 4000);
		waitFor(() -> !last.isVisible(), 1000);
		assertFalse("the last title leaves too and frees its slot", Arrays.deepToString(p.isAlertVisible).contains("true"));

		type(p, " "); // a key since the last run: the next pause shows the titles again
		waitFor(first::isVisible, 2000);
		keepTyping(p);
		assertFalse("typing hides the shown titles", first.isVisible());
	}

	@Test
	public void D10_4_searchPopup() throws Exception {
		Distraction10 p = start(Distraction10.class);
		click(p, PApplet.RIGHT, 300, 400);
		move(p, 310, 410);
		assertTrue(p.isSearch2Visible);
		assertFalse(p.isSearchVisible);
		click(p, PApplet.LEFT, 310, 410);
		assertTrue(printed().contains("search called"));
		click(p, PApplet.RIGHT, 300, 400);
		click(p, PApplet.LEFT, 50, 50);
		assertFalse(p.isSearchVisible || p.isSearch2Visible);
	}
}

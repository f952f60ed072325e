package distraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import processing.core.PApplet;
import rita.RiText;

public class Distraction11Test extends Sketches {

	@Test
	public void D11_1_writeAnEntry() throws Exception {
		writeEntry(start(Distraction11.class), 95, 19);
	}

	@Test
	public void D11_2_searchAPhrase() throws Exception {
		Distraction11 p = start(Distraction11.class);
		ArrayList<RiText> titles = search(p, "stage fright.");
		assertEquals(2, titles.size());
		assertEquals(JournalTest.STAGE_FRIGHT_1, text(titles.get(0)));
		assertFalse(titles.get(0).isVisible());
	}

	@Test
	public void D11_3_resultsOnRequest() throws Exception {
		Distraction11 p = start(Distraction11.class);
		ArrayList<RiText> titles = search(p, "sleep.");
		click(p, PApplet.RIGHT, 300, 400);
		move(p, 310, 410);
		assertTrue(p.isSearch2Visible);
		p.attentionSpan = 50;
		p.jOut = 0; // the slot last freed
		p.kOut = 0;
		click(p, PApplet.LEFT, 310, 410);
		RiText first = titles.get(0);
		waitFor(first::isVisible, 2000);
		assertEquals("not in the row or column of the slot last freed", 716, first.getX(), 0);
		assertEquals(146, first.getY(), 0);
		assertTrue(p.isAlertVisible[1][1]);
		waitFor(() -> !first.isVisible(), 2000);
		assertTrue(titles.get(9).isVisible());
	}

	@Test
	public void D11_4_distractionByItself() throws Exception {
		Distraction11 p = start(Distraction11.class);
		p.autosearchCount = 1; // two dismissals used
		click(p, PApplet.RIGHT, 300, 400);
		move(p, 310, 410);
		click(p, PApplet.LEFT, 310, 410);
		assertTrue(p.isAutosearchVisible);
		click(p, PApplet.RIGHT, 300, 400);
		assertFalse(p.isSearchVisible);
		click(p, PApplet.LEFT, 750, 210);
		assertFalse(p.isAutosearchVisible);

		RiText first = Sketches.<RiText>search(p, "stage fright.").get(0);
		waitFor(first::isVisible, 3000);
		assertTrue(p.isAlertVisible[0][0]);
		keepTyping(p);
		assertFalse("typing hides the shown alert after a second", first.isVisible());
		assertFalse(p.isAlertVisible[0][0]);
	}
}

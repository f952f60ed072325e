package distraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import rita.RiText;

public class Distraction9Test extends Sketches {

	@Test
	public void D9_1_writeAnEntry() throws Exception {
		writeEntry(start(Distraction9.class), 95, 19);
	}

	@Test
	public void D9_2_searchAPhrase() throws Exception {
		Distraction9 p = start(Distraction9.class);
		ArrayList<RiText> titles = search(p, "stage fright.");
		assertEquals(2, titles.size());
		assertFalse("shown only after a pause", titles.get(1).isVisible());
		assertEquals(1028, titles.get(1).getX(), 0);
		assertEquals(151, titles.get(1).getY(), 0);
		assertTrue(p.isAlertVisible[0][0] && p.isAlertVisible[0][1]);
		for (int i = 0; i < 3; i++)
			assertEquals("a replaced list gives its slots back", 10, search(p, " sleep,").size());
	}

	@Test
	public void D9_3_distractionAfterAPause() throws Exception {
		Distraction9 p = start(Distraction9.class);
		p.attentionSpan = 100;
		ArrayList<RiText> titles = search(p, "stage fright.");
		RiText first = titles.get(0), second = titles.get(1);
		waitFor(() -> fading(first), 2000);
		waitFor(() -> !first.isVisible(), 1000);
		waitFor(() -> fading(second), 1000);

		int faded = (Integer) field(second, "fadeStart");
		keepTyping(p);
		assertTrue("typing fades the visible titles", (Integer) field(second, "fadeStart") > faded);
	}
}

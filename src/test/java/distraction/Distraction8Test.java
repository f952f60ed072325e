package distraction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import rita.RiText;

public class Distraction8Test extends Sketches {

	@Test
	public void D8_1_writeAnEntry() throws Exception {
		Distraction8 p = start(Distraction8.class);
		writeEntry(p, 95, 19);
		assertEquals("Distraction", field(p.subjectField, "text"));
	}

	@Test
	public void D8_2_searchAPhrase() throws Exception {
		Distraction8 p = start(Distraction8.class);
		ArrayList<RiText> titles = search(p, "stage fright.");
		assertEquals(2, titles.size());
		for (RiText t : titles) {
			assertFalse(t.isVisible());
			assertArrayEquals(new float[] { 255, 255, 255, 255 }, (float[]) field(t, "color"), 0);
			assertTrue((Boolean) field(t, "boxVisible"));
			float[] box = (float[]) field(t, "boxFill");
			assertTrue(Arrays.stream(p.colors).anyMatch(c -> Arrays.equals(c, box)));
			assertTrue(t.getX() >= 0 && t.getX() < 640 && t.getY() >= 0 && t.getY() < 1000);
		}
	}

	@Test
	public void D8_3_distractionAfterAPause() throws Exception {
		Distraction8 p = start(Distraction8.class);
		p.attentionSpan = 250; // the pause outlasts the 200 ms of typing
		ArrayList<RiText> titles = search(p, "sleep.");
		RiText first = titles.get(0), last = titles.get(9);
		waitFor(first::isVisible, 2000);
		waitFor(() -> fading(first), 4000);
		waitFor(() -> !first.isVisible(), 1000);
		assertTrue(p.attentionSpan < 250);

		waitFor(() -> fading(last), 4000);
		assertTrue(last.isVisible());
		int faded = (Integer) field(last, "fadeStart");
		keepTyping(p);
		assertTrue("typing fades the visible titles", (Integer) field(last, "fadeStart") > faded);
	}
}

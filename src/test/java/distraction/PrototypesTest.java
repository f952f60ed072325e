package distraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

import processing.core.PApplet;

/** The prototypes Distraction2 to Distraction5 and the console sketch GoogleSearch. */
public class PrototypesTest extends Sketches {

	@Test
	public void D2_1_editableTextArea() throws Exception {
		Distraction2 p = start(Distraction2.class);
		assertEquals("hello", p.textarea.getText());
		assertTrue(p.textarea.isEditable() && p.textarea.isShowing());
		assertTrue(SwingUtilities.isDescendingFrom(p.textarea, p));
	}

	@Test
	public void D3_1_typeText() throws Exception {
		Distraction3 p = start(Distraction3.class);
		type(p, "\b"); // does nothing on an empty entry
		type(p, "I cant sleep`");
		assertTrue(printed().contains("sleep" + System.lineSeparator()));
		assertEquals("sleep", p.searchTerms.get(0));
		type(p, " " + "a".repeat(62));
		assertEquals("wraps at 75", "I cant sleep " + "a".repeat(62) + "\n", p.entryContent);
		type(p, "x\b");
		assertEquals("I cant sleep " + "a".repeat(62) + "\n", p.entryContent);
	}

	@Test
	public void D4_1_searchASelection() throws Exception {
		Distraction4 p = start(Distraction4.class);
		assertTrue(p.text_area.isShowing() && SwingUtilities.isDescendingFrom(p.text_area, p));
		p.text_area.setText("my cats sleep all day");
		p.text_area.select(3, 13);
		click(p, PApplet.RIGHT, 400, 590);
		waitFor(() -> printed().contains("Why do cats sleep so much?"), 5000);
		assertTrue(printed().contains("[SEARCH] cats sleep" + System.lineSeparator() + "19"));
		assertTrue(p.distraction.isVisible());
	}

	@Test
	public void D5_1_searchASelection() throws Exception {
		Distraction5 p = start(Distraction5.class);
		assertTrue("the text area has a window of its own", p.text_area.isShowing() && p.f.isShowing());
		p.text_area.setText("I can't sleep at all");
		p.text_area.select(0, 13);
		click(p, PApplet.RIGHT, 400, 300);
		waitFor(() -> printed().contains("Why I can't sleep at night"), 5000);
		assertTrue(printed().contains("[SEARCH] I can't sleep"));
		assertTrue(p.distraction.isVisible());
		assertEquals(200, ((float[]) field(p.distraction, "color"))[3], 0);
	}

	@Test
	public void G_1_weightedBigrams() throws Exception {
		start(GoogleSearch.class);
		waitFor(() -> printed().trim().split("\\s+").length == 3, 10000);
		float sum = 0;
		for (String score : printed().trim().split("\\s+"))
			sum += Float.parseFloat(score);
		assertTrue(sum > 0);
	}
}

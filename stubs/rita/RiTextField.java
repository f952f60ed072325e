/*
 * Stand-in for the RiTextField class of the 2010 RiTa library, which no registry serves. Written
 * for the Distraction sketches from their calls: a box with a text inside, drawn every frame.
 */
package rita;

import processing.core.PApplet;
import processing.core.PFont;

public class RiTextField {

	private final PApplet p;
	private final float x, y, w, h, textSize;
	private final String text;
	private final PFont font;

	public RiTextField(PApplet p, float x, float y, float w, float h, float textSize, String text) {
		this.p = p;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.textSize = textSize;
		this.text = text;
		font = RiText.defaultFont(p);
		p.registerMethod("draw", this);
	}

	/** Called by the sketch after each frame of its draw(). */
	public void draw() {
		p.pushStyle();
		p.stroke(0);
		p.strokeWeight(1);
		p.fill(255);
		p.rect(x, y, w, h);
		if (font != null)
			p.textFont(font);
		p.textSize(textSize);
		p.textAlign(PApplet.LEFT, PApplet.CENTER);
		p.fill(0);
		p.text(text, x + 4, y + h / 2);
		p.popStyle();
	}
}

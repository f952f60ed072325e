/*
 * Stand-in for the RiText class of the 2010 RiTa library, which no registry serves. Written for
 * the Distraction sketches from their calls and comments: only the members they use.
 */
package rita;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import processing.core.PApplet;
import processing.core.PFont;

/** A text that a sketch shows, drawn after each frame of the sketch's draw(). */
public class RiText {

	private static final Map<PApplet, Drawer> drawers = new HashMap<PApplet, Drawer>();
	private static final Map<String, PFont> fonts = new HashMap<String, PFont>();

	// Defaults, copied into each RiText when it is made.
	private static String defaultFontName;
	private static float defaultFontSize;
	private static float[] defaultColor = { 0, 0, 0, 255 };
	private static float[] defaultBBoxFill = { 255, 255, 255, 255 };
	private static float defaultBoxStrokeWeight = 1;
	private static boolean defaultBoxesVisible;

	private final PApplet p;
	private volatile String text;
	private volatile float x, y;
	private volatile boolean centred, visible = true;
	private volatile PFont font;
	private volatile float[] color = defaultColor.clone();
	private final float[] boxFill = defaultBBoxFill.clone();
	private final float boxStrokeWeight = defaultBoxStrokeWeight;
	private final boolean boxVisible = defaultBoxesVisible;
	private volatile int fadeStart;
	private volatile float fadeMillis, fadeFrom = 1;

	/** A text centred in the sketch until it is given a position. */
	public RiText(PApplet p, String text) {
		this(p, text, 0, 0);
		centred = true;
	}

	public RiText(PApplet p, float x, float y) {
		this(p, "", x, y);
	}

	public RiText(PApplet p, String text, float x, float y) {
		this.p = p;
		this.text = text;
		this.x = x;
		this.y = y;
		font = defaultFont(p);
		drawerFor(p).texts.add(this);
	}

	/** Draws every RiText of one sketch; registered with the sketch as its "draw" method. */
	public static class Drawer {
		final List<RiText> texts = new CopyOnWriteArrayList<RiText>();

		public void draw() {
			for (RiText t : texts)
				t.draw();
		}
	}

	private static synchronized Drawer drawerFor(PApplet p) {
		Drawer d = drawers.get(p);
		if (d == null) {
			d = new Drawer();
			drawers.put(p, d);
			p.registerMethod("draw", d);
		}
		return d;
	}

	/** The sketch's createFont(name, size) of the current default, or null when none is set. */
	static synchronized PFont defaultFont(PApplet p) {
		if (defaultFontName == null)
			return null;
		String key = defaultFontName + "-" + defaultFontSize;
		if (!fonts.containsKey(key))
			fonts.put(key, p.createFont(defaultFontName, defaultFontSize));
		return fonts.get(key);
	}

	public static synchronized void createDefaultFont(String name, float size) {
		defaultFontName = name;
		defaultFontSize = size;
	}

	public static void createDefaultFont(PApplet p, String name, float size) {
		createDefaultFont(name, size);
	}

	public static void setDefaultColor(float gray) {
		setDefaultColor(gray, gray, gray, 255);
	}

	public static void setDefaultColor(float r, float g, float b) {
		setDefaultColor(r, g, b, 255);
	}

	public static void setDefaultColor(float r, float g, float b, float a) {
		defaultColor = new float[] { r, g, b, a };
	}

	public static void setDefaultBBoxFill(float r, float g, float b, float a) {
		defaultBBoxFill = new float[] { r, g, b, a };
	}

	public static void setDefaultBBoxFill(float[] rgba) {
		setDefaultBBoxFill(rgba[0], rgba[1], rgba[2], rgba[3]);
	}

	public static void setBoundingBoxStrokeWeights(float weight) {
		defaultBoxStrokeWeight = weight;
	}

	public static void setBoundingBoxesVisible(boolean visible) {
		defaultBoxesVisible = visible;
	}

	public void textFont(PFont font) {
		this.font = font;
	}

	public void setColor(float gray) {
		setColor(gray, gray, gray);
	}

	public void setColor(float r, float g, float b) {
		color = new float[] { r, g, b, 255 };
	}

	public void setText(String text) {
		this.text = text;
	}

	/** Shows or hides the text; either way a running fade is ended. */
	public void setVisible(boolean visible) {
		this.visible = visible;
		fadeMillis = 0;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setPosition(float x, float y) {
		centred = false;
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/**
	 * Lowers the alpha from where it is now to 0 over the given time; the text still counts as
	 * visible.
	 */
	public void fadeOut(float seconds) {
		fadeFrom = fade();
		fadeStart = p.millis();
		fadeMillis = seconds * 1000;
	}

	/** The share of its alpha that the text shows now: 1 unless a fade has been started. */
	private float fade() {
		return fadeMillis == 0 ? 1 : fadeFrom * Math.max(0, 1 - (p.millis() - fadeStart) / fadeMillis);
	}

	private void draw() {
		if (!visible)
			return;
		float fade = fade();
		String s = text;
		p.pushStyle();
		if (font != null)
			p.textFont(font);
		p.textAlign(PApplet.LEFT, PApplet.BASELINE);
		float x = centred ? (p.width - p.textWidth(s)) / 2 : this.x, y = centred ? p.height / 2 : this.y;
		if (boxVisible) {
			String[] lines = s.split("\n", -1);
			float w = 0;
			for (String line : lines)
				w = Math.max(w, p.textWidth(line));
			float h = p.textAscent() + p.textDescent() + (lines.length - 1) * p.g.textLeading;
			if (boxStrokeWeight > 0) {
				p.stroke(color[0], color[1], color[2], color[3] * fade);
				p.strokeWeight(boxStrokeWeight);
			} else
				p.noStroke();
			p.fill(boxFill[0], boxFill[1], boxFill[2], boxFill[3] * fade);
			p.rect(x, y - p.textAscent(), w, h);
		}
		p.fill(color[0], color[1], color[2], color[3] * fade);
		p.text(s, x, y);
		p.popStyle();
	}
}

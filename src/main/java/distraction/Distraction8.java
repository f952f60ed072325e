package distraction;

import java.util.ArrayList;
import java.util.Vector;

import processing.core.PApplet;
import processing.core.PImage;

import rita.RiHtmlParser;
import rita.RiTaEvent;
import rita.RiText;
import rita.RiTextField;
import rita.RiTimer;

public class Distraction8 extends PApplet {

	// generated ID
	private static final long serialVersionUID = -3822618250671142677L;

	RiText entry;
	String entryContent, word, searchTerm, actualSearchTerm;
	int lineCount, charCount;
	boolean cursorVisible, shiftPressed;
	RiText postAnEntry, subject;
	RiTextField subjectField;
	PImage logo;
	Vector<ArrayList<RiText>> titlesToDisplay; // added to by the search threads
	float[][] colors = new float[4][4];

	int lullStart;
	boolean canCallDisplay, isTyping, cannotErase;
	// milliseconds between title changes; shrinks while the user is idle
	double attentionSpan = 1000d;

	public void setup() {
		size(1280, 1024);

		RiText.createDefaultFont(this, "helvetica", 30);
		RiText.setDefaultColor(0, 48, 96);
		postAnEntry = new RiText(this, "Post an Entry", 25, 150);

		RiText.createDefaultFont(this, "helvetica", 16);
		RiText.setDefaultColor(0);
		subject = new RiText(this, "Subject:", 25, 200);
		subjectField = new RiTextField(this, 90, 183, 935, 20, 18, "Distraction");

		logo = loadImage("lj.png");

		RiText.createDefaultFont(this, "courier", 16);

		entry = new RiText(this, 35, 250);
		entryContent = "";
		word = "";
		searchTerm = "";
		actualSearchTerm = "";
		shiftPressed = false;
		titlesToDisplay = new Vector<ArrayList<RiText>>();
		
		canCallDisplay = false;
		isTyping = false;
		cannotErase = false;
		
		colors[0][0] = 75;
		colors[0][1] = 120;
		colors[0][2] = 232;
		colors[0][3] = 200;
		
		colors[1][0] = 213;
		colors[1][1] = 19;
		colors[1][2] = 46;
		colors[1][3] = 200;
		
		colors[2][0] = 239;
		colors[2][1] = 146;
		colors[2][2] = 3;
		colors[2][3] = 200;
		
		colors[3][0] = 8;
		colors[3][1] = 167;
		colors[3][2] = 24;
		colors[3][3] = 200;

		new RiTimer(this, 0.5f);

		cursorVisible = false;
	}

	public void onRiTaEvent(RiTaEvent re) {
		if (!cursorVisible) {
			entry.setText(entryContent + "|");
			cursorVisible = true;
		} else {
			entry.setText(entryContent);
			cursorVisible = false;
		}

		// Each idle timer event shortens the span by 0.75 ms, with a floor near 100. Going from
		// 1000 to 100 takes 1200 events.
		if (attentionSpan >= 100 && !isTyping) {
			attentionSpan -= 0.75;
		}
	}

	public void keyPressed() {
		// Java hands over the shifted character: turn ? ! : " ( ) back into the keys the shift branches check
		if (shiftPressed && "?!:\"()".indexOf(key) >= 0) key = "/1;'90".charAt("?!:\"()".indexOf(key));
		
		lullStart = millis();
		canCallDisplay = true;
		isTyping = true;
		
		// One erase thread at a time; display clears the flag again.
		if (cannotErase == false) {
			Thread r = new Thread() {
				public void run() {
					erase();
				}
			};
			cannotErase = true;
			r.start();
		}
		// legal characters
		if ((key >= 'A' && key <= 'z') || (key >= '0' && key <= '9') || key == ' ' || key == '-'
				|| key == ';' || key == '=' || key == '[' || key == ']'
				|| key == ',' || key == '.' || key == '/' || key == '\n'
				|| key == '\'') {
			// Shifted '/', '1' and ';' end a phrase: the collected term is searched and the
			// punctuation is added to the entry.
			if (shiftPressed && (key == '/' || key == '1' || key == ';' || key == '"')) {

				// new search terms
				actualSearchTerm = searchTerm;
				searchTerm = "";
				// create thread and pass current search terms into the google search function
				Thread t = new Thread() {
					String term = actualSearchTerm; // read now, before a later key changes it
					public void run() {
						println("[SEARCH] " + term);
						search(term);
						actualSearchTerm = "";
					}
				};
				t.start();

				if (key == '/') {
					// add termination punctuation if there is one
					entryContent += "?";
					word += "?";
				} else if (key == '1') {
					entryContent += "!";
					word += "!";
				} else if (key == ';') {
					entryContent += ":";
					word += ":";
				}
			} else if (shiftPressed && (key == '9' || key == '0' || key == '\'')) {
				if (key == '\'') {
					entryContent += "\"";
					word += "\"";
				} else if (key == '9') {
					entryContent += "(";
					word += "(";
				} else if (key == '0') {
					entryContent += ")";
					word += ")";
				}
			} else if (key == '\n') {
				entryContent += key;
			} else {
				entryContent += key;
				searchTerm += key;
			}
			shiftPressed = false;
			entry.setText(entryContent);
			charCount++;
			// reset current word, if new character is a space
			if (key == ' ') {
				word = "";
			} else if (entryContent.charAt(entryContent.length() - 1) == key) { // the shift branches have added their character already
				word += key;
			}
		} 
		// on backspace
		else if (key == '\b') {
			// erase a character
			try {
				boolean lineBreak = entryContent.endsWith("\n");
				entryContent = entryContent.substring(0, entryContent.length() - 1);
				entry.setText(entryContent);
				charCount--;
				if (lineBreak) {
					charCount = 93;
					lineCount--;
					
				}// must compensate for lineCount not one less after newline!
				// why?
				// because \n are not counted with the charCount
			} catch (StringIndexOutOfBoundsException e) {
				// Backspace on an empty entry leaves word and search term untouched.
				return;
			}
			// remove the last character of the current word
			try {
				word = word.substring(0, word.length() - 1);
			} catch (StringIndexOutOfBoundsException e) {
				word = "";
			}
			// remove the last character of the current search term
			try {
				searchTerm = searchTerm.substring(0, searchTerm.length() - 1);
			} catch (StringIndexOutOfBoundsException e) {
				searchTerm = "";
			}
		} 
		// on shift
		else if (keyCode == SHIFT) {
			shiftPressed = true;
		}
		// on new line
		if (key == '\n') {
			// Past 20 lines the oldest line is dropped, so the box keeps a fixed height.
			if (lineCount > 19) {
				entryContent = entryContent.substring(entryContent.indexOf("\n") + 1, entryContent.length());
				entry.setText(entryContent);
			}
			charCount = 0;
			lineCount++;
		}

		// if line length reaches a specified length
		if (charCount == 95) {
			// remove first line
			if (lineCount > 19) {
				entryContent = entryContent.substring(entryContent.indexOf("\n") + 1, entryContent.length());
				entry.setText(entryContent);
			}
			// if word length is shorter than 95, won't be truncated
			if (word.length() < 95) {
				// removes last word, print in next line
				entryContent = entryContent.substring(0, entryContent.length() - word.length());
				entryContent += '\n';
				entryContent += word;
			}
			// word is 95 chars or longer
			// might want to hyphenate here
			else {
				// cuts off here, print in next line
				entryContent += '\n';
			}
			charCount = word.length() < 95 ? word.length() : 0; // the wrapped word starts the new line
			lineCount++;
		}

		// google search of current term
		if ((searchTerm.length() > 1)
				&& (key == '.' || key == ',' || key == '-'
				|| key == ';')) {
			// note: need to cut off punctuation
			searchTerm = searchTerm.substring(0, searchTerm.length() - 1);
			actualSearchTerm = searchTerm;
			searchTerm = "";
			Thread t = new Thread() {
				String term = actualSearchTerm; // read now, before a later key changes it
				public void run() {
					println("[SEARCH] " + term);
					search(term);
				}
			};
			t.start();
		}

	}

	public void search(String term) {
		int color = 4;
		// parse html from google
		RiHtmlParser fetcher = new RiHtmlParser(this);
		// replace spaces with plus signs
		term = term.replace(' ', '+');

		String url = "http://www.google.com/search?q=" + term;
		String[] titleArray = fetcher.fetchLinkText(url);

		ArrayList<RiText> titleArrayList = new ArrayList<RiText>();

		// The first 11 and last 5 link texts of the page are skipped.
		for (int i = 11; i < titleArray.length - 5; i++) {

			if (!titleArray[i].contains("Cached")
					&& !titleArray[i].contains("Similar pages")
					&& !titleArray[i].contains("related articles")
					&& !titleArray[i].contains("Image results for")
					&& !titleArray[i].contains("News results for")
					&& titleArray[i].length() > 2) {

				// These are shared static defaults that setup also changes, so they are set again
				// before each title is built.
				RiText.createDefaultFont(this, "helvetica", 36);
				RiText.setDefaultColor(255);
				RiText.setBoundingBoxStrokeWeights(0);
				RiText.setBoundingBoxesVisible(true);
				
				// pick a random color for each title
				color = 4;
				// The value starts at 4 so the loop runs at least once. The cast of random()*4
				// yields 0 to 3, a row of colors.
				while (color == 4) {
					color = (int) (Math.random()*4);
				}
				
				RiText.setDefaultBBoxFill(colors[color]);
				
				RiText thisTitle = new RiText(this, titleArray[i],
						(int) (640 * Math.random()),
						(int) (1000 * Math.random()));
				// Titles start hidden; display reveals them one per attention span.
				thisTitle.setVisible(false);
				titleArrayList.add(thisTitle);

			}

		}
		titlesToDisplay.add(titleArrayList);
	}

	public void display(ArrayList<RiText> titleArrayList) {
		int start = 0;
		int i = 0;
		boolean canDisplay = true;
		int displaysLeft = 10;
		// cycle through displays, ten steps past the last title so that it is hidden too
		while (i < (titleArrayList.size() + 10)) {
			// check if it's time to change screens
			if (millis() - start > attentionSpan) {
				if (isTyping) {
					canDisplay = false;
					// The typing budget shrinks as the attention span grows. At 500 ms, 5 more
					// titles may appear while typing; at 1000 ms, none do.
					displaysLeft = (int) (10 - ((attentionSpan / 1000) * 10)); 
				}
				// time of last screen change
				start = millis();
				// make lines visible
				if (i < titleArrayList.size() && displaysLeft > 0) {
					titleArrayList.get(i).setVisible(true);
					if (!canDisplay) {
						displaysLeft--;
					}
				}
				if (i >= 9 && i - 9 < titleArrayList.size()) {
					titleArrayList.get(i - 9).fadeOut(1);
				}
				if (i >= 10) {
					titleArrayList.get(i - 10).setVisible(false);
				}
				i++;
			}
		}
	}
	
	// fades out every visible title, one after another
	public void erase() {
		if (!titlesToDisplay.isEmpty()) {
			int eraseTimer = millis();
			for (int i = (titlesToDisplay.size() - 1); i >= 0; i--) {
				for (int j = (titlesToDisplay.get(i).size() - 1); j >= 0; j--) {
					if (titlesToDisplay.get(i).get(j).isVisible() == true) {
						eraseTimer = millis();
						// This busy-wait sets the gap between fades. At a 1000 ms span titles fade
						// every 100 ms; at 100 ms, every second.
						while (millis() - eraseTimer < (1100 - attentionSpan)) {
						}
						titlesToDisplay.get(i).get(j).fadeOut(1);
					}
				}
			}
		}
	}

	public void draw() {
		background(255);
		strokeWeight(0);
		stroke(96, 152, 200);
		fill(96, 152, 200);
		rect(0, 0, width, 60);
		stroke(255);
		fill(0, 48, 96);
		rect(-1, 60, width + 1, 20);
		stroke(96, 152, 200);
		fill(96, 152, 200);
		rect(0, 81, width, 20);
		image(logo, 0, 0);

		// fill for entry box
		stroke(0);
		fill(255);
		rect(25, 225, 1000, 500);

		// More than 200 ms without a key counts as not typing.
		if (millis() - lullStart > 200) {
			isTyping = false;
		}

		// After a pause longer than the attention span, only the newest search's titles are shown.
		// canCallDisplay stays false until the next key, so one pause starts one display thread.
		if ((millis() - lullStart) > attentionSpan && (!titlesToDisplay.isEmpty())
				&& (canCallDisplay == true)) {
			Thread t = new Thread() {
				public void run() {
					cannotErase = false;
					display(titlesToDisplay.get(titlesToDisplay.size() - 1));
				}
			};
			canCallDisplay = false;
			t.start();
		}
	}
	
	public static void main( String[] args ) { 
		PApplet.main(new String[] { distraction.Distraction8.class.getName() }); 
	}
}

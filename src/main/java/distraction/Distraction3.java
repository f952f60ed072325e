package distraction;

import java.util.ArrayList;

import processing.core.PApplet;

import rita.RiText;

/**
 * Typing prototype. Would not go back past the beginning of a line.
 */
public class Distraction3 extends PApplet {
	
	private static final long serialVersionUID = -3822618250671142677L;
	RiText entry;
	String entryContent, word; // used to be able to hyphenate
	int lineCount, charCount;
	ArrayList<String> searchTerms;

	public void setup() {
		size(800, 600); 
		
		RiText.createDefaultFont("courier", 16);
		
		entry = new RiText(this,25,25); // position where it will show up
		entryContent = ""; // it starts as nothing
		word = ""; // same for this
		searchTerms = new ArrayList<String>();
	}

	public void keyPressed() { // attach a string to the existing string with a keypress
		// Only letters, digits and these punctuation keys add text; Shift and backtick add
		// nothing.
		if (key == 'A' || key == 'B' || key == 'C' || key == 'D' || key == 'E' || key == 'F' || 
			key == 'G' || key == 'H' || key == 'I' || key == 'J' || key == 'K' || key == 'L' ||
			key == 'M' || key == 'N' || key == 'O' || key == 'P' || key == 'Q' || key == 'R' ||
			key == 'S' || key == 'T' || key == 'U' || key == 'V' || key == 'W' || key == 'X' ||
			key == 'Y' || key == 'Z' || 
			key == 'a' || key == 'b' || key == 'c' || key == 'd' || key == 'e' || key == 'f' ||
			key == 'g' || key == 'h' || key == 'i' || key == 'j' || key == 'k' || key == 'l' ||
			key == 'm' || key == 'n' || key == 'o' || key == 'p' || key == 'q' || key == 'r' ||
			key == 's' || key == 't' || key == 'u' || key == 'v' || key == 'w' || key == 'x' ||
			key == 'y' || key == 'z' || 
			key == '1' || key == '2' || key == '3' || key == '4' || key == '5' || key == '6' ||
			key == '7' || key == '8' || key == '9' || key == '0' ||
			key == ' ' || key == '-' || key == ';' || key == '=' || key == '[' || key == ']' ||
			key == ',' || key == '.' || key == '/' || key == '\n' || key == '\'') { 
			entryContent = entryContent + key;
			entry.setText(entryContent); // make the entry equal the entry content  
			charCount++;
			word = word+key;
		} if (key == '\b') { 
			try {
				// word is shortened only when non-empty; on an empty entry substring throws and
				// Backspace does nothing.
				if (!word.equals("")) {
					word = word.substring(0, word.length()-1); // for the auto hyphenation
				}
				entryContent = entryContent.substring(0, entryContent.length()-1);
				entry.setText(entryContent);
			} catch (java.lang.StringIndexOutOfBoundsException e1) {
				return;
			}
		} if (key == '\n') {
			lineCount++;
		} if (charCount == 75) {
			entryContent = entryContent + '\n';
			charCount = 0;
			lineCount++;
		} if (key == '`') { // record the current word as a search term
			searchTerms.add(word);
			println(word);
		}
		// Cleared after the space was appended, so the next word starts empty.
		if (key == ' ') {
			word = "";
		}
	} 
	
	public void draw() { 
		background(255);
	}
	
}

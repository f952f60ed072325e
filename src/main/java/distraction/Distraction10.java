package distraction;

import java.util.ArrayList;
import java.util.Vector;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

import rita.RiHtmlParser;
import rita.RiTaEvent;
import rita.RiText;
import rita.RiTimer;

public class Distraction10 extends PApplet {

	private static final long serialVersionUID = -3822618250671142677L;

	PFont courier;
	PFont helvetica;
	PFont helveticaBold16;
	PFont helveticaBold24;
	PFont lucidaGrande;
	PFont lucidaGrandeBold;
	
	RiText entry;
	String entryContent, word, searchTerm, actualSearchTerm;
	
	int lineCount, charCount;
	
	boolean cursorVisible;
	boolean shiftPressed; //if the shift key is down (for special characters)
	
	RiText postAnEntry;
	RiText date;
	RiText dateField;
	RiText subject;
	RiText subjectField;
	
	PImage logo2010;
	
	// timeline display process management
	Vector<ArrayList<RiText>> titlesToDisplay; // added to by the search threads
	
	/**
	 * Columns by rows of alert slots, all sharing one image.
	 */
	PImage[][] alerts = new PImage[4][6]; // store each image in array for recall
	boolean[][] isAlertVisible = new boolean[4][6];
	
	PImage search, search2, autosearch;
	boolean isSearchVisible, isSearch2Visible, isAutosearchVisible, isAutosearch2Visible;
	int searchX, searchY; // coordinates for search box
	
	// attention span / break management
	int lullStart; // timestamp for beginning of break in typing, to manage typing/display interface
	boolean canCallDisplay; // whether another display process can be called
	boolean isTyping; // whether the person is currently typing (attention for disp process)
	boolean cannotErase; // whether the next section of text is called to be erased (avoid interrupts)
	
	double attentionSpan = 1000; // decreases while the person is not typing
	
	public void setup() {
		size(1280,1024);
		
		// Load fonts
		courier = loadFont("Courier-16.vlw");
		helvetica = loadFont("Helvetica-16.vlw");
		helveticaBold16 = loadFont("Helvetica-Bold-16.vlw");
		helveticaBold24 = loadFont("Helvetica-Bold-24.vlw");
		lucidaGrande = loadFont("LucidaGrande-12.vlw");
		lucidaGrandeBold = loadFont("LucidaGrande-Bold-12.vlw");
		
		// Create static RiText objects
		RiText.setDefaultColor(0);
		
		postAnEntry = new RiText(this, "Post an Entry", 25, 145);
		postAnEntry.textFont(helveticaBold24);
		postAnEntry.setColor(0,48,96);
		
		date = new RiText(this, "Date:", 25, 180);
		date.textFont(helveticaBold16);
     
		dateField = new RiText(this, "December 15, 2010, "+hour()+":"+minute(), 130, 180);
		dateField.textFont(helvetica);
		
		subject = new RiText(this, "Subject:", 25, 210);
		subject.textFont(helveticaBold16);
		
		subjectField = new RiText(this, "Distraction", 130, 210);
		subjectField.textFont(helvetica);
		
		logo2010 = loadImage("lj2010.png");
		
		entry = new RiText(this, 35, 250);
		entry.textFont(courier);
		
		entryContent = "";
		word = ""; // important for break point (note character)
		searchTerm = ""; actualSearchTerm = ""; // to load when necessary
		shiftPressed = false;
		
		titlesToDisplay = new Vector<ArrayList<RiText>>();
		
		canCallDisplay = false;
		
		isTyping = false;
		cannotErase = false;
		
		// load alerts into an array, as well as update visibility and position arrays
		PImage alert = loadImage("growl.png");
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 6; j++) {
				alerts[i][j] = alert;
				isAlertVisible[i][j] = false;
			}
		}
		
		// load static images
		search = loadImage("search.png");
		search2 = loadImage("search2.png");
		isSearchVisible = false;
		isSearch2Visible = false;
		autosearch = loadImage("autosearch.png");
		isAutosearchVisible = false;
		
		new RiTimer(this, .5f);
		cursorVisible = false;
	}
	
	public void onRiTaEvent(RiTaEvent re) {
		// cursor
		if (!cursorVisible) {
			entry.setText(entryContent + "|");
			cursorVisible = true;
		} else {
			entry.setText(entryContent);
			cursorVisible = false;
		}
		
		if (attentionSpan>=100 && !isTyping) {
			// Ticks every half second while idle and stops once below 100. Going from 1000 to that
			// floor takes 1200 ticks, about ten minutes.
			attentionSpan = attentionSpan - .75;
		}
	}

	public void keyPressed() {
		// Java hands over the shifted character: turn ? ! : " ( ) back into the keys the shift branches check
		if (shiftPressed && "?!:\"()".indexOf(key) >= 0) key = "/1;'90".charAt("?!:\"()".indexOf(key));
		lullStart = millis();
		canCallDisplay = true;
		
		isTyping = true;
		// Only one erase runs per display run: starting it sets cannotErase, and only the display
		// thread clears it.
		if (!cannotErase) {
			Thread r = new Thread() {
				public void run() {
				erase();
				}
			};
			cannotErase = true;
			r.start();
		}
		
		// Allowable letters, numerals and symbols (minus shift)
		if ((key >= 'A' && key <= 'z') || (key >= '0' && key <='9') || key == ' ' || key == '-' || key == ';' || key == '=' || key == '[' || key == ']' || key == ',' || key == '.' || key == '/' || key == '\n' || key == '\'') {
			// Shift is recorded as a separate key press and consumed by the next character; these
			// combinations end the current phrase and search it.
			if (shiftPressed && (key =='/' || key =='1' || key ==';' || key == '\"')) { // if one of the special chars shift + key
				actualSearchTerm = searchTerm;
				searchTerm = "";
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
					entryContent = entryContent + "?";
					word = word + "?";
				} else if (key == '1') {
					entryContent = entryContent + "!";
					word = word + "!";
				} else if (key ==';') {
					entryContent = entryContent + ":";
					word = word + ":";
				}
			} else if (shiftPressed && (key == '9' || key == '0' || key == '\'')) {
				if (key == '\'') {
					entryContent = entryContent + "\"";
					word = word + "\"";
				} else if (key == '9') {
					entryContent = entryContent + "(";
					word = word + "(";
				} else if (key == '0') {
					entryContent = entryContent + ")";
					word = word + ")";
				}
			} else if (key == '\n') {
				// Newlines go into the entry but not into the search term.
				entryContent = entryContent + key;
			} else {
				entryContent = entryContent + key;
				searchTerm = searchTerm + key;
			}
			shiftPressed = false;
			entry.setText(entryContent);
			charCount++;
			if (key == ' ') {
				word = "";
			}
			else if (entryContent.charAt(entryContent.length() - 1) == key) { // the shift branches have added their character already
				word = word + key;
			}
		} else if (key == '\b') {
			try {
				boolean lineBreak = entryContent.endsWith("\n");
				entryContent = entryContent.substring(0, entryContent.length() - 1);
				entry.setText(entryContent);
				charCount--;
				if (lineBreak) {
					charCount = 93;
					lineCount--;
				}
			} catch (StringIndexOutOfBoundsException e) { // avoid clicking backspace too many times
				return;
			}
			try {
				word = word.substring(0, word.length() - 1);
			} catch (StringIndexOutOfBoundsException e) {
				word = "";
			}
			try {
				searchTerm = searchTerm.substring(0, searchTerm.length() - 1);
			} catch (StringIndexOutOfBoundsException e) {
				searchTerm = "";
			}
		} else if (keyCode == SHIFT) {
			shiftPressed = true;
		}
		
		if (key == '\n') { // handle carriage returns
			// Past 20 lines, the oldest line is dropped so the entry scrolls.
			if (lineCount > 19) {
				entryContent = entryContent.substring(entryContent.indexOf("\n") + 1, entryContent.length());
				entry.setText(entryContent);
			}
			
			charCount = 0;
			lineCount++;
		}
		
		// At 95 characters the unfinished word moves to a new line. A word of 95 or more gets a
		// hard break instead.
		if (charCount == 95) { // once the line is too long, take out last word and carriage return before putting in
			if (lineCount > 19) {
				entryContent = entryContent.substring(entryContent.indexOf("\n") + 1, entryContent.length());
				entry.setText(entryContent);
			}
			
			if (word.length() < 95) {
				entryContent = entryContent.substring(0, entryContent.length() - word.length()); // keep word stored for char count
				entryContent = entryContent + '\n' + word; // put word on next line and carriage return
			} else {
				entryContent = entryContent + '\n';
			}
			charCount = word.length() < 95 ? word.length() : 0; // the wrapped word starts the new line
			lineCount++;
		}
		
		// A '.', ',', '-' or ';' ends the phrase. Its own character is removed from the term
		// before searching.
		if (searchTerm.length() > 1 && (key == '.' || key ==',' || key =='-' || key ==';')) {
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
	
	public void mousePressed() {
		if (mouseButton == RIGHT) { // show the search box where clicked
			searchX = mouseX;
			searchY = mouseY;
			isSearchVisible = true;
		} else if (mouseButton == LEFT) { // if clicked on autosearch or the search button, do the actual search button
			if (isAutosearchVisible && mouseX >= 746 && mouseX <= 835 && mouseY >= 202 && mouseY <= 223) {
				isAutosearchVisible = false;
				println("autosearch called");
			}
			if (isSearch2Visible || isSearchVisible) { // if hovering over search button, call search
				// The button is 174 px wide and sits 5-23 px below the point that was
				// right-clicked.
				if (mouseX >= searchX && mouseX <= searchX + 174 && mouseY >= searchY + 5 && mouseY <= searchY + 23) {
					println("search called");
					isSearch2Visible = false;
				} else { // cancels the search tool
					isSearchVisible = false;
					isSearch2Visible = false;
				}
			}
		}
	}
	
	public void mouseMoved() {
		if (isSearchVisible || isSearch2Visible) { // on hovering over the search button, highlight it
			if (mouseX >= searchX && mouseX <= searchX + 174 && mouseY >= searchY + 5 && mouseY <= searchY + 23) {
				// Swaps in the highlighted image while the pointer is over the button.
				isSearch2Visible = true;
				isSearchVisible = false;
			} else {
				isSearchVisible = true;
				isSearch2Visible = false;
			}
		}
	}
	
	public void search(String term) { // search for term
		// create a parser
		RiHtmlParser fetcher = new RiHtmlParser(this);
		String url;
		
		term = term.replace(' ', '+'); // replace spaces with + for url
		url = "http://www.google.com/search?q=" + term;
		
		String[] titleArray = fetcher.fetchLinkText(url);
		
		// push results in titleArray into titleArrayList ignoring irrelevant titles
		ArrayList<RiText> titleArrayList = new ArrayList<RiText>();
		
		// Skips the first 11 and last 5 link texts and filters the remaining page boilerplate.
		for (int i=11; i<titleArray.length-5; i++) {
			if (!titleArray[i].contains("Cached") && !titleArray[i].contains("Similar pages") && !titleArray[i].contains("related articles") && !titleArray[i].contains("Image results for") && !titleArray[i].contains("News results for") && titleArray[i].length() > 2) {
				println(titleArray[i]);
				RiText thisTitle = new RiText(this, titleArray[i]);
				thisTitle.textFont(lucidaGrandeBold);
				thisTitle.setColor(255);
				// Titles stay hidden until display() places them in a slot.
				thisTitle.setVisible(false);
				titleArrayList.add(thisTitle);
			}
		}
		
		titlesToDisplay.add(titleArrayList);
	}
	
	public void display(ArrayList<RiText> titleArrayList) {
		int start = 0; // timestamp
		int i=0; // so it can start before checking millis()
		
		boolean canDisplay = true; // for the attention span
		int displaysLeft = 10; // so it never shows too much stuff
		
		// Runs ten steps past the last title so the final titles also get faded and hidden. At
		// step i, title i-9 fades and title i-10 is hidden, so at most ten per list are shown at
		// once.
		while (i<titleArrayList.size()+10) {
			// if break is longer than attentionSpan: display the next alert
			if (millis() - start > attentionSpan) {
				if (isTyping) {
					canDisplay = false;
					// While typing, this caps further alerts: attentionSpan 1000 gives 0, 500
					// gives 5, 100 gives 9. The value is recomputed on every step while typing, so
					// the count only runs down once typing stops.
					displaysLeft = (int)(10 - attentionSpan/1000*10);
				} // limited number of alerts is as time between alerts decreases
					
				start = millis();
				if (i < titleArrayList.size() && displaysLeft > 0) {
					int j = 0; int k = 0;
					boolean found = false;
					// Scans columns j (0-3), then rows k (0-5), for the first free slot.
					while (j < 4 && !found) {
						k = 0;
						while (k < 6 && !found) {
							if (!isAlertVisible[j][k]) {
								found = true;
							} else {
								k++;
							}
						}
						if (!found) {
							j++;
						}
					}
					if (!found) {
						// With all 24 slots taken, the whole run ends here and titles already
						// shown stay visible.
						return;
					} else {
						// Slot to text position. For example, j=2, k=3 gives (404, 375). draw()
						// puts the alert image 60 px left of and 27 px above this point.
						titleArrayList.get(i).setPosition(1028-312*j, 39+112*k);
						isAlertVisible[j][k] = true;
						titleArrayList.get(i).setVisible(true);
						if (!canDisplay) {
							displaysLeft--;
						}
					}
				}
				
				if (i >= 9 && i-9 < titleArrayList.size()) {
					titleArrayList.get(i-9).fadeOut(1.f); // fade the last
				}
				
				if (i >= 10 && titleArrayList.get(i-10).isVisible()) { // not hidden by erase or never placed
					titleArrayList.get(i-10).setVisible(false); // no hovering invisible ones
					// Inverts the placement above: (1028-404)/312 = 2 and (375-39)/112 = 3 recover
					// the slot so it can be freed.
					int jOut = (int)((1028-titleArrayList.get(i-10).getX())/312);
					int kOut = (int)((titleArrayList.get(i-10).getY()-39)/112);
					// update whether it is visible so it can be written over
					isAlertVisible[jOut][kOut] = false;
				}
				i++;
			}
		}
	}
	
	public void erase() {
		if (!titlesToDisplay.isEmpty()) {
			int eraseTimer = millis(); // timestamp
			// Walks the newest list first and each list from its last title back, hiding only
			// visible ones and freeing their slots.
			for (int i=titlesToDisplay.size()-1; i>=0; i--) { // truncate from the end (actually the beginning)
				for (int j=titlesToDisplay.get(i).size()-1; j>=0; j--) { // truncate from the end (actually the beginning)
					if (titlesToDisplay.get(i).get(j).isVisible()) { // if visible, that means it will be on the top
						eraseTimer = millis(); // update the time stamp
						// Waits 1100-attentionSpan ms per title: 100 ms at 1000, 1000 ms at 100.
						while ((millis()-eraseTimer) < 1100-attentionSpan) { // wait before erasing -- based on attention span
							// do nothing
						}
						titlesToDisplay.get(i).get(j).setVisible(false); // no hovering invisible ones
						int jOut = (int)((1028-titlesToDisplay.get(i).get(j).getX())/312);
						int kOut = (int)((titlesToDisplay.get(i).get(j).getY()-39)/112);
						// update whether it is visible so it can be written over
						isAlertVisible[jOut][kOut] = false;
					}
				}
			}
		}
	}
	
	public void draw() {
		background(255);
		image(logo2010, 0, 0);
		stroke(0);
		fill(255);
		rect(125, 191, 900, 23);
		rect(25, 225, 1000, 500);
		if (isSearchVisible) { image(search, searchX, searchY); }
		if (isSearch2Visible) { image(search2, searchX, searchY); }
		if (isAutosearchVisible) { image(autosearch, 433, 87); }
		
		// resolve alerts only if visible
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 6; j++) {
				if (isAlertVisible[i][j]) {
					image(alerts[i][j], 968-312*i, 12+112*j); // image to the left from the left side of the object
				}
			}
		}
		
		// start alert display process
		if (millis() - lullStart > 200) { // wait until the people have stopped typing
			isTyping = false; // no typing for a while
		}
		
		// A display run starts only after a pause longer than attentionSpan, with fetched results
		// waiting and a key press since the previous run.
		if (millis() - lullStart > attentionSpan && !titlesToDisplay.isEmpty() && canCallDisplay) {
			Thread t = new Thread() {
				public void run() {
					cannotErase = false; // erasing can begin -- won't be interrupted
					display(titlesToDisplay.get(titlesToDisplay.size()-1)); // goes to the most recent
				}
			};
			canCallDisplay = false; // set before the next frame, so one pause starts one display
			t.start();
		}
	}
	
	static public void main(String args[]) {
		PApplet.main(new String[] { Distraction10.class.getName() });
	}
}

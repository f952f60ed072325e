package distraction;

import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

import rita.RiHtmlParser;
import rita.RiTaEvent;
import rita.RiText;
import rita.RiTimer;

/**
 * Sketch imitating a blog entry form: typed phrases are searched in the background and result
 * titles pop up as alerts in a 4 by 6 grid.
 */
public class Distraction12 extends PApplet {

	private static final long serialVersionUID = -3822618250671142677L;
	
	PFont courier, helvetica, helveticaBold16, helveticaBold24, lucidaGrandeBold;
	
	RiText entry;
	String entryContent, word, searchTerm, actualSearchTerm;
	int lineCount, charCount;
	
	boolean cursorVisible;
	boolean shiftPressed; // required for user input and queries
	
	RiText postAnEntry, date, dateField, subject, subjectField;
	PImage logo2010;
	
	Vector<ArrayList<String>> titlesToDisplay; // all titles of search results, added to by the search threads
	PImage[][] alerts = new PImage[4][6]; // alert background images
	boolean[][] isAlertVisible = new boolean[4][6]; // whether or not the given alert should be printed
	RiText[][] alertText = new RiText[4][6];
	
	PImage search, search2, autosearch;
	boolean isSearchVisible, isSearch2Visible, isAutosearchVisible; // different versions of the close X
	int searchX, searchY; // click location for the close X
	int autosearchCount;
	int jOut, kOut; // column and row of the alert slot last freed; not read in this sketch
	int lullStart; // when the typing lull began - used to see whether or not to write/erase text from screen
	boolean canCallDisplay; // whether or not print search results
	boolean isTyping; // whether or not the user is typing
	boolean cannotErase; // whether or not something is being erased
	double attentionSpan; // the time after a press that the next search will happen in milliseconds

	public void setup() { 
		size(1280, 1024); // screen size 		
		
		courier = loadFont("Courier-16.vlw"); // body copy
		helvetica = loadFont("Helvetica-16.vlw");
		helveticaBold16 = loadFont("Helvetica-Bold-16.vlw");
		helveticaBold24 = loadFont("Helvetica-Bold-24.vlw");
		lucidaGrandeBold = loadFont("LucidaGrande-Bold-12.vlw"); // alerts
		
		// show "Post an Entry" and other headers 
		RiText.createDefaultFont("Courier", 16);
		RiText.setDefaultColor(0f);
		postAnEntry = new RiText(this,"Post an Entry",25,145);
		postAnEntry.textFont(helveticaBold24);
		postAnEntry.setColor(0,48,96); // blue
		date = new RiText(this,"Date:",25,180);
		date.textFont(helveticaBold16);
		// hour() and minute() are not zero-padded, so 14:05 shows as 14:5.
		dateField = new RiText(this,"December 15, 2010, " + hour() + ":" + minute(),130,180);
		dateField.textFont(helvetica);
		subject = new RiText(this,"Subject:",25,210);
		subject.textFont(helveticaBold16);
		subjectField = new RiText(this,"Distraction",130,210);
		subjectField.textFont(helvetica);
		
		logo2010 = loadImage("lj2010.png"); // make background look like original WYSIWYG entry box
		
		// initialize entry box
		entry = new RiText(this,35,250); // entry goes here
		entry.textFont(courier); // courier is monospaced
		entryContent = ""; 
		word = "";
		searchTerm = "";
		actualSearchTerm = "";
		
		shiftPressed = false; // required for user input and queries
		
		titlesToDisplay = new Vector<ArrayList<String>>(); // all titles of search results
		canCallDisplay = false; // wait until the user types ends
		isTyping = false;
		cannotErase = false;
		
		PImage alert = loadImage("growl.png");
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 6; j++) {			
				alerts[i][j] = alert; 
				isAlertVisible[i][j] = false; // no alerts visible at start
			}
		}
		
		// initialize interactions
		search = loadImage("search.png"); // search 2-state close button
		search2 = loadImage("search2.png");
		isSearchVisible = false;
		isSearch2Visible = false;
		autosearch = loadImage("autosearch.png"); // autosearch 2-state close button
		isAutosearchVisible = false;
		// The first two clicks on the search button show results manually; the third turns on
		// automatic display.
		autosearchCount = 3;
		jOut = -1; // no slot freed yet
		kOut = -1;
		// Fires onRiTaEvent every half second.
		new RiTimer(this, .5f); // make a cursor
		cursorVisible = false;
		
		// attentionSpan falls from 1000 to 99 ms; shorter spans give more and faster alerts but
		// slower erasing.
		attentionSpan = 1000.0; // start at 1 second
	}
	
	public void onRiTaEvent(RiTaEvent re) {
		// body copy cursor
		if (!cursorVisible) {
			entry.setText(entryContent+ "|"); // add a cursor
			cursorVisible = true;
		} else {
			entry.setText(entryContent);
			cursorVisible = false;
		}
		// Once the manual displays are used up, each half-second tick shortens attentionSpan by 1
		// ms until it reaches 99.
		if (attentionSpan >= 100.0 && autosearchCount == 0) {
			attentionSpan = attentionSpan - 1.0;
		}
		
	}
	
	public void keyPressed() {
		// Java hands over the shifted character: turn ? ! : " ( ) back into the keys the shift branches check
		if (shiftPressed && "?!:\"()".indexOf(key) >= 0) key = "/1;'90".charAt("?!:\"()".indexOf(key));
		// Only keys that add text restart the lull timer and mark new input for automatic display.
		// Once an erase starts, no other starts until a display thread clears cannotErase.
		if (key != '\n' && key != ' ' && key != '\b') { // the user is typing a character
			lullStart = millis();
			canCallDisplay = true;
			isTyping = true;
			if (!cannotErase) {
				Thread r = new Thread() { // erase old alerts in the background
					public void run() { // multithreading is implemented to not distract the user from typing
						erase();
					}
				};
				cannotErase = true;
				r.start();			
			}
		}
		// The 'A'..'z' range also admits the characters between 'Z' and 'a', such as '[',
		// backslash, ']' and '`'.
		if (key >= 'A' && key <= 'z' || key >= '0' && key <= '9' || key == ' ' || key == '-' || key == ';' || key == '=' || key == '[' || key == ']' || key == ',' || key == '.' || key == '/' || key == '\n' || key == '\'') {			
			// if shift then queries are enabled
			if (shiftPressed && (key == '/' || key =='1' || key == ';' || key == '"')) {
				actualSearchTerm = searchTerm;
				searchTerm = "";
				Thread t = new Thread() { // this thread is to do searches in the background 
					String term = actualSearchTerm; // read now, before a later key changes it
					public void run() { // multithreading is implemented to not distract the user from typing
						println("[SEARCH] "+term); // write the search term
						search(term); // do the search
						// clear the term so a later search does not reuse an old one
						actualSearchTerm = "";
					}
				};
				t.start();
				if (key == '/') { // accommodate for possible question
					entryContent = entryContent + "?";
					word = word + "?"; // this particular punctuation does not require finding the matching pair
				} else if (key == '1') { // accommodate for possible exclaim
					entryContent = entryContent + "!";
					word = word + "!";
				} else if (key == ';') { // accommodate for possible colon
					entryContent = entryContent + ":";
					word = word + ":";
				}
			} else if (shiftPressed && (key == '9' || key == '0' || key == '\'')) { // accommodate for parenths and quotations
				if (key == '\'') { // for quotations
					entryContent = entryContent + "\"";
					word = word + "\"";
				} else if (key == '9') {
					entryContent = entryContent + "(";
					word = word + "(";
				} else if (key == '0') {
					entryContent = entryContent + ")";
					word = word + ")";
				}
			}
			else if (key == '\n') { // accommodate for newlines
				entryContent = entryContent + key;
			}
			else { // most characters will make it here
				entryContent = entryContent + key;
				searchTerm = searchTerm + key;
			}
			// Shift applies only to the next accepted key.
			shiftPressed = false;

			entry.setText(entryContent); // make the entry equal the entry content  
			charCount++;
			if (key == ' ') { // prepare the next word for subsequent hyphenation
				word = "";
			} else if (entryContent.charAt(entryContent.length()-1) == key) { // the shift branches have added their character already
				word = word+key;
			}
		} else if (key == '\b') {
			try {
				boolean lineBreak = entryContent.endsWith("\n");
				entryContent = entryContent.substring(0, entryContent.length()-1); // delete the last character
				entry.setText(entryContent); 
				charCount--;
				if (lineBreak) { // when the line break itself is deleted, skip to the previous line
					// The length of the previous line is not tracked, so it is assumed nearly
					// full.
					charCount = 93; // start at the end of the most recent line
					lineCount--;
				}
			} catch (java.lang.StringIndexOutOfBoundsException e1) { // in case there are no more characters to remove
				return;
			}
			try {
				word = word.substring(0, word.length()-1); // for auto hyphenation
			} catch (java.lang.StringIndexOutOfBoundsException e) {
				word = "";
			} try { // for search term purposes
				searchTerm = searchTerm.substring(0, searchTerm.length()-1);
			} catch (java.lang.StringIndexOutOfBoundsException e2) {
				searchTerm = "";
			}
		} else if (keyCode == SHIFT) { // the shift function key can be used for search queries and quotations
			shiftPressed = true;
		}


		if (key == '\n') {
			// More than 21 lines would overflow the entry box, so the first line and its newline
			// are dropped.
			if (lineCount > 21) { // erase oldest, topmost line
				entryContent = entryContent.substring(entryContent.indexOf("\n")+1, entryContent.length()); // delete the topmost line
				entry.setText(entryContent);
			} charCount = 0; // prepare for a new line
			lineCount++;
		} if (charCount == 95) { // this determines a way for a word to fit on the next line. It will still cut off a word when it is greater than the page's length
			if (lineCount > 21) { // erase oldest, topmost line 
				entryContent = entryContent.substring(entryContent.indexOf("\n")+1, entryContent.length()); // delete the topmost line
				entry.setText(entryContent);
			} if (word.length() < 95) { // e.g. "information" is less than 95 chars long, and will wrap
				entryContent = entryContent.substring(0, entryContent.length()-word.length()); // delete the word up until now
				entryContent = entryContent + '\n' + word; // add a newline, then the word
			} else entryContent = entryContent + '\n'; // word too long to wrap
				charCount = word.length() < 95 ? word.length() : 0; // the wrapped word starts the new line
				lineCount++;
			}  
		// The punctuation was just appended to searchTerm, so it is cut off first: "cats," is
		// searched as "cats".
		if (searchTerm.length() > 1 && (key == '.' || key == ',' || key == '-' || key == ';')) { // normal searches occur at the space before a punctuation
			searchTerm = searchTerm.substring(0, searchTerm.length()-1);
			actualSearchTerm = searchTerm;
			searchTerm = ""; 
			Thread t = new Thread() { // this thread is to do searches in the background 
				String term = actualSearchTerm; // read now, before a later key changes it
				public void run() { // multithreading is implemented to not distract the user from typing
					println("[SEARCH] "+term); // write the search term
					search(term); // do the search	
				}
			};
			t.start();
		}
	}

	public void mousePressed() { 
		// Once autosearchCount reaches zero, right clicks do nothing.
		if (mouseButton == RIGHT && autosearchCount > 0) { // show the search pop up at the click location
			searchX = mouseX;
			searchY = mouseY;
			isSearchVisible = true;
		} else if (mouseButton == LEFT) { // users can close a pop up by clicking on it
			if (isAutosearchVisible && mouseX >= 746 && mouseX <= 835 && mouseY >= 202 && mouseY <= 223) { // bounds of the autosearch pop up
				isAutosearchVisible = false;
			}
			if (isSearch2Visible || isSearchVisible ) {
				// The 174 by 18 px button starts 5 px below the click point. Each click on it uses
				// up one manual display, and the last turns on automatic display instead.
				if (mouseX >= searchX && mouseX <= searchX+174 && mouseY >= searchY+5 && mouseY <= searchY+23) {
					autosearchCount--;
					isSearch2Visible = false;
					if (autosearchCount == 0) {
						isAutosearchVisible = true;
					} else if (!titlesToDisplay.isEmpty()) // nothing to show before the first search has ended
					{
						Thread t = new Thread() { // this thread is to display results in the background 
							public void run() { // multithreading is implemented to not distract the user from typing
								canCallDisplay = false;
								cannotErase = false;
								display(titlesToDisplay.get(titlesToDisplay.size()-1));
							}
						};
						t.start();
					}
				} else {
					isSearchVisible = false;
					isSearch2Visible = false;
			}
		}
		}
	}
	
	public void mouseMoved() {
		if (isSearchVisible || isSearch2Visible) {
			if (mouseX >= searchX && mouseX <= searchX+174 && mouseY >= searchY+5 && mouseY <= searchY+23) {
				isSearch2Visible = true;
				isSearchVisible = false;
			} else {
				isSearchVisible = true;
				isSearch2Visible = false;
			}
		}
	}
	
	/** 
	  * Searches in the search engine for the given query
	  * Currently Google
	  * @param term the query to search for
	  */
	public void search(String term) {
		// search for the term and return the most relevant titles
		RiHtmlParser fetcher = new RiHtmlParser(this);
		term = term.replace(' ', '+');
		String url = "http://www.google.com/search?q=" + term;
		String[] titleArray = fetcher.fetchLinkText(url);
		String[] linkArray = fetcher.fetchLinks(url);		
		ArrayList<String> titleArrayList = new ArrayList<String>();
		// The first 11 and last 5 link texts are skipped; link i+1 is paired with title i.
		for (int i = 11; i < titleArray.length-5; i++) { // use original titles, in order to reference the links array
			if (!titleArray[i].contains("Cached") && !titleArray[i].contains("Similar pages") && !titleArray[i].contains("related articles") && !titleArray[i].contains("Image results for") && !titleArray[i].contains("News results for") && !titleArray[i].contains("prose%25200") && titleArray[i].length() > 2) {
				String link = extractLink(linkArray[i+1]);
				if (link != "") {
					link = link.substring(link.indexOf("//")+2); // strip the "http://" or "https://" prefix
				}
				// Titles and links are broken at 31 characters to fit the alert width; links are
				// cut after 62 characters, two lines.
				if (titleArray[i].length() > 31) {
					titleArray[i] = titleArray[i].substring(0,31) + "\n" + titleArray[i].substring(31, titleArray[i].length());
				}
				if (link.length() > 31) {
					if (link.length() > 62) {
						link = link.substring(0,31) + "\n" + link.substring(31,62);
					} else link = link.substring(0,31) + "\n" + link.substring(31, link.length());
				}
				
				titleArray[i] = titleArray[i] + "\n\n"+ link;
				
				// Results without a link are dropped. Each search adds one list, and only the
				// latest is displayed.
				if (link != "") {
					titleArrayList.add(titleArray[i]);
				}
			}
		} titlesToDisplay.add(titleArrayList);
	}
	
	public String extractLink(String content){
		// Stops at the first '&', so parameters after the URL are excluded. The last match wins,
		// and "" means none was found.
		String linkRegEx = "http(s)?://[^&]*";
		Pattern pattern = Pattern.compile(linkRegEx);
		Matcher matcher = pattern.matcher(content);
		String match = "";
		while (matcher.find()) {
		    match = matcher.group();
		} return match;
	}
	
	public void display(ArrayList<String> titleArrayList) {
		// there are only 24 alert slots
		int start = 0; // time the last alert was shown
		int i = 0;
		boolean canDisplay = true;

		int displaysLeft = 10;
		// At most (1000 - attentionSpan)/30 + 1 alerts per call: 1 at 1000 ms, 21 at 400 ms, 31 at
		// 99 ms, though only 24 slots exist.
		while (i < titleArrayList.size() && i < (int)((1000.0 - attentionSpan)/30.0+1.0)) { // more popouts given with a shorter attention span
			// Busy-waits on this thread. start begins at 0, so the first alert appears at once and
			// each later one after attentionSpan ms.
			if (millis() - start > attentionSpan) { // one alert every attentionSpan milliseconds
				if (isTyping) {
					canDisplay = false;
					// Once typing is seen, only 10 - attentionSpan/100 more alerts are placed,
					// e.g. 3 at 700 ms and none at 1000 ms. i still advances past skipped results.
					displaysLeft = (int)(10.0 - (attentionSpan/1000.0)*10.0); // display more when attention span is less
				}
				start = millis(); // start alerts
				int j = -1, k = -1; // slot of the next alert
				if (i < titleArrayList.size() && displaysLeft > 0) {
					j = 0;
					k = 0;
					boolean found = false;
					// Scans j from 0 to 3 and, within each, k from 0 to 5, filling the first free
					// slot in that order.
					while (j < 4 && !found) { // find earliest unused slot
						k = 0;
						while (k < 6 && !found) {
							if (!isAlertVisible[j][k]) { // once you hit the first unused slot, stop, then print at that slot
								found = true;
								break;
							} k++;
						} if (!found) j++;
					}if (!found) break; // no free slot left
				alertText[j][k] = new RiText(this,titleArrayList.get(i));
				alertText[j][k].textFont(lucidaGrandeBold); 
				alertText[j][k].setColor(255); // white text
				// Column 0 is the rightmost. The text sits 60 px right of and 22 px below its
				// background image drawn in draw().
				alertText[j][k].setPosition(1028-312*j, 34+112*k); // first is horizontal position, second is vertical
				isAlertVisible[j][k] = true;			
				if (!canDisplay) displaysLeft--;
				} i++;
			}
		}
	}

	public void erase() { // hide visible alerts one by one
		int eraseTimer = millis();
		
		for (int j = 0; j < 4; j++) {
			for (int k = 0; k < 6; k++) {
				if (isAlertVisible[j][k]) { // find something that has not yet been erased
					eraseTimer = millis(); // prepare erase timer
					// Busy-waits 1250 - attentionSpan ms per visible alert, e.g. 250 ms at 1000
					// and 1151 ms at 99, then frees the slot for display().
					while (millis() - eraseTimer < 1250-attentionSpan) { // shorter attention span means a longer wait before erasing
					}
					alertText[j][k].setVisible(false);
				 	isAlertVisible[j][k] = false;
				}
			}
		}
		} 
	 
	public void draw() {
		entry.textFont(courier); // just to make sure
		background(255);
		image(logo2010, 0,0);
		stroke(0);
		fill(255);
		rect(125,191,900,23);
		rect(25,225,1000,500);
		tint(255,255);
		if (isSearchVisible) image(search,searchX,searchY);
		if (isSearch2Visible) image(search2,searchX,searchY);
		if (isAutosearchVisible) image(autosearch,433,87);
		// Alerts are drawn slightly transparent (alpha 240); the pop-ups above are opaque.
		tint(255,240);
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 6; j++) {
				if (isAlertVisible[i][j]) {
					image(alerts[i][j], 968-312*i, 12+112*j);
			}
		 }
		}
		
		// A 200 ms gap since the last text key counts as a pause in typing.
		if ((millis() - lullStart) > 200) { // when it's too soon to call display, at least say that they are not typing now
			isTyping = false;
		}
		
		// Automatic display runs only after new text, a pause longer than attentionSpan, and once
		// all manual displays are used.
		if ((millis() - lullStart) > attentionSpan && !titlesToDisplay.isEmpty() && canCallDisplay && autosearchCount == 0) {
			Thread t = new Thread() { // this thread is to display results in the background 
				public void run() { // multithreading is implemented to not distract the user from typing
					cannotErase = false;
					display(titlesToDisplay.get(titlesToDisplay.size()-1));
				}
			};
			canCallDisplay = false; // set before the next frame, so one pause starts one display
			t.start();
			
		}
	}
	
	public static void main(String[] args) { 
		PApplet.main(new String[] { Distraction12.class.getName() });
	}
	
}

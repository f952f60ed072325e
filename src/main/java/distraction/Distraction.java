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
 * Main Distraction Processing sketch imitating a journal entry form. Phrases
 * the user types are sent to a Google search when punctuation ends them, and
 * the result titles and links pop up in alert boxes once the user pauses
 * typing. Right-clicking shows a dismiss image; clicking it shows the latest
 * results, and after three dismissals results are shown automatically after
 * every pause, while the attention span slowly shrinks.
 */
public class Distraction extends PApplet {
	private static final long serialVersionUID = -3822618250671142677L;
	PFont courier; // The font used to display the user typing
	PFont helvetica;
	PFont helveticaBold16;
	PFont helveticaBold24;
	PFont lucidaGrandeBold;
	RiText entry, // The text entry box displaying what the user is typing
			postAnEntry, date, dateField, subject, subjectField;
	String entryContent; // used to store what the user is typing
	String word; // used to store the current 'prospective' word
	String searchTerm; // Used to store what the user is typing prior to the
						// initiation of a search
	String actualSearchTerm; // Actual string passed to the google search
	int lineCount, charCount; // using to track the line count and character
								// count in a line
	boolean cursorVisible, // showing if cursor visibility already toggled on
			shiftPressed; // Showing if shift is currently being pressed
	PImage logo2010; // Logo shown at the top of the page
	Vector<ArrayList<String>> titlesToDisplay; // results to display, added to by the search threads
	PImage alerts[][] = new PImage[4][6]; // Alerts that pop up with search results
	boolean isAlertVisible[][] = new boolean[4][6]; // Whether respective alerts visible or not
	RiText[][] alertText = new RiText[4][6]; // Text in the respective alerts
	PImage search, search2, autosearch;
	boolean isSearchVisible, isSearch2Visible, isAutosearchVisible; 
	// Images to display if user right-clicks word, to allow them to dismiss
	int searchX, searchY; // Co-ords of right-clicks
	int autosearchCount; // Dismissals left before results are shown automatically
	int jOut, kOut; // Column and row of the alert slot last freed; not read in this sketch
	int lullStart; // Time at which user stopped typing
	boolean canCallDisplay; // Cue to call display() thread sometime in the future
	boolean isTyping; // Cue to track if and when user is still typing
	boolean cannotErase; // Cue to ensure only one erase thread is running at a time
	double attentionSpan; // Idle time before results appear and delay between alerts
	
	/** Prepares the sketch for execution, initialises variables*/
	public void setup() {
		size(1280, 1024);
		
		//Fonts
		courier = loadFont("Courier-16.vlw");
		helvetica = loadFont("Helvetica-16.vlw");
		helveticaBold16 = loadFont("Helvetica-Bold-16.vlw");
		helveticaBold24 = loadFont("Helvetica-Bold-24.vlw");
		lucidaGrandeBold = loadFont("LucidaGrande-Bold-12.vlw");

		// Text displayed before user begins typing
		RiText.createDefaultFont("Courier", 16f);
		RiText.setDefaultColor(0f);
		postAnEntry = new RiText(this, "Post an Entry", 25, 145);
		postAnEntry.textFont(helveticaBold24);
		postAnEntry.setColor(0f, 48f, 96f);
		date = new RiText(this, "Date:", 25, 180);
		date.textFont(helveticaBold16);
		dateField = new RiText(this, "December 15, 2010, " + hour() + ":" + minute(), 130, 180);
		dateField.textFont(helvetica);
		subject = new RiText(this, "Subject:", 25, 210);
		subject.textFont(helveticaBold16);
		subjectField = new RiText(this, "Distraction", 130, 210);
		subjectField.textFont(helvetica);
		logo2010 = loadImage("lj2010.png");

		// Text displayed as user is typing
		entry = new RiText(this, 35, 250);
		entry.textFont(courier);
		entryContent = "";
		word = "";
		searchTerm = "";
		actualSearchTerm = "";
		shiftPressed = false;

		titlesToDisplay = new Vector<ArrayList<String>>();
		canCallDisplay = false;
		isTyping = false;
		cannotErase = false;

		// Initialising alert boxes that pop up with search results
		PImage alert = loadImage("growl.png");
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 6; j++) {
				alerts[i][j] = alert;
				isAlertVisible[i][j] = false;
			}
		}

		// Initialise right-click image
		search = loadImage("search.png");
		search2 = loadImage("search2.png");
		isSearchVisible = false;
		isSearch2Visible = false;

		// Initialise right-click image for search display
		autosearch = loadImage("autosearch.png");
		isAutosearchVisible = false;

		autosearchCount = 3;
		jOut = -1;
		kOut = -1;
		
		//Timer to make the cursor blink every 500 milliseconds
		new RiTimer(this, .5f);
		cursorVisible = false;
		// Starting value of the attention span, which decreases once results
		// are shown automatically
		attentionSpan = 1000;
	}

	/**
	 * Handles timer event
	 * Sets if cursor is displayed as user is typing
	 */
	public void onRiTaEvent(RiTaEvent re) {
		if (!cursorVisible) {
			entry.setText(entryContent + "|");
			cursorVisible = true;
		} else {
			entry.setText(entryContent);
			cursorVisible = false;
		}

		// Lowering the attention span, to a minimum of 100
		if (attentionSpan >= 100 && autosearchCount == 0)
			attentionSpan -= 1;
	}

	/**
	 * Handles a key press. Adds the character to the RiText entry
	 */
	public void keyPressed() {
		// Java hands over the shifted character: turn ? ! : " ( ) back into the keys the shift branches check
		if (shiftPressed && "?!:\"()".indexOf(key) >= 0) key = "/1;'90".charAt("?!:\"()".indexOf(key));
		
		// User is typing, so record the time and update some boolean values
		if (key != '\n' && key != ' ' && key != BACKSPACE) {
			lullStart = millis();
			canCallDisplay = true;
			isTyping = true;

			// Starting a thread that erases the visible alerts, unless one is already running
			if (!cannotErase) {
				Thread r = new Thread() {
					public void run() {
						erase();
					}
				};
				cannotErase = true;
				r.start();
			}
		}
		
		// Checks all possible keys
		if ((key >= 'A' && key <= 'z') // Upper and lowercase letters
				|| (key >= '0' && key <= '9') // Numbers
				|| key == ' ' || // Space
				key == '-' || // Hyphen
				key == ';' || // Semi-colon
				key == '=' || // Equal
				key == '[' || // Square brackets
				key == ']' || //
				key == ',' || // Comma
				key == '.' || // Stop
				key == '/' || // Slash
				key == '\n' || // Newline
				key == '\'') // Single quotation mark
		{
			// if shift is being pressed, and a key with multiple character
			// representations is pressed
			if (shiftPressed && (key == '/' || key == '1' || key == ';' || key == '"')) {
				actualSearchTerm = searchTerm;
				searchTerm = ""; // resetting searchTerm
				
				// starting a Google search
				Thread t = new Thread() {
					String term = actualSearchTerm; // read now, before a later key changes it
					public void run() {
						println("[SEARCH] " + term);
						search(term);
						actualSearchTerm = "";
					}
				};
				t.start();

				// The characters in these cases should be displayed and should
				// be appended to the content String
				if (key == '/') {
					entryContent = entryContent + "?";
					word = word + "?";
				} else if (key == '1') {
					entryContent = entryContent + "!";
					word = word + "!";
				} else if (key == ';') {
					entryContent = entryContent + ":";
					word = word + ":";
				}
			} else if (shiftPressed && (key == '9' || key == '0' || key == '\'')) {
				// The characters in these cases should be displayed and should
				// be appended to the content String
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
			} else if (key == '\n')
				entryContent = entryContent + key;
			else {
				entryContent = entryContent + key; // The key is appended to the
													// entryContent String to
													// be displayed
				searchTerm = searchTerm + key; // a string to display the key
												// currently being typed, and is
												// reset upon initiation of
												// search
			}

			// Shift affects only the one printable key that follows it.
			shiftPressed = false;
			entry.setText(entryContent); // set the String entry
			charCount++; // increment the character count of the current line
			if (key == ' ')
				word = "";

			else if (entryContent.charAt(entryContent.length() - 1) == key)
				// continue to append the key value to word if not a space; the shift
				// branches have already added the character they show
				word += key;

		} else if (key == BACKSPACE) // If key value is backspace
		{
			// Remove the last character from entryContent String, stopping
			// here if there is nothing left to remove
			try {
				// On an empty entry, length() - 1 is -1 and substring throws. The handler returns,
				// so word and searchTerm stay as they are.
				boolean lineBreak = entryContent.endsWith("\n");
				entryContent = entryContent.substring(0, (entryContent.length() - 1));
				entry.setText(entryContent);
				charCount--; // decrement the character count of the current
								// line
				if (lineBreak) {
					// Deleting a line break puts the cursor at the end of the previous
					// line. The count is set to 93 rather than recounted, so two more characters
					// reach the wrap at 95.
					charCount = 93;
					lineCount--;
				}
			} catch (StringIndexOutOfBoundsException exception) {
				return;
			}

			// Removes the last character from the prospective word
			try {
				word = word.substring(0, (word.length() - 1));
			} catch (StringIndexOutOfBoundsException exception) {
				word = "";
			}

			// Removes the last character from the searchTerm String
			try {
				searchTerm = searchTerm.substring(0, (searchTerm.length() - 1));
			} catch (StringIndexOutOfBoundsException exception) {
				searchTerm = "";
			}
		} else if (keyCode == SHIFT)
			shiftPressed = true;
		// Once the user has begun a new line we restart the count for the
		// characters in the new line
		if (key == '\n') {
			// Accommodates text for all lines and checks, if there are more
			// than 21 lines, the first line is removed
			if (lineCount > 21) {
				// Keeps the box at about 22 lines by dropping everything up to and including the
				// first newline. If there is no newline, indexOf gives -1 and the whole text is
				// kept.
				entryContent = entryContent.substring(entryContent.indexOf("\n")+1, entryContent.length());
				entry.setText(entryContent);
			}
			charCount = 0;
			lineCount++; // updating the count of the lines as a new one has
							// begun
		}
		// Word wrap that checks whether the word being typed passes the
		// maximum character length for the line, if so the word is wrapped
		// onto another line
		if (charCount == 95) {
			if (lineCount > 21) {
				entryContent = entryContent.substring(entryContent.indexOf("\n")+1, entryContent.length());
				entry.setText(entryContent);
			}
			if (word.length() < 95) {
				// Getting rid of the characters being wrapped from the end of
				// the current line
				entryContent = entryContent.substring(0, entryContent.length() - word.length());
				// And starting up a new line with the wrapped characters
				entryContent = entryContent + '\n' + word;
			} else // Otherwise the word length exceeds 95 and thus requires a
					// new line
				entryContent = entryContent + '\n';
			charCount = word.length() < 95 ? word.length() : 0; // the wrapped word starts the new line
			lineCount++; // updated lineCount for the newly created line
		}

		// if punctuation occurs, search the phrase typed before it
		if (searchTerm.length() > 1 // more than the punctuation just appended
				&& ((key == '.') // Stop
				|| (key == ',') // Comma
				|| (key == '-') // Hyphen
				|| (key == ';')))
			{
			//Remove the last char
			searchTerm = searchTerm.substring(0, searchTerm.length()-1);
			//Start a new thread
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

	/**
	 * Updates whether a right-click has occurred, or whether the user has
	 * clicked to dismiss the appearance of the right-click image
	 */
	public void mousePressed() {
		
		// The right-click image only appears while autosearchCount is
		// greater than 0
		if (mouseButton == RIGHT && autosearchCount > 0) {
			searchX = mouseX;
			searchY = mouseY;
			isSearchVisible = true;
		} else if (mouseButton == LEFT) {
			// Hide the automatic search image when it is clicked
			if (isAutosearchVisible) {
				// The close area of the automatic search image drawn at (433, 87).
				if ((mouseX >= 746) && (mouseX <= 835) && (mouseY >= 202) && (mouseY <= 223))
					isAutosearchVisible = false;
			}

			// Get out of right-click button mode
			if (isSearch2Visible || isSearchVisible) {
				// If click to dismiss for google search
				if ((mouseX >= searchX) && (mouseX <= searchX + 174) && (mouseY >= searchY + 5)
						&& (mouseY <= searchY + 23)) {
					// The third dismissal brings the count to 0. Right-click then no longer opens
					// the image, results appear after every pause, and the attention span starts
					// shrinking.
					autosearchCount--;

					isSearch2Visible = false;

					// Shows the automatic search image once no dismissals are left
					if (autosearchCount == 0)
						isAutosearchVisible = true;

					// Otherwise displays the latest search results, if there are any yet
					else if (!titlesToDisplay.isEmpty()) {
						Thread t = new Thread() {
							public void run() {
								canCallDisplay = false;
								cannotErase = false;
								// Shows only the most recent search's results.
								display(titlesToDisplay.get(titlesToDisplay.size() - 1));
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

	/**
	 * Updates the right-click image to show that it is a mouse over event
	 */
	public void mouseMoved() {
		if (isSearchVisible || isSearch2Visible) {
			if ((mouseX >= searchX) && (mouseX <= searchX + 174) && (mouseY >= searchY + 5)
					&& (mouseY <= searchY + 23)) {
				isSearch2Visible = true;
				isSearchVisible = false;
			} else {
				isSearchVisible = true;
				isSearch2Visible = false;
			}
		}
	}

	/**
	 * Searches google for a term and stores the result titles with their links
	 * @param term string that is searched
	 */
	public void search(String term) {

		RiHtmlParser fetcher = new RiHtmlParser(this);
		// Replacing spaces with plus signs, so as to enable acceptance by the Google search engine 
		term = term.replace(' ','+');

		// Fetching the links in a given webpage url, storing them in an array
		String url="http://www.google.com/search?q="+term;
		String[] titleArray = fetcher.fetchLinkText(url); // Fetches text for each link
		String linkArray[] = fetcher.fetchLinks(url); // Fetches links

		// ArrayList that stores search results to be displayed
		ArrayList<String> titleArrayList = new ArrayList<String>();
		// The first 11 and the last 5 link texts are skipped. With fewer than 17 entries nothing
		// is added, and an empty list is still stored below.
		for (int i = 11; i < titleArray.length-5; i++) {

			// Eliminating text fetched from Google that we do not want to show
			// Making sure that the fetched text is greater than two characters
			if (!(titleArray[i].contains("Cached")) && !(titleArray[i].contains("Similar pages"))
					&& !(titleArray[i].contains("related articles")) && !(titleArray[i].contains("Image results for"))
					&& !(titleArray[i].contains("News results for")) && !(titleArray[i].contains("prose%25200"))
					&& titleArray[i].length() > 2) {
				
				// Extracting the accompanying links
				// The title at index i is paired with the link at index i + 1.
				String link = extractLink(linkArray[i + 1]);

				// Dropping the "http://" or "https://" prefix of a found link
				if (link != "")
					link = link.substring(link.indexOf("//") + 2);

				// Code for word wrapping for each hyperlink, and the link itself
				if (titleArray[i].length() > 31) {
					// Titles are split after 31 characters. A 40-character title becomes 31
					// characters, a newline, then 9.
					titleArray[i] = titleArray[i].substring(0, 31) + "\n"
							+ titleArray[i].substring(31, titleArray[i].length());
				}
				if (link.length() > 31) {
					// Links are shown on at most two 31-character lines. An 80-character link
					// keeps only its first 62 characters.
					if (link.length() > 62)
						link = link.substring(0, 31) + "\n" + link.substring(31, 62);
					else
						link = link.substring(0, 31) + "\n" + link.substring(31, link.length());
				}

				// Storing the hyperlink and extracted link as one element in the ArrayList
				titleArray[i] = titleArray[i] + "\n" + "\n" + link;

				// Adding the search results to display to the ArrayList of results
				// Added condition to ensure no 'empty' links are displayed
				if (link != "")
					titleArrayList.add(titleArray[i]);
			}
		}
		// Adding the ArrayList to an ArrayList of all other ArrayLists from previous searches (if any)
		titlesToDisplay.add(titleArrayList);
	}

	/**
	 * Use regexes to extract web links
	 * @param content string to be searched for presence of links
	 * @return extracted link
	 */
	public String extractLink(String content) {

		// Defining/Compiling a regex pattern to extract links
		String linkRegEx = "http(s)?://[^&]*";

		// Each match runs up to, but not including, the first '&'. When several links occur the
		// last one wins, and "" is returned when there is none.
		Pattern pattern = Pattern.compile(linkRegEx);
		Matcher matcher = pattern.matcher(content);

		String match = "";
		// Keeping the last match found
		while (matcher.find()) {
			match = matcher.group();
		}
		return match;
	}

	/**
	 *  Controls content displayed on the alerts
	 * @param titleArrayList ArrayList of search results to display
	 */
	public void display(ArrayList<String> titleArrayList) {
		int start = 0;
		int i = 0;
		boolean canDisplay = true;
		int displaysLeft = 10;

		// Caps the number of alerts by attention span: 1 alert at 1000, 16 at 550, 31 at 100. Only
		// 24 slots exist, so the loop stops early once they are full.
		while (i < titleArrayList.size() && i < (int) ((1000 - attentionSpan) / 30 + 1)) {

			// One alert is shown every attentionSpan milliseconds; while the
			// user is typing, only a limited number of alerts (based on the
			// attention span) may still appear
			if ((millis() - start) > attentionSpan) {

				if (isTyping) {
					canDisplay = false;
					// Typing shortens the remaining run. At a span of 1000 no further alert
					// appears; at 500, five more may. canDisplay never becomes true again within
					// this call.
					displaysLeft = (int) (10 - (attentionSpan / (1000) * 10));
				}

				start = millis();
				int j = -1;
				int k = -1;

				// The actual output of search results
				if (i < titleArrayList.size() && displaysLeft > 0) {
					// Looking for the first free alert slot
					j = 0;
					k = 0;
					boolean found = false;

					while ((j < 4) && !found) {
						k = 0;
						while ((k < 6) && !found) {
							if (!isAlertVisible[j][k]) {
								found = true;
							} else
								k++;
						}

						if (!found)
							j++;
					}

					// All 24 slots are taken, so the rest of the results are dropped.
					if (!found)
						break;
					// Displaying the search results (URLs, not actual pages) inside the alerts box as forms of alerts
					// Alert box displays if valid space found
					alertText[j][k] = new RiText(this, titleArrayList.get(i));
					alertText[j][k].textFont(lucidaGrandeBold);
					alertText[j][k].setColor(255f);
					// Slots fill column by column from the right, 312 px apart, with rows 112 px
					// apart. The text sits 60 px right and 22 px below its alert image: slot
					// [0][0] has its image at (968, 12) and its text at (1028, 34).
					alertText[j][k].setPosition(1028 - (312 * j), 34 + (112 * k));
					isAlertVisible[j][k] = true;

					if (!canDisplay) displaysLeft -= 1;
				}
				i++;
			}
		}
	}

	/** Hides the visible alert boxes one after another, waiting between each */
	public void erase() {
		int eraseTimer = millis();

		for (int j = 0; j < 4; j++) {
			for (int k = 0; k < 6; k++) {
				if (isAlertVisible[j][k]) {
					eraseTimer = millis();
					// Busy-waits before hiding each visible alert: 250 ms at the starting span of
					// 1000, about 1150 ms once the span reaches 99.
					while ((1250 - attentionSpan) > (millis() - eraseTimer)) {
					}
					alertText[j][k].setVisible(false);
					isAlertVisible[j][k] = false;
				}
			}
		}
	}

	/** Displays the sketch. */
	public void draw() {
		entry.textFont(courier);
		background(255); // Background is white
		image(logo2010, 0, 0); // Displays the logo

		// Adding and displaying the rectangles where the date and subject
		// respectively appear
		stroke(0);
		fill(255);
		rect(125, 191, 900, 23);
		rect(25, 225, 1000, 500);

		// Displaying the right-click image
		tint(255, 255); // Back to normal alpha
		if (isSearchVisible)
			image(search, searchX, searchY); // Right-click image
		if (isSearch2Visible)
			image(search2, searchX, searchY); // Right-click mouse over image
		if (isAutosearchVisible)
			image(autosearch, 433, 87);
		// Only the alert images drawn after this point are slightly translucent.
		tint(255, 240); // Slightly translucent

		// Displays any existing alerts that popped up
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 6; j++) {
				// Positioning and displaying all visible alert boxes
				if (isAlertVisible[i][j])
					image(alerts[i][j], 968 - (312 * i), 12 + (112 * j));
			}
		}

		// User counts as no longer typing after 200 milliseconds without a key
		if (millis() - lullStart > 200) {
			isTyping = false;
		}

		// Once the user has paused long enough, display the latest results automatically
		if (((millis() - lullStart) > attentionSpan) && !(titlesToDisplay.isEmpty()) && canCallDisplay && autosearchCount == 0) {
			Thread t = new Thread() {
				public void run() {
					cannotErase = false;
					display(titlesToDisplay.get(titlesToDisplay.size() - 1));
				}
			};
			canCallDisplay = false; // set before the next frame, so one pause starts one display
			t.start();
		}
	}

	static public void main(String args[]) {
		PApplet.main(new String[] { Distraction.class.getName() });
	}
}

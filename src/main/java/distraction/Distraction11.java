/*
 * Simulates a blog entry form whose typed text is mined for search terms, and shows the results
 * later as notification cards over the page. Key handling builds and wraps the entry text. On
 * certain punctuation it starts a thread that calls search, which turns fetched result titles and
 * links into hidden cards appended to the shared titlesToDisplay list. Cards are shown by display,
 * on a thread started either by a menu click or, once autosearchCount reaches zero, by draw after
 * a typing pause. Any counted keystroke starts erase, which hides the cards again one per second.
 * Slot occupancy lives in isAlertVisible, which display, erase and draw all read and write.
 */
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

public class Distraction11 extends PApplet {

	private static final long serialVersionUID = -3822618250671142677L;
	PFont courier;
	PFont helvetica;
	PFont helveticaBold16;
	PFont helveticaBold24;
	PFont lucidaGrandeBold;
	RiText entry;
	String entryContent, word, searchTerm, actualSearchTerm;
	int lineCount, charCount;
	boolean cursorVisible, shiftPressed;
	RiText postAnEntry, date, dateField, subject, subjectField;
	PImage logo2010;
	Vector<ArrayList<RiText>> titlesToDisplay; // added to by the search threads
	/**
	 * Backgrounds for a 4 by 6 grid of card slots; setup fills every slot with the same image, and
	 * draw paints slot (i, j) at x 968-312i, y 12+112j.
	 */
	PImage alerts[][] = new PImage[4][6];
	/**
	 * Marks which slots hold a visible card; display claims slots, and both display and erase free
	 * them.
	 */
	boolean isAlertVisible[][] = new boolean[4][6];
	PImage search, search2, autosearch;
	boolean isSearchVisible, isSearch2Visible, isAutosearchVisible;
	/**
	 * autosearchCount starts at 3 and counts the menu clicks left before automatic display takes
	 * over; jOut and kOut hold the column and row of the slot most recently freed, -1 when none;
	 * lullStart is the millis() of the last counted keystroke.
	 */
	int searchX, searchY, autosearchCount, jOut, kOut, lullStart;
	/**
	 * canCallDisplay is set by keystrokes and cleared when a display starts; cannotErase stops a
	 * second erase thread from starting until a display clears it.
	 */
	boolean canCallDisplay, isTyping, cannotErase;
	/**
	 * In milliseconds; it is both the pause draw waits for and the length of each step in display.
	 */
	double attentionSpan = 1000;
	
	public void setup() {
	    size(1280, 1024);
	    
	    courier = loadFont("Courier-16.vlw");
	    helvetica = loadFont("Helvetica-16.vlw");
	    helveticaBold16 = loadFont("Helvetica-Bold-16.vlw");
	    helveticaBold24 = loadFont("Helvetica-Bold-24.vlw");
	    lucidaGrandeBold = loadFont("LucidaGrande-Bold-12.vlw");
	    RiText.setDefaultColor(0);
	    postAnEntry = new RiText(this, "Post an Entry", 25, 145);
	    postAnEntry.textFont(helveticaBold24);
	    postAnEntry.setColor(0, 48, 96);
	    date = new RiText(this, "Date:", 25, 180);
	    date.textFont(helveticaBold16);
	    dateField = new RiText(this, "December 15, 2010, " + hour() + ":" + minute(), 130, 180);
	    dateField.textFont(helvetica);
	    subject = new RiText(this, "Subject:", 25, 210);
	    subject.textFont(helveticaBold16);
	    subjectField = new RiText(this, "Distraction", 130, 210);
	    subjectField.textFont(helvetica);
	    logo2010 = loadImage("lj2010.png");
	    entry = new RiText(this, 35, 250);
	    entry.textFont(courier);
	    entryContent = "";
	    word  = "";
	    searchTerm = "";
	    actualSearchTerm = "";
	    shiftPressed = false;
	    titlesToDisplay = new Vector<ArrayList<RiText>>();
	    canCallDisplay = false;
	    isTyping = false;
	    cannotErase = false;
	    PImage alert = loadImage("growl.png");
	    for (int i = 0; i < 4; i++) {
	    	for (int j = 0; j < 6; j++) {
	    		alerts[i][j] = alert;
	    		isAlertVisible[i][j] = false;
	    	}
	    }
	    search = loadImage("search.png");
	    search2 = loadImage("search2.png");
	    isSearchVisible = false;
	    isSearch2Visible = false;
	    autosearch = loadImage("autosearch.png");
	    isAutosearchVisible = false;
	    autosearchCount = 3;
	    jOut = -1;
	    kOut = -1;
	    // Calls onRiTaEvent every half second.
	    new RiTimer(this, 0.5f);
	    cursorVisible = false;
	}
	
	/**
	 * Adds or removes a trailing bar on the shown text each tick, so the cursor blinks without
	 * changing entryContent.
	 */
	public void onRiTaEvent(RiTaEvent re) {
		if (!cursorVisible) {
			entry.setText(entryContent + "|");
			cursorVisible = true;
		} else {
			entry.setText(entryContent);
			cursorVisible = false;
		}
		if (attentionSpan >= 100 && !isTyping && autosearchCount == 0) {
			attentionSpan = 1000;
		}
	}
	
	public void keyPressed() {
		// Java hands over the shifted character: turn ? ! : " ( ) back into the keys the shift branches check
		if (shiftPressed && "?!:\"()".indexOf(key) >= 0) key = "/1;'90".charAt("?!:\"()".indexOf(key));
		// Any key other than enter, space or backspace counts as typing: it restarts the lull
		// timer, arms the automatic display and, unless one is already pending, starts an erase
		// thread to clear shown cards.
		if (key != '\n' && key != ' ' && key != '\b') {
			lullStart = millis();
			canCallDisplay = true;
			isTyping = true;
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
		// The 'A' to 'z' range also takes the few symbols that lie between the two letter blocks.
		if ((key >= 'A' && key <= 'z') || (key >= '0' && key <= '9') || key == ' ' || key == '-'|| key == ';' || key == '=' || key == '[' || key == ']' || key == ',' || key == '.' || key == '/' || key == '\n' || key == '\'') {
			// A shifted question mark, exclamation mark or colon ends the current search term,
			// which is searched on its own thread; the visible punctuation goes to entryContent
			// and word but not to searchTerm.
			if (shiftPressed && (key == '/' || key == '1' || key == ';' || key == '"')) {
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
			if (key == ' ') {
				word = "";
			} else if (entryContent.charAt(entryContent.length() - 1) == key) { // the shift branches have added their character already
				word += key;
			}
		} else if (key == '\b') {
			// Removing from an empty entry throws, and the handler returns before touching word or
			// searchTerm.
			try {
				boolean lineBreak = entryContent.endsWith("\n");
				entryContent = entryContent.substring(0, entryContent.length() - 1);
				entry.setText(entryContent);
				charCount--;
				if (lineBreak) {
					// Deleting a line break treats the line above as nearly full, so two more
					// characters reach the wrap at 95.
					charCount = 93;
					lineCount--;
				}
			} catch (StringIndexOutOfBoundsException e1) {
				return;
			}
			try {
				word = word.substring(0, word.length() - 1);
			} catch (StringIndexOutOfBoundsException e1) {
				word = "";
			}
			try {
				searchTerm = searchTerm.substring(0, searchTerm.length() - 1);
			} catch (StringIndexOutOfBoundsException e1) {
				searchTerm = "";
			}
		} else if (keyCode == SHIFT) {
			shiftPressed = true;
		}
		// Enter starts a new line; once more than 19 lines have been counted, the oldest line up
		// to its first break is dropped, and since lineCount is not lowered, every later line
		// drops one more.
		if (key == '\n') {
			if (lineCount > 19) {
				entryContent = entryContent.substring(entryContent.indexOf("\n") + 1, entryContent.length());
				entry.setText(entryContent);
			}
			charCount = 0;
			lineCount++;
		}
		// At 95 characters the current word moves whole to a new line: with word "hello" the last
		// five characters are cut and "\nhello" appended, so the new line starts at charCount 5. A
		// word of 95 or more characters is broken where it stands instead.
		if (charCount == 95) {
			if (lineCount > 19) {
				entryContent = entryContent.substring(entryContent.indexOf("\n") + 1, entryContent.length());
				entry.setText(entryContent);
			}
			if (word.length() < 95) {
				entryContent = entryContent.substring(0, entryContent.length() - word.length());
				entryContent += '\n' + word;
			} else {
				entryContent += '\n';
			}
			charCount = word.length() < 95 ? word.length() : 0; // the wrapped word starts the new line
			lineCount++;
		}
		// Period, comma, hyphen or semicolon ends a term of two or more characters; the
		// punctuation was appended to searchTerm above and is cut here, so typing "cats." searches
		// for "cats".
		if (searchTerm.length() > 1 && (key == '.' || key == ',' || key == '-' || key == ';')) {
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
		// Right click opens the search menu at the cursor while menu clicks remain.
		if (mouseButton == RIGHT && autosearchCount > 0) {
			searchX = mouseX;
			searchY = mouseY;
			isSearchVisible = true;
		} else if (mouseButton == LEFT) {
			if (isAutosearchVisible) {
				// Clicking inside the 89 by 21 pixel box of the autosearch notice closes it.
				if (mouseX >= 746 && mouseX <= 746 + 89 && mouseY >= 202 && mouseY <= 223) {
					isAutosearchVisible = false;
				}
			}
			if (isSearch2Visible || isSearchVisible) {
				// The menu item covers 174 by 18 pixels just below the click point; each hit uses
				// up one menu click, and the last one switches on automatic mode instead of
				// showing results.
				if (mouseX >= searchX && mouseX <= searchX + 174 && mouseY >= searchY + 5 && mouseY <= searchY + 23) {
					autosearchCount--;
					isSearch2Visible = false;
					if (autosearchCount == 0) {
						isAutosearchVisible = true;
					} else if (!titlesToDisplay.isEmpty()) { // nothing to show before the first search has ended
						// Display runs on its own thread because it loops until all its cards have
						// come and gone.
						Thread t = new Thread() {
						      public void run() {
						    	  canCallDisplay = false;
						    	  cannotErase = false;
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
	 * Swaps the menu image for its highlighted version while the pointer is over the item, and
	 * back when it leaves.
	 */
	public void mouseMoved() {
		if (isSearchVisible || isSearch2Visible) {
			if (mouseX >= searchX && mouseX <= searchX + 174 && mouseY >= searchY + 5 && mouseY <= searchY + 23) {
				isSearch2Visible = true;
				isSearchVisible = false;
			} else {
				isSearchVisible = true;
				isSearch2Visible = false;
			}
		}
	}
	
	public void search(String term) {
		RiHtmlParser fetcher = new RiHtmlParser(this);
		// Spaces become plus signs to form the query string of the search URL.
		term = term.replace(' ', '+');
		String url = "http://www.google.com/search?q=" + term;
		String[] titleArray = fetcher.fetchLinkText(url);
		String[] linkArray = fetcher.fetchLinks(url);
		ArrayList<RiText> titleArrayList = new ArrayList<RiText>();
		// Only titles from index 11 up to five before the end are used, and each title's link is
		// read from index i+1 of the link list.
		for (int i = 11; i < titleArray.length - 5; i++) {
			// Titles carrying any of these labels, or of two characters or fewer, are skipped.
			if (!titleArray[i].contains("Cached") && !titleArray[i].contains("Similar pages") && !titleArray[i].contains("related articles") && !titleArray[i].contains("Image results for") && !titleArray[i].contains("News results for") && !titleArray[i].contains("prose%25200") && titleArray[i].length() > 2) {
				String link = extractLink(linkArray[i + 1]);
				if (link != "") {
					// The scheme is cut off, so only host and path are shown.
					link = link.substring(link.indexOf("//") + 2);
				}
  				// Titles break once after 31 characters; links get at most two lines of 31, and
  				// anything past 62 characters is dropped.
  				if (titleArray[i].length() > 31) {
					titleArray[i] = titleArray[i].substring(0, 31) + "\n" + titleArray[i].substring(31, titleArray[i].length());
				}
				if (link.length() > 31) {
					if (link.length() > 62) {
						link = link.substring(0, 31) + "\n" + link.substring(31, 62);
					} else {
						link = link.substring(0, 31) + "\n" + link.substring(31, link.length());
					}
				}
				titleArray[i] = titleArray[i] + "\n\n" + link;
				RiText thisTitle = new RiText(this, titleArray[i]);
				thisTitle.textFont(lucidaGrandeBold);
				thisTitle.setColor(255);
				thisTitle.setVisible(false);
				// A card whose link came out empty is built but not kept.
				if (link != "") {
					titleArrayList.add(thisTitle);
				}
			}
		}
		// Even an empty list is appended, so the latest search always supplies the list that
		// display uses.
		titlesToDisplay.add(titleArrayList);
	}
	
	/**
	 * Returns the last http or https URL in the text, ending before the first ampersand, or an
	 * empty string when none matches.
	 */
	public String extractLink(String content) {
		   String linkRegEx = "http(s)?://[^&]*";
		   Pattern pattern = Pattern.compile(linkRegEx);
		   Matcher matcher = pattern.matcher(content);
		   String match = "";	  
		   while (matcher.find()) {
		     match = matcher.group();
		   }
		   return match;
		}
	
	/**
	 * Steps through the cards once every attentionSpan milliseconds, busy-waiting between steps;
	 * at step i card i takes a free slot and card i-9 is hidden, so each card stays up about nine
	 * steps and the loop runs nine steps past the last card to take them all down.
	 */
	public void display(ArrayList<RiText> titleArrayList) {
		int start = 0;
		int i = 0;
		boolean canDisplay = true;
		int displaysLeft = 10;
		while (i < titleArrayList.size() + 9) {
            // start begins at 0, so the first step fires at once.
            if (millis() - start > attentionSpan) {
                // Typing during a display turns it into a countdown: with attentionSpan at 1000,
                // displaysLeft becomes 10 - 10 = 0, and canDisplay stays false for the rest of
                // this call, so no more cards are placed.
                if (isTyping) {
                    canDisplay = false;
                    displaysLeft = (int) (10 - ((attentionSpan / 1000) * 10));
                }
                start = millis();
                int j = -1;
                int k = -1;
                if (i < titleArrayList.size() && displaysLeft > 0) {
                    j = 0;
                    k = 0;
                    boolean found = false;
                    // Scans column by column for the first free slot whose column and row both
                    // differ from the slot just freed, so a new card never lands in the column or
                    // row of the last one taken down.
                    while (j < 4 && !found) {
                        k = 0;
                        while (k < 6 && !found) {
                            if (!isAlertVisible[j][k] && j != jOut && k != kOut) {
                                found = true;
                            } else {
                                k++;
                            }
                        }
                        if (!found) {
                            j++;
                        }
                    }
                    // With no slot left, the whole display ends and leaves its cards on screen.
                    if (!found) {
                        println("not found");
                        return;
                    }
                    println("in: " + j + ", " + k);
                    isAlertVisible[j][k] = true;
                    // Card text sits 60 pixels right of and 22 pixels below the slot background
                    // that draw paints at 968-312j, 12+112k.
                    titleArrayList.get(i).setPosition(1028 - (312 * j), 34 + (112 * k));
                    titleArrayList.get(i).setVisible(true);
                    if (!canDisplay) {
                        displaysLeft--;
                    }
                }
                if (i >= 9) {
                    // The slot is recovered from the card's position: column 2, row 3 puts a card
                    // at (404, 370), and (1028-404)/312 = 2, (370-34)/112 = 3.
                    jOut = PApplet.parseInt((1028 - titleArrayList.get(i - 9).getX()) / 312);
                    kOut = PApplet.parseInt((titleArrayList.get(i - 9).getY() - 34) / 112);
                    // The old card stays if its slot is the one just filled or is already free,
                    // for instance after erase has taken it down.
                    if (jOut == j && kOut == k || !isAlertVisible[jOut][kOut]) {
                        println("didn't set on display");
                    } else {
                        isAlertVisible[jOut][kOut] = false;
                        titleArrayList.get(i - 9).setVisible(false);
                        println("out on display: " + jOut + ", " + kOut);
                    }
                }
                i++;
            }
        }
	}
	
	/**
	 * Hides every visible card, newest list first and last card first, waiting one second in a
	 * busy loop before each one and freeing its slot in isAlertVisible.
	 */
	public void erase() {
		if (!titlesToDisplay.isEmpty()) {
			int eraseTimer = millis();
			for (int i = titlesToDisplay.size() - 1; i >= 0; i--) {
				 //remove all the RiTexts from display visibly, but keep them in memory
				for (int j = titlesToDisplay.get(i).size() - 1; j >= 0; j--) {
					if (titlesToDisplay.get(i).get(j).isVisible()) {
						eraseTimer = millis();
						while (millis() - eraseTimer < 1000) {
							//delay
						}
						jOut = PApplet.parseInt((1028 - titlesToDisplay.get(i).get(j).getX()) / 312);
						kOut = PApplet.parseInt((titlesToDisplay.get(i).get(j).getY() - 34) / 112);
						// A card whose slot display has already freed is left as it is.
						if (isAlertVisible[jOut][kOut]) {
							titlesToDisplay.get(i).get(j).setVisible(false);
							isAlertVisible[jOut][kOut] = false;
							println("out on erase: " + jOut + ", " + kOut);
						} else {
							println("didn't set on erase");
						}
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
		tint(255, 255); //can give value up to 255 to adjust opacity
		//tests for alerts, search
		if (isSearchVisible) {
			image(search, searchX, searchY);
		}
		if (isSearch2Visible) {
			image(search2, searchX, searchY);
		}
		if (isAutosearchVisible) {
			image(autosearch, 433, 87);
		}
		tint(255, 240);
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 6; j++) {
				if (isAlertVisible[i][j]) {
					image(alerts[i][j], 968 - (312 * i), 12 + (112 * j));
				}
			}
		}
		// 200 milliseconds without a counted key ends typing, which display checks.
		if (millis() - lullStart > 200) {
			isTyping = false;
		}
		// Automatic display waits for a pause longer than attentionSpan after a keystroke and
		// needs finished search results; it runs only once all menu clicks are used.
		if (millis() - lullStart > attentionSpan && !titlesToDisplay.isEmpty() && canCallDisplay) {
			if (autosearchCount == 0) {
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
	}

	/**
	 * Starts the sketch through Processing's launcher, passing this class's name.
	 */
	static public void main(String args[]) {
		  PApplet.main(new String[] { distraction.Distraction11.class.getName() });
	}
}

/*
 * A Processing sketch that imitates a journal "Post an Entry" form. draw repaints the static page
 * every frame, keyPressed builds the entry text one key at a time, and a RiTimer blinks a cursor
 * through onRiTaEvent. keyPressed shares entryContent, word, searchTerm, charCount and lineCount:
 * it wraps lines at 100 characters and drops the oldest line once lineCount passes 20. When a
 * phrase ends in punctuation, it hands searchTerm to search on a new thread, and search shows the
 * Google result link texts one at a time as labels.
 */
package distraction;

import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PImage;

import rita.RiHtmlParser;
import rita.RiTaEvent;
import rita.RiText;
import rita.RiTextField;
import rita.RiTimer;

public class Distraction7 extends PApplet {
	private static final long serialVersionUID = -3822618250671142677L;

	RiText entry;
	/**
	 * The full text shown in entry, including the newlines inserted by wrapping.
	 */
	String entryContent;
	/**
	 * Characters typed since the last space, so a word cut by the wrap can be moved whole onto the
	 * next line.
	 */
	String word;
	/**
	 * The phrase typed since the last search; it is cleared each time a search starts.
	 */
	String searchTerm;

	int lineCount;
	/**
	 * Characters on the current line; reaching 100 triggers the wrap.
	 */
	int charCount;

	boolean cursorVisible;
	boolean shiftPressed;

	RiText postAnEntry;
	RiText subject;
	RiTextField subjectField;

	PImage logo;

	ArrayList<ArrayList<String>> cloudText;


	//sets window size and lays out the entry form
	public void setup(){

		size(1280, 1024);

		RiText.createDefaultFont("helvetica", 30);
		RiText.setDefaultColor(0,48,96);
		postAnEntry = new RiText(this,"Post an Entry",25,150);

		RiText.createDefaultFont("tahoma", 16);
		RiText.setDefaultColor(0);
		subject = new RiText(this, "Subject:", 25, 200);
		subjectField = new RiTextField(this, 90, 183, 935, 20, 18, "A stream of consciousness");

		logo = loadImage("lj.png");

		RiText.createDefaultFont("courier", 16);
		entry = new RiText(this,35, 250);
		entryContent = "";
		word = "";
		searchTerm = "";
		shiftPressed = false;
		//fires onRiTaEvent every half second to blink the cursor
		new RiTimer(this, 0.5f);
		cursorVisible = false;
	}

	public void onRiTaEvent(RiTaEvent re) {
		if (!cursorVisible){
			entry.setText(entryContent + "|");
			cursorVisible = true;
		}
		else{
			entry.setText(entryContent);
			cursorVisible = false;
		}
	}

	public void keyPressed(){
		// Java hands over the shifted character: turn ? ! : back into the keys the shift branch checks
		if (shiftPressed && "?!:".indexOf(key) >= 0) key = "/1;".charAt("?!:".indexOf(key));
		// The 'A'..'z' range also admits the characters between the two letter cases, such as '\\'
		// and '_'.
		if ((key >= 'A' && key <= 'z') || (key >= '0' && key <= '9') ||
				key == ' ' || key == '-' || key == ';' || key == '=' || key == '[' ||
				key == ']' || key == ',' || key == '.' || key == '/' || key == '\n' || key == '\''){




			if (shiftPressed && (key == '/' || key == '1' || key == ';')){
				//check the search term and reset it
				Thread t = new Thread() {String term = searchTerm; public void run() {
					println("[SEARCH] " + term);
					search(term);}};
					searchTerm = ""; t.start();
					//append the shifted punctuation mark to entry content
					if (key == '/'){
						entryContent += '?';
						word += '?';
					}
					else if (key == '1'){
						entryContent += '!';
						word += '!';
					}
					else if (key == ';'){
						entryContent += ':';
						word += ':';
					}
					else if (key == '\''){
						entryContent += '\"';
						word += '\"';
					}
			}
			else if (key == '\n'){
				entryContent += key;
			}
			else{
				//append newly entered key to entry content
				entryContent += key;
				searchTerm += key;
			}
			shiftPressed = false;





			entry.setText(entryContent);
			charCount++;
			if (key == ' '){
				word = "";
			}
			else if (entryContent.charAt(entryContent.length() - 1) == key){ // the shift branch has added its character already
				word += key;
			}

		}
		else if(key == BACKSPACE){
			try{
				// This is checked before the cut. Removing a newline moves back to the previous
				// line: charCount becomes 98 and lineCount drops by one.
				boolean lineBreak = entryContent.endsWith("\n");
				entryContent = entryContent.substring(0, entryContent.length()-1);
				entry.setText(entryContent);
				charCount--;
				if (lineBreak){
					charCount = 98;
					lineCount--;
				}
			}
			catch(StringIndexOutOfBoundsException e){
				// On an empty entry, substring(0, -1) throws, so the method returns and word and
				// searchTerm are left as they were.
				return;
			}
			try{
				word = word.substring(0, word.length()-1);
			}
			catch(StringIndexOutOfBoundsException e){
				word = "";
			}
			try{
				searchTerm = searchTerm.substring(0, searchTerm.length()-1);
			}
			catch(StringIndexOutOfBoundsException e){
				searchTerm = "";
			}
		} 
		else if(keyCode == SHIFT){
			shiftPressed = true;
		}
		
		
		if (key == '\n'){
			if (lineCount > 20){
				// Beyond 20 lines, everything up to and including the first newline is cut, e.g.
				// "a\nb\nc" becomes "b\nc".
				entryContent = entryContent.substring(entryContent.indexOf("\n") + 1, entryContent.length());
				entry.setText(entryContent);
			}
			charCount = 0;
			lineCount++;
		}

		if (charCount == 100){
			if (lineCount > 20){
				entryContent = entryContent.substring(entryContent.indexOf("\n") + 1, entryContent.length());
				entry.setText(entryContent);
			}
			// With word "hello" at charCount 100, the last 5 characters are removed and "\nhello"
			// is appended, so the new line starts at charCount 5.
			if (word.length() < 100){
				println("entry content length = " + entryContent.length());
				println("word length = " + word.length());
				entryContent = entryContent.substring(0, entryContent.length() - word.length());
				entryContent += ('\n' + word);
			}
			else{
				entryContent += ('\n');
			}
			charCount = word.length() < 100 ? word.length() : 0; // the wrapped word starts the new line
			lineCount++;
		}
		if (searchTerm != "" && (key == '.' || key == ',')){
			// The else branch above has just appended the period or comma, e.g. "the cat." becomes
			// "the cat" before the search.
			searchTerm = searchTerm.substring(0, searchTerm.length() - 1); //take out the period or comma
			Thread t = new Thread() {String term = searchTerm; public void run() {
				println("[SEARCH] " + term);
				search(term); 
				}}; t.start();
		}
	}

	public void search(String term){
		// Terms without a space do nothing. Here the phrase goes to the URL unquoted and is not
		// URL-encoded.
		if (term.contains(" ")){
			searchTerm = "";
			RiHtmlParser fetcher = new RiHtmlParser(this);
			term = term.replace(' ', '+'); //replaces any spaces in the search term with "+", google's format for strings
			String url = "http://www.google.com/search?q=" + term;
			String[] titleArray = fetcher.fetchLinkText(url);

			ArrayList<RiText> riTitleArrayList = new ArrayList<RiText>();
			
			int x = 0;
			int y = 0;

			// Skips the first 11 and last 5 link texts and any containing "Cached" or "Similar
			// pages".
			for (int i = 11; i < titleArray.length - 5; i++){
				if (!titleArray[i].contains("Cached") && !titleArray[i].contains("Similar pages")){
					if(titleArray[i].length() > 2){ //if title is a real search term (is longer than 2 characters)
						println(titleArray[i]);
						x = (int)(1280 * Math.random());
						y = (int)(1024 * Math.random());

						// The defaults are set before each label is made, so every title is white
						// 36-point text on a translucent blue box.
						RiText.createDefaultFont("helvetica", 36);
						RiText.setDefaultColor(255);
						RiText.setDefaultBBoxFill(73, 196, 241, 200);
						RiText.setBoundingBoxStrokeWeights(0);
						RiText.setBoundingBoxesVisible(true);

						RiText thisRiTitle= new RiText(this, titleArray[i], x, y);
						thisRiTitle.setVisible(false);
						riTitleArrayList.add(thisRiTitle);
					}
				}
			}
			
			
			//show one title per second, fading each out three steps later
			int start = 0;
			int i = 0;
			// The loop polls millis() on the search thread and advances one step per second. With
			// 5 titles it runs 8 steps: title 0 appears at step 0, fades at step 3 and is hidden
			// at step 4.
			while (i < riTitleArrayList.size() + 3){
				if(millis() - start > 1000){
					start = millis();

					if(i < riTitleArrayList.size()){
						riTitleArrayList.get(i).setVisible(true);
					}
					if(i >= 3){
						riTitleArrayList.get(i - 3).fadeOut(1);
					}
					if(i >= 4){
						riTitleArrayList.get(i - 4).setVisible(false);
					}
					i++;
				}
			}
			return;
		}

	}


	/**
	 * Clears to white and redraws the header bars, the logo and the 1000x500 entry box every
	 * frame.
	 */
	public void draw(){
		background(255);

		//header
		strokeWeight(0);
		stroke(96,152,200);
		fill(96,152,200);
		rect(0,0,width,60);

		//dark blue bar with white outline
		stroke(255);
		fill(0, 48, 96);
		rect(-1,60, width+1,20);

		//bottom blue rectangle
		stroke(96,152,200);
		fill(96,152,200);
		rect(0,81,width,20);	

		//image - livejournal logo
		image(logo,0,0);

		//rectangle for clouds/text
		stroke(0);
		fill(255);
		rect(25,225, 1000, 500);

	}

}

package distraction;

import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PImage;

import rita.RiHtmlParser;
import rita.RiTaEvent;
import rita.RiText;
import rita.RiTextField;
import rita.RiTimer;

/**
 * Entry form that types into a RiText, wraps lines at 75 characters and starts a search whenever a
 * phrase ends.
 */
public class Distraction6 extends PApplet {
	private static final long serialVersionUID = -3822618250671142677L;

	RiText entry;
	String entryContent;
	String word;
	String searchTerm;

	int lineCount;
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

		RiText.createDefaultFont("arial rounded mt bold", 30);
		RiText.setDefaultColor(0,48,96);
		postAnEntry = new RiText(this,"Post an Entry",25,150);

		RiText.createDefaultFont("tahoma", 16);
		RiText.setDefaultColor(0);
		subject = new RiText(this, "Subject:", 25, 200);
		subjectField = new RiTextField(this, 90, 183, 735, 20, 18, "A stream of consciousness");

		logo = loadImage("lj.png");

		RiText.createDefaultFont("courier", 16);
		entry = new RiText(this,35, 250);
		entryContent = "";
		word = "";
		searchTerm = "";
		shiftPressed = false;
		
		cloudText = new ArrayList<ArrayList<String>>();
		
	    // These defaults stay in place for RiTexts created later, such as the one search adds.
	    RiText.createDefaultFont("helvetica", 36);
	    RiText.setDefaultColor(255);
	    RiText.setDefaultBBoxFill(73, 196, 241, 200);
	    RiText.setBoundingBoxStrokeWeights(0);
	    RiText.setBoundingBoxesVisible(true);
		
		//fires onRiTaEvent every half second to blink the cursor
		new RiTimer(this, 0.5f);
		cursorVisible = false;
	}

	/**
	 * Toggles a trailing '|' on each timer tick. keyPressed rewrites the text without it, so a
	 * keystroke can hide the cursor until a later tick.
	 */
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
		// The 'A'..'z' range also admits the symbols between 'Z' and 'a', such as '^' and '_'.
		if ((key >= 'A' && key <= 'z') || (key >= '0' && key <= '9') ||
				key == ' ' || key == '-' || key == ';' || key == '=' || key == '[' ||
				key == ']' || key == ',' || key == '.' || key == '/' || key == '\n' || key == '\''){




			// Shift is remembered from the previous key press and cleared after the next accepted
			// key. Shift with '/', '1' or ';' ends a phrase and searches it.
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
			// On an empty entry substring throws, and the early return leaves word and searchTerm
			// untouched.
			try{
				boolean lineBreak = entryContent.endsWith("\n");
				entryContent = entryContent.substring(0, entryContent.length()-1);
				entry.setText(entryContent);
				charCount--;
				if (lineBreak){
					charCount = 73;
				}
			}
			catch(StringIndexOutOfBoundsException e){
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

		// Enter searches the line's phrase and starts a new line, so its count starts over.
		if(key == '\n'){
			Thread t = new Thread() {String term = searchTerm; public void run() {
				println("[SEARCH] " + term);
				search(term);}};
				searchTerm = ""; t.start();
				lineCount++;
				charCount = 0;
		}
		// Wrap moves the partial word to a new line. With word "hel" at 75 characters, the last 3
		// characters are cut and "\nhel" is appended.
		if (charCount == 75){
			if (word.length() < 75){
				entryContent = entryContent.substring(0, entryContent.length() - word.length());
				entryContent += ('\n' + word);
			}
			else{
				entryContent += ('\n');
			}
			charCount = word.length() < 75 ? word.length() : 0; // the wrapped word starts the new line
			lineCount++;
		}
		// The '.' or ',' was just appended to searchTerm, so dropping the last character removes
		// it before searching.
		if (searchTerm.length() > 1 && (key == '.' || key == ',')){
			searchTerm = searchTerm.substring(0, searchTerm.length() - 1); //take out the period or comma
			Thread t = new Thread() {String term = searchTerm; public void run() {
				println("[SEARCH] " + term);
				search(term);}};
				searchTerm = ""; t.start();
		}
	}

	public void search(String term){
		RiHtmlParser fetcher = new RiHtmlParser(this);
		term = term.replace(' ', '+'); //replaces any spaces in the search term with "+", google's format for strings
		// Quoting the term asks for the exact phrase.
		String url = "http://www.google.com/search?q=" + "\"" + term + "\"";
		String[] titleArray = fetcher.fetchLinkText(url);
		
		ArrayList<String> titleArrayList = new ArrayList<String>();
		
		for (int i = 11; i < titleArray.length - 5; i++){
			if (!titleArray[i].contains("Cached") && !titleArray[i].contains("Similar pages")){
				if(titleArray[i].length() > 2){ //if title is a real search term (is longer than 2 characters)
					println(titleArray[i]);
					titleArrayList.add(titleArray[i]);
				}
			}
		}
		
		int start = 0;
		int x = 0;
		int y = 0;
		if (millis() - start > 400){
			start = millis();
		  new RiText(this, "Ada Example", x, y);
		}
		
	}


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
		// Spanning x -1 to width puts both vertical outline edges off-screen, leaving only the top
		// and bottom white lines.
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
		rect(25,225, 800, 500);

	}

}

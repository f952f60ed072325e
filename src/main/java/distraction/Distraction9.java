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

/**
 * Sketch that mimics a journal "Post an Entry" page. Typed text builds an entry, finished phrases
 * are sent as web searches on background threads, and the result titles appear over a 4x6 grid of
 * alert images once typing pauses longer than attentionSpan.
 */
public class Distraction9 extends PApplet { 

    private static final long serialVersionUID = -3822618250671142677L;
    
    PFont courier;
    PFont helvetica;
    PFont helveticaBold16;
    PFont helveticaBold30;
    PFont lucidaGrande;
    PFont lucidaGrandeBold;
    
    RiText entry; // body of journal entry
    String entryContent;
    String word; // current word being typed (for word wrapping)
    String searchTerm; // string to submit as search (up to ., ,, -, ;, or typically space)
    String actualSearchTerm;
    int lineCount;
    int charCount; // used to count characters to make sure doesn't run off screen
    boolean cursorVisible;
    boolean shiftPressed; // boolean value to be set when shift currently pressed for format string
    
    RiText postAnEntry; // RiText textfield we give the appearance of "Post an Entry"
    RiText subject;
    RiText subjectField; // RiText textfield we give the appearance of "Subject:" with field

    PImage logo;
    
    Vector<ArrayList<RiText>> titlesToDisplay; // added to by the search threads
    
    float[][] colors = new float[4][4];
    PImage[][] alerts = new PImage[4][6];
    boolean[][] isAlertVisible = new boolean[4][6];
    PImage search = new PImage();
    PImage search2 = new PImage();
    PImage autosearch = new PImage();
    PImage autosearch2 = new PImage();
    
    int lullStart;
    boolean canCallDisplay;
    boolean isTyping;
    boolean cannotErase;
    
    /**
     * Milliseconds of idle time before queued titles are shown. It shrinks while the user is idle,
     * which also shortens erase delays and lengthens how many titles keep appearing during typing.
     */
    double attentionSpan = 1000;

    public void setup() {
        size (1280,1024);
        
        courier = loadFont("Courier-16.vlw");
        helvetica = loadFont("Helvetica-16.vlw");
        helveticaBold16 = loadFont("Helvetica-Bold-16.vlw");
        helveticaBold30 = loadFont("Helvetica-Bold-30.vlw");
        lucidaGrande = loadFont("LucidaGrande-12.vlw");
        lucidaGrandeBold = loadFont("LucidaGrande-Bold-12.vlw");
        RiText.setDefaultColor(0);
        
        postAnEntry = new RiText(this, "Post an Entry", 25, 150);
        postAnEntry.textFont(helveticaBold30);
        postAnEntry.setColor(0, 48, 96);
        subject = new RiText(this, "Subject:", 25, 200);
        subject.textFont(helveticaBold16);
        subjectField = new RiText(this, "Distraction", 130, 200);
        subjectField.textFont(helvetica);
        
        logo = loadImage("lj.png");
        entry = new RiText(this, 35, 250);
        entry.textFont(courier);
        
        entryContent = "";
        word = "";
        searchTerm = "";
        actualSearchTerm = "";
        shiftPressed = false;
        titlesToDisplay = new Vector<ArrayList<RiText>>(); // stores all lists of titles to be displayed -> serves as queue
        
        canCallDisplay = false;
        isTyping = false;
        cannotErase = false;
        
        PImage alert = loadImage("growl.png");
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 6; j++) {
                alerts[i][j] = alert; // fills 2d array of alerts with growl notifications
                isAlertVisible[i][j] = false;
            }
        }     
        
        // Each tick of this timer calls onRiTaEvent, so the cursor toggles and attentionSpan
        // decays every half second.
        new RiTimer(this, 0.5f); // causes text cursor to periodically blink
        cursorVisible = false;
    }

    
    
    public void onRiTaEvent(RiTaEvent re) {
        // makes and erases cursor as if blinking
        if (!cursorVisible) {
            entry.setText(entryContent + "|");
            cursorVisible = true;
        }
        else {
            entry.setText(entryContent);
            cursorVisible = false;
        }
        
        // Decays by 0.75 per tick only while idle and stops once below 100. From 1000 it needs
        // 1201 ticks to reach 99.25.
        if (attentionSpan >= 100 && !isTyping) {
            attentionSpan -= 0.75;
        }
    }

    
    
    public void keyPressed() {       
        // Java hands over the shifted character: turn ? ! : " ( ) back into the keys the shift branches check
        if (shiftPressed && "?!:\"()".indexOf(key) >= 0) key = "/1;'90".charAt("?!:\"()".indexOf(key));
        lullStart = millis(); // sets the start of the lull when nothing is happening
        canCallDisplay = true;
        isTyping = true;
        
        // cannotErase is set when the thread starts and cleared only when draw starts a display
        // thread, so at most one erase runs per display cycle.
        if (!cannotErase) {
            Thread r = new Thread() {

                public void run() {
                    erase();
                }
            };
            cannotErase = true;
            r.start();
        }
        
        // only a fixed set of typable characters is added to the entry -> note that this does not handle cut & paste
        if ((key >= 'A' && key <= 'z') || (key >= '0' && key <= '9') || key == ' ' || key == '-' || key == ';' || key == '=' || key == '[' || key == ']' || key == ',' 
                || key == '.' || key == '/' || key == '\n' || key == '\'') { 
            
            // further below search terms are broken down into words separated by '.' '-' etc. (auto searches)
            
            // handle interesting cases when keys pressed have additional functionality (e.g. search, parens)
            if (shiftPressed && (key == '/' || key == '1' || key == ';' || key == '"')) {
                // The search uses the text gathered since the last search, and searchTerm starts
                // empty for the next phrase.
                actualSearchTerm = searchTerm; // searches are separated by ?, !, or : (note that these are the only appropriate marks to search)
                searchTerm = "";
                
                Thread t = new Thread() {
                    String term = actualSearchTerm; // read now, before a later key changes it
                                
                    public void run() {
                        println("[SEARCH] " + term); // tracks the search terms
                        search(term); // auto searches           
                        actualSearchTerm = "";
                    }                 
                };
                t.start();
                
                if (key == '/') {
                    entryContent += "?";
                    word += "?"; // keep working with words        
                }
                else if (key == '1') {
                    entryContent += "!";
                    word += "!";               
                }
                else if (key == ';') {
                    entryContent += ":";
                    word += ":";
                }
            }             
            else if (shiftPressed && (key == '9' || key == '0' || key == '\'')) {
                if (key == '\'') {
                    entryContent += "\"";
                    word += "\"";
                }
                else if (key == '9') {
                    entryContent += "(";                    
                    word += "(";
                }
                else if (key == '0') {
                    entryContent += ")"; 
                    word += ")";
                }               
            }
            else if (key == '\n') {
                entryContent += key;
            }
            else {
                entryContent += key; // adds typed character to end of journal entry string                
                searchTerm += key;
            }
            
            // Shift only affects the one typable key that follows it.
            shiftPressed = false;
            
            entry.setText(entryContent);
            charCount++;
            
            // the typed character is appended to the current word unless it is a space,
            // which starts a new word
            if (key == ' ') {
                word = ""; // resets word string currently being typed
            }
            else if (entryContent.charAt(entryContent.length() - 1) == key) { // the shift branches have added their character already
                word += key;
            }
        }
        else if (key == BACKSPACE) {       
            
            // gets rid of the last character we typed in the entry
            try { 
                boolean lineBreak = entryContent.endsWith("\n");
                entryContent = entryContent.substring(0, entryContent.length()-1);
                entry.setText(entryContent);
                charCount--;
                
                // When the deletion takes away a line break, the entry is back on the
                // previous line.
                if (lineBreak) {
                    charCount = 93;
                    lineCount--;
                }
            }
            catch (StringIndexOutOfBoundsException e) {
                // Returning here leaves word and searchTerm unchanged when the entry is already
                // empty.
                return; // handles when backspace is pressed and there's nothing in entry yet
            }

            try { // word exception handles zero-length word
                word = word.substring(0, word.length()-1); // doesn't propagate if word was empty
            }
            catch (StringIndexOutOfBoundsException e) {
                word = "";
            }
            
            try { // searchTerm exception handles zero-length word
                searchTerm = searchTerm.substring(0, searchTerm.length()-1); // doesn't propagate if searchTerm was empty
            }
            catch (StringIndexOutOfBoundsException e) {
                searchTerm = "";
            }            
        }
        else if (keyCode == SHIFT) { // flag to give funtionality to keys with special capabilities when shift is pressed
            shiftPressed = true;
        }
        
        if (key == '\n') { // if person presses enter, a new line begins
            // Once more than 20 lines have been started, the oldest line is dropped so the entry
            // stays inside its box.
            if (lineCount > 19) {
                entryContent = entryContent.substring(entryContent.indexOf("\n") + 1, entryContent.length());
                entry.setText(entryContent);
            }
            
            charCount = 0;
            lineCount++;
        }
        
        if (charCount == 95) { // text is wrapped before any line in entry exceeds 95 chars
            // get rid of top line of entry up to first "\n" when top line is reached
            if (lineCount > 19) {
                entryContent = entryContent.substring(entryContent.indexOf("\n") + 1, entryContent.length());
                entry.setText(entryContent);
            }
            
            // in case word wrapping is occuring, we need to wrap all of the current word onto the next line -> won't work if word is long
            if (this.word.length() < 95) {
                entryContent = entryContent.substring(0, entryContent.length() - this.word.length());
                entryContent += '\n' + this.word;
            }
            else {
                entryContent += '\n';
            }

            charCount = word.length() < 95 ? word.length() : 0; // the wrapped word starts the new line
            lineCount++;
        }
        
        // auto-search from terms separated by . , - or ;
        if (searchTerm.length() > 1 && (key == '.' || key == ',' || key == '-' || key == ';')) { 
            // Drops the separator that was just appended, so only the phrase before it is
            // searched.
            searchTerm = searchTerm.substring(0, searchTerm.length()-1);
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

    
    
    // to search google for article titles and associate them with hyperlinks
    public void search(String term) {        
        
        RiHtmlParser fetcher = new RiHtmlParser(this);
        // Spaces become '+' so a multi-word term fits the query string.
        term = term.replace(' ', '+');
        String url = "http://www.google.com/search?q=" + term; // property of google syntax
        String[] titleArray = fetcher.fetchLinkText(url); // fetches linktext rather than Anchors text
        ArrayList<RiText> titleArrayList = new ArrayList<RiText>();
        
        // The newest list so far is replaced by this one and no pause shows it again: its slots are free
        if (!titlesToDisplay.isEmpty()) {
            for (RiText title : titlesToDisplay.get(titlesToDisplay.size() - 1)) {
                isAlertVisible[(int) ((1028 - title.getX()) / 312)][(int) ((title.getY() - 39) / 112)] = false;
            }
        }
        
        // Only entries from index 11 up to length - 6 are used. If the fetch returns 16 or fewer
        // entries, no titles are added.
        for (int i = 11; i < titleArray.length - 5; i++) { // all of the titles we are interested in are in between 11 and length - 5 (uncertain why)
            // filter out "cached", "similar pages" and other non-title lines
            if (!titleArray[i].contains("Cached") && !titleArray[i].contains("Similar pages") && !titleArray[i].contains("related articles") 
                    && !titleArray[i].contains("Image results for") && !titleArray[i].contains("News results for") && titleArray[i].length() > 2) {
                
                println(titleArray[i]); // will print the titles we are interested in (order is not perfect)
                int j = 0;
                int k = 0;
                boolean found = false;
                
                // Scans columns j (0..3), then rows k (0..5), for the first free alert slot.
                while (j < 4 && !found) {
                    k = 0;
                    while (k < 6 && !found) {
                        if (!isAlertVisible[j][k]) {
                            found = true;
                        }
                        else {
                            k++;
                        }
                    }
                    if (!found) {
                        j++;
                    }
                }
                
                if (!found) {
                    // When every slot is taken, the method returns at once. Titles made earlier in
                    // this call stay created but their list is never queued.
                    return; // could implement circular array if there weren't enough free alerts
                }
                
                // 1028 and 39 hardcoded because those are desired positions to gather titles
                RiText thisTitle = new RiText(this, titleArray[i], 1028 - 312*j, 39 + 112*k);
                thisTitle.textFont(lucidaGrandeBold);
                thisTitle.setColor(255);
                isAlertVisible[j][k] = true;
                thisTitle.setVisible(false); // shown by display() after a pause
                
                titleArrayList.add(thisTitle);
            }          
        }  
        
        // Appended last, and draw only displays the last list, so the newest search wins.
        titlesToDisplay.add(titleArrayList);
    }
    
    
    
    /**
     * Runs on its own thread and busy-waits. It advances one step every attentionSpan ms, and the
     * first step is immediate because start is 0.
     */
    public void display(ArrayList<RiText> titleArrayList) {
        int start = 0;
        int i = 0;
        boolean canDisplay = true;
        int displaysLeft = 10;
        
        // Ten extra steps let the last titles run through their fade and hide steps after all
        // have been shown.
        while (i < (titleArrayList.size() + 10)) {           
            
            // wait for a certain amount of time to display the next title or fade out the title
            // see followup below for further explanation
            if (millis() - start > attentionSpan) {
                
                if (isTyping) {
                    canDisplay = false;
                    // Once typing starts, only this many more titles are shown. For example,
                    // attentionSpan 500 gives 5 and attentionSpan 1000 gives 0.
                    displaysLeft = (int)(10 - (attentionSpan / 1000.0) * 10);
                }
                
                start = millis();
              
                // followup: this displays i + 1 titles unless i is greater than the length of titleArrayList
                // in the case that i > titleArrayList.size(), then the user is typing so this whole function
                // is being called from a separate thread -> hence i is having other effects too
                if (i < titleArrayList.size() && displaysLeft > 0) {
                    titleArrayList.get(i).setVisible(true);
                    
                    if (!canDisplay) {
                        displaysLeft--;
                    }
                } 
                                
                // 9 & 10 chosen based off of visual tests (can vary by platform, screen res, etc.)
                if (i >= 9 && i - 9 < titleArrayList.size()) { 
                    // A title shown at step n starts fading at step n+9 and is hidden at step
                    // n+10.
                    titleArrayList.get(i-9).fadeOut(1.0f); // fades out at some speed of what it receives
                }
                
                if (i >= 10) { // different from 9 above!
                    titleArrayList.get(i-10).setVisible(false);
                }
                
                i++; // i is only incremented after we pass this if-else to give effects of overall delay between every displayed element
            }
        }
    }    
    
    
    
    // erases titles from screen when typing resumes after lull (to tie in with display function)
    public void erase() {
        if (!titlesToDisplay.isEmpty()) {
            int eraseTimer = millis();
            
            // Walks the newest list first, and within each list the last title first.
            for (int i = titlesToDisplay.size() - 1; i >= 0; i--) {
                for (int j = titlesToDisplay.get(i).size() - 1; j >= 0; j--) {
                    if (titlesToDisplay.get(i).get(j).isVisible()) {
                        eraseTimer = millis();
                        
                        // Pause before each fade. At attentionSpan 1000 it is 100 ms; at 100 it is
                        // 1000 ms.
                        while ((millis() - eraseTimer < 1100 - attentionSpan)) {} // delay based only off of attention span
                        
                        titlesToDisplay.get(i).get(j).fadeOut(1.0f);
                    }
                }
            }
        }
    }
    
    
    
    public void draw() {
        background(255);
        strokeWeight(0);
        
        // the overall layout
        stroke(96, 152, 200);
        fill(96, 152, 200);
        rect(0, 0, width, 60);
        
        stroke(255);
        fill(0, 48, 96);
        rect(-1, 60, width + 1, 20); // overflows screen for design
        
        stroke(96, 152, 200);
        fill(96, 152, 200);
        rect(0, 81, width, 20);
        
        image(logo, 0, 0);
        
        stroke(0);
        fill(255);
        rect(125, 180, 900, 25);
        rect(25, 225, 1000, 500);
        
        // alerts are transparent (note that RiText are NOT)
        tint(255, 240); // needs to be alpha > 0, otherwise alerts will fade in from 
        // black/gray (an issue when user begins typing and RiTexts are deleted)
        
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 6; j++) {
                // The same 312 px column and 112 px row spacing as the titles in search, so each
                // title lands on its own alert.
                image(alerts[i][j], 968 - 312*i, 12 + 112*j);
        
            }
        }       
        
        // A pause of 200 ms counts as not typing, which lets attentionSpan decay again and lets
        // display show titles freely.
        if (millis() - lullStart > 200) {
            isTyping = false; // there is time during which typing will not occur
        }
        
        // controls the lull and the display of the search results
        if (millis() - lullStart > attentionSpan && !titlesToDisplay.isEmpty() && canCallDisplay) {

            Thread t = new Thread() { // needs to be secondary thread for erase() to occur and for titles to disappear quickly

                public void run() {
                    cannotErase = false;
                    display(titlesToDisplay.get(titlesToDisplay.size()-1));
                }
            };
            canCallDisplay = false; // set before the next frame, so one pause starts one display
            t.start(); // at this point, lull has passed -> display pertinent titles
        }
    }
    
    

	public static void main(String args[]) {
		PApplet.main(new String[] { Distraction9.class.getName() });
	}
}

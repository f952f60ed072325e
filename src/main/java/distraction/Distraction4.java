package distraction;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import processing.core.PApplet;

import rita.RiHtmlParser;
import rita.RiText;

/** Prototype where right clicking on highlighted words
  * prints the titles of Google search results for them.
  */
public class Distraction4 extends PApplet {
	
	JTextArea text_area;
	JScrollPane scroll_pane;
	RiText distraction; // testing out a semitransparent object
	ArrayList<String> searchTerms; // a list of terms to search for
	
	public void setup() {
		size(800, 600); 
		background(255);
		
		text_area = new JTextArea("", 35, 65);
		text_area.setWrapStyleWord(true); // go to the next line instead of hyphenating words
		text_area.setLineWrap(true); 
		scroll_pane = new JScrollPane(text_area);
		this.add(scroll_pane);
		searchTerms = new ArrayList<String>();
		
		RiText.createDefaultFont("Helvetica", 36);
		// Alpha 200 makes the label and its box semi-transparent blue.
		RiText.setDefaultColor(73, 196, 241, 200);
		RiText.setDefaultBBoxFill(73, 196, 241, 200);
		distraction = new RiText(this,"distraction");
		distraction.setVisible(true);
	}

	public void mousePressed() {    
	      // search the selected text on a right click
	      if (text_area.getSelectedText() != null && mouseButton == RIGHT) {  
	    	  // The fetch runs on its own thread, so the sketch keeps responding meanwhile.
	    	  searchTerms.add(text_area.getSelectedText());
	    	  println("[SEARCH] "+text_area.getSelectedText());
	    	  Thread t = new Thread() { // this thread is to do searches in the background 
					public void run() { // multithreading is implemented to not distract the user from typing
						search(text_area.getSelectedText()); // do the search
					}
	    	  };
	    	  t.start();
	      }  
	}

	public void search(String term) {
		// search for the term and return the most relevant titles
		RiHtmlParser fetcher = new RiHtmlParser(this);
		term = URLEncoder.encode(term, StandardCharsets.UTF_8); // spaces become '+'; & # and quotes are encoded, so they stay in the term
		// quotations to search for the exact phrase
		String url = "http://www.google.com/search?q=\"" + term + "\"";
		String[] titles = fetcher.fetchLinkText(url);
		println(titles.length);
		// Skips the first 11 and last 5 link texts, plus "Cached", "Similar pages" and texts of 2
		// characters or fewer.
		for (int i = 11; i < titles.length-5; i++) {
			if (!titles[i].contains("Cached") && !titles[i].contains("Similar pages") && titles[i].length() > 2) {
				println(titles[i]);
			}
		}	
	}
	
	public void draw() {
		scroll_pane.repaint();
		text_area.repaint();
		distraction.setVisible(true);
	}
	
}

package distraction;

import java.awt.Frame;
import java.awt.Rectangle;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import processing.core.PApplet;

import rita.RiHtmlParser;
import rita.RiText;

/**
 * Sketch with a word-wrapping text area. Right-clicking a selection logs it and prints result link
 * texts for it.
 */
public class Distraction5 extends PApplet {

	Frame f;
	
	JTextArea text_area;
	JScrollPane scroll_pane;
	RiText distraction;

	ArrayList<String> searchTerms;

	//sets window size and creates a jtextarea on top of the processing sketch
	public void setup(){

		size(800,600);
		background(255);

		//text_area rows and columns determine size of text area 
		text_area=new JTextArea("",35,65);
		text_area.setWrapStyleWord(true);
		text_area.setLineWrap(true);
		scroll_pane=new JScrollPane(text_area);

		f=new JFrame();
		f.setSize(900,700);
		f.setLayout(null);
		

		scroll_pane.setBounds(new Rectangle(0,0,800,600));


		f.add(scroll_pane);

		f.validate();
		f.setVisible(true);

		searchTerms = new ArrayList<String>();

		// Defaults set here apply to RiTexts created afterwards, so they come before the label is
		// made.
		RiText.createDefaultFont("Helvetica", 36);
		RiText.setDefaultColor(73, 196, 241, 200);
		RiText.setDefaultBBoxFill(73, 196, 241, 200);
		distraction = new RiText(this, "distraction");
		distraction.setVisible(true);
	}

	//listens for mouse input
	public void mousePressed(){
		//if text in text area is selected
		if (text_area.getSelectedText() != null){
			if (mouseButton == RIGHT){
				searchTerms.add(text_area.getSelectedText());
				println("[SEARCH] " + text_area.getSelectedText());
				// The fetch runs on its own thread so network delay does not stall mouse handling
				// or drawing.
				Thread t = new Thread() {public void run() {search(text_area.getSelectedText());}}; t.start();
			}
		}
	}

	//gets search results for search term
	public void search(String term){
		RiHtmlParser fetcher = new RiHtmlParser(this);
		term = URLEncoder.encode(term, StandardCharsets.UTF_8); //replaces any spaces in the search term with "+", google's format for strings; & # and quotes are encoded, so they stay in the term
		String url = "http://www.google.com/search?q=" + "\"" + term + "\"";
		String[] titles = fetcher.fetchLinkText(url);
		// Skips the first 11 and last 5 link texts, so with 16 or fewer entries nothing prints.
		for (int i = 11; i < titles.length - 5; i++){
			if (!titles[i].contains("Cached") && !titles[i].contains("Similar pages")){
				if(titles[i].length() > 2){ //if title is a real search term (is longer than 2 characters)
					println(titles[i]);
				}
			}
		}
	}

	public void draw(){
		scroll_pane.repaint();
		text_area.repaint();
		distraction.setVisible(true);
	}

}

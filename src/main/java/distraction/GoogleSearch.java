/*
 * Builds three word lists one after another in setup, passes each to
 * RiGoogleSearch.getWeightedBigram and prints what it returns, while draw only repaints a white
 * background.
 */
package distraction;

import java.util.ArrayList;

import processing.core.PApplet;

import rita.RiGoogleSearch;

public class GoogleSearch extends PApplet {

    private static final long serialVersionUID = -3822618250671142677L;

    public void setup() {
        RiGoogleSearch google = new RiGoogleSearch(this);
        ArrayList<String> sentence = new ArrayList<String>();
        sentence.add("I");
        sentence.add("can't");
        sentence.add("sleep");
        
        println(google.getWeightedBigram(sentence));
        // The one list is reused, so it is cleared after each print; without this the next call
        // would get the earlier words ahead of the new ones.
        sentence.clear();
        
        sentence.add("but");
        sentence.add("I'm");
        sentence.add("not");
        sentence.add("trying");
        sentence.add("to");
        sentence.add("sleep");
        println(google.getWeightedBigram(sentence));
        sentence.clear();
        
        sentence.add("i'm");
        sentence.add("going");
        sentence.add("to");
        sentence.add("have");
        sentence.add("to");
        sentence.add("work");
        sentence.add("on");
        sentence.add("that");
        sentence.add("stage");
        sentence.add("fright");
        println(google.getWeightedBigram(sentence));
    }
    
    /**
     * Nothing else is drawn, so the window stays blank while the results go to the console.
     */
    public void draw() {
        background(255);
    }
    
    
}

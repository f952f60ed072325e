/*
 * Puts an editable Swing text area, inside a flow-layout panel, onto the sketch in setup, and draw
 * repaints both components on every frame.
 */
package distraction;

import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

import processing.core.PApplet;

/** Prototype that embeds an editable Swing text area in the sketch.
  */
public class Distraction2 extends PApplet {
	
	JPanel inputPanel;
	JTextArea textarea;
	
	public void setup() {
		size(800, 600);
		background(255);
		inputPanel = new JPanel();
		inputPanel.setLayout(new FlowLayout());
		inputPanel.setBounds(50, 50, 700, 500);
		// Starts with "hello", sized 80 rows by 60 columns.
		textarea = new JTextArea("hello", 80, 60);
		inputPanel.add(textarea);
		add(inputPanel);
	}
	
	public void draw() {
		inputPanel.repaint();
		textarea.repaint();
	}
}

/*
 * Takes its starting name and colour from the caller, but OK writes to whichever series
 * graph.selected names at the moment of the click, so that index must not change while the dialog
 * is open. Building the dialog also shows it, and closing its window acts like Cancel.
 */
package com.syvodex.beans.newchart;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The dialog a click on a Graph legend entry opens: it edits that series' name and its colour (red,
 * green and blue bars). OK writes them to names[selected] and colors[selected] and repaints;
 * Cancel changes nothing.
 */
class GraphCustomizer extends Dialog implements ActionListener{
  Graph graph;
  TextField name_field;
  Scrollbar red,green,blue;

  GraphCustomizer(Graph graph,String name,Color colour,Frame frame){
    super(frame,"Series");
    this.graph=graph;
    name_field=new TextField(name,20);
    // With a visible amount of 1 and a maximum of 256, a bar's highest value is 255, the full
    // range of a colour channel.
    red=new Scrollbar(Scrollbar.HORIZONTAL,colour.getRed(),1,0,256);
    green=new Scrollbar(Scrollbar.HORIZONTAL,colour.getGreen(),1,0,256);
    blue=new Scrollbar(Scrollbar.HORIZONTAL,colour.getBlue(),1,0,256);
    Button ok=new Button("OK"),cancel=new Button("Cancel");
    ok.addActionListener(this);
    cancel.addActionListener(this);
    setLayout(new GridLayout(5,2,4,4));
    add(new Label("Name"));
    add(name_field);
    add(new Label("Red"));
    add(red);
    add(new Label("Green"));
    add(green);
    add(new Label("Blue"));
    add(blue);
    add(ok);
    add(cancel);
    addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent e){
        dispose();
      }
    });
    pack();
    setVisible(true);
  }

  public void actionPerformed(ActionEvent e){
    // A button's action command defaults to its label, so only OK gets here and Cancel goes
    // straight to dispose.
    if(e.getActionCommand().equals("OK")){
      graph.names[graph.selected]=name_field.getText();
      // The new colour is always opaque.
      graph.colors[graph.selected]=new Color(red.getValue(),green.getValue(),blue.getValue());
      graph.repaint(0);
    }
    dispose();
  }
}

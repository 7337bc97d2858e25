package com.syvodex.beans.newchart;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The dialog a double-click on a bar opens: it edits the row's name, the bar's value and the row's
// colour (red, green, blue), and OK writes them back to bar chart.selectedi.
class customizer extends Dialog implements ActionListener{
  Chart                                          chart;
  int                                            bar;
  TextField                                      name_field,
                                                 value_field,
                                                 red_field,
                                                 green_field,
                                                 blue_field;
  Button                                         ok     = new Button("OK"),
                                                 cancel = new Button("Cancel");

  customizer(Chart chart,String name,float value,Color color,Frame frame){
    super(frame,"Customize",false);
    this.chart  = chart;
    bar         = chart.selectedi;
    name_field  = new TextField(name);
    value_field = new TextField(String.valueOf(value));
    red_field   = new TextField(String.valueOf(color.getRed()));
    green_field = new TextField(String.valueOf(color.getGreen()));
    blue_field  = new TextField(String.valueOf(color.getBlue()));
    setLayout(new GridLayout(6,2));
    add(new Label("Name"));
    add(name_field);
    add(new Label("Value"));
    add(value_field);
    add(new Label("Red"));
    add(red_field);
    add(new Label("Green"));
    add(green_field);
    add(new Label("Blue"));
    add(blue_field);
    add(ok);
    add(cancel);
    ok.addActionListener(this);
    cancel.addActionListener(this);
    pack();
    setVisible(true);
  }

  /**
   * A value or colour part that is not a number, or a colour part outside 0..255, leaves the dialog
   * open and the chart as it was.
   */
  public void actionPerformed(ActionEvent e){
    if (e.getSource()==ok){
      float value;
      Color color;
      try{
	value = Float.parseFloat(value_field.getText());
	color = new Color(Integer.parseInt(red_field.getText()),Integer.parseInt(green_field.getText()),
			  Integer.parseInt(blue_field.getText()));
      }
      catch (IllegalArgumentException x){
	return;
      }
      int row = bar%chart.table_height;
      chart.names[row] = name_field.getText();
      chart.data_table[row][chart.first_column+bar/chart.table_height] = value;
      chart.colors[row] = color;
      chart.updateLegend();
      chart.updateTable();
      chart.refresh_bars   = true;
      chart.refresh_labels = true;
      chart.repaint();
    }
    dispose();
  }
}

package com.syvodex.beans.newchart;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;

// A window listing a Chart's data: a column per data column, a row per data row headed by the
// row's legend element.
class Table extends Frame{
  Table(int table_width,int table_height,float[][] data_table,String[] names,String[] columns_names,
	Color[] colors,LegendElement[] legend_element,Chart chart){
    super("Table");
    setLayout(new GridLayout(table_height+1,table_width+1));
    add(new Label(""));
    for (int j=0;j<table_width;j++)
      add(new Label(columns_names[j]));
    for (int i=0;i<table_height;i++){
      add(legend_element[i]);
      for (int j=0;j<table_width;j++)
	add(new Label(String.valueOf(data_table[i][j])));
    }
    pack();
    setVisible(true);
  }
}

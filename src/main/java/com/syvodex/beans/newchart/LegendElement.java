package com.syvodex.beans.newchart;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

// One legend entry as a component: a swatch in the row's colour and the row's name. Table heads
// its rows with these; ChartSet draws its legend entries the same way through drawEntry.
class LegendElement extends Canvas{
  Color                                          color;
  String                                         name;
  Chart                                          chart;
  Font                                           font;

  LegendElement(Color color,String name,Chart chart,int width,int height,Font font){
    this.color = color;
    this.name  = name;
    this.chart = chart;
    this.font  = font;
    setSize(width,height);
  }

  public void paint(Graphics g){
    drawEntry(g,chart,color,name,font,0,0,getHeight());
  }

  /** A height x height swatch with the name after it, the name in the chart's foreground colour. */
  static void drawEntry(Graphics g,Chart chart,Color color,String name,Font font,int x,int y,int height){
    g.setColor(color);
    g.fillRect(x+2,y+2,height-4,height-4);
    g.setColor(chart.foreground_color);
    g.setFont(font);
    g.drawString(name,x+height+2,y+height-g.getFontMetrics().getDescent()-1);
  }
}

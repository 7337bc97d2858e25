package com.syvodex.beans.newchart;
// SKELETON: compile-only placeholder, to be replaced
import java.awt.*;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
public class ChartSet{
  int n;
  ChartLabel[] chart_label;
  ChartSet(Chart chart,Graphics2D g,int first_column,int last_column,int x,int y,int w,int h,float grid_thickness,int space){}
  void drawBackground(Chart chart,Graphics2D g,int first_column,int last_column,int x,int y,int w,int h,float grid_thickness,int space){}
  void refreshBars(){}
  void refreshLabels(boolean reset){}
  void updateSet(){}
  void updateColors(){}
  Rectangle2D.Float[] getBarBounds(){return null;}
  Rectangle2D.Float[] getLabelBounds(){return null;}
}

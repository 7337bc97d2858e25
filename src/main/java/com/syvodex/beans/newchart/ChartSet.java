package com.syvodex.beans.newchart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

// The plot of a Chart: background, grid, bars or lines, value labels and legend, drawn into the
// component-sized chart_set_image in the component's coordinates.
class ChartSet{
  Chart                                          chart;
  Graphics2D                                     g;
  int                                            first_column,
                                                 last_column,
                                                 x,
                                                 y,
                                                 w,
                                                 h,
                                                 space;
  float                                          grid_thickness;
  int                                            n,
                                                 columns;
  ChartLabel[]                                   chart_label;
  Rectangle2D.Float[]                            bar_bounds;
  Color[]                                        row_colors;
  float                                          depth,
                                                 zero_y;
  Rectangle                                      legend_box;

  ChartSet(Chart chart,Graphics2D g,int first_column,int last_column,int x,int y,int w,int h,
	   float grid_thickness,int space){
    drawBackground(chart,g,first_column,last_column,x,y,w,h,grid_thickness,space);
    refreshBars();
    refreshLabels(true);
    updateSet();
  }

  /**
   * Keeps the arguments for the bar layout and fills the plot rectangle: colour, image, grid and
   * outline.
   */
  void drawBackground(Chart chart,Graphics2D g,int first_column,int last_column,int x,int y,int w,
		      int h,float grid_thickness,int space){
    this.chart = chart;
    this.g = g;
    this.first_column = first_column;
    this.last_column = last_column;
    this.x = x;
    this.y = y;
    this.w = w;
    this.h = h;
    this.grid_thickness = grid_thickness;
    this.space = space;
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,chart.antialias ? RenderingHints.VALUE_ANTIALIAS_ON
		       : RenderingHints.VALUE_ANTIALIAS_OFF);
    g.setColor(chart.chart_color);
    g.fillRect(x,y,w,h);
    if (chart.display_image){
      // Types 0..8 anchor the image at the left, centre or right (type % 3) of the top, middle or
      // bottom (type / 3), 9 tiles it from the top-left corner, 10 stretches it over the plot.
      try{
	Image image = chart.image;
	int iw = image.getWidth(chart),
	    ih = image.getHeight(chart),
	    type = chart.type_of_image;
	if (type==10) g.drawImage(image,x,y,w,h,chart);
	else if (type==9){
	  for (int i=0;i<w/iw+2;i++)
	    for (int j=0;j<h/ih+2;j++)
	      g.drawImage(image,x+i*iw,y+j*ih,chart);
	}
	else g.drawImage(image,x+(w-iw)*(type%3)/2,y+(h-ih)*(type/3)/2,chart);
      }
      catch (Exception e){
      }
    }
    if (chart.display_grid){
      // Vertical lines from the left edge, horizontal ones from the bottom edge up.
      g.setColor(chart.grid_color);
      if (chart.dashed_grid)
	g.setStroke(new BasicStroke(1,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10,new float[]{3,3},0));
      for (float i=x;i<x+w;i+=grid_thickness)
	g.draw(new Line2D.Float(i,y,i,y+h));
      for (float j=y+h;j>y;j-=grid_thickness)
	g.draw(new Line2D.Float(x,j,x+w,j));
      g.setStroke(new BasicStroke());
    }
    if (chart.chart_outline){
      g.setColor(Color.black);
      g.drawRect(x,y,w,h);
    }
  }

  /**
   * Lays the bars out again from the data: the legend takes its room first, the value labels get a
   * line above the bars, and the scale runs from min(0, lowest value) to the highest value.
   */
  void refreshBars(){
    chart.refresh_bars = false;
    columns = 0;
    for (int c=first_column;c<last_column && c<chart.table_width;c++)
      columns++;
    n = chart.table_height*columns;
    int label_h = g.getFontMetrics(chart.values_font).getHeight(),
        ax = x+5,
        ay = y+5+label_h,
        aw = w-10,
        ah = h-10-label_h;
    if (chart.display_legend){
      // Type 4 keeps the box inside the plot at its top right corner; 0..3 move it to a side and
      // take its room from the bars.
      Dimension d = legend(0,0,false);
      legend_box = new Rectangle(x+w-5-d.width,y+5,d.width,d.height);
      if (chart.legend_type==0){
	legend_box.y = y+(h-d.height)/2;
	aw -= d.width+5;
      }
      if (chart.legend_type==1){
	legend_box.setLocation(x+(w-d.width)/2,y+h-5-d.height);
	ah -= d.height+5;
      }
      if (chart.legend_type==2){
	legend_box.setLocation(x+5,y+(h-d.height)/2);
	ax += d.width+5;
	aw -= d.width+5;
      }
      if (chart.legend_type==3){
	legend_box.x = x+(w-d.width)/2;
	ay += d.height+5;
	ah -= d.height+5;
      }
    }
    // Room for a third of a bar is kept on the right, where the 3D depth reaches.
    float bar_w = (aw-space*(columns-1))/(n+1/3f);
    depth = chart.type_of_chart==2 ? bar_w/3 : 0;
    float min = 0,
          max = -Float.MAX_VALUE;
    for (int i=0;i<n;i++){
      min = Math.min(min,value(i));
      max = Math.max(max,value(i));
    }
    float scale = (ah-depth)/(max-min);
    zero_y = ay+depth+max*scale;
    bar_bounds = new Rectangle2D.Float[n];
    for (int i=0;i<n;i++){
      int c = i/chart.table_height;
      float top = ay+depth+(max-value(i))*scale;
      if (chart.type_of_chart==0)
	bar_bounds[i] = new Rectangle2D.Float(ax+c*(chart.table_height*bar_w+space)+chart.table_height*bar_w/2-3,
					      top-3,6,6);
      else bar_bounds[i] = new Rectangle2D.Float(ax+i*bar_w+c*space,Math.min(top,zero_y),bar_w,
						 Math.abs(top-zero_y));
    }
    updateColors();
  }

  /**
   * With reset, or when the bars are not the ones the labels belong to, every label goes back above
   * its bar with ORDER its index. X and Y are the label's offset from there.
   */
  void refreshLabels(boolean reset){
    chart.refresh_labels = false;
    if (!reset && chart_label!=null && chart_label.length==n) return;
    chart_label = new ChartLabel[n];
    for (int i=0;i<n;i++){
      chart_label[i] = new ChartLabel();
      chart_label[i].ORDER = i;
    }
  }

  /**
   * Draws the bars (or lines), the values and the legend over the background. The chart's flags are
   * read here on every frame.
   */
  void updateSet(){
    if (chart.type_of_chart==0) drawLines();
    else for (int i=0;i<n;i++) drawBar(i);
    if (chart.display_values){
      Rectangle2D.Float[] r = getLabelBounds();
      Integer[] order = new Integer[n];
      for (int i=0;i<n;i++) order[i] = i;
      Arrays.sort(order,(a,b) -> chart_label[a].ORDER-chart_label[b].ORDER);
      g.setFont(chart.values_font);
      g.setColor(chart.foreground_color);
      for (int i : order)
	g.drawString(String.valueOf(value(i)),r[i].x,r[i].y+g.getFontMetrics().getAscent());
    }
    if (chart.display_legend){
      if (chart.legend_shadow){
	g.setColor(chart.shadow_color);
	g.fillRect(legend_box.x+3,legend_box.y+3,legend_box.width,legend_box.height);
      }
      g.setColor(Color.white);
      g.fill(legend_box);
      g.setColor(Color.black);
      g.draw(legend_box);
      legend(legend_box.x,legend_box.y,true);
    }
  }

  /** The row colours at the chart's transparency level. */
  void updateColors(){
    row_colors = new Color[chart.table_height];
    for (int r=0;r<chart.table_height;r++)
      row_colors[r] = new Color(chart.colors[r].getRGB() & 0xffffff | (int) (chart.transparency_level*255)<<24,true);
  }

  Rectangle2D.Float[] getBarBounds(){
    return bar_bounds;
  }

  /** Where each value label is drawn: centred above its bar, moved by its X and Y. */
  Rectangle2D.Float[] getLabelBounds(){
    FontMetrics fm = g.getFontMetrics(chart.values_font);
    Rectangle2D.Float[] r = new Rectangle2D.Float[n];
    for (int i=0;i<n;i++){
      int width = fm.stringWidth(String.valueOf(value(i)));
      r[i] = new Rectangle2D.Float(bar_bounds[i].x+(bar_bounds[i].width+depth-width)/2+chart_label[i].X,
				   bar_bounds[i].y-depth-fm.getHeight()-2+chart_label[i].Y,width,fm.getHeight());
    }
    return r;
  }

  /** Bar i is row i % table_height of column first_column + i / table_height. */
  float value(int i){
    return chart.data_table[i%chart.table_height][first_column+i/chart.table_height];
  }

  /** Type 0: each row a line through its values, a marker at each, the area below filled on request. */
  void drawLines(){
    for (int r=0;r<chart.table_height;r++){
      g.setColor(row_colors[r]);
      for (int c=1;c<columns;c++){
	Rectangle2D.Float a = bar_bounds[(c-1)*chart.table_height+r],
	                  b = bar_bounds[c*chart.table_height+r];
	if (chart.fill_bottom){
	  GeneralPath area = new GeneralPath();
	  area.moveTo(a.getCenterX(),zero_y);
	  area.lineTo(a.getCenterX(),a.getCenterY());
	  area.lineTo(b.getCenterX(),b.getCenterY());
	  area.lineTo(b.getCenterX(),zero_y);
	  area.closePath();
	  g.fill(area);
	}
	g.draw(new Line2D.Double(a.getCenterX(),a.getCenterY(),b.getCenterX(),b.getCenterY()));
      }
      for (int c=0;c<columns;c++)
	g.fill(bar_bounds[c*chart.table_height+r]);
    }
  }

  /** Types 1 and 2: the shadow, for 3D the top and the darker side, then the front face. */
  void drawBar(int i){
    Rectangle2D.Float b = bar_bounds[i];
    Color color = row_colors[i%chart.table_height];
    if (chart.shadow){
      g.setColor(chart.shadow_color);
      g.fill(new Rectangle2D.Float(b.x+4,b.y-depth+4,b.width+depth,b.height+depth));
    }
    if (depth>0){
      g.setColor(color);
      g.fill(face(b.x,b.y,b.x+b.width,b.y));
      g.setColor(color.darker());
      g.fill(face(b.x+b.width,b.y,b.x+b.width,b.y+b.height));
    }
    if (chart.light)
      g.setPaint(new GradientPaint(b.x,0,chart.base_color ? color : new Color(255,255,255,color.getAlpha()),
				   b.x+b.width,0,color.darker()));
    else g.setColor(color);
    g.fill(b);
  }

  /** The face that the edge (x1,y1)-(x2,y2) sweeps when moved depth up and right. */
  GeneralPath face(float x1,float y1,float x2,float y2){
    GeneralPath p = new GeneralPath();
    p.moveTo(x1,y1);
    p.lineTo(x1+depth,y1-depth);
    p.lineTo(x2+depth,y2-depth);
    p.lineTo(x2,y2);
    p.closePath();
    return p;
  }

  /**
   * The legend entries, one per row: a column of them at the sides, a row of them at the top or
   * bottom. Returns the size of their box and draws them into it at (lx, ly) when draw is set.
   */
  Dimension legend(int lx,int ly,boolean draw){
    FontMetrics fm = g.getFontMetrics(chart.table_font);
    boolean across = chart.legend_type==1 || chart.legend_type==3;
    int eh = fm.getHeight(),
        lw = 0,
        lh = 0;
    for (int r=0;r<chart.table_height;r++){
      if (draw)
	LegendElement.drawEntry(g,chart,chart.colors[r],chart.names[r],chart.table_font,
				lx+2+(across ? lw : 0),ly+2+(across ? 0 : lh),eh);
      int ew = eh+fm.stringWidth(chart.names[r])+4;
      lw = across ? lw+ew : Math.max(lw,ew);
      lh = across ? eh : lh+eh;
    }
    return new Dimension(lw+4,lh+4);
  }
}

/*
 * Draws a chart of a float table on an AWT canvas with double buffering, and lets the user drag
 * its title and labels with the mouse. setJDBCQuery fills data_table row by column from a query
 * result, gives each row a generated name and colour, and rebuilds the legend elements and any
 * open Table. paint fills a gradient into the off-screen image img, builds a ChartSet on the first
 * pass (when first_time is set), otherwise redraws the existing one, and copies part of its image
 * into img before drawing img on screen. The setters and listeners share state with paint through
 * the flags first_time, refresh_bars, refresh_labels and resize, and through the plot bounds
 * start_x..stop_y.
 */
package com.syvodex.beans.newchart;

import java.awt.AlphaComposite;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

/**
 * Registers itself as its own mouse, mouse-motion, component and popup-action listener, so the
 * event handlers below work directly on the chart's fields.
 */
public class Chart extends Canvas implements Serializable,MouseMotionListener,MouseListener,
					     ActionListener,ComponentListener{
  transient Image                                buff;
  /**
   * g2 draws into img, the RGB frame that paint composes and then puts on screen in one drawImage;
   * both start null and are made in paint.
   */
  transient Graphics2D                           g2   = null;
  transient BufferedImage                        img  = null;
  /**
   * Used in paint to wait for background_image and the image loaded from image_url.
   */
  transient MediaTracker                         mt   = new MediaTracker(this);
  /**
   * background_color is the far end of the gradient fill, whose near end is always white;
   * shadow_color is set in the constructor.
   */
  Color                                          background_color   = Color.orange,
                                                 chart_color        = Color.white,
                                                 foreground_color   = Color.black,
                                                 shadow_color;
  /**
   * table_width counts columns and table_height counts rows, and data_table is indexed
   * [row][column]; setTypeOfImage keeps type_of_image within 0..10.
   */
  int                                            table_width      = 30,
                                                 table_height     = 3,
                                                 type_of_image    = 9;
  float[][]                                      data_table;
  String[]                                       names,
                                                 columns_names;
  Color[]                                        colors;
  /**
   * The plot rectangle is inset by bord_space on every side, and its bottom by freeSpace as well;
   * x_poz and y_poz hold the last mouse position, from which drag deltas are taken.
   */
  int                                            start_x,
                                                 start_y,
                                                 stop_x,
                                                 stop_y,
                                                 x_poz            = 0,
                                                 y_poz            = 0;

  /**
   * Built by paint while first_time is set, then reused and redrawn on later passes.
   */
  ChartSet                                       set;
  /**
   * ARGB buffer the same size as the component, which the ChartSet draws into; paint copies the
   * plot rectangle of it into img.
   */
  transient BufferedImage                        chart_set_image  = null;
  transient Graphics2D                           chart_set_g2     = null;

  /**
   * Index of the bar most recently double-clicked in mouseClicked.
   */
  int                                            selectedi = -1;
  Table                                          table;
  transient Rectangle2D.Float[]                  bar_bounds;
  boolean                                        rotate    = false,
                                                 antialias = true,
                                                 light     = true,
                                                 shadow    = false,
                                                 legend_shadow = true,
                                                 chart_shadow  = true,
                                                 chart_shadow_backup = true,
                                                 chart_outline = true;
  /**
   * Opacity from 0 to 1; setTransparencyLevel and getTransparencyLevel convert between it and a
   * transparency percentage.
   */
  float                                          transparency_level = 1f;
  int                                            type_of_chart      = 2;
  Color                                          grid_color         = Color.darkGray;
  float                                          grid_thickness     = 10;
  int                                            space              = 2;
  boolean                                        display_grid       = true,
                                                 fill_bottom        = false,
                                                 display_values     = true;
  boolean                                        display_legend     = true;
  int                                            legend_type        = 0;
  Font                                           values_font        = new Font("Serif",Font.PLAIN,10),
                                                 table_font         = new Font("Serif",Font.PLAIN,12);
  boolean                                        interactive        = true,
                                                 display_labels     = false,
						 first_time         = true;
  /**
   * Array index of the label being dragged, or -1 when no label was hit on the last press.
   */
  int                                            selected           = -1;
  /**
   * Setters raise these to ask the ChartSet for new bars or labels; paint reads them when it
   * redraws an existing set.
   */
  boolean                                        refresh_bars       = false,
                                                 refresh_labels     = false;
  /**
   * name_x is the horizontal centre of the title box and name_y is its top; paint measures the
   * width and height, and mousePressed uses them for hit-testing.
   */
  int                                            name_x             = 0,
                                                 name_y             = 0,
                                                 name_width         = 0,
						 name_height        = 0;
  String                                         name               = "";
  /**
   * Height kept free at the bottom for the footer; when it is 0 paint blanks both footer strings.
   */
  int                                            freeSpace          = 0;
  boolean                                        display_name       = false,
                                                 name_selected      = false;
  /**
   * Off-screen image created once in paint; image is fetched from image_url and drawn into it
   * through gimp.
   */
  transient Image                                background_image   = null;
  boolean                                        display_image      = false;
  transient Image                                image              = null;
  transient Graphics                             gimp               = null;
  String                                         image_url          = "";
  transient LegendElement[]                      legend_element;
  boolean                                        cumulative         = false;
  PopupMenu                                      popup              = new PopupMenu("Options");
  MenuItem                                       menu1              = new MenuItem("Generate Random Colors"),
                                                 menu2              = new MenuItem("Generate Function Colors"),
                                                 menu3              = new MenuItem("Save as JPG");
  boolean                                        table_is_showing   = false,
                                                 resize             = false;
  AffineTransform                                af                 = new AffineTransform();
  transient TipCounter                           tip                = new TipCounter(this);
  boolean                                        tip_start          = false,
                                                 draw_tip           = false;
  int                                            x_tip              = 0,
                                                 y_tip              = 0;
  boolean                                        use_tip            = false,
                                                 base_color         = true,
                                                 dashed_grid        = true;
  transient GradientPaint                        gp;
  int                                            fill_direction     = 0,
                                                 bord_space         = 5;
  /**
   * Connection settings read by setJDBCQuery; the driver class, URL, user and password must be set
   * before the query.
   */
  String                                         jdbc_query         = "",
                                                 jdbc_url           = "",
                                                 jdbc_driver        = "",
                                                 jdbc_user          = "",
                                                 jdbc_password      = "";
  /**
   * The setters keep last_column greater than first_column, and both values are passed to the
   * ChartSet.
   */
  int                                            first_column       = 0,
                                                 last_column        = 1;
  // footer text, stored as character codes
  int[]                                          encoded_top        = {85,110,114,101,103,105,115,
								       116,101,114,101,100,32,118,
								       101,114,115,105,111,110,46,
					 				       32,80,108,101,97,115,101,
					 				       32,118,105,115,105,116,58},
                                                 encoded_bottom     = {119,119,119,46,119,101,98,
								       99,97,98,99,111,109,112,
								       111,110,101,110,116,115,46,
								       99,111,109};
  String                                         message_top        = "",
                                                 message_bottom     = "";
  boolean                                        display_error_message   = true;

  /**
   * Sets the size before computing the bounds, so with bord_space 5 and freeSpace 0 the plot runs
   * from (5,5) to (295,195).
   */
  public Chart(){
    super();
    setSize(300,200);
    setVisible(true);
    addMouseListener(this);
    addMouseMotionListener(this);
    shadow_color = Color.lightGray;
    start_x = bord_space;
    start_y = bord_space;
    stop_x  = getWidth() - bord_space;
    stop_y  = getHeight() - bord_space - freeSpace;
    name_x  = getWidth()/2;
    popup.add(menu1);
    popup.add(menu2);
    popup.addSeparator();
    popup.add(menu3);
    popup.addActionListener(this);
    add(popup);
    addComponentListener(this);
    // use_tip starts false, so no tip counter is started here; mouseMoved starts one once tips are
    // enabled.
    if (use_tip){
      tip.start();
      tip_start = true;
    }
  }

  /**
   * Values from 0 to 10 are kept; any other value leaves the type unchanged.
   */
  public void setTypeOfImage(int type){
    if (type > -1 && type<11)
      type_of_image = type;
    else return;
  } 

  public int getTypeOfImage(){
    return type_of_image;
  }

  public void setAntialias(boolean value){
    antialias = value;
  }

  public boolean getAntialias(){
    return antialias;
  }

  public void setImageUrl(String url){
    image_url = url;
  }

  public String getImageUrl(){
    return image_url;
  }

  /**
   * A negative value is ignored, but last_column is still pushed past first_column: with first 3
   * and last 2, last becomes 4. first_time makes the next paint build a new ChartSet.
   */
  public void setFirstColumn(int value){
    if (value >=0)
      first_column = value;
    if (last_column <= first_column)
      last_column = first_column + 1;
    first_time = true;
  }

  public int getFirstColumn(){
    return first_column;
  }

  /**
   * A value at or below first_column becomes first_column + 1, so with first 2, setLastColumn(1)
   * gives 3.
   */
  public void setLastColumn(int value){
    if (value >=0)
      last_column = value;
    if (last_column <= first_column)
      last_column = first_column + 1;
    first_time = true;
  }

  public int getLastColumn(){
    return last_column;
  }

  /**
   * The title shows only when it has non-blank text after trimming; passing null throws a
   * NullPointerException from trim.
   */
  public void setName(String value){
    name = value;
    if (name.trim().length()>0)
      display_name = true;
    else display_name = false;
  }

  public String getName(){
    return name;
  }

  public void setLight(boolean value){
    light = value;
  }

  public boolean getLight(){
    return light;
  }

  public void setBaseColor(boolean value){
    base_color = value;
  }

  public boolean getBaseColor(){
    return base_color;
  }

  public void setDashedGrid(boolean value){
    dashed_grid = value;
  }

  public boolean getDashedGrid(){
    return dashed_grid;
  }

  public void setBackgroundFillDirection(int value){
    fill_direction = value;
  }

  public int getBackgroundFillDirection(){
    return fill_direction;
  }

  public void setDisplayImage(boolean value){
    display_image = value;
  }

  public boolean getDisplayImage(){
    return display_image;
  }

  public void setShadow(boolean value){
    shadow = value;
  }

  public boolean getShadow(){
    return shadow;
  }

  public void setDisplayValues(boolean value){
    display_values = value;
  }

  public boolean getDisplayValues(){
    return display_values;
  }

  /**
   * Ignored while the outline is off; chart_shadow_backup keeps the choice so
   * setChartOutline(true) can bring it back.
   */
  public void setChartShadow(boolean value){
    if (chart_outline){
      chart_shadow = value;
      chart_shadow_backup = value;
    }
  }

  public boolean getChartShadow(){
    return chart_shadow;
  }

  /**
   * Turning the outline off also hides the shadow, and turning it on again restores the last value
   * set through setChartShadow.
   */
  public void setChartOutline(boolean value){
    chart_outline = value;
    if (!value) chart_shadow = false;
    if (value)  chart_shadow = chart_shadow_backup;
  }

  public boolean getChartOutline(){
    return chart_outline;
  }

  /**
   * Takes a percentage of transparency: 25 gives an opacity of (100-25)/100 = 0.75, and the getter
   * returns 100 - 75 = 25. Values outside 0..100 are ignored.
   */
  public void setTransparencyLevel(int value){
    if (value >=0 && value <=100){
      transparency_level = (100-value)/100f;
      refresh_bars = true;
    }
  }

  public int getTransparencyLevel(){
    return (int) (100 - transparency_level*100);
  }

  public void setTypeOfChart(int value){
    type_of_chart = value;
    refresh_bars = true;
  }

  public int getTypeOfChart(){
    return type_of_chart;
  }

  /**
   * Positions 0 to 4 are accepted; any other value is ignored without changing the legend.
   */
  public void setLegendPosition(int value){
    if (value>=0 && value<=4){
      legend_type = value;
      refresh_bars = true;
    }
    else return;
  }

  public int getLegendPosition(){
    return legend_type;
  }

  /**
   * Negative spacing is ignored and does not raise refresh_bars.
   */
  public void setSpace(int value){
    if (value<0) return;
    else space = value;
    refresh_bars = true;
  }

  public int getSpace(){
    return space;
  }

  /**
   * Recomputes the plot bounds the same way componentResized does, and forces a rebuild of the set
   * and its bars.
   */
  public void setBorderSpace(int value){
    if (value<0) return;
    else bord_space = value;
    start_x = bord_space;
    start_y = bord_space;
    stop_x  = getWidth() - bord_space;
    stop_y  = getHeight() - bord_space - freeSpace;
    first_time = true;
    refresh_bars = true;
  }

  public int getBorderSpace(){
    return bord_space;
  }

  /**
   * The listeners are removed and added again on each call, so calling this with true while
   * already interactive still registers them once.
   */
  public void setInteractive(boolean value){
    interactive = value;
    if (!value){
      removeMouseListener(this);
      removeMouseMotionListener(this);
    }
    else{
      removeMouseListener(this);
      removeMouseMotionListener(this);
      addMouseListener(this);
      addMouseMotionListener(this);
    }
  }

  public boolean getInteractive(){
     return interactive;
  }

  /**
   * Only background_color changes, which feeds the gradient; the Canvas background property itself
   * is not touched.
   */
  public void setBackground(Color color){
    background_color = color;
  }

  public Color getBackground(){
    return background_color;
  }

  public void setShadowColor(Color color){
    shadow_color = color;
  }

  public Color getShadowColor(){
    return shadow_color;
  }

  public void setChartBackground(Color color){
    chart_color = color;
  }

  public Color getChartBackground(){
    return chart_color;
  }

  /**
   * Sets the font for the values drawn on the chart and asks for the bars to be redrawn with it.
   */
  public void setFont(Font font){
    values_font  = font;
    refresh_bars = true;
  }

  public Font getFont(){
    return values_font;
  }

  public void setForeground(Color color){
    foreground_color = color;
    refresh_bars     = true;
  }

  public Color getForeground(){
    return foreground_color;
  }

  public void setGridColor(Color color){
    grid_color = color;
  }

  public Color getGridColor(){
    return grid_color;
  }

  /**
   * Only positive thickness is stored.
   */
  public void setGridThickness(float value){
    if (value>0)
    grid_thickness = value;
  }

  public float getGridThickness(){
    return grid_thickness;
  }

  public void setDisplayGrid(boolean value){
    display_grid = value;
  }

  public boolean getDisplayGrid(){
    return display_grid;
  }

  public void setFillBottom(boolean value){
    fill_bottom = value;
  }

  public boolean getFillBottom(){
    return fill_bottom;
  }    

  private void writeObject(ObjectOutputStream out)
	throws IOException{
  }

  /**
   * The image fields are transient, so first_time makes the next paint build a fresh ChartSet.
   */
  private void readObject(ObjectInputStream in)
 		throws ClassNotFoundException,IOException{
    first_time = true;
  }

  public void setJDBCDriver(String driver){
    jdbc_driver = driver;
  }

  public void setJDBCUrl(String url){
    jdbc_url = url;
  }

  /**
   * repaint is asked for before any checks, and queries of one character or less are ignored. The
   * connection is closed in the finally block on every path after it opens, including the early
   * returns.
   */
  public void setJDBCQuery(String query){
    this.repaint();
    if (query.length()<=1) return;
    jdbc_query = query;
    Connection con = null;
    try{
      Class.forName(jdbc_driver);  
      con = DriverManager.getConnection(jdbc_url,jdbc_user,jdbc_password);
      Statement   stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
  					     ResultSet.CONCUR_UPDATABLE);
      ResultSet   rs = stmt.executeQuery(query);
      ResultSetMetaData rsmd = rs.getMetaData();
      // An empty result (no columns or no rows) returns before the arrays are touched, so the data
      // loaded before stays in place.
      int col_n = rsmd.getColumnCount();
      if (col_n<=0) return;
      int row_n = 0;
      // Rows are counted by walking the scrollable result to the end, and first() then rewinds it
      // for reading.
      while(rs.next())
	row_n++;
      if (row_n <= 0) return;
      rs.first();
    // All arrays are replaced at the new size, so the legend and table must be rebuilt afterwards.
    table_height = row_n;
    table_width  = col_n;
    data_table   = new float[table_height][table_width];
    names        = new String[table_height];
    columns_names= new String[table_width];
    colors       = new Color[table_height];  
    legend_element = new LegendElement[table_height];
    // Fills one column per pass: each pass reads JDBC column j+1 (JDBC columns start at 1) down
    // every row, then rewinds. Names and colours are set again on every pass, so a 2-row, 3-column
    // result draws random colours three times and keeps the last.
    for (int j=0;j<table_width;j++){
      for (int i=0;i<table_height;i++){
	data_table[i][j]   = rs.getFloat(j+1);
	// After the last row this steps past the end, and rs.first() below rewinds for the next
	// column.
	rs.next();
        // Rows get generated names and random colours.
        names[i]           = "Name ".concat(String.valueOf(i));
        colors[i]          = new Color((int) (Math.random()*255),(int) (Math.random()*255),(int) (Math.random()*255));
      }
      rs.first();
    }
    updateLegend();
    updateTable();
    refresh_bars   = true;
    refresh_labels = true;
    first_time     = true;
    // Clearing the flag lets paint draw the chart instead of the no-data message.
    display_error_message = false;
    }
    catch (Exception e){
      // Any failure, including a missing driver class or a bad query, brings the no-data message
      // back.
      display_error_message = true;
      e.printStackTrace();
    }
    finally{
      try{
	if (con!=null) con.close();
      }
      catch (Exception e){
      }
    }
  }

  public String getJDBCDriver(){
    return jdbc_driver;
  }

  public String getJDBCUrl(){
    return jdbc_url;
  }

  public String getJDBCQuery(){
    return jdbc_query;
  }

  public void setJDBCUser(String value){
    jdbc_user =  value;
  }

  public String getJDBCUser(){
    return jdbc_user;
  }

  public void setJDBCPassword(String value){
    jdbc_password = value;
  }

  public String getJDBCPassword(){
    return jdbc_password;
  }

  protected Color getFunctionColor(int row){
    // This gives a fixed colour for each row index. For row=0 the colour is (1380%255, 1320%255,
    // 1260%255) = (105, 45, 240). Every component stays within 0..254.
    return new Color((row+6)*230%255,(row+6)*220%255,(row+6)*210%255);
  }

  /**
   * Only acts while the table window is showing: it disposes of that window and opens a new Table
   * over the current arrays.
   */
  protected void updateTable(){
    if (table_is_showing){
      table.dispose();
      table = new Table(table_width,table_height,data_table,names,columns_names,colors,
				    legend_element,this);

    }
  }

  /**
   * Makes one 75 by 15 legend element per row in table_font; legend_element must already hold
   * table_height slots, which setJDBCQuery allocates.
   */
  protected void updateLegend(){
    for (int i=0;i<table_height;i++){
      legend_element[i] = new LegendElement(colors[i],names[i],this,75,15,table_font);
    }
  }

  public Dimension getMinimumSize(){
    return new Dimension(100,100);
  }

  /**
   * resize makes paint recreate its buffers at the new size, and first_time makes it rebuild the
   * ChartSet for the new bounds.
   */
  public void componentResized(ComponentEvent e){
    start_x = bord_space;
    start_y = bord_space;
    stop_x  = getWidth() - bord_space;
    stop_y  = getHeight() - bord_space - freeSpace;
    resize  = true;
    first_time = true;
  }

  public void componentMoved(ComponentEvent e){
  }

  public void componentHidden(ComponentEvent e){
  }

  public void componentShown(ComponentEvent e){
  }

  /**
   * Handles the popup items by matching the action command against their labels. With no data
   * loaded colors and set are null, and the exception that follows is swallowed by the outer
   * catch.
   */
  public void actionPerformed(ActionEvent e){
      try{
	if (e.getActionCommand()=="Save as JPG"){
	  // Passes the current composed frame img to ImageFileWriter.
	  new ImageFileWriter(img);
	}

	if (e.getActionCommand()=="Hide Table"){
	  menu3.setLabel("Show Table");
	  table_is_showing = false;
	  table.setVisible(false);
	}
        // Random colours per row; the legend and open table are rebuilt inline, as updateLegend
        // and updateTable do, and the ChartSet is told to update its colours.
        if (e.getActionCommand()==menu1.getLabel()){
	  for (int i=0;i<table_height;i++)
	    colors[i] = new Color((int) (Math.random()*255),(int) (Math.random()*255),(int) (Math.random()*255));
	  for (int i=0;i<table_height;i++)
	    legend_element[i] = new LegendElement(colors[i],names[i],this,75,15,table_font);
	  set.updateColors();
	  if (table_is_showing){
	    table.dispose();
	    table = new Table(table_width,table_height,data_table,names,columns_names,colors,
			      legend_element,this);
	  }
	  refresh_bars = true;
	}
	// Fixed colours from getFunctionColor, so the same row index always gets the same colour.
	if (e.getActionCommand() == menu2.getLabel()){
	  for (int i=0;i<table_height;i++)
	    colors[i] = getFunctionColor(i);
	  updateLegend();
	  updateTable();
	  refresh_bars = true;
        }
	this.repaint(0);
      }
      catch (Exception k){}
  }

  /**
   * The title takes priority over labels. Each event moves the item by the distance since the last
   * event and then stores the new position: a press at (50,40) followed by a drag to (58,37) moves
   * it by (+8,-3).
   */
  public void mouseDragged(MouseEvent e){
    try{
    if (name_selected){
      name_x += e.getX() - x_poz;
      name_y += e.getY() - y_poz;
      x_poz = e.getX();
      y_poz = e.getY();
      this.repaint(0);
      return;
    }
    // Labels move only while labels are displayed and mousePressed hit one.
    if (selected!=-1 && display_labels){
      set.chart_label[selected].X += e.getX() - x_poz;
      set.chart_label[selected].Y += e.getY() - y_poz;
      x_poz = e.getX();
      y_poz = e.getY();
      this.repaint(0);
    }}
    catch (Exception e5){
    }
  }

  /**
   * Each movement records the pointer, hides the tip, calls join on the current TipCounter and
   * starts a new one, so the tip counts again from the latest position.
   */
  public void mouseMoved(MouseEvent e){
    try{
    if (use_tip){
      x_tip = e.getX();
      y_tip = e.getY();
      draw_tip = false;
      this.repaint(0);
      tip_start = false;
      try{
	tip.join();
      }
      catch (Exception z){}
      tip = new TipCounter(this);
      tip_start = true;
      tip.start();
    }}
    catch (Exception e2){
    }
  }

  /**
   * Stores the press position as the base for drag deltas, and tests the title box before the
   * labels so the title wins where they overlap.
   */
  public void mousePressed(MouseEvent e){
    try{
    // Reset first, so a press on empty space ends label dragging.
    selected = -1;
    x_poz = e.getX();
    y_poz = e.getY();
    if (display_name){
      Rectangle2D.Float r1 = new Rectangle2D.Float(name_x - name_width/2,
						   name_y,
						   name_width,
						   name_height);
      if (r1.contains(e.getX(),e.getY())){
	name_selected = true;
	return;
      }
    }
    name_selected = false;
    // A pressed label is brought to the top of the stacking order. It gets ORDER n-1, and every
    // label stacked above it moves down by one, so the ORDER values stay a permutation of 0..n-1.
    // selected is the label's index in the array, which mouseDragged moves.
    Rectangle2D.Float[] rr = set.getLabelBounds();
      // When labels overlap, each hit is raised in turn, so the last one hit in array order ends
      // up selected and on top.
      for (int i=0;i<set.n;i++){
	if (rr[i].contains(e.getX(),e.getY())){
	  selected = i;
	  for (int j=0;j<set.n;j++)
	    if (set.chart_label[j].ORDER>set.chart_label[i].ORDER)
	      set.chart_label[j].ORDER--;
	  set.chart_label[i].ORDER = set.n-1;
	}
      }
      this.repaint(0);
      }
     catch (Exception a){
     }
   }

  public void mouseClicked(MouseEvent e){
    try{
    // Only a click whose modifiers are exactly the right button opens the popup menu.
    if (e.getModifiers()==InputEvent.BUTTON3_MASK){
      popup.show(this,e.getX(),e.getY());
      return;
    }
    // A double click on a bar opens a customizer with that bar's name, value and colour.
    if (e.getClickCount()==2){
      Rectangle2D.Float[] rr = set.getBarBounds();
      for (int i=0;i<set.n;i++){
	if (rr[i].contains(e.getX(),e.getY())){
	  selectedi = i;
	  // Bars are numbered column by column, so bar i belongs to row i % table_height and column
	  // first_column + i / table_height; with table_height 3, bar 7 is row 1, column first_column + 2.
	  new customizer(this,names[i%table_height],data_table[i%table_height][first_column+i/table_height],
			 colors[i%table_height],new Frame());
	}
      }
    }}
     catch (Exception a){
     }
  }

  public void mouseReleased(MouseEvent e){
  }

  public void mouseEntered(MouseEvent e){
  }

  public void mouseExited(MouseEvent e){
  }

  /**
   * Builds each frame in img: buffers, gradient, the no-data message or the chart, footer, shadow,
   * title, and then one drawImage to the screen.
   */
  public void paint (Graphics g){
    // chart_set_image is ARGB so the set can draw with transparency over the gradient, while img
    // needs no alpha channel.
    if (img==null || resize){
      img  = new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_RGB);
      g2 = (Graphics2D) img.getGraphics();
      chart_set_image = new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_ARGB);
      chart_set_g2    = (Graphics2D) chart_set_image.getGraphics();
      resize = false;
      this.repaint();
    }
    // Made once and kept through resizes.
    if (background_image == null){
      background_image = this.createImage(getWidth(),getHeight());
      gimp = background_image.getGraphics();
      this.repaint();
    }
    // White at one end and background_color at the other: 0 runs top to bottom, 1 bottom to top, 2
    // left to right, 3 right to left, and 4 and 5 run along the diagonal. Other values keep the
    // top-to-bottom default.
    gp  = new GradientPaint(getWidth()/2,0,Color.white,getWidth()/2,getHeight(),background_color);
    if (fill_direction==0) gp  = new GradientPaint(getWidth()/2,0,Color.white,getWidth()/2,getHeight(),background_color);
    if (fill_direction==1) gp  = new GradientPaint(getWidth()/2,getHeight(),Color.white,getWidth()/2,0,background_color);
    if (fill_direction==2) gp  = new GradientPaint(0,getHeight()/2,Color.white,getWidth(),getHeight()/2,background_color);
    if (fill_direction==3) gp  = new GradientPaint(getWidth(),getHeight()/2,Color.white,0,getHeight()/2,background_color);
    if (fill_direction==4) gp  = new GradientPaint(0,0,Color.white,getWidth(),getHeight(),background_color);
    if (fill_direction==5) gp  = new GradientPaint(getWidth(),getHeight(),Color.white,0,0,background_color);
    g2.setPaint(gp);
    // setColor replaces the gradient paint, so direction 6 fills in plain background_color.
    if (fill_direction==6) g2.setColor(background_color);
    g2.fillRect(0,0,getWidth(),getHeight());
    // With no data the message is centred and the footer drawn, and paint returns before any
    // ChartSet is built, so first_time stays set.
    if (display_error_message){
      g2.setFont(g2.getFont().deriveFont(10f));
      g2.setColor(Color.red);
      // Centred across the width: for a width of 300 and a text width of 200 it starts at x = 50.
      g2.drawString("No data set loaded. Please load a data set!",(getWidth()-g2.getFontMetrics().stringWidth("No data set loaded. Please load a data set!"))/2,getHeight()/2);
      Font back_font = g2.getFont();
      message_top = "";
      message_bottom = "";
      for (int  i=0;i<encoded_top.length;i++)
	message_top = String.valueOf(String.valueOf(message_top)).concat(String.valueOf(String.valueOf(new Character((char) encoded_top[i]).toString())));
      for (int i=0;i<encoded_bottom.length;i++)
	message_bottom = String.valueOf(String.valueOf(message_bottom)).concat(String.valueOf(String.valueOf(new Character((char) encoded_bottom[i]).toString())));
      // With no footer space both strings are blanked and the white strip below has height 0.
      if (freeSpace == 0){
	message_top = "";
	message_bottom = "";
      }
      g2.setColor(Color.white);
      g2.fillRect(0,getHeight()-freeSpace,getWidth(),freeSpace);
      g2.setColor(Color.blue);
      g2.setFont(new Font("Serif",Font.PLAIN,10));
      // The top footer line sits one font height above the bottom line, which is 2 pixels above
      // the lower edge.
      g2.drawString(message_top,(getWidth()-g2.getFontMetrics().stringWidth(message_top))/2,getHeight()-2-g2.getFontMetrics().getHeight());
      g2.drawString(message_bottom,(getWidth()-g2.getFontMetrics().stringWidth(message_bottom))/2,getHeight()-2);
      g2.setFont(back_font);
      g.drawImage(img,0,0,this);
      return;
    }

    // Any failure while building the URL or loading the image is ignored and drawing goes on;
    // waitForAll blocks this paint until the tracked images finish loading.
    try{
    image    = getToolkit().getImage(new URL(image_url));
    gimp.drawImage(image,0,0,this);
    mt.addImage(background_image,0);
    mt.addImage(image,0);
    mt.waitForAll();
    }
    catch (Exception e1){
    }
    // The plot rectangle is passed as x, y, width and height, with y measured from the bottom: at
    // 300 by 200 with bord_space 5 and freeSpace 0 it is x 5, y 200-190-5 = 5, width 290, height
    // 190.
    if (first_time)
      set = new ChartSet(this,chart_set_g2,
      first_column,last_column,Math.min(start_x,stop_x),
      getHeight() - Math.abs(stop_y - start_y) - Math.min(start_y,stop_y),Math.abs(stop_x - start_x),
      Math.abs(stop_y-start_y),
      grid_thickness,space);
    else {
      // Later passes redraw the existing set with the current bounds and apply any pending bar or
      // label refresh.
      set.drawBackground(this,chart_set_g2,first_column,last_column,Math.min(start_x,stop_x),getHeight() - Math.abs(stop_y - start_y) - Math.min(start_y,stop_y),Math.abs(stop_x - start_x),Math.abs(stop_y-start_y),grid_thickness,space);
      if (refresh_bars) set.refreshBars();
      if (refresh_labels) set.refreshLabels(false);
      set.updateSet();
    }
    // Cleared so that the next pass reuses the set rather than building a new one.
    first_time = false;
     // A 10 by 5 box just above the pointer, shown once the tip counter has set draw_tip.
     if (use_tip && draw_tip){
      g2.setColor(Color.white);
      g2.fillRect(x_tip,y_tip-7,10,5);
      g2.setColor(Color.black);
      g2.drawRect(x_tip,y_tip-7,10,5);
    }
  // The footer is rebuilt from its codes on every pass, the same way as in the no-data branch.
  message_top = "";
  message_bottom = "";
  for (int  i=0;i<encoded_top.length;i++)
    message_top = String.valueOf(String.valueOf(message_top)).concat(String.valueOf(String.valueOf(new Character((char) encoded_top[i]).toString())));
  for (int i=0;i<encoded_bottom.length;i++)
    message_bottom = String.valueOf(String.valueOf(message_bottom)).concat(String.valueOf(String.valueOf(new Character((char) encoded_bottom[i]).toString())));
  if (freeSpace == 0){
    message_top = "";
    message_bottom = "";
  }
  g2.setColor(Color.white);
  g2.fillRect(0,getHeight()-freeSpace,getWidth(),freeSpace);
  g2.setColor(Color.blue);
  g2.setFont(new Font("Serif",Font.PLAIN,10));
  g2.drawString(message_top,(getWidth()-g2.getFontMetrics().stringWidth(message_top))/2,getHeight()-2-g2.getFontMetrics().getHeight());
  g2.drawString(message_bottom,(getWidth()-g2.getFontMetrics().stringWidth(message_bottom))/2,getHeight()-2);
  // The shadow is offset 5 pixels at half opacity; for a 290 by 190 plot it is 285 by 185 at
  // (10,10).
  if (chart_shadow){
    g2.setColor(shadow_color);
    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.5f));
    g2.fillRect(start_x+5,
		start_y+5,
		Math.abs(stop_x - start_x)-5,
	        Math.abs(stop_y - start_y)-5);
    // Restores full opacity so the copied chart and the title are not drawn translucent.
    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1.0f));
    // With a shadow the copied region is 4 pixels smaller so the shadow edge shows. Without one it
    // is 1 pixel larger to include the outline, but ends at the edge of the component-sized
    // chart_set_image, where the outline lies past it when the border space is 0.
    g2.drawImage(chart_set_image.getSubimage(start_x,start_y,Math.abs(stop_x - start_x)-4,Math.abs(stop_y - start_y)-4),start_x,start_y,this);
  }
  else g2.drawImage(chart_set_image.getSubimage(start_x,start_y,Math.min(Math.abs(stop_x - start_x)+1,chart_set_image.getWidth()-start_x),Math.min(Math.abs(stop_y - start_y)+1,chart_set_image.getHeight()-start_y)),start_x,start_y,this);
    // Measured with the 10-point Serif footer font still set on g2; the box is 4 pixels wider and
    // taller than the text, centred on name_x, with the baseline lifted by the descent plus 2.
    if (display_name){
      name_width  = g2.getFontMetrics().stringWidth(name)+4;
      name_height = g2.getFontMetrics().getHeight()+4;
      g2.setColor(Color.white);
      g2.fillRect(name_x - name_width/2,
		  name_y,
		  name_width,
		  name_height);
      g2.setColor(Color.black);
      g2.drawRect(name_x - name_width/2,
		  name_y,
		  name_width,
		  name_height);
      g2.drawString(name,
		    name_x - name_width/2+2,
		    name_y+name_height-g2.getFontMetrics().getDescent()-2);
    }
  // The whole frame reaches the screen in a single drawImage.
  g.drawImage(img,0,0,this);
  // Sets the screen transform to the inverse of af; the exception createInverse throws for a
  // transform with no inverse is ignored.
  try{
  ((Graphics2D) g).setTransform(af.createInverse());
  }
  catch (Exception e1){
  }
  }

  /**
   * Replaces the default clear-then-paint: the gradient goes into img rather than onto the screen,
   * so the screen is only changed by paint's final drawImage. Only directions 0 to 5 are handled
   * here, and paint fills the background again in any case.
   */
  public void update(Graphics g){
    gp  = new GradientPaint(getWidth()/2,0,Color.white,getWidth()/2,getHeight(),background_color);
    if (fill_direction==0) gp  = new GradientPaint(getWidth()/2,0,Color.white,getWidth()/2,getHeight(),background_color);
    if (fill_direction==1) gp  = new GradientPaint(getWidth()/2,getHeight(),Color.white,getWidth()/2,0,background_color);
    if (fill_direction==2) gp  = new GradientPaint(0,getHeight()/2,Color.white,getWidth(),getHeight()/2,background_color);
    if (fill_direction==3) gp  = new GradientPaint(getWidth(),getHeight()/2,Color.white,0,getHeight()/2,background_color);
    if (fill_direction==4) gp  = new GradientPaint(0,0,Color.white,getWidth(),getHeight(),background_color);
    if (fill_direction==5) gp  = new GradientPaint(getWidth(),getHeight(),Color.white,0,0,background_color);
    g2.setPaint(gp);
    g2.fillRect(0,0,getWidth(),getHeight());
    paint(g);
  }
}

/*
 * Draws one or more x/y data series as smooth curves over a grid on an AWT canvas. The user can
 * pan the view and drag data points with the mouse, and the series can be loaded from a JDBC
 * query. World values map to pixels through directx and directy, and back through inversex and
 * inversey; all four depend on the center, the scales, zoom and the margin fields. Each paint
 * calls render, which resets the margins, grows them while drawing the legend, axis labels and
 * grid values, then draws the plot area into a second buffer and copies it in. The data arrays,
 * colors, names, active flags and legend_bounds must all be sized to series_count and point_count,
 * as setJDBCQuery does.
 */
package com.syvodex.beans.newchart;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.PopupMenu;
import java.awt.RenderingHints;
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
import java.io.Serializable;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

public class Graph extends Canvas implements Serializable,MouseMotionListener,MouseListener,
                                                                                ActionListener,ComponentListener{

  /**
   * img is the buffer shown on screen, and graph_img holds the plot area that render copies into
   * it. Both stay null until the first paint and are set back to null on resize, so paint rebuilds
   * them at the new size.
   */
  transient BufferedImage img=null;
  transient BufferedImage graph_img=null;
  /**
   * Drawing contexts for img and graph_img, created in paint together with the buffers.
   */
  transient Graphics2D screen_g=null;
  transient Graphics2D graph_g=null;
  /**
   * Used by drawBack to wait until the background image has loaded before drawing it.
   */
  transient MediaTracker media_tracker=new MediaTracker(this);

  Font legend_font=new Font("Monospaced",Font.PLAIN,10);
  Font values_font=new Font("Monospaced",Font.PLAIN,9);
  Color background_color=Color.white;
  /**
   * Every series has exactly point_count points, so data_x and data_y are series_count by
   * point_count.
   */
  int point_count=20;
  int series_count=1;
  Color[] colors;
  String[] names;
  /**
   * Pixels per world unit is scale*zoom/100, with zoom as a percentage. For example, scale_x 2 at
   * zoom 150 gives 3 pixels per unit.
   */
  double scale_x=1,scale_y=1,zoom=100;
  /**
   * Pixel rows kept at the bottom of the canvas. render starts lower_space at this value, and
   * paint fills the strip white and draws two text lines in it; when it is 0 the lines are
   * blanked.
   */
  int freeSpace=0;
  /**
   * World point shown at the middle of the plot area.
   */
  double center_x,center_y;
  /**
   * Indexed [series][point]. setJDBCQuery and mouseReleased keep each series sorted by ascending
   * x, and drawGraph walks from the first to the last x, so it relies on that order.
   */
  double[][] data_x,data_y;
  /**
   * Grid spacing in world units; the grid starts at multiples of these values.
   */
  double gridx=15,gridy=15;
  /**
   * space is fixed padding on every side. The four *_space margins are rebuilt by each render as
   * the legend, labels and grid values claim room. type is passed to functions.init, and drawGraph
   * uses bevel joins when it is 5.
   */
  int space=5,left_space=1,right_space=1,upper_space=1,lower_space=1,type=5;
  /**
   * Reinitialised for each series in drawGraph and evaluated there to get curve heights between
   * data points.
   */
  Functions functions=new Functions(this);
  /**
   * point_pressed is true from a mousePressed that picked up a point until the next mouseReleased.
   */
  boolean antialias=true,point_pressed=false;
  /**
   * point_index and curve_index name the dragged point. x_pos and y_pos hold the last pointer
   * position, used as the start of each pan delta. cursor_default is captured from the cursor in
   * place when the field is set.
   */
  int point_index=-1,curve_index=-1,x_pos,y_pos,cursor_default=getCursor().getType(),
                                                                cursor_hand=Cursor.HAND_CURSOR;
  GraphLegend legend;
  // 0: right, 1: bottom, 2: left, 3: top
  int legend_type=0;
  /**
   * Canvas-space rectangles of the legend entries, filled by drawLegend and hit-tested by
   * mouseClicked; null until the first legend is drawn.
   */
  transient Rectangle2D.Float[] legend_bounds;
  /**
   * Hidden series are skipped by drawGraph, drawPoints and point hit tests, and their legend
   * entries are shaded.
   */
  boolean [] active;
  int selected=0;
  String x_label="x_label",y_label="y_label";
  Color x_label_color=Color.red,y_label_color=Color.red;

  /**
   * Shared rotation, reused to build rotated fonts for the grid values and the y label.
   */
  AffineTransform transform=new AffineTransform();
  /**
   * Tooltip counter thread. Each mouse move or drag interrupts it and starts a fresh one, with
   * tip_start set false before the interrupt and true before the start.
   */
  transient GraphTipCounter tip=new GraphTipCounter(this);
  /**
   * Pixel position where paint draws the tooltip when draw_tip is set.
   */
  int x_tip=0,y_tip=0;
  boolean tip_start=false,draw_tip=false;
  String tip_text="";
  PopupMenu pop_menu=new PopupMenu("Options");
  /**
   * Plot-area rectangle, rebuilt on a right press to decide whether the popup menu opens.
   */
  transient Rectangle2D.Float bounds;
  /**
   * While a dragged point is held against a neighbour, x_clamped stops its x from following the
   * pointer until the pointer crosses back past clamp_x_pixel. clamped_left tells which neighbour
   * holds it.
   */
  boolean x_clamped=false;
  int clamp_x_pixel=-1;
  boolean clamped_left=false;

  boolean display_grid=true,display_interpolation_points=true;
  String name_of_graph="";
  boolean display_values=false,display_axis=true;
  Color x_ax_color=Color.red,y_ax_color=Color.red,grid_color=Color.lightGray;
  boolean use_tool_tip=true;
  int tool_tip_delay=2000;
  Color tip_background=new Color(255,255,177),tip_forground=Color.black;
  int firstPointDerivative=0,lastPointDerivative=0;
  boolean dragg_points_enabled=true;
  boolean dragg_graph_enabled=true;
  boolean scrolling=true;
  int scroll_x=0,scroll_y=0;
  /**
   * True while a drag pans the view; cleared when the pointer leaves the plot area.
   */
  boolean dragg_center=false;
  String FunctionX="abs";
  String FunctionY="exp";
  GraphCustomizer customizer;
  int points_width=2;
  /**
   * drawGridValues and drawGridLines do nothing while refresh_grid is false, and drawLegend does
   * nothing while refresh_legend is false.
   */
  boolean refresh_grid=true;
  boolean refresh_legend=true;
  /**
   * Set during any drag so that drawGraph and drawPoints skip turning antialiasing on;
   * mouseReleased clears it.
   */
  boolean dragg_anti=false;
  /**
   * Stored negated; the public setters and getters flip the sign on the way in and out.
   */
  int y_values_degrees=0;
  int x_values_degrees=0;

  transient Rectangle2D text_bounds;
  boolean round_points=false;
  float line_width=1;
  /**
   * Pixels added around a point for hit testing; the hit box side is 2*tolerance+points_width.
   */
  int tolerance=5;
  /**
   * Bounds over all series, found by calculate.
   */
  double min_x=0,min_y=0,max_x=0,max_y=0;
  /**
   * Lets render run calculate once, after the first full render has set the margins.
   */
  boolean first_time=true;
  /**
   * Scale for tooltip rounding: values are cut to steps of 1/(10*precision).
   */
  int precision=1;
  String jdbc_query="",jdbc_url="",jdbc_driver="",jdbc_user="",jdbc_password="";

  /**
   * image_background is loaded from image_url. scaled_back_image is a copy sized to the plot area,
   * used when type_of_image is 10.
   */
  transient Image  image_background=null,scaled_back_image=null;
  String image_url="";
  // 0-8: anchored (top/middle/bottom rows, left/center/right columns), 9: tiled, 10: stretched
  int type_of_image=9;
  /**
   * must_draw turns the background image on. image_changed makes drawBack reload and rescale it on
   * the next paint.
   */
  boolean must_draw=false;
  boolean image_changed=false;
  boolean snap_to_grid=true;
  /**
   * Each int is cast to a char in paint to build text_line1 and text_line2, which are drawn in the
   * bottom freeSpace strip.
   */
  int[] encoded_text1={0x55,0x6e,0x72,0x65,0x67,0x69,0x73,0x74,0x65,0x72,0x65,0x64,0x20,0x76,0x65,0x72,0x73,
                                             0x69,0x6f,0x6e,0x2e,0x20,0x50,0x6c,0x65,0x61,0x73,0x65,0x20,0x76,0x69,0x73,0x69,0x74,0x3a};
  int[] encoded_text2={0x77,0x77,0x77,0x2e,0x77,0x65,0x62,0x63,0x61,0x62,0x63,
                                              0x6f,0x6d,0x70,0x6f,0x6e,0x65,0x6e,0x74,0x73,
                                              0x2e,0x63,0x6f,0x6d};
  String text_line1="",text_line2="";
  /**
   * Starts true. While it is set, paint shows only a message and the bottom strip instead of the
   * chart. setJDBCQuery clears it on success and sets it again on failure.
   */
  boolean display_error_message=true;

  public void setDraggPointsEnabled(boolean value) {
    dragg_points_enabled=value;
  }

  public boolean getDraggPointsEnabled() {
    return dragg_points_enabled;
  }

  public void setDraggGraphEnabled(boolean value) {
     dragg_graph_enabled=value;
  }

  public boolean getDraggGraphEnabled() {
    return dragg_graph_enabled;
  }

  public void setSnapToGrid(boolean value) {
      snap_to_grid=value;
  }

  public boolean getSnapToGrid() {
      return snap_to_grid;
  }

  public void setDraggTolerance(int value) {
      // Zero or negative values are ignored.
      if(value>0)tolerance=value;
  }

  public int getDraggTolerance() {
      return tolerance;
  }

  /**
   * Turning the image on also marks it for reload, so drawBack fetches image_url again.
   */
  public void setDisplayImage(boolean value) {
      must_draw=value;
      if(must_draw)image_changed=true;
  }

  public boolean getDisplayImage() {
      return must_draw;
  }

  public void setTypeOfImage(int type) {
      // Values outside 0 to 10 are ignored.
      if((type>-1)&&(type<11))type_of_image=type;
  }

  public int getTypeOfImage() {
      return type_of_image;
  }

  /**
   * The image is fetched on the next drawBack, only while must_draw is set.
   */
  public void setImageUrl(String url) {
      image_changed=true;
      image_url=url;
      repaint();
  }

  public String getImageUrl() {
      return image_url;
  }

  public void setLineWidth(float value) {
     if(value>0)line_width=value;
  }

  public float getLineWidth() {
      return line_width;
  }

  public void setRoundPoints(boolean value) {
     round_points=value;
  }

  public boolean getRoundPoints() {
      return round_points;
  }

  public void setYValuesAngle(int value) {
     // Stored negated, so setYValuesAngle(30) keeps -30 and getYValuesAngle returns 30. Angles
     // beyond 45 either way are ignored.
     value=-value;
     if((value>=-45)&&(value<=45))y_values_degrees=value;
  }

  public int getYValuesAngle(){
        return -y_values_degrees;
  }

  public void setXValuesAngle(int value) {
     // Same sign flip and 45-degree limit as the y angle.
     value=-value;
     if((value>=-45)&&(value<=45))x_values_degrees=value;
  }

  public int getXValuesAngle() {
      return -x_values_degrees;
  }

  /**
   * No range check; the value feeds the point marker size and the hit box size.
   */
  public void setPointsWidth(int value) {
     points_width=value;
  }

  public int getPointsWidth() {
      return points_width;
  }

  public void setLastDerivative(int value) {
     lastPointDerivative=value;
  }

  public int getLastDerivative() {
      return lastPointDerivative;
  }

  public void setFirstDerivative(int value) {
     firstPointDerivative=value;
  }

  public int getFirstDerivative() {
      return firstPointDerivative;
  }

  public void setTipForeground(Color value) {
     tip_forground=value;
  }

  public Color getTipForeground() {
      return tip_forground;
  }

   public void setTipBackground(Color value) {
     tip_background=value;
  }

  public Color getTipBackground() {
      return tip_background;
  }

  public void setTipDelayMillis(int value) {
     if(value>0)tool_tip_delay=value;
  }

  public int getTipDelayMillis() {
      return tool_tip_delay;
  }

  public void setUseToolTip(boolean value) {
     use_tool_tip=value;
  }

  public boolean getUseToolTip() {
    return use_tool_tip;
  }

  public void setGridColor(Color value) {
     grid_color=value;
  }

  public Color getGridColor() {
      return grid_color;
  }

   public void setXAxColor(Color value) {
     x_ax_color=value;
  }

  public Color getXAxColor() {
      return x_ax_color;
  }

  public void setYAxColor(Color value) {
     y_ax_color=value;
  }

  public Color getYAxColor() {
      return y_ax_color;
  }

  public void setDisplayAxis(boolean value) {
     display_axis=value;
  }

  public boolean getDisplayAxis() {
      return display_axis;
  }

  /**
   * Overrides the Component name accessors to hold the graph title that drawName shows, so the
   * component name itself is not set here.
   */
  public void setName(String value) {
     name_of_graph=value;
  }

  public String getName() {
      return name_of_graph;
  }

  public void setDisplayPoints(boolean value) {
     display_interpolation_points=value;
  }

  public boolean getDisplayPoints() {
      return display_interpolation_points;
  }

  public void setDisplayGrid(boolean value) {
     display_grid=value;
  }

  public boolean getDisplayGrid() {
      return display_grid;
  }

  public void setAntialias(boolean value) {
      antialias=value;
  }

  public boolean getAntialias() {
      return antialias;
  }

  /**
   * 0 right, 1 bottom, 2 left, 3 top. With any other value drawLegend draws no legend image, but
   * entry rectangles are still built at offset 0.
   */
  public void setLegendPosition(int value) {
     legend_type=value;
  }

  public int getLegendPosition() {
      return legend_type;
  }

  public void setXLabel(String value) {
     x_label=value;
  }

  public String getXLabel() {
      return x_label;
  }

  public void setYLabel(String value) {
     y_label=value;
  }

  public String getYLabel() {
      return y_label;
  }

  public void setXLabelColor(Color value) {
     x_label_color=value;
  }

  public Color getXLabelColor() {
      return x_label_color;
  }

   public void setYLabelColor(Color value) {
     y_label_color=value;
  }

  public Color getYLabelColor() {
      return y_label_color;
  }

  /**
   * Fires the property change with the old and new values before storing; zero or negative values
   * are ignored.
   */
  public void setScaleX(double value) {
      if(value>0){
        firePropertyChange("scaleX",new Double(scale_x),new Double(value));
        scale_x=value;
      }
  }

  public double getScaleX() {
        return scale_x;
  }

  /**
   * Also marks the grid for redrawing, since the visible grid values move with the center.
   */
  public void setCenterX(double value) {
      firePropertyChange("centerX",new Double(center_x),new Double(value));
      center_x=value;
      refresh_grid=true;
  }

  public double getCenterX() {
        return center_x;
  }

  public void setCenterY(double value) {
      firePropertyChange("centerY",new Double(center_y),new Double(value));
      center_y=value;
      refresh_grid=true;
  }

  public double getCenterY() {
      return center_y;
  }

  /**
   * Accepted only when positive and below Integer.MAX_VALUE.
   */
  public void setZoom(double value) {
      if((value>0)&&(value<Integer.MAX_VALUE))zoom=value;
  }

  public double getZoom() {
        return zoom;
  }

  public void setScaleY(double value) {
      if(value>0){
           firePropertyChange("scaleY",new Double(scale_y),new Double(value));
           scale_y=value;
      }
  }

  public double getScaleY() {
        return scale_y;
  }

  /**
   * Accepted only if one cell is wider than one pixel at the current scale, zoom aside. For
   * example, 0.5 at scale_x 1 is rejected.
   */
  public void setGridX(double value) {
      if(value*scale_x>1)gridx=value;
  }

  public void setType(int value) {
      type=value;
  }

  public int getType() {
      return type;
  }

  public void setGridY(double value) {
      // Same one-pixel rule as setGridX, using scale_y.
      if(value*scale_y>1)gridy=value;
  }

  public double getGridY() {
       return gridy;
  }

  public void setJDBCDriver(String driver) {
      jdbc_driver=driver;
  }

  public void setJDBCUrl(String url) {
      jdbc_url=url;
  }

  /**
   * Queries of 0 or 1 characters are ignored and leave all state as it is. Columns are read in
   * pairs, 2j+1 as x and 2j+2 as y for series j. With 5 columns that gives 2 series from columns 1
   * to 4, and the odd column is dropped by integer division. An empty result returns with the old
   * data kept, and the finally block still closes the connection.
   */
  public void setJDBCQuery(String query) {
       if(query.length()<=1)return;
       jdbc_query=query;
       Connection con=null;
       try {
         // Loads the driver class by name so it can register with DriverManager before connecting.
         Class.forName(jdbc_driver);
         con=DriverManager.getConnection(jdbc_url,jdbc_user,jdbc_password);
         // A scrollable result set is needed because the rows are walked once to count them and
         // then again for each series after first().
         Statement stmt=con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_UPDATABLE);
         ResultSet rs = stmt.executeQuery(query);
         ResultSetMetaData rsmd = rs.getMetaData();
         int col_n,row_n=0;

         col_n = rsmd.getColumnCount();
         row_n=0;
         // Counts rows so the arrays can be sized before any value is read.
         while(rs.next()) {
             row_n++;
         }
         if(row_n<=0) return;

         // Rewinds to the first row after the counting pass.
         rs.first();
         series_count=col_n/2;
         point_count=row_n;
         center_x=0;
         center_y=0;
         data_x=new double[series_count][point_count];
         data_y=new double[series_count][point_count];
         colors=new Color[series_count];
         names=new String[series_count];
         legend_bounds=new Rectangle2D.Float[series_count];
         active=new boolean[series_count];
         for(int j=0;j<series_count;j++) {
           for(int i=0;i<point_count;i++) {
              // For each series the cursor walks every row, then first() rewinds it, so every
              // series reads the same rows from its own pair of columns.
              data_x[j][i]=rs.getDouble(j*2+1);
              data_y[j][i]=rs.getDouble(j*2+2);
              rs.next();
           }
           rs.first();
           // Each component is (int)(Math.random()*255), so it falls between 0 and 254.
           colors[j]=new Color((int)(Math.random()*255),(int)(Math.random()*255),(int)(Math.random()*255));
           names[j]="Series ".concat(String.valueOf(j));
           active[j]=true;
         }
         // Exchange sort of each series by x, moving each y with its x, because dragging and
         // drawing assume ascending x.
         double temp_x=0,temp_y=0;
         for(int k=0;k<series_count;k++){
           for(int i=0;i<point_count-1;i++){
             for(int j=i+1;j<point_count;j++){
                if(data_x[k][i]>data_x[k][j]){
                    temp_x=data_x[k][i];
                    temp_y=data_y[k][i];
                    data_x[k][i]=data_x[k][j];
                    data_y[k][i]=data_y[k][j];
                    data_x[k][j]=temp_x;
                    data_y[k][j]=temp_y;
                }
             }
           }
         }
         // Fits scale, zoom and center to the new data before the repaint.
         calculate();
         display_error_message=false;
         repaint(0);
       }catch(Exception e){
            display_error_message=true;
            e.printStackTrace();
       }finally{
            try{
              if (con!=null) con.close();
            }catch(Exception e){}
       }
  }

  public String getJDBCDriver() {
     return jdbc_driver;
  }

  public String getJDBCUrl() {
        return jdbc_url;
  }

  public String getJDBCQuery() {
        return jdbc_query;
  }

  public void setJDBCUser(String value) {
      jdbc_user=value;
  }

  public String getJDBCUser() {
      return jdbc_user;
  }

  public void setJDBCPassword(String value) {
      jdbc_password=value;
  }

  public String getJDBCPassword() {
      return jdbc_password;
  }

 /**
  * Starts at 350 by 275 with the center at the origin, and listens to its own mouse, motion and
  * component events. The popup menu sends its two item labels to actionPerformed as action
  * commands.
  */
 public Graph() {
      setSize(350,275);
      setVisible(true);
      center_x=0;
      center_y=0;
      addMouseListener(this);
      addMouseMotionListener(this);
      addComponentListener(this);
      add(pop_menu);
      pop_menu.addActionListener(this);
      pop_menu.add("Center Points");
      pop_menu.add("Save as JPG");
    }

    /**
     * Reports 100 by 100 as the smallest size.
     */
    public Dimension getMinimumSize() {
      return new Dimension(100,100);
    }

    public void componentHidden(ComponentEvent e){}

    public void componentMoved(ComponentEvent e){};

    public void componentShown(ComponentEvent e){};

    /**
     * Dropping the buffers makes the next paint recreate them at the new size. The flags make the
     * grid, legend and background image (rescaled to the new plot area) be redrawn.
     */
    public void componentResized(ComponentEvent e){
         img=null;
         graph_img=null;
         refresh_grid=true;
         refresh_legend=true;
         image_changed=true;
    }

    /**
     * Commands are matched by item label. Center Points refits the view to the data. Save as JPG
     * passes the current screen buffer to ImageFileWriter.
     */
    public void actionPerformed(ActionEvent e){
      if(e.getActionCommand().equals("Center Points")){
          calculate();
          repaint(0);
      }
      if(e.getActionCommand().equals("Save as JPG")){
          new ImageFileWriter(img);
          repaint(0);
      }
    }

    /**
     * Any exception in the handler is swallowed, so a drag before any data is loaded does nothing.
     * Shift-drag only shows the world coordinates under the pointer. Otherwise the drag moves the
     * picked point, or pans the view when no point was picked.
     */
    public void mouseDragged(MouseEvent e){
      try {
      scroll_x=0;scroll_y=0;
      dragg_center=true;
      dragg_anti=true;
      if(e.isShiftDown()){
        x_tip=e.getX();
        y_tip=e.getY();
        precision=1;
        // Raises precision until one world unit changes the pixel position scaled by 10*precision.
        // At 1 pixel per unit or more it stays 1, giving one decimal.
        while (((long)(directx(0)*10*precision)==(long)(directx(1)*10*precision))){
           precision++;
         }
         // Each coordinate is cut toward zero to steps of 1/(10*precision). For example, 3.47
         // gives 3.4 and -3.47 gives -3.4. The y value passes the distance from the bottom edge,
         // which inversey expects.
         tip_text=String.valueOf(((double)((long)(inversex(x_tip)*(precision*10)))/(precision*10)))+","+((double)((long)(inversey((getHeight()-y_tip))*(precision*10)))/(precision*10));
         draw_tip=true;
         repaint(0);
         return;
      }
      if(use_tool_tip){
          x_tip=e.getX();y_tip=e.getY();
          precision=1;
          while (((long)(directx(0)*10*precision)==(long)(directx(1)*10*precision))){
            precision++;
          }
          tip_text=String.valueOf(((double)((long)(inversex(x_tip)*(precision*10)))/(precision*10)))+","+((double)((long)(inversey((getHeight()-y_tip))*(precision*10)))/(precision*10));
          draw_tip=false;
          tip_start=false;
          // Restarts the tooltip counter on each drag event. Interrupting the fresh counter when
          // the pointer is outside the plot area keeps the tip from showing there.
          tip.interrupt();
          tip=new GraphTipCounter(this);
          tip_start=true;
          tip.start();
          if(e.getX()<space+left_space)tip.interrupt();
          if(e.getX()>getWidth()-space-right_space)tip.interrupt();
          if(e.getY()<space+upper_space)tip.interrupt();
          if(e.getY()>getHeight()-space-lower_space)tip.interrupt();
      }
      if(point_pressed){
         if(!x_clamped){
           // y always follows the pointer, but x stays put while clamped against a neighbour.
           data_x[curve_index][point_index]=inversex(e.getX());
         }
         data_y[curve_index][point_index]=inversey((getHeight()-e.getY()));
         // The exception catch makes the first point, which has no left neighbour, free on the
         // left side.
         try {
              if(data_x[curve_index][point_index]<=data_x[curve_index][point_index-1]){
                       // Keeps the point one pixel's width right of its left neighbour. For
                       // example, at scale 1 and zoom 100 it sits at neighbour x + 1, so the x
                       // values stay strictly ascending.
                       data_x[curve_index][point_index]=data_x[curve_index][point_index-1]+1/(scale_x*(zoom/100));
                       if(!x_clamped)clamp_x_pixel=(int)Math.rint(directx(data_x[curve_index][point_index]));
                       x_clamped=true;
                       clamped_left=true;
                       x_pos=e.getX();
                       y_pos=e.getY();
                       repaint(0);
              }
         }catch(Exception exc){};
         // Same for the right neighbour; the catch skips this check for the last point.
         try {
            if(data_x[curve_index][point_index]>=data_x[curve_index][point_index+1]){
                    data_x[curve_index][point_index]=data_x[curve_index][point_index+1]-1/(scale_x*(zoom/100));
                    if(!x_clamped)clamp_x_pixel=(int)Math.rint(directx(data_x[curve_index][point_index]));
                    x_clamped=true;
                    clamped_left=false;
                    x_pos=e.getX();
                    y_pos=e.getY();
                    repaint(0);
            }
         }catch(Exception exc){};
        x_tip=e.getX();
       y_tip=e.getY();
       // The tooltip follows the dragged point and shows its world values at the current
       // precision.
       tip_text=String.valueOf(((double)((long)(data_x[curve_index][point_index]*(precision*10)))/(precision*10)))+","+((double)((long)(data_y[curve_index][point_index]*(precision*10)))/(precision*10));
       draw_tip=true;
       // Releases the clamp once the pointer has come back past the pixel where the point was
       // stopped.
       if((x_clamped)&(clamped_left)&(e.getX()>=clamp_x_pixel))x_clamped=false;
       if((x_clamped)&(!clamped_left)&(e.getX()<=clamp_x_pixel))x_clamped=false;
     } else {
          // With graph dragging off, neither panning nor the x_pos update below happens.
          if(!dragg_graph_enabled)return;
          if(e.getX()<space+left_space)dragg_center=false;
          if(e.getX()>getWidth()-space-right_space)dragg_center=false;
          if(e.getY()<space+upper_space)dragg_center=false;
          if(e.getY()>getHeight()-space-lower_space)dragg_center=false;
          // Moves the center against the pointer motion in x and with it in y, because screen y
          // grows downward. For example, moving right by 10 pixels at 1 pixel per unit lowers
          // center_x by 10, so the content shifts right.
          if(dragg_center){
              setCenterX(center_x+((double)x_pos-e.getX())/(scale_x*(zoom/100)));
              setCenterY(center_y+((double)e.getY()-y_pos)/(scale_y*(zoom/100)));
          }

      }
     // Stores this position as the start of the next drag delta.
     x_pos=e.getX();
     y_pos=e.getY();
     repaint(0);
     if(((scroll_x!=0)||(scroll_y!=0))&&dragg_center){
          setCenterX(center_x-scroll_x/(scale_x+(zoom/100)));
          setCenterY(center_y+scroll_y/(scale_y+(zoom/100)));
          repaint(0);
     }
     } catch (Exception exc) {};
   }

     /**
      * Restarts the tooltip counter on each move and hides a tooltip already showing. When point
      * dragging is on, it sets a hand cursor over any visible data point. Exceptions, such as
      * active still being null before data is loaded, are swallowed.
      */
     public void mouseMoved(MouseEvent e){
       boolean change_the_cursor=false;
       int toll;
       try {
       int j=0,i=0;
       if(use_tool_tip){
          x_tip=e.getX();y_tip=e.getY();
          precision=1;
          while (((long)(directx(0)*10*precision)==(long)(directx(1)*10*precision))){
            precision++;
          }
          tip_text=String.valueOf(((double)((long)(inversex(x_tip)*(precision*10)))/(precision*10)))+","+((double)((long)(inversey((getHeight()-y_tip))*(precision*10)))/(precision*10));
          tip_start=false;
          tip.interrupt();
          tip=new GraphTipCounter(this);
          tip_start=true;
          tip.start();
          if(draw_tip){
            draw_tip=false;
            repaint(0);
          }
          if(e.getX()<space+left_space)tip.interrupt();
          if(e.getX()>getWidth()-space-right_space)tip.interrupt();
          if(e.getY()<space+upper_space)tip.interrupt();
          if(e.getY()>getHeight()-space-lower_space)tip.interrupt();
      }
      if(!dragg_points_enabled)return;
      // The hit box is toll pixels wide, centered on the point, with toll/2 cut to an integer. For
      // example, tolerance 5 and points_width 2 give toll 12, so the pointer must be less than 6
      // pixels from the point on each axis.
      toll=2*tolerance+this.points_width;
      for(j=0;j<series_count;j++){
        if(active[j]){
          for(i=0;i<point_count;i++){
            if((e.getX()>directx(data_x[j][i])-toll/2)&&(e.getX()<directx(data_x[j][i])+toll/2)&&(e.getY()>directy(data_y[j][i])-toll/2)&&(e.getY()<directy(data_y[j][i])+toll/2)){
                change_the_cursor=true;
                // If several points are hit, the last one in series and point order sets the tip
                // text.
                tip_text=String.valueOf(data_x[j][i])+","+data_y[j][i];
                if(getCursor().getType()!=cursor_hand)setCursor(new Cursor(cursor_hand));
            }
          }
        }
      }
      // The cursor returns to the default only when no point is under the pointer and it is not
      // already the default.
      if((!change_the_cursor)&&(getCursor().getType()!=cursor_default)){
        setCursor(new Cursor(cursor_default));
      }
      } catch (Exception exc){};
      }

    /**
     * Picks the first visible point under the pointer and starts a point drag. With Shift it only
     * shows the point's exact values and starts no drag. Hidden series are never hit.
     */
    public void mousePressed(MouseEvent e){
     try {
        int i=0,j=0;
        // The press position becomes the start of the first pan delta in mouseDragged.
        x_pos=e.getX();
        y_pos=e.getY();
        int toll=2*tolerance+points_width;
        for(j=0;j<series_count;j++){
          if(active[j]&&dragg_points_enabled){
            for(i=0;i<point_count;i++){
              if((e.getX()>directx(data_x[j][i])-toll/2)&&(e.getX()<directx(data_x[j][i])+toll/2)&&(e.getY()>directy(data_y[j][i])-toll/2)&&(e.getY()<directy(data_y[j][i])+toll/2)){
                  point_index=i;
                  curve_index=j;
                  if(e.isShiftDown()){
                          x_tip=e.getX();
                          y_tip=e.getY();
                          tip_text=String.valueOf(data_x[j][i])+","+data_y[j][i];
                          draw_tip=true;
                          repaint(0);
                          return;
                  }
                  point_pressed=true;
                  return;
              }
            }
         }
        }
        // The popup opens only for a press with exactly the right-button mask and no other
        // modifier bits, only inside the plot area, and only when no point was hit above.
        if((e.getModifiers()==InputEvent.BUTTON3_MASK)){
             bounds=new Rectangle2D.Float(space+left_space,space+upper_space,getWidth()-2*space-left_space-right_space,getHeight()-2*space-upper_space-lower_space);
             if(bounds.contains(e.getX(),e.getY()))pop_menu.show(this,e.getX(),e.getY());
        }
       } catch (Exception exc) {};
    }

    /**
     * A right click on a legend entry toggles its series. Any other click shows the series, and a
     * single click also records it in selected and opens a GraphCustomizer for its name and color.
     * Before the first legend is drawn, legend_bounds is null and the exception is swallowed.
     */
    public void mouseClicked(MouseEvent e) {
       int i=0;
       try{
         for(i=0;i<series_count;i++){
            if(legend_bounds[i].contains(e.getX(),e.getY())){
              if(e.getModifiers()==InputEvent.BUTTON3_MASK)active[i]=!active[i];
              if(e.getModifiers()!=InputEvent.BUTTON3_MASK){
                 active[i]=true;
                 if(e.getClickCount()==1){
                     selected=i;
                     customizer=new GraphCustomizer(this,names[i],colors[i],new Frame());
                 }
              }
            }
         }
         repaint(0);
      } catch (Exception exc) {};
    }

    /**
     * Ends any drag. If snapping is on and the press picked up a point for a drag, that point is
     * moved to the nearest grid cell. Any other release moves no point.
     */
    public void mouseReleased(MouseEvent e) {
      try {
        double temp_x=0,temp_y=0;
        // Releasing always ends the clamp and lets antialiasing return on the next paint.
        x_clamped=false;
        dragg_anti=false;
        //Snap to grid
        if(snap_to_grid&&point_pressed) {
          try {
          // Rounds to the nearest grid multiple. Example with gridx 15: x=22 gives 15 (22 is not
          // over 22.5), and x=23 gives 30; x=-29 gives -30.
          temp_x=gridx*Math.floor(data_x[curve_index][point_index]/gridx);
          temp_y=gridy*Math.floor(data_y[curve_index][point_index]/gridy);
          if(data_x[curve_index][point_index]>(temp_x+gridx/2))temp_x+=gridx;
          if(data_y[curve_index][point_index]>(temp_y+gridy/2))temp_y+=gridy;
          // x snaps only when no point in the series already has the snapped x, so two points
          // never share an x; y always snaps.
          boolean found_value=false;
          for(int i=0;i<point_count;i++) {
           if(temp_x==data_x[curve_index][i])found_value=true;
          }
          if(!found_value)data_x[curve_index][point_index]=temp_x;
          data_y[curve_index][point_index]=temp_y;
          // Re-sorts because snapping can move a point past a neighbour. For example, with gridx
          // 15, a point at 20 whose left neighbour is at 16 snaps to 15 and is swapped in front of
          // it.
          for(int i=0;i<point_count-1;i++){
             for(int j=i+1;j<point_count;j++){
                if(data_x[curve_index][i]>data_x[curve_index][j]){
                    temp_x=data_x[curve_index][i];
                    temp_y=data_y[curve_index][i];
                    data_x[curve_index][i]=data_x[curve_index][j];
                    data_y[curve_index][i]=data_y[curve_index][j];
                    data_x[curve_index][j]=temp_x;
                    data_y[curve_index][j]=temp_y;
                }
             }
          }
          }catch (Exception exc) {};
        }
        // Clears the drag state even when snapping is off or no point was held.
        point_pressed=false;
        scroll_x=0;scroll_y=0;
        repaint(0);
      } catch (Exception exc) {};
     }

    public void mouseEntered(MouseEvent e){      }

    /**
     * Stops a pending tooltip when the pointer leaves the canvas.
     */
    public void mouseExited(MouseEvent e){
        if (tip.isAlive()) tip.interrupt();
     }

    /**
     * The pixel is the plot-area center plus (value - center_x) times pixels per unit, with the
     * half width cut to an integer. For example, width 350, space 5 and side margins of 1 give a
     * plot width of 338 and a center pixel of 175; at scale 1 and zoom 100 with center 0, value 10
     * maps to 185.
     */
    private double directx(double value){
          return space+left_space+(getWidth()-2*space-left_space-right_space)/2+value*scale_x*(zoom/100)-center_x*scale_x*(zoom/100);
    }

    /**
     * Like directx, but it subtracts because screen y grows downward, so larger values sit higher
     * up.
     */
    private double directy(double value){
        return space+upper_space+(getHeight()-2*space-upper_space-lower_space)/2-value*scale_y*(zoom/100)+center_y*scale_y*(zoom/100);
    }

    /**
     * Undoes directx. For the example above, pixel 185 gives (185 - 6 - 169)/1 = 10.
     */
    private double inversex(double value){
         return (value-space-left_space-(getWidth()-2*space-left_space-right_space)/2+center_x*scale_x*(zoom/100))/(scale_x*(zoom/100));
    }

    /**
     * Takes a distance measured upward from the bottom edge, which is why callers pass
     * getHeight()-y or a lower margin. With that input it undoes directy.
     */
    private double inversey(double value){
       return (value-space-lower_space-(getHeight()-2*space-upper_space-lower_space)/2+center_y*scale_y*(zoom/100))/(scale_y*(zoom/100));
    }

    /**
     * Each axis is drawn only when world 0 falls strictly inside the plot area on that side.
     */
    protected void drawAxis() {
       if(!display_axis)return;
       graph_g.setColor(y_ax_color);
       if((directx(0)>space+left_space)&&(directx(0)<getWidth()-space-right_space))graph_g.drawLine((int)directx(0),space+upper_space,(int)directx(0),getHeight()-space-lower_space);
       graph_g.setColor(x_ax_color);
       if((directy(0)>space+upper_space)&&(directy(0)<getHeight()-space-lower_space))graph_g.drawLine(space+left_space,(int)directy(0),getWidth()-space-right_space,(int)directy(0));
    }

    /**
     * Works in two passes. The first measures the widest y value and the widest x value; x values
     * are drawn rotated 90 degrees, so their width becomes height. It grows left_space and
     * lower_space by those sizes plus 2. The second pass recomputes the start values with the new
     * margins and draws the labels outside the plot area. It must run before anything is drawn
     * inside the plot area, because directx and directy depend on these margins.
     */
    protected void drawGridValues(){
      if(!display_grid)return;
      if(!refresh_grid)return;
      int descent=0;
      screen_g.setFont(values_font);
      descent=screen_g.getFontMetrics().getDescent();
      screen_g.setColor(Color.lightGray);
      String what="";
      // Start values are the world value at the plot edge, rounded to the nearest grid multiple.
      // For example, with gridx 15 a left edge at -167.3 gives rint(-11.15) = -11, so the start is
      // -165.
      double start_x=gridx*(Math.rint((inversex(left_space+space)/gridx)));
      double start_y=gridy*(Math.rint((inversey(lower_space+space)/gridy)));
      double i=0;
      double max_w=0,max_h=0;
      for(i=start_y;i<=inversey(getHeight()-space-upper_space);i+=gridy){
           // Labels use Double.toString, so 15 is shown as 15.0.
           what=new Double(i).toString();
           text_bounds=values_font.getStringBounds(what,screen_g.getFontRenderContext());
           if(max_w<text_bounds.getWidth()) max_w=text_bounds.getWidth();
      }
      left_space+=max_w+2;
      for(i=start_x;i<=inversex(getWidth()-space-right_space);i+=gridx){
           what=new Double(i).toString();
           text_bounds=values_font.getStringBounds(what,screen_g.getFontRenderContext());
           if(max_h<text_bounds.getWidth()) max_h=text_bounds.getWidth();
      }
      lower_space+=max_h+2;
      start_x=gridx*(Math.rint((inversex(left_space+space)/gridx)));
      start_y=gridy*(Math.rint((inversey(lower_space+space)/gridy)));
      transform.setToRotation((y_values_degrees*Math.PI/180));
      screen_g.setFont(values_font.deriveFont(transform));
      for(i=start_y;i<=inversey(getHeight()-space-upper_space);i+=gridy){
           what=new Double(i).toString();
           text_bounds=values_font.getStringBounds(what,screen_g.getFontRenderContext());
           // Offsets the rotated text by sine and cosine terms so that it ends just left of the
           // plot area and is centered on its grid line.
           screen_g.drawString(what,(int)((space+left_space-2-text_bounds.getWidth()*Math.cos(y_values_degrees*Math.PI/180))-text_bounds.getHeight()*Math.sin(Math.max(0,y_values_degrees)*Math.PI/180)),
    		         (int)(Math.rint(directy(i))-text_bounds.getWidth()*Math.sin(y_values_degrees*Math.PI/180)+(text_bounds.getHeight()/2)*Math.cos(y_values_degrees*Math.PI/180)-descent));
      }
      transform.setToRotation((90+x_values_degrees)*Math.PI/180);
      screen_g.setFont(values_font.deriveFont(transform));
      for(i=start_x;i<=inversex(getWidth()-space-right_space);i+=gridx){
            what=new Double(i).toString();
            text_bounds=values_font.getStringBounds(what,screen_g.getFontRenderContext());
            screen_g.drawString(what,(int)(directx(i)-text_bounds.getHeight()/2)+descent,(int)(getHeight()-lower_space-space+2-text_bounds.getHeight()*Math.sin(Math.min(0,x_values_degrees)*Math.PI/180)));
      }
    }

    /**
     * Lines are drawn only when a grid cell is wider than one pixel after zoom. For example, gridx
     * 15 at scale 0.05 and zoom 100 gives 0.75 pixels, so no vertical lines are drawn.
     */
    protected void drawGridLines(){
      double i,j;
      if(!display_grid)return;
      if(!refresh_grid)return;
      graph_g.setColor(grid_color);
      double start_x=gridx*(Math.rint((inversex(left_space+space)/gridx)));
      double start_y=gridy*(Math.rint((inversey(lower_space+space)/gridy)));
      if(scale_x*gridx*(zoom/100)>1){
          for(i=start_x;i<=inversex(getWidth()-space-right_space);i+=gridx){
              graph_g.drawLine((int)Math.rint(directx(i)),space+upper_space,(int)Math.rint(directx(i)),getHeight()-space-lower_space);
          }
      }
      if(scale_y*gridy*(zoom/100)>1){

         for(j=start_y;j<=inversey(getHeight()-space-upper_space);j+=gridy){
             graph_g.drawLine(space+left_space,(int)Math.rint(directy(j)),getWidth()-space-right_space,(int)Math.rint(directy(j)));
         }
      }
    }

    /**
     * Builds a polyline one pixel column at a time, from the first data point's column to the
     * last, limited to just beyond the canvas edges. A column that holds a data point, after
     * cutting to an integer, uses that point. Any other column evaluates functions at the world x
     * of the column. Hidden series are skipped.
     */
    protected void drawGraph(int index,Color color){
      int i,j;
      boolean found;
      Polygon p;
      if(!active[index])return;
      p=new Polygon();
      graph_g.setColor(color);
      functions.init(point_count,type,data_x[index],data_y[index]);
      // For example, with line_width 1 and points_width 2, a series starting at pixel -50 starts
      // the walk at -3.
      for(i=(int)Math.max(0-line_width-points_width,(directx(data_x[index][0])));i<=(int)Math.min(getWidth()+line_width+points_width,(directx(data_x[index][data_x[index].length-1])));i++){
           found=false;
           for(j=0;j<point_count;j++){
              if(i==(int)(directx(data_x[index][j]))){
                  // y values beyond the canvas are pinned just outside it, by
                  // line_width+points_width pixels, so segments that leave the canvas keep their
                  // direction but stay bounded.
                  if((int)directy(data_y[index][j])<0)p.addPoint((int)(directx(data_x[index][j])),(int)(0-line_width-points_width));
                  else if((int)directy(data_y[index][j])>getHeight())p.addPoint((int)(directx(data_x[index][j])),(int)(getHeight()+line_width+points_width));
                  else p.addPoint((int)(directx(data_x[index][j])),(int)directy(data_y[index][j]));
                  found=true;
              }
           }
           if(!found){
                if((int)Math.rint(directy(functions.ev(inversex(i))))<0)p.addPoint(i,(int)(0-line_width-points_width));
                else if((int)Math.rint(directy(functions.ev(inversex(i))))>getHeight())p.addPoint(i,(int)(getHeight()+line_width+points_width));
                else p.addPoint(i,(int)Math.rint(directy(functions.ev(inversex(i)))));
           }
      }
      // Antialiasing is turned on only when it is enabled and no drag is running, and it is
      // switched off again after the line is drawn.
      if(antialias&&!dragg_anti) graph_g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
      if(!antialias) graph_g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
      if(line_width!=1){
       // A wider stroke uses bevel joins when type is 5 and round joins otherwise; the default
       // stroke is restored after drawing.
       if(type==5)graph_g.setStroke(new BasicStroke(line_width,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL));
       else graph_g.setStroke(new BasicStroke(line_width,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND));
      }
      graph_g.drawPolyline(p.xpoints,p.ypoints,p.npoints);
      if(line_width!=1) graph_g.setStroke(new BasicStroke());
      if(antialias&&!dragg_anti) graph_g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    protected void drawPoints(int index,Color color){
         int i;
         if(!active[index])return;
         graph_g.setColor(color);
         if(antialias&&!dragg_anti)graph_g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
         for(i=0;i<point_count;i++){
               if((directx(data_x[index][i])>space+left_space)&&(directx(data_x[index][i])<getWidth()-space-right_space)&&(directy(data_y[index][i])>space+upper_space)&&(directy(data_y[index][i])<getHeight()-space-lower_space)){
                   if(round_points)graph_g.fillOval((int)(directx(data_x[index][i])-(points_width+line_width)/2),(int)(directy(data_y[index][i])-(points_width+line_width)/2),(int)(points_width+line_width),(int)(points_width+line_width));
                   else graph_g.fillRect((int)(directx(data_x[index][i])-((points_width+line_width)/2)),(int)(directy(data_y[index][i])-((points_width+line_width)/2)),(int)(points_width+line_width),(int)(points_width+line_width));
               }
         }
         if(antialias&&!dragg_anti)graph_g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    /**
     * Rebuilt on every render when refresh_legend is set. The legend image is placed at the side
     * chosen by legend_type, and that margin grows by its size plus 2 pixels. Entry rectangles
     * from the legend image are shifted to canvas coordinates for mouseClicked. Hidden series get
     * a half-transparent gray cover, and the composite is reset to opaque afterwards.
     */
    protected void drawLegend(){
      if(!refresh_legend)return;
      int i,legend_x=0,legend_y=0;
      legend=new GraphLegend(legend_type,this,series_count,legend_font,screen_g,this.getWidth(),this.getHeight());
      if(legend_type==0){
           legend_x=getWidth()-space-legend.getImage().getWidth()+2;
           legend_y=(getHeight()-legend.getImage().getHeight())/2;
           screen_g.drawImage(legend.getImage(),legend_x,legend_y,this);
           right_space+=legend.getImage().getWidth()+2;
      }
      if(legend_type==1){
         legend_x=(getWidth()-legend.getImage().getWidth())/2;
         legend_y=getHeight()-space-legend.getImage().getHeight()-lower_space;
         screen_g.drawImage(legend.getImage(),legend_x,legend_y,this);
         lower_space+=legend.getImage().getHeight()+2;
      }
      if(legend_type==2){
           legend_x=space;
           legend_y=(getHeight()-legend.getImage().getHeight())/2;
           screen_g.drawImage(legend.getImage(),legend_x,legend_y,this);
           left_space+=legend.getImage().getWidth()+2;
      }
      if(legend_type==3){
           legend_x=(getWidth()-legend.getImage().getWidth())/2;
           legend_y=space;
           screen_g.drawImage(legend.getImage(),legend_x,legend_y,this);
           upper_space+=legend.getImage().getHeight()+2;
      }
      screen_g.setColor(Color.lightGray);
      screen_g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
      for(i=0;i<series_count;i++){
          legend_bounds[i]=new Rectangle2D.Float(legend.legend_image.legend_bounds[i].x+legend_x,
                                                     legend.legend_image.legend_bounds[i].y+legend_y,
                                                     legend.legend_image.legend_bounds[i].width,
                                                     legend.legend_image.legend_bounds[i].height);
          if(!active[i])screen_g.fill(legend_bounds[i]);
      }
      screen_g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
    }

   /**
    * A trimmed x label is drawn centered under the plot area and grows lower_space by the font
    * height. A trimmed y label is drawn with a 90-degree rotated font, centered on the plot
    * height, and grows left_space. Empty labels take no room. screen_g keeps the rotated font
    * afterwards.
    */
   protected void drawAxisLabels() {
       int text_x=-1,text_y=-1,text_w=-1,text_h=-1;
       if(x_label.trim().length()>0){
            text_w=screen_g.getFontMetrics().stringWidth(x_label.trim())+4;
            text_h=screen_g.getFontMetrics().getHeight();
            text_x=(getWidth()-2*space-left_space-right_space-text_w)/2+space+left_space;
            text_y=getHeight()-space-lower_space;
            lower_space+=text_h;
            screen_g.setColor(x_label_color);
            screen_g.drawString(x_label.trim(),text_x,text_y);
       }
       if(y_label.trim().length()>0){
           text_w=screen_g.getFontMetrics().stringWidth(y_label.trim())+4;
           text_h=screen_g.getFontMetrics().getHeight();
           text_x=space+left_space;
           text_y=(getHeight()-2*space-lower_space-upper_space-text_w)/2+space+upper_space;
           left_space+=text_h;
           transform.setToRotation((Math.PI/2));
           screen_g.setFont(screen_g.getFont().deriveFont(transform));
           screen_g.setColor(y_label_color);
           screen_g.drawString(y_label.trim(),text_x,text_y);
       }
   }

    /**
     * Always outlines the plot area in light gray. A non-empty trimmed title is drawn in a white,
     * black-framed box at the top center of the plot area. This is drawn after the curves, so it
     * covers them.
     */
    protected void drawName(){
      if(name_of_graph.trim().length()==0){
           graph_g.setColor(Color.lightGray);
           graph_g.drawRect(space+left_space,space+upper_space,getWidth()-2*space-left_space-right_space,getHeight()-2*space-upper_space-lower_space);
           return;
      }
      int x_name=0,y_name=0,h_name=0,w_name=0;
      graph_g.setFont(new Font("Monospaced",Font.PLAIN,10));
      h_name=graph_g.getFontMetrics().getHeight()+4;
      w_name=graph_g.getFontMetrics().stringWidth(name_of_graph.trim())+2;
      x_name=(getWidth()-2*space-left_space-right_space-w_name)/2+left_space+space;
      y_name=space+upper_space;
      graph_g.setColor(Color.white);
      graph_g.fillRect(x_name-2,y_name,w_name,h_name);
      graph_g.setColor(Color.black);
      graph_g.drawRect(x_name-2,y_name,w_name,h_name);
      graph_g.drawString(name_of_graph.trim(),x_name,(y_name+h_name-graph_g.getFontMetrics().getDescent()));
      graph_g.setColor(Color.lightGray);
      graph_g.drawRect(space+left_space,space+upper_space,getWidth()-2*space-left_space-right_space,getHeight()-2*space-upper_space-lower_space);
    }

    /**
     * Fits the view to the data. It returns at once when no data is loaded, because reading the
     * first value throws. It finds the bounds over all series, sets each scale to about 90 percent
     * of the plot size over the data span, and lowers zoom if the span still does not fit. It ends
     * by centering on the middle of the bounds.
     */
    protected void calculate(){
      int i,j;
      try {
      min_x=data_x[0][0];max_x=data_x[0][0];
      min_y=data_y[0][0];max_y=data_y[0][0];
      } catch (Exception e) {
          return;
      }
      for(i=0;i<series_count;i++){
        for(j=0;j<point_count;j++){
          if(max_x<data_x[i][j])max_x=data_x[i][j];
          if(min_x>data_x[i][j])min_x=data_x[i][j];
          if(max_y<data_y[i][j])max_y=data_y[i][j];
          if(min_y>data_y[i][j])min_y=data_y[i][j];
        }
      }
      // The scale is changed only if the x values differ and the rounded result is at least 1.
      if((max_x>min_x)&&Math.rint(10*(getScaleX()*90*(getWidth()-2*space-left_space-right_space)/(100*(directx(max_x)-directx(min_x)))))/10>=1)setScaleX(Math.rint(10*(getScaleX()*90*(getWidth()-2*space-left_space-right_space)/(100*(directx(max_x)-directx(min_x)))))/10);
      // Both the plot-height term and the pixel span are negative here, because y pixels grow
      // downward, so the ratio is positive. Results below 1 are not applied.
      if(Math.rint(10*(getScaleY()*90*((2*space+lower_space+upper_space)-getHeight())/(100*(directy(max_y)-directy(min_y)))))/10>=1)setScaleY(Math.rint(10*(getScaleY()*90*((2*space+lower_space+upper_space)-getHeight())/(100*(directy(max_y)-directy(min_y)))))/10);
      if((directx(max_x)-directx(min_x))>(getWidth()-2*space-left_space-right_space))setZoom(((getWidth()-2*space-left_space-right_space)*90/100)*getZoom()/(directx(max_x)-directx(min_x)));
      if((directy(min_y)-directy(max_y))>(getHeight()-2*space-lower_space-upper_space)){
          // The y fit can only lower zoom, so it never undoes a smaller zoom chosen for x.
          if(((getHeight()-2*space-lower_space-upper_space)*90/100)*getZoom()/(directy(min_y)-directy(max_y))<getZoom()){
              setZoom(((getHeight()-2*space-lower_space-upper_space)*90/100)*getZoom()/(directy(min_y)-directy(max_y)));
          }
      }
      setCenterX((max_x+min_x)/2);
      setCenterY((max_y+min_y)/2);
    }

    /**
     * Draws the background image into the plot area when it is enabled. It runs after the margins
     * are final, so the scaled copy matches the plot area. Any exception, such as a malformed URL,
     * leaves the background undrawn.
     */
    protected void drawBack(){
           int i,j;
           if(!must_draw)return;
           try {
           if(image_changed){
              image_background=this.getToolkit().getImage(new URL(image_url));
              scaled_back_image=image_background.getScaledInstance(getWidth()-2*space-left_space-right_space,getHeight()-2*space-upper_space-lower_space,Image.SCALE_SMOOTH);
              image_changed=false;
           }
           // Waiting here blocks the paint until the image has loaded, so its width and height are
           // known for placement.
           media_tracker.addImage(image_background,0);
           try {
                 media_tracker.waitForAll();
           }catch (Exception e) {};
           // Types 0 to 8 anchor the image at the top, middle or bottom row and the left, center
           // or right column of the plot area.
           if(type_of_image==0) graph_g.drawImage(image_background,space+left_space,space+upper_space,this);
           if(type_of_image==1) graph_g.drawImage(image_background,space+left_space+(getWidth()-2*space-left_space-right_space-image_background.getWidth(this))/2,space+upper_space,this);
           if(type_of_image==2) graph_g.drawImage(image_background,getWidth()-space-right_space-image_background.getWidth(this),space+upper_space,this);
           if(type_of_image==3) graph_g.drawImage(image_background,space+left_space,space+upper_space+(getHeight()-2*space-upper_space-lower_space-image_background.getHeight(this))/2,this);
           if(type_of_image==4) graph_g.drawImage(image_background,space+left_space+(getWidth()-2*space-left_space-right_space-image_background.getWidth(this))/2,space+upper_space+(getHeight()-2*space-upper_space-lower_space-image_background.getHeight(this))/2,this);
           if(type_of_image==5) graph_g.drawImage(image_background,getWidth()-space-right_space-image_background.getWidth(this),space+upper_space+(getHeight()-2*space-upper_space-lower_space-image_background.getHeight(this))/2,this);
           if(type_of_image==6) graph_g.drawImage(image_background,space+left_space,space+upper_space+(getHeight()-2*space-upper_space-lower_space-image_background.getHeight(this)),this);
           if(type_of_image==7) graph_g.drawImage(image_background,space+left_space+(getWidth()-2*space-left_space-right_space-image_background.getWidth(this))/2,space+upper_space+(getHeight()-2*space-upper_space-lower_space-image_background.getHeight(this)),this);
           if(type_of_image==8) graph_g.drawImage(image_background,getWidth()-space-right_space-image_background.getWidth(this),space+upper_space+(getHeight()-2*space-upper_space-lower_space-image_background.getHeight(this)),this);
           if(type_of_image==10) graph_g.drawImage(scaled_back_image,space+left_space,space+upper_space,this);
           if(type_of_image==9) {
             // Draws plot size / image size + 2 tiles each way. For example, a plot width of 338
             // with a 100-pixel image gives 5 columns; anything past the plot area is cut off when
             // render copies only the plot area.
             for(i=0;i<(getWidth()-2*space-left_space-right_space)/image_background.getWidth(this)+2;i++) {
                for(j=0;j<(getHeight()-2*space-lower_space-upper_space)/image_background.getHeight(this)+2;j++) {
                   graph_g.drawImage(image_background,space+left_space+i*image_background.getWidth(this),space+upper_space+j*image_background.getHeight(this),this);
                }
             }
           }
       }catch (Exception e) {}
    }

    /**
     * Order matters. The margins start from zero, with freeSpace at the bottom, and the legend,
     * axis labels and grid values grow them before anything uses directx or directy. The
     * background, grid, axes, curves, points and title then go into graph_img. Only the plot area,
     * plus one pixel for the outline, is copied onto the screen buffer, which cuts off curves that
     * run past it.
     */
    protected void render(){
              int i;
              graph_g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
              left_space=0;
              right_space=0;
              lower_space=freeSpace;
              upper_space=0;
              drawLegend();
              drawAxisLabels();
              drawGridValues();
              drawBack();
              drawGridLines();
              drawAxis();
              for(i=0;i<series_count;i++){
                    drawGraph(i,colors[i]);
                    if(display_interpolation_points)drawPoints(i,colors[i]);
              }
              drawName();
              screen_g.drawImage(graph_img.getSubimage(space+left_space,space+upper_space,getWidth()-2*space-left_space-right_space+1,getHeight()-2*space-upper_space-lower_space+1),space+left_space,space+upper_space,this);
              // calculate needs the margins that the first render has just set, so the first fit
              // happens here, followed by a fresh paint.
              if(first_time) {
                  first_time=false;calculate();
	          repaint(0);
              }
    }

    public void setColors(Color[] col){
         colors=col;
    }

    public Color[] getColors(){
        return colors;
    }

    /**
     * The first call creates both buffers and asks for another paint; later calls clear both
     * buffers to the background color. In message mode it draws the message, the bottom strip and
     * its two lines, then returns without rendering. Otherwise it renders the chart, adds the
     * tooltip and the strip, and draws the finished image in one call.
     */
    public void paint(Graphics g) {
       if(img==null){
         img=(BufferedImage)createImage(getWidth(),getHeight());
         graph_img=new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_ARGB);
         screen_g=img.createGraphics();
         graph_g=graph_img.createGraphics();
         this.repaint(0);
       } else {
         screen_g.setColor(background_color);
         screen_g.fillRect(0,0,getWidth(),getHeight());
         graph_g.setColor(background_color);
         graph_g.fillRect(0,0,getWidth(),getHeight());
       }
       if(display_error_message){
                  screen_g.setFont(screen_g.getFont().deriveFont(10f));
	          screen_g.setColor(Color.red);
                  screen_g.drawString("No data set loaded. Please load a data set!",(getWidth()-screen_g.getFontMetrics().stringWidth("No data set loaded. Please load a data set!"))/2,getHeight()/2);
                  screen_g.setColor(Color.white);
                  screen_g.fillRect(0,getHeight()-freeSpace,getWidth(),freeSpace);
                  screen_g.setColor(Color.blue);
                  Font back_font=screen_g.getFont();
                  screen_g.setFont(new Font("Serif",Font.PLAIN,12));
                  text_line1="";
                  // Casts each int to a char; both lines are cleared below when freeSpace is 0, so
                  // no strip text is drawn.
                  for(int i=0;i<encoded_text1.length;i++){
                       text_line1=text_line1.concat(String.valueOf((new Character((char)encoded_text1[i])).toString()));
                  }
                  text_line2="";
                  for(int i=0;i<encoded_text2.length;i++){
                       text_line2=text_line2.concat(String.valueOf((new Character((char)encoded_text2[i])).toString()));
                  }
                  if(freeSpace==0){
                     text_line1="";
                     text_line2="";
                  }

                  screen_g.drawString(text_line1,(getWidth()-screen_g.getFontMetrics().stringWidth(text_line1))/2,getHeight()-2-screen_g.getFontMetrics().getHeight());
                  screen_g.drawString(text_line2,(getWidth()-screen_g.getFontMetrics().stringWidth(text_line2))/2,getHeight()-2);
                  screen_g.setFont(back_font);
                  g.drawImage(img,0,0,this);
                  return;
       }
	 render();
       if(draw_tip&&use_tool_tip){
          screen_g.setFont(new Font("Monospaced",Font.PLAIN,10));
          // The tooltip baseline sits at the pointer, less the descent. If the box would cross the
          // top edge, the baseline moves down to the font height. For example, with y_tip 5 and a
          // font height of 13, it is placed at 13.
          int yy_tip=y_tip-screen_g.getFontMetrics().getDescent();
          int xx_tip=x_tip;
          if((yy_tip-screen_g.getFontMetrics().getHeight())<0)yy_tip=screen_g.getFontMetrics().getHeight();
          screen_g.setColor(tip_background);
          screen_g.fillRect(xx_tip-2,yy_tip-screen_g.getFontMetrics().getHeight(),screen_g.getFontMetrics().stringWidth(tip_text)+4,screen_g.getFontMetrics().getHeight()+screen_g.getFontMetrics().getDescent());
          screen_g.setColor(tip_forground);
          screen_g.drawRect(xx_tip-2,yy_tip-screen_g.getFontMetrics().getHeight(),screen_g.getFontMetrics().stringWidth(tip_text)+4,screen_g.getFontMetrics().getHeight()+screen_g.getFontMetrics().getDescent());
          screen_g.drawString(tip_text,xx_tip,yy_tip);
       }
          screen_g.setColor(Color.white);
          screen_g.fillRect(0,getHeight()-freeSpace,getWidth(),freeSpace);
          screen_g.setColor(Color.blue);
          screen_g.setFont(new Font("Serif",Font.PLAIN,12));

          text_line1="";
          for(int i=0;i<encoded_text1.length;i++){
                text_line1=text_line1.concat(String.valueOf((new Character((char)encoded_text1[i])).toString()));
          }
          text_line2="";
          for(int i=0;i<encoded_text2.length;i++){
                 text_line2=text_line2.concat(String.valueOf((new Character((char)encoded_text2[i])).toString()));
          }
          if(freeSpace==0){
             text_line1="";
             text_line2="";
          }

          screen_g.drawString(text_line1,(getWidth()-screen_g.getFontMetrics().stringWidth(text_line1))/2,getHeight()-2-screen_g.getFontMetrics().getHeight());
          screen_g.drawString(text_line2,(getWidth()-screen_g.getFontMetrics().stringWidth(text_line2))/2,getHeight()-2);
          g.drawImage(img,0,0,this);
          // A pending scroll while panning moves the center further and asks for another paint.
          if((scroll_x!=0)||(scroll_y!=0)){
               if(dragg_center){
                 setCenterX(center_x-scroll_x/(scale_x+(zoom/100)));
                 setCenterY(center_y+scroll_y/(scale_y+(zoom/100)));
                 repaint(0);
               }
          }
     }
    /**
     * Overriding update keeps AWT from clearing the canvas itself before paint; only the two
     * buffers are cleared, and paint draws the finished image in one call.
     */
    public void update(Graphics g){
          screen_g.setColor(background_color);
          screen_g.fillRect(0,0,getWidth(),getHeight());
          graph_g.setColor(background_color);
          graph_g.fillRect(0,0,getWidth(),getHeight());
          paint(g);
    }
}

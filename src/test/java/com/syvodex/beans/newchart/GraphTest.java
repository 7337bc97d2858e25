/*
 * Tests the Graph bean end to end. graph builds a database through TestSupport, shows a 400 × 300
 * Graph, sets its JDBC properties and colours, and waits for the paint. Tests then read graph.img
 * pixels and the bean's fields. pixel calls the bean's own directx or directy through reflection
 * on the event thread, so drags and probes hit the screen positions the bean uses. mouse delivers
 * synthetic events synchronously, and click, customize and drag build legend and point gestures
 * from it. The static con keeps the last database's connection open, so session counts can be
 * checked after each load.
 */
package com.syvodex.beans.newchart;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GraphTest{
  /**
   * Four columns make two series, each a pair of X and Y columns; ONE holds a single series.
   */
  static final String PAIRS="CREATE TABLE T(X1 DOUBLE,Y1 DOUBLE,X2 DOUBLE,Y2 DOUBLE)";
  static final String PAIRS_IN="INSERT INTO T VALUES(?,?,?,?)";
  static final String ONE="CREATE TABLE T(X DOUBLE,Y DOUBLE)";
  static final String ONE_IN="INSERT INTO T VALUES(?,?)";
  /** The connection that made the last database of graph, left open. */
  static Connection con;

  @AfterEach
  void close(){
    // Disposes every window, frames and customizer dialogs alike.
    for (Window w : Window.getWindows()) w.dispose();
  }

  /** A Graph shown in a frame, loaded through its JDBC properties, drawn without antialiasing in the given colours. */
  static Graph graph(String db,String ddl,String insert,Color[] colors,Object[]... rows) throws Exception{
    // With a null db no database is made and the graph stays without data, showing its no-data
    // message.
    if (db!=null) con = TestSupport.database(db,ddl,insert,rows);
    Graph graph = new Graph();
    graph.setAntialias(false);
    TestSupport.show(graph,400,300);
    if (db==null) return graph;
    graph.setJDBCDriver(TestSupport.DRIVER);
    graph.setJDBCUrl(TestSupport.url(db));
    graph.setJDBCUser("sa");
    graph.setJDBCPassword("");
    graph.setJDBCQuery("SELECT * FROM T");
    graph.setColors(colors);
    graph.repaint();
    TestSupport.settle();
    return graph;
  }

  /** The bean's own mapping of a data value to a pixel (directx or directy), run on the EDT. */
  static int pixel(Graph graph,String method,double value) throws Exception{
    // Looked up by name with a single double parameter; setAccessible allows the call whatever its
    // access.
    Method m = Graph.class.getDeclaredMethod(method,double.class);
    m.setAccessible(true);
    AtomicReference<Double> result = new AtomicReference<>();
    EventQueue.invokeAndWait(() -> {
      // Checked exceptions are wrapped, so a failure comes out of invokeAndWait as an
      // InvocationTargetException.
      try { result.set((Double)m.invoke(graph,value)); } catch (Exception e) { throw new RuntimeException(e); }
    });
    // Rounded to the nearest pixel; rint sends halves to the even integer.
    return (int)Math.rint(result.get());
  }

  static void mouse(Component c,int id,int x,int y,int button,int modifiers) throws Exception{
    // Click count 1 and no popup trigger; invokeAndWait means the bean has handled the event when
    // mouse returns.
    MouseEvent e = new MouseEvent(c,id,System.currentTimeMillis(),modifiers,x,y,1,false,button);
    EventQueue.invokeAndWait(() -> c.dispatchEvent(e));
  }

  static int count(Graph graph,Color color){
    return count(graph,color,graph.img.getRaster().getBounds());
  }

  static int count(Graph graph,Color color,Rectangle2D area){
    int n = 0;
    for (int x=(int)area.getMinX();x<area.getMaxX();x++)
      for (int y=(int)area.getMinY();y<area.getMaxY();y++)
        if (graph.img.getRGB(x,y)==color.getRGB()) n++;
    return n;
  }

  static void click(Graph graph,int series,int button) throws Exception{
    // Clicks the centre of the legend entry with no modifiers; the button argument chooses the
    // action.
    mouse(graph,MouseEvent.MOUSE_CLICKED,(int)graph.legend_bounds[series].getCenterX(),(int)graph.legend_bounds[series].getCenterY(),button,0);
    TestSupport.settle();
  }

  static Dialog dialog() throws Exception{
    // Polls 50 times at 100 ms, about 5 seconds, for any showing Dialog; fail's generic return
    // lets it stand in a return statement.
    for (int i=0;i<50;i++){
      for (Window w : Window.getWindows()) if (w instanceof Dialog && w.isShowing()) return (Dialog)w;
      Thread.sleep(100);
    }
    return fail("no customizer showing");
  }

  /** Clicks legend entry series, enters name and colour in the customizer and presses button. */
  static void customize(Graph graph,int series,String name,Color color,String button) throws Exception{
    click(graph,series,MouseEvent.BUTTON1);
    Dialog dialog = dialog();
    ((TextField)dialog.getComponent(1)).setText(name);
    ((Scrollbar)dialog.getComponent(3)).setValue(color.getRed());
    ((Scrollbar)dialog.getComponent(5)).setValue(color.getGreen());
    ((Scrollbar)dialog.getComponent(7)).setValue(color.getBlue());
    // The button with the given label gets its action event directly, with no mouse click.
    for (Component c : dialog.getComponents())
      if (c instanceof Button && ((Button)c).getLabel().equals(button))
        c.dispatchEvent(new ActionEvent(c,ActionEvent.ACTION_PERFORMED,button));
    TestSupport.settle();
    // OK and Cancel must both close the dialog.
    assertFalse(dialog.isShowing());
  }

  @Test
  void showsNoDataMessageThenLoadsSeriesSortedByX() throws Exception{
    Graph graph = graph(null,null,null,null);
    int red = 0;
    // Counts pure red pixels in the 11 rows just above the vertical middle.
    for (int x=0;x<graph.getWidth();x++)
      for (int y=graph.getHeight()/2-10;y<=graph.getHeight()/2;y++)
        if (graph.img.getRGB(x,y)==Color.red.getRGB()) red++;
    assertTrue(red>20,"no-data message drawn");

    // Rows are inserted out of X order to show that loading sorts each series by x.
    graph = graph("load",PAIRS,PAIRS_IN,new Color[]{Color.blue,Color.green},
                  new Object[]{3,9,2,1},new Object[]{1,1,0,5},new Object[]{2,4,1,3});
    assertFalse(graph.display_error_message);
    assertEquals(2,graph.series_count);
    // Series 0 is (X1,Y1): (3,9), (1,1), (2,4), which sorts by x to x 1,2,3 and y 1,4,9. Series 1
    // is (2,1), (0,5), (1,3), which sorts to x 0,1,2 and y 5,3,1.
    assertArrayEquals(new double[]{1,2,3},graph.data_x[0]);
    assertArrayEquals(new double[]{1,4,9},graph.data_y[0]);
    assertArrayEquals(new double[]{0,1,2},graph.data_x[1]);
    assertArrayEquals(new double[]{5,3,1},graph.data_y[1]);
    // Each load closes its connection: one that loads, one with no rows, one that fails.
    assertEquals(1,TestSupport.sessions(con));
    // X1 > Y1 holds for no row (3 > 9, 1 > 1 and 2 > 4 all fail), so the result is empty.
    graph.setJDBCQuery("SELECT * FROM T WHERE X1>Y1");
    assertEquals(1,TestSupport.sessions(con));
    // The table does not exist, so the query fails.
    graph.setJDBCQuery("SELECT * FROM NOSUCH");
    assertEquals(1,TestSupport.sessions(con));
  }

  @Test
  void interpolatesByType() throws Exception{
    Color blue = new Color(0,0,200);
    // The points lie on y = x².
    Graph graph = graph("types",ONE,ONE_IN,new Color[]{blue},
                        new Object[]{1,1},new Object[]{2,4},new Object[]{3,9},new Object[]{4,16},new Object[]{5,25});
    // Default type 5: the drawn curve passes halfway between the points at x 2 and 3.
    int column = pixel(graph,"directx",2.5),row = pixel(graph,"directy",6.5),hits = 0;
    // Looks in a 3-pixel band around the expected row to allow for rounding.
    for (int y=row-1;y<=row+1;y++) if (graph.img.getRGB(column,y)==blue.getRGB()) hits++;
    assertTrue(hits>0,"segment drawn through the midpoint");
    // 2 and 10 are the true slopes of x² (2x) at x 1 and x 5, the end points.
    graph.setFirstDerivative(2);
    graph.setLastDerivative(10);
    double[][] curves = new double[8][];
    for (int type : new int[]{0,1,2,5,7}){
      graph.setType(type);
      graph.repaint();
      TestSupport.settle();
      Functions f = graph.functions;
      // For each type: value at 2.5, value at 1.5, a forward-difference slope at 1 and a
      // backward-difference slope at 5, both with step 0.001.
      curves[type] = new double[]{f.ev(2.5),f.ev(1.5),(f.ev(1.001)-f.ev(1))/0.001,(f.ev(5)-f.ev(4.999))/0.001};
    }
    assertEquals(6.5,curves[5][0],1e-9);
    assertEquals(6.5,curves[7][0],1e-9,"other types are drawn as type 5");
    // 2.5² = 6.25, so one polynomial through the points reproduces the quadratic.
    assertEquals(6.25,curves[0][0],1e-9,"one polynomial, exact on a quadratic");
    // 1.5² = 2.25.
    assertEquals(2.25,curves[2][1],1e-9,"clamped spline with the true end slopes is exact");
    assertEquals(2,curves[2][2],0.01);
    assertEquals(10,curves[2][3],0.01);
    // Natural spline on these points: second derivatives 0, 18/7, 12/7, 18/7, 0.
    assertEquals(131/56.0,curves[1][1],1e-9,"natural spline");
    assertEquals(18/7.0,curves[1][2],0.01,"natural spline's own end slope");
  }

  @Test
  void legendHidesShowsAndCustomizesSeries() throws Exception{
    Color blue = new Color(0,0,200),green = new Color(0,150,0),picked = new Color(200,100,0);
    Graph graph = graph("legend",PAIRS,PAIRS_IN,new Color[]{blue,green},
                        new Object[]{0,0,0,3},new Object[]{1,2,1,1},new Object[]{2,1,2,2});
    assertTrue(count(graph,blue,graph.legend_bounds[0])>20,"swatch inside its entry");
    assertTrue(count(graph,green,graph.legend_bounds[1])>20);
    // A right click (BUTTON3) on an entry toggles whether its series is active.
    click(graph,0,MouseEvent.BUTTON3);
    assertFalse(graph.active[0]);
    assertTrue(graph.active[1]);
    // No pixel in the whole image keeps the hidden series' colour.
    assertEquals(0,count(graph,blue),"hidden series and its swatch not drawn in its colour");
    click(graph,0,MouseEvent.BUTTON3);
    assertTrue(graph.active[0]);
    assertTrue(count(graph,blue)>20);

    customize(graph,1,"Sales",picked,"OK");
    assertEquals("Sales",graph.names[1]);
    assertEquals(picked,graph.colors[1]);
    // After the recolour no pixel keeps the old green.
    assertEquals(0,count(graph,green));
    assertTrue(count(graph,picked,graph.legend_bounds[1])>20,"swatch redrawn in the new colour");

    // Cancel must leave the name and colour from the OK above.
    customize(graph,1,"Other",Color.black,"Cancel");
    assertEquals("Sales",graph.names[1]);
    assertEquals(picked,graph.colors[1]);

    // At the bottom the entries sit in a row.
    graph.setLegendPosition(1);
    graph.repaint();
    TestSupport.settle();
    // The entries share a y, and entry 0 ends at or before entry 1 starts.
    assertEquals(graph.legend_bounds[0].y,graph.legend_bounds[1].y);
    assertTrue(graph.legend_bounds[0].getMaxX()<=graph.legend_bounds[1].x);
    assertTrue(count(graph,blue,graph.legend_bounds[0])>20);
    assertTrue(count(graph,picked,graph.legend_bounds[1])>20);
  }

  /** Presses on point i of series 0, drags it to data (x, y) and releases it there. */
  static void drag(Graph graph,int i,double x,double y) throws Exception{
    // Starts at the point's current screen position and ends at the pixel of the target data
    // position.
    int from_x = pixel(graph,"directx",graph.data_x[0][i]),from_y = pixel(graph,"directy",graph.data_y[0][i]);
    int to_x = pixel(graph,"directx",x),to_y = pixel(graph,"directy",y);
    mouse(graph,MouseEvent.MOUSE_PRESSED,from_x,from_y,MouseEvent.BUTTON1,InputEvent.BUTTON1_DOWN_MASK);
    // The drag carries NOBUTTON but the BUTTON1 down mask; the release carries no modifiers.
    mouse(graph,MouseEvent.MOUSE_DRAGGED,to_x,to_y,MouseEvent.NOBUTTON,InputEvent.BUTTON1_DOWN_MASK);
    mouse(graph,MouseEvent.MOUSE_RELEASED,to_x,to_y,MouseEvent.BUTTON1,0);
  }

  @Test
  void releasedPointSnapsToGridBetweenItsNeighbours() throws Exception{
    Graph graph = graph("snap",ONE,ONE_IN,new Color[]{Color.blue},
                        new Object[]{-60,-30},new Object[]{-30,15},new Object[]{0,0},new Object[]{30,-15},new Object[]{60,30});
    // Each expected value here is the multiple of 15 nearest the target: −28 goes to −30, 40 to 45
    // and 37 to 30 rather than 45.
    drag(graph,1,-28,-28);
    assertEquals(-30,graph.data_x[0][1]);
    assertEquals(-30,graph.data_y[0][1]);
    drag(graph,3,40,37);
    assertEquals(45,graph.data_x[0][3]);
    assertEquals(30,graph.data_y[0][3]);
    // Dragged past its right neighbour, the point is held just left of it and keeps its x, since
    // the nearest grid line is taken.
    drag(graph,2,70,5);
    assertArrayEquals(new double[]{-60,-30},Arrays.copyOf(graph.data_x[0],2));
    // −30 and 45 are its neighbours' x values after the two drags above.
    assertTrue(graph.data_x[0][2]>-30 && graph.data_x[0][2]<45,"x "+graph.data_x[0][2]);
    assertEquals(0,graph.data_y[0][2]);
    // The points after it keep their x values.
    assertArrayEquals(new double[]{45,60},Arrays.copyOfRange(graph.data_x[0],3,5));
  }

  @Test
  void releaseSnapsOnlyAPointPickedUpForADrag() throws Exception{
    Graph graph = graph("release",PAIRS,PAIRS_IN,new Color[]{Color.blue,Color.green},new Object[]{-50,-20,-45,20},
                        new Object[]{-20,10,-15,-25},new Object[]{10,-35,15,-40},new Object[]{40,25,45,10},new Object[]{70,-5,75,35});
    double[][] xs = {{-50,-20,10,40,70},{-45,-15,15,45,75}},ys = {{-20,10,-35,25,-5},{20,-25,-40,10,35}};
    // Moves point 2 of series 0 from (10,−35). The reload that follows restores the table's
    // values, which xs and ys hold.
    drag(graph,2,12,-32);
    graph.setJDBCQuery("SELECT * FROM T");
    TestSupport.settle();
    // A pan of the background, pressed away from every point.
    int x = pixel(graph,"directx",0),y = pixel(graph,"directy",0);
    mouse(graph,MouseEvent.MOUSE_PRESSED,x,y,MouseEvent.BUTTON1,InputEvent.BUTTON1_DOWN_MASK);
    mouse(graph,MouseEvent.MOUSE_DRAGGED,x+20,y+20,MouseEvent.NOBUTTON,InputEvent.BUTTON1_DOWN_MASK);
    mouse(graph,MouseEvent.MOUSE_RELEASED,x+20,y+20,MouseEvent.BUTTON1,0);
    assertArrayEquals(xs,graph.data_x);
    assertArrayEquals(ys,graph.data_y);
    // A shift-press on (45,10) only shows its values.
    x = pixel(graph,"directx",45);
    y = pixel(graph,"directy",10);
    mouse(graph,MouseEvent.MOUSE_PRESSED,x,y,MouseEvent.BUTTON1,InputEvent.BUTTON1_DOWN_MASK|InputEvent.SHIFT_DOWN_MASK);
    // The tip shows the point as "x,y".
    assertEquals("45.0,10.0",graph.tip_text);
    mouse(graph,MouseEvent.MOUSE_RELEASED,x,y,MouseEvent.BUTTON1,InputEvent.SHIFT_DOWN_MASK);
    assertArrayEquals(xs,graph.data_x);
    assertArrayEquals(ys,graph.data_y);
  }

  @Test
  void oneColumnQueryPaintsAnEmptyLegend() throws Exception{
    // One column makes no x/y pair, so no series and an empty colour array.
    Graph graph = graph("single","CREATE TABLE T(X DOUBLE)","INSERT INTO T VALUES(?)",new Color[0],new Object[]{1},new Object[]{2});
    assertEquals(0,graph.series_count);
    // Painted on the event thread as AWT does; an exception there fails invokeAndWait.
    EventQueue.invokeAndWait(() -> graph.paint(graph.getGraphics()));
  }

  @Test
  void tipShowsAfterDelayOnlyOverThePlot() throws Exception{
    Graph graph = graph("tip",ONE,ONE_IN,new Color[]{Color.blue},new Object[]{0,0},new Object[]{1,1},new Object[]{2,0});
    graph.setTipDelayMillis(200);
    // Moves to (1,1) in the margin. After 800 ms, four times the delay, no tip may show.
    mouse(graph,MouseEvent.MOUSE_MOVED,1,1,MouseEvent.NOBUTTON,0);
    Thread.sleep(800);
    assertFalse(graph.draw_tip,"interrupted in the margin");
    mouse(graph,MouseEvent.MOUSE_MOVED,200,100,MouseEvent.NOBUTTON,0);
    // Polls up to about 5 seconds for the tip.
    for (int i=0;i<50 && !graph.draw_tip;i++) Thread.sleep(100);
    TestSupport.settle();
    assertTrue(count(graph,graph.tip_background)>50,"tip box painted");
    // x far from 0: the tip's precision search ends, and the tip shows the x.
    Graph far = graph("tipfar",ONE,ONE_IN,new Color[]{Color.blue},new Object[]{1.7e12,0},new Object[]{1.7e12+1,1});
    // Calls mouseMoved directly at (200,100) under a preemptive 5-second limit, so an endless
    // precision search fails the test.
    assertTimeoutPreemptively(Duration.ofSeconds(5),() -> far.mouseMoved(new MouseEvent(far,MouseEvent.MOUSE_MOVED,0,0,200,100,0,false)));
    // The x part of the tip must be within 1 of 1.7e12.
    assertEquals(1.7e12,Double.parseDouble(far.tip_text.split(",")[0]),1);
  }

  @Test
  void centerPointsRefitsTheView() throws Exception{
    Graph graph = graph("center",ONE,ONE_IN,new Color[]{Color.blue},new Object[]{2,10},new Object[]{6,30});
    // The centre is halfway between the points: (2 + 6) / 2 = 4 and (10 + 30) / 2 = 20.
    assertEquals(4,graph.getCenterX());
    assertEquals(20,graph.getCenterY());
    graph.setCenterX(100);
    graph.setCenterY(-50);
    // Fires the popup menu's "Center Points" action after the centre was moved away.
    EventQueue.invokeAndWait(() -> graph.pop_menu.dispatchEvent(new ActionEvent(graph.pop_menu,ActionEvent.ACTION_PERFORMED,"Center Points")));
    assertEquals(4,graph.getCenterX());
    assertEquals(20,graph.getCenterY());
    // y from 100 to 900 is zoomed into the plot. Loaded on the event thread, so no paint is
    // halfway through its margins.
    EventQueue.invokeAndWait(() -> graph.setJDBCQuery("SELECT X,Y*Y FROM T"));
    // Y*Y turns 10 and 30 into 100 and 900, and both must map inside the component's height.
    int top = pixel(graph,"directy",900),bottom = pixel(graph,"directy",100);
    assertTrue(top>0 && bottom<graph.getHeight(),top+" "+bottom);
    // One row, so one x: the point still maps inside the graph.
    EventQueue.invokeAndWait(() -> graph.setJDBCQuery("SELECT MIN(X),MIN(Y) FROM T"));
    int x = pixel(graph,"directx",2);
    assertTrue(x>0 && x<graph.getWidth(),"x "+x);
  }
}

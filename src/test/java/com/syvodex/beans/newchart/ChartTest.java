/*
 * Tests the Chart bean by showing it in a frame, loading rows into a fresh database and reading
 * pixels of chart.img at places taken from chart.set's bar and label bounds. show must run first
 * in each test, because it sets the frame that close disposes, and load only feeds data to a chart
 * that is already shown. columns and repaint end in TestSupport.settle, so every pixel check reads
 * a finished repaint. Bar heights are compared by counting pixels of the bar's colour. Other tests
 * cover chart types, legend positions, the customizer dialog, and dragging the title and labels.
 */
package com.syvodex.beans.newchart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ChartTest{
  /**
   * Static so the counter keeps rising across the per-test instances, giving names chart0, chart1
   * and so on, so no test sees another's table.
   */
  static int databases = 0;
  Frame frame;

  @AfterEach
  void close(){
    // Each customizer a double click opened is found among all windows, and its owner is disposed,
    // which disposes the dialogs it owns as well.
    for (Window w : Window.getWindows())
      if (w instanceof customizer) w.getOwner().dispose();
    frame.dispose();
  }

  /** A shown chart without antialiasing or light, so bars are drawn in exact colours. */
  Chart show() throws Exception{
    Chart chart = new Chart();
    chart.setAntialias(false);
    chart.setLight(false);
    frame = TestSupport.show(chart,300,200);
    return chart;
  }

  /** Loads two rows of three columns: (10,40,20) and (20,10,30); returns a connection to their database. */
  Connection load(Chart chart) throws Exception{
    // Post-increment: the first call uses chart0 and leaves the counter at 1.
    String name = "chart" + databases++;
    Connection con = TestSupport.database(name,"CREATE TABLE t(id INT,c1 REAL,c2 REAL,c3 REAL)","INSERT INTO t VALUES(?,?,?,?)",
			 new Object[]{1,10,40,20},new Object[]{2,20,10,30});
    // All five properties are set in one event-thread task, with the query last, after the
    // connection settings it depends on.
    EventQueue.invokeAndWait(() -> {
      chart.setJDBCDriver(TestSupport.DRIVER);
      chart.setJDBCUrl(TestSupport.url(name));
      chart.setJDBCUser("sa");
      chart.setJDBCPassword("");
      chart.setJDBCQuery("SELECT c1,c2,c3 FROM t ORDER BY id");
    });
    TestSupport.settle();
    return con;
  }

  /**
   * With the two loaded rows there are rows × (last − first) bars: 1..3 gives 2 × 2 = 4 bars and
   * 0..3 gives 6.
   */
  void columns(Chart chart,int first,int last) throws Exception{
    chart.setFirstColumn(first);
    chart.setLastColumn(last);
    repaint(chart);
  }

  void repaint(Chart chart) throws Exception{
    chart.repaint();
    TestSupport.settle();
  }

  static int rgb(Chart chart,double x,double y){
    // The mask drops alpha, so only RGB is compared; the coordinates are truncated to whole
    // pixels.
    return chart.img.getRGB((int) x,(int) y) & 0xffffff;
  }

  static int rgb(Color c){
    return c.getRGB() & 0xffffff;
  }

  /** Pixels of the bar's colour in the column through the bar's middle. */
  static int height(Chart chart,int bar){
    Rectangle2D.Float b = chart.set.getBarBounds()[bar];
    int count = 0;
    for (int y=0;y<chart.getHeight();y++)
      if (rgb(chart,b.getCenterX(),y)==rgb(chart.colors[bar%chart.table_height])) count++;
    return count;
  }

  static int count(Chart chart,int rgb){
    int count = 0;
    for (int x=0;x<chart.getWidth();x++)
      for (int y=0;y<chart.getHeight();y++)
	if (rgb(chart,x,y)==rgb) count++;
    return count;
  }

  @Test
  void noDataMessageThenBarsInRowColoursTallerForLargerValues() throws Exception{
    Chart chart = show();
    // Before any load, pure red pixels make up the no-data message.
    assertTrue(count(chart,0xff0000)>20);
    Connection con = load(chart);
    // A load, and one that returns early on an empty result, close their connection.
    assertEquals(1,TestSupport.sessions(con));
    assertEquals(0,count(chart,0xff0000));
    // Two rows and the default columns give two bars, holding c1's values 10 and 20.
    assertEquals(2,chart.set.n);
    for (int i=0;i<2;i++){
      Rectangle2D.Float b = chart.set.getBarBounds()[i];
      // An exact match at the bar's centre works only because show turned off antialiasing and
      // light.
      assertEquals(rgb(chart.colors[i]),rgb(chart,b.getCenterX(),b.getCenterY()));
    }
    // Bar 1 holds 20 and bar 0 holds 10, so bar 1 must be more than 20 pixels taller.
    assertTrue(height(chart,1)>height(chart,0)+20);
    // No row has id above 2, so the result is empty.
    EventQueue.invokeAndWait(() -> chart.setJDBCQuery("SELECT c1 FROM t WHERE id>2"));
    assertEquals(1,TestSupport.sessions(con));
    // Without the chart shadow the plot is copied with its outline, which with no border lies on the edge.
    chart.setChartShadow(false);
    chart.setBorderSpace(0);
    repaint(chart);
    // The empty result left the earlier two bars, so they still differ in height.
    assertTrue(height(chart,1)>height(chart,0)+20);
  }

  @Test
  void firstAndLastColumnChooseTheColumns() throws Exception{
    Chart chart = show();
    load(chart);
    columns(chart,1,3);
    // Columns 1 and 2 of two rows give 4 bars.
    assertEquals(4,chart.set.n);
    // Bars 0..3 hold 40, 10 (second column) and 20, 30 (third column).
    assertTrue(height(chart,0)>height(chart,3) && height(chart,3)>height(chart,2) && height(chart,2)>height(chart,1));
    columns(chart,2,3);
    assertEquals(2,chart.set.n);
    // The third column holds 20 and 30, so bar 1 is the taller.
    assertTrue(height(chart,1)>height(chart,0));
  }

  @Test
  void eachChartTypeDraws() throws Exception{
    Chart chart = show();
    load(chart);
    columns(chart,0,3);
    // Indexed by type number, so type 5 fits; entries 3 and 4 stay null.
    int[][] plots = new int[6][];
    for (int type : new int[]{0,1,2,5}){
      chart.setTypeOfChart(type);
      repaint(chart);
      // The 290 × 190 block starting at (5,5) leaves a 5-pixel frame out of the comparison,
      // scanned 290 pixels per row.
      plots[type] = chart.img.getRGB(5,5,290,190,null,0,290);
      Rectangle2D.Float[] bars = chart.set.getBarBounds();
      for (int i=0;i<6;i++)
	assertEquals(rgb(chart.colors[i%2]),rgb(chart,bars[i].getCenterX(),bars[i].getCenterY()),"type " + type);
      if (type==0) // the line of row 0 between its first two markers
	assertEquals(rgb(chart.colors[0]),rgb(chart,(bars[0].getCenterX()+bars[2].getCenterX())/2,
					      (bars[0].getCenterY()+bars[2].getCenterY())/2));
      if (type==2) // the side face of the last bar
	assertEquals(rgb(chart.colors[1].darker()),rgb(chart,bars[5].x+bars[5].width+chart.set.depth/2,bars[5].getCenterY()));
    }
    // Types 1 and 5 give the same picture, while types 0 and 2 differ from type 1.
    assertTrue(Arrays.equals(plots[1],plots[5]));
    assertFalse(Arrays.equals(plots[0],plots[1]));
    assertFalse(Arrays.equals(plots[1],plots[2]));
  }

  @Test
  void legendMovesWithItsPosition() throws Exception{
    Chart chart = show();
    load(chart);
    chart.setTypeOfChart(1);
    for (int position=0;position<5;position++){
      chart.setLegendPosition(position);
      repaint(chart);
      // The swatch of row 0: its colour outside the bars.
      Rectangle swatch = null;
      Rectangle2D.Float[] bars = chart.set.getBarBounds();
      for (int x=0;x<chart.getWidth();x++)
	for (int y=0;y<chart.getHeight();y++)
	  if (rgb(chart,x,y)==rgb(chart.colors[0]) && !bars[0].contains(x+.5,y+.5) && !bars[1].contains(x+.5,y+.5)){
	    if (swatch==null) swatch = new Rectangle(x,y,1,1);
	    else swatch.add(x,y);
	  }
      // The swatch's centre is the centre of the box that holds all its pixels.
      int cx = (int) swatch.getCenterX(),
          cy = (int) swatch.getCenterY();
      // Expected region per position in the 300 × 200 chart: 0 at the right middle, 1 below y 150,
      // 2 left of x 100, 3 at the top left of x 200, 4 at the top right.
      boolean[] where = {cx>200 && cy>50 && cy<150,cy>150,cx<100,cy<50 && cx<200,cx>200 && cy<50};
      assertTrue(where[position],"position " + position + " at " + cx + "," + cy);
      // Beside the plot the bars make room for the legend.
      if (position<4)
	for (Rectangle2D.Float bar : bars)
	  assertFalse(bar.intersects(swatch),"position " + position);
    }
  }

  @Test
  void functionColorsGiveGetFunctionColor() throws Exception{
    Chart chart = show();
    load(chart);
    // Fires menu2's action with its own command on the event thread. Afterwards the row colours,
    // the legend colours and getFunctionColor must all agree.
    EventQueue.invokeAndWait(() -> chart.menu2.dispatchEvent(new ActionEvent(chart.menu2,ActionEvent.ACTION_PERFORMED,
									      chart.menu2.getActionCommand())));
    TestSupport.settle();
    for (int i=0;i<2;i++){
      assertEquals(chart.getFunctionColor(i),chart.colors[i]);
      assertEquals(chart.getFunctionColor(i),chart.legend_element[i].color);
      Rectangle2D.Float b = chart.set.getBarBounds()[i];
      assertEquals(rgb(chart.getFunctionColor(i)),rgb(chart,b.getCenterX(),b.getCenterY()));
    }
  }

  @Test
  void doubleClickOpensOneCustomizerOnTheBarsValueAndOkWritesBack() throws Exception{
    Chart chart = show();
    load(chart);
    columns(chart,1,3);
    chart.setInteractive(true);
    Rectangle2D.Float b = chart.set.getBarBounds()[0];
    int before = height(chart,0);
    // Posted to the system queue as a real double click (count 2) at bar 0's centre, rather than
    // dispatched directly.
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
      new MouseEvent(chart,MouseEvent.MOUSE_CLICKED,System.currentTimeMillis(),InputEvent.BUTTON1_DOWN_MASK,
		     (int) b.getCenterX(),(int) b.getCenterY(),2,false,MouseEvent.BUTTON1));
    TestSupport.settle();
    // Only showing customizers are counted, and there must be exactly one.
    customizer[] open = Arrays.stream(Window.getWindows()).filter(w -> w instanceof customizer && w.isShowing())
      .toArray(customizer[]::new);
    assertEquals(1,open.length);
    customizer d = open[0];
    // Bar 0 is row 0 of the second column.
    assertEquals("40.0",d.value_field.getText());
    // A value that is not a number keeps the dialog open and leaves data_table unchanged.
    d.value_field.setText("abc");
    ok(d);
    assertTrue(d.isShowing());
    // data_table is indexed [row][column], and row 0 of column 1 held 40.
    assertEquals(40f,chart.data_table[0][1]);
    d.name_field.setText("Row");
    d.value_field.setText("25");
    d.red_field.setText("1");
    d.green_field.setText("2");
    d.blue_field.setText("3");
    ok(d);
    assertFalse(d.isShowing());
    assertEquals(25f,chart.data_table[0][1]);
    // The other column of row 0 keeps its value of 10.
    assertEquals(10f,chart.data_table[0][0]);
    assertEquals("Row",chart.names[0]);
    assertEquals(new Color(1,2,3),chart.colors[0]);
    TestSupport.settle();
    b = chart.set.getBarBounds()[0];
    // The RGB of red 1, green 2, blue 3 packs to 0x010203.
    assertEquals(0x010203,rgb(chart,b.getCenterX(),b.getCenterY()));
    // The bar now holds 25 instead of 40, so it is shorter.
    assertTrue(height(chart,0)<before);
  }

  /** Pixels inside the name box, below the border strip above the plot, that are black now and were not in plain. */
  static int title(Chart chart,int[] plain){
    int count = 0;
    // One pixel is skipped at each side of the name box. The rows start at start_y + 1 when that
    // is below name_y, which skips the border strip.
    for (int x=chart.name_x-chart.name_width/2+1;x<chart.name_x+chart.name_width/2-1;x++)
      for (int y=Math.max(chart.name_y,chart.start_y+1);y<chart.name_y+chart.name_height;y++)
	if (rgb(chart,x,y)==0 && (plain[y*chart.getWidth()+x] & 0xffffff)!=0) count++;
    return count;
  }

  @Test
  void titleIsDrawnOverThePlotAndWhereItIsDragged() throws Exception{
    Chart chart = show();
    load(chart);
    // Snapshot taken before the name is set, for title to compare with.
    int[] plain = chart.img.getRGB(0,0,300,200,null,0,300);
    chart.setName("Quarterly sales");
    repaint(chart);
    assertTrue(title(chart,plain)>10);
    // The press lands 2 pixels below the title's top. Dropped at y 100, the title keeps that
    // offset, so name_y becomes 98.
    GraphTest.mouse(chart,MouseEvent.MOUSE_PRESSED,chart.name_x,chart.name_y+2,MouseEvent.BUTTON1,InputEvent.BUTTON1_DOWN_MASK);
    GraphTest.mouse(chart,MouseEvent.MOUSE_DRAGGED,140,100,MouseEvent.BUTTON1,InputEvent.BUTTON1_DOWN_MASK);
    GraphTest.mouse(chart,MouseEvent.MOUSE_RELEASED,140,100,MouseEvent.BUTTON1,InputEvent.BUTTON1_DOWN_MASK);
    TestSupport.settle();
    assertEquals(98,chart.name_y);
    assertTrue(title(chart,plain)>10);
  }

  @Test
  void theLabelPressedIsTheOneDragged() throws Exception{
    Chart chart = show();
    load(chart);
    // Set directly on the field, with no setter call.
    chart.display_labels = true;
    // The press on label 0 raises it, so label 1's order is no longer its index.
    Rectangle2D.Float[] labels = chart.set.getLabelBounds();
    // Only presses are sent, with no releases; each press raises the label it hits.
    for (Rectangle2D.Float l : labels)
      GraphTest.mouse(chart,MouseEvent.MOUSE_PRESSED,(int) l.getCenterX(),(int) l.getCenterY(),MouseEvent.BUTTON1,InputEvent.BUTTON1_DOWN_MASK);
    // Drags from label 1's centre by (+10, +5). Only label 1's X may move, by 10.
    GraphTest.mouse(chart,MouseEvent.MOUSE_DRAGGED,(int) labels[1].getCenterX()+10,(int) labels[1].getCenterY()+5,MouseEvent.BUTTON1,InputEvent.BUTTON1_DOWN_MASK);
    assertEquals(10,chart.set.chart_label[1].X);
    assertEquals(0,chart.set.chart_label[0].X);
  }

  static void ok(customizer d) throws Exception{
    // Run with invokeAndWait, so the OK handling has finished when ok returns.
    EventQueue.invokeAndWait(() -> d.ok.dispatchEvent(new ActionEvent(d.ok,ActionEvent.ACTION_PERFORMED,"OK")));
  }
}

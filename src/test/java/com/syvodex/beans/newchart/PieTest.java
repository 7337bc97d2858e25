/*
 * Tests for the Pie chart bean, which is shown in an AWT frame and loaded from an H2 table over
 * JDBC or from temp text files. After each change a test waits with TestSupport.settle and then
 * checks the bean's fields and the pixels of its image buffer img. The helpers locate slices,
 * labels and bars by using the same geometry fields that paint uses. They send mouse, menu and
 * button events through the event queue, so the bean's state is updated before the assertions run.
 */
package com.syvodex.beans.newchart;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class PieTest{
  /**
   * Masks a pixel down to its RGB bits so that alpha is ignored; it is also the white that the
   * tests expect for the background and the inside of label boxes.
   */
  static final int WHITE = 0xffffff;
  /**
   * The tests treat any pure red pixel in img as a sign that the no-data or error message is
   * drawn.
   */
  static final int RED = 0xff0000;
  /**
   * Three lines of data, each a value followed by a quoted label: 30 a, 20 b, 10 c.
   */
  static final String ABC = "30 \"a\"\n20 \"b\"\n10 \"c\"\n";

  @Test
  void jdbcLoadTakesValuesLabelsAndPropertyColumnsOrOnlyValuesAndClosesItsConnection() throws Exception{
    // The columns after the value and the label give the name, type, depth, space and
    // displayvalues; the row with -10 checks how a negative value is read.
    Connection con = TestSupport.database("pie","CREATE TABLE pie_data(v DOUBLE,lbl VARCHAR(20),name VARCHAR(20),type INT,depth INT,space INT,displayvalues BOOLEAN)",
        "INSERT INTO pie_data VALUES(?,?,?,?,?,?,?)",
        new Object[]{30.0,"North","Sales",2,20,4,false},
        new Object[]{-10.0,"East","Sales",2,20,4,false},
        new Object[]{20.0,"South","Sales",2,20,4,false});
    Pie pie = new Pie();
    Frame frame = TestSupport.show(pie,320,320);
    try{
      pie.setJDBCDriver(TestSupport.DRIVER);
      pie.setJDBCUrl(TestSupport.url("pie"));
      pie.setJDBCUser("sa");
      pie.setJDBCPassword("");
      pie.setJDBCQuery("SELECT v,lbl,name,type,depth,space,displayvalues FROM pie_data ORDER BY v DESC");
      TestSupport.settle();
      // The database sorts DESC to 30, 20, -10, and the bean keeps -10 as 10, so East comes last
      // with a value of 10.
      assertArrayEquals(new double[]{30,20,10},pie.data);
      assertArrayEquals(new String[]{"North","South","East"},pie.labels);
      assertEquals("Sales",pie.getNameOfPie());
      assertEquals(Pie.TORUS_CHART,pie.getType());
      assertEquals(20,pie.getDepth());
      assertEquals(4,pie.getSpace());
      assertFalse(pie.getDisplayValues());
      assertFalse(pie.display_error_message);
      // Three slices give six vector entries, and entry 1 carries the label of the second slice.
      assertEquals(6,pie.vector.size());
      assertEquals("South",((VVector)pie.vector.get(1)).name);
      // The count includes only con's own session, so the bean must close its connection after the
      // load.
      assertEquals(1,TestSupport.sessions(con));

      pie.setJDBCQuery("SELECT v FROM pie_data ORDER BY v");  // only the value column
      TestSupport.settle();
      // Sorted ascending as -10, 20, 30; without a label column the labels fall back to Value0,
      // Value1 and so on.
      assertArrayEquals(new double[]{10,20,30},pie.data);
      assertArrayEquals(new String[]{"Value0","Value1","Value2"},pie.labels);
      assertEquals(1,TestSupport.sessions(con));
    }finally{ frame.dispose(); }
  }

  @Test
  void dataFileLoadReadsLastUnterminatedLineKeepsTheSlicesForAFileWithoutValuesAndShowsMessageWithoutData() throws Exception{
    Pie pie = new Pie();
    Frame frame = TestSupport.show(pie,320,320);
    try{
      assertTrue(hasPixel(pie,RED),"no-data message before a load");
      // The file has a # comment line, NAME, TYPE and DISPLAYVALUES keys, one CRLF line, and a
      // last line with no newline; Fun must still be read. TYPE "1" gives PIE_CHART_3D.
      String url = file("# budget\nNAME \"Budget\"\nTYPE \"1\"\nDISPLAYVALUES \"0\"\n5 \"Rent\"\n3 \"Food\"\r\n2 \"Fun\"");
      pie.setDataUrl(url);
      TestSupport.settle();
      assertEquals(url,pie.getDataUrl());
      assertArrayEquals(new double[]{5,3,2},pie.data);
      assertArrayEquals(new String[]{"Rent","Food","Fun"},pie.labels);
      assertEquals("Budget",pie.getNameOfPie());
      assertEquals(Pie.PIE_CHART_3D,pie.getType());
      assertFalse(pie.getDisplayValues());
      assertEquals(3,pie.colour.length);
      assertEquals(6,pie.vector.size());
      assertFalse(hasPixel(pie,RED));

      // A file that has a name but no values updates the name and leaves the earlier slices in
      // place.
      pie.setDataUrl(file("NAME \"Later\"\n# no values yet\n"));
      TestSupport.settle();
      assertEquals("Later",pie.getNameOfPie());
      assertArrayEquals(new double[]{5,3,2},pie.data);

      // A URL that cannot be read sets display_error_message, and after a repaint the red message
      // shows.
      pie.setDataUrl("file:/nonexistent/pie.txt");
      pie.repaint();
      TestSupport.settle();
      assertTrue(pie.display_error_message);
      assertTrue(hasPixel(pie,RED));
    }finally{ frame.dispose(); }
  }

  @Test
  void eachTypeDrawsItsSlicesInTheirColours() throws Exception{
    Pie pie = loaded(ABC);
    try{
      pie.setDisplayValues(false);
      // With the light off each slice is a flat fill, so a sample pixel must equal the slice
      // colour exactly.
      pie.setLight(false);
      pie.setDepth(20);
      for (int type : new int[]{Pie.PIE_CHART,Pie.PIE_CHART_3D,Pie.TORUS_CHART}){
        pie.setType(type);
        pie.repaint();
        TestSupport.settle();
        for (int i=0;i<3;i++){
          assertEquals(pie.colour[i].getRGB() & WHITE,rgb(pie,slicePoint(pie,i)),"type " + type + " slice " + i);
        }
        // Only the torus leaves its centre white, because it has a hole.
        int centre = rgb(pie,new Point(pie.x + pie.raz/2,pie.y + pie.raz/2));
        assertEquals(type == Pie.TORUS_CHART,centre == WHITE,"hole of type " + type);
      }
    }finally{ frame(pie).dispose(); }
  }

  @Test
  void setOrderSortsByValueAndLabelAndRestores() throws Exception{
    Pie pie = loaded("30 \"b\"\n10 \"c\"\n20 \"a\"\n");
    try{
      pie.setUseRandomColors(false);
      // The colours are captured per original slice (b, c, a) so the test can check that each
      // colour moves with its slice.
      Color f0 = pie.colour[0], f1 = pie.colour[1], f2 = pie.colour[2];
      ((VVector)pie.vector.get(2)).visible = false;  // the label of "a" travels with its slice

      pie.setOrder(Pie.ASCENDING_VALUES);
      // Ascending values give c10, a20, b30, so the hidden label of a is now at index 1 and the
      // colours become f1, f2, f0.
      assertOrder(pie,new String[]{"c","a","b"},new double[]{10,20,30},1);
      assertArrayEquals(new Color[]{f1,f2,f0},pie.colour);
      pie.setOrder(Pie.ASCENDING_LABELS);
      assertOrder(pie,new String[]{"a","b","c"},new double[]{20,30,10},0);
      // INVERTED_ORIGINAL reverses the original order b, c, a.
      pie.setOrder(Pie.INVERTED_ORIGINAL);
      assertOrder(pie,new String[]{"a","c","b"},new double[]{20,10,30},0);
      pie.setOrder(Pie.ORIGINAL_ORDER);
      assertOrder(pie,new String[]{"b","c","a"},new double[]{30,10,20},2);
      assertArrayEquals(new Color[]{f0,f1,f2},pie.colour);

      // colour[0] is changed by hand so the test can show that RESET recomputes the colours
      // instead of keeping the edited ones.
      pie.colour[0] = Color.pink;
      pie.setOrder(Pie.ASCENDING_LABELS);
      pie.setOrder(Pie.RESET);
      assertOrder(pie,new String[]{"b","c","a"},new double[]{30,10,20},2);
      assertArrayEquals(new Color[]{f0,f1,f2},pie.colour,"RESET gives fresh colours");
      // RESET also brings control back to the identity order.
      assertArrayEquals(new int[]{0,1,2},pie.control);
    }finally{ frame(pie).dispose(); }
  }

  @Test
  void labelDragsAndRightClicksHideAndShowIt() throws Exception{
    Pie pie = loaded(ABC);
    try{
      VVector v = (VVector)pie.vector.get(0);
      Point old = labelCorner(pie,0);
      // The grab point is the middle of the label box: the corner plus half its width and height,
      // plus one.
      Point grab = new Point(old.x + v.label_w/2 + 1,old.y + v.label_h/2 + 1);
      assertEquals(WHITE,rgb(pie,old));
      mouse(pie,MouseEvent.MOUSE_PRESSED,grab.x,grab.y,1,1);
      mouse(pie,MouseEvent.MOUSE_DRAGGED,grab.x + 50,grab.y,1,1);
      mouse(pie,MouseEvent.MOUSE_RELEASED,grab.x + 50,grab.y,1,1);
      TestSupport.settle();
      Point moved = labelCorner(pie,0);
      assertTrue(Math.abs(moved.x - old.x - 50) <= 2 && Math.abs(moved.y - old.y) <= 2,"label at " + moved);
      assertEquals(WHITE,rgb(pie,moved));
      // Once the label has moved away, its old corner shows the slice colour underneath.
      assertEquals(pie.colour[0].getRGB() & WHITE,rgb(pie,old));

      // A right click (button 3) on the label hides it.
      mouse(pie,MouseEvent.MOUSE_PRESSED,grab.x + 50,grab.y,3,1);
      mouse(pie,MouseEvent.MOUSE_RELEASED,grab.x + 50,grab.y,3,1);
      TestSupport.settle();
      assertFalse(v.visible);
      assertEquals(pie.colour[0].getRGB() & WHITE,rgb(pie,moved));

      // A right click on the slice itself shows its label again.
      Point slice = slicePoint(pie,0);
      mouse(pie,MouseEvent.MOUSE_PRESSED,slice.x,slice.y,3,1);
      mouse(pie,MouseEvent.MOUSE_RELEASED,slice.x,slice.y,3,1);
      TestSupport.settle();
      assertTrue(v.visible);
      assertEquals(WHITE,rgb(pie,moved));
    }finally{ frame(pie).dispose(); }
  }

  @Test
  void doubleClickCustomizerWritesBackAndListenersStaySingle() throws Exception{
    Pie pie = loaded(ABC);
    try{
      pie.setDisplayValues(false);
      pie.setInteractive(true);  // already interactive: must not add the listeners twice
      // The pie itself is registered exactly once as a mouse listener and once as a motion
      // listener.
      assertEquals(1,count(pie.getMouseListeners(),pie));
      assertEquals(1,count(pie.getMouseMotionListeners(),pie));

      Color before = pie.colour[1];
      // The text fields are edited and then the dialog is cancelled, so none of the edits may
      // reach the label, the colour or the listeners.
      Dialog cancelled = customizer(pie,"x","#FFFFFF","#FFFFFF");
      fire(cancelled,"Cancel");
      assertFalse(cancelled.isShowing());
      assertEquals(before,pie.colour[1]);
      assertEquals("b",pie.labels[1]);
      assertEquals(1,count(pie.getMouseListeners(),pie));

      // OK writes back the label, the fill colour and the border colour, and the next paint uses
      // the new fill.
      Dialog dialog = customizer(pie,"Zed","#123456","#654321");
      fire(dialog,"OK");
      TestSupport.settle();
      assertFalse(dialog.isShowing());
      assertEquals("Zed",pie.labels[1]);
      assertEquals(new Color(0x123456),pie.colour[1]);
      assertEquals(new Color(0x654321),pie.border[1]);
      assertEquals(0x123456,rgb(pie,slicePoint(pie,1)));
      assertEquals("Zed",((VVector)pie.vector.get(1)).name);
      assertEquals(1,count(pie.getMouseListeners(),pie));
    }finally{ frame(pie).dispose(); }
  }

  @Test
  void popupColourItemsRecolourTheSlices() throws Exception{
    Pie pie = loaded(ABC);
    try{
      pie.setDisplayValues(false);
      menu(pie.menu2);
      assertFalse(pie.getUseRandomColors());
      // menu2 sets colours from a formula; for example, slice 0 gets (6*230%255, 6*220%255,
      // 6*210%255) = (105, 45, 240).
      for (int i=0;i<3;i++) assertEquals(new Color((i+6)*230%255,(i+6)*220%255,(i+6)*210%255),pie.colour[i]);
      assertEquals(pie.colour[0].getRGB() & WHITE,rgb(pie,slicePoint(pie,0)));

      Color[] function = pie.colour.clone();
      menu(pie.menu1);
      assertTrue(pie.getUseRandomColors());
      // menu1 switches to random colours, and each one must differ from its formula colour.
      for (int i=0;i<3;i++) assertNotEquals(function[i],pie.colour[i]);
      assertEquals(pie.colour[0].getRGB() & WHITE,rgb(pie,slicePoint(pie,0)));
    }finally{ frame(pie).dispose(); }
  }

  @Test
  void beansSetUpBeforeShowPaintInAFlowLayout() throws Exception{
    // Value text is switched off, and the slice pixels are then checked against the plain fill
    // colours.
    String abc = "DISPLAYVALUES \"0\"\n" + ABC;
    Pie own = new Pie(), sized = new Pie();
    menu(own.menu2);  // before a load the colour items do nothing
    assertTrue(own.getUseRandomColors());
    own.setDataUrl(file(abc));
    own.setOrder(Pie.ASCENDING_VALUES);
    sized.setDataUrl(file(abc));
    sized.setSize(400,300);
    TestSupport.settle();  // componentResized runs before sized has a peer
    // W follows setSize even though the bean has no peer yet.
    assertEquals(400,sized.W);
    Frame frame = new Frame();
    frame.setLayout(new FlowLayout());
    frame.add(own);
    frame.add(sized);
    frame.setSize(800,400);
    frame.setVisible(true);
    TestSupport.settle();
    try{
      assertEquals(300,own.getWidth());  // own size: componentResized never runs
      assertArrayEquals(new String[]{"c","b","a"},own.labels);
      for (Pie pie : new Pie[]{own,sized})
        for (int i=0;i<3;i++) assertEquals(pie.colour[i].getRGB() & WHITE,rgb(pie,slicePoint(pie,i)),"slice " + i);
    }finally{ frame.dispose(); }
  }

  @Test
  void beforeALoadOrderAndColourModeAreKeptUpdateDrawsAndA3DPieIgnoresTheMouse() throws Exception{
    Pie pie = new Pie();
    // An offscreen Graphics is used, so update runs on a bean that has never been shown or
    // resized.
    Graphics g = new BufferedImage(300,300,BufferedImage.TYPE_INT_RGB).getGraphics();
    EventQueue.invokeAndWait(() -> { pie.update(g); pie.update(g); });  // a repaint before any resize or paint
    assertTrue(hasPixel(pie,RED),"no-data message");
    // The order and the colour mode are set before any data exists and must still be in force
    // after the later load.
    pie.setOrder(Pie.ASCENDING_VALUES);
    pie.setUseRandomColors(false);
    assertEquals(Pie.ASCENDING_VALUES,pie.getOrder());
    assertFalse(pie.getUseRandomColors());
    pie.setType(Pie.PIE_CHART_3D);
    Frame frame = TestSupport.show(pie,320,320);
    try{
      // In 3D mode a move over the bottom area must leave selectat at -1.
      mouse(pie,MouseEvent.MOUSE_MOVED,160,300,0,0);
      assertEquals(-1,pie.selectat);
      pie.setType(Pie.PIE_CHART);
      pie.setDataUrl(file("DISPLAYVALUES \"0\"\n" + ABC));
      TestSupport.settle();
      for (int i=0;i<3;i++){
        // The colour mode chosen before the load makes the formula colours appear.
        assertEquals(new Color((i+6)*230%255,(i+6)*220%255,(i+6)*210%255),pie.colour[i]);
        assertEquals(pie.colour[i].getRGB() & WHITE,rgb(pie,slicePoint(pie,i)),"slice " + i);
      }
    }finally{ frame.dispose(); }
  }

  @Test
  void loadIntoShownBeanShowsItsSlicesAndTitleByItself() throws Exception{
    // The table has only value, label and name columns, so the other properties keep their
    // defaults.
    TestSupport.database("pie_title","CREATE TABLE pie_title(v DOUBLE,lbl VARCHAR(20),name VARCHAR(20))",
        "INSERT INTO pie_title VALUES(?,?,?)",new Object[]{30.0,"a","Budget"},new Object[]{20.0,"b","Budget"});
    Pie pie = new Pie();
    Frame frame = TestSupport.show(pie,600,300);
    try{
      assertTrue(hasPixel(pie,RED));
      pie.setDisplayValues(false);
      pie.setJDBCDriver(TestSupport.DRIVER);
      pie.setJDBCUrl(TestSupport.url("pie_title"));
      pie.setJDBCUser("sa");
      pie.setJDBCQuery("SELECT v,lbl,name FROM pie_title");
      TestSupport.settle();
      // Once the query is set, the shown bean repaints by itself: the red message is gone without
      // an explicit repaint.
      assertFalse(hasPixel(pie,RED));
      for (int i=0;i<2;i++) assertEquals(pie.colour[i].getRGB() & WHITE,rgb(pie,slicePoint(pie,i)));
      // x_name is the title's centre, and its frame starts 2 pixels to the left of the title's
      // left half.
      int left = pie.x_name - pie.w_name/2 - 2;
      assertTrue(left > 0 && left + pie.w_name + 4 < pie.getWidth(),"title at " + pie.x_name);
      // A black pixel at mid-height on that left edge shows that the title's frame is drawn.
      assertEquals(0,rgb(pie,new Point(left,pie.y_name + pie.h_name/2)),"the title's frame");
    }finally{ frame.dispose(); }
  }

  @Test
  void hoverOverThe3DStripSelectsTheBarUnderThePointer() throws Exception{
    // TYPE "1" is the 3D type; five values with SPACE 20 give a strip of five bars.
    Pie pie = loaded("DISPLAYVALUES \"0\"\nTYPE \"1\"\nSPACE \"20\"\n5 \"a\"\n4 \"b\"\n3 \"c\"\n2 \"d\"\n1 \"e\"\n");
    try{
      // The row y lies in the bar strip, raz/10 plus 5 pixels above the bottom edge.
      int y = pie.getHeight() - 5 - pie.raz/10, seen = 0;
      int[] row = new int[pie.getWidth()];
      for (int x=0;x<row.length;x++) row[x] = rgb(pie,new Point(x,y));
      for (int x=0;x<row.length;x++){
        int bar = row[x] == WHITE ? -1 : -2;  // white margin, or a bar's border
        // A pixel that matches a slice colour belongs to that bar; any other pixel that is not
        // white is a border and is skipped.
        for (int i=0;i<5;i++) if (row[x] == (pie.colour[i].getRGB() & WHITE)) bar = i;
        if (bar == -2) continue;
        // Moving the mouse over each pixel must select the bar under it, or -1 over the white
        // margin.
        mouse(pie,MouseEvent.MOUSE_MOVED,x,y,0,0);
        assertEquals(bar,pie.selectat,"x " + x);
        if (bar >= 0) seen |= 1 << bar;
      }
      // 31 is binary 11111, so each of the five bars was selected at least once.
      assertEquals(31,seen);

      // At seven tenths of the width the pointer is over the fourth bar, index 3.
      mouse(pie,MouseEvent.MOUSE_MOVED,pie.getWidth()*7/10,y,0,0);
      assertEquals(3,pie.selectat);
      TestSupport.settle();
      pie.setDataUrl(file("DISPLAYVALUES \"0\"\nTYPE \"1\"\nSPACE \"20\"\n3 \"a\"\n2 \"b\"\n1 \"c\"\n"));  // fewer bars under the pointer
      TestSupport.settle();
      // The three bars share the width inside margin plus space/2 on each side, and each bar is
      // sampled at its middle.
      int left = pie.margin + pie.space/2, width = (pie.getWidth() - 2*left)/3;
      for (int i=0;i<3;i++) assertEquals(pie.colour[i].getRGB() & WHITE,rgb(pie,new Point(left + i*width + width/2,y)),"bar " + i);
    }finally{ frame(pie).dispose(); }
  }

  // ---- helpers

  static String file(String text) throws Exception{
    // deleteOnExit removes the temp file when the JVM exits; the returned file: URI is what
    // setDataUrl accepts.
    Path p = Files.createTempFile("pie",".txt");
    p.toFile().deleteOnExit();
    Files.writeString(p,text);
    return p.toUri().toString();
  }

  static Pie loaded(String text) throws Exception{
    Pie pie = new Pie();
    // The bean is shown in a 320x320 frame, which frame(pie) later finds again as its parent.
    TestSupport.show(pie,320,320);
    pie.setDataUrl(file(text));
    TestSupport.settle();
    return pie;
  }

  static Frame frame(Pie pie){
    // TestSupport.show adds the bean straight into the Frame, so this cast holds for beans from
    // loaded.
    return (Frame)pie.getParent();
  }

  static int rgb(Pie pie,Point p){
    // This reads the bean's own image buffer rather than the screen.
    return pie.img.getRGB(p.x,p.y) & WHITE;
  }

  /**
   * A full scan of img that stops at the first pixel with this exact RGB.
   */
  static boolean hasPixel(Pie pie,int rgb){
    for (int x=0;x<pie.img.getWidth();x++)
      for (int y=0;y<pie.img.getHeight();y++)
        if ((pie.img.getRGB(x,y) & WHITE) == rgb) return true;
    return false;
  }

  /** A point a quarter into slice i: in the outer half of the ring for the torus, raz/3 from the centre otherwise. */
  static Point slicePoint(Pie pie,int i){
    VVector v = (VVector)pie.vector.get(i);
    // v.w is the slice's start angle and v.a its extent, in degrees; a slice starting at 90 with
    // extent 120 is sampled at 120.
    double angle = Math.toRadians(v.w + v.a/4.0);
    double r = pie.tip == Pie.TORUS_CHART ? pie.raz/2.0 - pie.depth/4.0 : pie.raz/3.0;
    double cx = pie.x + pie.raz/2.0, cy = pie.y + pie.raz/2.0;
    // y is subtracted because screen y grows downward, and the result is scaled by multiplicator
    // to follow the vertical squash of the 3D types.
    return new Point((int)(cx + r*Math.cos(angle)),(int)((cy - r*Math.sin(angle))*pie.multiplicator));
  }

  /** The white inside of the top left corner of slice i's label box, placed as paint places it. */
  static Point labelCorner(Pie pie,int i){
    VVector v = (VVector)pie.vector.get(i);
    // The label's centre lies label_radius from the bean's centre, at label_angle measured from
    // the slice start.
    double ta = Math.toRadians(v.label_angle + v.w);
    double lx = pie.getWidth()/2.0 + v.label_radius*Math.cos(ta);
    double ly = pie.getHeight()/2.0 - v.label_radius*Math.sin(ta);
    // The margin shifts x, and half the box size plus one pixel is taken off to reach the corner.
    return new Point(pie.margin + (int)lx - v.label_w/2 - 1,(int)ly - v.label_h/2 - 1);
  }

  static void assertOrder(Pie pie,String[] labels,double[] values,int hidden){
    assertArrayEquals(labels,pie.labels);
    assertArrayEquals(values,pie.data);
    // Only the label at index hidden may be invisible.
    for (int i=0;i<3;i++) assertEquals(i != hidden,((VVector)pie.vector.get(i)).visible,"label " + i);
  }

  static void mouse(Component c,int id,int x,int y,int button,int clicks) throws Exception{
    // Button 1 gets the left-button mask, and any other button gets the button-3 mask.
    int mask = button == 1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
    // invokeAndWait dispatches on the event thread and waits, so the bean's fields are up to date
    // when this returns; clicks set to 2 makes a double-click.
    EventQueue.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c,id,System.currentTimeMillis(),mask,x,y,clicks,false,button)));
  }

  static void menu(java.awt.MenuItem item) throws Exception{
    // The action is dispatched on the event thread, and settle then lets the resulting repaint
    // finish.
    EventQueue.invokeAndWait(() -> item.dispatchEvent(new ActionEvent(item,ActionEvent.ACTION_PERFORMED,item.getActionCommand())));
    TestSupport.settle();
  }

  static long count(Object[] listeners,Object o){
    // The listeners are compared by identity against o, so a listener equal to o but not the same
    // object is not counted.
    return Arrays.stream(listeners).filter(l -> l == o).count();
  }

  /** Double-clicks slice 1, checks the pie let go of its mouse listener, and fills in the dialog. */
  static Dialog customizer(Pie pie,String label,String colour,String border) throws Exception{
    Point p = slicePoint(pie,1);
    mouse(pie,MouseEvent.MOUSE_CLICKED,p.x,p.y,1,2);
    TestSupport.settle();
    // Takes the first dialog that is showing; if none is showing, orElseThrow fails the test.
    Dialog dialog = (Dialog)Arrays.stream(Window.getWindows()).filter(w -> w instanceof Dialog && w.isShowing()).findFirst().orElseThrow();
    // While the dialog is open, the pie is no longer among its own mouse listeners.
    assertEquals(0,count(pie.getMouseListeners(),pie));
    // The text fields in dialog order hold the label, the fill colour and the border colour.
    TextField[] fields = Arrays.stream(dialog.getComponents()).filter(c -> c instanceof TextField).toArray(TextField[]::new);
    assertEquals("b",fields[0].getText());
    fields[0].setText(label);
    fields[1].setText(colour);
    fields[2].setText(border);
    return dialog;
  }

  static void fire(Dialog dialog,String button) throws Exception{
    for (Component c : dialog.getComponents()){
      // Only buttons whose label matches get the action; if no button matches, nothing is fired
      // and settle still runs.
      if (c instanceof Button && ((Button)c).getLabel().equals(button)){
        c.dispatchEvent(new ActionEvent(c,ActionEvent.ACTION_PERFORMED,button));
      }
    }
    TestSupport.settle();
  }
}

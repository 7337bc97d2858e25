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
import java.awt.Polygon;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

public class Pie extends Canvas
    implements Serializable,MouseListener,ComponentListener,MouseMotionListener,ActionListener{
    int freeSpace=0;
    String jdbc_query="";
    String jdbc_url="";
    String jdbc_driver="";
    String jdbc_user="";
    String jdbc_password="";
    double data[];
    String labels[];
    Color colour[];
    Color border[];
    double backup_data[];
    String backup_labels[];
    Color backup_colour[];
    Color backup_border[];
    double temp_data;
    String temp_label;
    Color temp_colour;
    Color temp_border;
    int temp_control;
    Vector vector=new Vector();
    String selected="";
    int selectedi=-1;
    transient BufferedImage img=new BufferedImage(10,10,BufferedImage.TYPE_INT_RGB);
    transient Image image_background=null;
    transient Graphics gg=null;
    int W=getWidth();int H=getHeight()-freeSpace;
    int X,Y;
    int tW,tH;
    transient PieCustomizer dial;
    boolean redraw=true;
    transient Image img1=null;
    transient Graphics gimp=null;

    boolean called=false;
    boolean pressed_and_not_releassed=false;
    boolean delete_label=false;

    int control[];

    transient MediaTracker mt=new MediaTracker(this);

    //properties
    Color background_color=Color.white;
    boolean display_image=false;
    int thickness=10;
    boolean display_values=true;
    Font font=new Font("Dialog",Font.PLAIN,10);
    int order=ORIGINAL_ORDER;
    boolean display_grid=false;
    String image_url="";URL imageurl;
    Color grid_color=Color.lightGray;
    String data_url="";URL dataurl;
    Color text_color=Color.black;
    int tip=PIE_CHART;
    boolean AN=true;
    boolean LI=true;
    boolean TR=false;
    boolean ANB=false;
    boolean LIB=false;
    boolean changed_state=false;
    boolean interactive=true;
    int depth=10;
    int space=2;
    boolean cumulative=false;
    boolean inter_backup=true;
    int margin=0;
    double cat_are_fiecare;
    int type_of_image=0;
    int rotation=0;
    String name_of_chart="";
    int Red;
    int Green;
    int Blue;
    int selectat=-1;
    int raz=Math.min(W,H);
    double suma;
    double suma1;
    double start_angle;
    double angle;
    double stop_angle;
    int x,y;

    transient Graphics2D g2;
    transient GradientPaint gp;
    int x1,x2,y1,y2,x_new_center,y_new_center,pointer_angle,previous_angle;
    AffineTransform af=new AffineTransform();
    Polygon poli=new Polygon();
    transient Arc2D.Float fl=new Arc2D.Float();

    boolean first_time_for_pie=true;
    boolean first_time_for_bar=true;
    boolean first_time_for_bar3D=true;
    double multiplicator=1;

    boolean change_the_order=false;

    int old_control[];

    transient Arc2D.Float a2;
    transient Point2D.Float p1;
    transient Line2D.Float l1;
    transient Line2D.Float l2;
    transient Arc2D.Float a3;
    boolean display_error_message=true;
    boolean use_random_colors=true;

    int itext1[]={85,110,114,101,103,105,115,116,101,114,101,100,32,118,101,114,115,105,111,110,46,32,80,108,101,97,115,101,32,118,105,115,105,116,58};
    int itext2[]={119,119,119,46,119,101,98,99,97,98,99,111,109,112,111,110,101,110,116,115,46,99,111,109};

    String str1="";
    String str2="";
    int x_poz,y_poz;

    boolean show_dialog=false;

    int dial_x=0;
    int dial_y=0;int dial_w=0;
    int dial_h=0;
    Image dial_image;
    boolean destroy_dialog=false;
    int dial_i=0;int dial_m=100;
    boolean do_the_stuff=false;

    int cadran[],cadran1[];

    int x_name=0;
    int y_name=0;
    int w_name=0;
    int h_name=0;
    
    PopupMenu popup=new PopupMenu("Options");
	MenuItem menu1=new MenuItem("Generate Random Colors");
	MenuItem menu2=new MenuItem("Generate Function Colors");
	MenuItem menu3=new MenuItem("Save as JPG");

    boolean name_dragged=false;

    long current_time[];
    int index_time[];

    Vector label_vector=new Vector();
    Vector value_vector=new Vector();int vector_size=0;
    float transparency_value=1f;
    int no_pies=0;

    /**
     * Value for the image location property.
     */
      public static final int TOP_LEFT = 0;

    /**
     * Value for the image location property.
     */
      public static final int TOP_CENTER = 1;

    /**
     * Value for the image location property.
     */
      public static final int TOP_RIGHT = 2;

    /**
     * Value for the image location property.
     */
      public static final int MIDDLE_LEFT = 3;

    /**
     * Value for the image location property.
     */
      public static final int MIDDLE_CENTER = 4;

    /**
     * Value for the image location property.
     */
      public static final int MIDDLE_RIGHT = 5;

    /**
     * Value for the image location property.
     */
      public static final int BOTTOM_LEFT = 6;

    /**
     * Value for the image location property.
     */
      public static final int BOTTOM_CENTER = 7;

    /**
     * Value for the image location property.
     */
      public static final int BOTTOM_RIGHT = 8;

    /**
     * Value for the image location property.
     */
      public static final int TILED = 9;

    /**
     * Value for the image location property.
     */
      public static final int STRECHED = 10;

   /**
     * Value for the order property.
     */
      public static final int RESET=0;

   /**
     * Value for the order property.
     */
      public static final int ASCENDING_VALUES=1;

   /**
     * Value for the order property.
     */
      public static final int DESCENDING_VALUES=2;

   /**
     * Value for the order property.
     */
      public static final int ASCENDING_LABELS=3;

   /**
     * Value for the order property.
     */
      public static final int DESCENDING_LABELS=4;

   /**
     * Value for the order property.
     */
      public static final int ORIGINAL_ORDER=5;

   /**
     * Value for the order property.
     */
      public static final int INVERTED_ORIGINAL=6;

   /**
     * Value for the type property.
     */
      public static final int PIE_CHART=0;

   /**
     * Value for the type property.
     */
      public static final int PIE_CHART_3D=1;

   /**
     * Value for the type property.
     */
      public static final int TORUS_CHART=2;

    /**
     * This is the default constructor and initializes the bean and it's inner properties.
     */
    public Pie() {
        setSize(300,300+freeSpace);W=getWidth();H=getHeight()-freeSpace;
        for (int i=0;i<itext1.length;i++){str1+=(new Character((char)(itext1[i])).toString());}
        for (int i=0;i<itext2.length;i++){str2+=(new Character((char)(itext2[i])).toString());}

        // The footer strings are emptied when no footer space is reserved.
        if (freeSpace==0){ str1="";str2="";}
        if (tip==no_pies+1){
            multiplicator=.667;
        }
        else{
            multiplicator=1;
        }
        //add listeners

        addMouseListener(this);
        addMouseMotionListener(this);
        addComponentListener(this);
        //scale the pie

        af.scale(1,.667);

        x_name=getWidth()/2;y_name=0;

        popup.add(menu1);
        popup.add(menu2);
		popup.addSeparator();
		popup.add(menu3);
        popup.addActionListener(this);
        add(popup);
        setVisible(true);
	}

    /**
     * Sets the type of the pie chart.
     * 
     * The possible values are :
     * - PIE_CHART or 0
     * - PIE_CHART_3D or 1
     * - TORUS_CHART or 2

     * @param a int - the type of the pie chart
     */

    public void setType(int type){
        // Valid types are 0..no_pies+2. With no_pies 0 that is PIE_CHART, PIE_CHART_3D and
        // TORUS_CHART.
        if (type<0 || type>no_pies+2){return;}

        multiplicator=1;

        // The 3D pie is drawn flattened to two thirds height. The same factor is used for hit
        // tests and labels.
        if (type==no_pies+1){
            multiplicator=.667;
        }

        tip=type;
        
        redraw=true;

    }

    /**
     * Gets the type of the pie chart.

     * @return int - the type of the pie
     */

    public int getType(){
        return tip;
    }

    /**
     * Sets the name of the pie chart.

     * @param a String - the name of the pie chart.
     */
    public void setNameOfPie(String name){
        name_of_chart=name;
        redraw=true;
    }

    /**
     * Gets the name of the pie chart.

     * @return String - the name of the pie chart
     */
    public String getNameOfPie(){
        return name_of_chart;
    }

    /**
     * Sets the depth used for 3D and Torus Charts.

     * @param a int - the depth in pixels.
     * The depth should be positive but small enough to be visible on the chart.
     */
    public void setDepth(int value){
	    if(value>-1){
	        depth=value;
	        raz=Math.min(getWidth(),getHeight()-freeSpace);
	        // For the 3D pie the depth is capped near a tenth of the smaller side. For raz=300 and
	        // depth 40 it becomes 27.
	        if (tip==no_pies+1 && depth>raz/10){
	            depth=raz/11;
	        }
            redraw=true;
        }
    }

    /**
     * Gets the depth used for 3D and Torus Charts.

     * @return int - the depth in pixels
     */
    public int getDepth(){
        return depth;
    }

    /**
     * Sets the location type used to display the background image.

     * @param a int - the location type used to display the image.
     * The possible values are :
     *		public static final int TOP_LEFT=0;
     *		public static final int TOP_CENTER=1;
     *		public static final int TOP_RIGHT=2;
     *		public static final int MIDDLE_LEFT=3;
     *		public static final int MIDDLE_CENTER=4;
     *		public static final int MIDDLE_RIGHT=5;
     *		public static final int BOTTOM_LEFT=6;
     *		public static final int BOTTOM_CENTER=7;
     *		public static final int BOTTOM_RIGHT=8;
     *		public static final int TILED=9;
     *		public static final int STRECHED=10;
     */
    public void setTypeOfImage(int type){
        if (type<TOP_LEFT || type>STRECHED){return;}
        try{
        type_of_image=type;
        redraw=true;
        img=new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_RGB);
        gg=img.getGraphics();
        }catch (Exception e){}
    }

    /**
     * Gets the location type used to display the background image.

     * @return int - the location type used to display the background image.
     * The possible values are :
     * 		public static final int TOP_LEFT=0;
     * 		public static final int TOP_CENTER=1;
     * 		public static final int TOP_RIGHT=2;
     *		public static final int MIDDLE_LEFT=3;
     * 		public static final int MIDDLE_CENTER=4;
     * 		public static final int MIDDLE_RIGHT=5;
     * 		public static final int BOTTOM_LEFT=6;
     * 		public static final int BOTTOM_CENTER=7;
     * 		public static final int BOTTOM_RIGHT=8;
     * 		public static final int TILED=9;
     * 		public static final int STRECHED=10;
     */
    public int getTypeOfImage(){
        return type_of_image;
    }

    /**
     * Sets the space in pixels left around the pie; it is also the offset of a selected slice.

     * @param value int - the space in pixels
     */
    public void setSpace(int value){
        if (value>-1){
        space=value;
        try{
            // Space is capped so the gaps cannot exceed one item's share of the width. With width
            // 300, margin 0 and 10 items, the cap is 30. Without data the cap is skipped.
            if (space>(getWidth()-2*margin)/data.length){
                space=(getWidth()-2*margin)/data.length;
                }
        }catch (Exception e){}
        redraw=true;
        // Depth is re-checked because its limit depends on the current size.
        setDepth(getDepth());//corect depth
        }
    }

    /**
     * Gets the space in pixels left around the pie.

     * @return int - the space in pixels
     */
    public int getSpace(){
        return space;
    }

    /**
     * Sets the background color of the Pie Chart.

     * @param bg the background color.
     */
    public void setBackground(Color c){
        background_color=c;
        redraw=true;
    }

    /**
     * Gets the background color of the Pie Chart.

     * @return Color the background color.
     */
    public Color getBackground(){
        return background_color;
    }

    /**
     * Determines whether or not a image will be rendered as a background for the Pie Chart.

     * @param Burl boolean - True if an image will form background, False if not.
     */
    public void setDisplayImage(boolean b){
        display_image=b;
        redraw=true;
        img=new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_RGB);
        gg=img.getGraphics();
        repaint(0);
    }

    /**
     * Returns whether or not a image will be rendered as a background for the Pie Chart.

     * @return boolean - True if an image will form background, False if not.
     */
    public boolean getDisplayImage(){
        return display_image;
    }

    /**
     * Sets the background's grid size in pixels.

     * @param i the background's grid size.
     */
    public void setGridThickness(int value){
        if (value>-1){
        thickness=value;
        redraw=true;
        }
    }

    /**
     * Gets the background's grid size in pixels.

     * @return int - the background's grid size.
     */
    public int getGridThickness(){
        return thickness;
    }

    /**
     * Determines whether the value associated with a pie will be displayed or not.

     * @param Bdv boolean - True if the values will be displayed, False if not.
     */
    public void setDisplayValues(boolean b){
        display_values=b;
    }

    /**
     * Returns whether the value associated with a pie will be displayed or not.

     * @return boolean - True if the values will be displayed, False if not.
     */
    public boolean getDisplayValues(){
        return display_values;
    }

    protected void change_label_width(int i1){
        gg.setFont(font);
        ((VVector)vector.elementAt(i1)).label_w=Math.max((int)gg.getFontMetrics().getStringBounds(labels[i1],gg).getWidth(),(int)gg.getFontMetrics().getStringBounds((new Double(data[i1])).toString(),gg).getWidth());
        ((VVector)vector.elementAt(i1)).label_h=2*gg.getFontMetrics().getHeight();
    }

    /**
     * Sets the font used to display the values next to a pie chart.

     * @param f the font used to display the values next to a pie chart.
     */
    public void setFont(Font f){
        font=f;
        try{
            gg.setFont(font);
        }catch (Exception e){}
        redraw=true;
    }

   /**
     * Gets the font used to display the values next to a pie chart.

     * @return Font - the font used to display the values next to a chart.
     */

    public Font getFont(){
		return font;
	}

    private void change_data(int i,int j){
            boolean visible=((VVector)vector.elementAt(i)).visible;
            int label_y=((VVector)vector.elementAt(i)).label_y;
            int label_x=((VVector)vector.elementAt(i)).label_x;
            double label_angle=((VVector)vector.elementAt(i)).label_angle;
            ((VVector)vector.elementAt(i)).visible=((VVector)vector.elementAt(j)).visible;
            ((VVector)vector.elementAt(i)).label_y=((VVector)vector.elementAt(j)).label_y;
            ((VVector)vector.elementAt(i)).label_x=((VVector)vector.elementAt(j)).label_x;
            ((VVector)vector.elementAt(i)).label_angle=((VVector)vector.elementAt(j)).label_angle;
            ((VVector)vector.elementAt(j)).visible=visible;
            ((VVector)vector.elementAt(j)).label_y=label_y;
            ((VVector)vector.elementAt(j)).label_x=label_x;
            ((VVector)vector.elementAt(j)).label_angle=label_angle;
            // Before the first paint there is no gg to measure with; paint measures every label
            // before it draws one.
            if (gg!=null){((VVector)vector.elementAt(i)).label_w=Math.max((int)gg.getFontMetrics().getStringBounds(labels[i],gg).getWidth(),(int)gg.getFontMetrics().getStringBounds((new Double(data[i])).toString(),gg).getWidth());
            ((VVector)vector.elementAt(i)).label_h=2*gg.getFontMetrics().getHeight();}

    }

    private void change_the_order(int value){
        if (value==RESET){
        for (int i=0;i<data.length;i++){
                for (int j=0;j<data.length;j++){
                    // Reset sorts the values back to match the backup, pairing by equal value,
                    // then restores identity control and fresh colours.
                    if (data[i]==backup_data[j] && i!=j){
                        temp_data=data[i];temp_label=labels[i];temp_colour=colour[i];temp_border=border[i];
                        data[i]=data[j];labels[i]=labels[j];border[i]=Color.black;
                        data[j]=temp_data;labels[j]=temp_label;border[j]=Color.black;
                        change_the_order=true;
                    }
                }
            }
        //bring it to its original position
        for (int i=0;i<data.length;i++){control[i]=i;colour[i]=color(i);}
        }
        if (value==ASCENDING_VALUES){
            // Exchange sort over n items, O(n^2), swapping the value, label, colours and control
            // together so they stay aligned.
            for (int i=0;i<data.length-1;i++){
                for (int j=i+1;j<data.length;j++){
                    if (data[i]>data[j]){
                        temp_data=data[i];temp_label=labels[i];temp_colour=colour[i];temp_border=border[i];
                        data[i]=data[j];labels[i]=labels[j];colour[i]=colour[j];border[i]=border[j];
                        data[j]=temp_data;labels[j]=temp_label;colour[j]=temp_colour;border[j]=temp_border;
                        temp_control=control[i];control[i]=control[j];control[j]=temp_control;
                        change_the_order=true;
                    }
                }
            }
        }
        if (value==DESCENDING_VALUES){
            for (int i=0;i<data.length-1;i++){
                for (int j=i+1;j<data.length;j++){
                    if (data[i]<data[j]){
                        temp_data=data[i];temp_label=labels[i];temp_colour=colour[i];temp_border=border[i];
                        data[i]=data[j];labels[i]=labels[j];colour[i]=colour[j];border[i]=border[j];
                        data[j]=temp_data;labels[j]=temp_label;colour[j]=temp_colour;border[j]=temp_border;
                        temp_control=control[i];control[i]=control[j];control[j]=temp_control;
                        change_the_order=true;
                    }
                }
            }
        }
        if (value==ASCENDING_LABELS){
            for (int i=0;i<data.length-1;i++){
                for (int j=i+1;j<data.length;j++){
                    // Labels are compared with String.compareTo, which is case-sensitive, so "B"
                    // sorts before "a".
                    if (labels[i].compareTo(labels[j])>0){
                        temp_data=data[i];temp_label=labels[i];temp_colour=colour[i];temp_border=border[i];
                        data[i]=data[j];labels[i]=labels[j];colour[i]=colour[j];border[i]=border[j];
                        data[j]=temp_data;labels[j]=temp_label;colour[j]=temp_colour;border[j]=temp_border;
                        temp_control=control[i];control[i]=control[j];control[j]=temp_control;
                        change_the_order=true;
                    }
                }
            }
        }
        if (value==DESCENDING_LABELS){
            for (int i=0;i<data.length-1;i++){
                for (int j=i+1;j<data.length;j++){
                    if (labels[i].compareTo(labels[j])<0){
                        temp_data=data[i];temp_label=labels[i];temp_colour=colour[i];temp_border=border[i];
                        data[i]=data[j];labels[i]=labels[j];colour[i]=colour[j];border[i]=border[j];
                        data[j]=temp_data;labels[j]=temp_label;colour[j]=temp_colour;border[j]=temp_border;
                        temp_control=control[i];control[i]=control[j];control[j]=temp_control;
                        change_the_order=true;
                    }
                }
            }
        }
        if (value==ORIGINAL_ORDER){//bring to its original order
            for (int i=0;i<data.length-1;i++){
                for (int j=i+1;j<data.length;j++){
                    if (control[i]>control[j]){
                        temp_data=data[i];temp_label=labels[i];temp_colour=colour[i];temp_border=border[i];
                        data[i]=data[j];labels[i]=labels[j];colour[i]=colour[j];border[i]=border[j];
                        data[j]=temp_data;labels[j]=temp_label;colour[j]=temp_colour;border[j]=temp_border;
                        temp_control=control[i];control[i]=control[j];control[j]=temp_control;
                        change_the_order=true;
                    }
                }
            }
        }
        if (value==INVERTED_ORIGINAL){//bring to its inverted original order
            for (int i=0;i<data.length-1;i++){
                for (int j=i+1;j<data.length;j++){
                    if (control[i]<control[j]){
                        temp_data=data[i];temp_label=labels[i];temp_colour=colour[i];temp_border=border[i];
                        data[i]=data[j];labels[i]=labels[j];colour[i]=colour[j];border[i]=border[j];
                        data[j]=temp_data;labels[j]=temp_label;colour[j]=temp_colour;border[j]=temp_border;
                        temp_control=control[i];control[i]=control[j];control[j]=temp_control;
                        change_the_order=true;
                    }
                }
            }
      }
      if (change_the_order){
        // The VVector holds 2n entries. The upper half keeps a copy of the old label state, so
        // labels can be moved to follow their value's new index.
        for (int i=0;i<data.length;i++){change_data(i,i+data.length);}
        // Each label is moved from its old display slot to the slot its original index now
        // occupies.
        for (int i=0;i<data.length;i++){change_data(old_control[i],data.length+control[i]);}
        }
    }

    /**
     * This is a property used for internal purposes
     */
    public void setSaveAs(BufferedImage bi){
    }

    /**
     * Returns the in-memory image of the Pie Chart, as it is drawn to the screen.
     */
    public BufferedImage getSaveAs(){
        if (img==null){img=new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_RGB);gg=img.getGraphics();}
        repaint();
        // Waits for the buffer after asking for a repaint, so the returned image is as complete as
        // possible.
        mt.addImage(img,0);try{Thread.yield();mt.waitForAll();}catch (Exception e){}
        return img;
    }

    /**
     * Sets the order of the pies displayed on the Pie Chart.
     * 
     * The possible values are :
     * public static final int RESET=0;
     * public static final int ASCENDING_VALUES=1;
     * public static final int DESCENDING_VALUES=2;
     * public static final int ASCENDING_LABELS=3;
     * public static final int DESCENDING_LABELS=4;
     * public static final int ORIGINAL_ORDER=5;
     * public static final int INVERTED_ORIGINAL=6;

     * @param int value
     */
    public void setOrder(int value){
        if (value>-1 && value<7){
        order=value;
        redraw=true;
        // Every reorder first returns to original order and records that mapping, then applies the
        // new order. This way the label move always starts from a known state. Before a load there
        // are no slices and only the order is recorded.
        if (data!=null){change_the_order(ORIGINAL_ORDER);for (int i=0;i<data.length;i++){old_control[i]=control[i];}change_the_order(value);change_the_order=false;
        // old_control now holds the mapping just applied, for the next call.
        for (int i=0;i<data.length;i++){old_control[i]=control[i];}}//this is the new control
        }
    }
    /**
     * Gets the order of the pies displayed on the Pie Chart.
     * 
     * The possible values are :
     * public static final int RESET=0;
     * public static final int ASCENDING_VALUES=1;
     * public static final int DESCENDING_VALUES=2;
     * public static final int ASCENDING_LABELS=3;
     * public static final int DESCENDING_LABELS=4;
     * public static final int ORIGINAL_ORDER=5;
     * public static final int INVERTED_ORIGINAL=6;
     * 
     * @return int the order of the pies displayed
     */
    public int getOrder(){
        return order;
    }

    /**
     * Determines whether background grid of the Pie Chart will be displayed or not.

     * @param Bgrid boolean - True if grid will be displayed, False if not.
     */
    public void setDisplayGrid(boolean b){
        display_grid=b;
        redraw=true;
    }

    /**
     * Determines whether background grid of the Pie Chart will be displayed or not.

     * @return boolean - True if grid will be displayed, False if not.
     */
    public boolean getDisplayGrid(){
        return display_grid;
    }

    /**
     * Sets the full URL of the image that will cover the background of the chart.
     * The image is only displayed if the "displayImage" property is set to TRUE.

     * @param Surl String - the complete URL to the image.
     */
    public void setImageUrl(String url){
        image_url=url;
        redraw=true;
    }

    /**
     * Returns the full URL of the image that will cover the background of the chart.

     * @return String - the complete URL to the image.
     */
    public String getImageUrl(){
        return image_url;
    }

    /**
     * Sets the color that will be used to draw the grid.  It is only used if the "displayGrid" property is set to TRUE.

     * @param g Color - the color associated with the grid.
     */
    public void setGridColor(Color c){
        grid_color=c;
        redraw=true;
    }

    /**
    * Returns the color that is used to draw the grid on the display panel.
    
    * @return Color the color associated with the grid.
    */
    public Color getGridColor(){
    	return grid_color;
    }

    /**
     * Sets the color that will be used to draw the text added to the chart.

     * @param f Color - the color associated with the text added to the chart.
     */
    public void setForeground(Color c){
      text_color=c;
      redraw=true;
    }

    /**
     * Returns the color that is used to draw the text added to the chart.

     * @return Color - the color associated with the text added to the chart.
     */
    public Color getForeground(){
        return text_color;
    }

    /**
     * Sets a value indicating whether or not graphics are drawn with an antialiasing
     * effect. If you specify True, the Chart's edges appear smoother.  This does not apply for text or
     * for background images.
     **/
    public void setAntialias(boolean b){
        AN=b;
        redraw=true;
    }

    /**
     * Returns a value indicating whether or not graphics are drawn with an antialiasing
     * effect. If you specify True, the Chart's edges appear smoother.  This does not apply for text or
     * for background images.
     **/
    public boolean getAntialias(){
        return AN;
    }

	/**
	* Determines the transparency value of the slices of the chart.
	* The possible values are from 0 to 100, where 100 means complete transparency and 0 no transparency.

	* @param i transparency value.
	*/
	public void setTransparency(int value){
		// Stored as opacity for AlphaComposite: 0 becomes 1.0 (opaque) and 100 becomes 0.0. Values
		// outside 0..100 are ignored.
		if (value>=0 && value<=100){transparency_value=(100-value)/(float)100;}
    redraw=true;
	}

	/**
	* Gets the transparency of the slices of the chart.
	* @return the transparency of the slices of the chart.
	*/
	public int getTransparency(){
		// Converts back. Opacity 0.25 reports 75.
		return (int)(100-transparency_value*100);
	}

	/**
     * Sets a value indicating whether the 3D effect will be rendered for the Charts. If you specify True, a more realistic 3D aspect will be rendered.
     */
    public void setLight(boolean b){
        LI=b;
        redraw=true;
    }

    /**
    * Returns a value indicating whether the 3D effect will be rendered for the Charts. If you specify True, a more realistic 3D aspect will be rendered.
    */
    public boolean getLight(){
        return LI;
    }

    /**
    * Sets a value indicating whether the control will use random color generation or functions for generation.
    * The functions are the following :
    * Red=(i+6)*230%255;
    * Green=(i+6)*220%255;
    * Blue=(i+6)*210%255;
    * 
    * Where i is the pie index starting from 0.
    */
    public void setUseRandomColors(boolean b){
      // Colours are only regenerated when the mode actually changes, so repeated calls keep random
      // colours stable. Before a load there are no slices and only the mode is recorded.
      if (b!=use_random_colors){
        use_random_colors=b;
        if (data!=null){for (int i=0;i<data.length;i++){colour[i]=color(i);backup_colour[i]=colour[i];}}

      }
      redraw=true;
    }

    /**
    * Returns a value indicating whether the control will use random color generation or functions for generation.
    * The functions are the following :
    * Red=(i+6)*230%255;
    * Green=(i+6)*220%255;
    * Blue=(i+6)*210%255;
    * 
    * Where i is the pie index starting from 0.
    */
    public boolean getUseRandomColors(){
      return use_random_colors;
    }

    /**
     * Sets a value indicating whether the pies of the chart can be selected
     * and customized by the end user with the mouse.
     */

    public void setInteractive(boolean b){
	    // In cumulative mode the interactive flag is frozen, but listeners are still updated from
	    // its current value.
	    if (! cumulative){interactive=b;inter_backup=b;}
        if (interactive){
            // Removed first, so a second call does not add the listeners twice.
            this.removeMouseListener(this);
            this.removeMouseMotionListener(this);
            this.addMouseListener(this);
            this.addMouseMotionListener(this);
        }else{
            this.removeMouseListener(this);
            this.removeMouseMotionListener(this);
        }
    }

    /**
     * Gets a value indicating whether the pies of the chart can be selected
     * and customized by the end user with the mouse.
     */

    public boolean getInteractive(){
  	   return interactive;
    }

    protected boolean readDataFromUrl(String url){
        boolean no_read=false;
        String analize="";
        String NAME,TYPE,IMAGEURL,ANTIALIAS,LIGHT,GRIDTHICKNESS,DISPLAYVALUES,SPACE,DEPTH,KEY;
            NAME="";TYPE="0";IMAGEURL="";ANTIALIAS="1";LIGHT="1";GRIDTHICKNESS="5";DISPLAYVALUES="1";SPACE="1";DEPTH="5";KEY="1";
            String data_label="";
            double data_value=0;
            value_vector.removeAllElements();
            label_vector.removeAllElements();
            InputStream ii=null;

        try{
            URL dataurl=new URL(url);
            ii=dataurl.openStream();
            int b=0;
            while(b!=-1){
                b=ii.read();
                // Everything from '#' to the end of the line is a comment and is not collected.
                if (new Character((char)b).toString().equalsIgnoreCase("#")){no_read=true;}
                if (!no_read) analize+=new Character((char)b).toString();
                // Both CR and LF end a line, so CRLF files produce an extra empty line, which
                // falls under the length check below. The end of the file ends the last line.
                if (b==10 || b==13 || b==-1){//end of line;
                    no_read=false;
                    // Keyword values are read from between the first and last double quote on the
                    // line.
                    if (analize.trim().startsWith("NAME")){NAME=analize.substring(analize.indexOf("\"")+1,analize.lastIndexOf("\""));}
                    else if (analize.trim().startsWith("TYPE")){TYPE=analize.substring(analize.indexOf("\"")+1,analize.lastIndexOf("\""));}
                    else if (analize.trim().startsWith("IMAGEURL")){IMAGEURL=analize.substring(analize.indexOf("\"")+1,analize.lastIndexOf("\""));}
                    else if (analize.trim().startsWith("ANTIALIAS")){ANTIALIAS=analize.substring(analize.indexOf("\"")+1,analize.lastIndexOf("\""));}
                    else if (analize.trim().startsWith("LIGHT")){LIGHT=analize.substring(analize.indexOf("\"")+1,analize.lastIndexOf("\""));}
                    else if (analize.trim().startsWith("GRIDTHICKNESS")){GRIDTHICKNESS=analize.substring(analize.indexOf("\"")+1,analize.lastIndexOf("\""));}
                    else if (analize.trim().startsWith("DISPLAYVALUES")){DISPLAYVALUES=analize.substring(analize.indexOf("\"")+1,analize.lastIndexOf("\""));}
                    else if (analize.trim().startsWith("SPACE")){SPACE=analize.substring(analize.indexOf("\"")+1,analize.lastIndexOf("\""));}
                    else if (analize.trim().startsWith("DEPTH")){DEPTH=analize.substring(analize.indexOf("\"")+1,analize.lastIndexOf("\""));}
                    else if (analize.trim().startsWith("KEY")){KEY=analize.substring(analize.indexOf("\"")+1,analize.lastIndexOf("\""));}
                    else if (analize.length()>3){
                        // Data lines look like: value "label". Lines that don't parse, and
                        // negative values, are skipped silently.
                        try{
                            data_label=analize.substring(analize.indexOf("\"")+1,analize.lastIndexOf("\""));
                            data_value=(new Double(analize.substring(0,analize.indexOf("\"")).trim())).doubleValue();
                            if (data_value>=0){
                            label_vector.add(data_label);
                            value_vector.add((new Double(data_value)));
                            }
                        }catch (Exception e){}
                    }
                    analize="";
                }
            }
            vector_size=label_vector.size();
            // Only the data array is resized here, and only when the file has values: setData
            // (through setDataUrl) fills it and rebuilds labels, colours and the VVector, and a file
            // without values keeps the current ones.
            if (vector_size>0){data=new double[vector_size];}

            setType(new Integer(TYPE).intValue());
            setNameOfPie(NAME);
            setImageUrl(IMAGEURL);
            setAntialias(new Integer(ANTIALIAS).intValue()>0);
            setLight(new Integer(LIGHT).intValue()>0);
            setGridThickness((new Integer(GRIDTHICKNESS)).intValue());
            setDisplayValues(new Integer(DISPLAYVALUES).intValue()>0);

            setDepth((new Integer(DEPTH)).intValue());
            // Depth is set before space, because setSpace re-checks depth afterwards.
            setSpace((new Integer(SPACE)).intValue());

            return true;
        }

        catch(Exception exc){
	       }
        finally{
            try{ if (ii!=null) ii.close(); }catch(Exception e){}
        }
           return false;
	    }

    /**
     * Sets the full URL of the data file and loads the chart data from it.

     * @param url String - the complete URL to the data file.
     */
    public void setDataUrl(String url){
        data_url=url;
        if (readDataFromUrl(url)){
            setData(value_vector,label_vector);
        }
        else{
            display_error_message=true;
        }
    }

    /**
     * Returns the full URL of the data file.

     * @return String - the complete URL to the data file.
     */
    public String getDataUrl(){
        return data_url;
    }

	public void actionPerformed(ActionEvent e){
		if (e.getActionCommand().equals("Save as JPG")){
			// Saves the current buffered chart image.
			new ImageFileWriter(img);		
			repaint(0);
		}		
		// The colour items give every slice new colours from color(i): random ones, or the
		// function colours. Before a load there are no slices and they do nothing.
		if (data!=null && (e.getActionCommand().equals(menu1.getLabel()) || e.getActionCommand().equals(menu2.getLabel()))){
			use_random_colors=e.getActionCommand().equals(menu1.getLabel());
			for (int i=0;i<data.length;i++){colour[i]=color(i);}
			redraw=true;
			repaint(0);
		}
	}

	public void componentHidden(ComponentEvent e){

	}

	public void componentMoved(ComponentEvent e){

	}

	public void componentShown(ComponentEvent e){

	}

	public void componentResized(ComponentEvent e){
		int old_width=W;int old_height=H;
		// Guards against division by zero in the ratios below when the component had no size yet.
		if (W<=0){W=1;}
		if(H<=0){H=1;}
		redraw=true;
		img=new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_RGB);
        gg=img.getGraphics();
        // Before the bean has a peer createImage gives null; paint then creates img1.
        img1=createImage(getWidth()+10,getHeight()-freeSpace+10);
        if (img1!=null){gimp=img1.getGraphics();}
        try{
			// The title position and the labels are scaled in proportion to the new size. For
			// example, when the width grows from 300 to 600, label_x 40 becomes 80.
			x_name=x_name*getWidth()/W;
			y_name=y_name*getHeight()/H;
			for (int i=0;i<data.length;i++){
				int lx=((VVector)vector.elementAt(i)).label_x;
				((VVector)vector.elementAt(i)).label_x=(int)Math.floor((double)lx*getWidth()/old_width);
				((VVector)vector.elementAt(i)).label_y=(int)((double)((VVector)vector.elementAt(i)).label_y*(getHeight()-freeSpace)/old_height);
				// The label radius scales by whichever dimension limits the pie, since the pie
				// diameter follows min(width, height).
				if (Math.min(getWidth(),getHeight())==getWidth()){
					((VVector)vector.elementAt(i)).label_radius=((VVector)vector.elementAt(i)).label_radius*getWidth()/old_width;
				}
				else{
					((VVector)vector.elementAt(i)).label_radius=((VVector)vector.elementAt(i)).label_radius*getHeight()/old_height;
				}
			}
			// W and H are updated only after scaling, because the ratios above need the old
			// values.
			W=getWidth();H=getHeight()-freeSpace;
			repaint();
		}catch (Exception e1){}

	}

	public void mouseMoved(MouseEvent e){
		// Before a load there is no strip, so nothing is hovered.
		if (tip==no_pies+1 && data!=null){
			boolean none_before=false;
			if (selectat==-1){none_before=true;}
			int mouse_x=e.getX();
			int mouse_y=e.getY();
			// Hover only applies to the 3D pie's bar strip, which drawSet draws from margin+space/2
			// with bars (width-2*(margin+space/2))/n wide. The bar under the pointer is selected;
			// outside the strip nothing is.
			int width=(getWidth()-2*(margin+space/2))/data.length;
			selectat=-1;
			if (mouse_x>=margin+space/2 && mouse_x<margin+space/2+width*data.length){
				mouse_x-=margin+space/2;
				// Hover counts only within the strip raz/5 pixels high at the bottom, and only
				// when space>5.
				if (mouse_y>(getHeight()-freeSpace-5-raz/5) && mouse_y<(getHeight()-freeSpace-5) && space>5){
				  selectat=mouse_x/width;
				}
			}
			// Nothing is repainted when nothing was hovered before and nothing is now. Any other
			// change redraws.
			if (none_before && selectat==-1){}
			else{
			  redraw=true;repaint(0);
			}
		}
	}

	public void mouseDragged(MouseEvent e){
		// Middle-button events are ignored throughout the listener methods.
		if(e.getModifiers()==MouseEvent.BUTTON2_MASK){return;}
    if (name_dragged){
			x_name=e.getX()-x_poz;
			y_name=e.getY()-y_poz;
			// The title box is kept fully inside the component: half its width plus 2-4 pixels of
			// margin from each side.
			if (x_name-w_name/2-2<0){
				x_name=w_name/2+2;
			}
			if (x_name+w_name/2+4>getWidth()){
				x_name=getWidth()-4-w_name/2;
			}
			if (y_name<0){
				y_name=0;
			}
			// The title may not go below the drawing area. Its height plus 3 pixels must fit above
			// H.
			if (y_name+h_name+3>(getHeight()-freeSpace)){
				y_name=getHeight()-freeSpace-h_name-3;
			}
			repaint(0);
		return;
    }
	if (!e.isShiftDown()){
	 X=e.getX();Y=e.getY();
	 }

	 // Shift-drag rotates the round charts around their own centre. tip>=no_pies selects the pie,
	 // 3D and torus types.
	 if (e.isShiftDown() && tip>=no_pies){
			 x_new_center=0;y_new_center=0;
			 if (tip==no_pies || tip==no_pies+2){
			 x_new_center=getWidth()/2;
   	     y_new_center=(getHeight()-freeSpace)/2;
			 }

			 // The 3D pie is drawn flattened, so its visual centre sits higher. For a 300-pixel
			 // chart, y centre = 150-50 = 100.
			 if (tip==no_pies+1){
			 x_new_center=Math.min(getWidth(),getHeight()-freeSpace);
			 y_new_center=x_new_center/2-x_new_center/6;
			 x_new_center=getWidth()/2;
			 }

             // Screen y is negated so the atan below works in the usual mathematical orientation,
             // with y up.
             x1=e.getX()-x_new_center;
 			 y1=-e.getY()+y_new_center;

             x2=X-x_new_center;
 			 y2=-Y+y_new_center;

		     // Each angle comes from atan(y/x), converted to degrees. atan alone only covers
		     // -90..90, so the lines below fold it into 0..359 using the signs of x and y.
		     pointer_angle=(int)((360*Math.atan((double)y1/x1)/(2*Math.PI)));
			 previous_angle=(int)((360*Math.atan((double)y2/x2)/(2*Math.PI)));

		     // For x<0 the point is in the left half, so 180 is added. For example, atan gives 45
		     // for (-1,-1), and this turns it into 225.
		     if (x1<0){pointer_angle=180+pointer_angle;}
			 // Right half below the axis: atan is negative, so adding 360 maps -30 to 330.
			 if (x1>=0 && y1<0){pointer_angle=360+pointer_angle;}
			 // An angle of exactly 360 wraps to 0, so both ends of the range compare alike.
			 if (pointer_angle==360){pointer_angle=0;}

			 if (x2<0){previous_angle=180+previous_angle;}
			 if (x2>=0 && y2<0){previous_angle=360+previous_angle;}
			 if (previous_angle==360){previous_angle=0;}

			 // The rotation changes by the angle swept between the previous and the current drag
			 // point. Dragging from 10 to 40 degrees adds 30 to rotation.
			 rotation=rotation-(previous_angle-pointer_angle);
			 redraw=true;
			 repaint();
			 // The reference point moves to the current mouse position, so the next drag event
			 // only adds the new increment.
			 X=e.getX();Y=e.getY();

    }

	// Label dragging is skipped for rotation (shift), control, the popup button or hidden values.
	// Only a plain drag moves a label.
	if (e.isShiftDown() || e.getModifiers()==MouseEvent.BUTTON3_MASK || e.isControlDown() || display_values==false) return;

  try{
	if(pressed_and_not_releassed){
			 double ta=((VVector)vector.elementAt(selectedi)).label_angle+((VVector)vector.elementAt(selectedi)).w;
			 double tr=((VVector)vector.elementAt(selectedi)).label_radius;
			 int tw=((VVector)vector.elementAt(selectedi)).label_w;
			 int th=((VVector)vector.elementAt(selectedi)).label_h;

			 if (tip>=no_pies){
					 // Label position for round charts is stored in polar form relative to the
					 // chart centre. The mouse point minus the grab offset gives the cartesian
					 // offset.
					 double lx=(double)X-x_poz-(double)getWidth()/2;
					 double ly=-(double)Y+y_poz+(double)(getHeight()-freeSpace)/2;
               double correct=0;
                    // The 3D chart reserves a strip of raz/5+5 pixels at the bottom for its bar
                    // row, so labels may not be dragged into it.
                    if (tip==no_pies+1){correct=(raz/5+5);}

               //keep the label inside the chart area
               if (lx+getWidth()/2-tw/2-4<0){
                                lx=-getWidth()/2+tw/2+4;
												 }
							 if (lx+getWidth()/2+tw/2+6>getWidth()){
              	  lx=getWidth()/2-tw/2-6;
            }
						 if (-ly+(getHeight()-freeSpace)/2-th/2-4<0){
                            	ly=(getHeight()-freeSpace)/2-th/2-4;
															}
					   if (-ly+(getHeight()-freeSpace)/2+th/2+4>getHeight()-freeSpace-correct){
                    	ly=-(getHeight()-freeSpace)/2+th/2+4+correct;
															}
                // This undoes the vertical squash of the 3D pie, so the stored radius and angle
                // are in unsquashed space. paint applies multiplicator again.
                ly=(ly-(double)(getHeight()-freeSpace)/2)/multiplicator+(double)(getHeight()-freeSpace)/2;
    				        tr=Math.sqrt(lx*lx+ly*ly);
 							        // atan only covers -90..90. For lx<0 the point is in the left
 							        // half, so 180 is subtracted to reach the correct direction.
 							        ta=Math.atan(ly/lx)*180/Math.PI;
							        if (lx<0){
                   	ta=ta-180;
                         			}

    				        ((VVector)vector.elementAt(selectedi)).label_radius=tr;
 							        ((VVector)vector.elementAt(selectedi)).label_angle=ta-((VVector)vector.elementAt(selectedi)).w;
							        // Negative relative angles are brought back into 0..359. For
							        // example, -30 becomes 330.
							        if (((VVector)vector.elementAt(selectedi)).label_angle<0){
                   	((VVector)vector.elementAt(selectedi)).label_angle=360+(ta-((VVector)vector.elementAt(selectedi)).w)%360;
                         															}
			 }

			 // The non-round types store the label as an offset from the bar's corner, not in
			 // polar form.
			 if (tip<no_pies){
				         	int x_new=X-x_poz;
				         	int y_new=Y-y_poz;
                  int x_width=((VVector)vector.elementAt(selectedi)).label_w/2+4;
                  int y_height=((VVector)vector.elementAt(selectedi)).label_h/2+4;

                  if (x_new-x_width<0){
                            	x_new=x_width;
															}
							    if (x_new+x_width+2>getWidth()){
                    	x_new=getWidth()-x_width-2;
															}
						      if (y_new-y_height<0){
                            	y_new=y_height;
																}
					       if (y_new+y_height>getHeight()-freeSpace-4){
                    	y_new=getHeight()-freeSpace-y_height-4;
																}

	                 // Converting the absolute position into an offset from the bar: the bar x,
	                 // margin and half the width are removed, and y is measured from the bottom
	                 // edge.
	                 x_new=x_new-((VVector)vector.elementAt(selectedi)).x+margin-((VVector)vector.elementAt(selectedi)).w/2;
    				     y_new=y_new-getHeight()+freeSpace-((VVector)vector.elementAt(selectedi)).y+((VVector)vector.elementAt(selectedi)).h/2;
									// The types -2, -3 and -6 keep their label offsets in separate
									// 3D fields, so switching type does not overwrite them.
									if (tip!=-2 && tip!=-3 && tip!=-6){
					    ((VVector)vector.elementAt(selectedi)).label_x=x_new;
 							((VVector)vector.elementAt(selectedi)).label_y=y_new;
									}
					else{
													((VVector)vector.elementAt(selectedi)).label_x3D=x_new;
 													((VVector)vector.elementAt(selectedi)).label_y3D=y_new;
													}
			 }
			 repaint();

	}
}catch (Exception e1){}
	}

	public void mousePressed(MouseEvent e){
		if(e.getModifiers()==MouseEvent.BUTTON2_MASK){return;}
			X=e.getX();Y=e.getY();
			// A press below the drawing area (inside freeSpace) launches a browser. With freeSpace
			// 0 this area is empty.
			if (e.getY()>getHeight()-freeSpace){
	       tryToConnectToBrowser();
      	}
		if (!e.isShiftDown() && e.getModifiers()!=MouseEvent.BUTTON2_MASK){
		if(e.getModifiers()==MouseEvent.BUTTON3_MASK){
		try{

			X=e.getX();
			Y=e.getY();

			if (tip<no_pies){
			for (int i=0;i<vector.size();i++){
				int x=((VVector)vector.elementAt(i)).x;int y=((VVector)vector.elementAt(i)).y;int w=((VVector)vector.elementAt(i)).w;int h=((VVector)vector.elementAt(i)).h;
    			Rectangle r=new Rectangle(x,y,w,h);
				// Bars are stored bottom-up, so the click y is flipped with H-e.getY() before
				// testing.
				if (r.contains(e.getX(),H-e.getY()) && ((VVector)vector.elementAt(i)).visible==false){
					//actualizare timp
            for (int ind=0;ind<data.length;ind++){
    	         if (index_time[ind]==i){current_time[ind]=System.currentTimeMillis();}
            }
                    ((VVector)vector.elementAt(i)).visible=true;throw new Exception("Made visible");
              }
			}
			}

			if (tip==no_pies || tip==no_pies+2){
			for (int i=0;i<vector.size();i++){
				int x=((VVector)vector.elementAt(i)).x;int y=((VVector)vector.elementAt(i)).y;int w=((VVector)vector.elementAt(i)).w;int h=((VVector)vector.elementAt(i)).h;
				int raz=Math.min(W,H);
                                raz-=2*space;
				fl=new Arc2D.Float(x,y,raz,raz,w,h-w,Arc2D.PIE);
				Arc2D.Float fl1=new Arc2D.Float(x+depth,y+depth,raz-2*depth,raz-2*depth,w,h-w,Arc2D.PIE);
				// For the torus, a hit must lie inside the outer slice but outside the inner one
				// (inset by depth), which is the ring.
				if (((tip==no_pies && fl.contains(e.getX(),e.getY())) || (tip==no_pies+2 && fl.contains(e.getX(),e.getY()) && !fl1.contains(e.getX(),e.getY()))) && (((VVector)vector.elementAt(i)).visible==false)){
					//actualizare timp
           for (int ind=0;ind<data.length;ind++){
    	       if (index_time[ind]==i){current_time[ind]=System.currentTimeMillis();}
           }

					((VVector)vector.elementAt(i)).visible=true;throw new Exception("Made visible");
                }
			}
			}


			if (tip==no_pies+1){
			for (int i=0;i<vector.size();i++){
				int x=((VVector)vector.elementAt(i)).x;int y=((VVector)vector.elementAt(i)).y;int w=((VVector)vector.elementAt(i)).w;int h=((VVector)vector.elementAt(i)).h;
				int raz=Math.min(W,H);
                                raz-=2*space;
				// The hit-test arc uses the squashed height raz*multiplicator so a click matches
				// the flattened 3D ellipse, not the full circle.
				fl=new Arc2D.Float(x,y,raz,(int)(raz*multiplicator),w,h-w,Arc2D.PIE);
				if (fl.contains(e.getX(),e.getY()) && (((VVector)vector.elementAt(i)).visible==false)){
					//actualizare timp
                    for (int ind=0;ind<data.length;ind++){
    	                if (index_time[ind]==i){current_time[ind]=System.currentTimeMillis();}
                    }
					((VVector)vector.elementAt(i)).visible=true;throw new Exception("Made visible");
                                }
				}
			}
			delete_label=false;
		}catch (Exception exc){
			repaint();
				return;
			}
		}

		if (e.isControlDown()){
			X=e.getX();Y=e.getY();
			if (tip==no_pies || tip==no_pies+2){
			for (int i=0;i<vector.size();i++){
				int x=((VVector)vector.elementAt(i)).x;int y=((VVector)vector.elementAt(i)).y;int w=((VVector)vector.elementAt(i)).w;int h=((VVector)vector.elementAt(i)).h;
				int raz=Math.min(W,H);
                                raz-=2*space;
				fl=new Arc2D.Float(x,y,raz,raz,w,h-w,Arc2D.PIE);
				Arc2D.Float fl1=new Arc2D.Float(x+depth,y+depth,raz-2*depth,raz-2*depth,w,h-w,Arc2D.PIE);
				if ((tip==no_pies && fl.contains(e.getX(),e.getY())) || (tip==no_pies+2 && fl.contains(e.getX(),e.getY()) && !fl1.contains(e.getX(),e.getY()))){
					//actualizare timp
                    for (int ind=0;ind<data.length;ind++){
    	                if (index_time[ind]==i){current_time[ind]=System.currentTimeMillis();}
                    }

						((VVector)vector.elementAt(i)).label_angle=(h-w)/2;
						((VVector)vector.elementAt(i)).label_radius=raz/3;
						repaint();
					}
			}
			}

			if (tip==no_pies+1){
			for (int i=0;i<vector.size();i++){
				int x=((VVector)vector.elementAt(i)).x;int y=((VVector)vector.elementAt(i)).y;int w=((VVector)vector.elementAt(i)).w;int h=((VVector)vector.elementAt(i)).h;
				int raz=Math.min(W,H);
                                raz-=2*space;
				fl=new Arc2D.Float(x,y,raz,(int)(raz*multiplicator),w,h-w,Arc2D.PIE);
				if (fl.contains(e.getX(),e.getY())){
					//actualizare timp
                    for (int ind=0;ind<data.length;ind++){
    	                if (index_time[ind]==i){current_time[ind]=System.currentTimeMillis();}
                    }

						((VVector)vector.elementAt(i)).label_angle=(h-w)/2;
						((VVector)vector.elementAt(i)).label_radius=raz/3;
						repaint();
					}
			}
			}
			delete_label=false;
		}
		else{
			X=e.getX();Y=e.getY();
            try{
							Rectangle r=new Rectangle(x_name-w_name/2-2,y_name,w_name+4,h_name);
							if (r.contains(e.getX(),e.getY()))
							{
								x_poz=e.getX()-x_name;
								y_poz=e.getY()-y_name;
								name_dragged=true;
								return;
							}
				String name;int w,h;
				if (tip==no_pies || tip==no_pies+2){
				for (int i=0;i<data.length-1;i++){
					for (int j=i+1;j<data.length;j++){
       					// Label stacking order is kept in index_time, sorted by last-touched time,
       					// newest first. Hit tests then pick the topmost label.
       					if (current_time[i]<current_time[j]){//comutare de timp
        						long time_temp=current_time[i];current_time[i]=current_time[j];current_time[j]=time_temp;
        						int time_ind=index_time[i];index_time[i]=index_time[j];index_time[j]=time_ind;
        					}
       				}
       			}
       			for (int i=0;i<vector.size();i++){
	    			name=((VVector)vector.elementAt(index_time[i])).name;
    				w=((VVector)vector.elementAt(index_time[i])).label_w;
				   	h=((VVector)vector.elementAt(index_time[i])).label_h;
	    			double ta=((VVector)vector.elementAt(index_time[i])).label_angle+((VVector)vector.elementAt(index_time[i])).w;
				   	double tr=((VVector)vector.elementAt(index_time[i])).label_radius;
	    			int lx=(int)(getWidth()/2+tr*Math.cos(ta*Math.PI/180));
					int ly=(int)((getHeight()-freeSpace)/2-tr*Math.sin(ta*Math.PI/180));
     			      		// The hit box is the label rectangle plus a 4-pixel margin, matching
     			      		// the outer frame drawn in paint.
     			      		r=new Rectangle(margin+lx-w/2-4,ly-h/2-4,w+10,h+10);
    				if (r.contains(e.getX(),e.getY()) && (((VVector)vector.elementAt(index_time[i])).visible==true)){
    					for (int ind=0;ind<data.length;ind++){if (index_time[ind]==index_time[i]){current_time[ind]=System.currentTimeMillis();}}
				    	// A right-button press on a label hides it. Any other press selects it for
				    	// dragging.
				    	if (e.getModifiers()==MouseEvent.BUTTON3_MASK && ((VVector)vector.elementAt(index_time[i])).visible==true){
                    		delete_label=true;
                		}
                		else{
                    		delete_label=false;
                		}
                		x_poz=e.getX()-lx;y_poz=e.getY()-ly;
						selected=name;selectedi=index_time[i];
                		if (delete_label){((VVector)vector.elementAt(index_time[i])).visible=false;}

    					// The exception is used to leave both loops at once. The catch below marks
    					// a drag as started.
    					throw new Exception("Selected");
                    }
				   }
	           }

				if (tip==no_pies+1){
					for (int i=0;i<data.length-1;i++){
						for (int j=i+1;j<data.length;j++){
	       					if (current_time[i]<current_time[j]){//comutare de timp
	        						long time_temp=current_time[i];current_time[i]=current_time[j];current_time[j]=time_temp;
	        						int time_ind=index_time[i];index_time[i]=index_time[j];index_time[j]=time_ind;
	        					}
        				}
       				}
       				for (int i=0;i<vector.size();i++){
	    				name=((VVector)vector.elementAt(index_time[i])).name;
    					w=((VVector)vector.elementAt(index_time[i])).label_w;
				   		h=((VVector)vector.elementAt(index_time[i])).label_h;
	    				double ta=((VVector)vector.elementAt(index_time[i])).label_angle+((VVector)vector.elementAt(index_time[i])).w;
				   		double tr=((VVector)vector.elementAt(index_time[i])).label_radius;
	    				int lx=(int)(getWidth()/2+tr*Math.cos(ta*Math.PI/180));
						int ly=(int)((getHeight()-freeSpace)/2-tr*Math.sin(ta*Math.PI/180));
                                ly=(int)(ly*multiplicator);
     			      	r=new Rectangle(margin+lx-w/2-4,ly-h/2-4,w+10,h+10);
    					if (r.contains(e.getX(),e.getY()) && (((VVector)vector.elementAt(index_time[i])).visible==true)){
    					    for (int ind=0;ind<data.length;ind++){if (index_time[ind]==index_time[i]){current_time[ind]=System.currentTimeMillis();}}
				        	if (e.getModifiers()==MouseEvent.BUTTON3_MASK && ((VVector)vector.elementAt(index_time[i])).visible==true){
                    	        delete_label=true;
                		    }
                		    else{
                    		    delete_label=false;
                		    }
                		    x_poz=e.getX()-lx;y_poz=e.getY()-ly;
						    selected=name;selectedi=index_time[i];
                		    if (delete_label){((VVector)vector.elementAt(index_time[i])).visible=false;}
    					        throw new Exception("Selected");
                        }
				   }
	           }

        }
        catch (ArrayIndexOutOfBoundsException e1){}
        catch (Exception ex)
				{
					// A matched label consumes the event and starts a drag. mouseReleased clears
					// the flag.
					e.consume();
					pressed_and_not_releassed=true;repaint(); return;
				}
    		}
		repaint();
	}
    // A right-button press shows the popup menu after the checks above.
    if(e.getModifiers()==MouseEvent.BUTTON3_MASK){
	    popup.show(this,e.getX(),e.getY());
	    return;
    }
	}

	public void mouseEntered(MouseEvent e){
		if(e.getModifiers()==MouseEvent.BUTTON2_MASK){return;}

	}

	public void mouseExited(MouseEvent e){
		if(e.getModifiers()==MouseEvent.BUTTON2_MASK){return;}

	}

	public void mouseClicked(MouseEvent e){
	if (e.getClickCount()==2){
          try {
			  if (tip<no_pies){
			for (int i=0;i<vector.size();i++){
				String name=((VVector)vector.elementAt(i)).name;
				int x=((VVector)vector.elementAt(i)).x;int y=((VVector)vector.elementAt(i)).y;int w=((VVector)vector.elementAt(i)).w;int h=((VVector)vector.elementAt(i)).h;
    			Rectangle r=new Rectangle(x,y,w,h+4);
				if (r.contains(e.getX(),H-e.getY())){
					selected=name;selectedi=i;
					// A double click opens the customizer for the hit item. The mouse listener is
					// removed until that dialog is done.
					dial=new PieCustomizer(this,name,colour[i],border[i],10,new Frame());
					e.consume();
					// The customizer adds the listener back when it closes.
					removeMouseListener(this);
					throw new Exception("Selected");
				}
			}
			}


			if (tip==no_pies || tip==no_pies+2){
			for (int i=0;i<vector.size();i++){
				String name=((VVector)vector.elementAt(i)).name;
				int x=((VVector)vector.elementAt(i)).x;int y=((VVector)vector.elementAt(i)).y;int w=((VVector)vector.elementAt(i)).w;int h=((VVector)vector.elementAt(i)).h;
				int raz=Math.min(W,H);
                                raz-=2*space;
				fl=new Arc2D.Float(x,y,raz,raz,w,h-w,Arc2D.PIE);
				Arc2D.Float fl1=new Arc2D.Float(x+depth,y+depth,raz-2*depth,raz-2*depth,w,h-w,Arc2D.PIE);
				if ((tip==no_pies && fl.contains(e.getX(),e.getY())) || (tip==no_pies+2 && fl.contains(e.getX(),e.getY()) && (!fl1.contains(e.getX(),e.getY())))){
					selected=name;selectedi=i;
					dial=new PieCustomizer(this,name,colour[i],border[i],10,new Frame());
					e.consume();
					removeMouseListener(this);
					throw new Exception("Selected");
                }
			}
			}
			if (tip==no_pies+1){
			for (int i=0;i<vector.size();i++){
				String name=((VVector)vector.elementAt(i)).name;
				int x=((VVector)vector.elementAt(i)).x;int y=((VVector)vector.elementAt(i)).y;int w=((VVector)vector.elementAt(i)).w;int h=((VVector)vector.elementAt(i)).h;
				int raz=Math.min(W,H);
                                raz-=2*space;
				// The 3D hit area here uses raz-raz/3 as its height, which is close to the 0.667
				// scale applied in drawing. For raz=300 that gives 200.
				fl=new Arc2D.Float(x,y,raz,raz-raz/3,w,h-w,Arc2D.PIE);
				if (fl.contains(e.getX(),e.getY())){
					selected=name;selectedi=i;
					dial=new PieCustomizer(this,name,colour[i],border[i],10,new Frame());
					e.consume();
					removeMouseListener(this);
					throw new Exception("Selected");
                }
			}
			}
		  	}
			catch (ArrayIndexOutOfBoundsException e1){}
			catch (Exception e1){
				return;
			}
		}
		if(e.getModifiers()==MouseEvent.BUTTON2_MASK){return;}
	}

	public void mouseReleased(MouseEvent e){
		if(e.getModifiers()==MouseEvent.BUTTON2_MASK){return;}
		pressed_and_not_releassed=false;
        name_dragged=false;
	}

	private void tryToConnectToBrowser(){
	    boolean connected=false;
        if (!connected){
            try{
                Runtime.getRuntime().exec("iexplore www.chartvendor.example");
                connected=true;
            }catch (Exception e){}
        }
        if (!connected){
            try{
                Runtime.getRuntime().exec("opera www.chartvendor.example");
                connected=true;
            }catch (Exception e){}
    	}
        if (!connected){
            try{
                Runtime.getRuntime().exec("netscape www.chartvendor.example");
                connected=true;
            }catch (Exception e){}
    	}
        if (!connected){
            try{
                Runtime.getRuntime().exec("netscape-comunicator www.chartvendor.example");
                connected=true;
            }catch (Exception e){}
    	}
	}

	private void open_dialog(){
		dial_image=img;
		show_dialog=true;
		destroy_dialog=false;
		repaint(0);
	}
	
    /**
     * Sets the JDBC Driver, which is used to connect to a database.
     * 
     * The driver is specified by writing the complete name of the driver 
     * (for example com.installshield.datadirect.sqlserver.SQLServerDriver).

     * @param st String - the JDBC Driver, which is used to connect to a database.
     */

    public void setJDBCDriver(String driver){
        jdbc_driver=driver;
    }

    /**
     * Sets the JDBC URL of the database, which is used to connect to a database.

     * @param url String - the JDBC URL of the database, which is used to connect to a database.
     */

    public void setJDBCUrl(String url){
        jdbc_url=url;
    }

   /**
     * Sets the value of the JDBC query for retrieving information from the database
     * and loads the chart data from its result.
     * 
     * The first column holds the values of the pies.

     * @param st String - the value of the JDBC query for retrieving information from the database.
     */

   public void setJDBCQuery(String query){
        // Queries of one character or less are ignored and leave the current data.
        if (query.length()<=1){ return;}
        jdbc_query=query;
        // The user, password, driver and URL must be set before the query, since loading happens
        // inside this setter. The connection is closed when the load ends, however it ends.
        Connection con=null;
        try{Class.forName(jdbc_driver);con=DriverManager.getConnection(jdbc_url,jdbc_user,jdbc_password);
        Statement stmt=con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_UPDATABLE);
    	ResultSet rs=stmt.executeQuery(query);String cola="";
        Vector dataVector=new Vector();Vector labelVector=new Vector();
        while (rs.next()){
     		try{//reading the value and the label of the pie
            // The label is the second column; a query with only the value column labels the pies
            // "Value" plus the index.
            Double db=new Double(rs.getDouble(1));
            String st="Value"+dataVector.size();if (rs.getMetaData().getColumnCount()>1){st=new String(rs.getString(2));}
            dataVector.addElement(db);
            labelVector.addElement(st);

	    }catch (Exception e){}
     		// Each row may also carry chart settings in columns named like the properties. The
     		// last row's values win.
     		for (int i=1;i<=rs.getMetaData().getColumnCount();i++){
     			cola=rs.getMetaData().getColumnLabel(i).toLowerCase();
     			if (cola.equals("name")){setNameOfPie(new String(rs.getString(i)));}
     			if (cola.equals("type")){setType(rs.getInt(i));}
     			if (cola.equals("imageurl")){setImageUrl(new String(rs.getString(i)));}
     			if (cola.equals("antialias")){setAntialias(rs.getBoolean(i));}
     			if (cola.equals("light")){setLight(rs.getBoolean(i));}
     			if (cola.equals("gridthickness")){setGridThickness(rs.getInt(i));}
     			if (cola.equals("displayvalues")){setDisplayValues(rs.getBoolean(i));}
     			if (cola.equals("space")){setSpace(rs.getInt(i));}
     			if (cola.equals("depth")){setDepth(rs.getInt(i));}
     		}

	}
    setData(dataVector,labelVector);
    }catch(Exception exc){
    }finally{
        try{ if (con!=null) con.close(); }catch(Exception e){}
    }
	}

    // Sets up the slices from the values and labels read by setJDBCQuery or setDataUrl, and
    // repaints them.
    protected void setData(Vector dataVector,Vector labelVector){
    int n=dataVector.size();if (n<1) return;
    data=new double[n];
    for (int i=0;i<n;i++){
      // Values are stored as absolute values, so negative results draw as positive slices.
      data[i]=Math.abs(((Double)dataVector.elementAt(i)).doubleValue());
      }

    n=labelVector.size();
    labels=new String[n];
    for (int i=0;i<n;i++){
      labels[i]=(String)labelVector.elementAt(i);
      }

      vector_size=n;current_time=new long[n];index_time=new int[n];
		// Each item is stamped 1 ms apart, so the label stacking order starts out distinct.
		for (int ii=0;ii<vector_size;ii++){index_time[ii]=ii;current_time[ii]=System.currentTimeMillis()-ii;}

			colour=new Color[data.length];border=new Color[data.length];
          for (int i=0;i<data.length;i++){colour[i]=color(i);border[i]=Color.black;}
          backup_data=new double[data.length];backup_labels=new String[data.length];backup_colour=new Color[data.length];backup_border=new Color[data.length];
          control=new int[data.length];old_control=new int[data.length];
          for (int i=0;i<data.length;i++){control[i]=i;old_control[i]=i;backup_data[i]=data[i];backup_labels[i]=labels[i];backup_colour[i]=colour[i];backup_border[i]=border[i];}
          vector.clear();
          // The VVector is sized 2n: n live entries plus n used as scratch during reordering.
          for (int i=0;i<2*data.length;i++){vector.addElement(new VVector());}
             System.gc();

	                            // A bar hovered in the old 3D strip may be past the new ones, so none is selected.
	                            display_error_message=false;first_time_for_bar=true;first_time_for_bar3D=true;first_time_for_pie=true;selectat=-1;
                          				  redraw=true;display_error_message=false;
          	// Re-applies space so its width cap fits the new item count.
          	setSpace(space);
          	repaint(0);
    }

    /**
     * Returns the driver of the database, which is used to perform the
     * SQL query for data.  The driver is specified by writing the complete name like
     * in this example : com.installshield.datadirect.sqlserver.SQLServerDriver

     * @return String - the driver of the database.
     */

     public String getJDBCDriver(){
        return jdbc_driver;
     }

    /**
     * Returns the JDBC URL of the database, which is used to perform the query for data.

     * @return String - the URL of the database.
     */

     public String getJDBCUrl(){
        return jdbc_url;
     }

     /**
      * Returns the value of the SQL query used to retrieve information
      * from the database.
      *
      * @return String - the value of the query used to retrieve information
      * from the database.
      */

      public String getJDBCQuery(){
        return jdbc_query;
      }


     /**
      * Sets the name of the database user, which is used to perform the
      * query.
      *
      * @param a String - a valid user of the database.
      */

      public void setJDBCUser(String user){
        jdbc_user=user;
      }

      /**
       * Returns the name of the database user, which is used to perform the
       * query.
       *
       * @return String - the name of the database user, which is used to perform the
       * query.
       */

       public String getJDBCUser(){
         return jdbc_user;
       }


      /**
       * Sets the password of the database user, which is used to perform the
       * query.
       *
       * @param a String - the password of the database user, which is used to perform the query.
       */

       public void setJDBCPassword(String value){
         jdbc_password=value;
       }

       /**
        * Returns the password of the database user, which is used to perform the
        * query.
        *
        * @return String - the password of the database user, which is used to perform the
        * query.
        */

        public String getJDBCPassword(){
          return jdbc_password;
        }

	/**
		*paint method overloading
		*/
    public void paint(Graphics g){
	  H=getHeight()-freeSpace;
          W=getWidth()-2;
          // On the first paint without a buffer (or its graphics, when componentResized never ran),
          // one is created and another repaint is scheduled. Nothing is drawn this time.
          if (img==null || gg==null){img=new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_RGB);gg=img.getGraphics();repaint(0);return;}
          //clear the background
          try{
              // The background is cleared only when something changed, otherwise the cached chart
              // in img1 is reused.
              if (redraw || called){
                  gg.setColor(background_color);
  			      gg.fillRect(0,0,getWidth()+100,getHeight()+freeSpace+10);
                }

          }catch (Exception e){}
          
          if (display_error_message){gg.setFont(gg.getFont().deriveFont(10f));gg.setColor(Color.red);gg.drawString("No data set loaded. Please load a data set!",(getWidth()-gg.getFontMetrics().stringWidth("No data set loaded. Please load a data set!"))/2,(getHeight()-freeSpace)/2);}
          else{
              String text1="";
              String text2="";

              for (int i=0;i<data.length;i++){
                  gg.setFont(font);
                  text1=labels[i];
                  text2=(Double.toString(data[i]));
                  ((VVector)vector.elementAt(i)).label_w=(int)Math.max(gg.getFontMetrics().getStringBounds(text1,gg).getWidth(),gg.getFontMetrics().getStringBounds(text2,gg).getWidth());
                  ((VVector)vector.elementAt(i)).label_h=2*gg.getFontMetrics().getHeight();
              }


              if (show_dialog && destroy_dialog){}
                  else{
                  if (mt==null){mt=new MediaTracker(this);}
                  if (img1==null){img1=createImage(getWidth(),getHeight()-freeSpace);
                  gimp=img1.getGraphics();
                  redraw=true;
                  called=true;
                  }
                  // When nothing changed, the cached chart image is copied and the expensive
                  // redraw is skipped.
                  if (!redraw && !called){
                      gg.drawImage(img1,0,0,this);
                  }
                  else{
                      if (img1==null){img1=createImage(getWidth(),getHeight()-freeSpace);gimp=img1.getGraphics();}
                      else{gimp.setColor(background_color);gimp.fillRect(0,0,getWidth(),getHeight()-freeSpace);}
                      if (display_image){
                          try{
                              imageurl=new URL(image_url);
                              image_background=getToolkit().getImage(imageurl);
                              // Waits until the background image is fully loaded, so its size is
                              // known for the placement below.
                              mt.addImage(image_background,0);try{mt.waitForAll();}catch (Exception e){}
                              if (type_of_image==TOP_LEFT){gimp.drawImage(image_background,0,0,this);}
                              if (type_of_image==TOP_CENTER){gimp.drawImage(image_background,(getWidth()-image_background.getWidth(this))/2,0,this);}
                              if (type_of_image==TOP_RIGHT){gimp.drawImage(image_background,getWidth()-image_background.getWidth(this),0,this);}
                              if (type_of_image==MIDDLE_LEFT){gimp.drawImage(image_background,0,(getHeight()-freeSpace-image_background.getHeight(this))/2,this);}
                              if (type_of_image==MIDDLE_CENTER){gimp.drawImage(image_background,(getWidth()-image_background.getWidth(this))/2,(getHeight()-freeSpace-image_background.getHeight(this))/2,this);}
                              if (type_of_image==MIDDLE_RIGHT){gimp.drawImage(image_background,getWidth()-image_background.getWidth(this),(getHeight()-freeSpace-image_background.getHeight(this))/2,this);}
                              if (type_of_image==BOTTOM_LEFT){gimp.drawImage(image_background,0,getHeight()-freeSpace-image_background.getHeight(this),this);}
                              if (type_of_image==BOTTOM_CENTER){gimp.drawImage(image_background,(getWidth()-image_background.getWidth(this))/2,getHeight()-freeSpace-image_background.getHeight(this),this);}
                              if (type_of_image==BOTTOM_RIGHT){gimp.drawImage(image_background,getWidth()-image_background.getWidth(this),getHeight()-freeSpace-image_background.getHeight(this),this);}
                              if (type_of_image==STRECHED){gimp.drawImage(image_background,0,0,getWidth(),getHeight()-freeSpace,this);}
                              if (type_of_image==TILED){
                                // Two extra tiles per axis make sure the edge is covered when the
                                // size is not an exact multiple.
                                for (int i=0;i<getWidth()/image_background.getWidth(this)+2;i++){
                                    for (int j=0;j<(getHeight()-freeSpace)/image_background.getHeight(this)+2;j++){
                                        gimp.drawImage(image_background,i*image_background.getWidth(this),j*image_background.getHeight(this),this);
                                    }
                                }
                              }

  					      }catch (Exception e){}
                      }

                      //draws the grid
                      if (display_grid){
                          gimp.setColor(grid_color);
                          for (int i=0;i<W;i+=thickness){gimp.drawLine(i,0,i,getHeight()-freeSpace);}
                          for (int i=getHeight()-freeSpace-1;i>0;i-=thickness){gimp.drawLine(0,i,getWidth(),i);}
                      }

                      int no_spaces=data.length;
                      int width=(int)((getWidth()-(double)no_spaces*space)/data.length);
                      int width1=(int)((getWidth()-depth-(double)no_spaces*space)/data.length);

                      if (tip!=-2 && tip!=-3 && tip!=-6){
                          // margin centres the row. With width 300, 7 items of width 40 and space
                          // 2: (300-280-14)/2 = 3.
                          margin=(getWidth()-width*data.length-no_spaces*space)/2;
                      }
                      else{
                          margin=(getWidth()-depth-width1*data.length-no_spaces*space)/2;
                      }


                      if (tip!=-2 && tip!=-3 && tip!=-6){
                          drawSet(labels,gimp,data,tip,margin+space/2,5,(getWidth()-2*margin-space)/2,getHeight()-freeSpace-10,space,depth);
                      }
                      else{
                          drawSet(labels,gimp,data,tip,margin+space/2,5,getWidth()-margin-depth-space,getHeight()-freeSpace-10,space,depth);
                      }


                      mt.addImage(img1,0);
                      try{mt.waitForAll();}catch (Exception e){}
                      // The flag is cleared after a full redraw, so the next paint can use the
                      // cached image.
                      redraw=false;


                      gg.drawImage(img1,0,0,this);
                      called=false;
                  }


                  gg.setFont(font);

                  if (display_values){


                          // Labels are drawn oldest first, so the most recently touched one ends
                          // up on top.
                          for (int i=0;i<data.length-1;i++){
                             for (int j=i+1;j<data.length;j++){
								 if (current_time[i]>current_time[j]){//comutare de timp
									long time_temp=current_time[i];current_time[i]=current_time[j];current_time[j]=time_temp;
									int time_ind=index_time[i];index_time[i]=index_time[j];index_time[j]=time_ind;
								}
        					}
       					}

                      for (int f=0;f<data.length;f++){
                                  //draw the string inside the box
                                  int tx=0;int ty=0;
                                  if (tip!=-2 && tip!=-3 && tip!=-6){
                                  tx=((VVector)vector.elementAt(index_time[f])).label_x;
                                  ty=((VVector)vector.elementAt(index_time[f])).label_y;
                                  }
                                  else{
                                   tx=((VVector)vector.elementAt(index_time[f])).label_x3D;
                                   ty=((VVector)vector.elementAt(index_time[f])).label_y3D;
                                  }
                                  double ta=((VVector)vector.elementAt(index_time[f])).label_angle+((VVector)vector.elementAt(index_time[f])).w;
                                  double tr=((VVector)vector.elementAt(index_time[f])).label_radius;
                                  int tw=((VVector)vector.elementAt(index_time[f])).label_w;
                                  int th=((VVector)vector.elementAt(index_time[f])).label_h;
                                  int txx=((VVector)vector.elementAt(index_time[f])).x;
                                  int tyy=((VVector)vector.elementAt(index_time[f])).y;
                                  int tww=((VVector)vector.elementAt(index_time[f])).w;
                                  int thh=((VVector)vector.elementAt(index_time[f])).h;
                                  boolean vis=((VVector)vector.elementAt(index_time[f])).visible;
                                  double lx=0,ly=0;
                                  double llx=0,lly=0;

                                  tx=tx+txx-margin+tww/2;
                                  ty=ty+getHeight()-freeSpace+tyy-thh/2;


                                  if (cumulative==true){
                                      tx=txx+tww/2-margin;ty=getHeight()-freeSpace-thh/2;
                                  }


	                              if (vis){

							      if (tip>=no_pies){
                                    			  lx=(double)getWidth()/2+tr*Math.cos(ta*Math.PI/180);
                                    			  ly=(double)(getHeight()-freeSpace)/2-tr*Math.sin(ta*Math.PI/180);
                                                  llx=getWidth()/2+((getWidth()-2*txx)/2-depth/2)*Math.cos((tww+(thh-tww)/2)*Math.PI/180);
  				                                  lly=(getHeight()-freeSpace)/2-((getHeight()-freeSpace-2*tyy)/2-depth/2)*Math.sin((tww+(thh-tww)/2)*Math.PI/180);
           			                               ly=multiplicator*ly;
           			                               lly=multiplicator*lly;
                                  }
                                  else{lx=tx;ly=ty;}
 								  text1=((VVector)vector.elementAt(index_time[f])).name;
                                  text2=Double.toString(((VVector)vector.elementAt(index_time[f])).value);

  								  //line from a label placed outside its slice to the slice
  								  if (tip>=no_pies && tip<no_pies+2){
  								   // A leader line is drawn when a label sits outside its slice
  								   // radius or outside its angle range (w..h).
  								   if (raz/2<((VVector)vector.elementAt(index_time[f])).label_radius || !(ta>tww && ta<thh)){
  								  gg.setColor(Color.black);gg.drawLine((int)lx,(int)ly,(int)llx,(int)lly);
  								  }
  								  }


  								  if (tip==no_pies+2){
  								  // For the torus the line also appears when the label is inside
  								  // the hole (closer than raz/2-2*depth).
  								  if ((raz/2<((VVector)vector.elementAt(index_time[f])).label_radius) || (raz/2-2*depth)>((VVector)vector.elementAt(index_time[f])).label_radius || !(ta>tww && ta<thh)){
  								  gg.setColor(Color.black);gg.drawLine((int)lx,(int)ly,(int)llx,(int)lly);
   								  }
  								  }
  				
								if (tip<no_pies && tip>5) {
								gg.setColor(Color.black);gg.drawLine(tx+margin,ty,txx+tww/2,getHeight()-freeSpace-tyy-thh);
								}
                                  if (tx+tw/2+4<txx-margin || tx-tw/2-4>(txx+tww-margin) || getHeight()-freeSpace-ty>thh){gg.setColor(Color.black);}
 								  
								  if (vis){
 								  // Each label box is a white fill with a double frame in the
 								  // slice colour and an outer frame in the text colour. The hit
 								  // boxes use the same size plus margin.
 								  gg.setColor(Color.white);gg.fillRect(margin+(int)lx-tw/2-2,(int)(ly-th/2-2),tw+4,th+4);
								  
 								  gg.setColor(colour[index_time[f]]);gg.drawRect(margin+(int)lx-tw/2-2,(int)ly-th/2-2,tw+4,th+4);
								  gg.drawRect(margin+(int)lx-tw/2-3,(int)ly-th/2-3,tw+6,th+6);
								  
								  gg.setColor(text_color);gg.drawRect(margin+(int)lx-tw/2-4,(int)ly-th/2-4,tw+8,th+8);
    								
								  gg.setFont(font);
								  int text_width=(int)gg.getFontMetrics().getStringBounds(text1,gg).getWidth();
								  // Italic text is shifted left by a tenth of the font size,
								  // because slanted glyphs look off-centre.
								  if (gg.getFont().isItalic()){									  	
								  	gg.drawString(text1,margin+(int)(lx-text_width/2)-gg.getFont().getSize()/10,(int)ly);
								  }
								  else{
								  	gg.drawString(text1,margin+(int)(lx-text_width/2),(int)ly);
								  }
								  text_width=(int)gg.getFontMetrics().getStringBounds(text2,gg).getWidth();
								  
								  if (gg.getFont().isItalic()){
								  	gg.drawString(text2,margin+(int)(lx-text_width/2)-gg.getFont().getSize()/10,(int)(ly+gg.getFontMetrics().getHeight()));
								  }
								  else{
								  	gg.drawString(text2,margin+(int)(lx-text_width/2),(int)(ly+gg.getFontMetrics().getHeight()));
								  }
   								  }
								}
                      }
                  }
              }

			if (name_of_chart.length()>0){
				w_name=(int)gg.getFontMetrics().getStringBounds(name_of_chart,gg).getWidth();
				h_name=(int)gg.getFontMetrics().getStringBounds(name_of_chart,gg).getHeight();
				// Italic width is widened for the box and narrowed again to centre the text. This
				// keeps the frame and the drag hit box around the slanted text.
				if (gg.getFont().isItalic()){
					w_name+=(gg.getFontMetrics().getMaxAdvance()/4);	
				}
				gg.setColor(Color.white);				
				gg.fillRect(x_name-w_name/2-2,y_name,w_name+4,h_name+2);
				gg.setColor(Color.black);
				if (gg.getFont().isItalic()){w_name-=(gg.getFontMetrics().getMaxAdvance()/4);}
				gg.drawString(name_of_chart,x_name-w_name/2,y_name+h_name);
				if (gg.getFont().isItalic()){w_name+=(gg.getFontMetrics().getMaxAdvance()/4);}
				gg.drawRect(x_name-w_name/2-2,y_name,w_name+4,h_name+2);
            }
          }

              //draw additionnal info
			gg.setColor(Color.white);gg.fillRect(0,getHeight()-freeSpace,getWidth(),freeSpace);
			// The footer strip of freeSpace height shows str1 and str2. With freeSpace 0 both are
			// empty.
			gg.setColor(Color.blue);gg.setFont(gg.getFont().deriveFont(12f));gg.setFont(gg.getFont().deriveFont(Font.PLAIN));
			gg.drawString(str1,(getWidth()-(int)gg.getFontMetrics().getStringBounds(str1,gg).getWidth())/2,getHeight()-2-gg.getFontMetrics().getHeight());
			gg.drawString(str2,(getWidth()-(int)gg.getFontMetrics().getStringBounds(str2,gg).getWidth())/2,getHeight()-2);
			g.drawImage(img,0,0,this);
    }

      public Dimension getMinimumSize() {

	  return new Dimension(300, 300+freeSpace);

    }
    protected Color color(int index){
        if (!use_random_colors){
        // Deterministic colours: index 0 gives (6*230%255, 6*220%255, 6*210%255) = (105, 45, 240).
        return new Color((index+6)*230%255,(index+6)*220%255,(index+6)*210%255);
        }
        int Red=(int)(Math.random()*255);
        int Green=(int)(Math.random()*255);
        int Blue=(int)(Math.random()*255);
        return new Color(Red,Green,Blue);
    }

    protected void drawSet(String names[],Graphics gg,double date1[],int type,int x,int y,int w,int h,int space,int raza){
        int n=data.length;
        double[] date=new double[n];
        for (int i=0;i<n;i++) {date[i]=date1[i];}
        // In cumulative mode each value is the running sum. For example, 1,2,3 becomes 1,3,6.
        if (cumulative){
            for (int i=1;i<n;i++){date[i]+=date[i-1];}
        }

        int no_spaces=n-1;
        int width=0;
        // Width per item, leaving n-1 gaps of space. For w=280, n=5 and space=5: (280-20)/5 = 52.
        width=(int)(w-(double)no_spaces*space)/n;

        // Values are scaled so the largest fills h. For max=50 and h=200, coef=4. An all-zero data
        // set gives an infinite coefficient.
        double max=date[0];
        int i;
        for (i=1;i<n;i++){if (max<date[i]){max=date[i];}}
        double coef=h/max;


        // Bar geometry is seeded whenever this flag is true, and the label offsets are reset to 0.
        if (first_time_for_bar){
            for (i=0;i<n;i++){
                ((VVector)vector.elementAt(i)).name=names[i];
                ((VVector)vector.elementAt(i)).x=x+i*space+i*width;
                ((VVector)vector.elementAt(i)).y=y;
                ((VVector)vector.elementAt(i)).w=width;
                ((VVector)vector.elementAt(i)).h=(int)(date[i]*coef);
                ((VVector)vector.elementAt(i)).value=data[i];
                ((VVector)vector.elementAt(i)).label_x=0;
                ((VVector)vector.elementAt(i)).label_y=0;

            }
        }

        if (first_time_for_bar3D){
            for (i=0;i<n;i++){
                ((VVector)vector.elementAt(i)).name=names[i];
                ((VVector)vector.elementAt(i)).x=x+i*space+i*width;
                ((VVector)vector.elementAt(i)).y=y;
                ((VVector)vector.elementAt(i)).w=width;
                ((VVector)vector.elementAt(i)).h=(int)(date[i]*coef);
                ((VVector)vector.elementAt(i)).value=data[i];
                ((VVector)vector.elementAt(i)).label_x3D=0;
                ((VVector)vector.elementAt(i)).label_y3D=0;
            }
        }


        if (type==PIE_CHART){
            suma=0;suma1=0;
            for(i=0;i<date.length;i++){suma+=date[i];}
            for (i=0;i<n;i++){
        			drawPie(names[i],gg,suma1,suma,i,colour[i],border[i],date[i],i,0,false,false,0,false,0);//painting
        			drawPie(names[i],gg,suma1,suma,i,colour[i],border[i],date[i],i,0,false,false,1,false,0);
		            suma1+=date[i];
            	}
            first_time_for_pie=false;
        }

        if (type==TORUS_CHART){
            suma=0;suma1=0;
            for(i=0;i<date.length;i++){suma+=date[i];}
             for (i=0;i<n;i++){
        			drawPie(names[i],gg,suma1,suma,i,colour[i],border[i],date[i],i,0,false,false,0,false,0);//painting
        			drawPie(names[i],gg,suma1,suma,i,colour[i],border[i],date[i],i,0,false,false,3,false,0);
		            suma1+=date[i];
            	}
           first_time_for_pie=false;
        }


        if (type==PIE_CHART_3D){
            suma=0;suma1=0;
            for(i=0;i<date.length;i++){suma+=date[i];}
        		drawHalfPie(gg);
   				suma1=0;
				for (i=0;i<data.length;i++){
                      					if (selectat!=i){
	        			drawPie(names[i],gg,suma1,suma,i,colour[i],border[i],date[i],i,0,true,false,0,false,0);//painting
        			drawPie(names[i],gg,suma1,suma,i,colour[i],border[i],date[i],i,0,true,false,1,false,0);
				}else{
            			drawPie(names[i],gg,suma1,suma,i,colour[i],border[i],date[i],i,0,true,true,0,false,0);//painting
            			drawPie(names[i],gg,suma1,suma,i,colour[i],border[i],date[i],i,0,true,true,1,false,0);
				}
			// The 3D pie is drawn with a row of flat bars along the bottom, one per value and each
			// raz/5 high. mouseMoved tests that strip for hover.
			drawBarWithoutVector(names[i],gg,x+i*((getWidth()-2*x)/data.length),y,(getWidth()-2*x)/data.length,raz/5,colour[i],border[i],data[i]);
                      			suma1+=date[i];
				}
				first_time_for_pie=false;
        }

       if (type==-1){
            suma=0;suma1=0;
            for(i=0;i<date.length;i++){suma+=data[i];}
            double start_unghi=0;
            double stop_unghi=0;
             suma1=0;
            //first initialization
             for (i=0;i<n;i++){
             // For this type the quadrant of each slice's start and end is worked out first: 0
             // means between 90 and 270 (the left side), 1 otherwise.
             start_unghi=rotation+Math.ceil(360*suma1/suma);
             stop_unghi=start_unghi+Math.ceil(360*data[i]/suma);
             start_unghi=start_unghi%360;stop_unghi=stop_unghi%360;
             if (start_unghi>90 && start_unghi<270){cadran[i]=0;}else{cadran[i]=1;}
             if (stop_unghi>90 && stop_unghi<270){cadran1[i]=0;}else{cadran1[i]=1;}
             suma1+=date[i];
             }

             suma1=0;
            // Left-side edges are drawn in forward order and right-side edges in reverse, so back
            // faces are painted before front faces.
            for (i=0;i<n;i++){
            if (cadran[i]==0){
            	if (selectat==i){
            drawPie(names[i],gg,suma1,suma,i,colour[i],border[i],date[i],i,2*raza,true,true,3,false,1);
            	}else{
            drawPie(names[i],gg,suma1,suma,i,colour[i],border[i],date[i],i,2*raza,true,false,3,false,1);
            	}
            }

            if (cadran1[i]==0){
            	if (selectat==i){
            drawPie(names[i],gg,suma1,suma,i,colour[i],border[i],date[i],i,2*raza,true,true,3,false,2);
            	}else{
            drawPie(names[i],gg,suma1,suma,i,colour[i],border[i],date[i],i,2*raza,true,false,3,false,2);
            	}
            }
            suma1+=date[i];
            }


            for (i=n-1;i>=0;i--){
            // suma1 is rolled back before use, so it holds the start share of slice i while
            // walking backwards.
            suma1-=date[i];
            if (cadran[i]==1){
            	if (selectat==i){
            		drawPie(names[i],gg,suma1,suma,i,colour[i],border[i],date[i],i,2*raza,true,true,3,false,1);
            	}
            	else{
            		drawPie(names[i],gg,suma1,suma,i,colour[i],border[i],date[i],i,2*raza,true,false,3,false,1);
            	}
            }
            if (cadran1[i]==1){
            	if (selectat==i){
            		drawPie(names[i],gg,suma1,suma,i,colour[i],border[i],date[i],i,2*raza,true,true,3,false,2);
            	}
            	else{
            		drawPie(names[i],gg,suma1,suma,i,colour[i],border[i],date[i],i,2*raza,true,false,3,false,2);
            	}
            }
            }

            // The top faces are painted last, over all side edges.
            suma1=0;
            for (i=0;i<n;i++){
           	if (selectat==i){
        		drawPie(names[i],gg,suma1,suma,i,colour[i],border[i],date[i],i,0,true,true,1,false,0);
        	}
        	else{
        		drawPie(names[i],gg,suma1,suma,i,colour[i],border[i],date[i],i,0,true,false,1,false,0);
        	}
             suma1+=date[i];
            }

            first_time_for_pie=false;
        }
    }

    protected void drawPoints(String name,Graphics gg,int x,int y,int width,int height,Color col,Color bord,int oldx,int oldy,boolean draw,int i){
            int point_width=10;if (width<10){point_width=width;}
            ((VVector)vector.elementAt(i)).name=name;
            ((VVector)vector.elementAt(i)).x=x-point_width/2;
            ((VVector)vector.elementAt(i)).y=y;
            ((VVector)vector.elementAt(i)).w=point_width;
            ((VVector)vector.elementAt(i)).h=height;
            g2=(Graphics2D)gg;
            if (AN){g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);}
            else{g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);}
            if (!draw){g2.setColor(bord);g2.drawLine(x,getHeight()-freeSpace-y-height,oldx,getHeight()-freeSpace-y-oldy);}
    }

 protected void drawBarWithoutVector(String name,Graphics gg,int x,int y,int width,int height,Color col,Color bord,double real_value){
	           g2=(Graphics2D)gg;
	           Color back=gg.getColor();
	           g2.setColor(col);g2.fillRect(x,H-y-height,width,height);
	           g2.setColor(bord);g2.drawRect(x,H-y-height,width,height);
	           gg.setColor(back);
 }

protected void drawBar(String name,Graphics gg,int x,int y,int width,int height,Color col,Color bord,double real_value,int i){
            ((VVector)vector.elementAt(i)).name=name;
            ((VVector)vector.elementAt(i)).value=real_value;//set the value of the pie
            ((VVector)vector.elementAt(i)).x=x;
            ((VVector)vector.elementAt(i)).y=y;
            ((VVector)vector.elementAt(i)).w=width;
            ((VVector)vector.elementAt(i)).h=height;
            g2=(Graphics2D)gg;
            if (AN){g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);}
            else{g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);}
            Color back=gg.getColor();
            g2.setColor(col);
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency_value));
            g2.fillRect(x,H-y-height,width,height);g2.setColor(bord);g2.drawRect(x,H-y-height,width,height);
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));
            gg.setColor(back);
  }

protected void drawRoundBar(String name,Graphics gg,int x,int y,int width,int height,Color col,Color bord,double real_value,int i){
            ((VVector)vector.elementAt(i)).name=name;
            ((VVector)vector.elementAt(i)).value=real_value;//set the value of the pie
            ((VVector)vector.elementAt(i)).x=x;
            ((VVector)vector.elementAt(i)).y=y;
            ((VVector)vector.elementAt(i)).w=width;
            ((VVector)vector.elementAt(i)).h=height;
            g2=(Graphics2D)gg;
            if (AN){g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);}
            else{g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);}
            Color back=gg.getColor();
            g2.setColor(col);
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency_value));
            g2.fillRoundRect(x,H-y-height,width,height,width/2,width/2);g2.setColor(bord);g2.drawRoundRect(x,H-y-height,width,height,width/2,width/2);
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));
            gg.setColor(back);
  }

protected void drawBar3D(String name,Graphics gg,int x,int y,int width,int height,int raza,Color col,Color bord,double real_value,int i){

            ((VVector)vector.elementAt(i)).name=name;
            ((VVector)vector.elementAt(i)).value=real_value;//set the value of the pie
            ((VVector)vector.elementAt(i)).x=x;
            ((VVector)vector.elementAt(i)).y=y;
            ((VVector)vector.elementAt(i)).w=width;
            ((VVector)vector.elementAt(i)).h=height;

            Color back=gg.getColor();
            g2=(Graphics2D)gg;
            if (AN){g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);}
            else{g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);}

            if (LI){gp=new GradientPaint(x+width-raza,H-y-height/2+raza,col,x+width,H-y-height/2+raza,col.darker());}
            else{gp=new GradientPaint(x+width-raza,H-y-height/2+raza,col,x+width,H-y-height/2+raza,col);}

            g2.setColor(col);
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency_value));

            g2.fillRect(x,H-y-height,width,height);
            g2.setColor(bord);
            g2.drawRect(x,H-y-height,width,height);

            poli=new Polygon();
            poli.addPoint(x+width,H-y);//1
            poli.addPoint(x+width,H-y-height);//2
            poli.addPoint(x+width+raza,H-y-height-raza);//3
            poli.addPoint(x+width+raza,H-y-raza);//4
            poli.addPoint(x+width,H-y);//1
            g2.setPaint(gp);
            g2.fillPolygon(poli);
            g2.setColor(bord);
            g2.drawPolygon(poli);

            poli=new Polygon();
            poli.addPoint(x,H-y-height);//1
            poli.addPoint(x+raza,H-y-height-raza);//2
            poli.addPoint(x+width+raza,H-y-height-raza);//3
            poli.addPoint(x+width,H-y-height);//4
            g2.setColor(col);
            g2.fillPolygon(poli);
            g2.setColor(bord);
            g2.drawPolygon(poli);

            gg.setColor(back);
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));

  }

protected void drawRoundBar3D(String name,Graphics gg,int x,int y,int width,int height,int raza,Color col,Color bord,double real_value,int i){
            ((VVector)vector.elementAt(i)).name=name;
            ((VVector)vector.elementAt(i)).value=real_value;//set the value of the pie
            ((VVector)vector.elementAt(i)).x=x;
            ((VVector)vector.elementAt(i)).y=y;
            ((VVector)vector.elementAt(i)).w=width;
            ((VVector)vector.elementAt(i)).h=height;

            g2=(Graphics2D)gg;
            if (AN){g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);}
            else{g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);}

            if (LI){gp=new GradientPaint(x+width-raza,H-y-height/2+raza,col,x+width,H-y-height/2+raza,col.darker());}
            else{gp=new GradientPaint(x+width-raza,H-y-height/2+raza,col,x+width,H-y-height/2+raza,col);}

            g2.setColor(col);
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency_value));

            //front and back rounded rectangles
  		RoundRectangle2D.Float r1=new RoundRectangle2D.Float(x,H-y-height,width,height,width/2,width/2);
  		RoundRectangle2D.Float r2=new RoundRectangle2D.Float(x+raza,H-y-height-raza,width,height,width/2,width/2);

        FlatteningPathIterator p1,p2,p3;
  		FlatteningPathIterator path1,path2,path3;
  		Area ar1,ar2;
        double[] coords = new double[2];
        int ii=0;
        GeneralPath gn1=new GeneralPath(r1);
        GeneralPath gn2=new GeneralPath(r2);
        p1=new FlatteningPathIterator(gn1.getPathIterator(new AffineTransform()),.5);
  	    p2=new FlatteningPathIterator(gn2.getPathIterator(new AffineTransform()),.5);
 	    p3=new FlatteningPathIterator(gn1.getPathIterator(new AffineTransform()),.5);
  	    path1=p1;path3=p3;path2=p2;
  	    ar1=new Area(r1);
	    ar2=new Area(r2);
	    ar1.add(ar2);

	      while(!path3.isDone()) {
                  ii++;
                  path3.next();
	      }
      	      // n is the number of points on the flattened front outline. The back outline has the
      	      // same shape, so it has the same count.
      	      int n=ii;
           	  double[][] poligoane=new double[4][n];//suficient
   			  ii=0;
        while(!path1.isDone()) {
		path1.currentSegment(coords);poligoane[0][ii]=coords[0];poligoane[1][ii]=coords[1];
		path2.currentSegment(coords);poligoane[2][ii]=coords[0];poligoane[3][ii]=coords[1];
		path1.next();path2.next();
		ii++;
		}

		Polygon pol=new Polygon();
		// Quads join matching points on front and back outlines, so their union forms the side
		// body of the rounded 3D bar.
		for (ii=0;ii<n-1;ii++){
			pol.npoints=0;
			pol.addPoint((int)poligoane[0][ii],(int)poligoane[1][ii]);
			pol.addPoint((int)poligoane[2][ii],(int)poligoane[3][ii]);
			pol.addPoint((int)poligoane[2][ii+1],(int)poligoane[3][ii+1]);
			pol.addPoint((int)poligoane[0][ii+1],(int)poligoane[1][ii+1]);
			ar1.add(new Area(pol));
		}
        
        g2.setPaint(gp);
        g2.fill(ar1);
        g2.setColor(bord);
        g2.draw(ar1);
        g2.setColor(col);
        g2.fill(r1);
        g2.setColor(bord);
        g2.draw(r1);

        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));
 }

 protected void drawRect(String name,Graphics gg,int x,int y,int width,int height,int raza,Color col,Color bord,double real_value,int i){
            ((VVector)vector.elementAt(i)).name=name;
            ((VVector)vector.elementAt(i)).value=real_value;//set the value of the pie
            ((VVector)vector.elementAt(i)).x=x;
            ((VVector)vector.elementAt(i)).y=y;
            ((VVector)vector.elementAt(i)).w=width;
            ((VVector)vector.elementAt(i)).h=height;

            g2=(Graphics2D)gg;
            if (AN){g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);}
            else{g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);}

            poli=new Polygon();
            poli.addPoint(x,H-y-height);//1
            poli.addPoint(x+raza,H-y-height-raza);//2
            poli.addPoint(x+width+raza,H-y-height-raza);//3
            poli.addPoint(x+width,H-y-height);//4
			g2.setColor(col);
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency_value));
			g2.fillPolygon(poli);
            g2.setColor(bord);
            g2.drawPolygon(poli);
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));
  }

protected void drawPole(String name,Graphics gg,int x,int y,int width,int height,int raza,Color col,Color bord,double real_value,int i){

            ((VVector)vector.elementAt(i)).name=name;
            ((VVector)vector.elementAt(i)).value=real_value;//set the value of the pie
            ((VVector)vector.elementAt(i)).x=x;
            ((VVector)vector.elementAt(i)).y=y;
            ((VVector)vector.elementAt(i)).w=width;
            ((VVector)vector.elementAt(i)).h=height;

            Color back=gg.getColor();
            g2=(Graphics2D)gg;
            if (AN){g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);}
            else{g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);}

            if (LI){gp=new GradientPaint(x+width/2,H-y-height/2+raza,col,x+width,H-y-height/2+raza,col.darker());}
            else{gp=new GradientPaint(x+width/2,H-y-height/2+raza,col,x+width,H-y-height/2+raza,col);}
            g2.setPaint(gp);
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency_value));
            g2.fillOval(x,H-2*raza-y,width,2*raza);
            g2.fillArc(x,H-2*raza-y,width,2*raza,180,180);
            g2.setColor(bord);g2.drawOval(x,H-2*raza-y,width,2*raza);

            g2.setPaint(gp);
            g2.fillRect(x,H-y-height-raza,width,height);g2.setColor(bord);g2.drawLine(x,H-y-height-raza,x,H-y-raza);g2.drawLine(x+width,H-y-height-raza,x+width,H-y-raza);
            g2.setColor(col);
            g2.fillOval(x,H-y-height-2*raza,width,2*raza);
            g2.fillArc(x,H-y-height-2*raza,width,2*raza,0,180);
            g2.setColor(bord);g2.drawOval(x,H-y-height-2*raza,width,2*raza);
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));
            gg.setColor(back);
}

protected void drawOval(String name,Graphics gg,int x,int y,int width,int height,int raza,Color col,Color bord,double real_value,int i){
            ((VVector)vector.elementAt(i)).name=name;
            ((VVector)vector.elementAt(i)).value=real_value;//set the value of the pie
            ((VVector)vector.elementAt(i)).x=x;
            ((VVector)vector.elementAt(i)).y=y;
            ((VVector)vector.elementAt(i)).w=width;
            ((VVector)vector.elementAt(i)).h=height;

            Color back=gg.getColor();
            g2=(Graphics2D)gg;
            if (AN){g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);}
            else{g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);}

            if (LI){gp=new GradientPaint(x+width/2,H-y-height/2+raza,col,x+width,H-y-height/2+raza,col.darker());}
            else{gp=new GradientPaint(x+width/2,H-y-height/2+raza,col,x+width,H-y-height/2+raza,col);}

            g2.setPaint(gp);
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency_value));
            g2.setColor(col);
            g2.fillOval(x,H-y-height-2*raza,width,2*raza);g2.setColor(bord);
 	    g2.drawOval(x,H-y-height-2*raza,width,2*raza);

            gg.setColor(back);
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));
}

protected void drawCone(String name,Graphics gg,int x,int y,int width,int height,int raza,Color col,Color bord,double real_value,int i){

            ((VVector)vector.elementAt(i)).name=name;
            ((VVector)vector.elementAt(i)).value=real_value;//set the value of the pie
            ((VVector)vector.elementAt(i)).x=x;
            ((VVector)vector.elementAt(i)).y=y;
            ((VVector)vector.elementAt(i)).w=width;
            ((VVector)vector.elementAt(i)).h=height;

            Color back=gg.getColor();
            g2=(Graphics2D)gg;
            if (AN){g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);}
            else{g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);}

            if (LI){gp=new GradientPaint(x+width/2,H-y-height/2+raza,col,x+width,H-y-height/2+raza,col.darker());}
            else{gp=new GradientPaint(x+width/2,H-y-height/2+raza,col,x+width,H-y-height/2+raza,col);}

                    g2.setPaint(gp);
                    // The base ellipse height is capped at a third of the width, so the cone is
                    // not too steep.
                    if (raza>width/3){raza=width/3;}

                    double a=width/2;double b=raza;double h=height;
                    // Tangent points from the apex to the base ellipse with semi-axes a and b at
                    // height h: x = a*sqrt(1-b²/h²), y = b²/h. Only defined for h>b.
                    // If the cone is not taller than the base radius, only the base ellipse and a
                    // marker at the apex are drawn.
                    if (h>b){
                    g2.setPaint(gp);
                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency_value));
                    g2.fillArc(x,H-2*raza-y,width,2*raza,0,360);

                    // For odd widths the right tangent is moved one pixel so both sides line up.
                    int correction=0;if (width%2!=0){correction=1;}
                    //points where the cone sides touch the base ellipse
                    double tangent_x=Math.ceil(a*Math.sqrt(1-b*b/(h*h)));
                    double tangent_y=Math.floor(b*b/h);

                    g2.setPaint(gp);
						        Polygon pol_con=new Polygon();
						        pol_con.addPoint(x+width/2,H-y-raza-height);//varful conului
						        pol_con.addPoint((int)(x+width/2+tangent_x+correction),(int)(H-raza-y-tangent_y));//x1y1
						        pol_con.addPoint((int)(x+width/2-tangent_x),(int)(H-raza-y-tangent_y));//x1-y1
                    Point2D.Float pp2=new Point2D.Float((int)(x+width/2-tangent_x),(int)(H-raza-y-tangent_y)-1);
                    Point2D.Float pp1=new Point2D.Float((int)(x+width/2+tangent_x+correction),(int)(H-raza-y-tangent_y)-1);
                    Arc2D.Float base_arc=new Arc2D.Float(x,H-2*raza-y,width,2*raza,0,360,Arc2D.CHORD);
                    base_arc.setAngles(pp2,pp1);
                    g2.fill(base_arc);
                    g2.setColor(bord);g2.drawArc(x,H-2*raza-y,width,2*raza,0,360);
                    g2.setPaint(gp);g2.fill(pol_con);
                    gg.setColor(bord);
                    g2.drawLine(x+width/2,H-y-raza-height,(int)(x+width/2+tangent_x+correction),(int)(H-raza-y-tangent_y));
                    g2.drawLine(x+width/2,H-y-raza-height,(int)(x+width/2-tangent_x),(int)(H-raza-y-tangent_y));
	                }
                    else
					{
        				g2.setPaint(gp);
						g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency_value));
						Ellipse2D.Float ellipse=new Ellipse2D.Float(x,H-2*raza-y,width,2*raza);
						g2.fill(ellipse);
						g2.setColor(bord);
						g2.draw(ellipse);
						
    	                g2.drawOval(x+width/2,H-y-raza-height,2,2);
    				}


                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));
                    gg.setColor(back);
    }

   protected double sstart(double ss,double ss1){
      // Start angle in degrees, including the rotation.
      return Math.ceil(rotation+360*ss1/ss);
   }

   protected double sangle(double ss,double ss1){
      // A value's share in degrees, rounded up. 25 of 100 gives 90.
      return Math.ceil(360*ss/ss1);
   }

   protected void drawHalfPie(Graphics gg1){

    	  raz=Math.min(W,H);
          raz-=2*space;
          x=(W-raz)/2;y=(H-raz)/2;
          Polygon punctele=new Polygon();
          int[] pol_x=new int[4];int[] pol_y=new int[4];
          int temp_value=0;Color[] colours=new Color[data.length];Color[] next_colours=new Color[data.length];
          double ung=0;
          int[] indice=new int[data.length];
          int indice_temporar=0;
          int x_move=0;int y_move=0;
          boolean first=false;
          // The rim is limited to about a tenth of the diameter. For raz=220 and depth=30 it
          // becomes 20.
          int depthl=depth;if (depthl>raz/10){depthl=raz/11;}

      // Finds the mid-angle of the selected slice. The rim of that slice is then drawn shifted
      // outward by space along this direction.
      suma1=0;for (int i=0;i<data.length;i++){if (selectat==i){ung=((sstart(suma,suma1)+sangle(data[i],suma)/2)%360)*Math.PI/180;}suma1+=data[i];}
      x_move=(int)(space*Math.cos(ung));y_move=-(int)(space*Math.sin(ung));
      // All rim drawing happens in the squashed (1 : 0.667) coordinate space. next_colours[i] holds the
      // colour of the next slice, with the last wrapping to the first.
      suma1=0;g2=(Graphics2D)gg1;g2.transform(af);next_colours[data.length-1]=colour[0];
      for (int i=0;i<data.length;i++){
		indice[i]=i;colours[i]=colour[i];
		if (i<data.length-1){next_colours[i]=colour[i+1];}

		g2.setColor(colours[i].darker());
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency_value));
		if (selectat==i){
		// The rim is the slice drawn 2*depthl lower and darker. When it covers the quarter points
		// left or right of centre, a rectangle fills the gap between the top and lowered discs.
		fl=new Arc2D.Float(x+x_move,y+2*depthl+y_move,raz,raz,(int)sstart(suma,suma1),(int)sangle(data[i],suma),Arc2D.PIE);
		g2.fillArc(x+x_move,y+2*depthl+y_move,raz,raz,(int)sstart(suma,suma1),(int)sangle(data[i],suma));
		if (fl.contains(W/2-raz/4+x_move,H/2+2*depthl+y_move)){g2.fillRect(W/2-raz/2+x_move,H/2+y_move,raz/2,2*depthl);}
		if (fl.contains(W/2+raz/4+x_move,H/2+2*depthl+y_move)){g2.fillRect(W/2+x_move,H/2+y_move,raz/2,2*depthl);}
		}
		else{
		fl=new Arc2D.Float(x,y+2*depthl,raz,raz,(int)sstart(suma,suma1),(int)sangle(data[i],suma),Arc2D.PIE);
        g2.fillArc(x,y+2*depthl,raz,raz,(int)sstart(suma,suma1),(int)sangle(data[i],suma));
		if (fl.contains(W/2-raz/4,H/2+2*depthl)){g2.fillRect(W/2-raz/2,H/2,raz/2,2*depthl);}
		if (fl.contains(W/2+raz/4,H/2+2*depthl)){g2.fillRect(W/2,H/2,raz/2,2*depthl);}
		}
		fl=new Arc2D.Float(x,y+2*depthl,raz,raz,(int)sstart(suma,suma1),(int)sangle(data[i],suma),Arc2D.PIE);
		// The end point of each slice boundary, lifted back by 2*depthl. These are the edges where
		// the side walls between slices are drawn.
		punctele.addPoint((int)Math.ceil(fl.getEndPoint().getX()),(int)Math.ceil(fl.getEndPoint().getY()-2*depthl));
		suma1+=data[i];
    }
    //ordering the data

  for (int i=0;i<punctele.npoints-1;i++){
  for (int j=i+1;j<punctele.npoints;j++){
    if (punctele.ypoints[i]>punctele.ypoints[j]){
    temp_value=punctele.ypoints[i];punctele.ypoints[i]=punctele.ypoints[j];punctele.ypoints[j]=temp_value;
    Color temp_color=colours[i];colours[i]=colours[j];colours[j]=temp_color;
    temp_color=next_colours[i];next_colours[i]=next_colours[j];next_colours[j]=temp_color;
    indice_temporar=indice[i];indice[i]=indice[j];indice[j]=indice_temporar;//sortat in acest fel
    temp_value=punctele.xpoints[i];punctele.xpoints[i]=punctele.xpoints[j];punctele.xpoints[j]=temp_value;
     	 }
  }
  }

  suma1=0;
  for (int i=0;i<punctele.npoints;i++){
      boolean draw_wall=true;
      if (selectat>=0){
          // Walls touching the selected slice are drawn separately, because that slice is shifted.
          // For slice 0 the neighbouring wall belongs to the last index.
          if (selectat==0 && (indice[i]==(data.length-1) || indice[i]==0)){draw_wall=false;}
          if (selectat>0 && (indice[i]==selectat || indice[i]==selectat-1)){draw_wall=false;}
          }

      if (draw_wall){
     pol_x[0]=W/2;pol_x[1]=punctele.xpoints[i];pol_x[2]=punctele.xpoints[i];pol_x[3]=W/2;
     pol_y[0]=H/2-2;pol_y[1]=punctele.ypoints[i]-2;pol_y[2]=punctele.ypoints[i]+2*depthl+1;pol_y[3]=H/2+2*depthl+1;

     // A boundary on the left half shows the face of the following slice, and one on the right
     // half shows the current one, so each colour comes from the slice facing the viewer.
     if (punctele.xpoints[i]<=W/2){g2.setColor(next_colours[i].darker());}
     else {g2.setColor(colours[i].darker());}

     g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency_value));
     g2.fillPolygon(pol_x,pol_y,4);
      }
      else{
		if (punctele.xpoints[i]<=W/2 && first==false){
    	    pol_x[0]=W/2;pol_x[1]=punctele.xpoints[i];pol_x[2]=punctele.xpoints[i];pol_x[3]=W/2;
    	    pol_y[0]=H/2-2;pol_y[1]=punctele.ypoints[i]-2;pol_y[2]=punctele.ypoints[i]+2*depthl+1;pol_y[3]=H/2+2*depthl+1;

    	    if (colour[selectat]==colours[i]){g2.setColor(next_colours[i].darker());}else {g2.setColor(colours[i].darker());}
    	    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency_value));
            g2.fillPolygon(pol_x,pol_y,4);
          }
        if (punctele.xpoints[i]>W/2 && first==false){
    	    pol_x[0]=W/2;pol_x[1]=punctele.xpoints[i];pol_x[2]=punctele.xpoints[i];pol_x[3]=W/2;
    	    pol_y[0]=H/2-2;pol_y[1]=punctele.ypoints[i]-2;pol_y[2]=punctele.ypoints[i]+2*depthl+1;pol_y[3]=H/2+2*depthl+1;
    	    if (colour[selectat]==colours[i]){g2.setColor(next_colours[i].darker());}else {g2.setColor(colours[i].darker());}

            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency_value));
            g2.fillPolygon(pol_x,pol_y,4);
          }

     // The shifted wall of the selected slice, moved by x_move and y_move so it stays attached to
     // the exploded slice.
     pol_x[0]=W/2+x_move;pol_x[1]=punctele.xpoints[i]+x_move;pol_x[2]=punctele.xpoints[i]+x_move;pol_x[3]=W/2+x_move;
     pol_y[0]=H/2+y_move-2;pol_y[1]=punctele.ypoints[i]+y_move-2;pol_y[2]=punctele.ypoints[i]+2*depthl+y_move+1;pol_y[3]=H/2+2*depthl+y_move+1;
     g2.setColor(colour[selectat].darker());
     g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency_value));
     g2.fillPolygon(pol_x,pol_y,4);

		if (punctele.xpoints[i]<=W/2 && first==true){
    	    pol_x[0]=W/2;pol_x[1]=punctele.xpoints[i];pol_x[2]=punctele.xpoints[i];pol_x[3]=W/2;
    	    pol_y[0]=H/2-2;pol_y[1]=punctele.ypoints[i]-2;pol_y[2]=punctele.ypoints[i]+2*depthl+1;pol_y[3]=H/2+2*depthl+1;
    	    if (colour[selectat]==colours[i]){g2.setColor(next_colours[i].darker());}else {g2.setColor(colours[i].darker());}
    	    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency_value));
            g2.fillPolygon(pol_x,pol_y,4);
          }
        if (punctele.xpoints[i]>W/2 && first==true){
    	    pol_x[0]=W/2;pol_x[1]=punctele.xpoints[i];pol_x[2]=punctele.xpoints[i];pol_x[3]=W/2;
    	    pol_y[0]=H/2-2;pol_y[1]=punctele.ypoints[i]-2;pol_y[2]=punctele.ypoints[i]+2*depthl+1;pol_y[3]=H/2+2*depthl+1;
    	    if (colour[selectat]==colours[i]){g2.setColor(next_colours[i].darker());}else {g2.setColor(colours[i].darker());}
    	    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency_value));
            g2.fillPolygon(pol_x,pol_y,4);
          }
    		// The first excluded wall is drawn before the shifted wall and the second after it, so
    		// the shifted slice's wall ends up between them in painting order.
    		first=true;
      }
    }
		// The squash applied above is removed. If inversion fails, drawing goes on with the
		// transform left as it is.
		try{g2.transform(af.createInverse());}catch (Exception e){}
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));
    }

	protected void drawPie(String name,Graphics gg,double suma1,double suma,int ii,Color col,Color bord,double real_value,int i,int adaos,boolean transform,boolean down,int mode,boolean black,int range){
	         // The start angle is the running share of the total, turned into degrees and ceiled,
	         // plus the user rotation. For example, with suma=100, suma1=25 and rotation=0, the
	         // start is 90.
	         start_angle=rotation+Math.ceil(360*suma1/suma);
             // Each slice is ceiled on its own, so the widths can add up to more than 360. The
             // last slice is corrected below.
             angle=Math.ceil(360*real_value/suma);
             stop_angle=start_angle+angle;

    	    raz=java.lang.Math.min(W,H);
            raz-=2*space;
            x=(W-raz)/2;y=(H-raz)/2;
			// The last slice always closes the circle exactly at 360+rotation, absorbing the
			// rounding from the ceil calls. For three equal slices: 120, 120, then 360-240=120.
			if (ii==data.length-1){angle=360+rotation-start_angle;stop_angle=360+rotation;}
            stop_angle=start_angle+angle;
            // ung is the mid-angle of the slice in radians. A selected slice is pushed outward
            // along it by space pixels.
            double ung=((start_angle+angle/2)%360)*Math.PI/180;

         //draw the pie using gradientpaint
            g2=(Graphics2D)gg;
            
            //daca se scaleaza imaginea
            if (transform){g2.transform(af);}

            // Only pass 0 records geometry into the VVector. Here w and h hold the start and stop
            // angles, not a width and height, and the hit tests rely on that.
            if (mode==0){
            ((VVector)vector.elementAt(i)).name=name;
            ((VVector)vector.elementAt(i)).value=real_value;//set the value of the pie
            ((VVector)vector.elementAt(i)).x=x;
            ((VVector)vector.elementAt(i)).y=y;
            ((VVector)vector.elementAt(i)).s=(int)start_angle;
            ((VVector)vector.elementAt(i)).a=(int)angle;
            ((VVector)vector.elementAt(i)).w=(int)start_angle;
            ((VVector)vector.elementAt(i)).h=(int)stop_angle;
            // fl covers only the first half of the slice. Its end point is the mid-ray, used as
            // the gradient end below.
            if (down){fl=new Arc2D.Float(x+(int)(space*Math.cos(ung)),y-(int)(space*Math.sin(ung))+adaos,raz,raz,(int)Math.floor(start_angle),(int)Math.floor(angle/2),Arc2D.PIE);}
            else{fl=new Arc2D.Float(x,y+adaos,raz,raz,(int)Math.floor(start_angle),(int)Math.floor(angle/2),Arc2D.PIE);}
            // The default label goes at half the slice angle, one third of the radius out, and
            // only on the first pie paint. After that, user-dragged labels are kept.
            if (first_time_for_pie){
              		      ((VVector)vector.elementAt(i)).value=real_value;//set the value of the pie
  					      ((VVector)vector.elementAt(i)).label_angle=(int)(angle/2);
  					      ((VVector)vector.elementAt(i)).label_radius=raz/3;
  			}

			if (AN){g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);}
            else{g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);}

            if (LI){gp=new GradientPaint((int)fl.getCenterX(),(int)fl.getCenterY(),col,(int)fl.getEndPoint().getX(),(int)fl.getEndPoint().getY(),col.darker());}
            else{gp=new GradientPaint(0,H/2,col,W,H/2,col);}
      			}
      			int x_move=0;int y_move=0;
            	if (down){
                  x_move=(int)(space*Math.cos(ung));
                  y_move=-(int)(space*Math.sin(ung));
                }

            	// fl is rebuilt here in the lowered (by 2*depth) position using the same angles
            	// that drawHalfPie used.
            	fl=new Arc2D.Float(x+x_move,y+2*depth+y_move,raz,raz,(int)Math.floor(sstart(suma,suma1)),(int)Math.floor(sangle(data[i],suma)),Arc2D.PIE);

            if (mode==2){//outline only
                if (down){
                g2.setColor(col);
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency_value));
                g2.setColor(bord);g2.drawArc(x+x_move,y+y_move+adaos,raz,raz,(int)Math.floor(start_angle),(int)Math.floor(angle));
        	    }
                else{
			    g2.setColor(col);
			    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency_value));
			    g2.setColor(bord);g2.drawArc(x,y+adaos,raz,raz,(int)Math.floor(start_angle),(int)Math.floor(angle));
            	}
            }


            // Torus segment: the outer arc (arc1) and the inner arc (arc2, inset by depth), joined
            // by the two radial lines.
            if (mode==3){//torus segment
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency_value));
  		        Arc2D.Double arc1=new Arc2D.Double(x+x_move,y+y_move+adaos,raz,raz,(int)Math.floor(start_angle),(int)Math.floor(angle),Arc2D.OPEN);
    		    Arc2D.Double arc2=new Arc2D.Double(x+x_move+depth,y+y_move+adaos+depth,raz-2*depth,raz-2*depth,(int)Math.floor(start_angle),(int)Math.floor(angle),Arc2D.OPEN);
      	        // arc3, arc4 and arc5 end at the middle of the slice on the mid, outer and inner
      	        // rings. Their end points define the two gradients.
      	        Arc2D.Double arc3=new Arc2D.Double(x+x_move+depth/2,y+y_move+adaos+depth/2,raz-depth,raz-depth,(int)Math.floor(start_angle),(int)Math.floor(angle)/2,Arc2D.OPEN);
              	Arc2D.Double arc4=new Arc2D.Double(x+x_move,y+y_move+adaos,raz,raz,(int)Math.floor(start_angle),(int)Math.floor(angle)/2,Arc2D.OPEN);
              	Arc2D.Double arc5=new Arc2D.Double(x+x_move+depth,y+y_move+adaos+depth,raz-2*depth,raz-2*depth,(int)Math.floor(start_angle),(int)Math.floor(angle)/2,Arc2D.OPEN);

    		    // arc6 and arc7 run backwards over the mid ring, so appending them closes each
    		    // half-ring (outer and inner) into a fillable band.
    		    Arc2D.Double arc6=new Arc2D.Double(x+x_move+depth/2,y+y_move+adaos+depth/2,raz-depth,raz-depth,(int)Math.floor(start_angle)+(int)Math.floor(angle),-(int)Math.floor(angle),Arc2D.OPEN);
                Arc2D.Double arc7=new Arc2D.Double(x+x_move+depth/2,y+y_move+adaos+depth/2,raz-depth,raz-depth,(int)Math.floor(start_angle)+(int)Math.floor(angle),-(int)Math.floor(angle),Arc2D.OPEN);

              Point2D.Double p1=(Point2D.Double)arc3.getEndPoint();
              Point2D.Double p2=(Point2D.Double)arc4.getEndPoint();
              Point2D.Double p3=(Point2D.Double)arc5.getEndPoint();
              GeneralPath gn1=new GeneralPath();
              GeneralPath gn2=new GeneralPath();

  				Line2D.Float line1=new Line2D.Float(arc1.getStartPoint(),arc2.getStartPoint());
    			Line2D.Float line2=new Line2D.Float(arc1.getEndPoint(),arc2.getEndPoint());
   				gn1.append(arc1,true);gn1.append(arc6,true);
   				gn2.append(arc2,true);gn2.append(arc7,true);

 				// The outer band shades from the mid ring toward the outer edge, and the inner
 				// band toward the inner edge, for a rounded look when light is on.
 				gp=new GradientPaint((int)p1.getX(),(int)p1.getY(),col,(int)p2.getX(),(int)p2.getY(),col.darker());
				if (LI){g2.setPaint(gp);}else{g2.setColor(col);}
				g2.fill(gn1);

                gp=new GradientPaint((int)p1.getX(),(int)p1.getY(),col,(int)p3.getX(),(int)p3.getY(),col.darker());
				if (LI){g2.setPaint(gp);}else{g2.setColor(col);}
				g2.fill(gn2);

				g2.setColor(bord);
  				g2.draw(arc1);
  				g2.draw(arc2);
  				g2.draw(line1);
  				g2.draw(line2);
               g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));

			   }

        	if (mode==1){//brush
        		if (down){
        		    // Only the 3D type (tip>no_pies) uses the gradient. The flat pie is filled
        		    // with plain colour.
        		    if (tip>no_pies){//3D
        		    if (changed_state){g2.setColor(col);}
        		    else {g2.setPaint(gp);}
        		    }
        		    else{
        		    	g2.setColor(col);
        		    }
        			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency_value));
        			g2.fillArc(x+x_move,y+y_move+adaos,raz,raz,(int)Math.floor(start_angle),(int)Math.floor(angle));
        			
        			g2.setColor(bord);
        			g2.drawArc(x+x_move,y+y_move+adaos,raz,raz,(int)Math.floor(start_angle),(int)Math.floor(angle));

        		}
            	else{
        			if (tip>no_pies){//3D
        		    	if (changed_state){g2.setColor(col);}
        		    	else{g2.setPaint(gp);}
        		    }
        		    else{
        		    	g2.setColor(col);
        		    }
        			
        			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency_value));
        			g2.fillArc(x,y+adaos,raz,raz,(int)Math.floor(start_angle),(int)Math.floor(angle));
        			g2.setColor(bord);
        			g2.drawArc(x,y+adaos,raz,raz,(int)Math.floor(start_angle),(int)Math.floor(angle));
				}
			 }
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));

            // The scale added above is undone so later drawing on the same Graphics is not left
            // squashed. A non-invertible transform is ignored.
            if (transform){try{g2.transform(af.createInverse());}catch (Exception e){}}
      }

      public void update(Graphics g){
      // The background is cleared only when a redraw is pending, so unchanged frames avoid
      // flicker. Before the first resize or paint there is no buffer yet; paint creates it.
      if ((redraw || called) && gg!=null){
      gg.setColor(background_color);
      gg.fillRect(0,0,getWidth()+100,getHeight()+freeSpace+10);
    }
      paint(g);
    }

}

package com.syvodex.beans.newchart;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.FileReader;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Vector;

public class Pictogram extends Canvas implements Serializable, ComponentListener, MouseListener, ActionListener {

    String fname = "";
    transient FileReader f1;
    String prop = "";
    int cc;
    String jdbc_query = "";
    String jdbc_url = "";
    String jdbc_driver = "";
    String jdbc_user = "";
    String jdbc_password = "";
    double data[];
    String labels[];
    String data_url = "";
    URL dataurl;
    transient MediaTracker mt = new MediaTracker(this);
    double backup_data[];
    String backup_labels[];
    /**
     * Number of items drawn. It equals data.length once data is loaded.
     */
    int item_count = 0;
    int f = 0;
    int order = 0;
    int selected = 0;
    boolean file_not_found = false;
    double longest_label;
    double maxlength;
    int last_icon;
    int icon_width;
    Font label_font = new Font("Dialog", Font.PLAIN, 10);
    int fontsize = 10;
    String imgn = "";
    Color backcolor = Color.white;
    /**
     * Number of units one icon stands for.
     */
    double key_value = 1;
    boolean okay = true;
    Color text_color = Color.black;
    boolean tochange = true;
    String image_url = "";
    transient Image icon_image = null;
    transient BufferedImage img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
    transient Graphics gg = null;
    transient Image icon_tile = null;
    transient Graphics tile_g = null;
    boolean display_error = true;
    int itext1[] = {85, 110, 114, 101, 103, 105, 115, 116, 114, 101, 100, 32, 118, 101, 114, 115, 105, 111, 110, 46, 32, 80, 108, 101, 97, 115, 101, 32, 118, 105, 115, 105, 116, 58};
    int itext2[] = {119, 119, 119, 46, 119, 101, 98, 99, 97, 98, 99, 111, 109, 112, 111, 110, 101, 110, 116, 115, 46, 99, 111, 109};
    String str1 = "";
    String str2 = "";
    /**
     * Height in pixels of the footer strip below the chart.
     */
    int freeSpace = 0;
    boolean display_error_message = true;
    Vector label_vector = new Vector();      // matrix labels
    Vector value_vector = new Vector();      // matrix values
    int vector_size = 0;      // size of matrixes(label and value)
    String name_of_chart = "";
    PopupMenu popup;

    //Mouse Listeners
    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        // The equality test opens the menu only for a right press with no other modifier flags
        // set.
        if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
            popup.show(this, e.getX(), e.getY());
        }
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void actionPerformed(ActionEvent e) {
        // The only menu item is "Save as JPG". It receives the offscreen image as last painted.
        new ImageFileWriter(img);
    }

    //Components Modifiers
    public static final int RESET = 0;
    public static final int ASCENDING_VALUES = 1;
    public static final int DESCENDING_VALUES = 2;
    public static final int ASCENDING_LABELS = 3;
    public static final int DESCENDING_LABELS = 4;
    public Pictogram() {
        for (int i = 0; i < itext1.length; i++) {
            str1 += new Character((char) (itext1[i])).toString();
        }
        for (int i = 0; i < itext2.length; i++) {
            str2 += new Character((char) (itext2[i])).toString();
        }
        // With no footer space the footer strings are cleared, and the footer strip drawn in paint
        // has zero height.
        if (freeSpace == 0) {
            str1 = "";
            str2 = "";
        }
        setVisible(true);
        this.addComponentListener(this);
        this.popup = new PopupMenu();
        popup.add("Save as JPG");
        this.add(popup);
        this.addMouseListener(this);
        this.popup.addActionListener(this);
    }

    //Listeners
    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentResized(ComponentEvent e) {
        // The offscreen image must match the component size because paint copies it 1:1. Its old
        // content is dropped and redrawn on the next paint. A resize to no area, which a layout
        // can send before it sizes the bean, keeps the old image.
        if (this.getWidth() > 0 && this.getHeight() > 0) {
            img = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_RGB);
            gg = img.getGraphics();
        }
    }

    public void componentShown(ComponentEvent e) {
    }

    //Set methods
    public void setJDBCDriver(String driver) {
        jdbc_driver = driver;
    }

    public void setJDBCUrl(String url) {
        jdbc_url = url;
    }

    public void setJDBCQuery(String query) {
        // Queries of one character or less are ignored, leaving the previous query and data in
        // place.
        if (query.length() <= 1) {
            return;
        }
        jdbc_query = query;
        Connection con = null;
        try {
            // Load JDBC driver
            Class.forName(jdbc_driver);
            // Connect to data base
            con = DriverManager.getConnection(jdbc_url, jdbc_user, jdbc_password);
            Statement stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ResultSet rs = stmt.executeQuery(query);

            //Enter data
            String cola = "";
            Vector dataVector = new Vector();
            while (rs.next()) {
                try {
                    // Column 1 is the value, and getDouble returns 0 for SQL NULL. A row whose
                    // value can't be read adds no value but is still scanned for the columns
                    // below.
                    Double db = new Double(rs.getDouble(1));
                    dataVector.addElement(db);
                } catch (Exception exx) {
                }
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // Columns labelled name, imageurl or keyvalue (in any case) set the title,
                    // icon image and units per icon. With several rows, the last row wins.
                    cola = rs.getMetaData().getColumnLabel(i).toLowerCase();
                    if (cola.equals("name")) {
                        setName(new String(rs.getString(i)));
                    }
                    if (cola.equals("imageurl")) {
                        setImageUrl(new String(rs.getString(i)));
                    }
                    if (cola.equals("keyvalue")) {
                        setValueForKey(rs.getInt(i));
                    }
                } //for
            } //while
            int n = dataVector.size();//number of data
            maxlength = n;
            // An empty result leaves the previous data untouched.
            if (n < 1) {
                return;
            }
            data = new double[n];

            for (int i = 0; i < n; i++) {
                // Values are stored as absolute values. Their text form becomes the label, so each
                // row is labelled by its own value.
                data[i] = Math.abs(((Double) dataVector.elementAt(i)).doubleValue());
            }
            n = dataVector.size();
            labels = new String[n];
            // The backups keep the loaded order for setOrder(RESET), as setDataUrl does.
            backup_data = new double[n];
            backup_labels = new String[n];
            for (int i = 0; i < n; i++) {
                labels[i] = new Double(data[i]).toString();
                backup_data[i] = data[i];
                backup_labels[i] = labels[i];
            }

            vector_size = n;
            System.gc(); //garbage collection
            okay = true;
            fname = "test";
            file_not_found = false;
            item_count = data.length;
            display_error_message = false;
            this.repaint();
        } catch (Exception ex) {
            // As for an unreadable data file, the previous arrays stay and the message shows.
            display_error_message = true;
            this.repaint();
        } finally {
            // Closing the connection releases its statement and result set too.
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception exc) {
            }
        } //end of try-catch
    }

    //Get methods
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
        jdbc_user = value;
    }

    public String getJDBCUser() {
        return jdbc_user;
    }

    public void setJDBCPassword(String value) {
        jdbc_password = value;
    }

    public String getJDBCPassword() {
        return jdbc_password;
    }

    /**
     * Replaces Component's name property. The value is the chart title drawn at top centre.
     */
    public void setName(String name) {
        name_of_chart = name;
    }

    public String getName() {
        return name_of_chart;
    }

    /**
     * Reads a line-based file. Text after '#' is ignored to the end of the line. Keyword lines
     * such as NAME, IMAGEURL and KEY take the text between the first and last double quote. Other
     * lines longer than 3 characters are read as a number followed by a quoted label, e.g. 12.5
     * "Apples". Malformed data lines are skipped.
     */
    protected boolean readDataFromUrl(String url) {
        boolean no_read = false;
        String analize = "";
        String NAME = "DEFAULT NAME";
        String TYPE = "0";
        String IMAGEURL = "";
        String ANTIALIAS = "1";
        String LIGHT = "1";
        String GRIDTHICKNESS = "5";
        String DISPLAYVALUES = "1";
        String SPACE = "1";
        String DEPTH = "5";
        String KEY = "1";
        String data_label = "";
        double data_value = 0;
        value_vector.removeAllElements();
        label_vector.removeAllElements();
        InputStream stream = null;
        try {
            URL dataurl = new URL(url);
            stream = dataurl.openStream();
            int b = 0;
            while (b != -1) {
                b = stream.read();
                if (new Character((char) b).toString().equalsIgnoreCase("#")) {
                    no_read = true;
                }
                if (!no_read) {
                    analize += new Character((char) b).toString();
                }
                // A line is handled when CR or LF arrives, and at the end of the file, so a final
                // line without a line break is parsed too. The LF of a CRLF pair gives an empty
                // line, which the length check skips.
                if (b == 10 || b == 13 || b == -1) {
                    no_read = false;
                    if (analize.trim().startsWith("NAME")) {
                        NAME = analize.substring(analize.indexOf("\"") + 1, analize.lastIndexOf("\""));
                    } else if (analize.trim().startsWith("TYPE")) {
                        TYPE = analize.substring(analize.indexOf("\"") + 1, analize.lastIndexOf("\""));
                    } else if (analize.trim().startsWith("IMAGEURL")) {
                        IMAGEURL = analize.substring(analize.indexOf("\"") + 1, analize.lastIndexOf("\""));
                    } else if (analize.trim().startsWith("ANTIALIAS")) {
                        ANTIALIAS = analize.substring(analize.indexOf("\"") + 1, analize.lastIndexOf("\""));
                    } else if (analize.trim().startsWith("LIGHT")) {
                        LIGHT = analize.substring(analize.indexOf("\"") + 1, analize.lastIndexOf("\""));
                    } else if (analize.trim().startsWith("GRIDTHICKNESS")) {
                        GRIDTHICKNESS = analize.substring(analize.indexOf("\"") + 1, analize.lastIndexOf("\""));
                    } else if (analize.trim().startsWith("DISPLAYVALUES")) {
                        DISPLAYVALUES = analize.substring(analize.indexOf("\"") + 1, analize.lastIndexOf("\""));
                    } else if (analize.trim().startsWith("SPACE")) {
                        SPACE = analize.substring(analize.indexOf("\"") + 1, analize.lastIndexOf("\""));
                    } else if (analize.trim().startsWith("DEPTH")) {
                        DEPTH = analize.substring(analize.indexOf("\"") + 1, analize.lastIndexOf("\""));
                    } else if (analize.trim().startsWith("KEY")) {
                        KEY = analize.substring(analize.indexOf("\"") + 1, analize.lastIndexOf("\""));
                    } else {
                        if (analize.length() > 3) {
                            try {
                                data_label = analize.substring(analize.indexOf("\"") + 1, analize.lastIndexOf("\""));
                                data_value = new Double(analize.substring(0, analize.indexOf("\"")).trim()).doubleValue();
                                label_vector.add(data_label);
                                value_vector.add(new Double(data_value));
                            } catch (Exception rr) {
                            }
                        }
                    }
                    analize = "";
                }
            }
            vector_size = label_vector.size();
            // Title and image are applied before KEY is parsed. A KEY that is not an integer makes
            // the method return false with those two already changed, and a file without a data
            // line returns false after KEY. data is kept in both cases.
            setName(NAME);
            setImageUrl(IMAGEURL);
            setValueForKey(new Integer(KEY).intValue());
            if (vector_size < 1) {
                return false;
            }
            data = new double[vector_size];
        } catch (Exception exc) {
            return false;
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception exc) {
            }
        }
        return true;
    }

    public void setDataUrl(String url) {
        data_url = url;
        if (readDataFromUrl(url)) {
            data = new double[vector_size];
            labels = new String[vector_size];
            // The backups keep file order for setOrder(RESET).
            backup_data = new double[vector_size];
            backup_labels = new String[vector_size];
            for (int i = 0; i < vector_size; i++) {
                data[i] = ((Double) value_vector.elementAt(i)).doubleValue();
                labels[i] = ((String) label_vector.elementAt(i));
                backup_data[i] = ((Double) value_vector.elementAt(i)).doubleValue();
                backup_labels[i] = ((String) label_vector.elementAt(i));
            }
            System.gc(); //garbage collection
            okay = true;
            fname = "test";
            file_not_found = false;
            item_count = data.length;
            display_error_message = false;
        } else {
            // On failure the previous arrays stay; only the error message is switched on.
            display_error_message = true;
        }
        this.repaint();
    }

    /**
     * Splits on whitespace: numbers become values and other tokens become labels, paired by
     * position. Both arrays are sized to the smaller of the two counts. The error message is
     * cleared only when the counts match and are nonzero.
     */
    protected void setDataUrl11(String url) {
        try {
            String set = "";
            int cont = 0;
            int count = 0;
            int count1 = 0;
            data_url = url;
            InputStream stream = null;
            try {
                dataurl = new URL(data_url);
                stream = dataurl.openStream();
                int b = 0;
                while (b != -1) {
                    b = stream.read();
                    // The end of the stream adds no character to the last token.
                    if (b != -1) {
                        set += new Character((char) b).toString();
                    }
                }
            } catch (Exception exc) {
                display_error_message = true;
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (Exception exc) {
                }
            }
            StringTokenizer st = new StringTokenizer(set);
            while (st.hasMoreTokens()) {
                String tmp = st.nextToken();
                try {
                    // A token "NaN" parses but is counted neither as a value nor as a label.
                    if (!new Double(tmp).isNaN()) {
                        count++;
                    }
                } catch (Exception exx) {
                    count1++;
                }
            }
            count = Math.min(count, count1);
            data = new double[count];
            labels = new String[count];
            count = 0;
            cont = 0;

            st = new StringTokenizer(set);
            while (st.hasMoreTokens()) {
                String tmp = st.nextToken();
                try {
                    // Numbers past the smaller count are dropped, not taken as labels.
                    if (!new Double(tmp).isNaN() && count < data.length) {
                        data[count] = new Double(tmp).doubleValue();
                        count++;
                    }
                } catch (Exception exx) {
                    try {
                        labels[cont] = tmp;
                        cont++;
                    } catch (Exception exc) {
                        display_error_message = true;
                    }
                }
            }
            okay = true;
            fname = "test";
            file_not_found = false;
            item_count = data.length;
            // The backups keep this order for setOrder(RESET), as setDataUrl does.
            backup_data = data.clone();
            backup_labels = labels.clone();
            if (labels.length == data.length && data.length > 0) {
                display_error_message = false;
            }
        } catch (Exception exd) {
            display_error_message = true;
        }
    }

    public String getDataUrl() {
        return data_url;
    }

    public void setOrder(int Order) {
        // Values outside RESET..DESCENDING_LABELS are ignored. Each sort below swaps value and
        // label together, so pairs stay intact.
        if (Order < RESET || Order > DESCENDING_LABELS) {
            return;
        }
        order = Order;
        if (order == ASCENDING_LABELS) {
            for (int f = 0; f < item_count - 1; f++) {
                for (int g = f; g < item_count; g++) {
                    // Swaps when the earlier label is greater, so mode 3 leaves labels in
                    // ascending, case-sensitive String.compareTo order.
                    if (labels[f].compareTo(labels[g]) > 0) {
                        double temp = data[f];
                        data[f] = data[g];
                        data[g] = temp;
                        String temp1 = labels[f];
                        labels[f] = labels[g];
                        labels[g] = temp1;
                    }
                }
            }
        }
        if (order == DESCENDING_LABELS) {
            for (int f = 0; f < item_count - 1; f++) {
                for (int g = f; g < item_count; g++) {
                    // Mode 4 leaves labels in descending order.
                    if (labels[f].compareTo(labels[g]) < 0) {
                        double temp = data[f];
                        data[f] = data[g];
                        data[g] = temp;
                        String temp1 = labels[f];
                        labels[f] = labels[g];
                        labels[g] = temp1;
                    }
                }
            }
        }
        if (order == ASCENDING_VALUES) {
            for (int f = 0; f < item_count - 1; f++) {
                for (int g = f; g < item_count; g++) {
                    // Mode 1 swaps when the earlier value is greater, so the smallest value ends up
                    // first.
                    if (data[f] > data[g]) {
                        double temp = data[f];
                        data[f] = data[g];
                        data[g] = temp;
                        String temp1 = labels[f];
                        labels[f] = labels[g];
                        labels[g] = temp1;
                    }
                }
            }
        }
        if (order == DESCENDING_VALUES) {
            for (int f = 0; f < item_count - 1; f++) {
                for (int g = f; g < item_count; g++) {
                    // Mode 2 puts the largest value first.
                    if (data[f] < data[g]) {
                        double temp = data[f];
                        data[f] = data[g];
                        data[g] = temp;
                        String temp1 = labels[f];
                        labels[f] = labels[g];
                        labels[g] = temp1;
                    }
                }
            }
        }
        if (order == RESET) {
            // RESET copies back the order saved by setDataUrl, setDataUrl11 or setJDBCQuery.
            for (int f = 0; f < item_count; f++) {
                data[f] = backup_data[f];
                labels[f] = backup_labels[f];
            }
        }
    }

    public int getOrder() {
        return order;
    }

    /**
     * Stored in a field instead of passed to Canvas. paint fills with it, and tochange requests a
     * full refill.
     */
    public void setBackground(Color col) {
        backcolor = col;
        tochange = true;
    }

    public Color getBackground() {
        return backcolor;
    }

    public void setTextColor(Color col) {
        text_color = col;
    }

    public Color getTextColor() {
        return text_color;
    }

    public void setImageUrl(String url) {
        image_url = url;
        try {
            // Toolkit.getImage loads lazily, and drawImage with this as observer repaints as
            // pixels arrive. A malformed URL leaves icon_image null, which paint draws as red bars.
            icon_image = getToolkit().getImage(new URL(image_url));
        } catch (Exception exc) {
            icon_image = null;
        }
    }

    public String getImageUrl() {
        return image_url;
    }

    public Dimension getMinimumSize() {
        // Room for a 300-pixel chart plus the footer strip.
        return new Dimension(300, 300 + freeSpace);
    }

    public void setValueForKey(double key) {
        key_value = key;
    }

    public double getValueForKey() {
        return key_value;
    }

    /**
     * Kept separately from the component font; paint uses label_font for labels.
     */
    public void setFont(Font font) {
        label_font = font;
    }

    public Font getFont() {
        return label_font;
    }

    public void paint(Graphics g) {
        // img is transient, so it is null after deserialization. gg stays null until the first
        // componentResized, and until then paint only schedules another repaint.
        if (img == null) {
            img = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_RGB);
            gg = img.getGraphics();
            this.repaint();
            return;
        } else {
            if (gg == null) {
                this.repaint();
                return;
            }
        }
        gg.setColor(backcolor);
        gg.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (display_error_message) {
            gg.setFont(gg.getFont().deriveFont(10.0f));
            gg.setColor(Color.red);
            gg.drawString("No data set loaded. Please load a data set!", (this.getWidth() - gg.getFontMetrics().stringWidth("No data set loaded. Please load a data set!")) / 2, (this.getHeight() - freeSpace) / 2);
        } //afisare eroare
        else {
            if (tochange) {
                gg.setColor(backcolor);
                gg.fillRect(0, 0, this.getWidth(), this.getHeight());
            }
            tochange = false;
            gg.setFont(label_font);
            // Retries loading when a URL is set but no image is held.
            if (image_url != null && icon_image == null) {
                try {
                    icon_image = getToolkit().getImage(new URL(image_url));
                } catch (Exception exc) {
                }
            }
            if (okay) {
                if (data != null) {
                    // Each of the item_count items gets an equal row of this height above the footer
                    // strip. The icon tile uses the same height.
                    int coef = (getHeight() - freeSpace) / item_count;
                    FontMetrics fm = gg.getFontMetrics();
                    longest_label = 0;
                    // Finds the index of the label with the most characters and stores it in
                    // longest_label as a double. Ties keep the earliest. The label column is then measured from
                    // that label in pixels.
                    maxlength = labels[0].length();
                    for (int qw = 1; qw < item_count; qw++) {
                        if (maxlength < labels[qw].length()) {
                            maxlength = labels[qw].length();
                            longest_label = qw;
                        }
                    }
                    // this.f is the field, still 0, not the loop variable below. maxlength now
                    // holds the largest value, replacing the label length.
                    maxlength = data[this.f];
                    for (int f = 1; f < item_count; f++) {
                        if (maxlength < data[f]) {
                            maxlength = data[f];
                        }
                    }
                    // With every value 0 the rows stay empty whatever the icon width, so one key
                    // stands in for the largest value instead of dividing by zero.
                    if (maxlength == 0) {
                        maxlength = key_value;
                    }
                    // icon_width is the pixel width of one icon, which stands for key_value units. It is the
                    // width left after the label column (longest label by characters) and a
                    // 4-pixel margin, divided by the largest value, times key_value. With width 304,
                    // label 50 px, largest value 25 and key_value 5: (250 / 25) * 5 = 50 px.
                    icon_width = (int) (((this.getWidth() - 4 - fm.stringWidth(labels[(int) longest_label])) / maxlength) * key_value);
                    icon_tile = this.createImage(icon_width, coef);
                    tile_g = icon_tile.getGraphics();

                    if (icon_image != null) {
                        tile_g.drawImage(icon_image, 0, 0, icon_width, coef, this);
                    } else {
                        tile_g.setColor(Color.red);
                        // Without a loaded image, each icon is a 5-pixel red bar centred in the
                        // row.
                        tile_g.fillRect(0, 0 + coef / 2 - 3, icon_width, 5);
                    }
                    fm = gg.getFontMetrics();
                    for (int h = 0; h < item_count; h++) {
                        gg.setColor(text_color);
                        // Baseline that centres the label vertically inside row h.
                        gg.drawString(labels[h], 2, (h + 1) * coef - coef / 2 + (fm.getAscent() - fm.getDescent() - fm.getLeading()) / 2);
                        // Draws floor(value / key_value) + 1 whole icons, and last_icon ends at the index of
                        // the last one. With key_value 5, a value of 12 draws three icons at i = 0, 1,
                        // 2.
                        for (int i = 0; i < (int) (Math.floor(data[h] / key_value) + 1); i++) {
                            gg.drawImage(icon_tile, 5 + fm.stringWidth(labels[(int) longest_label]) + (i) * icon_width, h * coef, this);
                            last_icon = i;
                        }

                        gg.setColor(backcolor);
                        // Paints over the last icon from the point matching the leftover fraction,
                        // so only value % key_value of it shows. For 12 with key_value 5, 2/5 of the third
                        // icon stays. For 25 the sixth icon has fraction 0 and is covered
                        // entirely.
                        gg.fillRect((int) ((5 + fm.stringWidth(labels[(int) longest_label]) + (last_icon) * icon_width) + icon_width * ((data[h] % key_value)) / key_value), h * coef, icon_width, coef);
                    }  //for item_count
                } //existenta data
            } //okay
            // Title box made of a white fill, the text and a border, with 4 pixels of padding on
            // each side.
            if (name_of_chart.length() > 0) {
                gg.setColor(Color.white);
                gg.fillRect(this.getWidth() / 2 - gg.getFontMetrics().stringWidth(name_of_chart) / 2 - 4, 0, gg.getFontMetrics().stringWidth(name_of_chart) + 8, gg.getFontMetrics().getHeight() + 4);
                gg.setColor(Color.black);
                gg.drawString(name_of_chart, this.getWidth() / 2 - gg.getFontMetrics().stringWidth(name_of_chart) / 2, gg.getFontMetrics().getHeight());
                gg.drawRect(this.getWidth() / 2 - gg.getFontMetrics().stringWidth(name_of_chart) / 2 - 4, 0, gg.getFontMetrics().stringWidth(name_of_chart) + 8, gg.getFontMetrics().getHeight() + 4);
            }
        }
        // Footer strip of height freeSpace at the bottom, always drawn over the chart.
        gg.setColor(Color.white);
        gg.fillRect(0, this.getHeight() - freeSpace, this.getWidth(), freeSpace);
        gg.setColor(Color.blue);
        gg.setFont(gg.getFont().deriveFont(12.0f));
        gg.drawString(str1, (this.getWidth() - gg.getFontMetrics().stringWidth(str1)) / 2, this.getHeight() - 2 - gg.getFontMetrics().getHeight());
        gg.drawString(str2, (this.getWidth() - gg.getFontMetrics().stringWidth(str2)) / 2, this.getHeight() - 2);
        g.drawImage(img, 0, 0, this);
    } //sfarsit metoda paint

    /**
     * Replaces the default clear-then-paint, so the screen is not blanked first. Clearing happens
     * in the offscreen image, which paint copies over in one drawImage.
     */
    public void update(Graphics g) {
        // Before the first componentResized there is no gg; paint then schedules another repaint.
        if (gg != null) {
            gg.setColor(backcolor);
            gg.fillRect(0, 0, this.getWidth(), this.getHeight());
        }
        paint(g);
    }

}

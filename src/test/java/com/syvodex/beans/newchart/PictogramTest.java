/*
 * Tests Pictogram by reading pixels of bean.img after loads from text files in a temporary
 * directory, from a JDBC table and from a token file. The icon is a 10 × 10 image, green on the
 * left half and blue on the right. runs turns a row's middle line into a sequence of G and B
 * letters, so whole icons read as GB and a cut icon as G alone. redPixels finds the red no-data
 * message, and rows lists label=value pairs in their current order. Tests that call show set
 * frame, which dispose releases after each test.
 */
package com.syvodex.beans.newchart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tests of Pictogram shown in a frame: loading from a data file and from JDBC, icons, orders, the no-data message. */
class PictogramTest {

    /**
     * The frame size used for the bean, and the two icon colours as RGB without alpha.
     */
    static final int W = 300;
    static final int H = 200;
    static final int GREEN = 0x00ff00;
    static final int BLUE = 0x0000ff;

    @TempDir
    Path dir;
    /**
     * A new bean per test, since JUnit creates a test instance for each test.
     */
    Pictogram bean = new Pictogram();
    Frame frame;

    @AfterEach
    void dispose() {
        if (frame != null) {
            frame.dispose();
        }
    }

    /** A 10x10 icon, left half green and right half blue, so whole and cut icons can be told apart. */
    String icon() throws Exception {
        BufferedImage icon = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                // Columns 0 to 4 are green and 5 to 9 blue.
                icon.setRGB(x, y, x < 5 ? GREEN : BLUE);
            }
        }
        Path file = dir.resolve("icon.png");
        ImageIO.write(icon, "png", file.toFile());
        return file.toUri().toURL().toString();
    }

    /** Writes text to a data file and loads it through setDataUrl. */
    void loadFile(String text) throws Exception {
        Path file = dir.resolve("data.txt");
        Files.writeString(file, text);
        bean.setDataUrl(file.toUri().toURL().toString());
    }

    /** The fruit file: CRLF line ends, comments, and no break after the last line. */
    void loadFruit() throws Exception {
        loadFile("# fruit sold\r\nNAME \"Fruit\"\r\nIMAGEURL \"" + icon() + "\"\r\nKEY \"5\"\r\n"
                + "12 \"Apples\" # \"was 10\"\r\n25 \"Pears\"\r\n7 \"Figs\"");
    }

    String rows() {
        StringBuilder s = new StringBuilder();
        // Only the first item_count entries are listed, for example "Apples=12.0".
        for (int i = 0; i < bean.item_count; i++) {
            s.append(bean.labels[i]).append('=').append(bean.data[i]).append(' ');
        }
        return s.toString().trim();
    }

    void order(int order, String expected) {
        bean.setOrder(order);
        assertEquals(expected, rows());
    }

    void repaint() throws Exception {
        bean.repaint();
        TestSupport.settle();
    }

    /** The colours along the middle line of row h, one letter per run: G green, B blue; with the x just past the last coloured pixel. */
    List<Object> runs(int h) {
        // Integer row height: with three items, 200 / 3 = 66, so row 1's middle line is y = 66 +
        // 33 = 99.
        int coef = H / bean.item_count;
        int y = h * coef + coef / 2;
        List<Object> runs = new ArrayList<>();
        char last = ' ';
        int end = 0;
        for (int x = 0; x < W; x++) {
            int rgb = bean.img.getRGB(x, y) & 0xffffff;
            // Any other colour counts as a gap.
            char c = rgb == GREEN ? 'G' : rgb == BLUE ? 'B' : ' ';
            if (c != ' ') {
                // A letter is added only when the colour changes. A gap resets last, so two icons
                // read as G B G B.
                if (c != last) {
                    runs.add(c);
                }
                end = x + 1;
            }
            last = c;
        }
        // The last element is the x just past the last coloured pixel, or 0 if none.
        runs.add(end);
        return runs;
    }

    int redPixels() {
        int n = 0;
        for (int x = 0; x < W; x++) {
            // The band from y 85 to 104 around the middle; the thresholds accept reds that are not
            // pure.
            for (int y = H / 2 - 15; y < H / 2 + 5; y++) {
                Color c = new Color(bean.img.getRGB(x, y));
                if (c.getRed() > 200 && c.getGreen() < 80 && c.getBlue() < 80) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    void dataFileSetsTitleKeyRowsAndIconsFollowTheKey() throws Exception {
        frame = TestSupport.show(bean, W, H);
        loadFruit();
        assertEquals("Fruit", bean.getName());
        assertEquals(5, bean.getValueForKey());
        assertEquals("Apples=12.0 Pears=25.0 Figs=7.0", rows());
        MediaTracker tracker = new MediaTracker(bean);
        tracker.addImage(bean.icon_image, 0);
        // Waits up to 5 seconds for the icon image to load before repainting.
        tracker.waitForAll(5000);
        repaint();
        // The title box border crosses the top centre.
        assertEquals(0, bean.img.getRGB(W / 2, 0) & 0xffffff);
        // 25 with KEY 5: five whole icons (the sixth is covered), and they fill the width.
        List<Object> pears = runs(1);
        // Five icons, each green then blue, make ten letters.
        assertEquals(List.of('G', 'B', 'G', 'B', 'G', 'B', 'G', 'B', 'G', 'B'), pears.subList(0, 10));
        int end = (int) pears.get(10);
        // The end must reach at least W − 6 = 294.
        assertTrue(end >= W - 6, "largest value fills the width");
        // 12: two whole icons and two fifths of the third, which shows only green.
        List<Object> apples = runs(0);
        assertEquals(List.of('G', 'B', 'G', 'B', 'G'), apples.subList(0, 5));
        // The row's start is end − 5 icons; adding 2 icons and 2/5 of a third gives the expected
        // end, within 1 pixel.
        assertEquals(end - 5 * bean.icon_width + 2 * bean.icon_width + 2 * bean.icon_width / 5, (int) apples.get(5), 1.0);
        // Every value 0: the rows are empty and the title still shows.
        loadFile("NAME \"None\"\n0 \"a\"\n0 \"b\"\n");
        repaint();
        // Only the end of 0 remains, so no icon pixel is drawn.
        assertEquals(List.of(0), runs(0));
        assertEquals(0, bean.img.getRGB(W / 2, 0) & 0xffffff);
    }

    @Test
    void jdbcLoadSetsColumnsAndResetRestoresItsOrder() throws Exception {
        String icon = icon();
        Connection con = TestSupport.database("pictogram", "CREATE TABLE t(id INT, v DOUBLE, name VARCHAR(20), imageurl VARCHAR(200), keyvalue INT)",
                "INSERT INTO t VALUES (?, ?, ?, ?, ?)",
                new Object[] {1, -4.0, "Sales", icon, 2}, new Object[] {2, 9.0, "Sales", icon, 2},
                new Object[] {3, 1.5, "Sales", icon, 2});
        frame = TestSupport.show(bean, W, H);
        bean.setJDBCDriver(TestSupport.DRIVER);
        bean.setJDBCUrl(TestSupport.url("pictogram"));
        bean.setJDBCUser("sa");
        bean.setJDBCPassword("");
        bean.setJDBCQuery("SELECT v, name, imageurl, keyvalue FROM t ORDER BY id");
        // The first value −4.0 is listed as 4.0, and each label is its value's text.
        assertEquals("4.0=4.0 9.0=9.0 1.5=1.5", rows());
        assertEquals("Sales", bean.getName());
        assertEquals(icon, bean.getImageUrl());
        assertEquals(2, bean.getValueForKey());
        assertFalse(bean.display_error_message);
        assertEquals(1, TestSupport.sessions(con), "the load closed its connection");
        order(Pictogram.DESCENDING_VALUES, "9.0=9.0 4.0=4.0 1.5=1.5");
        order(Pictogram.RESET, "4.0=4.0 9.0=9.0 1.5=1.5");
        // A failed query brings back the message but keeps the rows already loaded.
        bean.setJDBCQuery("SELECT v FROM missing");
        TestSupport.settle();
        assertTrue(redPixels() > 0, "message after a failed query");
        assertEquals("4.0=4.0 9.0=9.0 1.5=1.5", rows());
    }

    @Test
    void tokenFileWithoutALastLineBreakPairsEveryValueAndResetRestoresIt() throws Exception {
        Path file = dir.resolve("tokens.txt");
        // Alternating label and value tokens, with no line break at the end, read through
        // setDataUrl11.
        Files.writeString(file, "Apples 12 Pears 25");
        bean.setDataUrl11(file.toUri().toURL().toString());
        assertEquals("Apples=12.0 Pears=25.0", rows());
        order(Pictogram.DESCENDING_VALUES, "Pears=25.0 Apples=12.0");
        order(Pictogram.RESET, "Apples=12.0 Pears=25.0");
    }

    @Test
    void eachOrderSortsPairsAndResetRestoresFileOrder() throws Exception {
        frame = TestSupport.show(bean, W, H);
        loadFile("12 \"b\"\n25 \"C\"\n7 \"a\"\n");
        // ASCENDING_VALUES puts the smallest value first; labels compare case-sensitively.
        order(Pictogram.ASCENDING_VALUES, "a=7.0 b=12.0 C=25.0");
        order(Pictogram.DESCENDING_VALUES, "C=25.0 b=12.0 a=7.0");
        // Uppercase comes before lowercase in character order, so C sorts first.
        order(Pictogram.ASCENDING_LABELS, "C=25.0 a=7.0 b=12.0");
        order(Pictogram.DESCENDING_LABELS, "b=12.0 a=7.0 C=25.0");
        // Order 5 changes nothing: the order stays DESCENDING_LABELS and the rows stay as they
        // were.
        order(5, "b=12.0 a=7.0 C=25.0");
        assertEquals(Pictogram.DESCENDING_LABELS, bean.getOrder());
        // RESET brings back the file's own order: b, C, a.
        order(Pictogram.RESET, "b=12.0 C=25.0 a=7.0");
    }

    @Test
    void aLoadIntoAShownBeanShowsItsIconsByItself() throws Exception {
        frame = TestSupport.show(bean, W, H);
        loadFruit();
        MediaTracker tracker = new MediaTracker(bean);
        tracker.addImage(bean.icon_image, 0);
        tracker.waitForAll(5000);
        // No repaint is called; the load alone must draw the icons.
        TestSupport.settle();
        assertEquals(0, redPixels());
        assertEquals(List.of('G', 'B', 'G', 'B'), runs(1).subList(0, 4));
        // One row of 10 with KEY 5 replaces the three fruit rows: two icons across the middle.
        TestSupport.database("shown", "CREATE TABLE t(v DOUBLE, keyvalue INT)", "INSERT INTO t VALUES (?, ?)", new Object[] {10.0, 5});
        bean.setJDBCDriver(TestSupport.DRIVER);
        bean.setJDBCUrl(TestSupport.url("shown"));
        bean.setJDBCUser("sa");
        bean.setJDBCPassword("");
        bean.setJDBCQuery("SELECT v, keyvalue FROM t");
        TestSupport.settle();
        assertEquals(List.of('G', 'B', 'G', 'B'), runs(0).subList(0, 4));
        // Four letters plus the end give size 5, so exactly two icons are drawn.
        assertEquals(5, runs(0).size());
    }

    @Test
    void noDataMessageUntilLoadedAndBackWhenAFileCannotBeReadOrHoldsNoData() throws Exception {
        // A layout can report a resize before it gives the bean an area.
        bean.componentResized(null);
        frame = TestSupport.show(bean, W, H);
        assertTrue(redPixels() > 0, "message before a load");
        String missing = dir.resolve("missing.txt").toUri().toURL().toString();
        bean.setDataUrl(missing);
        repaint();
        // An unreadable file keeps the message shown.
        assertTrue(redPixels() > 0, "message kept after an unreadable file");
        loadFruit();
        repaint();
        assertEquals(0, redPixels());
        // A value followed by a label without quotes is not a data line, so the message returns
        // while the fruit rows stay.
        loadFile("NAME \"None\"\n12 Apples\n");
        repaint();
        assertTrue(redPixels() > 0, "message for a file without a data line");
        assertEquals("Apples=12.0 Pears=25.0 Figs=7.0", rows());
        bean.setDataUrl(missing);
        repaint();
        assertTrue(redPixels() > 0, "message back after an unreadable file");
    }
}

/*
 * Creates and fills three tables over one short-lived connection, then gives each database-backed
 * bean only its driver, URL, login and query, and points the pictogram at a local file. The tables
 * must exist before the beans load, because the data lives only in the in-memory database.
 */
import com.syvodex.beans.newchart.Chart;
import com.syvodex.beans.newchart.Graph;
import com.syvodex.beans.newchart.Pictogram;
import com.syvodex.beans.newchart.Pie;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

/**
 * Shows the four beans in one window. Chart, Graph and Pie load through their JDBC properties
 * from an H2 in-memory database that this program fills; Pictogram reads pictogram.txt beside
 * this file. Start it from the project folder (see README.md).
 */
public class ChartsExample{
  /**
   * DB_CLOSE_DELAY=-1 keeps the in-memory database and its tables until the JVM exits; without it
   * H2 drops them when the setup connection closes.
   */
  static final String DRIVER = "org.h2.Driver",
                      URL    = "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1";

  public static void main(String[] args) throws Exception{
    Class.forName(DRIVER);
    try (Connection con = DriverManager.getConnection(URL,"sa","")){
      con.createStatement().execute("CREATE TABLE sales(q1 DOUBLE, q2 DOUBLE, q3 DOUBLE)");
      insert(con,"INSERT INTO sales VALUES(?,?,?)",new Object[][]{{12.0,18.0,9.0},{7.0,11.0,15.0},{5.0,8.0,13.0}});
      con.createStatement().execute("CREATE TABLE points(x1 DOUBLE, y1 DOUBLE, x2 DOUBLE, y2 DOUBLE)");
      insert(con,"INSERT INTO points VALUES(?,?,?,?)",new Object[][]{{0.0,10.0,0.0,40.0},{30.0,60.0,30.0,20.0},
                                                                     {60.0,40.0,60.0,70.0},{90.0,80.0,90.0,30.0}});
      con.createStatement().execute("CREATE TABLE shares(amount DOUBLE, label VARCHAR(20))");
      // The amounts add up to 100: 45 + 25 + 20 + 10.
      insert(con,"INSERT INTO shares VALUES(?,?)",new Object[][]{{45.0,"North"},{25.0,"South"},{20.0,"East"},{10.0,"West"}});
    }

    Chart chart = new Chart();
    chart.setJDBCDriver(DRIVER);
    chart.setJDBCUrl(URL);
    chart.setJDBCUser("sa");
    chart.setJDBCPassword("");
    chart.setLastColumn(3);
    chart.setJDBCQuery("SELECT q1, q2, q3 FROM sales");

    Graph graph = new Graph();
    graph.setJDBCDriver(DRIVER);
    graph.setJDBCUrl(URL);
    graph.setJDBCUser("sa");
    graph.setJDBCPassword("");
    graph.setJDBCQuery("SELECT x1, y1, x2, y2 FROM points");

    Pie pie = new Pie();
    pie.setJDBCDriver(DRIVER);
    pie.setJDBCUrl(URL);
    pie.setJDBCUser("sa");
    pie.setJDBCPassword("");
    pie.setJDBCQuery("SELECT amount, label FROM shares");

    Pictogram pictogram = new Pictogram();
    // setDataUrl takes URL text, so the relative path, resolved against the working directory,
    // becomes a file: URI.
    pictogram.setDataUrl(new File("example/pictogram.txt").toURI().toString());

    Frame frame = new Frame("Chart beans");
    // Two rows by two columns with 4-pixel gaps, filled in add order: chart and graph on top, pie
    // and pictogram below.
    frame.setLayout(new GridLayout(2,2,4,4));
    frame.setSize(900,700);
    frame.add(chart);
    frame.add(graph);
    frame.add(pie);
    frame.add(pictogram);
    frame.addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent e){
        // A Frame does not close by itself; exiting here ends the program and the in-memory
        // database with it.
        System.exit(0);
      }
    });
    frame.setVisible(true);
  }

  /**
   * Reuses one prepared statement and runs it once per row; each row needs as many values as the
   * SQL has placeholders.
   */
  static void insert(Connection con,String sql,Object[][] rows) throws Exception{
    try (PreparedStatement ps = con.prepareStatement(sql)){
      for (Object[] row : rows){
        for (int i=0;i<row.length;i++) ps.setObject(i+1,row[i]);
        ps.executeUpdate();
      }
    }
  }
}

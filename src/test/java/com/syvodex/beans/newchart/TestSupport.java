package com.syvodex.beans.newchart;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** Shared by the bean tests: a shown frame under the X display, and an H2 database to load from. */
class TestSupport{
  static final String DRIVER = "org.h2.Driver";

  /** Shows the bean alone in a frame at the given size and waits until it has painted. */
  static Frame show(Component bean,int width,int height) throws Exception{
    Frame frame = new Frame();
    frame.setLayout(null);
    frame.add(bean);
    frame.setSize(width + 40,height + 60);
    bean.setBounds(20,40,width,height);
    frame.setVisible(true);
    settle();
    return frame;
  }

  /** Waits for the event queue to run out of pending paints. */
  static void settle() throws Exception{
    for (int i=0;i<4;i++){
      Toolkit.getDefaultToolkit().sync();
      EventQueue.invokeAndWait(() -> {});
      Thread.sleep(150);
    }
  }

  /** An in-memory H2 database that lives as long as the JVM: table created by ddl, rows inserted through the parameters of insert. */
  static Connection database(String name,String ddl,String insert,Object[]... rows) throws Exception{
    Connection con = DriverManager.getConnection(url(name),"sa","");
    con.createStatement().execute(ddl);
    try (PreparedStatement ps = con.prepareStatement(insert)){
      for (Object[] row : rows){
        for (int i=0;i<row.length;i++) ps.setObject(i+1,row[i]);
        ps.executeUpdate();
      }
    }
    return con;
  }

  /** How many sessions con's database has open, con's own among them: a load that leaves its connection open counts one more. */
  static int sessions(Connection con) throws Exception{
    try (ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")){
      rs.next();
      return rs.getInt(1);
    }
  }

  static String url(String name){
    return "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1";
  }
}

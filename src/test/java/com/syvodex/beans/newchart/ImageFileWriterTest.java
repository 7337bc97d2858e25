/*
 * Tests saving a Pictogram's picture as a JPEG through its "Save as JPG" action, both saved and
 * cancelled. The action opens a modal FileDialog, so a helper thread waits for the dialog, fills
 * in the directory and file name, and clicks the named button with a Robot. The test thread then
 * checks that the file's size matches bean.img and that its red icon bars stay red, and that a
 * cancelled save creates no file.
 */
package com.syvodex.beans.newchart;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class ImageFileWriterTest{
  @TempDir Path dir;

  @Test
  @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
  void saveAsJpgWritesThePictureAndCancelWritesNothing() throws Exception{
    // A data file with a title, a key of 5 and one row, 12 "Apples".
    Path data = Files.writeString(dir.resolve("data.txt"),"NAME \"Saved\"\nKEY \"5\"\n12 \"Apples\"\n");
    Pictogram bean = new Pictogram();
    bean.setDataUrl(data.toUri().toString());
    Frame frame = TestSupport.show(bean,300,200);
    try{
      File file = dir.resolve("chart.jpg").toFile();
      save(bean,file.getName(),"Save");
      BufferedImage saved = ImageIO.read(file);
      assertEquals(bean.img.getWidth(),saved.getWidth());
      assertEquals(bean.img.getHeight(),saved.getHeight());
      // The red icon bars of the picture come through the JPEG as red.
      int x = 150, y = bean.img.getHeight()/2;
      assertEquals(0xff0000,bean.img.getRGB(x,y) & 0xffffff);
      // JPEG is lossy, so the check allows a range: red channel above 200 and blue below 60, not
      // exact red.
      assertTrue((saved.getRGB(x,y) >> 16 & 0xff) > 200 && (saved.getRGB(x,y) & 0xff) < 60);

      File cancelled = dir.resolve("cancelled.jpg").toFile();
      save(bean,cancelled.getName(),"Cancel");
      assertFalse(cancelled.exists());
    }
    finally{
      frame.dispose();
    }
  }

  /**
   * Runs the bean's "Save as JPG" on the event thread, as its popup menu does, and answers the
   * dialog: the file name typed in, then the button clicked.
   */
  void save(Pictogram bean,String name,String button) throws Exception{
    // FileDialog is modal, so it has to be answered from a thread other than the event thread.
    Thread answer = new Thread(() -> {
      try{
        FileDialog dialog = null;
        while (dialog == null){
          Thread.sleep(100);
          for (Window w : Window.getWindows())
            if (w instanceof FileDialog && w.isShowing()) dialog = (FileDialog) w;
        }
        Thread.sleep(500);
        dialog.setDirectory(dir.toString());
        dialog.setFile(name);
        Button b = find(dialog,button);
        // The Robot clicks the button's real screen position at its centre.
        Point p = b.getLocationOnScreen();
        Robot robot = new Robot();
        robot.mouseMove(p.x + b.getWidth()/2,p.y + b.getHeight()/2);
        robot.waitForIdle();
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
      }
      catch (Exception e){
        throw new RuntimeException(e);
      }
    });
    // A daemon thread does not keep the JVM running if it never finishes.
    answer.setDaemon(true);
    answer.start();
    // invokeLater is used because the action blocks while the dialog is open; join then waits
    // until the answer thread has clicked.
    EventQueue.invokeLater(() -> bean.actionPerformed(new ActionEvent(bean,ActionEvent.ACTION_PERFORMED,"Save as JPG")));
    answer.join();
    TestSupport.settle();
  }

  static Button find(Container c,String label){
    for (Component k : c.getComponents()){
      if (k instanceof Button && ((Button) k).getLabel().equals(label)) return (Button) k;
      // Searches nested containers depth-first, calling find a second time to return the match.
      if (k instanceof Container && find((Container) k,label) != null) return find((Container) k,label);
    }
    return null;
  }
}

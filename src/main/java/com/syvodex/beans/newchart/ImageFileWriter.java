package com.syvodex.beans.newchart;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * The "Save as JPG" action of every bean: asks for a file in a save dialog and writes the bean's
 * picture there as a JPEG. A cancelled dialog writes nothing.
 */
public class ImageFileWriter{
  public ImageFileWriter(BufferedImage image){
    Frame frame = new Frame();
    FileDialog dialog = new FileDialog(frame,"Save as JPG",FileDialog.SAVE);
    dialog.setFile("*.jpg");
    dialog.setVisible(true);
    String file = dialog.getFile();
    String directory = dialog.getDirectory();
    frame.dispose();
    if (file == null) return;
    // JPEG has no alpha channel, so the picture is copied onto an RGB image first.
    BufferedImage rgb = new BufferedImage(image.getWidth(),image.getHeight(),BufferedImage.TYPE_INT_RGB);
    rgb.getGraphics().drawImage(image,0,0,null);
    try{
      ImageIO.write(rgb,"jpg",new File(directory,file));
    }
    catch (IOException e){
      e.printStackTrace();
    }
  }
}

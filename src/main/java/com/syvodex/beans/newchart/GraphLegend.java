package com.syvodex.beans.newchart;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * The legend picture of a Graph: one entry per series, a swatch in graph.colors[i] and then
 * graph.names[i]. Entries are stacked for positions 0 (right) and 2 (left) and set in a row
 * otherwise. The picture is at most width by height, and at least 1x1, so with no series the
 * legend is empty.
 */
class GraphLegend{
  Picture legend_image;

  // The picture, carrying each entry's rectangle within it.
  static class Picture extends BufferedImage{
    Rectangle2D.Float[] legend_bounds;

    Picture(int width,int height,Rectangle2D.Float[] legend_bounds){
      super(width,height,BufferedImage.TYPE_INT_RGB);
      this.legend_bounds=legend_bounds;
    }
  }

  GraphLegend(int legend_type,Graph graph,int series_count,Font font,Graphics2D g2,int width,int height){
    int i,pad=2,picture_w=0,picture_h=0;
    boolean stacked=(legend_type==0)||(legend_type==2);
    FontMetrics metrics=g2.getFontMetrics(font);
    int swatch=metrics.getAscent(),entry_h=metrics.getHeight()+2*pad;
    Rectangle2D.Float[] bounds=new Rectangle2D.Float[series_count];
    for(i=0;i<series_count;i++){
      int entry_w=3*pad+swatch+metrics.stringWidth(graph.names[i]);
      if(stacked){
        bounds[i]=new Rectangle2D.Float(0,picture_h,entry_w,entry_h);
        picture_w=Math.max(picture_w,entry_w);
        picture_h+=entry_h;
      } else {
        bounds[i]=new Rectangle2D.Float(picture_w,0,entry_w,entry_h);
        picture_w+=entry_w;
        picture_h=entry_h;
      }
    }
    legend_image=new Picture(Math.max(1,Math.min(picture_w,width)),Math.max(1,Math.min(picture_h,height)),bounds);
    Graphics2D g=legend_image.createGraphics();
    g.setColor(graph.background_color);
    g.fillRect(0,0,legend_image.getWidth(),legend_image.getHeight());
    g.setFont(font);
    for(i=0;i<series_count;i++){
      g.setColor(graph.colors[i]);
      g.fillRect((int)bounds[i].x+pad,(int)bounds[i].y+pad,swatch,swatch);
      g.setColor(Color.black);
      g.drawString(graph.names[i],(int)bounds[i].x+2*pad+swatch,(int)bounds[i].y+pad+metrics.getAscent());
    }
    g.dispose();
  }

  BufferedImage getImage(){
    return legend_image;
  }
}

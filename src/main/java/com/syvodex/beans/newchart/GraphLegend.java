package com.syvodex.beans.newchart;
// SKELETON: compile-only placeholder, to be replaced
import java.awt.*;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
class GraphLegend{ Holder legend_image; GraphLegend(int t,Graph g,int n,Font f,Graphics2D g2,int w,int h){} BufferedImage getImage(){return null;} static class Holder{ Rectangle2D.Float[] legend_bounds; } }

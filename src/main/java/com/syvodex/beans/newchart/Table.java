package com.syvodex.beans.newchart;
// SKELETON: compile-only placeholder, to be replaced
import java.awt.*;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
class Table extends Frame{ Table(int w,int h,float[][] d,String[] n,String[] cn,Color[] c,LegendElement[] le,Chart chart){} }

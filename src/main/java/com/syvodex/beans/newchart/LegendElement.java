package com.syvodex.beans.newchart;
// SKELETON: compile-only placeholder, to be replaced
import java.awt.*;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
class LegendElement extends Canvas{ LegendElement(Color c,String name,Chart chart,int w,int h,Font f){} }

package com.syvodex.beans.newchart;
// SKELETON: compile-only placeholder, to be replaced
import java.awt.*;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
class PieCustomizer extends Dialog{ PieCustomizer(Pie p,String name,Color c,Color b,int gap,Frame f){super(f);} }

package com.syvodex.beans.newchart;
// SKELETON: compile-only placeholder, to be replaced
import java.awt.*;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
class customizer extends Dialog{ customizer(Chart chart,String name,float value,Color c,Frame f){super(f);} }

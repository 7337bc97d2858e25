package com.syvodex.beans.newchart;
// SKELETON: compile-only placeholder, to be replaced
import java.awt.*;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
class Functions{ Functions(Graph g){} void init(int n,int type,double[] x,double[] y){} double ev(double x){return 0;} }

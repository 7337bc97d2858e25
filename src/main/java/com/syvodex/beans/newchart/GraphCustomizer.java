package com.syvodex.beans.newchart;
// SKELETON: compile-only placeholder, to be replaced
import java.awt.*;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
class GraphCustomizer extends Dialog{ GraphCustomizer(Graph g,String name,Color c,Frame f){super(f);} }

package com.syvodex.beans.newchart;
// SKELETON: compile-only placeholder, to be replaced
import java.awt.*;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
class VVector{ String name; double value; int x,y,w,h,s,a,label_x,label_y,label_x3D,label_y3D,label_w,label_h; double label_angle,label_radius; boolean visible=true; }

package com.syvodex.beans.newchart;

// One slice of a Pie: its name and value, the geometry drawn last (for the round types w and h
// hold the start and stop angles) and where its label sits.
class VVector{
    String name;
    double value;
    int x,y,w,h,s,a;
    int label_x,label_y,label_x3D,label_y3D,label_w,label_h;
    double label_angle,label_radius;
    // A label shows until a right-click hides it.
    boolean visible=true;
}

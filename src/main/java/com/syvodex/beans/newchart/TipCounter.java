package com.syvodex.beans.newchart;
// SKELETON: compile-only placeholder, to be replaced
import java.awt.*;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
class TipCounter extends Thread{ TipCounter(Chart chart){} }

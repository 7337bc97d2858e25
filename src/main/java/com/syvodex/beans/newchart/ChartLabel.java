package com.syvodex.beans.newchart;

// A bar's value label in a ChartSet: X and Y are how far it was dragged from its place above the
// bar, ORDER its place in the drawing order (the highest is drawn last, on top).
class ChartLabel{
  int X,
      Y,
      ORDER;
}

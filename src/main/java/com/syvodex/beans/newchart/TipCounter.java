package com.syvodex.beans.newchart;

// Waits about a second after the mouse stops, then has the chart draw its tip. It ends early once
// chart.tip_start is false, so mouseMoved can join it before starting the next one.
class TipCounter extends Thread{
  Chart                                          chart;

  TipCounter(Chart chart){
    this.chart = chart;
  }

  public void run(){
    for (int i=0;i<20;i++){
      try{
	sleep(50);
      }
      catch (InterruptedException e){
	return;
      }
      if (!chart.tip_start) return;
    }
    chart.draw_tip = true;
    chart.repaint();
  }
}

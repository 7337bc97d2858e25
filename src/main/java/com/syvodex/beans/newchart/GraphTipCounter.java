package com.syvodex.beans.newchart;

/**
 * The tip timer of a Graph: waits graph.tool_tip_delay milliseconds, then shows the tip and
 * repaints. An interrupt before then ends it without showing anything.
 */
class GraphTipCounter extends Thread{
  Graph graph;

  GraphTipCounter(Graph graph){
    this.graph=graph;
  }

  public void run(){
    try {
      sleep(graph.tool_tip_delay);
    } catch (InterruptedException e) {
      return;
    }
    graph.draw_tip=true;
    graph.repaint(0);
  }
}

package com.syvodex.beans.newchart;

/**
 * The curve a Graph draws through one series. init takes the points, sorted by x, and the type:
 * 0 one polynomial through all points (Newton form), 1 natural cubic spline, 2 cubic spline whose
 * end slopes are the graph's first and last derivatives, 5 and any other value straight segments
 * between neighbouring points. ev then gives the curve's y at any x.
 */
class Functions{
  Graph graph;
  int point_count,type;
  double[] x,y;
  // Type 0: the Newton coefficients. Types 1 and 2: the second derivatives at the points.
  double[] coefficients;

  Functions(Graph graph){
    this.graph=graph;
  }

  void init(int point_count,int type,double[] x,double[] y){
    int i,j;
    this.point_count=point_count;
    this.type=type;
    this.x=x;
    this.y=y;
    if(type==0){
      // Divided differences, computed in place.
      coefficients=y.clone();
      for(j=1;j<point_count;j++){
        for(i=point_count-1;i>=j;i--){
          coefficients[i]=(coefficients[i]-coefficients[i-1])/(x[i]-x[i-j]);
        }
      }
    }
    if((type==1)||(type==2)){
      // The tridiagonal system for the second derivatives. Its first and last rows hold the end
      // conditions: zero second derivative for type 1, the graph's end slopes for type 2.
      double[] sub=new double[point_count],diag=new double[point_count],sup=new double[point_count];
      coefficients=new double[point_count];
      diag[0]=1;
      diag[point_count-1]=1;
      for(i=1;i<point_count-1;i++){
        sub[i]=x[i]-x[i-1];
        sup[i]=x[i+1]-x[i];
        diag[i]=2*(sub[i]+sup[i]);
        coefficients[i]=6*(slope(i)-slope(i-1));
      }
      if(type==2){
        sup[0]=x[1]-x[0];
        diag[0]=2*sup[0];
        coefficients[0]=6*(slope(0)-graph.getFirstDerivative());
        sub[point_count-1]=x[point_count-1]-x[point_count-2];
        diag[point_count-1]=2*sub[point_count-1];
        coefficients[point_count-1]=6*(graph.getLastDerivative()-slope(point_count-2));
      }
      // Forward elimination, then back substitution.
      for(i=1;i<point_count;i++){
        double factor=sub[i]/diag[i-1];
        diag[i]-=factor*sup[i-1];
        coefficients[i]-=factor*coefficients[i-1];
      }
      coefficients[point_count-1]/=diag[point_count-1];
      for(i=point_count-2;i>=0;i--){
        coefficients[i]=(coefficients[i]-sup[i]*coefficients[i+1])/diag[i];
      }
    }
  }

  double slope(int i){
    return (y[i+1]-y[i])/(x[i+1]-x[i]);
  }

  double ev(double value){
    int i;
    if(type==0){
      double result=coefficients[point_count-1];
      for(i=point_count-2;i>=0;i--)result=result*(value-x[i])+coefficients[i];
      return result;
    }
    // The segment holding value. Values before the first or after the last point use the first or
    // last segment.
    i=0;
    while((i<point_count-2)&&(value>x[i+1]))i++;
    double h=x[i+1]-x[i],t=value-x[i],u=x[i+1]-value;
    if((type==1)||(type==2)){
      return coefficients[i]*u*u*u/(6*h)+coefficients[i+1]*t*t*t/(6*h)
             +(y[i]/h-coefficients[i]*h/6)*u+(y[i+1]/h-coefficients[i+1]*h/6)*t;
    }
    return y[i]+slope(i)*t;
  }
}

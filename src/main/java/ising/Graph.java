/*
 * Holds a fixed buffer of points for one curve and draws it with y growing upward from the origin
 * (x0,y0). Each addPoint writes the next slot, scrolling older y values left once the buffer is
 * full, then redraws the whole buffer, joined by lines or as dots. Slot x values start at the slot
 * index and change only through the two-argument addPoint.
 */
package ising;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

class Graph 
{
  Point[] pnts;
  int index;
  int maxp;
  int maxY;
  int dx = 1;
  int x0;
  int y0;
  boolean connect;
  Color color;
  
  public Graph(int maxp, boolean connect)
  {
	pnts = new Point[maxp]; //the origin(0,0) is at (x0,y0).
	for(int i = 0; i < maxp; i++) {pnts[i] = new Point(i*dx,0);}
	color = Color.blue;
	index = 0;
	this.maxp = maxp;
	maxY = 0;
	x0 = 0;
	y0 = 100;
	this.connect = connect;
  }

  public void addPoint(Graphics g, int x, int y)
  {
	// When full, y values shift one slot left and the new value takes the last slot; x positions
	// stay put.
	if(index == maxp)
	  { index--; for(int i = 0; i < index; i++) { pnts[i].y = pnts[i+1].y; } }
	pnts[index].y = y;
	pnts[index].x = x;
	index++;
	drawMe(g);
	if(y > maxY) maxY = y;
  }  

  // specially for Ising spin system
  public void addPoint(Graphics g, int y)
  {
	if(index == maxp)
	  { index--; for(int i = 0; i < index; i++) { pnts[i].y = pnts[i+1].y; } }
	pnts[index].y = y;
	index++;
	drawMe(g);
	if(y > maxY) maxY = y;
  }  

  
  public void setMaxPoints(int maxp)
  {
	this.maxp = maxp;
	return;
  }

  public void setOrigin(int x0, int y0)
  {
	this.x0 = x0;
	this.y0 = y0;
	return;
  }

  public void drawMe(Graphics g)
  {
	g.setColor(color);
	if(connect) {
	  for(int i = 1; i < index; i++)
		{ g.drawLine(x0+pnts[i].x, y0-pnts[i].y, x0+pnts[i-1].x, y0-pnts[i-1].y); }
	} else {
	  for(int i = 0; i < index; i++)
		{ g.fillOval(x0+pnts[i].x-1, y0-pnts[i].y-1, 6,6); }
	}
  }

  public void reset()
  {
	index = 0;
	maxY = 0;
	for(int i = 0; i < pnts.length; i++) { pnts[i].y = 0; }
  }
}

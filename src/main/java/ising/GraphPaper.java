/*
 * A Canvas that frames ng Graph curves in panels stacked bottom to top and draws through an
 * offscreen image. setCoor needs the component's size; it lays out two panels and gives each Graph
 * its origin. setScaleX and setScaleY then map data ranges onto each panel's pixels as pixel =
 * scale*value - scaled0. paint redraws every frame and curve, while upDateGraph clears one panel's
 * inner area, adds a scaled point and copies only that area to the screen. reset empties the
 * curves and drops the image so it is rebuilt.
 */
package ising;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

class GraphPaper extends Canvas
{
  Image offscreen;//An image used for double buffering.
  /**
   * Pixel margin at the left edge, below the bottom panel and between the panels.
   */
  final int offset = 30;
  int width, height;
  int[] x0,y0,xM,yM,amaxX,amaxY;  // coordinates of the frame origin(x0,y0).
  int ng; // number of the graphs to be drawn.
  float[] scaledx0;// the scaled x0.
  float SCALEX[];
  float[] scaledy0;
  float SCALEY[];
  String[] labelx;
  String[] labely;
  String[] title;
  float[][] scaleX; // the scaling coordinate array {0, minx, maxx};
  float[][] scaleY;
  public Graph[] grph;

  public GraphPaper(int ng, int[] maxPoints, boolean[] connect, 
	                String[] xLabels, String[] yLabels, String[] titles){
	setBackground(Color.white);
	this.ng = ng;
	grph = new Graph[this.ng];
	labelx = new String[this.ng];
	labely = new String[this.ng];
	title = new String[this.ng];
	x0 = new int[this.ng];
	y0 = new int[this.ng];
	xM = new int[this.ng];
	yM = new int[this.ng];
	amaxX = new int[this.ng];
	amaxY = new int[this.ng];
	scaleX = new float[this.ng][3];
	scaleY = new float[this.ng][1];
	SCALEX = new float[this.ng];
	SCALEY = new float[this.ng];
	scaledx0 = new float[this.ng];
	scaledy0 = new float[this.ng];
	for(int i = 0; i < this.ng; i++) {
	  grph[i] = new Graph(maxPoints[i],connect[i]);
	  labelx[i] = xLabels[i];
	  labely[i] = yLabels[i];
	  title[i] = titles[i];
	  // -1 marks a tick that is not set yet; drawFrame skips it.
	  for(int j = 1; j < scaleX[i].length; j++) { scaleX[i][j] = -1; }
	  scaleX[i][0] = 0;
	  scaleY[i][0] = 0;
	  SCALEX[i] = 1;
	  SCALEY[i] = 1;
	  scaledx0[i] = 0;
	  scaledy0[i] = 0;
	}
  }

  public void invalidate()
    { super.invalidate(); offscreen = null; }

  /**
   * Skips the background clear of the default update, since paint covers the whole area from the
   * offscreen image.
   */
  public void update(Graphics g) { paint(g); }

  public Dimension getMinimumSize() { return new Dimension(100,190); }

  public Dimension getPreferredSize() { return new Dimension(260,400); }

  public void setCoor()
  {
	Dimension d = getSize();
	width = d.width;
	height = d.height;
	y0[0] = height - offset;
	for(int i = 0; i < ng; i++) {
	  x0[i] = offset;
	  amaxX[i] = width-2*offset;
	  // Each panel gets half of the height left after 90 pixels of margin, e.g. height 400 gives
	  // 155 pixels.
	  amaxY[i] = (height-90)/2;
	  xM[i] = x0[i]+amaxX[i];
	  grph[i].setMaxPoints(amaxX[i]);
	}
      yM[0] = y0[0]-amaxY[0];
	  y0[1] = yM[0] - offset;
	  yM[1] = y0[1] - amaxY[1];

	for(int i = 0; i < ng; i++) {
	  grph[i].setOrigin(x0[i],y0[i]);
	}
  }

  public void setScaleX(int i, float min, float max)
  {
	if( 0 <= i && i < ng ) {
	  // Pixels per unit; with amaxX 200 and range 0..4 this is 50, and x=2 maps to 50*2-0 = 100
	  // pixels right of x0.
	  SCALEX[i] = amaxX[i]/(max-min);
	  scaledx0[i] = SCALEX[i]*min;
	  float xFigDiff = min+1;
	  // Tick positions come from digit counts: for min 0, "0.0" has length 3, so dx is 1 and the
	  // first tick is ceil(1/1+0.2) = 2; for max 4, dx is 1 and the last tick is 4.
	  float dx = (float)Math.pow(10.0, Float.toString(Math.abs(min)).length()-3);
	  scaleX[i][1] = dx*(float)Math.ceil(xFigDiff/dx + 0.2);
	  dx = (float)Math.pow(10.0, 
						 Integer.toString((int)Math.abs(max)).length()-1);
	  scaleX[i][2] = dx*(float)Math.floor(max/dx);
	}
	return;
  }

  public void setScaleY(int i, float min, float max)
  {
	if( 0 <= i && i < ng ) {
	  SCALEY[i] = amaxY[i]/(max - min);
	  // With amaxY 155 and range -1.1..1.1, SCALEY is about 70.5 and scaledy0 about -77.5, so y=0
	  // lands half way up the panel.
	  scaledy0[i] = SCALEY[i]*min;
	}
	return;
  }

  public int toGlobalScaleX(int num, int x)
  {
    try { return (int)(SCALEX[num]*x - scaledx0[num]);
    } catch (Exception e) { System.out.println(e); }
    return 0;
  }

  public void paint( Graphics gs )
  {
    if(offscreen == null)       // check to be sure offscreen is created
      offscreen = createImage(getSize().width, getSize().height);

    // use the offscreen graphics context for drawing
    Graphics g = offscreen.getGraphics();
    g.setClip(0, 0, getSize().width, getSize().height);
    super.paint(g);	    // fill in background on offscreen
    g.setColor(Color.BLACK);
    for(int i = 0; i < ng; i++) { drawFrame(g,i); grph[i].drawMe(g); }
    gs.drawImage(offscreen, 0, 0, null); // display offscreen to screen
    g.dispose();
  }

  public void drawFrame(Graphics g, int i)
  {
	try {
	  drawAxes(g, i);
	  g.setColor(new Color(0,127,127));
	  for(int j = 0; j < scaleX[i].length; j++) {
		if(scaleX[i][j] == -1) continue;
		String pnt = Float.toString(scaleX[i][j]).trim();
		// Whole numbers drop their ".0", so 2.0 is shown as 2; labels sit just below the panel at
		// their scaled x.
		g.drawString(pnt.endsWith(".0")?pnt.substring(0,pnt.length()-2)
						   :pnt, x0[i]+
						   (int)(SCALEX[i]*scaleX[i][j] - scaledx0[i])-4, 
						   y0[i]+13);  
	  }

	  // Only the y value in scaleY[i][0], set to 0 in the constructor, is labelled, beside its
	  // scaled height.
	  String pnt = Float.toString(scaleY[i][0]).trim();
	  g.drawString(pnt.endsWith(".0")?pnt.substring(0,pnt.length()-2)
						   :pnt,
						   x0[i]-8,
						   y0[i]-(int)(SCALEY[i]*scaleY[i][0] -scaledy0[i])+3); 
	  g.setColor(Color.black);
	  Font f = g.getFont();
	  g.setFont(new Font(f.getName(),f.getStyle(),f.getSize()*5/4));
	  g.drawString(title[i], x0[i],yM[i]-3);
	  g.setColor(new Color(124,98,0));
	  g.drawString(labelx[i], xM[i]-20, y0[i]+23);
	  g.drawString(labely[i], x0[i]-20, yM[i]+13);
	  g.setFont(f);
	} catch (Exception e) { System.out.println(e); }
  }

  public void drawAxes(Graphics g, int i)
  {
	try {
	  g.setColor(new Color(127,127,127));
	  drawCenterLine(g, i);
	  g.setColor(Color.BLACK);
	  g.drawRect(x0[i]-1,yM[i],amaxX[i]+1,amaxY[i]+1);
	} catch (Exception e) {}
  }

  public void drawCenterLine(Graphics g, int i) {
	g.setColor(new Color(162,162,162,128));
	// Draws at the row of data value 0: y0 - (0*SCALEY - scaledy0) equals y0 + scaledy0.
	g.drawLine(x0[i],y0[i]+(int)scaledy0[i],xM[i],y0[i]+(int)scaledy0[i]);
  }

  // Adds the point (x,y) to graph i and redraws only that graph's area.
  // g: a graphics object obtained in Ising.java.
  public void upDateGraph(Graphics g, int i, double x, double y)
  {
	Image o = offscreen;        // reset may null the field from the UI thread meanwhile
	if(o == null)       // check to be sure offscreen is created
	  offscreen = o = createImage(getSize().width, getSize().height);
	Graphics gO = o.getGraphics();
	if(i >= ng){ return; }
	// The clip and the white fill stay one pixel inside the frame's top and bottom, so the border
	// drawn by paint is kept.
	gO.setClip(x0[i],yM[i]+1, amaxX[i],amaxY[i]-2);
	gO.setColor(Color.white);
	gO.fillRect(x0[i],yM[i]+1,amaxX[i],amaxY[i]-2);
	grph[i].addPoint(gO, (int)(SCALEX[i]*x - scaledx0[i]), 
					 (int)(SCALEY[i]*y - scaledy0[i]));    
	drawCenterLine(gO, i);
	// Only the updated panel is copied to the screen; g is disposed here, so callers pass a fresh
	// getGraphics().
	g.setClip(gO.getClip());
	g.drawImage(o, 0, 0, null); // display offscreen to screen
	gO.dispose();
	g.dispose();
  }

  public void upDateGraph(Graphics g, int i, double y)
  {
	Image o = offscreen;        // reset may null the field from the UI thread meanwhile
	if(o == null)       // check to be sure offscreen is created
	  offscreen = o = createImage(getSize().width, getSize().height);
	Graphics gO = o.getGraphics();
	if(i >= ng){ return; }
	gO.setClip(x0[i],yM[i]+1, amaxX[i],amaxY[i]-2);
	gO.setColor(Color.white);
	gO.fillRect(x0[i],yM[i]+1,amaxX[i],amaxY[i]-2);
	// No x is passed, so points keep their slot positions one pixel apart.
	grph[i].addPoint(gO, (int)(SCALEY[i]*y - scaledy0[i]));    
	drawCenterLine(gO, i);
	g.setClip(gO.getClip());
	g.drawImage(o, 0, 0, null); // display offscreen to screen
	gO.dispose();
	g.dispose();
  }

  /**
   * Clears each panel on screen, empties every curve and drops the offscreen image so repaint
   * builds a new one; g is disposed.
   */
  public void reset(Graphics g)
  {
	g.setColor(Color.white);
	for(int i = 0; i < ng; i++) {
	  g.fillRect(x0[i],yM[i]+1,amaxX[i]-1,amaxY[i]-1);
	  grph[i].reset();
	}
	offscreen = null;
	repaint();
	g.dispose();
  }
}

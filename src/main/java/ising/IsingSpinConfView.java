/*
 * Canvas that draws a SpinConfiguration and registers itself as that configuration's view, so
 * single flips redraw one cell and resets repaint everything. Full repaints go through an
 * offscreen image, which is dropped on invalidate or when a new configuration is attached.
 * Single-cell updates draw straight onto the screen graphics.
 */
package ising;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class IsingSpinConfView extends Canvas {

    SpinConfiguration sc;
    Image offscreen;
   
    public IsingSpinConfView(SpinConfiguration sc) {
	this.sc = sc;
	sc.view(this);
	setBackground(Color.white);
    }

    public void invalidate() {
	super.invalidate();
	this.offscreen = null;
    }

    /**
     * Skips the default background clear, because paint covers the whole area from the offscreen
     * image.
     */
    public void update(Graphics g) {
	paint(g);
    }

    public void update(int i, int j) {
	// getGraphics returns null while the canvas is not displayable; updateParticle catches the
	// exception that results.
	updateParticle(this.getGraphics(), i, j);
    }

    public void paint(Graphics g) {
	Dimension d = getSize();
	// The image keeps its size until invalidate or spinConf clears it, so a resize takes effect
	// only after one of those.
	if (offscreen==null) {
	    offscreen = createImage(d.width,d.height);
	}
	Graphics gOffscr = offscreen.getGraphics();
	super.paint(gOffscr);
	sc.paintOn(gOffscr);
        gOffscr.setClip(0, 0, d.width, d.height);
        gOffscr.setColor(Color.black);
        // Draws a black frame on the outermost pixels of the canvas.
        gOffscr.drawRect(0, 0, d.width-1, d.height-1);
	g.drawImage(offscreen,0,0,null);
	gOffscr.dispose();
    }

    public void updateParticle(Graphics g, int i, int j) {
	try {
	    // Disposes the graphics it is given, so each call needs a fresh context.
	    sc.paintOn(g,i,j); g.dispose();
	} catch (Exception e) {}
    }

    public Dimension getMinimumSize() {
	// One pixel per spin plus a 2-pixel margin on each side.
	if (sc!=null)
	    return new Dimension(sc.rowsToShow()+4,sc.rowsToShow()+4);
	else
	    return new Dimension(100+2,100+2);
    }

    public Dimension getPreferredSize() {
	// For 256 rows at dr = 1, the preferred size is 260 by 260.
	if (sc!=null)
	    return new Dimension(sc.dr()*sc.rowsToShow()+4,sc.dr()*sc.rowsToShow()+4);
	else
	    return new Dimension(200+4,200+4);
    }

    public SpinConfiguration spinConf() {
	return sc;
    }

    public void spinConf(SpinConfiguration sc) {
	this.sc = sc; sc.view(this);
	this.offscreen = null;
	repaint();
    }

}

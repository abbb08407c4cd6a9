/*
 * A single lattice site: a boolean state plus the pixel position where it is drawn. It is
 * serializable and shallow-cloneable, so whole lattices can be saved and copied.
 */
package ising;

import java.awt.Graphics;
import java.io.Serializable;

class Spin implements Serializable,Cloneable {

    boolean state;
    public int x,y;

    public Spin() {
	this(0,0,true);
    }

    public Spin(int x, int y, boolean state) {
	this.x = x; this.y = y; this.state = state;
    }

    public void setCoor(int x, int y) {
	this.x=x; this.y=y;
    }

    public int toInt() {
	// true counts as 1, which is also its index into the colour table.
	return state ? 1 : 0;
    }

    public void paintOn(Graphics g) {
	paintOn(g,1);
    }

    public void paintOn(Graphics g, int dr) {
	// Clips to the cell so the fill stays inside it; the caller sets the colour.
	g.setClip(x,y,dr,dr);
	g.fillRect(x,y,dr,dr);
    }

    public boolean state() {
	return this.state;
    }

    public void state(boolean state) {
	this.state=state;
    }

    protected Object clone() {
	try {
	    return super.clone();
	} catch (CloneNotSupportedException e){
	    throw new InternalError();
	}
    }

} // Spin

/*
 * Square Ising lattice with periodic boundaries, stored as a grid padded with one ghost row and
 * column on each side that mirror the opposite edge. changeState applies the Metropolis rule to
 * one site and keeps energy, the false-spin count sumState0 and the ghosts in step, then asks the
 * attached view to redraw that cell. The reset methods rebuild the whole lattice and repaint it.
 * setCoor assigns pixel positions before painting, and a view must be attached before any flip or
 * reset.
 */
package ising;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

public class SpinConfiguration implements Serializable,Cloneable {

    /**
     * Codes accepted by resetConfiguration.
     */
    static final int RANDOM = 2;
    static final int FALSE = 0, TRUE=1;
    static Color[] paintColor = new Color[2];
    static {
	paintColor[0] = new Color(0xcc3333);
	paintColor[1] = new Color(0x33cc33);
    }
    /**
     * Energy in bond units: each unlike neighbour bond adds 1 and each like bond subtracts 1.
     */
    int energy;
    /**
     * Number of false spins among the interior sites.
     */
    int sumState0;
    int dr; // delta r
    int rowsToShow; // number of spins in each row

    int maxEnergy;
    int numSpin;
    double T; // temperature
    Spin[][] spin; // row col
    transient IsingSpinConfView view;

    public SpinConfiguration() {
	initialize(100,0.8d);
    }

    public SpinConfiguration(int size, double T) {
	initialize(size,T);
    }

    protected Object clone() {
	try {
	    SpinConfiguration sc = (SpinConfiguration)super.clone();
	    // Replaces the shallow-copied grid with fresh Spin copies; the view reference stays shared
	    // until spinConf rebinds it.
	    sc.spin = new Spin[rowsToShow+2][rowsToShow+2];
	    for (int i=0; i<=rowsToShow+1; i++)
		for (int j=0; j<=rowsToShow+1; j++) {
		    sc.spin[i][j]=(Spin)spin[i][j].clone();
		}
	    return sc;
	} catch (CloneNotSupportedException e) {
	    throw new InternalError();
	}
    }

    void initialize(int rowsToShow, double T) {
	this.rowsToShow = rowsToShow;
	this.T = T;
	// Equals 2n(n-1), which is 19800 for 100 rows.
	maxEnergy = 2*rowsToShow*(rowsToShow-1);
	numSpin = rowsToShow*rowsToShow;
	// one extra row and column on each side hold periodic copies of the opposite border
	spin = new Spin[rowsToShow+2][rowsToShow+2];
	for (int i=0; i<=rowsToShow+1; i++)
	    for (int j=0; j<=rowsToShow+1; j++) {
		spin[i][j]=new Spin(i,j,false);
	    }
	// All sites start false, so every site counts in sumState0 and all 2*numSpin bonds are like
	// bonds.
	sumState0 = numSpin;
	energy = -2*numSpin;
    }

    public void setCoor(int deltaR) {
	// Offset 2 leaves room for the view's border.
	setCoor(2,2,deltaR);
    }

    public int setCoor(int x, int y, int deltaR) {
	this.dr = deltaR;
	for (int i=0; i<=rowsToShow+1; i++)
	    for (int j=0; j<=rowsToShow+1; j++) {
		// The first index maps to x and the second to y; ghosts at 0 and n+1 land one cell outside
		// the drawn area.
		spin[i][j].setCoor(x+(i-1)*deltaR, y+(j-1)*deltaR);
	    }
	return dr;
    }

    public void updateBorder() {
	for (int i=1; i<=rowsToShow; i++) {
	    // Column 0 mirrors column n and column n+1 mirrors column 1, and the rows follow the same
	    // rule.
	    spin[i][0].state = spin[i][rowsToShow].state;
	    spin[i][rowsToShow+1].state = spin[i][1].state;
	    spin[0][i].state = spin[rowsToShow][i].state;
	    spin[rowsToShow+1][i].state = spin[1][i].state;
	}
    }


    /**
     * Tries to flip the state at the specified position (Metropolis rule).
     * @param i Row #(1-->)
     * @param j Column #(1-->)
     * @return whether the state was flipped
     */
    public boolean changeState(int i, int j) {
	int countTrueAround = countTrueAround(i,j);
	int deltaEnergy;
	// The sign is +1 for a true site and -1 for a false one, and the value is half the energy
	// change. For example, a true site with four true neighbours gives 1*(-4+8) = 4, and a flip
	// raises energy by 8.
	deltaEnergy= (spin[i][j].toInt()*2-1)*(-4+countTrueAround+countTrueAround);
	// Moves that lower energy are always taken; any other move is accepted with probability
	// exp(-deltaEnergy/T).
	if(deltaEnergy<0 || (Math.random() <= Math.exp(-deltaEnergy/T))){
	    spin[i][j].state(!spin[i][j].state());
	    sumState0=spin[i][j].state()?sumState0-1:sumState0+1;
	    energy=energy+deltaEnergy+deltaEnergy;
	} else return false;

	// The ghost copies must follow the flip, or neighbour counts at the opposite edge would read a
	// stale state.
	updateBorder(i,j);

	changed(i,j);
	return true;
    }
    
    public int countTrueAround(int i, int j) { //periodic
	// The neighbour indices reach 0 and n+1, which is why the ghosts must be current.
	return spin[i-1][j].toInt()+spin[i][j-1].toInt()+spin[i+1][j].toInt()+spin[i][j+1].toInt();
    }

    public void resetConfiguration(int ot) {
	// Any other code is ignored.
	switch (ot) {
	case FALSE:
	    resetToFalse(); break;
	case TRUE:
	    resetToTrue(); break;
	case RANDOM:
	    resetToRandom(); break;
	}
    }
    
    public void resetToTrue() {
	for (int i=1; i<=rowsToShow; i++)
	    for (int j=1; j<=rowsToShow; j++)
		spin[i][j].state = true;
	updateBorder();
	sumState0=0;
	energy=-2*numSpin;
	changed();
    }

    public void resetToFalse() {
	for (int i=1; i<=rowsToShow; i++)
	    for (int j=1; j<=rowsToShow; j++)
		spin[i][j].state = false;
	updateBorder();
	sumState0=rowsToShow*rowsToShow;
	energy=-2*numSpin;
	changed();
    }

    public void resetToRandom() {
	sumState0=0;
	for (int i=1; i<=rowsToShow; i++)
	    for (int j=1; j<=rowsToShow; j++) {
		// rint of a uniform value in [0,1) is 1 only above 0.5, so each site is true with roughly
		// even odds.
		spin[i][j].state = Math.rint(Math.random())==1;
		if (!spin[i][j].state) sumState0++;
	    }
	updateBorder();
	// A random lattice has no closed-form energy, so it is counted bond by bond.
	computeEnergy();
	changed();
    }

    public void updateBorder(int i, int j) {
	//opposite border
	if (i==1)
	    spin[rowsToShow+1][j].state(spin[i][j].state());
	if (i==rowsToShow)
	    spin[0][j].state(spin[i][j].state());
	if (j==1)
	    spin[i][rowsToShow+1].state(spin[i][j].state());
	if (j==rowsToShow)
	    spin[i][0].state(spin[i][j].state());
    }

    protected boolean silentlySetState(int i, int j, boolean state) {
	// Sets a site without touching the counters, ghosts or view, and returns the new state so the
	// caller can count false results.
	return spin[i][j].state = state;
    }
    
    public int computeEnergy() {
	energy = 0;
	// The border copies supply the wrapped bonds of the last row and column.
	for (int i=1; i<=rowsToShow; i++)
	    for (int j=1; j<=rowsToShow; j++) {
		// Each site counts only its right and lower bonds, so every bond is counted once; an
		// all-true lattice of n rows gives -2n².
		if (spin[i][j].state==spin[i][j+1].state) energy--; else energy++;
		if (spin[i][j].state==spin[i+1][j].state) energy--; else energy++;
	    }
	return this.energy;
    }

    public void changed(int i,int j) {
	// The view must be attached first; with a null view this throws NullPointerException.
	view.update(i,j);
    }

    public void changed() {
	this.view.repaint();
    }
    
    public void view(IsingSpinConfView v) {
	this.view = v;
    }

    public IsingSpinConfView view() {
	return this.view;
    }

    public double T() {
	return this.T;
    }

    public void T(double T) {
	this.T = T;
    }
    
    public int energy() {
	return energy;
    }
    
    public void energy(int energy) {
	this.energy = energy;
    }

    public int sumState0() {
	return this.sumState0;
    }

    protected void sumState0(int sumState0) {
	this.sumState0 = sumState0;
    }

    public int rowsToShow() {
	return this.rowsToShow;
    }

    public int maxEnergy(){
	return this.maxEnergy;
    }

    public int numSpin(){
	return this.numSpin;
    }
    
    public int dr() {
	return dr;
    }
    
    public void dr(int dr) {
	this.dr = dr;
    }

    public void paintOn(Graphics g) {
	for (int i=1; i<=rowsToShow; i++) {
	    // The colour is changed only when a site differs from the previous site in its row.
	    g.setColor(paintColor[spin[i][1].toInt()]);
	    spin[i][1].paintOn(g,dr);
	    for (int j=2; j<=rowsToShow; j++) {
		if (spin[i][j].state()!=spin[i][j-1].state())
		    g.setColor(paintColor[spin[i][j].toInt()]);
		spin[i][j].paintOn(g,dr);
	    }
	}
    }

    public void paintOn(Graphics g, int row, int col) {
	g.setColor(paintColor[spin[row][col].toInt()]);
	spin[row][col].paintOn(g,dr);
    }

    /**
     * Uses the given colour regardless of the site's state.
     */
    public void paintOn(Graphics g, int row, int col, Color c) {
	g.setColor(c);
	spin[row][col].paintOn(g,dr);
    }

} // SpinConfiguration

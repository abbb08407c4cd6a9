/*
 * Lattice that builds a coarse-grained copy of itself. renormalize replaces each 2x2 block with
 * one spin chosen by majority vote and leaves the original untouched. It returns a new lattice
 * with half the rows and twice the cell size, with the ghosts, energy and false-spin count
 * recomputed.
 */
package ising;

import java.util.Random;

class SpinConfigurationRenorm extends SpinConfiguration {
    
    public SpinConfigurationRenorm() {
    }

    public SpinConfigurationRenorm(int size, double T) {
		super(size,T);
    }

    public int countTrueForRenorm(int i, int j) {
		return spin[i][j].toInt()+spin[i+1][j].toInt()+spin[i][j+1].toInt()+spin[i+1][j+1].toInt();
    }

    // 2x2 block-spin majority rule, ties decided at random
    public SpinConfigurationRenorm renormalize() {
		// Returning this tells the caller that no step was made.
		if (rowsToShow<=8) return this;
		SpinConfigurationRenorm scrNext = 
			new SpinConfigurationRenorm(rowsToShow/2,T);
		Random rGen = new Random();

		// The constructor sets every site false and sumState0 to numSpin, so the count restarts
		// here and is rebuilt from the votes.
		scrNext.sumState0(0);
		for (int i=0; i<=(rowsToShow/2)-1; i++) {
			for (int j=0; j<=(rowsToShow/2)-1; j++) {
				// Block (i,j) covers sites 2i+1 and 2i+2 in each direction; for i = j = 0 that is
				// (1,1), (1,2), (2,1) and (2,2). With an odd row count, the last row and column
				// are dropped.
				int counter = countTrueForRenorm(2*i+1,2*j+1);
				if (counter>2) {
					scrNext.silentlySetState(i+1,j+1,true);
				} else if (counter==2) {
		    		// A 2-2 tie is settled by a random boolean, and a false result is added to the
		    		// count.
		    		if (!scrNext.silentlySetState(i+1,j+1,rGen.nextBoolean()))
						scrNext.sumState0(scrNext.sumState0()+1);
				} else if (counter<2) {
	    			scrNext.silentlySetState(i+1,j+1,false);
					scrNext.sumState0(scrNext.sumState0()+1);
				}
			}
		}
		// Doubling dr keeps the same on-screen size: 256 rows at 1 pixel become 128 rows at 2
		// pixels.
		scrNext.setCoor(dr*2);
		scrNext.updateBorder();
		scrNext.computeEnergy();
		return scrNext;
    }
}

package ising;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The lattice rules the applets rest on, checked against sums taken from the spins themselves.
 */
public class SpinConfigurationTest
{
  /** A lattice as the applets make one, with a view that is never shown. */
  static SpinConfiguration lattice(int n, double T)
  {
	SpinConfiguration sc = new SpinConfiguration(n, T);
	new IsingSpinConfView(sc);
	return sc;
  }

  /** The periodic bond sum, -1 for each aligned and +1 for each unaligned pair, read without the border copies. */
  static int bondSum(SpinConfiguration sc)
  {
	int n = sc.rowsToShow(), e = 0;
	for(int i = 1; i <= n; i++)
	  for(int j = 1; j <= n; j++) {
		boolean s = sc.spin[i][j].state;
		e += s == sc.spin[i % n + 1][j].state ? -1 : 1;
		e += s == sc.spin[i][j % n + 1].state ? -1 : 1;
	  }
	return e;
  }

  static void assertInStep(SpinConfiguration sc)
  {
	int n = sc.rowsToShow(), falseSpins = 0;
	for(int i = 1; i <= n; i++) {
	  for(int j = 1; j <= n; j++) if(!sc.spin[i][j].state) falseSpins++;
	  assertEquals(sc.spin[i][n].state, sc.spin[i][0].state);
	  assertEquals(sc.spin[i][1].state, sc.spin[i][n+1].state);
	  assertEquals(sc.spin[n][i].state, sc.spin[0][i].state);
	  assertEquals(sc.spin[1][i].state, sc.spin[n+1][i].state);
	}
	assertEquals(falseSpins, sc.sumState0());
	assertEquals(bondSum(sc), sc.energy());
  }

  @Test public void metropolisFlipsDownhillAlwaysAndUphillByTemperature()
  {
	SpinConfiguration sc = lattice(8, 1e9);
	// Uphill by 8 at a temperature so high that it is accepted: the corner turns true, with its copies.
	assertTrue(sc.changeState(1, 1));
	assertEquals(-128+8, sc.energy());
	assertEquals(63, sc.sumState0());
	assertTrue(sc.spin[9][1].state && sc.spin[1][9].state);
	assertInStep(sc);
	sc.T(1e-9);
	// Uphill elsewhere is now refused; flipping the lone true spin back is downhill and always taken.
	assertFalse(sc.changeState(4, 4));
	assertTrue(sc.changeState(1, 1));
	assertEquals(-128, sc.energy());
	assertInStep(sc);
  }

  @Test public void manyFlipsKeepEnergyCountAndBorderInStep()
  {
	SpinConfiguration sc = lattice(10, 2.0);
	sc.resetToRandom();
	for(int k = 0; k < 20000; k++) sc.changeState(1+k%10, 1+(k*7/10)%10);
	assertInStep(sc);
  }

  @Test public void resetsSetSpinsCountsAndEnergy()
  {
	SpinConfiguration sc = lattice(10, 2.0);
	sc.resetToTrue();
	assertEquals(0, sc.sumState0());
	assertInStep(sc);
	sc.resetToFalse();
	assertEquals(100, sc.sumState0());
	assertInStep(sc);
	sc.resetToRandom();
	assertInStep(sc);
  }
}

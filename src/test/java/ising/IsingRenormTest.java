/*
 * Drives IsingRenorm through the window its main opens, then checks the left lattice, its copy on
 * the right and the block-spin rule. Buttons are pressed and presets chosen by sending AWT events
 * on the event thread. A fresh window is opened before each test, and its scanner is paused after.
 * Lattice checks reuse assertInStep and the timing helpers from Windows.
 */
package ising;

import static ising.SpinConfigurationTest.*;
import static ising.Windows.*;
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of IsingRenorm through the window its main opens, and the block-spin rule.
 */
public class IsingRenormTest
{
  /**
   * The exact critical temperature of the square-lattice model with unit coupling, about 2.269;
   * the presets are 0.8, 1.2 and 4.0 times it.
   */
  static final double Tc = 1/Math.log(1+Math.sqrt(2));
  IsingRenorm renorm;
  IsingRenormPanelCenter panel;

  @Before public void open()
  {
	renorm = Windows.open(() -> IsingRenorm.main(new String[0]));
	panel = renorm.pnlCenter;
  }

  @After public void pause() { renorm.pause(); }

  void press(Button b) throws Exception
  {
	// An AWT Button has no doClick, so the ActionEvent is sent straight to its listeners, with the
	// label as command.
	onEdt(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
  }

  void choose(int item) throws Exception
  {
	onEdt(() -> {
	  panel.initState.select(item);
	  // Choice.select alone sends no ItemEvent, so the change the listener reacts to is sent by
	  // hand.
	  panel.initState.dispatchEvent(new ItemEvent(panel.initState, ItemEvent.ITEM_STATE_CHANGED,
												  panel.initState.getSelectedItem(), ItemEvent.SELECTED));
	});
  }

  /**
   * sumState0 counts false spins, so all false gives +1, all true -1 and an even split 0.
   */
  static double magnetization(SpinConfiguration sc) { return 2.0*sc.sumState0()/sc.numSpin()-1.0; }

  @Test public void opensBothViewsAndStartPauseDrivesTheLeftLattice() throws Exception
  {
	assertEquals(260, renorm.scView.getWidth());
	assertEquals(260, renorm.scRenormView.getHeight());
	press(panel.bStart);
	assertTrue(moves(() -> renorm.steps));
	assertEquals(1.0, renorm.sConf.T(), 0);
	press(panel.bPause);
	assertFalse(moves(() -> renorm.steps));
	press(panel.bStart);
	assertTrue(moves(() -> renorm.steps));
	resumesAfterPauseAndRestart(renorm, renorm.scanner, renorm::pause, renorm::startScan, () -> renorm.steps);
  }

  @Test public void eachPresetLoadsWithItsTemperatureAndOrder() throws Exception
  {
	SpinConfigurationRenorm first = renorm.sConf;
	choose(0);
	// Item 0 keeps the current lattice; items 1 to 3 each build a new one, shown in scView.
	assertSame(first, renorm.sConf);
	double[] ratios = {0.8, 1.2, 4.0};
	for(int k = 0; k < 3; k++) {
	  choose(k+1);
	  assertNotSame(first, renorm.sConf);
	  assertSame(renorm.sConf, renorm.scView.spinConf());
	  assertEquals(ratios[k]*Tc, renorm.sConf.T(), 1e-3);
	  assertInStep(renorm.sConf);
	  double m = Math.abs(magnetization(renorm.sConf));
	  // Only the 0.8 Tc preset is ordered, with |M| near 1; both presets above Tc are near 0.
	  assertTrue("|M| = "+m, k == 0 ? m > 0.9 : m < 0.2);
	}
	// Random at 4 Tc: only short-range order is left.
	assertTrue(Math.abs(renorm.sConf.energy()) < 0.2*2*renorm.sConf.numSpin());
	press(panel.bStart);
	assertTrue(moves(() -> renorm.steps));
	assertEquals(4.0*Tc, renorm.sConf.T(), 1e-3);
  }

  @Test public void copyIsASeparateLatticeWithTheSameSpins() throws Exception
  {
	choose(2);
	press(panel.bCopy);
	SpinConfiguration copy = renorm.scRenorm;
	assertNotSame(renorm.sConf, copy);
	assertSame(copy, renorm.scRenormView.spinConf());
	// Sized 258 so that the shown spins 1..256 index it directly, as they do the lattice.
	boolean[][] copied = new boolean[258][258];
	for(int i = 1; i <= 256; i++)
	  for(int j = 1; j <= 256; j++) {
		copied[i][j] = copy.spin[i][j].state;
		assertEquals(renorm.sConf.spin[i][j].state, copied[i][j]);
	  }
	press(panel.bStart);
	waitFor("flips", () -> renorm.steps > 100000);
	press(panel.bPause);
	int differ = 0;
	for(int i = 1; i <= 256; i++)
	  for(int j = 1; j <= 256; j++) {
		// The copy must not follow the left lattice, which keeps flipping until paused.
		assertEquals(copied[i][j], copy.spin[i][j].state);
		if(copied[i][j] != renorm.sConf.spin[i][j].state) differ++;
	  }
	assertTrue(differ > 0);
  }

  @Test public void renormalizeHalvesTheRowsDownToEight() throws Exception
  {
	choose(2);
	press(panel.bCopy);
	// Five presses take 256 rows to 128, 64, 32, 16 and 8, with dr()*rows held at 256.
	for(int rows = 128; rows >= 8; rows /= 2) {
	  press(panel.bRenorm);
	  assertEquals(rows, renorm.scRenorm.rowsToShow());
	  assertEquals(256, renorm.scRenorm.dr()*rows);
	  assertSame(renorm.scRenorm, renorm.scRenormView.spinConf());
	  assertTrue(panel.bRenorm.isEnabled());
	}
	SpinConfigurationRenorm eight = renorm.scRenorm;
	// A sixth press at 8 rows keeps the same lattice and disables the button, until a new copy
	// enables it again.
	press(panel.bRenorm);
	assertFalse(panel.bRenorm.isEnabled());
	assertSame(eight, renorm.scRenorm);
	press(panel.bCopy);
	assertTrue(panel.bRenorm.isEnabled());
  }

  @Test public void blocksFollowTheMajorityAndTheResultKeepsItsSums()
  {
	SpinConfigurationRenorm sc = new SpinConfigurationRenorm(16, 1.0);
	sc.setCoor(1);
	// Block (1,1) has four true spins, (1,2) three, (1,3) one, (1,4) two: a tie, settled at random.
	int[][] trueSpins = {{1,1},{1,2},{2,1},{2,2}, {1,3},{1,4},{2,3}, {1,5}, {1,7},{2,8}};
	for(int[] s : trueSpins) sc.silentlySetState(s[0], s[1], true);
	SpinConfigurationRenorm next = sc.renormalize();
	// 16 rows become 8, each from a 2 by 2 block.
	assertEquals(8, next.rowsToShow());
	assertEquals(2, next.dr());
	assertTrue(next.spin[1][1].state);
	assertTrue(next.spin[1][2].state);
	// Block (1,3) holds one true spin, and block (2,2) none, so both become false; the tie in
	// (1,4) is left unchecked.
	assertFalse(next.spin[1][3].state);
	assertFalse(next.spin[2][2].state);
	assertInStep(next);
	// At 8 rows renormalize returns the lattice itself.
	assertSame(next, next.renormalize());
  }
}

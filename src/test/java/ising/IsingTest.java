/*
 * Drives the Ising applet through the window its main opens. The manual panel sets a temperature
 * and starts, pauses and resets the run, and the tabs switch between two graph panels. The auto
 * panel scans a temperature range and reports each step in its message label. Clicks run on the
 * event thread. Progress is judged from the steps counter, the graph point counts and the aPerform
 * scan thread.
 */
package ising;

import static ising.Windows.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of the Ising applet, through the window its main opens.
 */
public class IsingTest
{
  Ising ising;
  IsingPanelNorth manual;
  IsingPanelNorthAuto auto;

  @Before public void open()
  {
	ising = Windows.open(() -> Ising.main(new String[0]));
	manual = ising.pnlNorth;
	auto = ising.pnlNAuto;
  }

  @After public void pause() { ising.pause(); }

  void click(JButton b) throws Exception { onEdt(b::doClick); }

  void type(JTextField tf, String text) throws Exception { onEdt(() -> tf.setText(text)); }

  String message() { return auto.lMsg.getText(); }

  @Test public void resetSetsTheChosenStateAndClearsTheGraphs() throws Exception
  {
	type(manual.tfT, "1.5");
	click(manual.bStart);
	// Both graphs must hold points first, so that reset can be seen clearing them.
	waitFor("points on both graphs", () -> ising.gPpr.grph[0].index > 0 && ising.gPpr.grph[1].index > 0);
	click(manual.bPause);
	int n = ising.sConf.numSpin();
	for(int k = 0; k < 3; k++) {
	  // A final copy of k, for use in the lambda.
	  int state = k;
	  onEdt(() -> manual.initState.select(state));
	  click(manual.bReset);
	  // Color 1 is all false, Color 2 all true, Random mixed.
	  int s0 = ising.sConf.sumState0();
	  // Item 0 sets every spin false, so sumState0 equals n; item 1 sets all true, giving 0.
	  assertTrue("sumState0 = "+s0, k == 0 ? s0 == n : k == 1 ? s0 == 0 : 0 < s0 && s0 < n);
	  assertEquals(0, ising.steps);
	  assertEquals(0, ising.gPpr.grph[0].index);
	  assertEquals(0, ising.gPpr.grph[1].index);
	}
  }

  @Test public void startRunsAtTheTypedTemperatureAndPauseStopsIt() throws Exception
  {
	type(manual.tfT, "1.5");
	click(manual.bStart);
	// doClick runs the listener inside invokeAndWait, so T is already set when it returns.
	assertEquals(1.5, ising.sConf.T(), 0);
	waitFor("energy and order parameter points", () -> ising.gPpr.grph[0].index > 2 && ising.gPpr.grph[1].index > 2);
	click(manual.bPause);
	assertFalse(moves(() -> ising.steps));
	click(manual.bStart);
	assertTrue(moves(() -> ising.steps));
	resumesAfterPauseAndRestart(ising, ising.scanner, ising::pause, ising::startScan, () -> ising.steps);
	click(manual.bPause);

	// Text that is not a number starts nothing, is left selected, and leaves the temperature as it
	// was.
	type(manual.tfT, "warm");
	click(manual.bStart);
	assertFalse(moves(() -> ising.steps));
	assertEquals("warm", manual.tfT.getSelectedText());
	assertEquals(1.5, ising.sConf.T(), 0);
  }

  @Test public void tabsSwapTheGraphs() throws Exception
  {
	assertTrue(ising.gPpr.isVisible());
	onEdt(() -> ising.tPane.setSelectedIndex(1));
	assertTrue(ising.AgPpr.isVisible());
	assertFalse(ising.gPpr.isVisible());
	onEdt(() -> ising.tPane.setSelectedIndex(0));
	assertTrue(ising.gPpr.isVisible());
	assertFalse(ising.AgPpr.isVisible());
  }

  @Test public void autoRunPlotsOnePointPerTemperature() throws Exception
  {
	onEdt(() -> ising.tPane.setSelectedIndex(1));
	type(auto.tfmin, "0.1");
	type(auto.tfmax, "3.0");
	type(auto.tfsamp, "2");
	click(auto.bAStart);
	List<String> seen = new ArrayList<>();
	waitFor("the scan to end", () -> {
	  String m = message().trim();
	  // The scan thread sets its first label a moment after Run returns.
	  if(seen.isEmpty() ? m.startsWith("T=") : !seen.get(seen.size()-1).equals(m)) seen.add(m);
	  return !ising.aPerform.isAlive();
	});
	// With two samples the scan labels only the two ends of the range, then reports ready.
	assertEquals(List.of("T=0.1", "T=3.0", "ready..."), seen);
	// The starting point (0,1) and one point for each temperature.
	assertEquals(3, ising.AgPpr.grph[0].index);

	Thread done = ising.aPerform;
	// A minimum above the maximum, and a negative minimum, are both refused.
	String[][] invalid = {{"3", "1"}, {"-0.5", "2"}};
	for(String[] range : invalid) {
	  type(auto.tfmin, range[0]);
	  type(auto.tfmax, range[1]);
	  click(auto.bAStart);
	  assertEquals("invalid figure!", message());
	  // No new scan thread is started for a refused range.
	  assertSame(done, ising.aPerform);
	  assertFalse(moves(() -> ising.steps));
	}
  }

  @Test public void autoPauseStopsRunResumesAndClearEmptiesTheGraph() throws Exception
  {
	onEdt(() -> ising.tPane.setSelectedIndex(1));
	type(auto.tfsamp, "2");
	click(auto.bAStart);
	waitFor("the first samples", () -> ising.AgPpr.grph[1].index > 2);
	click(auto.bAPause);
	assertEquals("paused", message());
	assertFalse(moves(() -> ising.steps));
	click(auto.bAStart);
	// Resuming shows T=0.1 again at once and the steps move again.
	assertEquals("T=0.1", message());
	assertTrue(moves(() -> ising.steps));
	click(auto.bAClear);
	// The label after clearing carries trailing spaces, so it is compared as it stands.
	assertEquals("ready...   ", message());
	assertEquals(0, ising.AgPpr.grph[0].index);
	assertEquals(0, ising.AgPpr.grph[1].index);
  }
}

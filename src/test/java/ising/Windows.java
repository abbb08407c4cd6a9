package ising;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.EventQueue;
import java.awt.Frame;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

/**
 * Opens a program through its own main, as a user starts it, and waits on what its threads do.
 */
class Windows
{
  @SuppressWarnings("unchecked")
  static <T> T open(Runnable main)
  {
	List<Frame> before = Arrays.asList(Frame.getFrames());
	main.run();
	for(Frame f : Frame.getFrames())
	  if(!before.contains(f)) return (T)f.getComponent(0);
	throw new AssertionError("main opened no window");
  }

  static void onEdt(Runnable r) throws Exception { EventQueue.invokeAndWait(r); }

  static void waitFor(String what, BooleanSupplier done) throws InterruptedException
  {
	long end = System.currentTimeMillis()+60000;
	while(!done.getAsBoolean()) {
	  if(System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for "+what);
	  Thread.sleep(20);
	}
  }

  /**
   * Pauses and starts an applet's scanner while it is blocked on its own monitor, which is held
   * here: a scanner that reads its flag outside the monitor then misses the notify. Then stops and
   * starts the applet, as a browser does when its page is left and shown again, and starts the
   * scanner once more.
   */
  static void resumesAfterPauseAndRestart(Applet a, Thread scanner, Runnable pause, Runnable start,
										  IntSupplier steps) throws Exception
  {
	onEdt(() -> { synchronized(scanner) {
	  pause.run();
	  long end = System.currentTimeMillis()+5000;
	  while(scanner.getState() != Thread.State.BLOCKED && System.currentTimeMillis() < end) Thread.onSpinWait();
	  start.run();
	} });
	assertTrue(moves(steps));
	onEdt(() -> { a.stop(); a.start(); });
	assertFalse(moves(steps));
	onEdt(start);
	assertTrue(moves(steps));
  }

  /** Lets a step in flight finish, then tells whether the counter moves. */
  static boolean moves(IntSupplier counter) throws InterruptedException
  {
	Thread.sleep(200);
	int before = counter.getAsInt();
	Thread.sleep(400);
	return counter.getAsInt() != before;
  }
}

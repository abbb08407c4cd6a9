package ising;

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

  /** Lets a step in flight finish, then tells whether the counter moves. */
  static boolean moves(IntSupplier counter) throws InterruptedException
  {
	Thread.sleep(200);
	int before = counter.getAsInt();
	Thread.sleep(400);
	return counter.getAsInt() != before;
  }
}

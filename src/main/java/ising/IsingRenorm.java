/*
 * Runs a Metropolis simulation of a 256 by 256 Ising lattice on a background thread and shows a
 * coarse-grained copy beside it. The Scanner thread repeatedly picks a random site and calls
 * changeState on sConf while isSuspended is false; startScan clears the flag and wakes the thread,
 * while pause and stop set it again. The center panel loads preset lattices from serialized
 * resources, copies the live lattice into scRenorm by clone, and repeatedly halves scRenorm with
 * renormalize, attaching each result to the right-hand view.
 */
package ising;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.util.Random;

public class IsingRenorm extends Applet implements Cloneable {
    final int n=100;
    final long sleepMilliTime = 10L;
    int steps;
    /**
     * Marked volatile so the scanner thread sees pause requests made on the event thread without
     * locking.
     */
    volatile boolean isSuspended;
    Random rGen;
    IsingRenormPanelCenter pnlCenter;
    SpinConfigurationRenorm sConf;
    SpinConfigurationRenorm scRenorm;
    IsingSpinConfView scView;
    IsingSpinConfView scRenormView;
    Thread scanner;
    public static void main(String args[]) {
	Applet applet = new IsingRenorm();
	applet.init();
	Frame f = new Frame("IsingDebug");
	f.addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) {System.exit(0);
				    }
	});
	f.add("Center",applet);
	applet.start();
	f.pack();
	f.show();
    }
    
    public void init() {
	this.steps = 0; this.isSuspended=true;
	this.rGen = new Random();
	// Both lattices start with 256 rows and T = 1.
	this.sConf = new SpinConfigurationRenorm(256,1d);
	this.scRenorm = new SpinConfigurationRenorm(256,1d);
	this.scanner = new Scanner(this);
	setLayout(new BorderLayout());
	this.pnlCenter = new IsingRenormPanelCenter(this);
	add("Center",pnlCenter);
	add("West",scView=new IsingSpinConfView(this.sConf));
	add("East",scRenormView=new IsingSpinConfView(this.scRenorm));
    }
    
    public void start() {
	// Lays out both lattices at one pixel per spin, starting at offset 2.
	sConf.setCoor(1);
	scRenorm.setCoor(1);
	this.doLayout();
	// An applet host may call start more than once, and starting a thread twice throws, so only a
	// NEW thread is started.
	if (scanner.getState()==Thread.State.NEW) scanner.start();
	System.out.println(""+sConf.dr()+""+sConf.rowsToShow()+scView.getWidth());
    }
    
    public void stop() {
	isSuspended = true;
    }
    private static class Scanner extends Thread {
	private final IsingRenorm outer;
	private Scanner (IsingRenorm outer) {this.outer = outer;}
	public void run() {
	    for (;;){
		try {
		    // Waits on the Scanner's own monitor, which is the same object startScan notifies. The flag
		    // is read under it, so a notify cannot come between the check and the wait.
		    synchronized(this) {while (outer.isSuspended) wait();}
		} catch (Exception exc){}
		// Picks a uniform index in 0..numSpin-1 and splits it into a 1-based row and column; with
		// 256 rows, site 300 gives i = 2 and j = 45.
		int site = (int)Math.floor(outer.sConf.numSpin()*outer.rGen.nextDouble());
		int i = site/outer.sConf.rowsToShow()+1;
		int j = (site % outer.sConf.rowsToShow())+1;
		outer.sConf.changeState(i,j);
		outer.steps++;
		// steps counts attempts, not accepted flips; every 500 attempts the thread sleeps 1 ms so
		// the GUI gets time to run.
		if (outer.steps%500==0) {
		    try{
			Thread.currentThread().sleep(1L);
		    } catch (Exception exc){System.out.println(exc);}
		}
	    }
	}
    }
    public void startScan() {
	if (isSuspended){
	    isSuspended=false;
	    // notify requires holding the scanner's monitor; it wakes the wait in Scanner.run.
	    synchronized(this.scanner) {this.scanner.notify();}
	}
    }
    
    public void pause() {
	this.isSuspended = true;
    }

    public void loadState(String item){
	try {
	    String resource = getSavedFileNameFromString(item);
	    ObjectInput oit = new ObjectInputStream(getClass().getResourceAsStream(resource));
	    // The scanner reads outer.sConf on each step, so it continues on the loaded lattice. The
	    // view field is transient, so spinConf must reattach it. Any failure, including a missing
	    // resource, is printed and leaves the old lattice in place.
	    this.sConf = (SpinConfigurationRenorm)oit.readObject();
	    this.scView.spinConf(this.sConf);
	    oit.close();
	    this.steps=0;
	} catch (Exception excpt) {System.out.println(""+excpt);}
    }

    public void copyIntoRenorm() {
	try {
	    // clone deep-copies the spin grid, so later flips on sConf do not change scRenorm.
	    this.scRenorm = (SpinConfigurationRenorm)this.sConf.clone();
	    this.scRenormView.spinConf(this.scRenorm);
	} catch (Exception excpt) {System.out.println(""+excpt);}
    }

    public boolean renormalize() {
	System.out.println("renormalized");
	SpinConfigurationRenorm newSC = this.scRenorm.renormalize();
	// renormalize returns the same object once the lattice has 8 or fewer rows. From 256 rows,
	// five steps succeed (256 to 8), and the sixth returns false.
	if (newSC==this.scRenorm) return false;
	this.scRenorm = newSC;
	this.scRenormView.spinConf(this.scRenorm);
	return true;
    }

    private String getSavedFileNameFromString(String item) {
	// For "T/Tc = 0.8", indexOf gives 5, so i = 7 and the name is "t0.8.obj", resolved relative to
	// this class's package.
	int i = item.indexOf("=")+2;
	return "t" + item.substring(i) + ".obj";
    }
    
}

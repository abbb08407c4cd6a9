/*
 * Runs a spin simulation as an applet or, through main, in a window. A single Scanner thread,
 * parked while isSuspended is true, picks random sites of the n-by-n SpinConfiguration, calls
 * changeState on each, and every 50 steps pushes 2*sumState0/numSpin-1 into the tempM window and
 * plots it. In manual mode the energy and that value go to gPpr; in auto mode an autoPerform
 * thread sets each temperature, wakes Scanner, waits until Scanner stops itself after stepsMax
 * steps, and plots the tempM average against T on AgPpr. The UI thread, Scanner and autoPerform
 * share steps, tempM and the mode flags.
 */
package ising;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Random;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Ising extends Applet implements ChangeListener
{
  final int n = 100;
  /**
   * With n = 100 a sample is taken every 50 steps, so each auto-mode temperature runs 832 samples;
   * Scanner compares steps with this value only on sampling steps, which works because 41600 is a
   * multiple of 50.
   */
  final int stepsMax = 41600;
  final long sleepMilliTime = 10;
  int steps;
  double Tmin,Tmax;
  /**
   * Sliding window of the 30 latest samples; autoPerform averages it.
   */
  double[] tempM = new double[30];
  volatile boolean isSuspended;
  boolean isAuto;
  int numsamp;
  Random rGen;
  JTabbedPane tPane;
  IsingPanelNorthAuto pnlNAuto;
  IsingPanelNorth pnlNorth;
  JPanel panel,pnlCenter;
  CardLayout cLayout;
  SpinConfiguration sConf;
  IsingSpinConfView scView;
  GraphPaper gPpr,AgPpr;
  Thread scanner,aPerform;

  public static void main(String args[]) {
	Applet applet = new Ising();
	applet.init();
	Frame f = new Frame("Ising");
	f.addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) {System.exit(0);}});
	f.add("Center",applet);
	f.pack();
	f.show();
	applet.start();
  }

  public void init() {
	steps = 0;
	isSuspended = true;
	isAuto = false;
	rGen = new Random();
	Arrays.fill(tempM, 0, tempM.length-1, 0.0);
	pnlNorth = new IsingPanelNorth(this);
	pnlNAuto = new IsingPanelNorthAuto(this);
	sConf = new SpinConfiguration(n,pnlNorth.temp());
	sConf.setCoor(2);
	scanner = new Scanner(this);
	aPerform = new autoPerform(this);
	setLayout(new BorderLayout());
    cLayout = new CardLayout();
    pnlCenter = new JPanel(false);
    pnlCenter.setBackground(Color.white);
	tPane = new JTabbedPane();
	add(tPane, "North");
	add(pnlCenter);
	tPane.addChangeListener(this);
	pnlCenter.add(scView = new IsingSpinConfView(sConf));
	pnlCenter.add(panel = new JPanel(cLayout));
	tPane.addTab("Manual", pnlNorth);
	tPane.setSelectedIndex(0);   
	tPane.addTab("Auto", pnlNAuto);
	gPpr = new GraphPaper(2,
						new int[]{200,200}, 
						new boolean[]{true, true}, 
						new String[]{"t", "t"},
						new String[]{"E", "M"},
						new String[]{"Energy", "Order Parameter"});
	gPpr.setScaleY(0, -1.0f, 1.0f);
	gPpr.setScaleY(1, -1.0f, 1.0f);
	AgPpr = new GraphPaper(2,
						 new int[]{pnlNAuto.numberOfSamples(),200}, 
						 new boolean[]{false, true}, 
						 new String[]{"kT/J","t"},
						 new String[]{"M", "M"},
						 new String[]{"", "Order Parameter"});
	 panel.add(gPpr, "Manual");
	 panel.add(AgPpr, "Auto");
  }

  public void start() 
  { 
	// Shows the Auto card to set up AgPpr, then flips back to Manual to set up gPpr; setCoor reads
	// the current size, so each runs after validate.
	cLayout.next(panel);
	AgPpr.validate();
	AgPpr.setCoor();
	AgPpr.setScaleY(0,-1.1f,1.1f);
	AgPpr.setScaleY(1,-1.1f,1.1f);
	AgPpr.repaint();
	cLayout.next(panel);
	gPpr.validate();
	gPpr.setCoor();
	gPpr.setScaleY(0,-1.1f,1.1f);
	gPpr.setScaleY(1,-1.1f,1.1f);
	gPpr.repaint();
	doLayout();
	// Scanner is started once and waits at once, since init left isSuspended true.
	if(scanner.getState() == Thread.State.NEW) scanner.start();
  }

  public void stop() { isSuspended = true; }

  private static class Scanner extends Thread
  {
	private final Ising ising;

	private Scanner(Ising ising) {
	  this.ising = ising;
	}

	public void run() 
	{
	  while(true) {

		try {
		  // The flag is read under the monitor that is taken to notify, so no notify is lost.
		  synchronized(this){ while(ising.isSuspended) this.wait(); }
		} catch (Exception e) {}
    
		//randomly choose a site among the inner spins of the array.
		int r = (int)(Math.floor(ising.n*ising.n*ising.rGen.nextDouble()));
		// r runs over 0..n*n-1 and maps to rows and columns 1..n, e.g. r = 205 gives i = 3, j = 6.
		int i = r/ising.n+1;
		int j = (r%ising.n)+1;
		ising.sConf.changeState(i,j);
		ising.steps++;
      
		if(ising.steps%5 == 0) {
		  try { 
			Thread.currentThread().sleep(1);
		  } catch (Exception e) { System.out.println(e); } 	  
		}

		if(ising.steps%(ising.n*ising.n/200) == 0) 
		{
		  for(int k = 1; k < ising.tempM.length; k++)
			{ ising.tempM[k-1] = ising.tempM[k]; }
		  // Rescales sumState0/numSpin from 0..1 to -1..1, e.g. 0.75 becomes 0.5.
		  ising.tempM[ising.tempM.length-1] =
			2.0*ising.sConf.sumState0()/ising.sConf.numSpin()-1.0;
		  if(!ising.isAuto)
			{
			  ising.gPpr.upDateGraph(ising.gPpr.getGraphics(),0,
						 (double)ising.sConf.energy()/ising.sConf.maxEnergy());
			  ising.gPpr.upDateGraph(ising.gPpr.getGraphics(),1,
						 ising.tempM[ising.tempM.length-1]);
			}
		  else
			{
			  ising.AgPpr.upDateGraph(ising.AgPpr.getGraphics(),1,
						 ising.tempM[ising.tempM.length-1]);
			  // Auto mode: after stepsMax steps Scanner parks itself and wakes autoPerform, which
			  // is waiting on its own monitor.
			  if(ising.steps == ising.stepsMax) {
				ising.isSuspended = true;
				synchronized(ising.aPerform) { ising.aPerform.notify(); }
			  }
			}
		}
	  }
	}
  }

  protected static class autoPerform extends Thread
    {
	  private final Ising ising;

	  protected autoPerform(Ising ising){
		this.ising = ising;
	  }

	  public void run() 
	  {
		ising.isAuto = true;
		// Step between temperatures, e.g. Tmin 1, Tmax 3, numsamp 5 gives 0.5 and T = 1, 1.5, 2,
		// 2.5, 3; the last pass sets Tmax itself, so with one sample the step is never used.
		double dTemp = (ising.Tmax-ising.Tmin)/(ising.numsamp-1);
		for(int k = 0; k < ising.numsamp; k++) 
		  {
			// 以下でのTの値に関して1/4の場合は四捨五入の部分は１になってしまうので
			// うまくいかないかも。
			double sum = 0; 
			if(k != ising.numsamp-1) {
			  ising.sConf.T(ising.Tmin+dTemp*k);
			} else { ising.sConf.T(ising.Tmax); }
			// T is shown rounded to two decimals, e.g. 1.2345 becomes 1.23.
			ising.pnlNAuto.setMessage("T="+String.valueOf((int)Math.rint(ising.sConf.T()*100)/100.0f).trim());
			ising.isSuspended = false;  
			ising.steps = 0;
			synchronized(ising.scanner) { ising.scanner.notify(); }
			try { synchronized(this){ this.wait(); } }
			catch(InterruptedException e) { }
			for(int j = 0; j < ising.tempM.length; j++) { sum += ising.tempM[j]; }
			double average = sum/ising.tempM.length;
			ising.AgPpr.upDateGraph(ising.AgPpr.getGraphics(),0,ising.sConf.T(),average);
		  }
		ising.isAuto = false;
		ising.pnlNAuto.setMessage("ready...   ");
	  }
    }

  public void resetInManualMode(int k) {
	sConf.resetConfiguration(k);
	steps = 0;
	gPpr.reset(gPpr.getGraphics());
  }

  public void resetInAutoMode() {
	AgPpr.reset(AgPpr.getGraphics());
	isAuto = false;
	pnlNAuto.setMessage("ready...   ");
  }

  public void startScan()
  {
	try { sConf.T(pnlNorth.temp()); } catch (Exception e) {
	  pnlNorth.notifyError();
	  return;
	}
	// Only a suspended simulation is restarted: panels are laid out and rescaled, then Scanner is
	// woken.
	if(isSuspended) {
	  isAuto = false;
	  pnlNAuto.setMessage("ready...   ");
	  isSuspended = false;
	  gPpr.setCoor();
	  gPpr.setScaleY(0,-1.1f,1.1f);
	  gPpr.setScaleY(1,-1.1f,1.1f);
	  gPpr.repaint();
	  synchronized(scanner) { scanner.notify(); }
	}
  }

  public void pause() {
	isSuspended = true;
	if(isAuto) { pnlNAuto.setMessage("paused"); }
  }
      
  public void startAutoScan()
  {
	if(!isAuto)
	  {
		try { 
		  Tmin = pnlNAuto.tempMin();
		  Tmax = pnlNAuto.tempMax();
		  // チェックか否かが間違ってないかをこの段階でチェックしなければ
		  // ならない。
		  if(Tmin < 0 || Tmax < 0) {
			pnlNAuto.setMessage(
						"invalid figure!");
			return;
		  }
		  if(Tmin > Tmax) {
			pnlNAuto.setMessage("invalid figure!");
			return; // immediately return.
		  }
		  numsamp = pnlNAuto.numberOfSamples();
		} catch (Exception e) { System.out.println(e); return; }
		sConf.resetToFalse();
		steps = 0;
		// A fresh GraphPaper is built because a Graph's point count is fixed when it is
		// constructed; panel 0 holds numberOfSamples()+1 points.
		panel.remove(AgPpr);
		AgPpr = new GraphPaper(2,
						 new int[]{pnlNAuto.numberOfSamples()+1,200}, 
						 new boolean[]{false, true}, 
						 new String[]{"kT/J","t"},
						 new String[]{"M", "M"},
						 new String[]{"", "Order Parameter"});
		panel.add(AgPpr,"Auto");
		panel.doLayout();
		cLayout.show(panel,"Auto");
		AgPpr.setCoor();
		AgPpr.setScaleY(0, -1.1f, 1.1f);
		AgPpr.setScaleY(1, -1.1f, 1.1f);
		AgPpr.repaint();
		// The x range is padded to whole numbers, e.g. Tmin 1, Tmax 3 gives 0..4.
		AgPpr.setScaleX(0, (float)Math.floor(Tmin-0.5), (float)Math.ceil(Tmax+0.5));
		aPerform = new autoPerform(this);
		System.gc();	                 // try to garbage the used thread.
		// Plots a first point at T = 0, M = 1 before the scan begins.
		AgPpr.upDateGraph(AgPpr.getGraphics(),0,0.0,1.0);
		aPerform.start();
		return;
	  }
	// Auto scan already running but paused: resumes Scanner and shows the current temperature.
	if(isSuspended) {
	  isSuspended = false;
	  AgPpr.setCoor();
	  AgPpr.setScaleY(0,-1.1f,1.1f);
	  // The concurrent thread should be restarted.
	  synchronized(scanner) { scanner.notify(); }
	  pnlNAuto.setMessage("T="+String.valueOf((int)Math.rint(sConf.T()*100)/100.0f).trim());
	}
  }

  /**
   * Each tab change flips to the other card; with two tabs and two cards, the card follows the
   * tab.
   */
  public void stateChanged(ChangeEvent event) {
	try { 
	  cLayout.next(panel);
	} catch (Exception e) {}
  }

  public SpinConfiguration sConf() {
	double t = sConf.T();
	System.out.println(t + "Ising>>sConf(), sConf.T()");
	return sConf;  }
}

/*
 * Manual-mode controls: an initial-state choice, a temperature field and Reset, Start and Pause
 * buttons, each button forwarded to the Ising model.
 */
package ising;

import java.awt.Choice;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class IsingPanelNorth extends JPanel implements ActionListener
{
  Ising model;
  JTextField tfT;
  JButton bReset;
  JButton bStart;
  JButton bPause;
  Choice initState;

  public IsingPanelNorth(Ising model)
  {
	// false turns off Swing double buffering for this panel.
	super(false);
	this.model = model;
	add(new JLabel("Initial Settings"));
	add(new JLabel("State:"));
	add(initState = new Choice());
	initState.add("Color 1");
	initState.add("Color 2");
	initState.add("Random");
	add(new JLabel("T(K):"));
	add(tfT = new JTextField("10000",6));
	add(bReset = new JButton("Reset"));
	add(bStart = new JButton("Start"));
	add(bPause = new JButton("Pause"));
	bReset.addActionListener(this);
	bStart.addActionListener(this);
	bPause.addActionListener(this);
  }

  public void actionPerformed(ActionEvent event)
  {
	Object obj = event.getSource();
	if(obj == bReset) {
	  // Selected index 0, 1 or 2 stands for Color 1, Color 2 or Random.
	  model.resetInManualMode(initState.getSelectedIndex());
	}
	else if(obj == bStart) {
	  model.startScan();
	}
	else if(obj == bPause) {
	  model.pause();
	}
  }

  public double temp() {
	// Non-numeric text throws NumberFormatException; startScan catches it and calls notifyError to
	// select the field.
	return Double.parseDouble(tfT.getText());
  }

  public void notifyError() {
	tfT.selectAll();
	tfT.requestFocus();
  }
}

/*
 * AWT control column for IsingRenorm: a preset chooser and four buttons that start and pause the
 * scan, copy the live lattice into the renormalization view, and run one renormalization step. The
 * Renormalize button is disabled once renormalize reports that the lattice can shrink no further,
 * and each copy enables it again.
 */
package ising;

import java.awt.Button;
import java.awt.Choice;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class IsingRenormPanelCenter extends Panel implements ActionListener, ItemListener {

    IsingRenorm model;
    Button bStart,bPause,bRenorm,bCopy;
    Choice initState;

    public IsingRenormPanelCenter(IsingRenorm model) {
	this.model = model;
	// Eight grid rows for five controls leave the remaining cells empty.
	setLayout(new GridLayout(8,1));
	add(initState=new Choice());
	initState.add("Load Preset");
	initState.add("T/Tc = 0.8");
	initState.add("T/Tc = 1.2");
	initState.add("T/Tc = 4.0");
	initState.addItemListener(this);
	add(bStart=new Button("Start"));
	bStart.addActionListener(this);
	add(bPause=new Button("Pause"));
	bPause.addActionListener(this);
	add(bCopy=new Button("->Copy->"));
	bCopy.addActionListener(this);
	add(bRenorm=new Button("Renormalize"));
	bRenorm.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
	Object obj = e.getSource();
	if (obj == bStart)
	    model.startScan();
	else if (obj == bPause)
	    model.pause();
	else if (obj == bCopy) {
	    model.copyIntoRenorm();
	    bRenorm.setEnabled(true);
	} else if (obj == bRenorm){
	    if (!model.renormalize()) bRenorm.setEnabled(false);
	}
    }

    public void itemStateChanged(ItemEvent e) {
	// Index 0 is the "Load Preset" prompt and loads nothing; the model turns any other item text
	// into a resource name.
	if (initState.getSelectedIndex()!=0) {
	    model.loadState(initState.getSelectedItem());
	}
    }
}

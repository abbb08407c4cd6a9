/*
 * Swing strip of controls for an automatic temperature scan on an Ising model. Three text fields
 * hold the lower temperature, the upper temperature and the number of plots, and three buttons
 * forward to the model's startAutoScan, pause and resetInAutoMode. The model reads the fields back
 * through tempMin, tempMax and numberOfSamples, and posts status text through setMessage.
 */
package ising;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class IsingPanelNorthAuto extends JPanel implements ActionListener {

    Ising model;
    JTextField tfmin, tfmax, tfsamp;
    JButton bAStart, bAPause, bAClear;
    JLabel lMsg;

    public IsingPanelNorthAuto(Ising model) {
        // Passing false turns off double buffering for this panel.
        super(false);
        this.model = model;

        add(new JLabel("T: from"));
        add(tfmin=new JTextField("0.1",3));
        add(new JLabel("to"));
        add(tfmax=new JTextField("3.0",3));
        add(new JLabel("plots:"));
        add(tfsamp=new JTextField("5",3));
        add(bAStart=new JButton("Run"));
        add(bAPause=new JButton("Pause"));
        add(bAClear=new JButton("Clear"));
        add(lMsg=new JLabel("ready...   "));
        lMsg.setMinimumSize(lMsg.getSize());

        bAStart.addActionListener(this);
        bAPause.addActionListener(this);
        bAClear.addActionListener(this);
   }

    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        // Matches the event source by identity against the three buttons; any other source is
        // ignored.
        if (obj == bAStart)
            model.startAutoScan();
        else if (obj == bAPause)
            model.pause();
        else if (obj == bAClear)
            model.resetInAutoMode();
    }

    public void setMessage(String msg) {
        lMsg.setText(msg);
        lMsg.doLayout();
    }

    /**
     * Each of these getters parses the current field text on every call, so an entry that is not a
     * number throws NumberFormatException in the caller. No range check is made, so the minimum
     * may exceed the maximum.
     */
    public double tempMin() {
        return Double.parseDouble(tfmin.getText());
    }

    public double tempMax() {
        return Double.parseDouble(tfmax.getText());
    }

    public int numberOfSamples() {
        return Integer.parseInt(tfsamp.getText());
    }

}
// IsingPanelNorthAuto

/*
 * Collects a top speed and a braking distance and plots the braking curve they imply. One
 * listener, attached to both fields and the scale checkbox, derives a constant deceleration and
 * redraws the axes, a shaded band above the top speed and a distance-against-speed curve.
 * prepareShowPanel fills the fields from the commander's metadata and draws once; prepareHidePanel
 * stores them back.
 */
package com.d2002.sdmu.calibrator.calibration.type1;

import com.d2002.misc.ErrorBox;
import com.d2002.misc.swing2.ActionFocusListener;
import com.d2002.misc.swing2.BasicAction;
import com.d2002.misc.swing2.IActionPerformer;
import com.d2002.misc.swing2.wizard.JPanelWizardBasic;
import com.d2002.misc.swing2.xyplot.JXYPlot;
import com.d2002.misc.swing2.xyplot.StackXYSerie;
import com.d2002.sdmu.Main;
import com.d2002.sdmu.Scales;
import com.d2002.sdmu.calibrator.AbstractCalibrationFunction;
import com.d2002.sdmu.resources.Messages;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.jfree.chart.annotations.XYBoxAnnotation;

public class JPanelWizardProperties1 extends JPanelWizardBasic implements IActionPerformer {
	private WeakReference<AbstractCalibrationFunction> calibrationWR;

	private JTextField jTextFieldMaxSpeed;
	private JTextField jTextFieldBrakingDistance;
  private JXYPlot jXYPlot;
  private JCheckBox jCheckBoxScale;
  
  private ActionFocusListener listener=new ActionFocusListener() {
  	// Band from the last redraw, kept so it is removed before a new one is added.
  	private XYBoxAnnotation box;
    
    public void actionPerformed(ActionEvent evt) {
    	int maxSpeed = Integer.valueOf(jTextFieldMaxSpeed.getText());
    	Scales scale = Main.getSdmuData().getSelectedSDMUTarget().getScale();
    	// Unchecked, Scales.REAL replaces the target's scale; every x value is divided by the
    	// chosen ratio.
    	if (!jCheckBoxScale.isSelected()) scale = Scales.REAL;
    	// gamma is v²/(2d) with v in m/s (km/h divided by 3.6); duration is 2d/v, written as 7.2d
    	// over km/h. Example: 140 and 500 give v = 38.89, gamma = 1512.3/1000 ≈ 1.51 and duration
    	// = 3600/140 ≈ 25.7.
    	double gamma=Math.pow(Integer.valueOf(jTextFieldMaxSpeed.getText())/3.6d, 2d) / (Integer.valueOf(jTextFieldBrakingDistance.getText())*2);
    	double duration=7.2d * Integer.valueOf(jTextFieldBrakingDistance.getText()) / Integer.valueOf(jTextFieldMaxSpeed.getText());
    	
    	// Axes run 50 past the braking distance and 20 past maxSpeed.
    	getJXYPlot().getXNumberAxis().setRange(0, (Integer.valueOf(jTextFieldBrakingDistance.getText())+50) / scale.getScaleRatio());
    	getJXYPlot().getYNumberAxis().setRange(0, maxSpeed+20);
    	if (box != null) getJXYPlot().getXYPlot().removeAnnotation(box);
    	box = new XYBoxAnnotation(0d, maxSpeed, 1000d, maxSpeed+20, new BasicStroke(1), new Color(255,0,0,32), new Color(255,0,0,32));
    	getJXYPlot().getXYPlot().addAnnotation(box);
    	getJXYPlot().removeAllSeries();
      StackXYSerie serie = getJXYPlot().addSerie("braking distance", 32, 0d); //$NON-NLS-1$
    	getJXYPlot().getXNumberAxis().setLabel(String.format(Messages.getString("JPanelWizardProperties1.0"), gamma, duration)); //$NON-NLS-1$

    	double distance=0;
    			
    	// Points every 10 km/h below maxSpeed, then one at maxSpeed so the curve ends at the
    	// braking distance: for 140, speeds 0 to 130, then 140 at 1512.3/(2·1.512) ≈ 500.
    	for (int speed=0; speed<maxSpeed; speed+=10) {
      	distance = Math.pow(speed/3.6d, 2d) / (gamma*2);
      	serie.addSample(distance / scale.getScaleRatio(), speed);
      }
    	distance = Math.pow(maxSpeed/3.6d, 2d) / (gamma*2);
    	serie.addSample(distance / scale.getScaleRatio(), maxSpeed);
    }
  };

	public JPanelWizardProperties1(AbstractCalibrationFunction calibration) {
		super();
		this.calibrationWR=new WeakReference(calibration);

		this.addTitle(Messages.getString("JPanelWizardProperties1.1")); //$NON-NLS-1$

		this.addLabel(20, 20, Messages.getString("JPanelWizardProperties1.2")); //$NON-NLS-1$
		jTextFieldMaxSpeed = this.addTextField(20, 20, ""); //$NON-NLS-1$
		this.addLabel(20, 20, Messages.getString("JPanelWizardProperties1.4")); //$NON-NLS-1$
		jTextFieldBrakingDistance = this.addTextField(20, 20, ""); //$NON-NLS-1$
		
		// Enter and focus events on either field redraw the plot.
		jTextFieldBrakingDistance.addActionListener(listener);
		jTextFieldMaxSpeed.addActionListener(listener);
		jTextFieldBrakingDistance.addFocusListener(listener);
		jTextFieldMaxSpeed.addFocusListener(listener);

		this.add(20, 40, this.getJXYPlot());
		jCheckBoxScale = addCheckBox(100, 40, String.format(Messages.getString("JPanelWizardProperties1.6"), Main.getSdmuData().getSelectedSDMUTarget().getScale().toString(), (int) Main.getSdmuData().getSelectedSDMUTarget().getScale().getScaleRatio())); //$NON-NLS-1$
		jCheckBoxScale.addActionListener(listener);
	}

	public void prepareShowPanel() {
		// Filled from stored metadata, with 140 and 500 passed alongside the keys.
		jTextFieldMaxSpeed.setText(Integer.toString(calibrationWR.get().getCalibrator().getCalibratorCommander().getMetaData(CalibrationFunction1.METAMAXSPEED, 140)));
		jTextFieldBrakingDistance.setText(Integer.toString(calibrationWR.get().getCalibrator().getCalibratorCommander().getMetaData(CalibrationFunction1.METABRAKINGDISTANCE, 500)));
		// The listener never reads its event, so null is passed to draw at once.
		listener.actionPerformed(null);
	}

	public boolean prepareHidePanel() {
		try {
			// Integer.valueOf throws on non-numeric text; the catch shows the error and returns
			// false, keeping this panel open.
			calibrationWR.get().getCalibrator().getCalibratorCommander().setMetaData(CalibrationFunction1.METAMAXSPEED, Integer.valueOf(jTextFieldMaxSpeed.getText()));
			calibrationWR.get().getCalibrator().getCalibratorCommander().setMetaData(CalibrationFunction1.METABRAKINGDISTANCE, Integer.valueOf(jTextFieldBrakingDistance.getText()));
			return true;
		} catch (Exception e) {
			ErrorBox.display(e);
			return false;
		}
	}
	
	public void actionPerformed(BasicAction action, ActionEvent e) throws Exception {
	}
	
	private JXYPlot getJXYPlot() {
		// Created on first call; the constructor adds it, so it exists before the listener draws.
		if (jXYPlot == null) {
			jXYPlot = new JXYPlot();
			jXYPlot.setPreferredSize(new Dimension(400, 160));
			jXYPlot.getXNumberAxis().setLabel(Messages.getString("JPanelWizardProperties1.7")); //$NON-NLS-1$
			jXYPlot.getYNumberAxis().setLabel("km/h"); //$NON-NLS-1$
		}
		return jXYPlot;
	}
}

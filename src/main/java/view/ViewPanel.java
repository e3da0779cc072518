/*
 * Base panel for views that each react to named model property-change events.
 */
package view;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

public abstract class ViewPanel extends JPanel {

  public abstract void modelPropertyChange(PropertyChangeEvent changeEvent);

}

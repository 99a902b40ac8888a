/*
 * Gives Swing option-pane content a Mac-specific treatment, gated by useAquaStyle on what Platform
 * reports. toDisplayable turns a message into something that can carry a listener: a String
 * becomes a JLabel, and a component, or the first component in an array, gets an ancestor
 * listener. When that component first lands in a window, the listener restyles the whole window
 * tree through styleComponent. It then hands the window to a DialogInitializer if the window is a
 * JDialog. Restyled buttons recolor their text whenever their model or properties change.
 */
package com.selrenix.GUITools.UIs.Aqua;

import com.selrenix.tools.Platform;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AquaUtils {
	
	/**
	 * Adds a change listener and a property listener that both recompute the foreground, then
	 * applies it once so the starting color is right; each call adds another pair of listeners.
	 */
	static public <T extends JButton> T decorateButton(final T but) {
		if (AquaUtils.useAquaStyle()) {
			but.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e) {
					updateButtonColor(but);
				}
			});
			but.addPropertyChangeListener(new PropertyChangeListener() {
		        public void propertyChange(PropertyChangeEvent evt) {
					updateButtonColor(but);
		         }
			});
            updateButtonColor(but);
		}
		return but;
	}
	
	/**
	 * Returns the button untouched; for a static type of JButton or a subclass, Java picks the
	 * more specific overload above instead.
	 */
	static public <T extends AbstractButton> T decorateButton(final T but) {
		if (AquaUtils.useAquaStyle()) {
		
		}
		return but;
	}

	/**
	 * True only on a Mac whose getOsVersion is above 9 or negative.
	 */
	static public boolean useAquaStyle() {
		return Platform.isMac()
				&& (Platform.getOsVersion() > 9 || Platform.getOsVersion() < 0);
	}

	
	static public Object toDisplayable(Object o) {
		return toDisplayable(o, null);
	}
	/**
	 * Null and objects of other types come back unchanged; a String is replaced by a JLabel only
	 * when there is styling or an initializer to attach, because an ancestor listener needs a
	 * component.
	 */
	static public Object toDisplayable(Object o, DialogInitializer peform) {
		if (o != null) {
    		if (o instanceof Object[]) {
    			Object[] oo = (Object[])o;
    			for (int index = 0; index < oo.length; index++) {
    				Object ob = oo[index];
    				if (ob instanceof JComponent) {
    					// attachPerformer returns true for every non-null component, so only the
    					// first JComponent in the array gets a listener.
    					if (attachPerformer((JComponent)ob, peform))
        					return o;
    				}
    			}
    			return o;
    		}
    		else if (o instanceof JComponent) {
    			attachPerformer((JComponent)o, peform);
    		}
    		else if (o instanceof String) {
    			if (useAquaStyle() || peform != null) {
        			final JLabel label = new JLabel((String)o);
        			attachPerformer((JComponent)label, peform);
        			return label;
        		} else
        			return o;
    		}
		}
		return o;
	}
	
    /**
     * The windowShown flag makes the styling and the initializer run once per listener, on the
     * first ancestor event that finds a window; later re-parenting does nothing.
     */
    private static boolean attachPerformer(final JComponent c, final DialogInitializer perform) {
    	if (c == null)
			return false;
		c.addAncestorListener(new AncestorListener() {
			boolean windowShown = false;

			@Override
			public void ancestorAdded(AncestorEvent event) {
				Window wind = SwingUtilities
						.getWindowAncestor(c);
				if (wind != null && !windowShown) {
					windowShown = true;
					if (useAquaStyle()) {
						styleComponent(wind);
					}
					if (perform != null && wind instanceof JDialog) {
						perform.initialize((JDialog) wind);
					}
				}
			}

			public void ancestorRemoved(AncestorEvent event) {
			}

			public void ancestorMoved(AncestorEvent event) {
			}
		});
		return true;
	}
    

	
	/**
	 * The text is white only when AquaTreeUtils.isActive reports true and the button is the
	 * default or is pressed while armed; every other case is black.
	 */
	private static void updateButtonColor(JButton but) {
	    but.getModel().isSelected();
        boolean isArmed = but.getModel().isArmed();
        boolean ispressed = but.getModel().isPressed();
        boolean isDefault = but.isDefaultButton();
        boolean active = AquaTreeUtils.isActive(but);
        if (active && (isDefault || (ispressed && isArmed))) {
        	but.setForeground(Color.white);
        }
        else {
        	but.setForeground(Color.black);
        }
	}

	/**
	 * Walks the tree depth-first and decorates every JButton; unlike useAquaStyle, a negative OS
	 * version also returns early here.
	 */
	static public void styleComponent(Component c) {
		if (!Platform.isMac() || Platform.getOsVersion() <= 9) {
			return;
		}
		if (c == null)
			return;
		if (c instanceof JButton) {
            decorateButton((JButton)c);
		}
		if (c instanceof Container) {
			for (Component co : ((Container)c).getComponents()) {
				styleComponent(co);
			}
		}
	}
	
	/**
	 * Opens a bare confirm dialog with no parent; args is not read.
	 */
	static public void showTest(String[] args) {
		JOptionPane.showConfirmDialog(null, "test");
	}

}

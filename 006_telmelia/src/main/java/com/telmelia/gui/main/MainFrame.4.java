package com.telmelia.gui.main;

import com.telmelia.actions.file.OpenOtherFileAction;
import com.telmelia.actions.file.OpenSampleProject;
import com.telmelia.actions.help.VideoTutorialsAction;
import com.telmelia.gui.common.actions.ActionKeys;
import com.telmelia.license.Edition;
import com.telmelia.license.LicenseManager;
import com.telmelia.manager.SessionManager;
import com.telmelia.resources.Resources;
import com.selrenix.base.gui.buttons.ButtonFactory;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.ViewHost;
import com.selrenix.rest.manager.DocumentManager;
import com.selrenix.rest.text.Texts;
import com.selrenix.tools.LayoutUtil;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MainFrame extends JFrame implements DocChangeListener, ViewHost
{
	JPanel contentPanel	= new JPanel(new GridBagLayout());

	// Adds the sample project and video tutorial links below the given row; returns the next free row.
	private int addSampleRows(JPanel panel, int row, int top) {
		// Skips one row index before the links. GridBagLayout gives rows without components no
		// height, so the spacing comes only from the top inset.
		row++;
		LayoutUtil.addComponent(contentPanel, createLinkLabel(Texts.get("BeispielprojektOeffnen"), Texts.get("BeispielprojektOeffnenDeskr"), ActionKeys.SAMPLE_OPEN, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				OpenSampleProject.openNew();
				// Hides this frame once the sample is opened. The video tutorial link leaves it
				// shown.
				setVisible(false);
			}
		}, null, true), 1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(top, 10, 0, 10), GridBagConstraints.NORTHWEST);
		LayoutUtil.addComponent(contentPanel, createLinkLabel(Texts.get("VideoTutorials"), Texts.get("VideoTutorialsAnzeigenDescr"), ActionKeys.VIDEO_TUTORIALS, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new VideoTutorialsAction().actionPerformed(e);
			}
		}, null, true), 1, row++, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(top, 10, 10, 10), GridBagConstraints.NORTHWEST);
		return row;
	}

	/**
	 * Rebuilds the demo edition's start options into contentPanel, which is emptied first. The
	 * layout is refreshed at the end.
	 */
	protected void buildDemoPanel()
	{
		headerTitle = Resources.HEADER_TITLE;
		LayoutUtil.addComponent(headerPanel, new JLabel(""), 1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, new Insets(0,10,0,10), GridBagConstraints.WEST);
		
		contentPanel.removeAll();
		
		// Row indices need not be contiguous, because empty GridBagLayout rows collapse.
		int row=6;

		LayoutUtil.addComponent(contentPanel, new JLabel(Texts.get("DemoVersionBenutzen")), 1, row++, 2, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(30, 20, 10, 30), GridBagConstraints.NORTHWEST);

		LayoutUtil.addComponent(contentPanel, new GradientBar(), 1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(20, 10, 20, 10), GridBagConstraints.WEST);

		LayoutUtil.addComponent(contentPanel, createLinkLabel(Texts.get("NeuenDemoDrehplanErstellen"), Texts.get("NeuenDemoDrehplanErstellenDeskr"), ActionKeys.DEMO_SCHEDULE, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				createDemoSchedule();
				setVisible(false);
			}
		}, null, true), 1, row++, 2, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(20, 10, 0, 10), GridBagConstraints.WEST);

		LayoutUtil.addComponent(contentPanel, createLinkLabel(Texts.get("AndereDateiOeffnen"), Texts.get("AndereDateiOeffnenDescr"), ActionKeys.OTHER_FILE, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new OpenOtherFileAction(null).actionPerformed(e);
			}
		}, null, true), 1, ++row, 1, 1, 1.0, 0, GridBagConstraints.BOTH, new Insets(20, 10, 0, 10), GridBagConstraints.WEST);

		// The online schedule link appears only while the current document is a demo. Its
		// description embeds the session id as a Long format argument.
		if ( DocumentManager.getDocument().isDemo() ) {
			LayoutUtil.addComponent(contentPanel, createLinkLabel(Texts.get("NeuenDemoOnlineDrehplanErstellen"), Texts.format("_NeuenDemoOnlineDrehplanErstellenDeskr", new Object[]{Long.valueOf(SessionManager.get().getId())}), 
					ActionKeys.ONLINE_SCHEDULE, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					createOnlineSchedule();
				}
			}, null, true), 1, row++, 2, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(20, 10, 0, 10), GridBagConstraints.WEST);
		}
		// Numbering continues from the returned row, so anything added later lands below the
		// sample links.
		row = addSampleRows(contentPanel, row, 20);
		
		JButton button = new JButton(new AbstractAction(Texts.get("DemoBeenden"))
		{
			@Override public void actionPerformed(ActionEvent e)
			{
				LicenseManager.apply(Edition.NONE_SELECTED);
				closeDemo();
			}
		});
		LayoutUtil.addComponent(contentPanel, new GradientBar(), 1, 1 + row++, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(30, 10, 20, 10), GridBagConstraints.WEST);

		button.setDefaultCapable(true);
    	ButtonFactory.styleButton(button);
    	// Pressing Enter in this frame fires the end-demo button.
    	getRootPane().setDefaultButton(button);
    	
    	// A vertical weight of 1.0 lets this row take the remaining height. With fill NONE and
    	// SOUTHEAST, the button sits at the bottom right.
    	LayoutUtil.addComponent(contentPanel, button, 1, row++, 2, 1, 1.0, 1.0, GridBagConstraints.NONE, new Insets(10, 20, 10, 30), GridBagConstraints.SOUTHEAST);
    	
    	// Components were replaced on a container that may already be visible, so layout and
    	// painting must be redone.
    	revalidate();
		repaint();
	}
}

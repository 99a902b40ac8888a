/*
 * Runs a modal editor dialog in which print template layouts are edited on a PrintLayoutTable,
 * with a toolbar for the selected cells above and a content palette below. setLayouts loads the
 * layouts in one of two ways. When connected, all of them go into the table at once and must share
 * the same column widths. When separate, one selected layout is shown and segmented toggle buttons
 * switch between them through selectLayout. refresh rebuilds the buttons, table, cell toolbar and
 * palette from the fields, and runs again on document changes while the dialog is showing. Closing
 * the window schedules a preview render on the owning print panel.
 */
package com.telmelia.gui.print.layouteditor;

import com.telmelia.controller.PrintLayoutActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.gui.print.PrintPrefsPanel;
import com.telmelia.gui.print.controls.SmallLabel;
import com.telmelia.gui.print.layouteditor.palette.ContentPalette;
import com.telmelia.gui.print.layouteditor.cellstyle.SelectionPanel;
import com.telmelia.gui.print.layouteditor.table.PrintLayoutTable;
import com.google.common.collect.Lists;
import com.selrenix.GUITools.UIs.Aqua.AquaUnifiedToolbarSeperator;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.color.ColorPalette;
import com.selrenix.tools.gui.color.ColorPalette;
import com.selrenix.tools.windows.WindowUtils;
import com.selrenix.xtable.xtable.event.SelectionEvent;
import com.selrenix.xtable.xtable.event.SelectionListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;

public class LayoutEditorDlg extends JDialog implements DataView, DocChangeListener {

	public static final Color noteColor = new Color(253, 244, 190);
	
	/**
	 * The managed document of the owning print panel, which the dialog listens to for changes.
	 */
	private ManagedDoc<FuzDocument> doc;
	
	private JPanel toolbar;
	private GridBagLayout toolbarLayout = new GridBagLayout();
	
	/**
	 * True only while refresh runs, and toggle-button actions that arrive during that time are
	 * ignored.
	 */
	private boolean rebuilding = false;
	private JPanel segmentPnl;
	private SelectionPanel cellToolbar;	
	
	private JScrollPane layoutScroll;
	private PrintLayoutTable table;	
	
	private ContentPalette library;
	
	private JLabel hintLbl = new SmallLabel();
	private JButton closeBtn = new JButton();
	
	/**
	 * Holds the layouts from the last setLayouts call, in the given order, and getLayouts returns
	 * this same list.
	 */
	private List<TemplateLayout> layouts = new ArrayList<>();
	/**
	 * setLayouts leaves it null in connected mode or when there are no layouts, and otherwise sets
	 * it to one of the layouts, though selectLayout may also set it directly.
	 */
	private TemplateLayout selectedLayout;
	private PrintPrefs printPrefs;
	private ButtonGroup buttonGroup = new ButtonGroup();
	private boolean connected = false;
	private PrintPrefsPanel printPnl;
	
	public LayoutEditorDlg(PrintPrefsPanel printPnl) {
		// Application-modal, and owned by the window that contains the print panel.
		super(SwingUtilities.getWindowAncestor(printPnl), Dialog.ModalityType.APPLICATION_MODAL);
		getRootPane().putClientProperty("apple.awt.brushMetalLook", Boolean.TRUE);
		doc = printPnl.getManagedDoc();
		this.printPnl = printPnl;
		
		// Order matters, because the listeners and keys set up next use the components built here,
		// and refresh needs all of them.
		buildUi();
		addListeners();
		configureKeys();
		updateTexts();
		refresh();
		
	}

	private void buildUi() {		
		setLayout(new BorderLayout(0, 0));
		// Paints a 1-pixel grey line on top and fills the rest with a palette color, in place of
		// the default toolbar look.
		toolbar = new AquaUnifiedToolbarSeperator(AquaUnifiedToolbarSeperator.orientation.horizontal) {
			@Override
			protected void paintComponent(Graphics g) {
				g.setColor(ColorPalette.gray(174));
				g.fillRect(0, 0, getWidth(), 1);
				g.setColor(ColorPalette.get(300).getColor());
				g.fillRect(0, 1, getWidth(), getHeight() - 1);
			}
		};
		
		toolbar.setBackground(ColorPalette.get(200).getColor());
		toolbar.setLayout(toolbarLayout);
		segmentPnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		segmentPnl.setOpaque(false);
		
		table = new PrintLayoutTable(doc);
		table.setFocusable(false);
		
		layoutScroll = new JScrollPane(table) {
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(super.getPreferredSize().width, super.getPreferredSize().height);
			}
			
			@Override
			public Dimension getMinimumSize() {
				return new Dimension(300, 300);
			}
			
			@Override
			public Dimension getMaximumSize() {
				return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
			}
		};
		
		layoutScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		layoutScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		library = new ContentPalette(this);	
		cellToolbar = new SelectionPanel(table);	
		
		// cellToolbar sits on top, and the toolbar panel fills the rest, holding the buttons,
		// table, hint and palette in grid rows 0, 2, 3 and 4.
		add(cellToolbar, BorderLayout.NORTH);
		add(toolbar, BorderLayout.CENTER);
		
		setMinimumSize(new Dimension(700, 500));
				
		// Preferred, minimum and maximum height are all 200, so the palette keeps that height
		// while the table row, with weighty 1.0, takes the extra space.
		JScrollPane librarySP = new JScrollPane(library, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,	JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) {
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(1000, 200);
			}
			
			@Override
			public Dimension getMaximumSize() {
				return new Dimension(Integer.MAX_VALUE, 200);
			}
			
			@Override
			public Dimension getMinimumSize() {
				return new Dimension(600, 200);
			}
		};
		
		librarySP.setBorder(null);
		librarySP.setOpaque(false);
		librarySP.getViewport().setOpaque(false);
		GridBagHelper.addComponent(toolbar, toolbarLayout, segmentPnl,		0, 0, 3, 1, 1.0, 0.0,	GridBagConstraints.NONE, 		new Insets(15, 0, 10, 0), 	GridBagConstraints.SOUTH);
		GridBagHelper.addComponent(toolbar, toolbarLayout, layoutScroll,	0, 2, 2, 1, 1.0, 1.0,	GridBagConstraints.BOTH, 		new Insets(0, 0, 25, 0), 	GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(toolbar, toolbarLayout, hintLbl,		0, 3, 3, 1, 1.0, 0.0,	GridBagConstraints.HORIZONTAL,	new Insets(0, 25, 0, 15),	GridBagConstraints.SOUTHWEST);
		GridBagHelper.addComponent(toolbar, toolbarLayout, librarySP, 		0, 4, 3, 1, 1.0, 0.0, 	GridBagConstraints.BOTH, 	new Insets(5, 25, 25, 0), 	GridBagConstraints.NORTHWEST);

		setSize(1100, 730);
	}

	private void addListeners() {
		doc.addDocChangeListener(this);
		closeBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		table.addSelectionListener(new SelectionListener() {
			@Override
			public void selectionChanging(SelectionEvent event) {
			}

			@Override
			public void selectionChanged(SelectionEvent event) {
				invalidate();
				revalidate();
				doLayout();
				layoutScroll.doLayout();
				layoutScroll.repaint();
			}
		});
		table.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
			}
			
			@Override
			public void componentShown(ComponentEvent e) {
				revalidate();
				layoutScroll.doLayout();
				layoutScroll.repaint();
			}
		});
		
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Deferred with invokeLater so the preview renders after the closing event has
				// been handled, and nothing happens when there is no print panel.
				SwingUtilities.invokeLater(() -> {
					if(printPnl != null) {
						printPnl.renderPreview(true);
				}});
		}});
		
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				layoutScroll.doLayout();
				layoutScroll.repaint();
			}
		});
	}
	
	private void configureKeys() {
		WindowUtils.initWindow(this, false);
		
		// Backspace and Delete share one action bound on the root pane, so it can fire whichever
		// component in the dialog has focus.
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "del_action");
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "del_action");
		getRootPane().getActionMap().put("del_action", new PrintLayoutActions.DeleteElementAction(table));
	}
	
	public boolean isConnected() {
		return connected;
	}

	@Override
	public void docChanged(DocChangeEvent event) {
		// A hidden dialog skips the rebuild, while setLayouts and the constructor call refresh
		// themselves.
		if (isShowing()) {
			refresh();
		}
	}

	public TemplateLayout getSelectedLayout() {
		return selectedLayout;
	}
	
	public PrintLayoutTable getTable() {
		return table;
	}

	public ManagedDoc<FuzDocument> getDoc() {
		return doc;
	}
	
	/**
	 * When connectLayouts is set, every layout must have a widths array equal to the first, or
	 * IllegalArgumentException is thrown before anything is changed.
	 */
	public void setLayouts(boolean connectLayouts, PrintPrefs argPrintprefs, TemplateLayout ... layouts) {
		// Example: widths {0.5, 0.5} and {0.3, 0.7} throw here, before connected, printPrefs or
		// layouts are changed, and with no layouts the check is skipped.
		if (connectLayouts && layouts.length > 0) {
			float[] widths = layouts[0].widths;
			for (TemplateLayout l : layouts)
				if (!Arrays.equals(widths, l.widths))
					throw new IllegalArgumentException("Layouts must contains same number of columns and same widths when connectLayouts gesetzt ist");
		}
		connected = connectLayouts;
		printPrefs = argPrintprefs;
		this.layouts.clear();
		this.layouts.addAll(Arrays.asList(layouts));
		// Connected mode hands all layouts to the table and clears the selection. Otherwise the
		// previous selection is kept if it is still among the new layouts (compared by equals), or
		// else the first layout is taken.
		if (connectLayouts) {
			table.setLayouts(argPrintprefs, layouts);
			selectedLayout = null;
		} else {
			if (layouts.length > 0) {
				if (!Lists.newArrayList(layouts).contains(selectedLayout)) {
					selectedLayout = layouts[0];
				}
			} else {
				selectedLayout = null;
			}
			table.setLayouts(argPrintprefs, selectedLayout);
		}

		// Refresh runs before the default selection is set. That default reads the first cell of
		// the first row of layouts[0], so when the selection is empty the first layout needs at
		// least one row with one cell.
		refresh();
		
		// If nothing is selected, the first cell of the first layout's first row is selected.
		if (table.getSelection().isEmpty() && layouts.length > 0)
			table.setSelection(Arrays.asList(layouts[0].rows.get(0).cells.get(0)));
	}

	public List<TemplateLayout> getLayouts() {
		return layouts;
	}

	public void updateTexts() {
		hintLbl.setText(Translator.translate("ZiehenSieDieElementeAnDieGewuenschteStelle"));
		setTitle(Translator.translate("Layouteditor"));
		closeBtn.setText(Translator.translate("Fertig"));
	}

	public void refresh() {
		try {
			rebuilding = true;

			// Buttons appear only when there are two or more separate layouts, and the hint shows
			// whenever the layouts are not connected.
			segmentPnl.setVisible(!connected && layouts.size() > 1);
			hintLbl.setVisible(!connected);

			if (!connected) {
				// Existing buttons are reused: extras are dropped from the end, from both the
				// group and the panel, and then missing ones are added, so the count matches the
				// layouts.
				while (segmentPnl.getComponentCount() > layouts.size()) {
					buttonGroup.remove((AbstractButton) segmentPnl.getComponent(segmentPnl.getComponentCount() - 1));
					segmentPnl.remove(segmentPnl.getComponentCount() - 1);
				}
				while (segmentPnl.getComponentCount() < layouts.size()) {
					LayoutToggleButton but = new LayoutToggleButton();
					buttonGroup.add(but);
					segmentPnl.add(but);
				}
				for (int index = 0; index < layouts.size(); index++) {
					LayoutToggleButton but = (LayoutToggleButton) segmentPnl.getComponent(index);
					but.assignLayout(layouts.get(index));						
					// Layouts are compared by identity, and selecting one button in the
					// ButtonGroup deselects the others.
					if (layouts.get(index) == selectedLayout)
						but.setSelected(true);
						
					// The segment positions first, middle and last shape the button row, while a
					// single layout gets none because its panel is hidden anyway.
					if(layouts.size() > 1) {
						if(index == 0) {
							but.putClientProperty("JButton.segmentPosition", "first");
						} else if(index == layouts.size()-1) {
							but.putClientProperty("JButton.segmentPosition", "last");
						} else {
							but.putClientProperty("JButton.segmentPosition", "middle");
						}
					}
			}	}
			else {
				segmentPnl.removeAll();
			}
			// These run in both modes, after the buttons are in place.
			table.refresh();
			cellToolbar.onInitialized();
			library.refreshPanels();

		} finally {
			// Reset in finally so that a failure in refresh still leaves the button actions
			// working.
			rebuilding = false;
	}	}

	
	/**
	 * Inner rather than static, so its action reaches the dialog's rebuilding flag and
	 * selectLayout.
	 */
	class LayoutToggleButton extends JToggleButton {
		private TemplateLayout layout;

		public LayoutToggleButton() {
			putClientProperty("JButton.buttonType", "segmented");
			
			setFocusable(false);
			addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (rebuilding)
						return;
					selectLayout(layout);
				}
			});
		}

		public void assignLayout(TemplateLayout layout) {
			this.layout = layout;
			// Example: a layout named "table" shows as "Table".
			setText(StringUtils.capitalize(layout.getName()));
	}	}
	
	public void selectLayout(TemplateLayout selectedLayout) {
		// Choosing the current layout again only refreshes the palette.
		if(this.selectedLayout == selectedLayout) {
			library.refreshPanels();
			return;
		}
		this.selectedLayout = selectedLayout;
		
		// In connected mode the table already holds all layouts, so only the palette changes,
		// while otherwise the table switches to the chosen layout.
		if (connected) {
			library.refreshPanels();
		} else {
			table.setLayouts(printPrefs, selectedLayout);
			library.refreshPanels();
	}	}

}

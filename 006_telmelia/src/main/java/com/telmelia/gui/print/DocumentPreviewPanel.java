/*
 * Embeds an ICEpdf SwingController's scrollable document view in a layered pane, under a loading
 * icon, a note icon and painted edge shading, and moves the view's vertical scroll bar to the
 * panel's east side. showDocument opens or closes a file and can restore the previous zoom and
 * scroll position, while showNote and setLoadingVisible switch between the two icons. Zoom
 * requests from the buttons, the keyboard shortcuts and the public methods all go to the
 * controller. A vertical scroll listener keeps the page label current, and getPageLabel hands that
 * label to the caller.
 */
package com.telmelia.gui.print;

import com.telmelia.AppContext;
import com.telmelia.resources.Resources;
import com.selrenix.ui.theme.scrollbar.ThemedScrollBarUI;
import com.selrenix.rest.DataView;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.gui.controls.UnitNode;
import com.selrenix.tools.color.ColorPalette;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import org.icepdf.ri.common.ComponentKeyBinding;
import org.icepdf.ri.common.MyAnnotationCallback;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.views.DocumentViewController;

/**
 * Displays a PDF document.
 */
public class DocumentPreviewPanel extends JPanel implements DataView
{
	/**
	 * Fixed width reported by getPreferredSize; the height still comes from the superclass.
	 */
	public static final int PREFERRED_WIDTH = 400;
	public static final int MINIMUM_WIDTH = 100;
	
	/**
	 * Cast to JScrollPane throughout the class, so the controller's view container has to be a
	 * JScrollPane or these casts throw ClassCastException.
	 */
	private JComponent viewContainer;
	/**
	 * Holds the open document; every zoom, page-fit and page-number call in this class goes
	 * through it.
	 */
	private SwingController controller;

	private UnitNode zoomInButton;
	private UnitNode zoomOutButton;

	private JLayeredPane layeredPane;
	private JLabel loadingLabel;
	private JLabel noteLabel;
	private JPanel edgePanel;
	private JLabel pageLabel;

	/**
	 * addListeners must run after initView, because it uses the buttons and viewContainer that
	 * initView creates.
	 */
	public DocumentPreviewPanel()
	{
		initView();
		addListeners();
	}

	private void initView()
	{
        /*
		 * Create a SwingController
		 */
		controller = new SwingController();
		controller.setUtilityPaneVisible(false);

    	DocumentViewController documentViewController = controller.getDocumentViewController();

		controller.setIsEmbeddedComponent(true);

		viewContainer = (JComponent) documentViewController.getViewContainer();

		// install our own key listeners
		ComponentKeyBinding.install(controller, viewContainer);

		// add interactive mouse link annotation support via callback
		controller.getDocumentViewController().setAnnotationCallback(
				new MyAnnotationCallback(
						controller.getDocumentViewController()));

		// set view mode, page fit mode and tool mode
		controller.setPageViewMode(2, true);
		// showDocument and fitPage reapply this same page fit mode.
		controller.setPageFitMode(4, true);
		controller.setDocumentToolMode(2);
		controller.setDisplayTool(2);


		// WHEN_IN_FOCUSED_WINDOW makes the shortcuts fire whenever the window holding this panel
		// has focus, even if the panel itself does not.
		InputMap inputMap = this.getInputMap(WHEN_IN_FOCUSED_WINDOW);

		// The menu shortcut mask is the platform's usual accelerator modifier, for example Ctrl on
		// Windows or Command on macOS.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "zoom-out");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "zoom-in");

		getActionMap().put("zoom-in", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				zoomIn();
			}
		});
		getActionMap().put("zoom-out", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				zoomOut();
			}
		});

		// Remove the border of the scroll pane
		viewContainer.setBorder(null);

		// Fetched before the scroll bar is added to this panel at the east side; adding it there
		// takes it out of the scroll pane, since a Swing component has only one parent.
		JScrollBar scrollBar = ((JScrollPane)viewContainer).getVerticalScrollBar();
		((JScrollPane)viewContainer).setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		((JScrollPane)viewContainer).setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		viewContainer.setBorder(null);

		// Starts visible, so the spinner shows until setLoadingVisible(false) or showNote hides
		// it.
		loadingLabel = new JLabel(Resources.loadingIcon);
		loadingLabel.setVisible(true);

		noteLabel = new JLabel(Resources.noteIcon);

		zoomInButton = new UnitNode();
		zoomOutButton = new UnitNode();

		pageLabel = new JLabel();

		// Paints translucent strips 4 px wide that fade inward along the left, right and top
		// edges, with none at the bottom. The left strip runs from alpha 230 at x=0 to alpha 0 at
		// x=4.
		edgePanel = new JPanel()
		{
			@Override
			protected void paintComponent(Graphics g)
			{
				super.paintComponent(g);

				int edgeHeight = 4;
				int alpha = 230;
				int fadeEachRGB = 100;
				Paint p = new GradientPaint(0, 0, ColorPalette.colorWithAlpha(fadeEachRGB, alpha), edgeHeight, 0, ColorPalette.colorWithAlpha(fadeEachRGB, 0));
				Graphics2D g2d = (Graphics2D) g;
				g2d.setPaint(p);
				g2d.fillRect(0, 0, edgeHeight, getHeight());

				p = new GradientPaint(getWidth()-edgeHeight, 0, ColorPalette.colorWithAlpha(fadeEachRGB, 0), getWidth()-1, 0, ColorPalette.colorWithAlpha(fadeEachRGB, alpha));
				g2d.setPaint(p);
				g2d.fillRect(getWidth()-edgeHeight, 0, edgeHeight, getHeight());

				p = new GradientPaint(0, 0, ColorPalette.colorWithAlpha(fadeEachRGB, alpha), 0, edgeHeight, ColorPalette.colorWithAlpha(fadeEachRGB, 0));
				g2d.setPaint(p);
				g2d.fillRect(0, 0, getWidth(), edgeHeight);
			}
		};
		// Non-opaque so the document stays visible everywhere except the painted strips.
		edgePanel.setOpaque(false);

		// JLayeredPane has no layout manager by default, so doLayout places each child by hand;
		// the preferred size is taken from the document view.
		layeredPane = new JLayeredPane()
		{
			@Override
			public Dimension getPreferredSize()
			{
				return viewContainer.getPreferredSize();
			}

			@Override
			public void doLayout()
			{
				super.doLayout();

				viewContainer.setDoubleBuffered(true);
				viewContainer.setBounds(0, 0, layeredPane.getWidth(), layeredPane.getHeight());
				// Centres the icon; in a 400x300 pane, a 32x32 icon lands at (184,134).
				loadingLabel.setBounds((layeredPane.getWidth()-loadingLabel.getPreferredSize().width)/2, (layeredPane.getHeight()-loadingLabel.getPreferredSize().height)/2, loadingLabel.getPreferredSize().width, loadingLabel.getPreferredSize().height);
				noteLabel.setBounds((layeredPane.getWidth()-noteLabel.getPreferredSize().width)/2, (layeredPane.getHeight()-noteLabel.getPreferredSize().height)/2, noteLabel.getPreferredSize().width, noteLabel.getPreferredSize().height);
				// Puts both buttons 15 px from the top, near the right edge. With a 400 px pane
				// and 30 px buttons, zoom-out sits at x=333 and zoom-in at x=300, so zoom-in ends
				// at 330 and leaves a 3 px gap.
				zoomInButton.setBounds(layeredPane.getWidth()-zoomInButton.getPreferredSize().width-zoomOutButton.getPreferredSize().width-40, 15, zoomInButton.getPreferredSize().width, zoomInButton.getPreferredSize().height);
				zoomOutButton.setBounds(layeredPane.getWidth()-zoomOutButton.getPreferredSize().width-37, 15, zoomOutButton.getPreferredSize().width, zoomOutButton.getPreferredSize().height);
				edgePanel.setBounds(0,  0,  layeredPane.getWidth(), layeredPane.getHeight());
			}
		};
		// Layer order from bottom to top: document view 0, note 1, edge shading 10, loading icon
		// 20. This keeps the spinner above everything else.
		layeredPane.add(viewContainer, Integer.valueOf(0));
		layeredPane.add(loadingLabel, Integer.valueOf(20));
		layeredPane.add(noteLabel, Integer.valueOf(1));
		layeredPane.add(edgePanel, Integer.valueOf(10));

		setLayout(new BorderLayout(0, 0));
		add(layeredPane, BorderLayout.CENTER);
		scrollBar.setUI(new ThemedScrollBarUI());
		scrollBar.setBorder(new LineBorder(new Color(1, 1, 1, 20), 1));
		scrollBar.setOpaque(true);
		scrollBar.setBackground(AppContext.colorScheme.getColor("InspectorBackground"));
		add(scrollBar, BorderLayout.EAST);
		
		updateButtonLabels();
	}

	public void showDocument(File file, boolean keepZoomFactor)
	{
		noteLabel.setVisible(false);

		// Position and zoom are read before opening, because opening a new document resets them.
		Point position = ((JScrollPane)viewContainer).getViewport().getViewPosition();
		float zoom = controller.getUserZoom();

		// A null file only closes the current document; the loading icon is left as it was.
		if (file == null)
		{
			controller.closeDocument();
		}
		else
		{
			controller.openDocument(file.getAbsolutePath());

			if (keepZoomFactor)
			{
				controller.setZoom(zoom);
				((JScrollPane)viewContainer).getViewport().setViewPosition(position);
			}
			else
			{
				controller.setPageFitMode(4, true);
			}
		}
	}

	/**
	 * Shows the note icon instead of the loading icon.
	 */
	public void showNote()
	{
		noteLabel.setVisible(true);
		loadingLabel.setVisible(false);
	}

	/**
	 * Any call hides the note, so the note and the spinner never show at the same time through
	 * this method.
	 */
	public void setLoadingVisible(boolean visible)
	{
		noteLabel.setVisible(false);
		loadingLabel.setVisible(visible);
	}
	
	private void addListeners()
	{
		zoomInButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				controller.zoomIn();
			}
		});
		zoomOutButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				controller.zoomOut();
			}
		});

	    ((JScrollPane)viewContainer).getVerticalScrollBar().addAdjustmentListener((event) ->
	    {
			// No label update while no document is open, since the page count would be
			// unavailable.
			if (controller == null || controller.getDocument() == null)
				return;

			// Update the page label on the event dispatch thread after pending events.
	    	SwingUtilities.invokeLater(() ->
	    	{
		    	JScrollBar scrollBar = ((JScrollPane)viewContainer).getVerticalScrollBar();
				int nrofPages = controller.getDocument().getNumberOfPages();
				int currentPage;

				// While the scrollbar is being adjusted, interpolate the current page from the scroll position.
				if (event.getValueIsAdjusting())
				{
					// Estimates the page from the middle of the visible range. With value 500,
					// visible 200, maximum 2000 and 10 pages: (500+100)/2000*10 = 3, truncated,
					// plus 1 gives page 4.
					currentPage = (int)((scrollBar.getValue() + scrollBar.getVisibleAmount() / 2.0F) / scrollBar.getMaximum() * nrofPages) + 1;
				}
				else
				{
					// Adds one to the controller's page number so both branches produce the same
					// 1-based numbering.
					currentPage = controller.getCurrentPageNumber() + 1;
				}
	
				pageLabel.setText(Messages.getMessage("_SeiteXVonXKurz", currentPage, nrofPages));
			});
	    });
	}

	/**
	 * Always sets the fixed texts "+" and "-"; initView calls it once.
	 */
	public void updateButtonLabels()
	{
		zoomInButton.setText("+");
		zoomOutButton.setText("-");
	}
	
	/**
	 * Width stays at PREFERRED_WIDTH whatever the content, so layouts give the preview a steady
	 * width.
	 */
	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension(PREFERRED_WIDTH, super.getPreferredSize().height);
	}

	@Override
	public Dimension getMinimumSize()
	{
		return new Dimension(MINIMUM_WIDTH, super.getMinimumSize().height);
	}

	/**
	 * Used by the zoom-in shortcut; the button calls the controller directly with the same effect.
	 */
	public void zoomIn()
	{
		controller.zoomIn();
	}

	public void zoomOut()
	{
		controller.zoomOut();
	}

	/**
	 * Restores the page fit mode that initView set and that showDocument uses when the zoom is not
	 * kept.
	 */
	public void fitPage()
	{
		controller.setPageFitMode(4, true);
	}

	/**
	 * This panel never adds the label itself, so the caller has to place it to make the page
	 * numbers visible.
	 */
	public JLabel getPageLabel()
	{
		return pageLabel;
	}
}

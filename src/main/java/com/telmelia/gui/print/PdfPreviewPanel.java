/*
 * Shows a PDF file in an embedded ICEpdf viewer with zoom controls, a busy indicator, an error
 * icon and an edge shadow. The constructor builds the viewer and its overlay layers first and only
 * then attaches listeners, because the listeners need the controller, the scroll pane and the
 * buttons to exist. Callers drive it through openFile, setBusy and showMessage, which switch which
 * overlay label is visible. Scrolling updates a page label that the panel does not place itself;
 * callers get it from getPageLabel to show it elsewhere.
 */
package com.telmelia.gui.print;

import com.telmelia.ResourceConfig;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.GUITools.UIs.Aqua.AquaGUIScrollBarUI;
import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.buttons.TextButton;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.gui.ColorUtils;

import de.guigarage.gestures.GestureMagnificationEvent;
import de.guigarage.gestures.GestureMagnificationListener;
import de.guigarage.gestures.GestureUtilities;
import de.guigarage.gestures.GesturesNotSupportedException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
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

public class PdfPreviewPanel extends JPanel implements DataView {
    public static final int preferredWidth = 400;
    public static final int minimumWidth = 100;
    
    /**
     * The viewer's own view container, used as a JScrollPane throughout; layout, zoom and the page
     * label all depend on that cast holding.
     */
    private JComponent scrollPane;

    private SwingController controller;
    
    private TextButton zoomInButton;
    private TextButton zoomOutButton;
    private JLayeredPane layeredPane;
    private JLabel loadingLabel;
	private JLabel messageLabel;	
    private JPanel shadowPanel;
    private JLabel pageLabel;

	public PdfPreviewPanel() {

        initViewer(); 
        addListeners();
    }
          
    private void initViewer() {

        controller = new SwingController();
        controller.setUtilityPaneVisible(false);
        DocumentViewController viewController = controller.getDocumentViewController();
        controller.setIsEmbeddedComponent(true);
        scrollPane = (JComponent) viewController.getViewContainer();
        
        // The ICEpdf controller is the single source of zoom, page and document state; every zoom
        // path, including keys, buttons and gestures, goes through it.
        ComponentKeyBinding.install(controller, scrollPane);
        controller.getDocumentViewController().
        	setAnnotationCallback(
    				new MyAnnotationCallback(
            				controller.getDocumentViewController()));
        
        controller.setPageViewMode(2, true); 
        controller.setPageFitMode(4, true);
        controller.setDocumentToolMode(2);
        controller.setDisplayTool(2);
        
        
        // Register menu shortcut + and - for zooming
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
        		KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, 
		        		Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "zoom-out");
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
        		KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, 
		        		Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "zoom-in");
        getActionMap().put("zoom-in", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				zoomIn();
			}});
        getActionMap().put("zoom-out", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				zoomOut();
			}});
        
        
        scrollPane.setBorder(null);
        JScrollBar vb = ((JScrollPane) scrollPane).getVerticalScrollBar();
        ((JScrollPane)scrollPane).setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        ((JScrollPane)scrollPane).setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBorder(null);

        loadingLabel = new JLabel(ResourceIcons.progressIcon);
        loadingLabel.setVisible(true);
        
		messageLabel = new JLabel(ResourceIcons.error);
        
        zoomInButton = new TextButton();
        zoomOutButton = new TextButton();
        
        pageLabel = new JLabel();
        
        // A non-opaque overlay that paints 4 px gradients from gray 100 at alpha 230 to
        // transparent along the left, right and top edges, so the document shows through
        // everywhere else.
        shadowPanel = new JPanel() {
        	@Override
        	protected void paintComponent(Graphics g) {
        		super.paintComponent(g);
        		
	        	int shadowWidth = 4;
	        	int alphaDark = 230;
	        	int color = 100;
	        	
        		GradientPaint gp = new GradientPaint(0, 0, ColorUtils.grayWithAlpha(color, alphaDark), shadowWidth, 0, ColorUtils.grayWithAlpha(color, 0));
        		Graphics2D g2 = (Graphics2D) g;
        		g2.setPaint(gp);
        		g2.fillRect(0, 0, shadowWidth, getHeight());
        		
        		gp = new GradientPaint(getWidth()-shadowWidth, 0, ColorUtils.grayWithAlpha(color, 0), getWidth()-1, 0, ColorUtils.grayWithAlpha(color, alphaDark));
        		g2.setPaint(gp);
        		g2.fillRect(getWidth()-shadowWidth, 0, shadowWidth, getHeight());
        		
        		gp = new GradientPaint(0, 0, ColorUtils.grayWithAlpha(color, alphaDark), 0, shadowWidth, ColorUtils.grayWithAlpha(color, 0));
        		g2.setPaint(gp);
        		g2.fillRect(0, 0, getWidth(), shadowWidth);
        		
        		
        	}
        };
        shadowPanel.setOpaque(false);
        
        // Sizes every child by hand in doLayout, because JLayeredPane has no layout manager, and
        // takes its preferred size from the document view.
        layeredPane = new JLayeredPane() {
        	@Override
        	public Dimension getPreferredSize() {
        		return scrollPane.getPreferredSize();
        	}
        	
			@Override
        	public void doLayout() {
				super.doLayout();
				
		    	// Document view
				scrollPane.setDoubleBuffered(true);
				scrollPane.setBounds(0, 0, layeredPane.getWidth(), layeredPane.getHeight());
		    	
		    	// Loading label
		    	loadingLabel.setBounds(
		    			(layeredPane.getWidth()-loadingLabel.getPreferredSize().width)/2,
		    			(layeredPane.getHeight()-loadingLabel.getPreferredSize().height)/2,
		    			loadingLabel.getPreferredSize().width, loadingLabel.getPreferredSize().height);
		    	
		    	// Message label
		    	messageLabel.setBounds(
		    			(layeredPane.getWidth()-messageLabel.getPreferredSize().width)/2,
		    			(layeredPane.getHeight()-messageLabel.getPreferredSize().height)/2,
		    			messageLabel.getPreferredSize().width, messageLabel.getPreferredSize().height);
			            	
				// The zoom-in button ends at width - outWidth - 40 and the zoom-out button starts
				// at width - outWidth - 37, which leaves a 3 px gap between them, 37 px from the
				// right edge.
				zoomInButton.setBounds(layeredPane.getWidth()-zoomInButton.getPreferredSize().width-zoomOutButton.getPreferredSize().width-40, 15, zoomInButton.getPreferredSize().width, zoomInButton.getPreferredSize().height);
				zoomOutButton.setBounds(layeredPane.getWidth()-zoomOutButton.getPreferredSize().width-37, 15, zoomOutButton.getPreferredSize().width, zoomOutButton.getPreferredSize().height);
            	
            	shadowPanel.setBounds(0, 0, layeredPane.getWidth(), layeredPane.getHeight());
            	
        	}
        };
        
    	// Higher layers paint on top: the document at 0, the error label at 1, the shadow at 10
    	// and the busy icon at 20 above everything.
    	layeredPane.add(scrollPane, Integer.valueOf(0));
    	layeredPane.add(loadingLabel, Integer.valueOf(20));
		layeredPane.add(messageLabel, Integer.valueOf(1));
	    layeredPane.add(shadowPanel, Integer.valueOf(10));
	    
        setLayout(new BorderLayout(0,0));
        add(layeredPane, BorderLayout.CENTER);
         
        vb.setUI(new AquaGUIScrollBarUI());
        vb.setBorder(new LineBorder(new Color( 1,1,1, 20), 1));
        vb.setOpaque(true);
        vb.setBackground(ResourceConfig.colorPalette.getColor("InspectorBackground"));
        
        // Adding the viewer's vertical scroll bar here moves it to this panel, so it sits at the
        // east edge beside the layered pane and not under the shadow overlay.
        add(vb, BorderLayout.EAST);

        setZoomButtonLabels();
    }
    
    /**
     * The view position and zoom are read before the document is closed or replaced, because
     * opening a file resets them; with a null file the document is only closed and the error label
     * stays hidden.
     */
    public void openFile(File file, boolean keepZoomAndScrollPosition) {
    	messageLabel.setVisible(false);
    	Point p = ((JScrollPane)scrollPane).getViewport().getViewPosition();
    	float zoom = controller.getUserZoom();
    	
    	if (file == null) {
    		controller.closeDocument();
    		return;
    	}
    	
        controller.openDocument(file.getAbsolutePath());
        
        // Restores the earlier zoom first and then the viewport position, since that position
        // depends on the zoomed size; otherwise the fit mode set at construction is applied again.
        if (keepZoomAndScrollPosition) {
        	controller.setZoom(zoom);
            ((JScrollPane)scrollPane).getViewport().setViewPosition(p);
        } else {
            controller.setPageFitMode(4, true);
        }
    }
    
    /**
     * Shows the error icon and hides the busy icon; a later setBusy or openFile hides the error
     * icon again.
     */
    public void showMessage() {
    	messageLabel.setVisible(true);
    	loadingLabel.setVisible(false);
    }

	/**
	 * Any busy change also clears the error icon, so a new load never shows both overlays at once.
	 */
	public void setBusy(boolean busy) {
		
		messageLabel.setVisible(false);
		loadingLabel.setVisible(busy);
	}

	private void addListeners() {
	    zoomInButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				controller.zoomIn();								
			}
	    });
	    zoomOutButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				controller.zoomOut();				
			}
		});
	    
	    if (GestureUtilities.isSupported()) {
	    	try {
		    	// The same handler is registered on the document view and on this panel so a pinch
		    	// works over either, and it adds the magnification to the current zoom, e.g. 1.0 +
		    	// 0.1 gives 1.1.
		    	GestureUtilities.registerListener(scrollPane, new GestureMagnificationListener() {
					public void magnify(GestureMagnificationEvent gev) {
				        float zoom = controller.getUserZoom();
				        zoom += gev.getMagnification();
				        controller.setZoom(zoom);
					}
		    	});
		    	GestureUtilities.registerListener(this, new GestureMagnificationListener() {
					public void magnify(GestureMagnificationEvent gev) {
				        float zoom = controller.getUserZoom();
				        zoom += gev.getMagnification();
				        controller.setZoom(zoom);
					}
		    	});
	    	} catch (GesturesNotSupportedException e) {
	    		// Gestures are optional
	    	}
	    }

	    ((JScrollPane)scrollPane).getVerticalScrollBar().addAdjustmentListener(e -> {

            // Scroll events can arrive before a document is open, and the page count needs one.
            if (controller == null) return;
            if (controller.getDocument() == null) return;

	        // Deferred so the label reads the scroll bar and the controller after the current
	        // adjustment has been processed.
	        SwingUtilities.invokeLater(() -> {
                JScrollBar vsb = ((JScrollPane) scrollPane).getVerticalScrollBar();
                int totalPages = controller.getDocument().getNumberOfPages();
                int currentPage;

                // While dragging, the page is estimated from the center of the visible area: value
                // 500, visible 200, maximum 2000 and 10 pages give (500 + 100) / 2000 * 10 = 3.0,
                // so page 4; once the drag ends, the controller's page number plus one is used.
                if (e.getValueIsAdjusting()) {
                    currentPage = (int) ((vsb.getValue() + vsb.getVisibleAmount() / 2f) / vsb.getMaximum() * totalPages) + 1;
                } else {
                    currentPage = controller.getCurrentPageNumber() + 1;
                }

                pageLabel.setText(Translator.format("_SeiteXVonXKurz",
                        new Object[]{currentPage,
                        totalPages}));
            });

        });
	}

	/**
	 * The buttons show plain plus and minus text and no icons.
	 */
	public void setZoomButtonLabels() {
		zoomInButton.setText("+");
		zoomOutButton.setText("-");
	}

	/**
	 * Keeps the width fixed at 400 px whatever the children ask for and takes the height from the
	 * normal layout.
	 */
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(preferredWidth, super.getPreferredSize().height);
	}
	
	@Override
	public Dimension getMinimumSize() {
		return new Dimension(minimumWidth, super.getMinimumSize().height);
	}

	public void zoomIn() {
		controller.zoomIn();
	}
	
	public void zoomOut() {
		controller.zoomOut();
	}

	/**
	 * Applies the same fit mode as construction and openFile without keeping the position, while
	 * leaving the current scroll position in place.
	 */
	public void fitToWidth() {
		controller.setPageFitMode(4, true);
	}

	public JLabel getPageLabel() {
		return pageLabel;
	}


}

/*
 * Builds and runs the single start window: a fixed-size frame with a logo column on the left and a
 * content panel on the right whose entries depend on the licence state. The logo column holds a
 * status button, a list of available features and a button that opens a popup menu. getInstance
 * creates the frame lazily, and the constructor runs buildLayout and then initComponents.
 * initComponents registers listeners on the document store, the client state and the licence
 * change notifier; two of them call docChanged, which calls refreshTitle only while the window is
 * visible. refreshTitle then, on the event thread, picks the no-edition view, the edition menu or
 * the licence info and sets the title. Menu entries are made by createPanel on top of
 * createButtonPanel, hover panels that run their listener on mouse press.
 */
package com.telmelia.gui.main;

import com.telmelia.Telmelia;
import com.telmelia.gui.access.LicenseExpiryNotice;
import com.telmelia.gui.docaccess.StatusButton;
import com.telmelia.license.Edition;
import com.telmelia.license.LicenseManager;
import com.selrenix.rest.UserFiles.UserFilesCollection;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.DataView;
import com.selrenix.rest.manager.DocumentStore;
import com.selrenix.rest.settings.Translator;
import java.awt.Color;
import java.awt.GridBagLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import com.telmelia.actions.WindowSettingsMenu;
import com.telmelia.actions.HelpAction;
import com.telmelia.actions.InfoActions;
import com.telmelia.actions.PreferenceActions;
import com.telmelia.actions2.TimeMachineAction;
import com.telmelia.startup.UpdateCheckAction;
import com.telmelia.gui.docaccess.DocumentAccessController;
import com.telmelia.gui.fuzwindow.WindowIcons;
import com.telmelia.resources.Resources;
import com.selrenix.tools.PlatformUtils;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.color.ColorPalette;
import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.plaf.basic.BasicButtonUI;
import com.telmelia.actions.startup.ButtonAction;
import com.telmelia.actions.window.ExitAction;
import com.telmelia.license.ChangeNotifier;
import com.telmelia.license.UpdateListener;
import com.selrenix.base.forms.buttons.ButtonFactory;
import com.selrenix.rest.SClient.Adapter.ClientAdapter;
import com.selrenix.rest.SClient.Adapter.ClientAdapterListener;
import com.selrenix.rest.SClient.state.StateListener;
import com.selrenix.rest.SClient.state.StateSource;
import com.selrenix.rest.manager.DocumentManager;
import com.telmelia.actions.file.OpenOtherFileAction;
import com.telmelia.actions.file.OpenSampleProject;
import com.telmelia.actions.help.VideoTutorialsAction;
import com.telmelia.gui.common.actions.ActionKeys;
import com.telmelia.manager.SessionManager;
import java.awt.GridBagConstraints;
import java.awt.event.ActionListener;
import com.telmelia.features.Feature;
import com.telmelia.gui.docaccess.status.LicenseBadge;
import com.telmelia.licensing.BrowserLauncher;
import com.telmelia.license.LicenseActivation;
import com.telmelia.licensing.LicenseService;
import com.telmelia.manager.FeatureManager;
import com.google.common.base.Strings;
import com.selrenix.rest.manager.ServerManager;
import com.selrenix.GUITools.UIs.Aqua.DialogInitializer;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import java.util.Arrays;
import java.util.stream.Collectors;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import com.telmelia.actions.file.OpenFileAction;
import com.telmelia.license.LicenseInfo;
import com.selrenix.rest.SClient.async.Callback;
import com.selrenix.rest.manager.PersistData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import com.telmelia.core.docs.DocumentController;
import com.telmelia.core.layout.FrameLayout;
import com.telmelia.gui.docaccess.status.DocStatus;
import com.telmelia.manager.OnlineLicenseManager;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.SClient.callback.ResultCallback;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import org.ocpsoft.prettytime.PrettyTime;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.swing.JProgressBar;

/**
 * As a DocChangeListener the frame receives docChanged both from the user files collection it
 * subscribes to and from its own listeners, which pass a null event.
 */
public class MainFrame extends JFrame implements DocChangeListener, DataView  {
    /**
     * LIGHT_GREY has the same value as PANEL_BACKGROUND and BACKGROUND_COLOR, and LIGHTER_GREY the
     * same as LIGHT_BACKGROUND.
     */
    public static final Color LIGHT_GREY = new Color(245,245,245);
    public static final Color LIGHTER_GREY = new Color(250,250,250);
    public static final Color WHITE = new Color(255,255,255);
    GridBagLayout layout = new GridBagLayout();
    /**
     * This panel sits at the top (NORTH) of the content pane assembled in buildLayout. That method
     * declares a local panel with the same name, so it refers to this field as this.mainPanel.
     */
    JPanel mainPanel = new JPanel(layout);
    JPanel topPanel;
    JPanel footerPanel = new JPanel(new GridBagLayout());
    GridBagLayout footerLayout = new GridBagLayout();
    /**
     * buildDemoPanel adds a filler label to footerContent.
     */
    JPanel footerContent = new JPanel(footerLayout);
    /**
     * Painted centred in logoPanel on every repaint, so reassigning the field (as buildDemoPanel
     * does) changes the picture on the next paint.
     */
    Icon logoIcon = com.telmelia.gui.docaccess.icons.Icons.LOGO;

    JLabel statusLabel = new JLabel();
    JButton openButton = new JButton();
    JButton saveButton = new JButton();
    JButton printButton = new JButton();
    JButton copyButton = new JButton();
    JButton pasteButton = new JButton();
    JButton exportButton = new JButton();
    /**
     * Created in buildLayout; refreshTitle calls setLicenseInfo on it, so it must exist before any
     * refresh can run.
     */
    LicenseExpiryNotice expiryNotice;
    StatusButton statusButton;
    /**
     * The user files collection the frame is currently registered with. It stays null until the
     * first USER_FILES_CHANGED event that brings a different collection, and is swapped by the
     * store listener in initComponents.
     */
    UserFilesCollection userFiles = null;

    private static MainFrame instance = null;
    
    /**
     * Builds the frame on the first call and returns that same frame afterwards; the null check
     * has no locking around it.
     */
    public static MainFrame getInstance() {
        if(instance == null){
            instance = new MainFrame();
        }
        return instance;
    }
    
    private MainFrame() {
        // buildLayout runs first so that expiryNotice and the panels exist before initComponents
        // registers listeners, which can reach refreshTitle.
        buildLayout();
        initComponents();
    }
    
    // Updates the view and the window title according to the current edition
    public void refreshTitle(){
        // All work is deferred to the event thread, so this method can be called from any thread,
        // including the listener callbacks set up in initComponents.
        SwingUtilities.invokeLater(() -> {
            expiryNotice.setLicenseInfo();
            loadUserFiles();
            // There are three outcomes: not activated with NONE_SELECTED shows the no-edition
            // view; not activated with any other edition shows the edition menu, both under the
            // welcome title key; an activated edition shows the licence info, and the title is the
            // fixed prefix followed by the edition's toString.
            if(!LicenseManager.getEdition().isActivated()){
                if(LicenseManager.getEdition() == Edition.NONE_SELECTED){
                    showNoEdition();
                } else {
                    showEditionMenu();
                }
                setTitle(Translator.getString("WillkommenBeiTelmelia"));
            } else {
                showLicenseInfo();
                setTitle("Telmelia 4 " + LicenseManager.getEdition().toString());
            } 
        });
    }
    
    public void showWindow(){
        // A visible frame is only raised; a hidden one is shown through RightsWindowLinker. In
        // both cases refreshTitle runs, so a frame that was hidden picks up changes it ignored in
        // docChanged.
        if(isVisible()){
            toFront();
        } else {
            RightsWindowLinker.showWindow(this);
        }
        refreshTitle();

    }

    // Shuts down only when no documents are open; otherwise the window is just hidden
    @Override
    public void dispose() {
        // Because the default close operation is DISPOSE_ON_CLOSE, closing the window also comes
        // through here. With open documents the frame is only hidden and can be shown again; with
        // none, the document store is shut down before the frame is released.
        if(Telmelia.documentManager.getOpenDocuments().isEmpty()){
            DocumentStore.shutdown(true);
            super.dispose();
        } else {
            setVisible(false);
        }
    }


    JPanel logoPanel;
    /**
     * Cleared and refilled by buildDemoPanel and updateButtons, which rebuild the entries on the
     * right-hand side.
     */
    JPanel contentPanel = new JPanel(new GridBagLayout());

    /* Colors */
    public static final Color PANEL_BACKGROUND = new Color(245, 245, 245);
    /**
     * createPanel uses PANEL_BACKGROUND as the normal entry colour and this one as the hover
     * colour; it is also the logo column's background.
     */
    public static final Color LIGHT_BACKGROUND = new Color(250, 250, 250);

    /**
     * Shows the list of available features; updateAdditionalFeatures hides it when there are none.
     */
    JLabel messageLabel = new JLabel();
    JButton advancedButton = new JButton();

    /**
     * Build the layout of the window.
     */
    private void buildLayout()
    {
        // On macOS the root pane gets the client properties for the textured window look and a
        // transparent title bar.
        if(PlatformUtils.isMac())
        {
            getRootPane().putClientProperty("apple.awt.brushMetalLook", Boolean.TRUE);	
            getRootPane().putClientProperty("apple.awt.transparentTitleBar", Boolean.TRUE);
        }

        if(PlatformUtils.isWindows())
        {
            setIconImage(WindowIcons.APP_ICON.getImage());
        }

        // The About entry of the platform application menu is routed to the same AboutAction used
        // in the popup menu, with a synthetic event whose source is this frame.
        if (Desktop.getDesktop().isSupported(Desktop.Action.APP_ABOUT)) {
            Desktop.getDesktop().setAboutHandler((e) -> new InfoActions.AboutAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null)));
        }
        
        // The frame keeps a fixed 800x700 size, matched by getPreferredSize.
        setResizable(false);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                
        JPanel mainPanel = new JPanel(new BorderLayout());

         // The logo is drawn centred: with a 250-pixel-wide panel and a 200-pixel-wide icon, x =
         // 125 - 100 = 25.
         logoPanel = new JPanel(new GridBagLayout())
        {
			protected void paintComponent(java.awt.Graphics g) {
        		super.paintComponent(g);
        		
        		// Background image
        		logoIcon.paintIcon(logoPanel, g, getWidth()/2 - logoIcon.getIconWidth()/2, getHeight()/2 - logoIcon.getIconHeight()/2);
        	};
 
        	// A fixed 250x600 preferred size keeps the logo column at the same width whatever it
        	// contains.
        	public java.awt.Dimension getPreferredSize() {
        		return new Dimension(250, 600);
        	};
        	
        };
        
        logoPanel.setBackground(LIGHT_BACKGROUND);
        contentPanel.setBackground(PANEL_BACKGROUND);
                        
        JPanel signPanel = new JPanel(new BorderLayout());

        // The logo column goes west and the content panel takes the centre. The expiry notice is
        // added south, below both.
        signPanel.add(logoPanel, BorderLayout.WEST);
        signPanel.add(contentPanel, BorderLayout.CENTER);
        
        // Show a notice that expires soon?
        expiryNotice = new LicenseExpiryNotice(null);
        signPanel.add(expiryNotice, BorderLayout.SOUTH);
        
        // The field panel (this.mainPanel) goes on top and the local signPanel fills the rest.
        mainPanel.add(this.mainPanel, BorderLayout.NORTH);
        mainPanel.add(signPanel, BorderLayout.CENTER);
        
        // Set content view
        this.setContentPane(mainPanel);

        {

            // The status button is built with a fresh DocumentAccessController on a null argument
            // and this frame. It is compact and does not take keyboard focus.
            statusButton = new StatusButton(new DocumentAccessController(null), this);
            statusButton.setCompact(true);
            statusButton.setFocusable(false);
            
            // Rows 1, 10, 11 and 12 are used. GridBagLayout collapses the empty rows between them,
            // and the empty label at row 10 with weighty 1.0 takes the spare height, pushing the
            // message and the advanced button to the bottom.
            GridBagHelper.addGridItem(logoPanel, statusButton, 1, 1, 1, 1, 1.0, 0.0, 1, new Insets(27,20,0,20), 18);
            GridBagHelper.addGridItem(logoPanel, new JLabel(""), 1, 10, 1, 1, 1.0, 1.0, 1, new Insets(0,10,0,10), 17);
            GridBagHelper.addGridItem(logoPanel, messageLabel, 1, 11, 1, 1, 1.0, 1.0, 1, new Insets(0,10,0,10), 15);
            
            messageLabel.setForeground(ColorPalette.withSize(600).getColor());
            messageLabel.setHorizontalAlignment(JLabel.CENTER);
            // The small size variant is a client property read by the macOS look and feel.
            messageLabel.putClientProperty("JComponent.sizeVariant", "small");
            
            advancedButton.setAction(new AbstractAction(Translator.translate("Erweitert"))
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    JPopupMenu menu = createPopupMenu();
                    // Giving the button height as the y offset opens the menu directly below the
                    // button's bottom edge.
                    menu.show(advancedButton, 0, advancedButton.getHeight());
                }
            });
            
            advancedButton.setIcon(Resources.ADVANCED_ICON);
            // On Windows the button gets BasicButtonUI; with a null border and no opaque fill it
            // is drawn as icon and text only.
            if(PlatformUtils.isWindows())
                advancedButton.setUI(new BasicButtonUI());
            advancedButton.setBorder(null);
            advancedButton.setOpaque(false);
            advancedButton.setIconTextGap(10);
             
            GridBagHelper.addGridItem(logoPanel, advancedButton, 1, 12, 1, 1, 1.0, 0.0, 0, new Insets(0,20,20,20), 17);
        }
        
        // Full window size!
        setSize(800,700);

    }

    /**
     * Create and return the popup menu.
     */
    protected JPopupMenu createPopupMenu()
    {
        // A new menu is built on each press, so each action is created afresh and reflects the
        // current state. Separators split it into settings, maintenance and help groups.
        JPopupMenu menu = new JPopupMenu();
      
        menu.add(new JMenuItem(new WindowSettingsMenu.ProgramSettingsAction(this)));
        menu.add(new JMenuItem(new PreferenceActions.PreferencesAction()));
        menu.add(new JSeparator());
        menu.add(new JMenuItem(new TimeMachineAction(this)));
        menu.add(new JMenuItem(new UpdateCheckAction()));
        menu.add(new JSeparator());
        menu.add(new JMenuItem(new HelpAction(this)));
        menu.add(new JMenuItem(new InfoActions.AboutAction()));
        
        return menu;
    }

    
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(800,700);
    }

    public static final Color BACKGROUND_COLOR = new Color(245,
            245, 245);
    JPanel buttonPanel = new JPanel(new GridBagLayout());
    JLabel infoLabel = new JLabel();
    JButton newScheduleButton = new JButton();
    JButton cancelButton = new JButton();
    JButton orderButton = new JButton();
    JButton unlockButton = new JButton();
    JButton startButton = new JButton();


    private void initComponents() {
        // ButtonFactory.style is applied before setAction.
        ButtonFactory.style(orderButton);
        orderButton.setAction(new AbstractAction(Translator.get("TelmeliaBestellen") + "...") {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // The address comes from the translation key, so each language can open its own
                // order page.
                LicenseManager.open(Translator.get("WebsiteTelmeliaBestellen"));
            }
        });


        ButtonFactory.style(unlockButton);
        unlockButton.setAction(new AbstractAction(Translator.get("JetztFreischalten")) {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
            }
        });
        unlockButton.setEnabled(true);


        ButtonFactory.style(newScheduleButton);
        // Creates the schedule first and then hides the start window.
        newScheduleButton.setAction(new AbstractAction(Translator.get("NeuenDrehplanErstellen")) {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                MainFrame.this.createSchedule();
                MainFrame.this.setVisible(false);
            }
        });


        ButtonFactory.style(cancelButton);
        // ExitAction is built with a null argument.
        cancelButton.setAction(new ExitAction(null));

        startButton.setAction(new ButtonAction(MainFrame.this));


        // Follows the current user files collection and refreshes the licence state on changes
        DocumentManager.getInstance().getStore().addListener(new ClientAdapterListener() {
            public void onEvent(ClientAdapter document, ClientAdapterListener.State event) {

                // The collection is compared by reference. When a different one arrives, the frame
                // unregisters from the old collection (if any) and registers with the new one, so
                // it only ever listens to one collection.
                if (event == ClientAdapterListener.State.USER_FILES_CHANGED
                        && DocumentManager.getInstance().getSession().userCollection != userFiles) {

                    if (userFiles != null) userFiles.removeListener(MainFrame.this);

                    userFiles = DocumentManager.getInstance().getSession().userCollection;
                    userFiles.addListener(MainFrame.this);

                } else if (event.equals(ClientAdapterListener.State.LICENSE_CHANGED)) {
                    return;
                }

                if(event != ClientAdapterListener.State.LICENSE_CHANGED){
                    // The licence state is refreshed only while no licence key is stored; with a
                    // key present nothing more happens.
                    if (Telmelia.licenseKey.getLicenseKey().isEmpty()) {
                        MainFrame.this.refreshLicenseState();
                    }
                }
            }

            // Closing the store needs no reaction from the frame.
            public void onClose(ClientAdapter document) {

            }
        });



        DocumentManager.getInstance().getClient().getState().addListener(new StateListener() {
            public void onResult(StateSource request, Boolean result) {
                // Results that arrive while the store's status is LICENSE_CHANGED are ignored;
                // otherwise docChanged(null) runs, which only refreshes a visible frame.
                if (DocumentManager.getInstance().getStore().status
                        .equals(ClientAdapterListener.State.LICENSE_CHANGED)) {
                    return;
                }
                MainFrame.this.docChanged(null);
            }
        });

        ChangeNotifier.addListener(new UpdateListener() {
            @Override
            public void onChanged() {
                // Any licence change passes a null event to docChanged, so the title and view are
                // rebuilt the next time the frame is visible.
                MainFrame.this.docChanged(null);
            }
        });
    }


	// Adds the sample project and video tutorial links below the given row; returns the next free row.
	private int addSampleRows(JPanel panel, int row, int top) {
		// Incrementing first leaves the given row free. With row 9 and top 20, the sample project
		// goes to row 10 with top inset 20 and the tutorials entry to row 11, spanning two columns
		// with bottom inset 10; 12 is returned. Both entries go into contentPanel.
		row++;
		GridBagHelper.addComponent(contentPanel, createPanel(Translator.get("BeispielprojektOeffnen"), Translator.get("BeispielprojektOeffnenDeskr"), ActionKeys.SAMPLE_OPEN, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The window is hidden after the sample project is opened.
				OpenSampleProject.openNew();
				setVisible(false);
			}
		}, null, true), 1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(top, 10, 0, 10), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(contentPanel, createPanel(Translator.get("VideoTutorials"), Translator.get("VideoTutorialsAnzeigenDescr"), ActionKeys.VIDEO_TUTORIALS, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new VideoTutorialsAction().actionPerformed(e);
			}
		}, null, true), 1, row++, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(top, 10, 10, 10), GridBagConstraints.NORTHWEST);
		return row;
	}

	protected void buildDemoPanel()
	{
		// Swaps the picture painted in the logo column; it appears on the repaint at the end.
		logoIcon = Resources.HEADER_TITLE;
		GridBagHelper.addComponent(footerContent, new JLabel(""), 1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, new Insets(0,10,0,10), GridBagConstraints.WEST);
		
		// The old entries are removed before the demo entries are added from row 6 on.
		contentPanel.removeAll();
		
		int row=6;

		// Without the online entry the rows are: heading 6, separator 7, demo schedule 8, other
		// file 9, sample project 11, tutorials 12, separator 13, button 14. With the online entry,
		// that entry takes row 10 and the rest move down by one.
		GridBagHelper.addComponent(contentPanel, new JLabel(Translator.get("DemoVersionBenutzen")), 1, row++, 2, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(30, 20, 10, 30), GridBagConstraints.NORTHWEST);

		GridBagHelper.addComponent(contentPanel, new GradientBar(), 1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(20, 10, 20, 10), GridBagConstraints.WEST);

		GridBagHelper.addComponent(contentPanel, createPanel(Translator.get("NeuenDemoDrehplanErstellen"), Translator.get("NeuenDemoDrehplanErstellenDeskr"), ActionKeys.DEMO_SCHEDULE, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				createDemoSchedule();
				setVisible(false);
			}
		}, null, true), 1, row++, 2, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(20, 10, 0, 10), GridBagConstraints.WEST);

		GridBagHelper.addComponent(contentPanel, createPanel(Translator.get("AndereDateiOeffnen"), Translator.get("AndereDateiOeffnenDescr"), ActionKeys.OTHER_FILE, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new OpenOtherFileAction(null).actionPerformed(e);
			}
		}, null, true), 1, row++, 1, 1, 1.0, 0, GridBagConstraints.BOTH, new Insets(20, 10, 0, 10), GridBagConstraints.WEST);

		// The online demo entry is shown only when the current document is a demo.
		if ( DocumentManager.getDocument().isDemo() ) {
			// The session id is passed as a Long format argument into the entry's description.
			GridBagHelper.addComponent(contentPanel, createPanel(Translator.get("NeuenDemoOnlineDrehplanErstellen"), Translator.format("_NeuenDemoOnlineDrehplanErstellenDeskr", new Object[]{Long.valueOf(SessionManager.get().getId())}), 
					ActionKeys.ONLINE_SCHEDULE, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					createOnlineSchedule();
				}
			}, null, true), 1, row++, 2, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(20, 10, 0, 10), GridBagConstraints.WEST);
		}
		row = addSampleRows(contentPanel, row, 20);
		
		JButton button = new JButton(new AbstractAction(Translator.get("DemoBeenden"))
		{
			@Override public void actionPerformed(ActionEvent e)
			{
				// The edition is reset to NONE_SELECTED before the demo window is closed.
				LicenseManager.apply(Edition.NONE_SELECTED);
				closeDemo();
			}
		});
		GridBagHelper.addComponent(contentPanel, new GradientBar(), 1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(30, 10, 20, 10), GridBagConstraints.WEST);

		// As the root pane's default button, pressing Enter ends the demo.
		button.setDefaultCapable(true);
    	ButtonFactory.styleButton(button);
    	getRootPane().setDefaultButton(button);
    	
    	// weighty 1.0 gives this last row the remaining height, and SOUTHEAST anchors the button
    	// to its lower right corner.
    	GridBagHelper.addComponent(contentPanel, button, 1, row++, 2, 1, 1.0, 1.0, GridBagConstraints.NONE, new Insets(10, 20, 10, 30), GridBagConstraints.SOUTHEAST);
    	
    	// revalidate makes the layout take the removed and added components into account; repaint
    	// then draws the new picture.
    	revalidate();
		repaint();
	}

	 /**
	  * Installed as the root pane's default button by updateButtons.
	  */
	 JButton defaultButton = new JButton();
	
	/**
	 * Shows a dialog with a code field and three choices. Index 0 opens the order page, index 1
	 * tries activation, and any other result does nothing.
	 */
	private void buildActivationPanel() {
		JTextField fEingabe = new JTextField();
		GridBagLayout gbl = new GridBagLayout();
		JPanel ap = new JPanel(gbl);
		int y = 1;
		GridBagHelper.addComponent(ap, new JLabel(Translator.text("AktivierungscodeEingeben")), 1, y++, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(ap, fEingabe, 1, y++, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), GridBagConstraints.NORTHWEST);
		String[] choices = new String[] { Translator.text("TelmeliaBestellen"), Translator.text("ProgrammFreischalten"), Translator.text("Abbrechen") };
		// Button 1 is the default choice, and the initializer moves focus into the code field when
		// the dialog opens.
		int choice = Dialogs.showOption(this, ap, Translator.text("ProgrammFreischalten"), JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, Resources.ICON, choices, choices[1], new DialogInitializer() {
			@Override
			public void initialize(JDialog dialog) {
				fEingabe.requestFocus();
			}
		});
		if (choice == 0) {
			BrowserLauncher.openUrl(Translator.text("WebsiteTelmeliaBestellen"));
		} else if (choice == 1) {
			// Activation needs the server online; otherwise a warning is shown and nothing is
			// sent.
			if (!ServerManager.getInstance().isOnline()) {
				Dialogs.showMessage(this, Translator.text("AktivierungMussOnlinneSein"), "", JOptionPane.WARNING_MESSAGE);
				return;
			}
			String code = fEingabe.getText().trim();
			// The code is trimmed first: "  ABCD-1234  " becomes "ABCD-1234", nine characters, and
			// is rejected; only codes of at least ten characters are passed on.
			if (code.length() < 10) {
				Dialogs.showMessage(this, Translator.text("AktivierungscodeNichtKorrekt"), "", JOptionPane.WARNING_MESSAGE);
				return;
			}
			// The entered code is passed together with the server's activation code.
			LicenseActivation.activate(this, code, ServerManager.getInstance().getActivationCode()); 
		}
	}
	
	protected void updateAdditionalFeatures() {
		// Each available feature's label is joined with "<br>• ", and the first bullet is written
		// before the list. Features A and B give "<html><center>Additional features:<br/>• A<br>•
		// B</center></html>".
		String labels = Arrays.stream(Feature.values())
				.filter(feature -> FeatureManager.isAvailable(feature))
				.map(Feature::getLabel)
				.collect(Collectors.joining("<br>• "));
		// With no available features the joined string is empty and the label is hidden.
		if (!Strings.isNullOrEmpty(labels)) {
			messageLabel.setText("<html><center>Additional features:<br/>• " + labels + "</center></html>");
			messageLabel.setVisible(true);
		} else {
			messageLabel.setVisible(false);
		}
	}
	
	protected void updateButtons() {
		// The first matching status wins, in the order registered, trial, expired; anything else
		// becomes NONE.
		if (LicenseService.getStatus().isRegistered()) {
			buttonStatus = LicenseBadge.ACTIVE;
		} else if (LicenseService.getStatus().isTrial()) {
			buttonStatus = LicenseBadge.TRIAL;
		} else if (LicenseService.getStatus().isExpired()) {
			buttonStatus = LicenseBadge.EXPIRED;
		} else {
			buttonStatus = LicenseBadge.NONE;
		}
		defaultButton.setDefaultCapable(true);
		this.getRootPane().setDefaultButton(defaultButton);

		// The white foreground is applied only when the display is high-DPI and the scale is above
		// 9.
		if (PlatformUtils.isHighDpi() && PlatformUtils.getScale() > 9) {
			defaultButton.setForeground(Color.white);
		}

		// The entries are rebuilt from scratch with all three sections switched on, starting at
		// row 0, and the layout is refreshed afterwards.
		contentPanel.removeAll();
		setControls(true, true, true, 0);
		revalidate();
		repaint();
	}


    // Fills the content panel with the start menu entries and returns the next free row.
    private int buildLayout(boolean showReadonlyBox, boolean showOfflinePlans, boolean showOnlinePlans,
            int row) {
        // Every component is placed at grid row 1 + row, except the final filler at 2 + row, so
        // the returned row is relative to that offset.
        if (showOfflinePlans) {
            {
                JComponent c = createPanel(Translator.getMessage("NeuenDrehplanErstellen"),
                        Translator.getMessage("NeuenDrehplanErstellenDeskr"),
                        com.telmelia.gui.docaccess.images.Icons.newPlanIcon, new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                createNewPlan();
                                MainFrame.this.setVisible(false);
                            }
                        }, null, true);
                GridBagHelper.addComponent(contentPanel, c, 1, 1 + row++, 1, 1, 1, 0, 1,
                        new Insets(20, 10, 0, 10), GridBagConstraints.WEST);
            }
        }

        if (showOnlinePlans) {
            // Offline, a notice with its own icon takes the place of the online plan entry.
            if(com.selrenix.rest.manager.SessionManager.instance().isOnline()) {
                JComponent c = createPanel(Translator.getMessage("NeuenOnlineDrehplanErstellen"),
                        Translator.getMessage("NeuenOnlineDrehplanErstellenDeskr"),
                        com.telmelia.gui.docaccess.images.Icons.newOnlinePlanIcon, new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                createNewOnlinePlan();
                            }
                            }, null, true);
                // Without an offline entry above it, the online entry needs its own top inset of
                // 20.
                GridBagHelper.addComponent(contentPanel, c, 1, 1 + row++, 1, 1, 1, 0, 1,
                    new Insets(showOfflinePlans ? 0 : 20, 10, 10, 10),
                    GridBagConstraints.WEST);
            }
            else{
                JLabel lb = new JLabel(Translator.getMessage("KeineInternetVerbindungMeldung"),
                        com.telmelia.gui.docaccess.images.Icons.noIcon, SwingConstants.CENTER);
                lb.setIconTextGap(30);

                GridBagHelper.addComponent(contentPanel, lb, 1, 1 + row++, 1, 1, 1,
                        0, 0, new Insets(32, 23, 20, 30), GridBagConstraints.WEST);
            }
        }

        if (showReadonlyBox) {
            GridBagHelper.addComponent(contentPanel, new GradientBar(), 1,
                    1 + row ++, 1, 1, 1, 0, 1, new Insets(10, 10, 20, 10),
                    GridBagConstraints.WEST);
        }


        // Leaves a blank row after the separator; GridBagLayout collapses it.
        row ++;

        if (showReadonlyBox) {
            // Title and description switch between the full-licence and the demo keys, depending
            // on LicenseInfo.current().isFull().
            JComponent c = createPanel(
                    LicenseInfo.current().isFull() ? Translator.getMessage("AndereDateiOeffnen")
                            : Translator.getMessage("AndereDateiDemoOeffnen"), LicenseInfo.current().isFull()
                            ? Translator.getMessage("AndereDateiOeffnenDescr")
                            : Translator.getMessage("AndereDateiDemoOeffnenDescr"),
                            com.telmelia.gui.docaccess.images.Icons.otherFileIcon, new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    new OpenFileAction(null).actionPerformed(e);
                                }
                            }, null, true);
            // The bottom inset is 0 when the user is logged in and has online documents, and 20
            // otherwise.
            GridBagHelper.addComponent(contentPanel, c, 1, 1 + row++, 1, 1, 0, 0, 1,
                    new Insets(0, 10, com.selrenix.rest.manager.SessionManager.instance().isLoggedIn()
                            && com.selrenix.rest.manager.SessionManager.instance().hasOnlineDocs() ? 0 : 20, 10),
                            GridBagConstraints.WEST);
        }
        // The online projects entry is shown only when online plans are enabled and the session is
        // online.
        if (showOnlinePlans && com.selrenix.rest.manager.SessionManager.instance().isOnline()) {
            JComponent c = createPanel(Translator.getMessage("MeineOnlineProjekte"),
                    Translator.getMessage("OnlineDateiOeffnenDescr"),
                    com.telmelia.gui.docaccess.images.Icons.onlineProjectsIcon, new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            com.selrenix.rest.manager.SessionManager.instance().showOnlineProjects(MainFrame.this);
                        }
                    }, null, true);

            GridBagHelper.addComponent(contentPanel, c, 1, 1 + row++, 1, 1, 0, 0, 1, new Insets(0, 10, 10, 10),
                    GridBagConstraints.WEST);
        }

        row++;

        // Offline documents are loaded only for the offline section, and a null result is treated
        // as an empty list.
        List<PersistData> offlineDocs = showOfflinePlans ? DocumentStore.loadOffline(true) : new ArrayList<PersistData>();
        if (offlineDocs == null)
            offlineDocs = new ArrayList<PersistData>();
        // The callback rebuilds the document list when the online load reports back, but only
        // while the frame is visible.
        List<PersistData> onlineDocs = showOnlinePlans ? DocumentStore.loadOnline(new Callback() {

            public void onResult(Boolean s, Exception ex) {
                // we only react if we are visible.
                if (MainFrame.this.isVisible()) {
                    MainFrame.this.refreshDocuments();
                }
            }

            @Override
            public void onComplete(Object result, Exception ex) {
                onResult((Boolean) result, ex);
            }
        }) : new ArrayList<PersistData>();

        List<PersistData> onlineExclusive = new ArrayList<PersistData>();
        // The loop walks a copy, because removing from onlineDocs while iterating it directly
        // would throw ConcurrentModificationException.
        for (PersistData d : new ArrayList<PersistData>(onlineDocs)) {
            // Online documents with exclusive access for a computer are listed separately; the
            // rest join the recent files list, so no document appears in both.
            if (d.exclusiveAccesForComputer != null) {
                onlineExclusive.add(d);
                onlineDocs.remove(d);
            }
        }

        offlineDocs.addAll(onlineDocs);
        if (!onlineExclusive.isEmpty()) {
            GridBagHelper.addComponent(contentPanel, new GradientBar(), 1, 1 + row++, 1, 1, 1, 0, 1,
                    new Insets(10, 10, 20, 10), GridBagConstraints.WEST);
            GridBagHelper.addComponent(contentPanel, new JLabel(Translator.getMessage("OfflineGenutzteOnlineDocs")), 1,
                    1 + row++, 2, 1, 1, 0, 2, new Insets(10, 23, 10, 30), GridBagConstraints.WEST);
            // Newest first: comparing o2 with o1 sorts by lastSaved in descending order.
            Collections.sort(onlineExclusive, new Comparator<PersistData>() {
                @Override
                public int compare(PersistData o1, PersistData o2) {
                    return Long.compare(o2.lastSaved, o1.lastSaved);
                }
            });
            int lastAvailableRow = row;
            row++;
            for (PersistData pd : onlineExclusive) {
                // The row is checked before it is advanced. With lastAvailableRow = r and row = r
                // + 1, the first two documents land at r + 2 and r + 3, and the third stops the
                // loop, so at most two reserved documents are shown.
                if (row - lastAvailableRow >= 3)
                    break;

                row++;

                JComponent c = createDocumentButton(pd);

                GridBagHelper.addComponent(contentPanel, c, 1, 1 + row, 1, 1, 1, 0, 1, new Insets(0, 10, 0, 10),
                        GridBagConstraints.WEST);
            }
        }

        row++;

        // The separator and heading appear only when there are recent files; the documents are
        // sorted below them.
        if (!offlineDocs.isEmpty()) {
            GridBagHelper.addComponent(contentPanel, new GradientBar(), 1, 1 + row++, 1, 1, 1, 0, 1,
                    new Insets(10, 10, 20, 10), GridBagConstraints.WEST);

            GridBagHelper.addComponent(contentPanel, new JLabel(Translator.getMessage("ZuletztVerwendeteDateien")), 1,
                    1 + row++, 2, 1, 1, 0, 2, new Insets(10, 23, 10, 30), GridBagConstraints.WEST);
        }

        Collections.sort(offlineDocs, new Comparator<PersistData>() {
            @Override
            public int compare(PersistData o1, PersistData o2) {
                return Long.compare(o2.lastSaved, o1.lastSaved);
            }
        });

        row = row + 1;
        int lastAvailableRow = row;
        for (PersistData pd : offlineDocs) {
            if (row - lastAvailableRow >= 3)
                break;
            // The two limits together cap the list at three documents. With no reserved documents
            // up to three recent files appear; with one, two; with two, one; with three or more, 3
            // minus their number is at most 0 and none appear.
            if (!onlineExclusive.isEmpty() && row - lastAvailableRow >= 3 - onlineExclusive.size()) {
                break;
            }

            row++;

            JComponent c = createDocumentButton(pd);

            GridBagHelper.addComponent(contentPanel, c, 1, 1 + row, 1, 1, 1, 0, 1, new Insets(0, 10, 0, 10),
                    GridBagConstraints.WEST);
        }

        row++;
        // The filler has weighty 1 and takes the spare height, keeping the entries at the top.
        GridBagHelper.addComponent(contentPanel, new JLabel(""), 1, 2 + row++, 1, 1, 1, 1, 1,
                new Insets(0, 10, 0, 10), GridBagConstraints.WEST);

        // The closing separator and spacing are added only when there are no recent files, or
        // fewer than two with no reserved documents.
        if (showReadonlyBox && (offlineDocs.isEmpty() || (offlineDocs.size() < 2 && onlineExclusive.isEmpty()))) {
            row++;
            GridBagHelper.addComponent(contentPanel, new GradientBar(), 1, 1 + row++, 1, 1, 1, 0, 1,
                    new Insets(20, 10, 10, 10), GridBagConstraints.WEST);
            row = addSpacing(contentPanel, row, 10);
        }

        return row;
    }


    /**
     * Runs the start window on its own: it builds an OnlineLicenseManager and a RightsWindowLinker
     * whose choose always throws, registers the string bundles, then shows the frame.
     */
    public static void main(String[] args) {

        new OnlineLicenseManager(null);

        new RightsWindowLinker() {

            @Override
            public void choose(ManagedDoc doc) {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        };

        // Bundles are registered before Translator.init() and before any frame text is looked up.
        Translator.addBundle("com.telmelia.strings.Fuzzlecheckstrings");
        Translator.addBundle("com.selrenix.rest.strings.Reststrings");
        Translator.init();

        MainFrame frame = MainFrame.getInstance();
        frame.setVisible(true);

    }

    protected void initFrame() {

        // Installs the window linker with a LabelFactory bound to this frame.
        RightsWindowLinker.install(this, new LabelFactory(this));
    }

    protected void initMenus() {
        // Calls DocumentController.create(); the method adds no menu items itself.
        DocumentController.create();

    }

    protected void initLayout() {
        // Hands this frame to FrameLayout.install.
        FrameLayout.install(this);
    }

    private String stripExtension(String name) {
        if (name != null) {
            // String.replace removes every occurrence of ".fuz" anywhere in the name, so
            // "Song.fuz" becomes "Song"; a null name is returned as null.
            return name.replace(".fuz", "");
        }
        return name;
    }

    private JPanel createDocPanel(PersistData doc) {
        // PrettyTime is anchored at the time the entry is built, so the relative text such as "3
        // days ago" stays fixed until the list is rebuilt.
        PrettyTime time = new PrettyTime(new Date());

        // Online documents show a fixed label. Local ones show the last-change key followed by the
        // relative save time. The status is RESERVED for online documents with exclusive access,
        // AVAILABLE for other online ones and LOCAL for offline ones.
        return createEntry(doc.getName(),
                doc.isOnlinedoc ? Translator.getString("OnlineProjekt")
                        : Translator.getString("LetzteAenderung") + ": " + time.format(new Date(doc.lastSaved)),
                doc.isOnlinedoc ? doc.exclusiveAccesForComputer != null ? DocStatus.RESERVED : DocStatus.AVAILABLE
                        : DocStatus.LOCAL,
                (ActionEvent e) -> {
                    // The list is refreshed when opening reports back, whether or not an error was
                    // passed.
                    DocumentController.openDocument(this, doc, new ResultCallback<ManagedDoc, Exception>() {
                        @Override
                        public void onResult(ManagedDoc openedDoc, Exception error) {
                            MainFrame.this.refreshDocuments();
                        }
                    });
                }, Translator.getString("OeffneDatei"),
                true);
    }

    /**
     * Ein Panel, das beim Überfahren die Hintergrundfarbe wechselt und bei
     * Klick den Listener auslöst.
     *
     * @param listener Listener bei Klick
     * @param background Hintergrundfarbe
     * @param hover Hintergrundfarbe beim Überfahren
     * @return das Panel
     */
    public static JPanel createButtonPanel(ActionListener listener, Color background, Color hover) {
        // The panel is made opaque so its background colour, and the hover colour, are actually
        // painted.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(background);
        panel.setOpaque(true);

        panel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                // A disabled panel ignores entering, leaving and pressing, so it neither
                // highlights nor runs its listener.
                if (!panel.isEnabled()) {
                    return;
                }

                panel.setBackground(hover);
                panel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (!panel.isEnabled()) {
                    return;
                }

                panel.setBackground(background);
                panel.setCursor(Cursor.getDefaultCursor());
            }

            @Override
            public void mousePressed(MouseEvent e) {
                if (!panel.isEnabled()) {
                    return;
                }

                // The listener runs on a press, not a full click, and is deferred with
                // invokeLater. It always receives a null event, so listeners passed here must not
                // read the event.
                SwingUtilities.invokeLater(() -> listener.actionPerformed(null));
            }
        });

        return panel;
    }



    @Override
    public void docChanged(DocChangeEvent inEvent) {

        // A hidden frame is not refreshed here; showWindow calls refreshTitle when it is shown
        // again.
        if (this.isVisible()) refreshTitle();
    }



    /**
     * Builds a panel with an icon, a bold title, a status line and a hidden indeterminate progress bar.
     * The close action runs once: it shows the final message (if any) and then notifies the given listener.
     */

    private JPanel createPanel(String title, String status, Icon icon, ActionListener proclaim, String msg, final boolean editState) {

        // The flag is used by closeAction below, which every press of the panel goes through.
        final AtomicBoolean hasClosed = new AtomicBoolean(false);
        final JLabel label = new JLabel(status);

        JProgressBar bar = new JProgressBar(JProgressBar.HORIZONTAL);
        bar.setIndeterminate(true);

        ActionListener closeAction = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {

                // compareAndSet runs first on every press. With a non-null msg only the first
                // press passes; with msg null, as in every call in this class, the listener runs
                // on every press.
                if (hasClosed.compareAndSet(false, true) || msg == null) {

                    if (msg != null) {
                        label.setText(msg);
                        // With a message the status text is replaced, and the progress bar appears
                        // only when editState is true.
                        bar.setVisible(editState);
                    }

                    proclaim.actionPerformed(null);
                }
            }
        };

        // The entry uses PANEL_BACKGROUND normally and LIGHT_BACKGROUND under the mouse.
        JPanel answer = createButtonPanel(closeAction, PANEL_BACKGROUND, LIGHT_BACKGROUND);

        JLabel img = new JLabel(icon);
        // The icon sits in column 1 and spans both rows. The title spans columns 2 and 3 in row 1;
        // the status is in column 2 and the bar in column 3 of row 2.
        GridBagHelper.addToGrid(answer, img, 1, 1, 1, 2, 0, 0, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), GridBagConstraints.WEST);

        // Titles pass through stripExtension, so a document name like "Song.fuz" is shown as
        // "Song".
        JLabel ttl = new JLabel(stripExtension(title));
        ttl.setFont(ttl.getFont().deriveFont(Font.BOLD));
        GridBagHelper.addToGrid(answer, ttl, 2, 1, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 3, 30), GridBagConstraints.WEST);
        // The status line is a 10-point plain grey font, below the bold title.
        label.setFont(label.getFont().deriveFont(Font.PLAIN, 10f));
        label.setForeground(new Color(100,100, 100));
        GridBagHelper.addToGrid(answer, label, 2, 2, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(3, 10, 10, 30), GridBagConstraints.WEST);
        GridBagHelper.addToGrid(answer, bar, 3, 2, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10,30), GridBagConstraints.WEST);

        // The bar is added while visible so the grid reserves its cell, then hidden until a
        // message is shown.
        bar.setVisible(false);

        return answer;
    }



    // Two-pixel separator line: a gray line over a white one, both fading out towards the edges
    public class GradientBar extends JPanel {

        /**
         * The height of 2 matches the two lines painted at y 0 and y 1. All three size getters
         * return this same Dimension object.
         */
        Dimension SIZE = new Dimension(20000, 2);

        /**
         * The grey line is fully opaque at the centre and fully transparent at its faded ends.
         */
        Color grayEdge = new Color(177, 177, 177);
        Color grayEdgeFaded = new Color(177, 177, 177, 0);

        /**
         * The white line is partly transparent even at its centre (alpha 200 of 255).
         */
        Color whiteEdge = new Color(255, 255, 255, 200);
        Color whiteEdgeFaded = new Color(255, 255, 255, 0);

        @Override
        public Dimension getPreferredSize() {

            return SIZE;
        }

        @Override
        public Dimension getMaximumSize() {

            return SIZE;
        }

        @Override
        public Dimension getMinimumSize() {

            return SIZE;
        }

        @Override
        protected void paintComponent(Graphics g) {

            Paint p;

            // Each line is drawn as two halves. For a 400-pixel-wide bar, the grey fades in from
            // transparent at x 0 to full at x 200, then fades out again to x 400.
            p = new GradientPaint(0, 0, grayEdgeFaded, getWidth() / 2, 0, grayEdge);
            ((Graphics2D) g).setPaint(p);
            g.drawLine(0, 0, getWidth() / 2, 0);

            p = new GradientPaint(getWidth() / 2, 0, grayEdge, getWidth(), 0, grayEdgeFaded);
            ((Graphics2D) g).setPaint(p);
            g.drawLine(getWidth() / 2, 0, getWidth(), 0);


            // The same fade is repeated one pixel lower for the white line.
            p = new GradientPaint(0, 1, whiteEdgeFaded, getWidth() / 2, 1, whiteEdge);
            ((Graphics2D) g).setPaint(p);
            g.drawLine(0, 1, getWidth() / 2, 1);

            p = new GradientPaint(getWidth() / 2, 1, whiteEdge, getWidth(), 1, whiteEdgeFaded);
            ((Graphics2D) g).setPaint(p);
            g.drawLine(getWidth() / 2, 1, getWidth(), 1);
        }
    }
}

package com.telmelia.gui.main;

import com.telmelia.actions.WindowSettingsMenu;
import com.telmelia.actions.HelpAction;
import com.telmelia.actions.InfoActions;
import com.telmelia.actions.PreferenceActions;
import com.telmelia.actions2.TimeMachineAction;
import com.telmelia.startup.UpdateCheckAction;
import com.telmelia.gui.docaccess.DocumentAccessController;
import com.telmelia.gui.docaccess.StatusButton;
import com.telmelia.gui.access.LicenseExpiryNotice;
import com.telmelia.gui.fuzwindow.WindowIcons;
import com.telmelia.resources.Resources;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.ViewHost;
import com.selrenix.rest.i18n.Translator;
import com.selrenix.tools.Layouts;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.ui.palette.ColorPalette;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.plaf.basic.BasicButtonUI;

public class MainFrame extends JFrame implements DocChangeListener, ViewHost {

    LicenseExpiryNotice expiryNotice;
    JPanel logoPanel;
    JPanel contentPanel = new JPanel(new GridBagLayout());

    /* Colors */
    public static final Color PANEL_BACKGROUND = new Color(245, 245, 245);
    public static final Color LIGHT_BACKGROUND = new Color(250, 250, 250);

    JLabel messageLabel = new JLabel();
    JButton advancedButton = new JButton();    
    StatusButton statusButton;

    /**
     * Build the layout of the window.
     */
    private void buildLayout()
    {
        if(Layouts.isMac())
        {
            getRootPane().putClientProperty("apple.awt.brushMetalLook", Boolean.TRUE);	
            getRootPane().putClientProperty("apple.awt.transparentTitleBar", Boolean.TRUE);
        }

        if(Layouts.isWindows())
        {
            setIconImage(WindowIcons.APP_ICON.getImage());
        }

        // setAboutHandler throws UnsupportedOperationException on platforms without an application
        // About menu, so it is only installed where supported.
        if (Desktop.getDesktop().isSupported(Desktop.Action.APP_ABOUT)) {
            Desktop.getDesktop().setAboutHandler((e) -> new InfoActions.AboutAction());
        }
        
        // The frame keeps one fixed size, matching setSize below and getPreferredSize.
        setResizable(false);
        // Closing releases this frame instead of exiting the JVM.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                
        JPanel mainPanel = new JPanel(new BorderLayout());

         logoPanel = new JPanel(new GridBagLayout())
        {
			protected void paintComponent(java.awt.Graphics g) {
        		// Fills the panel with its background color first, so the icon is drawn over
        		// LIGHT_BACKGROUND.
        		super.paintComponent(g);
        		
        		// Background image
        		logoIcon.paintIcon(logoPanel, g, getWidth()/2 - logoIcon.getIconWidth()/2, getHeight()/2 - logoIcon.getIconHeight()/2);
        	};
 
        	// BorderLayout.WEST uses this preferred width, which fixes the logo column at 250
        	// pixels.
        	public java.awt.Dimension getPreferredSize() {
        		return new Dimension(250, 600);
        	};
        	
        };
        
        logoPanel.setBackground(LIGHT_BACKGROUND);
        contentPanel.setBackground(PANEL_BACKGROUND);
                        
        JPanel signPanel = new JPanel(new BorderLayout());

        signPanel.add(logoPanel, BorderLayout.WEST);
        signPanel.add(contentPanel, BorderLayout.CENTER);
        
        // Show a notice that expires soon?
        expiryNotice = new LicenseExpiryNotice(null);
        signPanel.add(expiryNotice, BorderLayout.SOUTH);
        
        mainPanel.add(topBar, BorderLayout.NORTH);
        mainPanel.add(signPanel, BorderLayout.CENTER);
        
        // Set content view
        this.setContentPane(mainPanel);

        {

            statusButton = new StatusButton(new DocumentAccessController(null), this);
            statusButton.setCompact(true);
            statusButton.setFocusable(false);
            
            LayoutUtil.addGridItem(logoPanel, statusButton, 1, 1, 1, 1, 1.0, 0.0, 1, new Insets(27,20,0,20), 18);
            // Empty spacer and the message label below both take weighty 1.0, so they share the
            // spare height and push the advanced button (weighty 0) to the bottom of the logo
            // column.
            LayoutUtil.addGridItem(logoPanel, new JLabel(""), 1, 10, 1, 1, 1.0, 1.0, 1, new Insets(0,10,0,10), 17);
            LayoutUtil.addGridItem(logoPanel, messageLabel, 1, 11, 1, 1, 1.0, 1.0, 1, new Insets(0,10,0,10), 15);
            
            messageLabel.setForeground(ColorPalette.withSize(600).getColor());
            messageLabel.setHorizontalAlignment(JLabel.CENTER);
            messageLabel.putClientProperty("JComponent.sizeVariant", "small");
            
            advancedButton.setAction(new AbstractAction(Translator.translate("Erweitert"))
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // The menu and its actions are built anew on every click.
                    JPopupMenu menu = createPopupMenu();
                    // Opens directly below the button, aligned with its left edge.
                    menu.show(advancedButton, 0, advancedButton.getHeight());
                }
            });
            
            advancedButton.setIcon(Resources.ADVANCED_ICON);
            // On Windows the basic UI is used, so the null border and non-opaque settings below
            // apply.
            if(Layouts.isWindows())
                advancedButton.setUI(new BasicButtonUI());
            advancedButton.setBorder(null);
            advancedButton.setOpaque(false);
            advancedButton.setIconTextGap(10);
             
            LayoutUtil.addGridItem(logoPanel, advancedButton, 1, 12, 1, 1, 1.0, 0.0, 0, new Insets(0,20,20,20), 17);
        }
        
        // Full window size!
        setSize(800,700);

    }

    /**
     * Create and return the popup menu.
     */
    protected JPopupMenu createPopupMenu()
    {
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

    
    /**
     * Kept equal to setSize in buildLayout, so packing the frame gives the same 800 x 700.
     */
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(800,700);
    }
    
}

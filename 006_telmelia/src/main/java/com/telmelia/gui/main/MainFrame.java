package com.telmelia.gui.main;

import com.telmelia.Telmelia;
import com.telmelia.gui.access.LicenseExpiryNotice;
import com.telmelia.gui.docaccess.StatusButton;
import com.telmelia.license.Edition;
import com.telmelia.license.LicenseManager;
import com.selrenix.rest.UserFiles.UserFilesCollection;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.DialogOption;
import com.selrenix.rest.gui.ViewHost;
import com.selrenix.rest.manager.DocumentStore;
import com.selrenix.rest.text.Messages;
import java.awt.Color;
import java.awt.GridBagLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class MainFrame extends JFrame implements DocChangeListener, ViewHost  {
    public static final Color LIGHT_GREY = new Color(245,245,245);
    public static final Color LIGHTER_GREY = new Color(250,250,250);
    public static final Color WHITE = new Color(255,255,255);
    GridBagLayout layout = new GridBagLayout();
    JPanel mainPanel = new JPanel(layout);
    JPanel topPanel;
    JPanel footerPanel = new JPanel(new GridBagLayout());
    GridBagLayout footerLayout = new GridBagLayout();
    JPanel footerContent = new JPanel(footerLayout);
    Icon logoIcon = com.telmelia.gui.docaccess.icons.Icons.LOGO;

    JLabel statusLabel = new JLabel();
    JButton openButton = new JButton();
    JButton saveButton = new JButton();
    JButton printButton = new JButton();
    JButton copyButton = new JButton();
    JButton pasteButton = new JButton();
    JButton exportButton = new JButton();
    LicenseExpiryNotice expiryNotice;
    StatusButton statusButton;
    UserFilesCollection userFiles = null;

    private static MainFrame instance = null;
    
    public static MainFrame getInstance() {
        // The first call builds and lays out the frame; every later call returns that same frame,
        // including after dispose has only hidden it.
        if(instance == null){
            instance = new MainFrame();
        }
        return instance;
    }
    
    private MainFrame() {
        buildComponents();
        layoutComponents();
    }
    
    // Updates the view and the window title according to the current edition
    public void refreshTitle(){
        // Runs on the Swing event thread, so any thread may call this; the refresh happens later,
        // not before this method returns.
        SwingUtilities.invokeLater(() -> {
            expiryNotice.setLicenseInfo();
            loadUserFiles();
            if(!LicenseManager.getEdition().isActivated()){
                // An unactivated edition shows either the no-edition view or the edition menu, and
                // both get the welcome title.
                if(LicenseManager.getEdition() == Edition.NONE_SELECTED){
                    showNoEdition();
                } else {
                    showEditionMenu();
                }
                setTitle(Messages.getString("WillkommenBeiTelmelia"));
            } else {
                showLicenseInfo();
                setTitle("Telmelia 4 " + LicenseManager.getEdition().toString());
            } 
        });
    }
    
    public void showWindow(){
        if(isVisible()){
            toFront();
        } else {
            DialogOption.showWindow(this);
        }
        // Refreshes on both paths, so a window that is only brought to front still shows a changed
        // edition.
        refreshTitle();

    }

    // Shuts down only when no documents are open; otherwise the window is just hidden
    @Override
    public void dispose() {
        if(Telmelia.documentManager.getOpenDocuments().isEmpty()){
            // Shutdown is requested before the frame itself is disposed.
            DocumentStore.shutdown(true);
            super.dispose();
        } else {
            // While documents are open the frame stays alive, and showWindow can show it again.
            setVisible(false);
        }
    }

}

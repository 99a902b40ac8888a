/*
 * Builds and refreshes the start window shown when no document is open, picking one of three
 * center layouts from the license state: unlicensed, demo or licensed. The single frame builds its
 * fixed chrome once in the constructor; after that refreshTitle runs on the event thread, clears
 * centerPanel and refills it through showUnlicensedPanels, showDemoPanels or showLicensedPanels,
 * which share addDocumentItems, addSampleItems and createItemPanel. Login status, connection and
 * license status listeners, plus document change events, all lead back into refreshTitle, so the
 * content follows the online session. Closing disposes the frame only when no documents are open.
 */
package com.telmelia.gui.start;

import com.telmelia.Telmelia;
import com.telmelia.controller.AboutMenu;
import com.telmelia.controller.LicenseMenuActions;
import com.telmelia.controller.ReportErrorAction;
import com.telmelia.controller.SettingsActions;
import com.telmelia.controller.document.DocumentActions;
import com.telmelia.controller.document.OpenAction;
import com.telmelia.controller.document.TimeMachineAction;
import com.telmelia.controller.help.VideoTutorialsAction;
import com.telmelia.controller.online.MyOnlineProjectsAction;
import com.telmelia.controller.online.NewOnlineDocHelper;
import com.telmelia.controller.online.UpdateAction2;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.onlineGui.UserOnlineController;
import com.telmelia.gui.onlineGui.OnlineStatusButton;
import com.telmelia.gui.onlineGui.icons.OnlineIcons;
import com.telmelia.gui.status.LicenseStatusPanel;
import com.telmelia.licensing.Edition;
import com.telmelia.licensing.FeedbackHelper;
import com.telmelia.licensing.LicenseActivation;
import com.telmelia.licensing.LicenseState;
import com.telmelia.licensing.Refreshable;
import com.telmelia.flags.VersionInfo;
import com.telmelia.manager.OnlineDocManager;
import com.telmelia.manager.OnlineLicenseManager;
import com.telmelia.resources.ResourceIcons;
import com.telmelia.settings.ProgramSettings;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.GUITools.UIs.Aqua.AquaUtils;
import com.selrenix.GUITools.UIs.Aqua.DialogInitializer;
import com.selrenix.rest.SClient.Adapter.RestUserAdapter;
import com.selrenix.rest.SClient.Adapter.RestUserAdapterListener;
import com.selrenix.rest.SClient.callback.ConnectionState;
import com.selrenix.rest.SClient.callback.ConnectionStateListener;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.SClient.Callbacks.ServerCallback;
import com.selrenix.rest.UserFiles.UserFilesCollection;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.OnlineDialogOwner;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.PersistData;
import com.selrenix.rest.manager.PersistDataStore;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.PlatformUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicButtonUI;

import org.ocpsoft.prettytime.PrettyTime;

public class StartFrame extends JFrame implements DocChangeListener, OnlineDialogOwner {


    private static DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
    /**
     * lightGray fills the center panel and is the normal background of every item row; paleGray
     * fills the side panel and is the row color while the mouse hovers over it.
     */
    public static final Color lightGray = new Color(245, 245, 245);
    public static final Color paleGray = new Color(250, 250, 250);
    public static final Color white = new Color(255, 255, 255);
    GridBagLayout northLayout = new GridBagLayout();
    JPanel northPanel = new JPanel(northLayout);
    JPanel sidePanel;
    JPanel centerPanel = new JPanel(new GridBagLayout());
    GridBagLayout bottomLayout = new GridBagLayout();
    JPanel bottomPanel = new JPanel(bottomLayout);
    /**
     * Image painted centered in the side panel; each show*Panels method assigns it before calling
     * repaint, so the side panel picks up the edition image on the next paint.
     */
    Icon icon = OnlineIcons.logo;
    JButton buyButton = new JButton();
    JButton unlockButton = new JButton();
    JButton newScheduleButton = new JButton();
    JButton openFileButton = new JButton();
    JButton openButton = new JButton();
    JButton advancedButton = new JButton();
    /**
     * Created in buildLayout and refreshed at the start of every refreshTitle pass.
     */
    LicenseStatusPanel licenseStatus;
    OnlineStatusButton onlinePanel;
    /**
     * The user-files collection this frame is registered on as a DocChangeListener, or null before
     * the first login; the login listener moves the registration when a login yields a different
     * collection, so the frame listens to one collection at a time.
     */
    UserFilesCollection userFiles = null;

    private static StartFrame instance;

    /**
     * Creates the frame on the first call and returns that same frame afterwards, so the listeners
     * added in bindActions are registered only once.
     */
    public static StartFrame getInstance() {
        if (instance == null) {
            instance = new StartFrame();
        }
        return instance;
    }

    /**
     * buildLayout runs first because it creates licenseStatus, which every refreshTitle call
     * triggered by the listeners bound in bindActions refreshes.
     */
    private StartFrame() {
        buildLayout();
        bindActions();
    }

    /**
     * Rebuilds on the event thread through invokeLater, so it may be called from any thread. An
     * invalid license with no edition chosen shows the unlicensed panels, any other invalid
     * edition shows the demo panels, and a valid license shows the licensed panels with the
     * edition name in the title.
     */
    public void refreshTitle() {
        SwingUtilities.invokeLater(() -> {
            licenseStatus.refresh();
            if (!LicenseState.getEdition().isValidLicense()) {
                // NONE_SELECTED is the state the demo end button in showDemoPanels sets, so ending
                // a demo lands here on the next refresh.
                if (LicenseState.getEdition() == Edition.NONE_SELECTED) {
                    showUnlicensedPanels();
                } else {
                    showDemoPanels();
                }
                setTitle(Translator.translate("WillkommenBeiTelmelia"));
            } else {
                showLicensedPanels();
                setTitle("Telmelia 4 " + LicenseState.getEdition().toString());
            }
        });
    }

    /**
     * A hidden frame is shown through RightsWindowLinker rather than setVisible; in both cases the
     * content is rebuilt afterwards so it matches the current login and license state.
     */
    public void bringToFront() {
        if (isVisible()) {
            toFront();
        } else {
            RightsWindowLinker.showWindow(this);
        }
        refreshTitle();
    }

    @Override
    public void dispose() {
        // While documents are open, closing only hides the frame, so later calls can show it
        // again. With none open, the persist store is shut down before the frame is really
        // disposed.
        if (Telmelia.settingsManager.getOpenDocuments().isEmpty()) {
            PersistDataStore.shutdown(true);
            super.dispose();
        } else {
            setVisible(false);
        }
    }

    /**
     * Builds the fixed chrome: a north panel, then a center area with the side panel on the west,
     * the item panel in the middle and the license status at the bottom. The side panel holds the
     * online status button and the advanced menu button. The item panel stays empty until the
     * first refreshTitle fills it.
     */
    private void buildLayout() {

        if (PlatformUtils.isMac()) {
            getRootPane().putClientProperty("apple.awt.brushMetalLook", Boolean.TRUE);
        }
        if (PlatformUtils.isWindows()) {
            setIconImage(FuzWindow.clapboardIcon.getImageIcon().getImage());
        }
        // The window has a fixed 800x700 size that getPreferredSize also reports.
        setResizable(false);
        // DISPOSE_ON_CLOSE sends a window close through the overridden dispose, which may only
        // hide the frame.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        JPanel content = new JPanel(new BorderLayout());

        // side panel with fixed width
        sidePanel = new JPanel(new GridBagLayout()) {

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                // Centers the current icon in the panel. For example, a 250x600 panel and a
                // 100x100 icon give a top-left corner of (75, 250). The icon is painted after
                // super.paintComponent so the background fill does not cover it.
                icon.paintIcon(sidePanel, g, getWidth() / 2 - icon.getIconWidth() / 2, getHeight() / 2 - icon.getIconHeight() / 2);

            }

            @Override
            public Dimension getPreferredSize() {
                // BorderLayout gives a WEST component its preferred width, so this keeps the side
                // panel 250 pixels wide whatever it contains.
                return new Dimension(250, 600);
            }

        };
        sidePanel.setBackground(paleGray);
        centerPanel.setBackground(lightGray);
        JPanel center = new JPanel(new BorderLayout());
        center.add(sidePanel, BorderLayout.WEST);
        center.add(centerPanel, BorderLayout.CENTER);

        licenseStatus = new LicenseStatusPanel(null);
        center.add(licenseStatus, BorderLayout.SOUTH);

        content.add(northPanel, BorderLayout.NORTH);
        content.add(center, BorderLayout.CENTER);

        setContentPane(content);

        onlinePanel = new OnlineStatusButton(new UserOnlineController(null), this);
        onlinePanel.setShowText(true);
        onlinePanel.setFocusable(false);

        // The online button sits in row 1 and the advanced button in row 11; the empty label in
        // row 10 has both weights at 1.0 and takes the spare height, which pushes the advanced
        // button to the bottom of the side panel.
        GridBagHelper.addComponent(sidePanel, onlinePanel, 1, 1, 1, 1, 1, 0.0, GridBagConstraints.BOTH, new Insets(27, 20, 0, 20), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(sidePanel, new JLabel(""), 1, 10, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), GridBagConstraints.WEST);

        // A new popup menu is built on every click and opened directly below the button.
        advancedButton.setAction(new AbstractAction(Translator.translate("Erweitert")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                createAdvancedMenu().show(advancedButton, 0, advancedButton.getHeight());
            }
        });
        advancedButton.setIcon(ResourceIcons.toolsWrenchScrewdriver);

        // On Windows the basic UI is set so that the null border and non-opaque setting show as a
        // flat icon-and-text button.
        if (PlatformUtils.isWindows()) {
            advancedButton.setUI(new BasicButtonUI());
        }
        advancedButton.setBorder(null);
        advancedButton.setOpaque(false);
        advancedButton.setIconTextGap(10);
        GridBagHelper.addComponent(sidePanel, advancedButton, 1, 11, 1, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(0, 20, 20, 20), GridBagConstraints.WEST);

        setSize(800, 700);

    }
    /**
     * Builds the menu in three groups divided by separators: settings and license, then time
     * machine and update, then error report and about.
     */
    protected JPopupMenu createAdvancedMenu() {
        JPopupMenu m = new JPopupMenu();
        m.add(new JMenuItem(new SettingsActions.ProgramSettingsAction(this)));
        m.add(new JMenuItem(new LicenseMenuActions.LicenseMenuAction()));
        m.add(new JSeparator());
        m.add(new JMenuItem(new TimeMachineAction(this)));
        m.add(new JMenuItem(new UpdateAction2()));
        m.add(new JSeparator());
        m.add(new JMenuItem(new ReportErrorAction(this)));
        m.add(new JMenuItem(new AboutMenu.AboutAction()));
        return m;
    }

    /**
     * Matches the setSize call in buildLayout, so packing the frame keeps it at 800x700.
     */
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(800, 700);
    }

    /**
     * Assigns actions to the four action buttons and registers three listeners, one each for login
     * status, connection state and license status. Each listener ends in docChanged or
     * bringToFront, which rebuild the center content.
     */
    private void bindActions() {
        AquaUtils.decorateButton(buyButton);
        buyButton.setAction(new AbstractAction(Translator.translate("TelmeliaBestellen") + "...") {

            @Override
            public void actionPerformed(ActionEvent e) {
                FeedbackHelper.openWebsite(Translator.translate("WebsiteTelmeliaBestellen"));
            }
        });
        AquaUtils.decorateButton(unlockButton);

        unlockButton.setAction(new AbstractAction(Translator.translate("JetztFreischalten")) {

            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });
        unlockButton.setEnabled(true);

        AquaUtils.decorateButton(newScheduleButton);
        newScheduleButton.setAction(new AbstractAction(Translator.translate("NeuenDrehplanErstellen")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The frame is hidden, not disposed, so it keeps its listeners and can come back
                // once the documents are closed.
                createNewSchedule();
                setVisible(false);
            }
        });

        AquaUtils.decorateButton(openFileButton);
        openFileButton.setAction(new OpenAction(null));

        openButton.setAction(new MyOnlineProjectsAction(this));

        // When a login finishes with a user-files collection other than the one being watched, the
        // frame moves its DocChangeListener from the old collection to the new one. Document
        // changes then trigger rebuilds only from the current session's files.
        OnlineSessionManager.getInstance().getUserAdapter().addListener(new RestUserAdapterListener() {

            public void statusChanged(RestUserAdapter user, RestUserAdapterListener.LogStatus new_status) {
                if (new_status == RestUserAdapterListener.LogStatus.LoggedIn && OnlineSessionManager.getInstance().getUserFiles() != userFiles) {
                    if (userFiles != null) {
                        userFiles.removeListener(StartFrame.this);
                    }
                    userFiles = OnlineSessionManager.getInstance().getUserFiles();
                    userFiles.addListener(StartFrame.this);

                } else if (new_status.equals(RestUserAdapterListener.LogStatus.IsLoggingIn)) {
                    // Nothing happens while the login is still running; the status change that
                    // ends it triggers the rebuild.
                    return;
                }
                // For every status other than IsLoggingIn, including a LoggedIn whose collection
                // is unchanged, the frame comes forward only when no documents are open. This
                // keeps the start screen from jumping over open editor windows.
                if (new_status != RestUserAdapterListener.LogStatus.IsLoggingIn && Telmelia.settingsManager.getOpenDocuments().isEmpty()) {
                    bringToFront();
                }
            }

            public void userChanged(RestUserAdapter user) {
            }
        });
        OnlineSessionManager.getInstance().getClient().getConnection().addStateListener(new ConnectionStateListener() {

            @Override
            public void connectionChanged(ConnectionState source, Boolean connect) {

                // Connection changes during a login are skipped; the login status listener handles
                // the end of the login.
                if (OnlineSessionManager.getInstance().getUserAdapter().logStatus.equals(RestUserAdapterListener.LogStatus.IsLoggingIn)) {
                    return;
                }
                docChanged(null);
            }
        });

        LicenseState.addStatusListener(new Refreshable() {

            @Override
            public void refresh() {
                // A license status change rebuilds through docChanged, so it has an effect only
                // while the frame is visible.
                docChanged(null);
            }
        });
    }



    /**
     * Adds two rows to centerPanel, sample project and video tutorials, after skipping one row,
     * and returns the next free row. With count 10, row 11 is skipped, the rows go to 12 and 13,
     * and 14 is returned. space is the top inset of both rows. Opening the sample hides the frame;
     * the tutorials row leaves it visible.
     */
    private int addSampleItems(JPanel panel, int count, int space) {

        count++;
        GridBagHelper.addComponent(centerPanel, createItemPanel(Translator.translate("BeispielprojektOeffnen"), Translator.translate("BeispielprojektOeffnenDeskr"), OnlineIcons.sampleProject, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                DocumentActions.openSampleFile();
                setVisible(false);
            }
        }, null, true), 1, count++, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(space, 10, 0, 10), GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(centerPanel, createItemPanel(Translator.translate("VideoTutorials"), Translator.translate("VideoTutorialsAnzeigenDescr"), OnlineIcons.video, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                new VideoTutorialsAction().actionPerformed(e);
            }
        }, null, true), 1, count++, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(space, 10, 10, 10), GridBagConstraints.NORTHWEST);

        return count;
    }

    /**
     * Rebuilds the center for a running demo. In order it adds a heading, a separator, a new demo
     * schedule row, an open file row, an online demo schedule row when online, the sample rows,
     * and finally a separator and an end-demo button that becomes the frame's default button.
     */
    protected void showDemoPanels() {
        icon = ResourceIcons.demomode;

        GridBagHelper.addComponent(bottomPanel, new JLabel(""), 1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), GridBagConstraints.WEST);

        // Clearing first is needed because refreshTitle runs many times; without it every pass
        // would stack another set of rows.
        centerPanel.removeAll();

        // GridBagLayout only uses the relative order of gridy values and gives empty rows no
        // height, so starting at 6 leaves no visible gap.
        int count = 6;

        GridBagHelper.addComponent(centerPanel, new JLabel(Translator.translate("DemoVersionBenutzen")), 1, count++, 2, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(30, 20, 10, 30), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(centerPanel, new GradientSeparator(), 1, count++, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(20, 10, 20, 10), GridBagConstraints.WEST);

        GridBagHelper.addComponent(centerPanel, createItemPanel(Translator.translate("NeuenDemoDrehplanErstellen"), Translator.translate("NeuenDemoDrehplanErstellenDeskr"), OnlineIcons.folder1, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                createNewSchedule();
                setVisible(false);
            }
        }, null, true), 1, count++, 2, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(20, 10, 0, 10), GridBagConstraints.WEST);

        GridBagHelper.addComponent(centerPanel, createItemPanel(Translator.translate("AndereDateiOeffnen"), Translator.translate("AndereDateiOeffnenDescr"), OnlineIcons.folderOsx, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                new OpenAction(null).actionPerformed(e);
            }
        }, null, true), 1, count++, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(20, 10, 0, 10), GridBagConstraints.WEST);

        if (OnlineSessionManager.getInstance().isOnline()) {
            // The description is formatted with the demo online limit from OnlineDocManager.
            GridBagHelper.addComponent(centerPanel,
                    createItemPanel(Translator.translate("NeuenDemoOnlineDrehplanErstellen"),
                            Translator.format("_NeuenDemoOnlineDrehplanErstellenDeskr", new Object[]{OnlineDocManager.getInstance().getDemoOnlineLimit()}),
                            OnlineIcons.folder2,
                            new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            createOnlineSchedule();

                        }
                    },
                            null,
                            true),
                    1, count++,
                    2, 1,
                    1.0,
                    0.0,
                    GridBagConstraints.BOTH,
                    new Insets(20, 10, 0, 10), GridBagConstraints.WEST);
        }
        // Continues numbering from the row addSampleItems returns, so the separator and end button
        // stay below the samples.
        count = addSampleItems(centerPanel, count, 20);

            JButton demoEnd = new JButton(new AbstractAction(Translator.translate("DemoBeenden")) {

                @Override
                public void actionPerformed(ActionEvent e1) {
                    // Resets the demo edition to NONE_SELECTED; the following refreshTitle then
                    // shows the unlicensed panels.
                    LicenseState.setDemoEdition(Edition.NONE_SELECTED);
                    refreshTitle();
                }

            });

            GridBagHelper.addComponent(centerPanel, new GradientSeparator(), 1, count++, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(30, 10, 20, 10), GridBagConstraints.WEST);
            demoEnd.setDefaultCapable(true);
            AquaUtils.decorateButton(demoEnd);
            // Pressing Enter in the frame ends the demo.
            getRootPane().setDefaultButton(demoEnd);
            // Row weight 1.0 with anchor SOUTHEAST places the button in the bottom-right corner of
            // the remaining space.
            GridBagHelper.addComponent(centerPanel, demoEnd, 1, count++, 2, 1, 1.0, 1.0, GridBagConstraints.NONE, new Insets(10, 20, 10, 30), GridBagConstraints.SOUTHEAST);


        revalidate();
        repaint();
    }

    /**
     * Rebuilds the center when no license is active. A beta build shows only a heading. Otherwise
     * a logged-out user gets login and registration rows, and a logged-in user gets the document
     * rows plus one license row. Every non-beta case ends with a row that opens the demo edition
     * dialog.
     */
    protected void showUnlicensedPanels() {
        icon = OnlineIcons.logo;

        GridBagHelper.addComponent(bottomPanel, new JLabel(""), 1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), GridBagConstraints.WEST);

        centerPanel.removeAll();

        int count = 6;
        if (VersionInfo.isBeta()) {
            GridBagHelper.addComponent(centerPanel, new JLabel(Translator.translate("BetaVersionBenutzen")), 1, count++, 2, 1, 3.0, 0.0, GridBagConstraints.BOTH, new Insets(20, 20, 60, 30), GridBagConstraints.NORTHWEST);
        } else {

            // An empty string means there is no expired license to mention; otherwise its name is
            // formatted into the messages below.
            String lastExpiredLicenseToDisplay = ProgramSettings.getLastExpiredLicense();
            count++;
            // The logged-out branch places its rows at fixed rows 1 to 3. count then only places
            // the demo row: 6 becomes 7 here, 8 before the demo row, and the demo row lands in row
            // 8 below them.
            if (!OnlineSessionManager.getInstance().isLoggedIn()) {

                if (!lastExpiredLicenseToDisplay.isEmpty()) {
                    String loggedOutAndlicenseExpiredText = Translator.format("ProgrammNichtAktiviertUndLizenzXAbgelaufenLoggedOutMeldung", new Object[]{lastExpiredLicenseToDisplay});

                    GridBagHelper.addComponent(centerPanel, new JLabel(loggedOutAndlicenseExpiredText), 1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(30, 23, 10, 30), GridBagConstraints.WEST);
                }
                // The large top inset of 130 moves the login row down below the optional
                // expired-license message.
                GridBagHelper.addComponent(centerPanel, createItemPanel(Translator.translate("Login"), Translator.translate("LoginBitte"), OnlineIcons.cloudBlueCorner.scaled(42, 28), new AbstractAction() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        OnlineSessionManager.getInstance().showLoginDialog(null, null, StartFrame.this);
                    }
                }, null, false), 1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(130, 10, 10, 30), GridBagConstraints.SOUTHWEST);

                GridBagHelper.addComponent(centerPanel, createItemPanel(Translator.translate("UserAnmeldung"), Translator.translate("UserAnmeldungBitte"), OnlineIcons.cloudBlueCorner.scaled(42, 28), new AbstractAction() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        OnlineSessionManager.getInstance().showRegistration(null, null, StartFrame.this);
                    }
                }, null, false), 1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 30), GridBagConstraints.WEST);

            } else {

                // In this branch isLoggedIn is true, so online documents are listed. showNewFile
                // is false, so the local recent files list stays empty and no new local schedule
                // row is added.
                count = addDocumentItems(true, false, OnlineSessionManager.getInstance().isLoggedIn(), count);
                count++;

                // Picks one license row. If license data exists and the online edition is active,
                // the row lets the user use the license on this computer. If an online license
                // exists whose time is not valid, a plain label is shown. In every other case the
                // row opens the activation dialog.
                if (OnlineLicenseManager.getInstance().hasLicenseData() && OnlineLicenseManager.getInstance().isOnlineEditionActive()) {
                    GridBagHelper.addComponent(centerPanel, createItemPanel(Translator.translate("LizenzHierNUtzen"), Translator.translate("LizenzWirdHierGenutzt"), ResourceIcons.key, new AbstractAction() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            OnlineLicenseManager.getInstance().useLicenseHere();
                        }
                    }, null, false), 1, count++, 2, 1, 0.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 30), GridBagConstraints.SOUTH);
                } else if (OnlineLicenseManager.getInstance().hasLicenseData() && OnlineLicenseManager.getInstance().hasOnlineLicense() && !OnlineLicenseManager.getInstance().isOnlineTimeValid()) {
                    JLabel noLicense = new JLabel(Translator.translate("OnlineLizenzZeitAbgelaufen2"), ResourceIcons.key, JLabel.CENTER);
                    noLicense.setIconTextGap(20);
                    GridBagHelper.addComponent(centerPanel, noLicense, 1, count++, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 30), GridBagConstraints.SOUTHWEST);
                } else {

                    String noLicenseText = lastExpiredLicenseToDisplay.isEmpty() ? Translator.translate("ProgrammNichtAktiviertDescr") : Translator.format("ProgrammNichtAktiviertUndLizenzXAbgelaufenMeldung", new Object[]{lastExpiredLicenseToDisplay});

                    GridBagHelper.addComponent(centerPanel, createItemPanel(Translator.translate("ProgrammNichtAktiviertMeldung"), noLicenseText, ResourceIcons.key, new AbstractAction() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            showActivationDialog();
                        }
                    }, null, false), 1, count++, 2, 1, 0.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 30), GridBagConstraints.SOUTH);
                }
            }
            count++;
            GridBagHelper.addComponent(centerPanel, createItemPanel(Translator.translate("DemoBenutzen"), Translator.translate("DemoBenutzenBitte"), ResourceIcons.demomode, new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    openDemoDialogWindow();
                }

            }, null, false), 1, count++, 2, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 20, 30), GridBagConstraints.SOUTH);
        }
        revalidate();
        repaint();
    }

    /**
     * Asks for an activation code in an option dialog with three buttons. Index 0 opens the order
     * website, index 1 activates, and any other answer does nothing. Activation needs an online
     * session and a trimmed code of at least 10 characters. For example, "  ABCDE-1234 " trims to
     * 10 characters and is passed to LicenseActivation together with the user id.
     */
    private void showActivationDialog() {


        JTextField license = new JTextField();
        GridBagLayout gbl = new GridBagLayout();
        JPanel p = new JPanel(gbl);
        JLabel l = new JLabel(Translator.translate("AktivierungscodeEingeben"));
        GridBagHelper.addComponent(p, l, 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(p, license, 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), GridBagConstraints.NORTHWEST);

        String[] options = new String[]{Translator.translate("TelmeliaBestellen"), Translator.translate("ProgrammFreischalten"), Translator.translate("Abbrechen")};

        // The initializer focuses the text field when the dialog is set up, and options[1] is
        // passed as the preselected option.
        int answer = Dialogs.showOption(this, p, Translator.translate("ProgrammFreischalten"), -1, 1, ResourceIcons.key, options, options[1], new DialogInitializer() {
            @Override
            public void initialize(JDialog parent) {
                license.requestFocus();
            }
        });
        if (answer == 0) {
            FeedbackHelper.openWebsite(Translator.translate("WebsiteTelmeliaBestellen"));
        } else if (answer == 1) {
            if (!OnlineSessionManager.getInstance().isOnline()) {
                Dialogs.showMessage(this, Translator.translate("AktivierungMussOnlinneSein"), "", JOptionPane.CANCEL_OPTION);

            } else {
                String licenseKey = license.getText().trim();
                // Codes shorter than 10 characters after trimming get an error message and are
                // never sent.
                if (licenseKey.length() < 10) {
                    Dialogs.showMessage(this, Translator.translate("AktivierungscodeNichtKorrekt"),
                            "", JOptionPane.CANCEL_OPTION);

                } else {
                    LicenseActivation.activateLicense(this, licenseKey, OnlineSessionManager.getInstance().getUserId());
                }
            }
        }
    }

    /**
     * Picks the side image from the edition (standard, pro, units, or the logo for anything else),
     * then fills the center with every document section starting at row 0.
     */
    protected void showLicensedPanels() {
        if (LicenseState.getEdition().isStandard()) {
            icon = OnlineIcons.editionStandard;
        } else if (LicenseState.getEdition().isPro()) {
            icon = OnlineIcons.editionPro;
        } else if (LicenseState.getEdition().isUnits()) {
            icon = OnlineIcons.editionUnits;
        } else {
            icon = OnlineIcons.logo;
        }

        newScheduleButton.setDefaultCapable(true);
        getRootPane().setDefaultButton(newScheduleButton);
        if (PlatformUtils.isMac() && (PlatformUtils.getOsVersion() > 9)) {
            newScheduleButton.setForeground(Color.white);
        }
        centerPanel.removeAll();

        int count = 0;



        // The returned row number is not needed because nothing follows the document rows.
        addDocumentItems(true, true, true, count);

        revalidate();
        repaint();
    }

    /**
     * Adds the document rows from row offset + 1, in this order: new local schedule, new online
     * schedule or an offline notice, a separator and open file row, my online projects, online
     * documents reserved for a computer, recent documents, a filler, and sample rows when few
     * recent documents exist. Returns the next row number. The flags control which sections
     * appear.
     */
    private int addDocumentItems(boolean showOpenFileDocs, boolean showNewFile, boolean showOnlineDocs, int offset) {
        int count = offset;
        if (showNewFile) {
            GridBagHelper.addComponent(centerPanel, createItemPanel(Translator.translate("NeuenDrehplanErstellen"), Translator.translate("NeuenDrehplanErstellenDeskr"), OnlineIcons.folder1, new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    createNewSchedule();
                    setVisible(false);
                }
            }, null, true), 1, ++count, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(20, 10, 0, 10), GridBagConstraints.WEST);
        }

        if (showOnlineDocs) {
            if (OnlineSessionManager.getInstance().isOnline()) {
                GridBagHelper.addComponent(centerPanel, createItemPanel(Translator.translate("NeuenOnlineDrehplanErstellen"), Translator.translate("NeuenOnlineDrehplanErstellenDeskr"), OnlineIcons.folder2, new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        createOnlineSchedule();
                    }
                }, null, true), 1, ++count, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(showNewFile ? 0 : 20, 10, 10, 10), GridBagConstraints.WEST);
            } else {
                JLabel l = new JLabel(Translator.translate("KeineInternetVerbindungMeldung"), OnlineIcons.cloudLightGrey, JLabel.CENTER);
                l.setIconTextGap(30);
                GridBagHelper.addComponent(centerPanel, l, 1, ++count, 1, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(32, 23, 20, 30), GridBagConstraints.WEST);
            }
        }
        if (showOpenFileDocs) {

            GridBagHelper.addComponent(centerPanel, new GradientSeparator(), 1, ++count, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(10, 10, 20, 10), GridBagConstraints.WEST);
        }
        count++;
        if (showOpenFileDocs) {
            // The title and description switch to the demo keys while no valid license is active.
            // The bottom inset is 0 when logged in and online, and 20 otherwise.
            GridBagHelper.addComponent(centerPanel, createItemPanel(LicenseState.getEdition().isValidLicense() ? Translator.translate("AndereDateiOeffnen") : Translator.translate("AndereDateiDemoOeffnen"), LicenseState.getEdition().isValidLicense() ? Translator.translate("AndereDateiOeffnenDescr") : Translator.translate("AndereDateiDemoOeffnenDescr"), OnlineIcons.folderOsx, new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    new OpenAction(null).actionPerformed(e);
                }
            }, null, true), 1, ++count, 1, 1, 0.0, 0.0, GridBagConstraints.BOTH, new Insets(0, 10, (OnlineSessionManager.getInstance().isLoggedIn() && OnlineSessionManager.getInstance().isOnline()) ? 0 : 20, 10), GridBagConstraints.WEST);
        }

        if (showOnlineDocs) {
            if (OnlineSessionManager.getInstance().isOnline()) {
                GridBagHelper.addComponent(centerPanel, createItemPanel(Translator.translate("MeineOnlineProjekte"), Translator.translate("OnlineDateiOeffnenDescr"), OnlineIcons.folderOnOsx, new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        OnlineSessionManager.getInstance().showMyProjects(StartFrame.this);
                    }
                }, null, true), 1, ++count, 1, 1, 0, 0, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), GridBagConstraints.WEST);
            }
        }
        List<PersistData> offlined = null;
        List<PersistData> onlined = null;
        List<PersistData> onlineUsedOffline = null;
        count++;
        if (showNewFile) {
            // Local documents are listed only when showNewFile is set; a null result from the
            // store becomes an empty list so the code below can sort and add to it.
            offlined = PersistDataStore.getOfflineDocs(true);
        } else {
            offlined = new ArrayList<>();
        }
        if (offlined == null) {
            offlined = new ArrayList<PersistData>();
        }
        if (showOnlineDocs) {
            // When the store answers through the callback, the content is rebuilt through
            // refreshTitle, but only while the frame is visible.
            onlined = PersistDataStore.getOnlineDocs(new ServerCallback<Boolean, Exception>() {

                @Override
                public void onResult(Boolean result, Exception ex) {

                    if (isVisible()) {
                        refreshTitle();
                    }
                }
            });
        } else {
            onlined = new ArrayList<>();
        }

        // online documents that are reserved for offline use on a computer are listed separately
        onlineUsedOffline = new ArrayList<>();
        // Iterating over a copy lets documents be removed from onlined inside the loop without a
        // ConcurrentModificationException.
        for (PersistData d : new ArrayList<>(onlined)) {
            if (d.exclusiveAccesForComputer != null) {
                onlineUsedOffline.add(d);
                onlined.remove(d);
            }
        }
        // Online documents that are not reserved join the local ones, so the recent list mixes
        // both kinds and sorts them together.
        offlined.addAll(onlined);

        if (!onlineUsedOffline.isEmpty()) {
            GridBagHelper.addComponent(centerPanel, new GradientSeparator(), 1, ++count, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(10, 10, 20, 10), GridBagConstraints.WEST);

            GridBagHelper.addComponent(centerPanel, new JLabel(Translator.translate("OfflineGenutzteOnlineDocs")), 1, ++count, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(10, 23, 10, 30), GridBagConstraints.WEST);
            // Sorted by lastSaved with the newest first.
            Collections.sort(onlineUsedOffline, (PersistData el1, PersistData el2) -> Long.compare(el2.lastSaved, el1.lastSaved));
            Iterator<PersistData> it = onlineUsedOffline.iterator();
            // start takes the row before the increment, so the loop adds at most two reserved
            // documents: count - start goes 1, 2, then stops at 3.
            int start = count++;
            while (it.hasNext() && (count - start) < 3) {
                count++;
                PersistData next = it.next();
                GridBagHelper.addComponent(centerPanel, createDocPanel(next), 1, 1 + count, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), GridBagConstraints.WEST);
            }
        }
        count++;

        if (!offlined.isEmpty()) {
            GridBagHelper.addComponent(centerPanel, new GradientSeparator(), 1, ++count, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(10, 10, 20, 10), GridBagConstraints.WEST);

            GridBagHelper.addComponent(centerPanel, new JLabel(Translator.translate("ZuletztVerwendeteDateien")), 1, ++count, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(10, 23, 10, 30), GridBagConstraints.WEST);
        }

        {
            Collections.sort(offlined, (PersistData el1, PersistData el2) -> Long.compare(el2.lastSaved, el1.lastSaved));
            Iterator<PersistData> it = offlined.iterator();
            count++;
            int start = count;
            // Without reserved documents up to three recent documents are shown. With reserved
            // documents the cap is 3 minus their count. For example, one reserved document leaves
            // two recent ones, two leave one, and three or more leave none.
            while (it.hasNext() && (count - start) < 3) {
                if (!onlineUsedOffline.isEmpty()) {
                    if ((count - start) >= (3 - onlineUsedOffline.size())) {
                        break;
                    }
                }
                count++;
                PersistData next = it.next();
                GridBagHelper.addComponent(centerPanel, createDocPanel(next), 1, 1 + count, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), GridBagConstraints.WEST);
            }
        }
        count++;
        // The empty label has both weights at 1.0 and takes the spare height, which pushes the
        // rows above it to the top.
        GridBagHelper.addComponent(centerPanel, new JLabel(""), 1, 2 + count++, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), GridBagConstraints.WEST);

        // Sample rows are added when there are no recent documents, or fewer than two with no
        // reserved documents. One recent document and no reserved ones shows the samples; one
        // recent and one reserved does not.
        if (showOpenFileDocs && (offlined.isEmpty() || (offlined.size() < 2 && onlineUsedOffline.isEmpty()))) {
            count++;

            GridBagHelper.addComponent(centerPanel, new GradientSeparator(), 1, ++count, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(20, 10, 10, 10), GridBagConstraints.WEST);
            count = addSampleItems(centerPanel, count, 10);
        }

        return count;
    }

    // starts the start screen on its own, without the rest of the application
    public static void launchStandalone(String[] args) {
        // Creates an OnlineLicenseManager and a RightsWindowLinker whose openDocument always
        // throws, so documents cannot be opened from this entry point. The two string bundles are
        // loaded before getInstance builds the frame, because buildLayout and bindActions already
        // translate keys.
        new OnlineLicenseManager(null);
        new RightsWindowLinker() {

            @Override
            public void openDocument(ManagedDoc m) {
                throw new UnsupportedOperationException("Not supported yet.");

            }

        };

        Translator.addBundle("com.telmelia.strings.Fuzzlecheckstrings");
        Translator.addBundle("com.selrenix.rest.strings.Reststrings");
        Translator.load();

        getInstance().setVisible(true);
    }

    protected void openDemoDialogWindow() {
        // The edition dialog is shown as a child window of this frame through RightsWindowLinker.
        EditionDialog dlg = new EditionDialog(this);
        RightsWindowLinker.showChildWindow(this, dlg);
    }

    protected void createNewSchedule() {
        DocumentActions.createNewFile();
    }

    protected void createOnlineSchedule() {
        NewOnlineDocHelper.showNewDocumentDialog(this);
    }

    /**
     * Removes every ".fuz" occurrence, not only a trailing one, so "Plan.fuz" becomes "Plan"; null
     * is returned unchanged.
     */
    private String stripExtension(String name) {
        if (name != null) {
            return name.replace(".fuz", "");
        }
        return name;
    }

    /**
     * Builds a row for a persisted document. Online documents show a fixed label, and local ones
     * show the time since lastSaved in relative words, measured from now. The icon is the green
     * folder for an online document reserved for a computer, folder2 for other online documents,
     * and folder1 for local ones. Because an exchange label is passed, only the first click opens
     * the document.
     */
    private JPanel createDocPanel(PersistData d) {


        PrettyTime pt = new PrettyTime(new Date());
        String since = pt.format(new Date(d.lastSaved));

        return createItemPanel(d.getName(), d.isOnlinedoc ? Translator.translate("OnlineProjekt") : Translator.translate("LetzteAenderung") + ": " + since, d.isOnlinedoc ? (d.exclusiveAccesForComputer != null ? OnlineIcons.folderGreen : OnlineIcons.folder2) : OnlineIcons.folder1, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                DocumentActions.openPersistedDocument(StartFrame.this, d, new ResultCallback<ManagedDoc, Exception>() {

                    @Override
                    public void onResult(ManagedDoc result, Exception ex) {
                            // Rebuilds whatever the open result is, so the lists reflect the
                            // document state after the attempt.
                            refreshTitle();
                    }        });
            }
        }, Translator.translate("OeffneDatei"), true);

    }

    /**
     * Makes a panel that shows the hover color and a hand cursor while the mouse is over it, and
     * restores both on exit. A press, not a full click, calls the action on a later turn of the
     * event thread with a null event. A disabled panel ignores all three events, so actions must
     * not rely on the event argument.
     */
    public static JPanel createClickablePanel(ActionListener action, Color normal, Color hover) {
        JPanel p = new JPanel(new GridBagLayout());
        p.setBackground(normal);
        p.setOpaque(true);
        p.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                if (!p.isEnabled()) {
                    return;
                }
                p.setBackground(hover);
                p.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (!p.isEnabled()) {
                    return;
                }
                p.setBackground(normal);
                p.setCursor(Cursor.getDefaultCursor());
            }

            @Override
            public void mousePressed(MouseEvent e) {
                if (!p.isEnabled()) {
                    return;
                }
                SwingUtilities.invokeLater(() -> {
                    action.actionPerformed(null);
                });

            }
        });
        return p;
    }

    /**
     * Lays out a clickable row: the icon spans two rows in column 1, the bold title spans columns
     * 2 and 3, the description sits in column 2 and a hidden indeterminate progress bar in column
     * 3. Titles pass through stripExtension, so every title loses ".fuz".
     */
    private JPanel createItemPanel(String title, String label, Icon icon, ActionListener action, String exchangeLabel, boolean showProgressbar) {
        AtomicBoolean isOpening = new AtomicBoolean(false);
        JLabel date = new JLabel(label);
        JProgressBar pro = new JProgressBar(JProgressBar.HORIZONTAL);
        pro.setIndeterminate(true);
        JPanel p = createClickablePanel(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // items with an exchange label react only to the first click
                if (isOpening.compareAndSet(false, true) || exchangeLabel == null) {
                    if (exchangeLabel != null) {
                        date.setText(exchangeLabel);
                        pro.setVisible(showProgressbar);
                    }
                    action.actionPerformed(null);
                }
            }
        }, lightGray, paleGray);

        GridBagHelper.addComponent(p, new JLabel(icon), 1, 1, 1, 2, 0.0, 0.0, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), GridBagConstraints.WEST);

        JLabel l = new JLabel(stripExtension(title));
        l.setFont(l.getFont().deriveFont(Font.BOLD));
        GridBagHelper.addComponent(p, l, 2, 1, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 3, 30), GridBagConstraints.WEST);

        date.setFont(date.getFont().deriveFont(Font.PLAIN, 10));
        date.setForeground(new Color(100, 100, 100));
        GridBagHelper.addComponent(p, date, 2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(3, 10, 10, 30), GridBagConstraints.WEST);
        GridBagHelper.addComponent(p, pro, 3, 2, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 30), GridBagConstraints.WEST);
        pro.setVisible(false);

        return p;
    }

    @Override
    public void docChanged(DocChangeEvent event) {
        // A hidden frame is not rebuilt here; bringToFront rebuilds it when it is shown again.
        if (isVisible()) {
            refreshTitle();
        }

    }

    /**
     * A two-pixel separator whose top line is gray and whose second line is a translucent white
     * highlight, both fading to transparent at the left and right edges. All three size methods
     * return the same 2-pixel height.
     */
    public class GradientSeparator extends JPanel {

        Dimension size = new Dimension(20000, 2);
        Color lineColor = new Color(177, 177, 177);
        Color fadeLine = new Color(177, 177, 177, 0);
        Color highlight = new Color(255, 255, 255, 200);
        Color fadeHighlight = new Color(255, 255, 255, 0);

        @Override
        public Dimension getPreferredSize() {
            return size;
        }

        @Override
        public Dimension getMaximumSize() {
            return size;
        }

        @Override
        public Dimension getMinimumSize() {
            return size;
        }

        @Override
        protected void paintComponent(Graphics g) {
            // Each line is drawn in two halves with mirrored gradients. On a 400-pixel-wide
            // separator the gray line fades in from 0 to 200 and out from 200 to 400; the
            // highlight line below repeats the pattern at y = 1.
            GradientPaint gr = new GradientPaint(0, 0, fadeLine, getWidth() / 2, 0, lineColor);
            ((Graphics2D) g).setPaint(gr);
            g.drawLine(0, 0, getWidth() / 2, 0);
            gr = new GradientPaint(getWidth() / 2, 0, lineColor, getWidth(), 0, fadeLine);
            ((Graphics2D) g).setPaint(gr);
            g.drawLine(getWidth() / 2, 0, getWidth(), 0);
            gr = new GradientPaint(0, 1, fadeHighlight, getWidth() / 2, 1, highlight);
            ((Graphics2D) g).setPaint(gr);
            g.drawLine(0, 1, getWidth() / 2, 1);
            gr = new GradientPaint(getWidth() / 2, 1, highlight, getWidth(), 1, fadeHighlight);
            ((Graphics2D) g).setPaint(gr);
            g.drawLine(getWidth() / 2, 1, getWidth(), 1);
        }
    }
}

/*
 * Shows the users of one managed online document in a list, with a side panel for the selected
 * user: a header, role radio buttons, two right checkboxes and a rights panel. Changes made there
 * are written back through DocumentRights and UserLookup. Document change events, document state
 * events and list selection all lead to refresh(), which reloads the user model, sets which
 * buttons are enabled and visible, and then calls updateView() to copy the selected user's rights
 * into the widgets. The shared updating flag makes the widget listeners do nothing while those two
 * methods are setting widgets. A message row at the bottom shows either a busy message with a
 * spinner or a timed info message.
 */
package com.telmelia.gui.useredit;

import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.UserLookup;
import com.telmelia.binding.Binder;
import com.telmelia.binding.ButtonKey;
import com.telmelia.binding.LabelKey;
import com.telmelia.features.AdditionalFeature;
import com.telmelia.features.FeatureSupport;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.gui.filmobjects.managedlg.UserHeaderPanel;
import com.telmelia.gui.access.DocRightsLabel;
import com.telmelia.gui.rendering.DocRightsPanel;
import com.telmelia.gui.rendering.RightsDialog;
import com.telmelia.manager.FeatureManager;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.telmelia.resources.Resources;
import com.telmelia.status.Availability;
import com.selrenix.gui.form.layout.Spacer;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.DocStateListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.text.Texts;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.widgets.InfoLabel;
import com.selrenix.tools.widgets.colors.ColorPalette;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel for user management
 */
public class UserEditPanel extends JPanel implements DataView, DocChangeListener {
    /**
     * Every rights read and write goes through this document; buildActions also registers this
     * panel on it for change and state events.
     */
    private final ManagedOnlineDoc<FuzDocument> doc;
    private final GridBagLayout mainLayout = new GridBagLayout();
    /**
     * Set while refresh() and updateView() fill the widgets; the radio and checkbox listeners
     * return at once while it is true, so rights are only written from actions taken outside those
     * two methods.
     */
    private boolean updating = false;

    @LabelKey("NeuerBenutzer")
    public JButton newButton = new JButton();
    @LabelKey("Loeschen")
    public JButton deleteButton = new JButton();
    @ButtonKey("RechteUebersicht")
    public JButton rightsOverviewButton = new JButton();
    @ButtonKey("RechteUebernehmen")
    public JButton applyRightsButton = new JButton();

    /**
     * Despite its name, this is the right-hand area holding the user header, the role radios, the
     * checkboxes and the rights panel.
     */
    private JPanel buttonPanel;
    private final GridBagLayout buttonLayout = new GridBagLayout();
    /**
     * Supplies the user list, its model and an action panel; its getUser() is the selected user
     * that every role and rights listener acts on.
     */
    private DocHolder holder;

    private final JProgressBar progressBar = new JProgressBar();
    private final JLabel messageLabel = new JLabel();
    /**
     * One-shot timer; showMessage() sets repeats to false and the delay, so when it fires it hides
     * the message once.
     */
    private final Timer timer = new Timer(2000,
            new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    hideMessage();
                }
            }
    );

    protected DocRightsLabel rightsLabel;
    /**
     * Header for the selected user, showing the name, email, security level, icon and the user's
     * background colour.
     */
    public UserHeaderPanel managedDlg = new UserHeaderPanel();


    /**
     * The radios and checkboxes are created only in buildLayout, which the constructor runs before
     * bind(), so they exist when Binder sees this panel.
     */
    @LabelKey("Admin")
    public JRadioButton adminRadio;
    @LabelKey("AdminInfo")
    public InfoLabel adminInfo = new InfoLabel();
    @LabelKey("NormaleAnsicht")
    public JRadioButton normalViewRadio;
    @LabelKey("NormaleAnsichtInfo")
    public InfoLabel normalViewInfo = new InfoLabel();
    @LabelKey("ProdOfficeBeschreibung")
    public JRadioButton officeRadio;
    @LabelKey("ProdOfficeInfo")
    public InfoLabel officeInfo = new InfoLabel();
    @LabelKey("BenutzerInaktivBeschreibung")
    public JRadioButton inactiveRadio;
    @LabelKey("BenutzerInaktivInfo")
    public InfoLabel inactiveInfo = new InfoLabel();
    @LabelKey("SensibleKontakteLesenRecht")
    public JCheckBox sensitiveContactsCheck;
    @LabelKey("SensibleKontakteBeschreibung")
    public InfoLabel sensitiveContactsInfo = new InfoLabel();
    @LabelKey("GenerellerSchreibschutz")
    public JCheckBox generalWriteProtectCheck;
    @LabelKey("GenerellerSchreibschutzBeschreibung")
    public InfoLabel generalWriteProtectInfo = new InfoLabel();
    private DocRightsPanel rightsPanel;

    /**
     * Top strip with the offline owner text and the button that ends offline access; updateView
     * shows it only while the document is offline.
     */
    private final JPanel rightsContainer = new JPanel(new GridBagLayout());
    private final JLabel ownerLabel = new JLabel();
    private final JButton rightsButton = new JButton();


    /**
     * The order is required: buildLayout creates the radios, checkboxes and holder that
     * buildActions adds listeners to, and bind runs last, once all annotated fields are assigned.
     */
    public UserEditPanel(ManagedOnlineDoc<FuzDocument> doc) {
        this.doc = doc;

        buildLayout();
        buildActions();
        bind();
    }

    private void buildLayout() {
        ownerLabel.setForeground(Color.white);
        ownerLabel.setFont(ownerLabel.getFont().deriveFont(Font.PLAIN, 14f));
        // The owner label takes all spare width (weight 1), so the rights button in column 2 keeps
        // its preferred size at the right.
        LayoutUtil.add(rightsContainer, ownerLabel, 1, 1, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(rightsContainer, rightsButton, 2, 1, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), GridBagConstraints.NORTHWEST);

        rightsLabel = new DocRightsLabel(doc);
        // The label tracks the admin protectable item from the document's right prefs;
        // doc.getDoc() is cast to FuzDocument to reach it.
        rightsLabel.setProtectableItem(((FuzDocument) doc.getDoc()).content.prefs.rightPrefs.adminProtectableItem);
        buttonPanel = new JPanel(buttonLayout);

        progressBar.setIndeterminate(true);
        progressBar.putClientProperty("JProgressBar.style", "circular");
        holder = new DocHolder(doc);
        adminRadio = new JRadioButton();
        normalViewRadio = new JRadioButton();
        officeRadio = new JRadioButton();
        inactiveRadio = new JRadioButton();

        // The group keeps the four role radios mutually exclusive, so selecting one in updateView
        // deselects the others.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(adminRadio);
        buttonGroup.add(normalViewRadio);
        buttonGroup.add(officeRadio);
        buttonGroup.add(inactiveRadio);

        sensitiveContactsCheck = new JCheckBox();
        generalWriteProtectCheck = new JCheckBox();

        rightsPanel = new DocRightsPanel(doc);
        rightsPanel.getDoc().setMultiline(true);
        rightsPanel.setDividerVisible(false);
        managedDlg.iconLabel.setIcon(Resources.ICON_NO_USER);

        LayoutUtil.add(buttonPanel, buttonLayout, managedDlg, 0, 0, 4, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        // Radios are indented 25 pixels and their info labels 55, so each description sits under
        // its radio's text.
        LayoutUtil.add(buttonPanel, buttonLayout, adminRadio, 0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(25, 25, 0, 25), GridBagConstraints.NORTHWEST);

            LayoutUtil.add(buttonPanel, buttonLayout, adminInfo, 0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 55, 0, 25), GridBagConstraints.NORTHWEST);
            LayoutUtil.add(buttonPanel, buttonLayout, normalViewRadio, 0, 7, 2, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(5, 25, 0, 25), GridBagConstraints.NORTHWEST);

            LayoutUtil.add(buttonPanel, buttonLayout, normalViewInfo, 0, 8, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 55, 0, 25), GridBagConstraints.NORTHWEST);
            LayoutUtil.add(buttonPanel, buttonLayout, inactiveRadio, 0, 11, 2, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(5, 25, 0, 25), GridBagConstraints.NORTHWEST);

            // Weight y of 1.0 lets this info label take the extra height, which pushes the
            // checkbox rows toward the bottom.
            LayoutUtil.add(buttonPanel, buttonLayout, inactiveInfo, 0, 12, 2, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(0, 55, 0, 25), GridBagConstraints.NORTHWEST);
            // y starts at 14 and ends at 18 after the four checkbox rows, and that final value is
            // used as the height of the rights panel and its action panel, so they span rows 1 to
            // 18 in columns 2 and 3 beside the whole stack.
            int y = 14;
            LayoutUtil.add(buttonPanel, buttonLayout, sensitiveContactsCheck, 0, y++, 2, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(35, 25, 0, 25), GridBagConstraints.NORTHWEST);

            LayoutUtil.add(buttonPanel, buttonLayout, sensitiveContactsInfo, 0, y++, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 55, 0, 25), GridBagConstraints.NORTHWEST);
            LayoutUtil.add(buttonPanel, buttonLayout, generalWriteProtectCheck, 0, y++, 2, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(5, 25, 0, 25), GridBagConstraints.NORTHWEST);

            LayoutUtil.add(buttonPanel, buttonLayout, generalWriteProtectInfo, 0, y++, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 55, 25, 25), GridBagConstraints.NORTHWEST);
            LayoutUtil.add(buttonPanel, buttonLayout, rightsPanel, 2, 1, 1, y, 1, 1, GridBagConstraints.VERTICAL, new Insets(0, 25, 15, 0), GridBagConstraints.NORTHEAST);
            LayoutUtil.add(buttonPanel, buttonLayout, rightsPanel.getActionPanel(), 3, 1, 1, y, 0, 1.0, GridBagConstraints.VERTICAL, new Insets(0, 0, 15, 0), GridBagConstraints.NORTHEAST);

        // The main grid has the owner strip across row 0, the user list in columns 0 and 1 of rows
        // 1 and 2 with its action panel and a spacer beside it, the user panel in column 4 over
        // rows 1 to 4, the message row in row 3, the button bar in row 5 and the rights label in
        // row 10.
        setLayout(mainLayout);
        holder.getDoc().setMultiline(true);
        LayoutUtil.add(this, mainLayout, rightsContainer, 0, 0, 5, 1, 0.0, 0.0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, mainLayout, holder, 0, 1, 2, 2, 0, 1.0, GridBagConstraints.BOTH, new Insets(0, 0, 15, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, mainLayout, holder.getActionPanel(), 2, 1, 1, 2, 0, 1.0, GridBagConstraints.VERTICAL, new Insets(0, 0, 15, 15), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, mainLayout, new Spacer(Spacer.Orientation.VERTICAL), 3, 1, 1, 2, 0, 1.0, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

        LayoutUtil.add(this, mainLayout, progressBar, 0, 3, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(15, 15, 15, 15), GridBagConstraints.WEST);
        LayoutUtil.add(this, mainLayout, messageLabel, 1, 3, 3, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 15, 5), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, mainLayout, buttonPanel, 4, 1, 1, 4, 1.0, 1.0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(this, mainLayout, new Spacer(Spacer.Orientation.HORIZONTAL), 0, 3, 3, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

        GridBagLayout l = new GridBagLayout();
        JPanel bPanel = new JPanel(l);
        // Column 1 is left empty, and the delete button's weight x of 1.0 takes the spare width,
        // pushing the apply and overview buttons to the right edge.
        LayoutUtil.add(bPanel, l, newButton, 0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NONE, new Insets(0,0,0,5), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(bPanel, l, deleteButton, 2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NONE, new Insets(0,0,0,5), GridBagConstraints.NORTHWEST);
        LayoutUtil.add(bPanel, l, applyRightsButton, 3, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NONE, new Insets(0,0,0,5), GridBagConstraints.NORTHEAST);
        LayoutUtil.add(bPanel, l, rightsOverviewButton, 4, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NONE, new Insets(0,0,0,0), GridBagConstraints.NORTHEAST);

        LayoutUtil.add(this, mainLayout, bPanel, 0, 5, 5, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(10, 15, 15, 15), GridBagConstraints.NORTHWEST);

        LayoutUtil.add(this, mainLayout, rightsLabel, 0, 10, 10, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(10, 25, 25, 25), GridBagConstraints.NORTHWEST);
        // The message row starts hidden until setMessage or showMessage is called.
        hideMessage();
    }

    private void buildActions() {
        // Content changes go to docChanged, which refreshes only while the panel is showing; the
        // state listener below refreshes every time.
        doc.addChangeListener(this);
        doc.addStateListener(new DocStateListener() {
            @Override
            public void stateChanged(ManagedDoc managedDoc, long time, boolean flag) {
                UserEditPanel.this.refresh();
            }
        });
        // Choosing a different user runs a full refresh, which reloads the model and then
        // updateView for the new selection.
        holder.userList.addSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                UserEditPanel.this.refresh();
            }
        });

        newButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                UserLookup.create(UserEditPanel.this);
            }
        });
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                User selectedUser = UserEditPanel.this.holder.getUser();
                // The instanceof test is also false for null, so deletion runs only when a user is
                // selected.
                if(selectedUser instanceof User)
                UserLookup.delete((FuzManagedOnlineDoc) doc, selectedUser, UserEditPanel.this);
            }
        });
        // Each role radio writes one role for the selected user and then calls updateView to
        // reread the stored rights, so the display shows what was actually stored.
        adminRadio.addActionListener(e ->  {
            if(updating) return;
            DocumentRights.setAdmin(doc, holder.getUser(), UserEditPanel.this);
            updateView();
        });
        normalViewRadio.addActionListener(e ->  {
            if(updating) return;
            DocumentRights.setNormalView(doc, holder.getUser(), UserEditPanel.this);
            updateView();
        });
        officeRadio.addActionListener(e ->  {
            if(updating) return;
            DocumentRights.setOffice(doc, holder.getUser(), UserEditPanel.this);
            updateView();
        });
        inactiveRadio.addActionListener(e ->  {
            if(updating) return;
            DocumentRights.setInactive(doc, holder.getUser(), UserEditPanel.this);
            updateView();
        });
        generalWriteProtectCheck.addActionListener(e ->  {
            if(updating) return;

            User user = holder.getUser();
            // setRights takes the full set of values, so the user's current admin, display and
            // sensitive contacts values are passed unchanged; the box is inverted, so a checked
            // box passes false for the general edit right.
            DocumentRights.setRights(doc, user, user.adminRight, user.fullDisplay, !generalWriteProtectCheck.isSelected(), user.sensitiveContactsRight, false, UserEditPanel.this);
            updateView();
        });
        sensitiveContactsCheck.addActionListener(e ->  {
            if(updating) return;

            User user = holder.getUser();
            // Same call as above, changing only the sensitive contacts value, which here follows
            // the box directly.
            DocumentRights.setRights(doc, user, user.adminRight, user.fullDisplay, user.generalEditRight, sensitiveContactsCheck.isSelected(), false, UserEditPanel.this);
            updateView();
        });

        applyRightsButton.addActionListener(e -> {
            User user = holder.getUser();
            // Without a selection the click is ignored; updateView also keeps this button disabled
            // in that case.
            if (user == null)
                return;

            DocumentRights.apply(doc, user, UserEditPanel.this);
        });

        rightsOverviewButton.addActionListener(e -> {
            // The dialog is packed and then forced to 800 by 500, and its rights are loaded before
            // it is shown; a null parent for setLocationRelativeTo centres it on the screen.
            RightsDialog dlg = new RightsDialog(UserEditPanel.this, doc);
            dlg.pack();
            dlg.setSize(800, 500);
            dlg.loadRights();
            dlg.setLocationRelativeTo(null);
            dlg.setVisible(true);
        });

        rightsButton.setAction(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Acts on the user who currently holds access to the document, not on the user
                // selected in the list, and then refreshes everything.
                User user = DocumentRights.current(doc);
                if (user == null)
                    return;
                DocumentRights.reset(doc, user, UserEditPanel.this, false);
                // Jetzt muss die ganze Anzeige zurückgesetzt werden.
                UserEditPanel.this.refresh();
            }

        });

        // The icon is set after setAction, because setAction copies the action's properties onto
        // the button and would otherwise replace the icon.
        rightsButton.setIcon(Resources.ICON_RIGHTS);
        ownerLabel.setIcon(Resources.ICON_OFFLINE);
    }

    public ManagedDoc<FuzDocument> getDoc() {
        return doc;
    }

    /**
     * Shows a busy message with the spinner and no icon, and it stays until hideMessage or
     * showMessage; the timer is left alone, so a countdown started by an earlier showMessage still
     * hides this message when it fires.
     */
    public void setMessage(String message) {
        messageLabel.setText(message);
        messageLabel.setIcon(null);
        messageLabel.setVisible(true);
        progressBar.setVisible(true);
    }

    /**
     * For example, showMessage(text, 3000) shows text with the info icon and hides it about three
     * seconds later; a second call before then replaces the text and restarts the countdown with
     * the new delay.
     */
    public void showMessage(String message, int timeMs) {
        messageLabel.setText(message);
        messageLabel.setIcon(Resources.ICON_INFO);
        messageLabel.setVisible(true);
        progressBar.setVisible(false);
        timer.setRepeats(false);
        timer.setDelay(timeMs);
        timer.restart();
    }

    /**
     * Also called by the timer, and once at the end of buildLayout.
     */
    public void hideMessage() {
        messageLabel.setVisible(false);
        progressBar.setVisible(false);
    }

    @Override
    public void docChanged(DocChangeEvent e) {
        if (isShowing())
            refresh();
    }

    public void bind() {
        Binder.bind(this);
    }

    /**
     * Copies the selected user into the header, radios, checkboxes and rights panel, with updating
     * held true until the finally block, even if a call throws; with no selection, only the apply
     * button's enabled state is updated.
     */
    public void updateView() {
        try {
            updating = true;
            User selectedUser = holder.getUser();
            User currentUser = UserLookup.current((ManagedDoc) doc);
            if (selectedUser != null) {
                managedDlg.nameLabel.setText(selectedUser.getDisplayedName());
                managedDlg.emailLabel.setVisible(true);
                managedDlg.emailLabel.setText(selectedUser.getUserEmail());
                managedDlg.emailLabel.setMailAddress(selectedUser.getUserEmail());
                managedDlg.iconLabel.setVerticalAlignment(JLabel.CENTER);
                // The security line appears only when the security feature is on, the document's
                // availability is visible and the current user can edit the document.
                if (FeatureManager.isEnabled(AdditionalFeature.SECURITY_FEATURE) && Availability.isAvailable((DocumentData) doc).isVisible() && DocumentRights.canEdit(doc)) {
                    String securityMessage;
                    // VERY_HIGH_2FA joins two texts with " + "; every other level, including HIGH,
                    // uses the simple security text.
                    switch (selectedUser.getSecurityLevel()) {
                        case VERY_HIGH:
                            securityMessage = Texts.text("BenutzerMehrSicherheit");
                            break;
                        case VERY_HIGH_2FA:
                            securityMessage = Texts.text("BenutzerMehrSicherheit") + " + " + Texts.text("TwoFaktorAuthTitel");
                            break;
                        default:
                            securityMessage = Texts.text("BenutzerEinfacheSicherheit");
                            break;
                    }
                    managedDlg.securityLabel.setText(securityMessage);
                    managedDlg.securityLabel.setVisible(true);
                    managedDlg.securityLabel.setIcon(securityIcon(selectedUser.getSecurityLevel()));
                } else {
                    managedDlg.securityLabel.setVisible(false);
                }

                managedDlg.setBackground(selectedUser.getColor(doc));
                managedDlg.iconLabel.setIcon(Resources.ICON_USER);

                // While offline the strip names the user holding access and their temporary access
                // message; a locked document gets shade 500, otherwise the dark colour of shade
                // 700.
                if (DocumentRights.isOffline(doc)) {
                    User takingAccess = DocumentRights.current(doc);
                    ownerLabel.setText(Texts.text("_BenutzerXBenutztProjektXImOfflineModus", new Object[]{takingAccess.getDisplayedName(), takingAccess.getTemporaryAccessMessageForDisplay()}));
                    if (DocumentRights.isLocked(doc))
                        rightsContainer.setBackground(ColorPalette.shade(500).color());
                    else
                        rightsContainer.setBackground(ColorPalette.shade(700).darkColor());
                    rightsContainer.setVisible(true);
                    // Only an admin sees the button, and its text depends on whether the document
                    // is locked; for others it is hidden and disabled.
                    if (UserLookup.current((ManagedDoc) doc).adminRight) {
                        rightsButton.setEnabled(true);
                        rightsButton.setVisible(true);
                        if (DocumentRights.isLocked(doc))
                            rightsButton.setText(Texts.text("UnsetExclusiveAccess"));
                        else
                            rightsButton.setText(Texts.text("OfflineModusImNotfallBeenden"));
                    } else {
                        rightsButton.setEnabled(false);
                        rightsButton.setVisible(false);
                        rightsButton.setText(Texts.text("UnsetExclusiveAccess"));
                    }
                } else  {
                    rightsContainer.setVisible(false);
                }

                // Admin wins over a missing full display right (office), which wins over normal
                // view; an inactive user then gets the inactive radio instead, because the group
                // allows only one selection.
                if (selectedUser.hasAdminRights(doc))
                    adminRadio.setSelected(true);
                else if (!selectedUser.hasFullDisplayRight(doc))
                    officeRadio.setSelected(true);
                else
                    normalViewRadio.setSelected(true);
                if (selectedUser.isInactive)
                    inactiveRadio.setSelected(true);
                // Inverted like its listener: the box is checked when the user has no general edit
                // right.
                generalWriteProtectCheck.setSelected(!selectedUser.hasGeneralEditRight(doc));
                sensitiveContactsCheck.setSelected(selectedUser.hasSensibleContactsRight(doc));
                User editingUser = UserLookup.current(doc);
                // The users are compared by reference, so an admin editing their own entry cannot
                // pick a non-admin role, while the admin radio stays enabled for any admin.
                adminRadio.setEnabled(currentUser.hasAdminRights(doc));
                normalViewRadio.setEnabled(currentUser.hasAdminRights(doc) && (editingUser != selectedUser));
                officeRadio.setEnabled(currentUser.hasAdminRights(doc) && (editingUser != selectedUser));
                inactiveRadio.setEnabled(currentUser.hasAdminRights(doc) && (editingUser != selectedUser));
                // The two checkboxes are disabled while the admin radio is selected or when the
                // document cannot be edited.
                sensitiveContactsCheck.setEnabled(DocumentRights.canEdit(doc) && !adminRadio.isSelected());
                generalWriteProtectCheck.setEnabled(DocumentRights.canEdit(doc) && !adminRadio.isSelected());

                rightsPanel.setDocument(selectedUser);
            }
            // Enabled only when the current user has admin rights and a user is selected.
            applyRightsButton.setEnabled(currentUser.adminRight && selectedUser != null);
        } finally {
            updating = false;
        }
    }

    public void selectUser(User selectedUser) {
        // Does nothing before the holder exists, which is only the case during construction.
        if (holder != null) holder.selectUser(selectedUser);
    }

    /**
     * Reloads the user model and resets the holder, selects the first row when nothing is
     * selected, sets button and panel state, and then calls updateView.
     */
    public void refresh() {
        try {
            updating = true;
            holder.userModel.reload();
            holder.reset();

            User selectedUser = holder.getUser();
            // Without a selection the first entry gets selected.
            if (holder.userList.hasNoSelection())
                holder.userList.selectRow(0);

            // Despite its name, this flag decides whether the buttons are enabled; it is true when
            // the admin item is editable for the current user or when FeatureSupport reports
            // support.
            boolean visible = ((FuzDocument) doc.getDoc()).content.prefs.rightPrefs.adminProtectableItem.itemEditableForCurrentUser(doc) || FeatureSupport.isSupported();
            newButton.setEnabled(visible);
            // Delete also needs a selected user who is not locked in the document.
            deleteButton.setEnabled(visible && selectedUser != null && !UserLookup.isLocked((ManagedDoc) doc, selectedUser));
            buttonPanel.setEnabled(visible);
            rightsLabel.refresh();
            rightsPanel.refresh();

            // When isAvailable() is true, the user panel and both rights buttons are hidden;
            // otherwise the panel is shown and, with the FUZ5 feature on, the two buttons follow
            // isVisible().
            if (Availability.isAvailable((DocumentData) doc).isAvailable()) {
                buttonPanel.setVisible(false);
                applyRightsButton.setVisible(false);
                rightsOverviewButton.setVisible(false);
            } else {
                buttonPanel.setVisible(true);
                if (FeatureManager.isEnabled(AdditionalFeature.FUZ5_FEATURE)) {
                    applyRightsButton.setVisible(Availability.isAvailable((DocumentData) doc).isVisible());
                    rightsOverviewButton.setVisible( Availability.isAvailable((DocumentData) doc).isVisible() );
                }
                else {
                    applyRightsButton.setVisible(true);
                    rightsOverviewButton.setVisible(true);
                }
            }

        } finally {
            updating = false;
        }
        // Called after the finally block has cleared updating; updateView sets the flag again for
        // its own work.
        updateView();
    }

    /**
     * Only VERY_HIGH and VERY_HIGH_2FA have icons; HIGH and every other level return null, so the
     * security label shows no icon.
     */
    public static Icon securityIcon(User.UserSecurityLevel level) {
        switch(level) {
            case VERY_HIGH:
                return Resources.ICON_VERY_HIGH;
            case VERY_HIGH_2FA:
                return Resources.ICON_VERY_HIGH_2FA;
            case HIGH:
                return null;
        }
        return null;
    }

}

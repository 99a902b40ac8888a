/*
 * Shows an online project's title, ticket, expiry date and edition in read-only fields, with
 * buttons that open web pages to extend the project, buy an upgrade or read about editions. Data
 * comes in through setProject or setProjectFromDoc, which store it in fields and call refresh to
 * copy it to the screen and decide whether the upgrade button shows. The annotated captions and
 * buttons get their text only through DocPanel.applyI18nLabels, which is called once all
 * components exist. The button handlers read the stored fields, so a project must be set before
 * they are clicked.
 */
package com.telmelia.gui.onlineGui.license;

import com.telmelia.annotations.DocPanel;
import com.telmelia.annotations.EllipsisLabelKey;
import com.telmelia.annotations.LabelKey;
import com.telmelia.licensing.Edition;
import com.telmelia.licensing.EditionResolver;
import com.telmelia.licensing.FeedbackHelper;
import com.telmelia.licensing.LicenseState;
import com.telmelia.manager.FuzManagedOnlineDoc;
import java.text.DateFormat;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.WrappingLabel;
import com.selrenix.tools.gui.buttons.HyperLinkButtonUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class OnlineProjectDialog extends JDialog {


    @LabelKey(key = "Projekttitel")
    private JLabel projectNameLabel;

    private JTextField projectNameField;

    @LabelKey(key = "VerwendetesTicket")
    private JLabel ticketLabel;

    private JTextField ticketField;

    @LabelKey(key = "LaufzeitBis")
    private JLabel expiryLabel;

    private JTextField expiryField;

    @LabelKey(key = "LaufzeitInfo")
    private JLabel expiryInfo;

    @EllipsisLabelKey(key = "ProjektVerlaengern")
    private JButton extendButton;

    @LabelKey(key = "EditionDesProjekts")
    private JLabel editionLabel;

    private JTextField editionField;

    @LabelKey(key = "EditionInfo")
    private JLabel editionInfo;

    @EllipsisLabelKey(key = "UpgradeErwerben")
    private JButton upgradeButton;

    @EllipsisLabelKey(key = "EditionInfoButton")
    private JButton editionInfoButton;

    /**
     * Null means no project; refresh then clears the fields instead of reading the others.
     */
    private String projectId;

    private String projectName;

    private String ticket;

    private Edition edition;

    /**
     * Epoch milliseconds: refresh compares it with System.currentTimeMillis, and the URL methods
     * divide it by 1000 to send seconds.
     */
    private Long expiry;

    /**
     * The upgrade button shows only while more than this many whole days remain.
     */
    public static final int WARN_DAYS = 14;


    // /////////////////////////////////////////////////////////////////////////////////////////////
    //
    // constructors and initializers
    //
    // /////////////////////////////////////////////////////////////////////////////////////////////

    public OnlineProjectDialog(Component owner) {
        projectNameLabel = new javax.swing.JLabel();
        projectNameField = new javax.swing.JTextField(16) {
            // Minimum equals preferred, so GridBagLayout, which falls back to minimum sizes when
            // space is short, never narrows this field below its set column width.
            @Override
            public Dimension getMinimumSize() {
                return super.getPreferredSize();
            }
        };
        ticketLabel = new javax.swing.JLabel();
        ticketField = new javax.swing.JTextField(12) {
            @Override
            public Dimension getMinimumSize() {
                return super.getPreferredSize();
            }
        };
        expiryLabel = new javax.swing.JLabel();
        expiryField = new javax.swing.JTextField(12) {
            @Override
            public Dimension getMinimumSize() {
                return super.getPreferredSize();
            }
        };
        // Wrapping labels for the longer explanatory texts, which span the full dialog width in
        // the layout.
        expiryInfo = new WrappingLabel();
        extendButton = new javax.swing.JButton();
        editionLabel = new javax.swing.JLabel();
        editionField = new javax.swing.JTextField(12) {
            @Override
            public Dimension getMinimumSize() {
                return super.getPreferredSize();
            }
        };
        editionInfo = new WrappingLabel();
        upgradeButton = new javax.swing.JButton();
        editionInfoButton = new javax.swing.JButton();

        buildLayout();
        attachListeners();

        // Runs after all components exist, so none of the annotated fields is still null when it
        // is called.
        DocPanel.applyI18nLabels(this);
        this.doLayout();
    }

    private void buildLayout() {
        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);

        // All four fields are display-only; their text is set only by refresh.
        projectNameField.setEditable(false);
        ticketField.setEditable(false);
        expiryField.setEditable(false);
        editionField.setEditable(false);
        
        editionInfoButton.putClientProperty("JComponent.sizeVariant", "small");
        Container c = getContentPane();
        editionInfoButton.setBorderPainted(false);
        editionInfoButton.setUI(new HyperLinkButtonUI());
        // The grid has three columns: captions in column 0, values in column 1 and action buttons
        // in column 2. Rows 4 and 6 hold nothing, and an empty GridBagLayout row takes no height.
        GridBagHelper.addComponent(c, gbl, projectNameLabel, 0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.HORIZONTAL, new Insets(25, 25, 5, 5),
                        GridBagConstraints.BASELINE_LEADING);
        GridBagHelper.addComponent(c, gbl, projectNameField, 1, 0, 2, 1, 0.0, 0.0,
                        GridBagConstraints.HORIZONTAL, new Insets(25, 5, 5, 25),
                        GridBagConstraints.BASELINE_LEADING);

        GridBagHelper.addComponent(c, gbl, ticketLabel, 0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 25, 5, 5),
                        GridBagConstraints.BASELINE_LEADING);
        // Fill NONE keeps the ticket field at its preferred width instead of stretching with
        // column 1.
        GridBagHelper.addComponent(c, gbl, ticketField, 1, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NONE, new Insets(0, 5, 5, 25),
                        GridBagConstraints.BASELINE_LEADING);

        GridBagHelper.addComponent(c, gbl, expiryLabel, 0, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 5),
                        GridBagConstraints.BASELINE_LEADING);
        GridBagHelper.addComponent(c, gbl, expiryField, 1, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NONE, new Insets(0, 5, 0, 5),
                        GridBagConstraints.BASELINE_LEADING);
        GridBagHelper.addComponent(c, gbl, extendButton, 2, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NONE, new Insets(0, 10, 0, 25),
                        GridBagConstraints.BASELINE_TRAILING);

        // Spans all three columns so the wrapping text can use the dialog's full width.
        GridBagHelper.addComponent(c, gbl, expiryInfo, 0, 3, 3, 1, 1.0, 0.0,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 25, 25, 25),
                        GridBagConstraints.BASELINE_LEADING);

        GridBagHelper.addComponent(c, gbl, editionLabel, 0, 5, 1, 1, 0.0, 0.0,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 25, 5, 5),
                        GridBagConstraints.BASELINE_LEADING);
        GridBagHelper.addComponent(c, gbl, editionField, 1, 5, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NONE, new Insets(0, 5, 5, 25),
                        GridBagConstraints.BASELINE_TRAILING);
        GridBagHelper.addComponent(c, gbl, upgradeButton, 2, 5, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NONE, new Insets(0, 10, 0, 25),
                        GridBagConstraints.BASELINE_TRAILING);

        GridBagHelper.addComponent(c, gbl, editionInfo, 0, 7, 3, 1, 1.0, 0.0,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 25),
                        GridBagConstraints.BASELINE_LEADING);
        // The last component takes the extra vertical space and is anchored top-left, so the
        // content stays packed at the top when the dialog is taller than needed.
        GridBagHelper.addComponent(c, gbl, editionInfoButton, 0, 8, 3, 1, 1.0, 1.0,
                        GridBagConstraints.NONE, new Insets(10, 25, 25, 25),
                        GridBagConstraints.NORTHWEST);
        
        setTitle(Translator.translate("OnlineProjekt"));
        // Fixed initial size; no pack call is made.
        setSize(550, 420);
    }

    //
    // listener and actions
    //

    private void attachListeners() {
        upgradeButton.addActionListener((e) -> openUpgradeUrl());
        extendButton.addActionListener((e) -> openExtendUrl());
        editionInfoButton.addActionListener((e) -> openEditionInfo());
    }

    /**
     * Called by both setters to copy the stored fields to the screen and lay the dialog out again.
     */
    public void refresh() {
        if (projectId != null) {
            projectNameField.setText(projectName);
            ticketField.setText(ticket);
            // Requires a non-null expiry and edition whenever projectId is set, since both are
            // used directly here.
            expiryField.setText(DateFormat.getDateInstance(DateFormat.LONG).format(expiry));
            editionField.setText(edition.toString());
            // Counts whole days left, truncated. 20.5 days gives 20, which is above 14, so
            // upgrading is offered. 14.9 days gives 14, and an expired project gives a negative
            // count; both hide the button. A units edition hides it regardless.
            if ((expiry - System.currentTimeMillis()) / (24 * 3600 * 1000) > WARN_DAYS
                            && !edition.isUnits()) {
                upgradeButton.setVisible(true);
                upgradeButton.setEnabled(true);
            } else {
                upgradeButton.setEnabled(false);
                upgradeButton.setVisible(false);
            }
        } else {
            // Without a project the fields are cleared and the upgrade button keeps its previous
            // state.
            projectNameField.setText("");
            ticketField.setText("");
            expiryField.setText("");
            editionField.setText("");
        }
        this.doLayout();
    }

    private void openUpgradeUrl() {
        try {
            // Each value is URL-encoded as UTF-8 before going into the translated pattern, in the
            // order id, name, ticket, edition value, expiry in seconds.
            String projectId2 = URLEncoder.encode(projectId, "UTF-8");
            String projectName2 = URLEncoder.encode(projectName, "UTF-8");
            String projectTicket = URLEncoder.encode(ticket, "UTF-8");
            String projectEdition =
                            URLEncoder.encode(edition.getEditionValue() + "", "UTF-8");
            String url =
                            Translator.format("_UpgradeURLProjektXMitNameUndTicketIstEdition",
                            new Object[] {projectId2, projectName2, projectTicket, projectEdition,
                                            expiry / 1000 + ""});
            FeedbackHelper.openWebsite(url);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    private void openExtendUrl() {
        try {
            String projectId2 = URLEncoder.encode(projectId, "UTF-8");
            String projectName2 = URLEncoder.encode(projectName, "UTF-8");
            String projectTicket = URLEncoder.encode(ticket, "UTF-8");
            String projectEdition =
                            URLEncoder.encode(edition.getEditionValue() + "", "UTF-8");
            // Same parameters as the upgrade link, filled into a different translated pattern.
            String url =
                            Translator.format(
                                            "_VerlaengernURLProjektXMitNameUndTicketIstEdition",
                                            new Object[] {projectId2, projectName2, projectTicket,
                                                            projectEdition, expiry / 1000 + ""});
            FeedbackHelper.openWebsite(url);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    private void openEditionInfo() {
        // The target address itself comes from the translations.
        String url = Translator.translate("URLFuerEditionsInfo");
        FeedbackHelper.openWebsite(url);
    }

    public void setProject(String argFullSuid, String argProjectName, String argTicket,
                    Long argProjectExpired) {
        projectId = argFullSuid;
        projectName = argProjectName;
        // Drops a trailing ".fuz" (4 characters), so "Plan.fuz" becomes "Plan"; the name must not
        // be null.
        if (projectName.endsWith(".fuz"))
            projectName = projectName.substring(0, projectName.length() - 4);
        ticket = argTicket;
        // Here the edition is derived from the ticket string; setProjectFromDoc asks LicenseState
        // instead.
        edition = EditionResolver.parseEdition(argTicket);
        expiry = argProjectExpired;
        refresh();
    }

    public void setProjectFromDoc(FuzManagedOnlineDoc onlineDoc) {
        projectId = onlineDoc.getSuid().toFullString();
        // Unlike setProject, this path does not strip a .fuz suffix from the name.
        projectName = onlineDoc.getName();
        ticket = onlineDoc.getDocument().OnlineProjektKey;
        edition = LicenseState.getEditionOf((SerializableData) onlineDoc);
        expiry = onlineDoc.getDocument().OnlineProjectExpired;
        refresh();
    }
}

/*
 * Shows a license management dialog with two sections: the online account license and the license
 * activated on this computer, followed by the last deactivation code. The constructor lays out the
 * components, wires the listeners and then fills every label through updateLabels. updateLabels
 * reads LicenseState, OnlineSessionManager, OnlineLicenseManager, ProgramSettings and
 * LicenseSerials on each call. The dialog registers itself as a LicenseState status listener so
 * that refresh can redraw it, and it unregisters when the window is closed. The program button
 * chooses between activation and deactivation from the current user edition, which is the same
 * test updateLabels uses to set the button's text.
 */
package com.telmelia.licensing;

import com.telmelia.annotations.ColonLabelKey;
import com.telmelia.annotations.DocPanel;
import com.telmelia.annotations.LabelKey;
import com.telmelia.controller.online.UserChangeAction;
import com.telmelia.gui.AppFonts;
import com.telmelia.manager.OnlineLicenseManager;
import com.telmelia.resources.ResourceIcons;
import com.telmelia.settings.ProgramSettings;
import com.google.common.base.Strings;
import com.selrenix.rest.license.LicenseClient;
import com.selrenix.rest.license.ServerLicenseResponse;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.PlatformUtils;
import com.selrenix.tools.gui.ExtendedLabel;
import com.selrenix.tools.gui.color.ColorPalette;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Optional;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Implements Refreshable so that it can be passed to LicenseState.addStatusListener.
 */
public class LicenseDialog extends JDialog implements Refreshable {

    @ColonLabelKey(key = "ImTelmeliaAccountTitel")
    private JLabel accountTitleLabel = new JLabel();

    @LabelKey(key = "ImTelmeliaAccountBeschreibung")
    private JLabel accountDescriptionLabel = new JLabel();

    /**
     * Status of the online license: updateLabels shows it green with the key icon when the license
     * is valid, and red with no icon otherwise.
     */
    private JLabel licenseStatusLabel = new JLabel();

    /**
     * Its text and behavior come from the UserChangeAction set in initListeners, not from
     * updateLabels.
     */
    private JButton actionButton = new JButton();

    @ColonLabelKey(key = "AufComputerFuerUserTitel")
    private JLabel computerTitleLabel = new JLabel();

    @LabelKey(key = "AufComputerFuerUserBeschreibung")
    private JLabel computerDescriptionLabel = new JLabel();

    /**
     * Status of this computer's license, colored and given an icon by the same rule as
     * licenseStatusLabel.
     */
    private JLabel programLicenseLabel = new JLabel();

    /**
     * updateLabels switches its text between the activate and deactivate keys, and the click
     * handler branches on the same license check.
     */
    private JButton programButton = new JButton();

    /**
     * Shows the last deactivation code held in LicenseState, or the translated "nn" text when none
     * is stored.
     */
    private JLabel deactivationCodeLabel = new ExtendedLabel();
    private GridBagLayout gridLayout = new GridBagLayout();

    /**
     * Components must exist before listeners attach to them and before updateLabels writes their
     * text, so this order must be kept.
     */
    public LicenseDialog() {
        initComponents();
        initListeners();
        updateLabels();
    }

    private void initComponents() {

        // The same GridBagLayout instance is passed to every GridBagHelper.addComponent call
        // below.
        setLayout(gridLayout);
        accountTitleLabel.setFont(AppFonts.getBold13());
        accountTitleLabel.setIcon(ResourceIcons.account);
        accountTitleLabel.setIconTextGap(10);

        computerTitleLabel.setFont(AppFonts.getBold13());
        computerTitleLabel.setIconTextGap(10);
        computerTitleLabel.setIcon(ResourceIcons.computer);

        licenseStatusLabel.setFont(AppFonts.getBold13());
        programLicenseLabel.setFont(AppFonts.getBold13());

        GridBagHelper.addComponent(this, gridLayout, accountTitleLabel,
                1, 1, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(30, 30, 5, 30),
                GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(this, gridLayout, accountDescriptionLabel,
                1, 2, 2, 1, 1, 0, GridBagConstraints.BOTH, new Insets(5, 30, 5, 30),
                GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(this, gridLayout, licenseStatusLabel,
                1, 3, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(10, 30, 10, 15),
                GridBagConstraints.WEST);

        GridBagHelper.addComponent(this, gridLayout, actionButton,
                2, 5, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(10, 15, 10, 30),
                GridBagConstraints.EAST);

        GridBagHelper.addComponent(this, gridLayout, computerTitleLabel,
                1, 11, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(30, 30, 5, 30),
                GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gridLayout, computerDescriptionLabel,
                1, 12, 2, 1, 1, 0, GridBagConstraints.BOTH, new Insets(5, 30, 5, 30),
                GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gridLayout, programLicenseLabel,
                1, 13, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(10, 30, 10, 30),
                GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, gridLayout, programButton,
                2, 13, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(10, 15, 10, 30),
                GridBagConstraints.EAST);

        GridBagHelper.addComponent(this, gridLayout, deactivationCodeLabel,
                1, 14, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 30, 30, 30),
                GridBagConstraints.NORTHWEST);

        // An empty label is added last as filler after both sections.
        GridBagHelper.addComponent(this, gridLayout, new JLabel(),
                0, 29, 3, 1, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
                GridBagConstraints.NORTHWEST);

        // Runs only after all components have been placed; the title is translated separately just
        // below.
        DocPanel.applyI18nLabels(this);
        setTitle(Translator.translate("Lizenzverwaltung"));
        // Width is fixed at 730; height is 480 on small screens and 680 otherwise.
        setSize(730, PlatformUtils.isSmallScreen() ? 480 : 680);
    }

    private void initListeners() {
        LicenseState.addStatusListener(this);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                LicenseState.removeStatusListener(LicenseDialog.this);
            }
        });
        actionButton.setAction(new UserChangeAction(this));

        // The branch is decided when the button is clicked, so it follows the license state at
        // that moment rather than the state when the labels were last drawn.
        programButton.addActionListener(e -> {
            if (!LicenseState.getUserEdition().isValidLicense()) {
                LicenseActivation.promptForActivation(this);
            } else {
                Deactivation.deactivate(this);
            }
        });
    }

    @Override
    public void refresh() {
        updateLabels();
    }

    /**
     * Sets the text of every dynamic label on each call and never appends, so repeated calls leave
     * no stale values behind.
     */
    public void updateLabels() {
        // When logged in, the title includes the account name; otherwise it shows the plain
        // translated key.
        if (OnlineSessionManager.getInstance().isLoggedIn()) {
            accountTitleLabel.setText(Translator.format("_ImTelmeliaAccountXTitel",
                    new Object[]{OnlineSessionManager.getInstance().getAccountName()}));
        } else {
            accountTitleLabel.setText(Translator.translate("ImTelmeliaAccountTitel"));
        }

        if (LicenseState.getOnlineEdition().isValidLicense()) {
            String onlinelicensekey = "";
            // If no online license client is present, the key is shown as an empty string.
            Optional<LicenseClient> olm = OnlineLicenseManager.getLicense();
            if (olm.isPresent()) {
                onlinelicensekey = olm.get().getLicense();
            }
            long expirationDate = -1;
            ServerLicenseResponse onlic = OnlineLicenseManager.getInstance().getLicenseResponse();
            // Only a positive server expiration date counts; a null response or a zero or negative
            // date leaves -1, which selects the message without a date.
            if (onlic != null && onlic.expirationDate > 0) {
                expirationDate = onlic.expirationDate;
            }

            String licenselbl;
            if (expirationDate < 0) {
                licenselbl = Translator.format("_AktivierteLizenzXFuerEditionX",
                        new Object[]{onlinelicensekey, LicenseState.getOnlineEdition()});
            } else {
                String dateFormatted = DateUtils.formatDate(expirationDate, TimeZone.getDefault());
                licenselbl = Translator.format("_AktivierteLizenzXFuerEditionXLauftAbAmTagX",
                        new Object[]{onlinelicensekey, LicenseState.getOnlineEdition(), dateFormatted});
            }
            licenseStatusLabel.setText(licenselbl);
            licenseStatusLabel.setForeground(ColorPalette.forShade(500).green());
            licenseStatusLabel.setIcon(ResourceIcons.key);
        } else {
            ServerLicenseResponse onlineLicense = OnlineLicenseManager.getInstance().getLicenseResponse();
            long expirationDate = -1;
            String expiredKey = "";
            if (onlineLicense != null) {
                expirationDate = onlineLicense.expirationDate;
                expiredKey = Strings.nullToEmpty(onlineLicense.LicenseKey);
                if (!expiredKey.isEmpty()) {
                    // Keeps only the text before the first "K"; for example, "AB12K9" becomes
                    // "AB12".
                    expiredKey = expiredKey.substring(0, expiredKey.indexOf("K"));
                }
            }

            // Falls back to the plain "no license" text when no expiration date was read (still
            // -1) or the key is empty; otherwise the message names the expired key.
            if (expirationDate == -1 || expiredKey.isEmpty()) {
                licenseStatusLabel.setText(Translator.translate("KeineLizenzAktiviert"));
            } else {
                licenseStatusLabel.setText(Translator.format("_KeineLizenzAktiviertWeilXAbgelaufen",
                        new Object[]{expiredKey}));
            }
            licenseStatusLabel.setForeground(ColorPalette.forShade(500).red());
            licenseStatusLabel.setIcon(null);
        }

        if (LicenseState.getUserEdition().isValidLicense()) {
            // The value from ProgramSettings.getWindowSize() is treated as the expiration
            // timestamp; a negative value selects the message without a date.
            long expirationDate = ProgramSettings.getWindowSize();
            String licenselbl = "";
            if (expirationDate < 0) {
                licenselbl = Translator.format("_AktivierteLizenzXFuerEditionX",
                        new Object[]{LicenseSerials.extractSerialPrefix(), LicenseState.getUserEdition().toString()});
            } else {
                String dateFormatted = DateUtils.formatDate(expirationDate, TimeZone.getDefault());
                licenselbl = Translator.format("_AktivierteLizenzXFuerEditionXLauftAbAmTagX",
                        new Object[]{LicenseSerials.extractSerialPrefix(), LicenseState.getUserEdition().toString(), dateFormatted});
            }
            programLicenseLabel.setText(licenselbl);
            programButton.setText(Translator.translate("ProgrammDeaktivieren") + "...");
            programLicenseLabel.setForeground(ColorPalette.forShade(500).green());
            programLicenseLabel.setIcon(ResourceIcons.key);
        } else {
            // A non-empty last expired license from ProgramSettings is named in the red message.
            String expiredLicenseKey = ProgramSettings.getLastExpiredLicense();
            if (expiredLicenseKey.isEmpty()) {
                programLicenseLabel.setText(Translator.translate("KeineLizenzAktiviert"));
            } else {
                programLicenseLabel.setText(Translator.format("_KeineLizenzAktiviertWeilXAbgelaufen",
                        new Object[]{expiredLicenseKey}));
            }
            programButton.setText(Translator.translate("ProgrammFreischalten") + "...");
            programLicenseLabel.setForeground(ColorPalette.forShade(500).red());
            programLicenseLabel.setIcon(null);
        }
        // Uses the translated "nn" text when LicenseState.deactivationCode is null or empty.
        deactivationCodeLabel.setText(Translator.format("_LetzterDeaktivierungscodeX",
                new Object[]{Strings.isNullOrEmpty(LicenseState.deactivationCode) ? Translator.translate("nn") : LicenseState.deactivationCode}));
    }
}

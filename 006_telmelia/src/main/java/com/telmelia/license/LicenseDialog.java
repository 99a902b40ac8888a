/*
 * Builds a Swing dialog that shows license status in two parts: an account part with a status line
 * and a startup action button, and a computer part with a hint line and a button that opens
 * activation or deactivation. The last deactivation code is shown at the bottom. The constructor
 * lays out the components, registers the dialog with LicenseManager, then fills every text once.
 * Each later license change calls updateLicenseInfo again through onLicenseChanged. The
 * registration is removed when the window is closed.
 */
package com.telmelia.license;

import com.telmelia.actions.startup.StartupAction;
import com.telmelia.activation.LicenseInfo;
import com.telmelia.binding.Bindings;
import com.telmelia.binding.LabelKey;
import com.telmelia.binding.TitleLabelKey;
import com.telmelia.gui.AppFonts;
import com.telmelia.manager.LicenseRepository;
import com.telmelia.resources.Resources;
import com.google.common.base.Strings;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.license.LicenseData;
import com.selrenix.rest.license.ServerLicenseResponse;
import com.selrenix.rest.manager.Editions;
import com.selrenix.tools.CalendarUtils;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.ScreenUtil;
import com.selrenix.tools.swing.InfoLabel;
import com.selrenix.tools.swing.palette.Colors;

import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Optional;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class LicenseDialog extends JDialog implements LicenseListener {
   /**
    * updateLicenseInfo sets titleLabel's text on every call, so the text it holds after
    * Bindings.bind only lasts until the constructor's first update.
    */
   @TitleLabelKey(value = "ImTelmeliaAccountTitel")
   public JLabel titleLabel = new JLabel();
   @LabelKey(value = "ImTelmeliaAccountBeschreibung")
   public JLabel descriptionLabel = new JLabel();
   /**
    * Status, button and hint components are private and get their texts only in code, from
    * initListeners and updateLicenseInfo.
    */
   private final JLabel statusLabel = new JLabel();
   private final JButton actionButton = new JButton();
   @TitleLabelKey(value = "AufComputerFuerUserTitel")
   public JLabel computerTitleLabel = new JLabel();
   @LabelKey(value = "AufComputerFuerUserBeschreibung")
   public JLabel computerDescriptionLabel = new JLabel();
   private final JLabel deactivateHintLabel = new JLabel();
   private final JButton toggleButton = new JButton();
   /**
    * An InfoLabel spanning both columns below the computer part, refreshed on every update with
    * the last deactivation code.
    */
   private final JLabel lastCodeLabel = new InfoLabel();
   private final GridBagLayout layout = new GridBagLayout();

   /**
    * updateLicenseInfo runs last, after the components are laid out and the listener is
    * registered, so the first render shows the current state.
    */
   public LicenseDialog() {
      this.initComponents();
      this.initListeners();
      this.updateLicenseInfo();
   }

   private void initComponents() {
      this.setLayout(this.layout);
      this.titleLabel.setFont(AppFonts.getDefaultFont());
      this.titleLabel.setIcon(Resources.accountIcon);
      this.titleLabel.setIconTextGap(10);
      this.computerTitleLabel.setFont(AppFonts.getDefaultFont());
      this.computerTitleLabel.setIconTextGap(10);
      this.computerTitleLabel.setIcon(Resources.computerIcon);
      this.statusLabel.setFont(AppFonts.getDefaultFont());
      this.deactivateHintLabel.setFont(AppFonts.getDefaultFont());
      LayoutUtil.add(this, this.layout, this.titleLabel, 1, 1, 2, 1, 1.0D, 0.0D, 2, new Insets(30, 30, 5, 30), 18);
      LayoutUtil.add(this, this.layout, this.descriptionLabel, 1, 2, 2, 1, 1.0D, 0.0D, 1, new Insets(5, 30, 5, 30), 18);
      LayoutUtil.add(this, this.layout, this.statusLabel, 1, 3, 1, 1, 1.0D, 0.0D, 2, new Insets(10, 30, 10, 15), 17);
      LayoutUtil.add(this, this.layout, this.actionButton, 2, 5, 1, 1, 1.0D, 0.0D, 0, new Insets(10, 15, 10, 30), 13);
      LayoutUtil.add(this, this.layout, this.computerTitleLabel, 1, 11, 2, 1, 1.0D, 0.0D, 2, new Insets(30, 30, 5, 30), 18);
      LayoutUtil.add(this, this.layout, this.computerDescriptionLabel, 1, 12, 2, 1, 1.0D, 0.0D, 1, new Insets(5, 30, 5, 30), 18);
      LayoutUtil.add(this, this.layout, this.deactivateHintLabel, 1, 13, 1, 1, 1.0D, 0.0D, 2, new Insets(10, 30, 10, 30), 17);
      LayoutUtil.add(this, this.layout, this.toggleButton, 2, 13, 1, 1, 1.0D, 0.0D, 0, new Insets(10, 15, 10, 30), 13);
      LayoutUtil.add(this, this.layout, this.lastCodeLabel, 1, 14, 2, 1, 1.0D, 0.0D, 2, new Insets(5, 30, 30, 30), 18);
      LayoutUtil.add(this, this.layout, new JLabel(), 0, 29, 3, 1, 1.0D, 1.0D, 0, new Insets(0, 0, 0, 0), 18);
      Bindings.bind(this);
      this.setTitle(Messages.translate("Lizenzverwaltung"));
      // Width stays 730; only the height shrinks, from 680 to 480, on small screens.
      this.setSize(730, ScreenUtil.isSmallScreen() ? 480 : 680);
   }

   private void initListeners() {
      LicenseManager.addListener(this);
      // windowClosed is delivered once the dialog is disposed, so the manager keeps calling
      // onLicenseChanged until then.
      this.addWindowListener(new WindowAdapter() {
         @Override
         public void windowClosed(WindowEvent e) {
            LicenseManager.removeListener(LicenseDialog.this);
         }
      });
      this.actionButton.setAction(new StartupAction(this));
      // The state is read at click time, so the button opens whichever dialog matches the license
      // state at that moment.
      this.toggleButton.addActionListener((event) -> {
         if (!LicenseManager.getState().isActivated()) {
            Activation.show(this);
         } else {
            Deactivation.show(this);
         }

      });
   }

   @Override
   public void onLicenseChanged() {
      this.updateLicenseInfo();
   }

   /**
    * Refreshes three independent parts in turn: title, account status, and computer hint with
    * button text. Each branch sets text, colour and icon together, so repeated calls leave nothing
    * from an earlier state.
    */
   public void updateLicenseInfo() {
      // Trial editions pass their trial day count into the title message.
      if (Editions.getCurrent().isTrial()) {
         this.titleLabel.setText(Messages.translate("_ImTelmeliaAccountXTitel", new Object[]{Editions.getCurrent().getTrialDays()}));
      } else {
         this.titleLabel.setText(Messages.translate("ImTelmeliaAccountTitel"));
      }

      String statusText;
      long expirationDate;
      String currentLicenseKey;
      // This branch takes the key from the stored license when one exists, else "". It takes the
      // expiration from the server response only when that value is positive. A response with
      // expirationDate 0 leaves -1, which selects the message without a date.
      if (LicenseManager.getEdition().isEmpty()) {
         currentLicenseKey = "";
         Optional stored = LicenseRepository.findStoredLicense();
         if (stored.isPresent()) {
            currentLicenseKey = ((LicenseData) stored.get()).getKey();
         }

         expirationDate = -1L;
         ServerLicenseResponse serverResp = LicenseRepository.getLicenseService().getServerResponse();
         if (serverResp != null && serverResp.expirationDate > 0L) {
            expirationDate = serverResp.expirationDate;
         }

         if (expirationDate < 0L) {
            statusText = Messages.translate("_AktivierteLizenzXFuerEditionX", new Object[]{currentLicenseKey, LicenseManager.getEdition()});
         } else {
            String date = CalendarUtils.formatDate(expirationDate, TimeZone.getDefault());
            statusText = Messages.translate("_AktivierteLizenzXFuerEditionXLauftAbAmTagX", new Object[]{currentLicenseKey, LicenseManager.getEdition(), date});
         }

         this.statusLabel.setText(statusText);
         // Both branches use shade 500, but toColor here and getDefault in the other branch, plus
         // the ok icon only here.
         this.statusLabel.setForeground(Colors.getShade(500).toColor());
         this.statusLabel.setIcon(Resources.okIcon);
      } else {
         // Here the server expiration is copied unchanged, so 0 counts as a real date for the
         // check below. Example: key "ABCK12" with expiration 0 becomes "ABC", and the message
         // naming "ABC" is chosen.
         ServerLicenseResponse serverResponse = LicenseRepository.getLicenseService().getServerResponse();
         expirationDate = -1L;
         currentLicenseKey = "";
         if (serverResponse != null) {
            expirationDate = serverResponse.expirationDate;
            currentLicenseKey = Strings.nullToEmpty(serverResponse.LicenseKey);
            if (!currentLicenseKey.isEmpty()) {
               // only the part of the key before the first "K" is shown
               currentLicenseKey = currentLicenseKey.substring(0, currentLicenseKey.indexOf("K"));
            }
         }

         // Only an expiration of exactly -1 or an empty key gives the plain message; every other
         // combination names the key.
         if (expirationDate == -1L || currentLicenseKey.isEmpty()) {
            statusText = Messages.translate("KeineLizenzAktiviert");
         } else {
            statusText = Messages.translate("_KeineLizenzAktiviertWeilXAbgelaufen", new Object[]{currentLicenseKey});
         }

         this.statusLabel.setText(statusText);
         this.statusLabel.setForeground(Colors.getShade(500).getDefault());
         this.statusLabel.setIcon(null);
      }

      // This part is decided by LicenseManager.getState, independently of the edition check above.
      // It takes the expiration from LicenseInfo, where a negative value selects the message
      // without a date.
      if (LicenseManager.getState().isActivated()) {
         expirationDate = LicenseInfo.getExpirationDate();
         currentLicenseKey = "";
         String text;
         if (expirationDate < 0L) {
            // The product name and the state's string form fill the two slots that the account
            // part fills with key and edition.
            text = Messages.translate("_AktivierteLizenzXFuerEditionX", new Object[]{ProductInfo.getProductName(), LicenseManager.getState().toString()});
         } else {
            String date = CalendarUtils.formatDate(expirationDate, TimeZone.getDefault());
            text = Messages.translate("_AktivierteLizenzXFuerEditionXLauftAbAmTagX", new Object[]{ProductInfo.getProductName(), LicenseManager.getState().toString(), date});
         }

         this.deactivateHintLabel.setText(text);
         // The button text switches between the deactivate and unlock keys. The "..." suffix
         // matches that a click opens a further dialog.
         this.toggleButton.setText(Messages.translate("ProgrammDeaktivieren") + "...");
         this.deactivateHintLabel.setForeground(Colors.getShade(500).toColor());
         this.deactivateHintLabel.setIcon(Resources.okIcon);
      } else {
         // When not activated, the key comes from LicenseInfo. An empty key gives the plain
         // message, otherwise the key is named in it.
         currentLicenseKey = LicenseInfo.getLicenseKey();
         if (currentLicenseKey.isEmpty()) {
            this.deactivateHintLabel.setText(Messages.translate("KeineLizenzAktiviert"));
         } else {
            this.deactivateHintLabel.setText(Messages.translate("_KeineLizenzAktiviertWeilXAbgelaufen", new Object[]{currentLicenseKey}));
         }

         this.toggleButton.setText(Messages.translate("ProgrammFreischalten") + "...");
         this.deactivateHintLabel.setForeground(Colors.getShade(500).getDefault());
         this.deactivateHintLabel.setIcon(null);
      }

      // A null or empty lastDeactivationCode is replaced by the translation of "nn", so the label
      // never shows an empty slot.
      this.lastCodeLabel.setText(Messages.translate("_LetzterDeaktivierungscodeX",
            new Object[]{Strings.isNullOrEmpty(LicenseManager.lastDeactivationCode)
                  ? Messages.translate("nn")
                  : LicenseManager.lastDeactivationCode}));
   }
}

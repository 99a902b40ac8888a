/*
 * Shows a Swing dialog that either registers a new account (licensed true) or edits the logged-in
 * user's account, license and password (licensed false). The constructor hides the dialog held in
 * OnlineLicenseManager's statusLabel slot, takes that slot, builds the license field and calls
 * init. init creates the actions through buildVerifyEmailAction, prefills the fields, wires
 * listeners, lays out a GridBag panel and shows the dialog. Editing the email swaps the default
 * button's Action: a changed address must pass a mailed four-digit code (verifyEmailAction) before
 * closeAction or saveAction accepts it. validateInput decides after each edit whether the default
 * button is enabled, and createUser and updateUser run on new threads that report back through
 * ResultCallback instances.
 */
package com.telmelia.manager;
import com.selrenix.rest.SClient.User.KeyBound;
import com.selrenix.rest.SClient.User.SUser;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.gui.InputField;
import com.selrenix.rest.gui.StatusProvider;
import com.selrenix.rest.gui.StatusTextField;
import com.selrenix.rest.gui.ViewWrapper;
import com.selrenix.rest.gui.task.Loader;
import com.selrenix.rest.gui.view.CheckView;
import com.selrenix.rest.gui.view.ScheduleView;
import com.selrenix.rest.gui.view.ViewPanel;
import com.selrenix.rest.icons.Icons;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.DateUtils;
import java.awt.Color;
import java.awt.Window;
import java.util.Random;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import com.telmelia.gui.start.StartFrame;
import com.telmelia.licensing.Deactivation;
import com.telmelia.licensing.LicenseActivation;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.ui.widgets.HelpLink;
import com.selrenix.base.forms.buttons.ButtonFactory;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.gui.SecureField;
import com.selrenix.rest.gui.support.ValueProvider;
import com.selrenix.tools.swing.DocumentAdapter;
import com.selrenix.tools.gui.color.ColorPalette;
import com.selrenix.tools.GridBagHelper;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import com.selrenix.rest.doccontroller.access.ExclusiveAccessChecker;
import com.selrenix.rest.gui.ConverterValidator;
import com.selrenix.rest.gui.MatchingValidator;
import com.selrenix.rest.gui.PasswordRuleValidator;
import com.selrenix.rest.gui.ValidatedPasswordField;
import com.selrenix.rest.gui.ValidatedTextField;
import com.selrenix.rest.gui.validation.CommentConverter;
import com.selrenix.rest.gui.validation.ConversionException;
import com.selrenix.rest.gui.validation.PasswordConverter;
import com.selrenix.rest.gui.validation.TextConverter;
import com.selrenix.tools.swing.DocumentAdapter;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import com.selrenix.rest.gui.PasswordField;
import com.selrenix.rest.gui.validation.EmailValidator;
import com.selrenix.rest.gui.validation.MessageLabel;
import com.selrenix.rest.gui.validation.ValidationException;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.base.icons.TextIcon;
import com.selrenix.base.forms.buttons.ButtonFactory;
import com.selrenix.rest.RestException;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.doccontroller.util.TextCompare;
import com.selrenix.rest.gui.DialogPlacement;
import com.selrenix.rest.gui.PasswordInput;
import com.selrenix.rest.gui.lazy.LazyValue;
import com.selrenix.rest.gui.validation.NameValidator;
import com.selrenix.rest.gui.validation.PasswordValidator;
import com.selrenix.tools.GridBagHelper;
import java.awt.BorderLayout;
import java.awt.Font;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * Dialog for entering account settings.
 * 
 */
public class AccountDialog extends JDialog
{
	final JCheckBox chkOld = new JCheckBox();
	/** Field showing the license status. */
	final StatusTextField licenseField;
	final JLabel lblCaption = new JLabel();
	/** First button. */
	final JButton btnFirst = new JButton();
	final JTextField txtPassword = new JTextField(30);
	/** Second button. */
	final JButton btnSecond = new JButton();
	/** Label of old password text field. */
	final JLabel lblOldPassword = new JLabel( Translator.translate("AltesPasword") );
	/** Label of password text field. */
	final JLabel lblPassword = new JLabel( Translator.translate("Password") );
	final JCheckBox chkSecondary = new JCheckBox();
	final JLabel lblEmpty = new JLabel();
	final JButton btnBack = new JButton()
	{
		@Override
		public void setAction(Action action)
		{
			super.setAction(action);
		}
	};
	final JButton btnSave = new JButton();
	
	/**
	 * Picks one of two layouts and behaviours. When true, the dialog shows a password and a repeat
	 * field and its primary action is closeAction, which creates a user. When false, it shows the
	 * edit layout with the license row and change-password button, and its primary action is
	 * saveAction.
	 */
	final boolean licensed;
	/**
	 * In this class it is only handed on to the replacement AccountDialog that saveAction opens
	 * after a successful update.
	 */
	final ResultCallback<SUser, Exception> callback;
	/**
	 * initIcon reads this once, during init, which runs inside the constructor; a value set after
	 * construction does not reach the logo label. Null falls back to Icons.LOGO.
	 */
	protected Icon icon;
	
	/**
	 * Source of the four-digit email verification codes made in verifyEmailAction.
	 */
	Random random = new Random();
	boolean showPassword = false;
	AbstractAction action;
	boolean expanded = false;
	
	String licenseText;
	/** Logo label. */
	JLabel lblLogo = new JLabel( Icons.LOGO );
	/** Old password field. */
	InputField fieldOld;
	/** Repeat password. */
	StatusTextField fieldRepeat;	
	/** Field for entering a new password. */
	InputField fieldNew;
	/** Field for confirming a new password. */
	InputField fieldConfirm;
	/** Label for repeated password. */
	JLabel lblRepeat = new JLabel( Translator.translate("PasswordWiederholung") );
	/**
	 * Index 0 means shared user access and index 1 means none. Prefilling in init, validateInput
	 * and saveAction all map shareUserAccess to and from the index this way.
	 */
	JComboBox cmbSecurity = new JComboBox<>( new String[]{ Translator.translate("BenutzerEinfacheSicherheit"), Translator.translate("BenutzerMehrSicherheit") } );
	/**
	 * Mirrors SUser.twoFactorAuth; prefilled in edit mode and copied back on save.
	 */
	JCheckBox chkTwoFactor = new JCheckBox( Translator.translate("BenutzerZweiFaktorAuth") );
	JButton btnLicense;
	StatusTextField fieldLicense;
	InputField fieldKey = new InputField( "1234567232", new ViewWrapper( new ScheduleView() ) );
	CheckView checkState = new CheckView( Boolean.TRUE );
	NameValidator nameValidator = new NameValidator( true );
	ViewPanel panelTop = new ViewPanel( true );
	ViewPanel panelBottom = new ViewPanel( true );
	ScheduleView scheduleOther = new ScheduleView( Boolean.TRUE );
	
	/** Save account settings action. */
	AbstractAction actionSave;
	/** Cancel account save. */
	AbstractAction actionCancel;
	AbstractAction actionClose;
	
	private volatile Loader<KeyBound> keyLoader;
	private String keyText;
	private String keyHint;
	private AbstractAction actionHelp;

	/**
	 * Creates the dialog and registers it as the current one, hiding the previous one.
	 * 
	 * @param win owner window
	 * @param title passed on to {@link #init}
	 * @param isLic whether the dialog is licensed
	 * @param isSub passed on to {@link #init}
	 * @param call result callback
	 * @param key passed on to {@link #init}
	 */
	public AccountDialog(Window win, String title, boolean isLic, String isSub, ResultCallback<SUser, Exception> call, String key)
	{
		// initialize
		super( win );
		
		// check current and set
		if (OnlineLicenseManager.getInstance().statusLabel != null)
			OnlineLicenseManager.getInstance().statusLabel.setVisible( false );
		// The manager keeps one current dialog in statusLabel. The previous one is hidden before
		// this one replaces it, which is how saveAction's replacement dialog makes the old one
		// disappear.
		OnlineLicenseManager.getInstance().statusLabel = this;
		
		// store arguments
		this.licensed = isLic;
		this.callback = call;
		// Final fields are all assigned before init is called below, so init sees them
		// set.
		this.licenseField = new StatusTextField(40, new StatusProvider() {
			@Override
			public boolean isLicenseValid()
			{
				// Valid only when a license response exists and its expiration time is strictly
				// later than now; with no response the license counts as invalid.
				if (OnlineLicenseManager.getInstance().licenseResponse != null && OnlineLicenseManager.getInstance().licenseResponse.expirationDate > System.currentTimeMillis() )
					return true;
				else
					return false;
			}

			public String getExpiredMessage()
			{
				// Returns the formatted end date only once the expiration time is strictly in the
				// past. If the expiration equals the current millisecond, isLicenseValid is false
				// and this still returns null, as it does when there is no response.
				if (OnlineLicenseManager.getInstance().licenseResponse != null && OnlineLicenseManager.getInstance().licenseResponse.expirationDate < System.currentTimeMillis() )
					return Translator.translate("_LizenzEndetAm", new Object[]{ DateUtils.format( OnlineLicenseManager.getInstance().licenseResponse.expirationDate, DateUtils.DATE_FORMAT ) });
				else
					return null;
			}
		} );
		
		// set dialog values
		init( title, isSub, key );
	}

	/** Sets the height and background of a field. */
	public static void styleField(JTextField field)
	{
		// set height and background
		if (field instanceof StatusTextField)
			((StatusTextField)field).setHeight( 24 );
		// Both field types get the same 24 px height; any other JTextField is left at its own
		// height.
		if (field instanceof InputField)
			((InputField)field).setHeight( 24 );
		// Every field passed in, whatever its type, gets this near-white background.
		field.setBackground( new Color(250, 253, 253) );
	}
	

  /**
   * message goes into messageLabel, and null means "choose the title from licensed and show a
   * single space". email is the registration prefill for emailField, which shadows the email field
   * inside this method. openAction, when non-null in edit mode, makes the activate button click
   * itself once the dialog is shown. The constructor passes its title, isSub and key arguments in
   * these three places.
   */
  protected final void init(String message, String email, final String openAction)
  {
    if (message == null)
    {
      if (this.licensed)
      {
        // Registration mode sets up a provider of KeyBound(true) in advance. closeAction only
        // builds its own LazyValue when keyBound is still null at submit time.
        this.keyBound = new ValueProvider<KeyBound>()
        {
          @Override
          protected KeyBound getObject()
          {
            return new KeyBound(true);
          }
        };

        // A one-space text rather than an empty one still gives the label a line's height in the
        // layout.
        message = " ";
        setTitle(Translator.translate("UserAnmeldung"));
      }
      else
      {
        message = " ";
        setTitle(Translator.translate("UserAenderung"));
      }
    }
    // A prototype value makes the combo box size itself from this string instead of measuring the
    // translated entries.
    this.cmbSecurity.setPrototypeDisplayValue("123456789012qweqweq4567890");

    this.changed = false;
    this.messageLabel.setForeground(ColorPalette.get(700).getNeutral());
    this.messageLabel.setText(message);
    initIcon();
    initMessageLabel();
    // This must run before the lines below, because it creates closeAction, saveAction,
    // verifyEmailAction and changePasswordAction. Until then those fields are null and setAction
    // would get null.
    buildVerifyEmailAction();
    if (licensed)
    {
      // When the email is edited back to the stored value, the default button returns to
      // primaryAction instead of verifyEmailAction.
      this.primaryAction = this.closeAction;
      this.actionButton.setAction(this.closeAction);
    }
    else
    {
      // Edit mode starts with the save action as the default button.
      this.primaryAction = this.saveAction;
      this.actionButton.setAction(this.saveAction);
    }
    receiveEmailCheckBox.setText("Send Notifications");
    if (licensed == false)
    {
      // Edit mode expects a current user here and reads it without a null check. The stored
      // address goes into this.email and sameAsOriginal starts true, so the email listener below
      // can tell an edited address from the original.
      SUser u = OnlineLicenseManager.getInstance().getUser();
      receiveEmailCheckBox.setSelected(u.receiveEmailMessages);
      this.emailField.setText(u.getEmail());
      this.email = u.getEmail();
      this.sameAsOriginal = true;
      this.userNameField.setText(u.getName());
      // Shared access maps to index 0 and private to index 1. The warning listener on cmbSecurity
      // is attached later in init, so this prefill does not pop up the warning dialog.
      if (u.shareUserAccess)
        this.cmbSecurity.setSelectedIndex(0);
      else
        this.cmbSecurity.setSelectedIndex(1);
      this.chkTwoFactor.setSelected(u.twoFactorAuth);
    }
    this.emailField.getDocument().addDocumentListener(new DocumentAdapter()
    {
      @Override
      public void documentChanged(DocumentEvent e)
      {
        if (AccountDialog.this.email != null
            && AccountDialog.this.email.equalsIgnoreCase(emailField.getText().trim()))
        {
          actionButton.setAction(primaryAction);
          sameAsOriginal = true;
        }
        else
        {
          actionButton.setAction(verifyEmailAction);
          sameAsOriginal = false;
        }
        passwordField.setVisible(true);
      }
    });
    // This comes after the email listener is attached, so this setText fires it. The default
    // button then switches to verifyEmailAction or primaryAction, and the password field is
    // shown.
    if (licensed && email != null)
      emailField.setText(email);

    this.confirmPasswordField.setEnabled(false);

    this.confirmationField.setEnabled(false);
    this.licenseField.setEnabled(false);

    // The license status line uses a 10 pt version of the label's font.
    statusLabel.setFont(statusLabel.getFont().deriveFont(10f));

    // The license section exists only in edit mode. With a license response, the button
    // deactivates the current key. Without one, it activates the key typed into licenseField.
    if (!licensed)
    {
      if (OnlineLicenseManager.getInstance().licenseResponse != null)
      {
        this.activeCheckBox.setSelected(true);
        this.activateButton.setEnabled(true);
        // Only the part of the key before its "K" is shown
        licenseField.setText(OnlineLicenseManager.getInstance().licenseResponse.LicenseKey.substring(
            0, OnlineLicenseManager.getInstance().licenseResponse.LicenseKey.indexOf("K")));
        // A non-positive expiration hides the status line. A past date shows the ended message in
        // the warning colour, and a future date shows the ends-on message in the success colour.
        // The key must contain a K for the line above, since indexOf returns -1 otherwise and
        // substring(0, -1) throws.
        if (OnlineLicenseManager.getInstance().licenseResponse.expirationDate > 0L)
        {
          if (OnlineLicenseManager.getInstance().licenseResponse.expirationDate < System.currentTimeMillis())
          {
            statusLabel.setText(Translator.translate("_LizenzEndeteAm", new Object[] { DateUtils
                .format(OnlineLicenseManager.getInstance().licenseResponse.expirationDate, DateUtils.DATE_FORMAT) }));
            statusLabel.setForeground(ColorPalette.get(700).getWarning());
          }
          else
          {
            statusLabel.setText(Translator.translate("_LizenzEndetAm", new Object[] { DateUtils
                .format(OnlineLicenseManager.getInstance().licenseResponse.expirationDate, DateUtils.DATE_FORMAT) }));
            statusLabel.setForeground(ColorPalette.get(800).getSuccess());
          }
        }
        else
          statusLabel.setVisible(false);
        activateButton.setAction(new AbstractAction(Translator.translate("ProgrammDeaktivieren"))
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            // The dialog is disposed only when deactivation reports success; otherwise it stays
            // open.
            if (Deactivation.deactivateByUser(null, OnlineLicenseManager.getInstance().licenseResponse.LicenseKey))
            {
              dispose();
            }
          }
        });
      }
      else
      {
        this.statusLabel.setVisible(false);
        this.activeCheckBox.setSelected(false);
        activateButton.setAction(new AbstractAction(Translator.translate("ProgrammFreischalten"))
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            // Activation uses the trimmed text of licenseField and closes the dialog only on
            // success.
            if (LicenseActivation.activateForAccount(null, licenseField.getText().trim()))
            {
              dispose();
            }
          }
        });
      }
    }
    // When the email field becomes visible it asks for focus both ways, so focus lands there
    // without a click.
    this.emailField.addComponentListener(new ComponentAdapter()
    {
      @Override
      public void componentShown(ComponentEvent e)
      {
        emailField.requestFocus();
        emailField.requestFocusInWindow();
      }
    });

    if (!licensed)
    {
      // A plain JButton is normally not selected, so the old and new password inputs start
      // disabled here. The new-password input also needs a valid old password.
      // changePasswordAction enables them when the sub-dialog opens.
      passwordButton.setAction(changePasswordAction);
      oldPasswordField.setEnabled(passwordButton.isSelected());
      lblOldPassword.setEnabled(passwordButton.isSelected());
      passwordField.setEnabled(passwordButton.isSelected() && oldPasswordField.getStatus().isValid());
      lblPassword.setEnabled(passwordButton.isSelected() && oldPasswordField.getStatus().isValid());
    }
    else
      passwordButton.setText(Translator.translate("PasswordAendern"));

    final GridBagLayout gbl = new GridBagLayout();
    JPanel p = new JPanel(gbl);
    p.setBackground(StartFrame.lightGray);
    // y is the next GridBag row. Rows skipped by the extra y++ steps hold no component and take no
    // height. Most rows span all five columns.
    int y = 1;
    int paddingLeft = 25;
    int paddingRight = 25;
    int margin = 20;
    // paddingLeft + margin is 45 px for fields, and labels use 48 px so their text lines up with
    // the text inside the fields below them.
    GridBagHelper.addComponent(p, this.lblLogo, 0, y++, 5, 1, 0, 0, GridBagConstraints.NONE,
        new Insets(20, paddingLeft + margin + 3, 1, paddingRight + margin), GridBagConstraints.CENTER);
    GridBagHelper.addComponent(p, messageLabel, 0, y++, 5, 1, 0, 0, GridBagConstraints.NONE,
        new Insets(10, paddingLeft + margin + 3, 1, paddingRight + margin), GridBagConstraints.BASELINE_LEADING);
    GridBagHelper.addComponent(p, new JLabel(Translator.translate("ScreenName")), 0, y++, 5, 1, 0, 0, GridBagConstraints.NONE,
        new Insets(15, paddingLeft + margin + 3, 1, paddingRight + margin), GridBagConstraints.BASELINE_LEADING);
    GridBagHelper.addComponent(p, userNameField, 0, y++, 5, 1, 0, 0, GridBagConstraints.BOTH,
        new Insets(1, paddingLeft + margin, 5, paddingRight + margin), GridBagConstraints.BASELINE_LEADING);
    GridBagHelper.addComponent(p, new JLabel(Translator.translate("Emailadresse")), 0, y++, 5, 1, 0, 0, GridBagConstraints.NONE,
        new Insets(5, paddingLeft + margin + 3, 1, paddingRight + margin), GridBagConstraints.BASELINE_LEADING);

    y++;
    // weightx 1 lets the email field take the spare width of the 5-column grid.
    GridBagHelper.addComponent(p, emailField, 0, y, 5, 1, 1, 0, GridBagConstraints.HORIZONTAL,
        new Insets(1, paddingLeft + margin, 5, paddingRight + margin), GridBagConstraints.BASELINE_LEADING);
    y++;

    if (!licensed)
    {
      GridBagHelper.addComponent(p, new JLabel(Translator.translate("Password")), 0, y++, 5, 1, 0, 0, GridBagConstraints.NONE,
          new Insets(30, paddingLeft + margin + 3, 1, paddingRight + margin), GridBagConstraints.BASELINE_LEADING);
      y++;
      // Columns 0 to 2 hold the current password and columns 3 to 4 hold the change button, so
      // both share the row.
      GridBagHelper.addComponent(p, existingPasswordField, 0, y, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL,
          new Insets(1, paddingLeft + margin, 5, 10), GridBagConstraints.BASELINE_LEADING);
      GridBagHelper.addComponent(p, passwordButton, 3, y, 2, 1, 0, 0, GridBagConstraints.HORIZONTAL,
          new Insets(1, 10, 5, paddingRight + margin), GridBagConstraints.BASELINE_LEADING);
      y++;
    }
    else
    {
      // Registration asks for the new password and its repeat directly in the main panel.
      GridBagHelper.addComponent(p, lblPassword, 0, y++, 5, 1, 0, 0, GridBagConstraints.NONE,
          new Insets(30, paddingLeft + margin + 3, 1, paddingRight + margin), GridBagConstraints.BASELINE_LEADING);
      GridBagHelper.addComponent(p, passwordField, 0, y, 5, 1, 0, 0, GridBagConstraints.HORIZONTAL,
          new Insets(1, paddingLeft + margin, 5, paddingRight + margin), GridBagConstraints.BASELINE_LEADING);
      y++;
      GridBagHelper.addComponent(p, new JLabel(Translator.translate("PasswordWiederholung")), 0, y++, 5, 1, 0, 0, GridBagConstraints.NONE,
          new Insets(5, paddingLeft + margin + 3, 1, paddingRight + margin), GridBagConstraints.BASELINE_LEADING);
      GridBagHelper.addComponent(p, this.confirmPasswordField, 0, y, 5, 1, 0, 0, GridBagConstraints.HORIZONTAL,
          new Insets(1, paddingLeft + margin, 5, paddingRight + margin), GridBagConstraints.BASELINE_LEADING);
      y++;
    }
    y++;

    if (!licensed)
    {
      GridBagHelper.addComponent(p, new JLabel(Translator.translate("Lizenzschluessel")), 0, y++, 5, 1, 0, 0, GridBagConstraints.NONE,
          new Insets(10, paddingLeft + margin + 3, 1, paddingRight + margin), GridBagConstraints.BASELINE_LEADING);
      y++;
      // Same split as the password row: key in columns 0 to 2, activate or deactivate button in
      // columns 3 to 4.
      GridBagHelper.addComponent(p, licenseField, 0, y, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL,
          new Insets(1, paddingLeft + margin, 1, 10), GridBagConstraints.WEST);
      GridBagHelper.addComponent(p, activateButton, 3, y, 2, 1, 0, 0, GridBagConstraints.HORIZONTAL,
          new Insets(1, 10, 1, paddingRight + margin), GridBagConstraints.WEST);
      y++;
      // The expiry or activation status appears under the key, indented 5 px more than the fields.
      GridBagHelper.addComponent(p, statusLabel, 0, y, 5, 1, 1, 0, GridBagConstraints.HORIZONTAL,
          new Insets(1, paddingLeft + margin + 5, 1, 10), GridBagConstraints.WEST);
      y++;
      y++;
    }

    // The small help link beside the security combo box opens the description of the security
    // levels.
    HelpLink a1 = new HelpLink(new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        Dialogs.showMessage(AccountDialog.this, Translator.translate("BenutzerSicherheitDescr"), "", -1, ResourceIcons.SECURITY_INFO);
      }
    });
    cmbSecurity.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Only choosing index 1 warns; returning to index 0 shows nothing.
        if (cmbSecurity.getSelectedIndex() == 1)
          Dialogs.showMessage(AccountDialog.this, Translator.translate("BenutzerMehrSicherheitWarung"), "", 2, ResourceIcons.SECURITY_INFO);
      }
    });

    // The security section starts 40 px below the previous row in registration and 60 px below it
    // in edit mode.
    GridBagHelper.addComponent(p, new JLabel(Translator.translate("VerwendeteDatenverschluesselung")), 0, y++, 5, 1, 0, 0,
        GridBagConstraints.HORIZONTAL, new Insets((licensed ? 40 : 60), paddingLeft + margin + 3, 1,
            paddingRight + margin + 3), GridBagConstraints.WEST);
    y++;

    GridBagHelper.addComponent(p, cmbSecurity, 0, y, 4, 1, 1, 0, GridBagConstraints.HORIZONTAL,
        new Insets(1, paddingLeft + margin, 0, 10), GridBagConstraints.WEST);
    GridBagHelper.addComponent(p, a1, 4, y, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(1, 10, 0,
        paddingRight + margin), GridBagConstraints.EAST);
    y++;
    GridBagHelper.addComponent(p, chkTwoFactor, 0, y, 5, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(10,
        paddingLeft + margin, 0, 10), GridBagConstraints.WEST);
    y++;
    // Leerer Rest
    GridBagHelper.addComponent(p, new JLabel(""), 0, y++, 5, 1, 0, 1, GridBagConstraints.BOTH, new Insets(1,
        paddingLeft, 1, paddingRight), GridBagConstraints.BASELINE_LEADING);
    // Buttons

    this.closeButton = new JButton(new AbstractAction(Translator.translate("Schliessen"))
    {
      // Close only hides the dialog; it does not dispose it.
      @Override
      public void actionPerformed(ActionEvent e)
      {
        setVisible(false);
      }
    });
    y++;

    // Close sits at column 0 and help at column 2, whose weightx 1 pushes the action button at
    // column 3 to the right edge.
    final JPanel buttonPanel = new JPanel(new GridBagLayout());
    buttonPanel.setOpaque(false);
    GridBagHelper.addComponent(buttonPanel, this.closeButton, 0, 0, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
        GridBagConstraints.WEST);
    GridBagHelper.addComponent(buttonPanel, this.helpButton, 2, 0, 1, 1, 1, 0, GridBagConstraints.NONE,
        new Insets(0, 5, 0, 0), GridBagConstraints.WEST);
    GridBagHelper.addComponent(buttonPanel, this.actionButton, 3, 0, 1, 1, 0, 0, GridBagConstraints.NONE,
        new Insets(0, 15, 0, 0), GridBagConstraints.EAST);
    GridBagHelper.addComponent(p, buttonPanel, 0, y, 5, 1, 0, 0, GridBagConstraints.HORIZONTAL,
        new Insets(1, paddingLeft, 15, paddingRight), GridBagConstraints.WEST);
    this.actionButton.setDefaultCapable(true);

    // Enter in any field triggers whatever Action the action button currently holds.
    this.getRootPane().setDefaultButton(this.actionButton);
    ButtonFactory.style(this.actionButton);
    ButtonFactory.style(this.closeButton);
    ButtonFactory.style(this.helpButton);

    setContentPane(p);

    styleField(this.userNameField);
    styleField(this.emailField);
    styleField(this.passwordField);
    styleField(this.confirmPasswordField);
    styleField(this.licenseField);
    styleField(this.oldPasswordField);
    styleField(this.existingPasswordField);
    // Close turns into cancel and the default button is enabled while there are changes
    DocumentListener listener = new DocumentAdapter()
    {
      @Override
      public void documentChanged(DocumentEvent e)
      {
        // validateInput returning true means there is something to send. Close then reads as
        // cancel and the action button is enabled. False restores Close and disables the action
        // button.
        if (validateInput())
        {
          closeButton.setText(Translator.translate("Abbrechen"));
          actionButton.setEnabled(true);
        }
        else
        {
          closeButton.setText(Translator.translate("Schliessen"));
          actionButton.setEnabled(false);
        }
      }
    };
    // Both documents and the two controls below drive the same evaluation. The controls call
    // changedUpdate(null), which is harmless because documentChanged never reads its event.
    this.userNameField.getDocument().addDocumentListener(listener);
    this.emailField.getDocument().addDocumentListener(listener);
    cmbSecurity.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        listener.changedUpdate(null);
      }
    });
    this.chkTwoFactor.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        listener.changedUpdate(null);
      }
    });
    // pack lays out the components, and the fixed setSize calls below then override the packed
    // size.
    pack();
    // Runs the evaluation once so the buttons match the prefilled values before the user types
    // anything.
    listener.changedUpdate(null);

    // Registration is 550x660 and edit mode 500x660, and neither can be resized.
    if (licensed)
      setSize(550, 660);
    else
      setSize(500, 660);
    setResizable(false);
    RightsWindowLinker.show(getOwner(), this);

    setVisible(true);
    // invokeLater queues the click behind the current event, so activation starts only after
    // setVisible has returned.
    if (openAction != null && !licensed)
    {
      SwingUtilities.invokeLater(() ->
      {
        this.activateButton.doClick();
      });
    }
  }

  /**
   * True while the email field matches the stored address, ignoring case and surrounding spaces.
   * saveAction accepts an unverified address only in that state.
   */
  boolean sameAsOriginal = false;
  final JCheckBox activeCheckBox = new JCheckBox();
  boolean changed = false;
  /**
   * The logged-in user's address in edit mode. It stays null in registration, which makes
   * validateInput always return true.
   */
  String email;
  AbstractAction closeAction;
  final JLabel messageLabel = new JLabel();
  final JButton activateButton = new JButton();
  final JButton passwordButton = new JButton();
  final JButton helpButton = new JButton();
  final JLabel statusLabel = new JLabel();

	final JCheckBox developer = new JCheckBox();
	final JTextField inputField = new JTextField(30);
	final JLabel label = new JLabel();
	final JButton creator = new JButton()
	{
		@Override
		public void setAction(Action action)
		{
			super.setAction(action);
		}
	};
	final JButton cancel = new JButton();
	ValidatedPasswordField passwordInput;
	ValidatedTextField commentInput;
	ValidatedPasswordField nameInput;
	ValidatedPasswordField confirmInput;
	ValidatedTextField loginInput;
	TextConverter textConverter = new TextConverter(Boolean.valueOf(true));
	PasswordConverter passwordConverter = new PasswordConverter(true);
	AbstractAction creatorAction;
	private AbstractAction cancelAction;
	
	@SuppressWarnings("serial")
	private void initComponents()
	{
		final int cols = 30;
		// The subclass's convert only delegates, and convertObject casts its argument to String
		// before converting it, so it expects String input.
		loginInput = new ValidatedTextField(cols, new ConverterValidator(new TextConverter(Boolean.valueOf(true))
		{
			@Override
			public String convert(String value) throws ConversionException
			{
				return super.convert(value);
			}
			
			public Object convertObject(Object value) throws ConversionException
			{
				return convert((String) value);
			}
		}));
		commentInput = new ValidatedTextField(cols, new ConverterValidator(new CommentConverter(true)));
		nameInput = new ValidatedPasswordField(cols, new PasswordRuleValidator());
		// The repeat input is valid when ExclusiveAccessChecker.check accepts the typed text
		// against nameInput's text. getMessage reports the mismatch text or the OK text
		// accordingly.
		confirmInput = new ValidatedPasswordField(cols, new MatchingValidator()
		{
			public String getValue()
			{
				return nameInput.getText();
			}
			
			protected boolean isMatching()
			{
				return ExclusiveAccessChecker.check(text, getValue());
			}
			
			public String getMessage()
			{
				if ( !isMatching())
				{
					return Translator.translate("PasswordNichtGleich");
				}
				return Translator.translate("OK");
			}
		});
		
		// Checks a typed current password against the password stored in the session config. The
		// input is converted, turned into a stored form with SUser.setPassword(userId, value), and
		// compared with the config value ignoring case. A null config password or a
		// ConversionException gives false.
		passwordInput = new ValidatedPasswordField(cols, new MatchingValidator()
		{
			String	storedPassword	= null;
			String	storedValue		= null;
			boolean	valid			= false;
			PasswordConverter validator	= new PasswordConverter(true);
			SUser user = new SUser();

			public String getValue()
			{
				return OnlineSessionManager.getInstance().getConfig().password;
			}
			
			protected boolean isMatching()
			{
				if (getValue() != null)
				{
					try
					{
						// Reuse the last result while neither the input nor the stored password changed
						if ((storedPassword == text) && (getValue() == storedValue))
						{
							return valid;
						}
						storedPassword = text;
						storedValue = getValue();
						String value = validator.convert(text);
						user.setPassword(OnlineSessionManager.getInstance().getConfig().getUserId(), value);
						if ( !user.password.equalsIgnoreCase(getValue()))
						{
							valid = false;
							return false;
						}
						valid = true;
						return true;
					}
					catch (ConversionException ex)
					{
						valid = false;
						return false;
					}
				}
				return false;
			}
		});
		
		nameInput.getDocument().addDocumentListener(new DocumentAdapter()
		{
			public void update(DocumentEvent event)
			{
				// Each change to the new password re-validates the repeat, because a repeat that
				// matched before may no longer match. The repeat and its label are enabled only
				// while the new password is non-empty.
				confirmInput.getValidator().validate(confirmInput.getText());
				confirmInput.setEnabled( !nameInput.getText().isEmpty());
				lblRepeat.setEnabled( !nameInput.getText().isEmpty());
				confirmInput.repaint();
			}
		});
		
		// Enable the dependent inputs once the current password is valid
		passwordInput.getValidator().addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent event)
			{
				// The create action and the new-password input follow the current password's
				// validity, and focus jumps to the new password once the current one is accepted.
				creatorAction.setEnabled(passwordInput.getValidator().isValid());
				nameInput.setEnabled(passwordInput.getValidator().isValid());
				if (passwordInput.getValidator().isValid())
				{
					nameInput.requestFocus();
				}
			}
		});
		
		// The key input shows fixed text and cannot be edited.
		fieldKey.setText("1234543563");
		fieldKey.setEnabled(false);
	}



    /**
     * The notification preference, compared with SUser.receiveEmailMessages in validateInput and
     * saveAction.
     */
    final JCheckBox receiveEmailCheckBox = new JCheckBox();
    /**
     * Set to true only by the change-password sub-dialog. It makes validateInput and saveAction
     * validate the new password and apply it.
     */
    boolean passwordChanged = false;
    InputField emailField = new InputField(30);

    /**
     * The validator objects double as identities: a ValidationException carries one, and the catch
     * blocks compare it by reference to decide which input gets focus.
     */
    EmailValidator emailValidator = new EmailValidator(true);

    PasswordValidator passwordValidator = new PasswordValidator(true);
    PasswordValidator confirmValidator = new PasswordValidator(true);

    NameValidator sharedUserValidator = new NameValidator(true);

    private void reset() {}

    /** Shows the dialog's icon (the logo where none is set) in the icon label. */
    private void initIcon() {
        lblLogo.setIcon(icon != null ? icon : Icons.LOGO);
    }

    /** Sets up the message label: its text starts at the top left. */
    private void initMessageLabel() {
        messageLabel.setHorizontalAlignment(JLabel.LEADING);
        messageLabel.setVerticalAlignment(JLabel.TOP);
    }

    /**
     * Decides whether the action button is enabled. It returns true at once when there is no
     * stored email or the address was edited. Otherwise it copies the current user and sets result
     * for each difference in name, notifications, password, security, two-factor or lastName. For
     * example, with the address unchanged and the name edited from "Ann" to "Anna", the name check
     * gives true, so Cancel shows and saving is enabled. Any exception also gives true.
     */
    private boolean validateInput() {

        if (email == null) {
            return true;
        }
        // The two checks above read the email field. From the local declaration below onward,
        // email means the validated address instead.
        if (!email.equalsIgnoreCase(emailField.getText().trim())) {
            return true;
        }

        boolean result = false;
        String login;
        String email;
        try {
            // EMAIL
            email = emailValidator.validate(emailField.getText());
            // USER NAME
            login = nameValidator.validate(userNameField.getText());

            // This reads the session manager's user, while saveAction reads OnlineLicenseManager's
            // user. If it is null, user stays null and the next access throws, which the catch
            // turns into true.
            final SUser suser = OnlineSessionManager.getInstance().getUser();


            SUser user = null;

            if (suser != null) {
                user = suser.getUserCopy();
                if (!ExclusiveAccessChecker.isEqual(user.getName(), login)) {
                    result = true;
                    user.setName(login);
                }

            }

            // The check is true when the check box and the stored flag differ, in either
            // direction.
            if (receiveEmailCheckBox.isSelected() && !user.receiveEmailMessages ||
                    !receiveEmailCheckBox.isSelected() && user.receiveEmailMessages) {
                user.receiveEmailMessages = receiveEmailCheckBox.isSelected();
                result = true;

            }

            // With a pending password change, both password inputs must be valid. The new password
            // is then applied to the copy and compared with the original's stored password.
            if (passwordChanged) {
                if (!passwordField.getStatus().isValid()) {
                    throw new ValidationException(passwordValidator, Translator.translate("PasswordNichtGleich"));
                }
                if (!confirmPasswordField.getStatus().isValid()) {
                    throw new ValidationException(confirmValidator, Translator.translate("PasswordNichtGleich"));
                }

                user.changePassword(email, passwordValidator.validate(passwordField.getText()));

                if (!ExclusiveAccessChecker.isEqual(user.password, suser.password)) {
                    result = true;
                    if (user.shareUserAccess) {
                        user.setSharedWith(OnlineSessionManager.getInstance().getOwner());
                    }
                }

            } else {
                // Without a password change, an edited login counts as a change only for users who
                // can share. For any other user it raises the message asking to log out and in
                // again.
                if (user.canShare()) {
                    if (!suser.getLogin().equalsIgnoreCase(email)) {
                        result = true;
                    }
                } else if (!suser.getLogin().equalsIgnoreCase(email)) {
                    throw new ValidationException(passwordValidator, Translator.translate("BitteLoggenSieSichAusUndWiederEin"));
                }
            }

            // Switching to shared access (index 0) needs canShare; switching away clears
            // sharedUserAccess. Either switch counts as a change.
            if ((cmbSecurity.getSelectedIndex() == 0) && !user.shareUserAccess) {
                if (!user.canShare()) {
                    throw new ValidationException(passwordValidator, Translator.translate("BitteLoggenSieSichAusUndWiederEin"));
                }
                result = true;
                user.setSharedWith(OnlineSessionManager.getInstance().getOwner());
            } else if ((cmbSecurity.getSelectedIndex() != 0) && user.shareUserAccess) {
                user.sharedUserAccess = null;
                result = true;
            }
            user.shareUserAccess = cmbSecurity.getSelectedIndex() == 0;

            // As with the notifications, a two-factor difference in either direction counts as a
            // change.
            if (chkTwoFactor.isSelected() && !user.twoFactorAuth ||
                    !chkTwoFactor.isSelected() && user.twoFactorAuth) {
                result = true;
            }
            user.twoFactorAuth = chkTwoFactor.isSelected();

            String accessSchedule = null;
            // The shared-user input is validated only when its check box is ticked; otherwise an
            // empty string is stored.
            if (sharedUserCheckBox.isSelected()) {
                accessSchedule = sharedUserValidator.validate(sharedUserField.getText());
                if (user != null) {
                    user.setPassword(accessSchedule);
                }
            } else {
                user.setPassword("");
            }


            if (!ExclusiveAccessChecker.isEqual(suser.lastName, user.lastName)) {
                result = true;
            }

            String previousSchedule = accessSchedule;


        } catch (Exception es) {
            // Any failure, including invalid input, enables the action button, so pressing it lets
            // the action itself report the error.
            result = true;
        }

        return result;
    }

    /**
    * Dialog for creating and editing a user account.
    */

  final JCheckBox sharedUserCheckBox = new JCheckBox();
  final InputField sharedUserField = new InputField(30);
  final JButton emailButton = new JButton();

  /**
   * Its Action is swapped between primaryAction and verifyEmailAction as the email changes. The
   * override only delegates to JButton.
   */
  final JButton actionButton = new JButton() {
    @Override
    public void setAction(Action action) {
      super.setAction(action);
    }
  };

  // small button that deletes the user account
  final JButton deleteButton = new JButton();


  /**
   * Set to true only after the user types the mailed code correctly. closeAction requires it, and
   * saveAction requires it or an unchanged address.
   */
  boolean emailVerified = false;
  AbstractAction saveAction;
  /**
   * The address that passed verification.
   */
  String verifiedEmail;
  PasswordInput oldPasswordField = new PasswordInput(30);
  InputField userNameField = new InputField(30);
  PasswordInput passwordField = new PasswordInput(30);
  /** Repeat of the new password: valid while it matches passwordField. */
  PasswordInput confirmPasswordField = new PasswordInput(30, new MatchingValidator() {
    @Override
    public String getValue() {
      return passwordField.getText();
    }

    @Override
    protected boolean isMatching() {
      // An empty repeat never matches, and matching is exact and case-sensitive.
      return !text.isEmpty() && text.equals(getValue());
    }
  });
  /** The current password's row of the edit layout, beside the change-password button. */
  final SecureField existingPasswordField = new SecureField(30);
  final InputField confirmationField = new InputField(30);
  JButton closeButton;
  /** What the default button does while the email is unchanged (and after it was verified). */
  AbstractAction primaryAction;
  /**
   * Sends a verification code to the typed address and asks for it back.
   */
  AbstractAction verifyEmailAction;
  AbstractAction changePasswordAction;
  /** The new account's key binding, made on first use. */
  LazyValue<KeyBound> keyBound;
  /** The address the verification code was made for, and the code. */
  String pendingCode;
  /**
   * The four-digit code mailed for the address held in pendingCode.
   */
  String verificationCode;

  /**
   * Creates the actions that verify the e-mail address, create a user, save changes,
   * change the password and delete the account.
   */
  private final void buildVerifyEmailAction() {
    verifyEmailAction = new AbstractAction(Translator.translate("EmailUeberpruefen")) {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        // The button shows a progress text and stays disabled while the request is made. The
        // callback re-enables it.
        actionButton.setText(Translator.translate("EmailWirdUeberprueft"));
        actionButton.setEnabled(false);
        actionButton.repaint();

        // A blank address skips the request and falls through to reattach the action and return
        // focus to the email field.
        if (!emailField.getText().trim().isEmpty()) {

          EmailValidator emailFld = new EmailValidator(true);
          try {
            String validEmail =  emailFld.validate(emailField.getText());

            // a new four-digit code is only made for a new address
            if (pendingCode==null || !pendingCode.equalsIgnoreCase(validEmail)) {
              pendingCode = validEmail;
              verificationCode = ""+(random.nextInt(8999)+1000);
            }
            // With server access disabled, the action button is hidden and an error is shown.
            // Nothing is sent.
            if (!OnlineLicenseManager.getInstance().isServerAccessEnabled()) {
              actionButton.setEnabled(false);
              actionButton.setVisible(false);

              Dialogs.showMessage(AccountDialog.this,Translator.translate("ErrorAccessServerLimit"),"",JOptionPane.ERROR_MESSAGE);
              return;
            }
            OnlineLicenseManager.getInstance().getMailService().sendCode(new ResultCallback<Boolean,Exception>() {
              @Override
              public void onResult(Boolean data, Exception err) {
                actionButton.setAction(verifyEmailAction);
                actionButton.setEnabled(true);

                // On a successful send, a modal prompt asks for the code. The trimmed input is
                // compared with verificationCode ignoring case, and a match marks the address
                // verified and puts primaryAction back on the button.
                if (data) {
                  JPanel checkPanel = new JPanel(new BorderLayout(15,15));

                  checkPanel.add(new JLabel(Translator.translate("_EmailUeberpruefungscodeEingeben", new Object[]{validEmail})), BorderLayout.CENTER);

                  JTextField codeInputField = new JTextField(20);
                  GridBagHelper.setComponent(codeInputField);
                  checkPanel.add(codeInputField, BorderLayout.SOUTH);

                  String[] buttonTitles = {Translator.translate("JetztUeberpruefen"), Translator.translate("Abbrechen")};
                  int result = Dialogs.showOption(AccountDialog.this, checkPanel, Translator.translate("EmailUeberpruefen"),
                          JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
                          new TextIcon(52, new JLabel().getFont().deriveFont(Font.PLAIN, 52), "@", new Color(100, 100, 100)), buttonTitles, buttonTitles[0]);
                  // 0 is the first button, the verify-now choice; cancelling or closing the prompt
                  // leaves the address unverified.
                  if (result == 0) {
                    System.out.print("Email" + codeInputField.getText());
                    if (codeInputField.getText().trim().equalsIgnoreCase(verificationCode)) {
                      emailVerified = true;
                      verifiedEmail = validEmail;
                      emailField.repaint();
                      actionButton.setAction(primaryAction);
                      return;
                    } else {
                      Dialogs.showMessage(AccountDialog.this, Translator.translate("EmailCodesStimmenNichtUeberein"), "", JOptionPane.ERROR_MESSAGE);
                    }
                  }
                  // The button already holds verifyEmailAction, so setting it again does not
                  // restore its text; the text shown while verifying is replaced explicitly.
                  actionButton.setText(Translator.translate("EmailUeberpruefen"));

                } else {
                  actionButton.setText(Translator.translate("EmailUeberpruefen"));
                  Dialogs.showMessage(AccountDialog.this, Translator.translate("FehlerBeiInternetverbindung"), "", JOptionPane.ERROR_MESSAGE);
                }
              }
            },validEmail, verificationCode);
            // The return means the fallback below runs only for a blank address or a validation
            // error.
            return;
          } catch (ValidationException e) {
              // An invalid address is reported, and the button then falls back to
              // verifyEmailAction below.
              Dialogs.showMessage(AccountDialog.this, e.getMessage(), "", JOptionPane.ERROR_MESSAGE);
          }
        }
        actionButton.setAction(verifyEmailAction);
        emailField.requestFocus();
      }
    };
      // Creates a new account. A password that looks like a license key is rejected first. Then
      // email, password and name are validated, the address must be verified and the repeat must
      // match. Each ValidationException carries its validator so the catch can focus the right
      // input.
      closeAction = new AbstractAction(Translator.translate("NeuenBenutzerErstellen")) {
        @Override
        public void actionPerformed(ActionEvent actionEvent) {

          // the password looks like a license key or a ticket
          if (OnlineLicenseManager.looksLikeLicenseKey(passwordField.getText())) {
            Dialogs.showMessage(AccountDialog.this, Translator.translate("PasswortSiehtAusWieLizenzschluesselOderTicketBeiRegistrierung"), "", JOptionPane.WARNING_MESSAGE);

            passwordField.requestFocusInWindow();
            passwordField.selectAll();
            return;
          }

          // validate the fields and continue
          EmailValidator emailFld = new EmailValidator(true);
          NameValidator nameFld = new NameValidator(true);
          PasswordValidator passwordFld = new PasswordValidator(true);
          PasswordValidator confirmFld = new PasswordValidator(true);
          try {
            String validEmail =  emailFld.validate(emailField.getText());
            String validPassword =  passwordFld.validate(passwordField.getText());
            String validName =  nameFld.validate(userNameField.getText());

            if (!emailVerified) {
              throw new ValidationException(emailFld,Translator.translate("Emailadressemussnochueberprueftwerden"));

            }
            if (!confirmPasswordField.getStatus().isValid()) {
              throw new ValidationException(confirmFld, Translator.translate("PasswordNichtGleich"));
            }

            // The button stays disabled until a failure re-enables it; on success the dialog is
            // hidden instead.
            actionButton.setEnabled(false);
            // The KeyBound lookup and the createUser request run on a new thread rather than the
            // event thread.
            new Thread() {
              @Override
              public void run() {
                try {
                  // A KeyBound provider is made here only if init did not set one. A null value
                  // aborts with an exception that the catch below reports.
                  if (keyBound == null) {
                    keyBound = new LazyValue<KeyBound>() {
                      @Override
                      protected KeyBound createDefault() {
                        return new KeyBound(true);
                      }
                    };
                  }
                  KeyBound bound = (KeyBound) keyBound.getValue();
                  if (bound == null) {
                    throw new NullPointerException("Keybound is zero");
                  }
                  // The new account is created from the KeyBound, email, password and name, an
                  // empty string, a shared flag (security index 0) and the current user id.
                  OnlineLicenseManager.getInstance().getClient().createUser(new ResultCallback<Boolean, Exception>() {
                    @Override
                    public void onResult(Boolean data, final Exception err) {
                      // After creation, the user chooses between Close and Login, with Login as
                      // the default. Either way the dialog is hidden. Login uses the new
                      // credentials, and if it fails the login dialog opens with the address
                      // prefilled.
                      if (data) {
                        String[] buttonTitles = {Translator.translate("Schliessen"), Translator.translate("Login")};
                        int choice = Dialogs.showOption(AccountDialog.this, Translator.translate("BenutzerWurdeErfolgreichAngelegt"), "", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
                            new TextIcon(52, new JLabel().getFont().deriveFont(Font.PLAIN, 52), "@", new Color(100, 100, 100)), buttonTitles, buttonTitles[1]);

                        setVisible(false);
                        if (choice == 1) {

                          OnlineLicenseManager.getInstance().getClient().login(new ResultCallback<Boolean, Exception>() {
                            @Override
                            public void onResult(Boolean data, Exception err) {

                              setVisible(false);

                              if (!data) {

                                String loginError = Translator.translate("BenutzerKOnnteNichtEingeloggtWerden");
                                OnlineLicenseManager.getInstance().showLoginDialog(loginError, validEmail, null);

                              } else {
                                OnlineLicenseManager.getInstance().onLoggedIn(null);
                              }
                            }
                          }, validEmail, validPassword);

                        }
                      } else {
                        // On failure the error is shown, the button is enabled again and the
                        // status line repeats the failure text.
                        Dialogs.showError(AccountDialog.this, err, Translator.translate("BenutzerKonnteNichtErstelltWerden"), "");
                        actionButton.setEnabled(true);
                        statusLabel.setText(Translator.translate("BenutzerKonnteNichtErstelltWerden"));
                        statusLabel.repaint();
                      }
                    }
                  }, bound, validEmail, validPassword, validName, "", cmbSecurity.getSelectedIndex() == 0, OnlineLicenseManager.getInstance().getUserId());

                } catch (Throwable Error) {
                  Dialogs.showError(AccountDialog.this, Error, Translator.translate("BenutzerKonnteNichtErstelltWerden"), "");
                  actionButton.setEnabled(true);
                }
              }
            }.start();

          } catch (ValidationException e) {
            Dialogs.showMessage(AccountDialog.this, e.getMessage(), "", JOptionPane.ERROR_MESSAGE);
            // Focus goes to the input whose validator raised the error; the unverified-address
            // error carries the email validator and so focuses the email field.
            if (e.getField() == emailFld) {
              emailField.requestFocus();
            } else if (e.getField() == nameFld) {
              userNameField.requestFocus();
            } else if (e.getField() == passwordFld) {
              passwordField.requestFocus();
            } else if (e.getField() == confirmFld) {
              confirmPasswordField.requestFocus();
            }else
            statusLabel.repaint();

          }
        }
      };

    // Saves changes to the logged-in user. It copies OnlineLicenseManager's user, applies the
    // edited values and tracks in a local changed flag whether anything differs. Only then is
    // updateUser sent on a new thread; with no differences the status line reports success without
    // a request.
    saveAction = new AbstractAction(Translator.translate("AenderungenSpeichern")) {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {

        boolean changed = false;
        try {
          String validEmail =  emailValidator.validate(emailField.getText());
          String validName = nameValidator.validate(userNameField.getText());
          SUser userbfr =  OnlineLicenseManager.getInstance().getUser();
          SUser user = null;
          if (userbfr != null) {
            user =  userbfr.getUserCopy();
            if (!TextCompare.isEqual(user.getName(), validName)) {
              changed = true;
              user.setName(validName);
            }
          }
          if (receiveEmailCheckBox.isSelected() && user.receiveEmailMessages == false || receiveEmailCheckBox.isSelected() == false && user.receiveEmailMessages == true) {
            user.receiveEmailMessages = receiveEmailCheckBox.isSelected();
            changed = true;
          }
          // An unverified address is accepted only while it still equals the stored one.
          if (!emailVerified && !sameAsOriginal) {
            throw new ValidationException(emailValidator,Translator.translate("Emailadressemussnochueberprueftwerden"));
          }
          String newPassword = null;

          // A pending password change needs both inputs valid. The stored form is derived from the
          // address and the new password, and shared users get their sharing reset to the current
          // user id.
          if (passwordChanged) {
            if (!passwordField.getStatus().isValid()) {
              throw new ValidationException(passwordValidator, Translator.translate("PasswordNichtGleich"));

            }
            if (!confirmPasswordField.getStatus().isValid()) {
              throw new ValidationException(confirmValidator, Translator.translate("PasswordNichtGleich"));
            }

            newPassword = passwordValidator.validate(passwordField.getText());
            user.setPassword(validEmail, newPassword);
            if (!TextCompare.isEqual(user.password, userbfr.password)) {
              changed = true;
              if (user.shareUserAccess == true) {
                user.setShareUserAccess(OnlineLicenseManager.getInstance().getUserId());
              }
            }
          }
          else if (user.isShared()) {

            if (!userbfr.getEmail().equalsIgnoreCase(validEmail)) {
              user.setEmail(validEmail);
              changed = true;
            }
          } else
            if (!userbfr.getEmail().equalsIgnoreCase(validEmail)) {
            throw new ValidationException(passwordValidator,Translator.translate("BitteLoggenSieSichAusUndWiederEin"));
          }
          // Copied into a variable that is not reassigned so the callback inside the thread can
          // read it.
          String changedPassword = newPassword;
          // Switching to shared access (index 0) is allowed only for a user for whom isShared is
          // true; switching away clears sharedUserAccess.
          if (cmbSecurity.getSelectedIndex() == 0 && user.shareUserAccess == false) {
            if (user.isShared()){
              changed = true;
              user.setShareUserAccess(OnlineLicenseManager.getInstance().getUserId());
            }
            else {
              throw new ValidationException(passwordValidator,Translator.translate("BitteLoggenSieSichAusUndWiederEin"));

            }
          } else if (cmbSecurity.getSelectedIndex() != 0 && user.shareUserAccess == true) {
            user.sharedUserAccess = null;
            changed = true;
          }
          user.shareUserAccess = cmbSecurity.getSelectedIndex() == 0;
         // A two-factor difference in either direction counts as a change, and the selection is
         // copied onto the user either way.
         if(chkTwoFactor.isSelected()==true && user.twoFactorAuth==false||chkTwoFactor.isSelected()==false && user.twoFactorAuth==true){

          changed=true;
         }
          user.twoFactorAuth=chkTwoFactor.isSelected();
          String usershared = null;
          // A ticked shared-user box requires a valid shared-user name; an unticked one stores an
          // empty string.
          if (sharedUserCheckBox.isSelected() == true) {

            usershared = sharedUserValidator.validate(sharedUserField.getText());
            if (user!=null) {
              user.setSharedUser(usershared);
            }
          } else {
            user.setSharedUser("");
          }

          if (!TextCompare.isEqual(userbfr.lastName, user.lastName)) {
            changed = true;
          }
          // The request is sent only with a user copy and at least one detected difference; the
          // button is disabled until the callback answers.
          if (user != null && changed==true) {
            actionButton.setEnabled(false);
            statusLabel.setText(Translator.translate("UpdateBenutzer"));
            final SUser userUpdate=user;
            (new Thread(() -> {
              OnlineLicenseManager.getInstance().getClient().updateUser(new ResultCallback<Boolean, Exception>() {
                @Override
                public void onResult(Boolean data, Exception err) {
                  String r = null;
                  if (data) {
                    if (passwordChanged) {
                      r = Translator.translate("PasswordWurdeGeaendert");
                      // Saved auto-login credentials are updated with the new password only when
                      // auto-login is on, a new password was set and the user is not a guest.
                      if(OnlineLicenseManager.getInstance().isAutoLogin()&&changedPassword!=null&&!OnlineLicenseManager.getInstance().getUser().isGuest()){
                        OnlineLicenseManager.getInstance().saveLogin(true, validEmail, changedPassword);

                      }

                    }
                    else
                    r = Translator.translate("BenutzerWurdeGeaendert");
                    // On success a fresh dialog in edit mode replaces this one. Its constructor
                    // hides this dialog through the manager's slot, shows r as its message and
                    // takes over these bounds.
                    AccountDialog dlg = new AccountDialog(getOwner(), r, false, null, callback, null);
                    dlg.setBounds(getBounds());
                    setVisible(false);
                  } else {
                    // On failure the server's message, if any, is appended directly to the failure
                    // text.
                    r = Translator.translate("BenutzerKonnteNichtGeaendertWerden");
                    if(err!=null && err.getMessage()!=null){
                      r=r+err.getMessage();
                    }
                  }
                  statusLabel.setText(r);
                  actionButton.setEnabled(true);
                }
              },userUpdate);
            }
            )).start();
          }
         else
          statusLabel.setText(Translator.translate("BenutzerWurdeGeaendert"));


        } catch (ValidationException e) {
          // The validation message goes into the status line, and focus moves to the input whose
          // validator raised it.
          statusLabel.setText(e.getMessage());
          if (e.getField() == passwordValidator) {
            passwordField.requestFocus();
          } else if (e.getField() == nameValidator) {
            userNameField.requestFocus();
          } else if (e.getField() == emailValidator) {
            emailField.requestFocus();
          } else if (e.getField() == sharedUserValidator) {
            sharedUserField.requestFocus();
          } else if (e.getField() == confirmValidator) {
            confirmPasswordField.requestFocus();
          }
        } catch (UnsupportedEncodingException error) {
          // This is a checked exception declared by one of the calls in the try; its message is
          // shown as is.
          statusLabel.setText(error.getMessage());

        }
      }
    };

    // Opens a modal sub-dialog for a new password that reuses this dialog's own password inputs
    // and labels. A Swing component has one parent, so adding them to this panel detaches them
    // from any previous one. The raw numbers passed to addComponent are GridBagConstraints
    // constants, as in the named calls above: fill 0 NONE, 1 BOTH, 2 HORIZONTAL; anchor 18
    // NORTHWEST, 512 BASELINE_LEADING, 17 WEST, 13 EAST.
    changePasswordAction = new AbstractAction(Translator.translate("PasswordAendern")) {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        JDialog dialog = new JDialog(AccountDialog.this, true);
        dialog.setTitle(Translator.translate("PasswordAendern"));
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(StartFrame.lightGray);
        int row = 0;
        JLabel messageLabel = new JLabel(" ");
        oldPasswordField.setEnabled(true);
        // The new-password input and its label are enabled only if the old password is already
        // valid when the sub-dialog opens.
        passwordField.setEnabled(oldPasswordField.getStatus().isValid());
        lblOldPassword.setEnabled(true);
        lblPassword.setEnabled(oldPasswordField.getStatus().isValid());
        int rightInset = 30;
        int leftInset = 30;
        GridBagHelper.addComponent(panel, messageLabel, 0, row++, 6, 1, 0.0, 0.0, 0, new Insets(10, leftInset + 3, 1, rightInset), 18);
        GridBagHelper.addComponent(panel, lblOldPassword, 0, row++, 6, 1, 0.0, 0.0, 0, new Insets(15, leftInset + 3, 1, rightInset), 512);
        GridBagHelper.addComponent(panel, oldPasswordField, 0, row++, 6, 1, 0.0, 0.0, 2, new Insets(1, leftInset, 5, rightInset), 512);
        row++;
        GridBagHelper.addComponent(panel, lblPassword, 0, row++, 6, 1, 0.0, 0.0, 0, new Insets(20, leftInset + 3, 1, rightInset), 512);
        GridBagHelper.addComponent(panel, passwordField, 0, row++, 6, 1, 0.0, 0.0, 1, new Insets(1, leftInset, 5, rightInset), 512);
        GridBagHelper.addComponent(panel, new JLabel(""), 5, row, 1, 1, 0.0, 0.0, 1, new Insets(10, 0, 15, 1), 512);
        row++;
        GridBagHelper.addComponent(panel, lblRepeat, 0, row++, 6, 1, 0.0, 0.0, 0, new Insets(0, leftInset + 3, 1, rightInset), 512);
        GridBagHelper.addComponent(panel, confirmPasswordField, 0, row++, 6, 1, 0.0, 0.0, 1, new Insets(1, leftInset, 5, rightInset), 512);
        row++;
        // This empty filler has weight 1 in both directions and takes the spare space, keeping the
        // inputs at the top and the buttons at the bottom.
        GridBagHelper.addComponent(panel, new JLabel(""), 0, row, 6, 1, 1.0, 1.0, 1, new Insets(10, 0, 30, 1), 512);
        row++;
        GridBagHelper.addComponent(panel, new JButton(new AbstractAction(Translator.translate("Abbrechen")) {
          @Override
          public void actionPerformed(ActionEvent cancelEvent) {
            dialog.dispose();
          }
        }), 0, row, 1, 1, 0.0, 0.0, 0, new Insets(10, leftInset, 20, 1), 17);
        JButton button = new JButton(new AbstractAction(Translator.translate("JetztAendern")) {
          @Override
          public void actionPerformed(ActionEvent changeEvent) {
            if (confirmPasswordField.getStatus().isValid()) {
              if (confirmPasswordField.getStatus().isValid()) {
                // A matching repeat marks the password as changed, hides the sub-dialog and runs
                // saveAction directly with this event, so the save starts without pressing the
                // main button.
                passwordChanged = true;
                messageLabel.setText(Translator.translate("PasswordAendern") + "\u2026");
                dialog.setVisible(false);
                saveAction.actionPerformed(changeEvent);
              } else {
                messageLabel.setText(Translator.translate("PasswordUnsave"));
              }
            } else {
              messageLabel.setText(Translator.translate("PasswordNichtGleich"));
            }
            dialog.repaint();
          }
        });
        // The button starts disabled and is enabled only while both the new password and its
        // repeat are valid.
        button.setEnabled(false);
        confirmPasswordField.getStatus().addChangeListener(new ChangeListener() {
          @Override
          public void stateChanged(ChangeEvent changeEvent) {
            // the listener removes itself once the dialog is gone
            if (!button.isShowing()) {
              confirmPasswordField.getStatus().removeChangeListener(this);
              return;
            }
            if (confirmPasswordField.getStatus().isValid() && passwordField.getStatus().isValid()) {
              button.setEnabled(true);
            } else {
              button.setEnabled(false);
            }
          }
        });
        GridBagHelper.addComponent(panel, button, 5, row, 1, 1, 0.0, 0.0, 0, new Insets(10, 0, 20, rightInset), 13);
        button.setDefaultCapable(true);
        ButtonFactory.apply(button);
        dialog.getRootPane().setDefaultButton(button);
        dialog.setContentPane(panel);
        // The sub-dialog has a fixed size of 390x380 and cannot be resized.
        dialog.setSize(390, 380);
        dialog.setResizable(false);
        DialogPlacement.show(AccountDialog.this, dialog);
      }
    };

    deleteButton.setAction(new AbstractAction("") {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        // Deletes the account after asking for the password. Cancel, the second choice, is the
        // default button.
        JPanel panel = new JPanel(new BorderLayout(15, 15));
        panel.add(new JLabel(Translator.translate("UserAccountLoeschenFrage")), BorderLayout.CENTER);
        JTextField field = new JPasswordField(20);
        GridBagHelper.setComponent(field);
        panel.add(field, BorderLayout.SOUTH);
        String[] buttonTitles = {Translator.translate("UserAccountJetztLoeschen"), Translator.translate("Abbrechen")};
        if (Dialogs.showOption(AccountDialog.this, panel, "", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
            new TextIcon(52, new JLabel().getFont().deriveFont(Font.PLAIN, 52), "@", new Color(100, 100, 100)), buttonTitles, buttonTitles[1]) == 0) {
          try {
            // the entered password must match the current user's password
            SUser user = new SUser();
            // The typed password is turned into a stored form with the user's address and compared
            // with the current user's stored password, ignoring case. A mismatch raises
            // ValidationException, which shows the mismatch message.
            String password = new PasswordValidator(true).validate(field.getText().trim());
            user.setPassword(OnlineLicenseManager.getInstance().getUser().getEmail(), password);
            if (!user.password.equalsIgnoreCase(OnlineLicenseManager.getInstance().getUser().password)) {
              throw new ValidationException();
            }
            // deleteUser answers asynchronously. On success the user is logged out and the dialog
            // is hidden; on failure an error is shown.
            OnlineLicenseManager.getInstance().getClient().deleteUser(new ResultCallback<Boolean, Exception>() {
              @Override
              public void onResult(Boolean data, Exception err) {
                if (!data) {
                  Dialogs.showMessage(AccountDialog.this, Translator.translate("BenutzerKonnteNichtGeloeschtWerden"), "", JOptionPane.ERROR_MESSAGE);
                } else {
                  OnlineLicenseManager.getInstance().logout(true, null);
                  setVisible(false);
                }
              }
            }, OnlineLicenseManager.getInstance().getUser());
            // This notice is shown right after the request is made, before its callback reports
            // the outcome.
            Dialogs.showMessage(AccountDialog.this, Translator.translate("BenutzerWirdGeloescht"), "", JOptionPane.INFORMATION_MESSAGE);
          } catch (ValidationException ex) {
            Dialogs.showMessage(AccountDialog.this, Translator.translate("PasswordNichtGleich"), "", JOptionPane.ERROR_MESSAGE);
            Logger.getLogger(OnlineLicenseManager.class.getName()).log(Level.INFO, null, ex);
          } catch (RestException ex) {
            Dialogs.showMessage(AccountDialog.this, Translator.translate("BenutzerKonnteNichtGeloeschtWerden"), "", JOptionPane.ERROR_MESSAGE);
          }
        }
      }
    });
    deleteButton.setIcon(ResourceIcons.deleteUserIcon);
    // In registration mode the delete button is hidden.
    if (licensed) {
      deleteButton.setVisible(false);
    }
  }
}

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
import com.selrenix.rest.text.Texts;
import com.selrenix.tools.CalendarUtils;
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
	final JLabel lblOldPassword = new JLabel( Texts.getText("AltesPasword") );
	/** Label of password text field. */
	final JLabel lblPassword = new JLabel( Texts.getText("Password") );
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
	
	final boolean licensed;
	final ResultCallback<SUser, Exception> callback;
	protected Icon icon;
	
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
	JLabel lblRepeat = new JLabel( Texts.getText("PasswordWiederholung") );
	JComboBox cmbSecurity = new JComboBox<>( new String[]{ Texts.getText("BenutzerEinfacheSicherheit"), Texts.getText("BenutzerMehrSicherheit") } );
	JCheckBox chkTwoFactor = new JCheckBox( Texts.getText("BenutzerZweiFaktorAuth") );
	JButton btnLicense;
	StatusTextField fieldLicense;
	InputField fieldKey = new InputField( "1234567232", new ViewWrapper( new ScheduleView() ) );
	CheckView checkState = new CheckView( Boolean.TRUE );
	ScheduleView scheduleView = new ScheduleView( Boolean.TRUE );
	ViewPanel panelTop = new ViewPanel( true );
	ViewPanel panelBottom = new ViewPanel( true );
	ScheduleView scheduleOther = new ScheduleView( Boolean.TRUE );
	
	/** Save account settings action. */
	AbstractAction actionSave;
	/** Cancel account save. */
	AbstractAction actionCancel;
	AbstractAction actionClose;
	
	/**
	 * Volatile so that a new loader written by one thread is seen by others reading this field.
	 */
	private volatile Loader<KeyBound> keyLoader;
	private String keyText;
	private String keyHint;
	private AbstractAction actionHelp;

	/**
	 * Creates the dialog and registers it as the current one, hiding the previous one.
	 * 
	 * @param win owner window
	 * @param title passed on to {@link #initDialog}
	 * @param isLic whether the dialog is licensed
	 * @param isSub passed on to {@link #initDialog}
	 * @param call result callback
	 * @param key passed on to {@link #initDialog}
	 */
	public AccountDialog(Window win, String title, boolean isLic, String isSub, ResultCallback<SUser, Exception> call, String key)
	{
		// initialize
		super( win );
		
		// check current and set
		if (SessionHolder.getSession().licenseDialog != null)
			SessionHolder.getSession().licenseDialog.setVisible( false );
		// Registers this as the session's current dialog after any previous one has been hidden,
		// so at most one of them stays visible; the previous dialog is only hidden here, not
		// disposed.
		SessionHolder.getSession().licenseDialog = this;
		
		// store arguments
		this.licensed = isLic;
		this.callback = call;
		// Final fields are all assigned before initDialog is called below, so initDialog sees them
		// set.
		this.licenseField = new StatusTextField(40, new StatusProvider() {
			@Override
			public boolean isLicenseValid()
			{
				// Valid only while an account exists and its expiration date lies strictly after
				// the current time; with no account the license counts as invalid.
				if (SessionHolder.getSession().account != null && SessionHolder.getSession().account.expirationDate > System.currentTimeMillis() )
					return true;
				else
					return false;
			}

			public String getExpiredMessage()
			{
				// Gives a message only when the expiration date lies strictly before now, so at
				// the exact expiration millisecond the license is invalid and this still returns
				// null. With no account it also returns null.
				if (SessionHolder.getSession().account != null && SessionHolder.getSession().account.expirationDate < System.currentTimeMillis() )
					return Texts.getText("_LizenzEndetAm", new Object[]{ CalendarUtils.format( SessionHolder.getSession().account.expirationDate, CalendarUtils.DATE_FORMAT ) });
				else
					return null;
			}
		} );
		
		// set dialog values
		initDialog( title, isSub, key );
	}

	/** Sets the height and background of a field. */
	public static void styleField(JTextField field)
	{
		// set height and background
		if (field instanceof StatusTextField)
			((StatusTextField)field).setHeight( 24 );
		// Separate checks rather than else-if; a field of neither type keeps its height and only
		// gets the background.
		if (field instanceof InputField)
			((InputField)field).setHeight( 24 );
		field.setBackground( new Color(250, 253, 253) );
	}
	
}

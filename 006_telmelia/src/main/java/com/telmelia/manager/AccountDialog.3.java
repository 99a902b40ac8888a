package com.telmelia.manager;
import com.selrenix.rest.SClient.User.SUser;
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
import com.selrenix.rest.locale.Messages;
import com.selrenix.tools.document.DocumentAdapter;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;

/**
 * Dialog with a login, a comment and three password fields: the current password, checked against
 * the session config, a new one checked by PasswordRuleValidator, and a confirmation that must
 * match the new one.
 */
public class AccountDialog extends JDialog
{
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
		loginInput = new ValidatedTextField(cols, new ConverterValidator(new TextConverter(Boolean.valueOf(true))
		{
			@Override
			public String convert(String value) throws ConversionException
			{
				return super.convert(value);
			}
			
			// The cast means a non-String value throws ClassCastException instead of
			// ConversionException.
			public Object convertObject(Object value) throws ConversionException
			{
				return convert((String) value);
			}
		}));
		commentInput = new ValidatedTextField(cols, new ConverterValidator(new CommentConverter(true)));
		nameInput = new ValidatedPasswordField(cols, new PasswordRuleValidator());
		confirmInput = new ValidatedPasswordField(cols, new MatchingValidator()
		{
			public String getValue()
			{
				// The confirmation is compared with the live text of the new-password field, not a
				// stored copy.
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
					return Messages.getText("PasswordNichtGleich");
				}
				return Messages.getText("OK");
			}
		});
		
		passwordInput = new ValidatedPasswordField(cols, new MatchingValidator()
		{
			String	storedPassword	= null;
			String	storedValue		= null;
			boolean	valid			= false;
			PasswordConverter validator	= new PasswordConverter(true);
			SUser user = new SUser();

			public String getValue()
			{
				return ManagerApp.getSession().getConfig().password;
			}
			
			protected boolean isMatching()
			{
				// With no stored password the check always fails and the cache is left untouched.
				if (getValue() != null)
				{
					try
					{
						// Reuse the last result while neither the input nor the stored password changed
						if ((storedPassword == text) && (getValue() == storedValue))
						{
							return valid;
						}
						// The cache keys are set before conversion, so a ConversionException is
						// also cached as invalid for this input.
						storedPassword = text;
						storedValue = getValue();
						String value = validator.convert(text);
						// The converted input is set on a fresh SUser under the session's user id,
						// and its resulting password is compared case-insensitively with the
						// stored value.
						user.setPassword(ManagerApp.getSession().getConfig().getUserId(), value);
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
				// Editing the new password changes what the confirmation must match, so it is
				// revalidated here.
				confirmInput.getValidator().validate(confirmInput.getText());
				confirmInput.setEnabled( !nameInput.getText().isEmpty());
				confirmLabel.setEnabled( !nameInput.getText().isEmpty());
				confirmInput.repaint();
			}
		});
		
		// Enable the dependent inputs once the current password is valid
		passwordInput.getValidator().addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent event)
			{
				// Submitting and entering a new password both depend on the current password being
				// valid; focus moves only when it is.
				submitAction.setEnabled(passwordInput.getValidator().isValid());
				nameInput.setEnabled(passwordInput.getValidator().isValid());
				if (passwordInput.getValidator().isValid())
				{
					nameInput.requestFocus();
				}
			}
		});
		
		codeField.setText("1234543563");
		codeField.setEnabled(false);
	}
}

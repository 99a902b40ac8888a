/*
 * Modal Swing dialog that collects a production title and either an online ticket code or a demo
 * choice before an online project is created or renewed. The constructor builds a grid layout,
 * registers the dialog with DocPanel and wires listeners. It then calls updateState, which
 * re-evaluates the OK button whenever the ticket text, the title text or the radio choice changes.
 * OK asks for confirmation in ticket mode, hides the dialog and calls the OK listener; the caller
 * then reads getProjectName, getTicketCode and isDemoSelected. In renew mode with a project id,
 * that listener is replaced by a service call that renews the project and reports the outcome.
 */
package com.telmelia.gui.docaccess;

import com.telmelia.binding.ButtonKey;
import com.telmelia.binding.DocPanel;
import com.telmelia.binding.LabelKey;
import com.telmelia.binding.LabelKey2;
import com.telmelia.license.Edition;
import com.telmelia.license.EditionParser;
import com.telmelia.license.WebBrowser;
import com.telmelia.online.error.ErrorCode;
import com.telmelia.resources.Resources;
import com.google.common.base.Strings;
import com.selrenix.gui.swing.util.ButtonFactory;
import com.selrenix.gui.swing.util.Dialogs;
import com.selrenix.rest.SClient.api.ResultCallback;
import com.selrenix.rest.SClient.api.ServiceException;
import com.selrenix.rest.manager.ServiceManager;
import com.selrenix.rest.text.Messages;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.text.DocumentAdapter;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;

public class OnlineProjectDialog extends JDialog
{
  private final JLabel logoLabel = new JLabel(Resources.LOGO);

  @LabelKey2("ArtDesProjekts")
  public JLabel artDesProjektLabel = new JLabel();

  @LabelKey("NormalesProjekt")
  public JRadioButton normalRadio = new JRadioButton();

  @LabelKey("OnlineDemoProjectInfoTxt")
  public JRadioButton demoRadio = new JRadioButton();


  @LabelKey2("Produktionstitel")
  public JLabel productionTitleLabel = new JLabel();

  private final JTextField projectNameField = new JTextField(15);

  @LabelKey2("OnlineTicket")
  public JLabel onlineTicketLabel = new JLabel();

  @ButtonKey("OnlineTicketErwerben")
  public JButton buyTicketButton = ButtonFactory.create(new JButton());

  private final JButton okButton = ButtonFactory.create(new JButton());

  @LabelKey("Abbrechen")
  public JButton cancelButton = ButtonFactory.create(new JButton());

  private final JTextField ticketField = new JTextField(14);

  /**
   * Holds a single space rather than an empty string, so its row keeps its height before any
   * message appears.
   */
  private final JLabel statusLabel = new JLabel(" ");


  /**
   * Decides whether the radio rows are laid out, the title text and OK text, whether the title is
   * editable, and which edition floor updateState checks.
   */
  private final DialogMode mode;

  private final String projectId;

  /**
   * Both listeners are read only when a button is clicked, so a listener set after construction
   * still takes effect.
   */
  private ActionListener cancelListener = null;
  private ActionListener okListener = null;


  private enum DialogMode
  {
    SHOW_TO_CREATE_NEW,
    SHOW_TO_RENEW
  }

  /**
   * currentEdition is the floor in renew mode and requiredEdition the floor in create mode; null
   * for either skips its check.
   */
  private final Edition currentEdition;
  private final Edition requiredEdition;

  /**
   * Fields must be assigned before buildLayout and addListeners, because both branch on mode and
   * addListeners also reads projectId. The title is set after the listeners are attached, so its
   * document event already runs updateState; the explicit call below also covers an empty title,
   * which fires no event.
   */
  private OnlineProjectDialog(Window owner,
                              DialogMode mode,
                              String projectId,
                              Edition currentEdition,
                              Edition requiredEdition,
                              String productionTitle)
  {
    super(owner, Dialog.ModalityType.APPLICATION_MODAL);
    this.mode = mode;
    this.currentEdition = currentEdition;
    this.requiredEdition = requiredEdition;

    this.projectId = projectId;

    buildLayout();

    DocPanel.register(this);

    addListeners();

    projectNameField.setText(Strings.nullToEmpty(productionTitle).trim());
    updateState();

    // Defaultgröße
    pack();
  }


  /**
   * Both factories open in create mode with no project id and no current edition, so only the
   * required-edition check can apply.
   */
  public static OnlineProjectDialog create(Window owner, Edition requiredEdition)
  {
    return new OnlineProjectDialog(owner, DialogMode.SHOW_TO_CREATE_NEW, null, null, requiredEdition, null);
  }


  public static OnlineProjectDialog create(Window owner, Edition requiredEdition, String productionTitle)
  {
    return new OnlineProjectDialog(owner, DialogMode.SHOW_TO_CREATE_NEW, null, null, requiredEdition, productionTitle);
  }


  public void setCancelListener(ActionListener cancelListener)
  {
    this.cancelListener = cancelListener;
  }


  public void setOkListener(ActionListener okListener)
  {
    this.okListener = okListener;
  }


  private void buildLayout()
  {
    GridBagLayout layout = new GridBagLayout();
    setLayout(layout);

    // Closing through the window frame only hides the dialog and does not call the cancel
    // listener; only the Cancel button calls it.
    setDefaultCloseOperation(HIDE_ON_CLOSE);

    // Radios gruppieren
    ButtonGroup modeGroup = new ButtonGroup();
    modeGroup.add(normalRadio);
    modeGroup.add(demoRadio);

    statusLabel.setForeground(Color.red);

    // OK stays disabled until updateState finds the input acceptable; as the default button, it
    // then also fires on Enter.
    okButton.setEnabled(false);
    okButton.setDefaultCapable(true);
    getRootPane().setDefaultButton(okButton);

    buyTicketButton.setForeground(UIManager.getColor("List.selectionBackground"));

    // Grid rows: 0 logo across all three columns, 1 and 2 radios (create mode only), 3 title, 4
    // ticket field and buy button, 5 status, 11 buttons. Row 11 gets weighty 1.0, so extra height
    // goes above the buttons and keeps them at the bottom.
    LayoutUtil.add(this, layout, logoLabel, 0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(45, 25, 45, 25), GridBagConstraints.CENTER);

    if(mode==DialogMode.SHOW_TO_CREATE_NEW)
    {
      LayoutUtil.add(this, layout, artDesProjektLabel, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(0, 25, 15, 5), GridBagConstraints.NORTHWEST);
      LayoutUtil.add(this, layout, normalRadio,        1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(0, 25, 5, 25), GridBagConstraints.NORTHWEST);
      LayoutUtil.add(this, layout, demoRadio,          1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(0, 25, 15, 25), GridBagConstraints.NORTHWEST);
    }
    LayoutUtil.add(this, layout, productionTitleLabel, 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(25, 25, 15, 5), GridBagConstraints.WEST);
    LayoutUtil.add(this, layout, projectNameField,     1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(25, 25, 15, 25), GridBagConstraints.WEST);

    LayoutUtil.add(this, layout, onlineTicketLabel, 0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(5, 25, 15, 5), GridBagConstraints.WEST);
    LayoutUtil.add(this, layout, ticketField, 1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(5, 25, 15, 5), GridBagConstraints.WEST);
    LayoutUtil.add(this, layout, buyTicketButton, 2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(5, 5, 15, 25), GridBagConstraints.EAST);

    LayoutUtil.add(this, layout, statusLabel, 1, 5, 2, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(5, 25, 15, 25), GridBagConstraints.NORTHEAST);

    LayoutUtil.add(this, layout, cancelButton, 0, 11, 1, 1, 0.0, 1.0, GridBagConstraints.NONE, new Insets(25, 25, 25, 5), GridBagConstraints.SOUTHWEST);
    LayoutUtil.add(this, layout, okButton,     1, 11, 2, 1, 0.0, 1.0, GridBagConstraints.NONE, new Insets(25, 5, 25, 25), GridBagConstraints.SOUTHEAST);

    setTitle(Messages.get(mode==DialogMode.SHOW_TO_CREATE_NEW? "NeuenOnlineDrehplanErstellen": "OnlineprojektVerlaengern"));
    okButton.setText(Messages.get(mode==DialogMode.SHOW_TO_CREATE_NEW? "ProjektAnlegen": "VerlaengernOderUpgraden"));

    setResizable(true);
  }



  private void addListeners()
  {

    ticketField.getDocument().addDocumentListener(new DocumentAdapter()
    {
      @Override
      public void documentChanged(DocumentEvent e)
      {
        updateState();
      }
    });
    projectNameField.getDocument().addDocumentListener(new DocumentAdapter()
    {
      @Override
      public void documentChanged(DocumentEvent e)
      {
        updateState();
      }
    });

    normalRadio.addActionListener((ActionEvent event) -> updateState());
    demoRadio.addActionListener((ActionEvent event) -> updateState());

    cancelButton.addActionListener((ActionEvent event) ->
    {
      setVisible(false);

      if(cancelListener!=null)
        cancelListener.actionPerformed(event);
    });

    // Only ticket mode asks for confirmation, because the confirmed ticket is spent; demo mode
    // hides the dialog and calls the listener at once.
    okButton.addActionListener((ActionEvent event) ->
    {
      if(normalRadio.isSelected())
      {
        String[] buttons =
        {
          Messages.get("Abbrechen"), mode==DialogMode.SHOW_TO_CREATE_NEW? Messages.get("ProjektAnlegen"): Messages.get("VerlaengernOderUpgraden")
        };
        // buttons[1] is passed as the initial value, so the highlighted choice is the confirming
        // one.
        int ret = Dialogs.showOptionDialog(this, Messages.get("_OnlineTicketXIstDanachVerbrauchtMessage", new Object[]{getTicketCode().toUpperCase()}), "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, buttons, buttons[1]);
        // 1 = Index des Bestätigungsknopfs
        if(ret!=1)
          return;
      }

      setVisible(false);

      if(okListener!=null)
        okListener.actionPerformed(event);


    });

    // Im Verlängerungsmodus verlängert der OK-Listener das Onlineprojekt direkt
    if(mode==DialogMode.SHOW_TO_RENEW && projectId!=null)
    {
      okListener = (ActionEvent event) ->
      {
        String code = getTicketCode();


        ServiceManager.getInstance().getProjectService().renewProject(new ResultCallback<Long, Exception>()
        {
          @Override
          public void onResult(Long validUntil, Exception ex)
          {
            // validUntil is passed to DateFormat.format as a Number and so is read as milliseconds
            // since the epoch. The dialog is hidden only on success; on either error message it
            // stays hidden, because the OK handler hid it before calling this listener.
            if(validUntil>0)
            {
              Dialogs.showMessage(OnlineProjectDialog.this.getOwner(), Messages.get("_OnlineProjektVerlaengertMeldung", new Object[]{DateFormat.getDateInstance(DateFormat.LONG).format(validUntil)}), "", JOptionPane.INFORMATION_MESSAGE);

              OnlineProjectDialog.this.setVisible(false);

            }
            else if(ex instanceof ServiceException && ((ServiceException) ex).errorCode==ErrorCode.KEY_INVALID)
            {
              Dialogs.showMessage(OnlineProjectDialog.this.getOwner(), Messages.get("OnlineProjektKeyFalsch2"), "", JOptionPane.ERROR_MESSAGE);
            }
            else
            {
              Dialogs.showMessage(OnlineProjectDialog.this.getOwner(), Messages.get("OnlineProjectError"), "", JOptionPane.ERROR_MESSAGE);
            }
          }

        }, projectId, code);

      };
    }

    buyTicketButton.addActionListener((ActionEvent event) -> WebBrowser.openUrl(Messages.get("WebsiteOnlineTicketBestellen")));

    addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowOpened(WindowEvent event)
      {
        // Both branches select normalRadio, so every opening starts in ticket mode. setSelected
        // fires no ActionListener, which is why updateState is called explicitly below.
        if(mode==DialogMode.SHOW_TO_CREATE_NEW)
        {
          normalRadio.setSelected(true);
          projectNameField.requestFocusInWindow();

        }
        else
        {
          normalRadio.setSelected(true);
          ticketField.requestFocusInWindow();
        }

        updateState();
      }
    });

  }


  private void updateState()
  {
    // The ticket field, buy button and ticket label are active only while the normal radio is
    // selected; before any radio is chosen, all three are disabled.
    boolean ticketMode = normalRadio.isSelected();

    ticketField.setEnabled(ticketMode);
    buyTicketButton.setEnabled(ticketMode);
    onlineTicketLabel.setEnabled(ticketMode);
    projectNameField.setEditable(mode==DialogMode.SHOW_TO_CREATE_NEW);

    if(demoRadio.isSelected())
    {
      // Clearing the field fires its document listener, which re-enters this method. The nested
      // pass finds the field already empty, so it stops there.
      ticketField.setText("");
    }

    // The ticket is parsed upper-cased and trimmed, so a lower-case code or one with stray spaces
    // parses the same.
    Edition e = EditionParser.parse(Strings.nullToEmpty(ticketField.getText()).toUpperCase().trim());

    // Lengths are taken untrimmed. In ticket mode a title such as "Abcd" (4 characters) is enough,
    // but demo mode needs at least 6 characters, so "Abcdef" passes and "Abcde" does not.
    if(normalRadio.isSelected())
      okButton.setEnabled(e.isValid() && ticketField.getText().length()>5 && projectNameField.getText().length()>3);
    else
      okButton.setEnabled(projectNameField.getText().length()>5);

    if(mode==DialogMode.SHOW_TO_RENEW)
    {

      // An edition that parses below the floor disables OK even if the length checks passed.
      // Example: a current level of 3 and a ticket parsing to level 2 disables OK and shows the
      // message. A ticket that does not parse to a valid edition leaves the status blank.
      if(currentEdition!=null && e.isValid() && e.getLevel()<currentEdition.getLevel())
      {
        statusLabel.setText(Messages.get("EditionIstZuNiedrigZurVerlaengerung"));

        okButton.setEnabled(false);
      }
      else
      {
        statusLabel.setText(" ");
      }
    }


    if(mode==DialogMode.SHOW_TO_CREATE_NEW)
    {

      // Same floor check for creation, against the edition the caller required; each call resets
      // the status to a space when the check passes.
      if(requiredEdition!=null && e.isValid() && e.getLevel()<requiredEdition.getLevel())
      {
        statusLabel.setText(Messages.get("UnitEditionWegenEpisodennummernErforderlich"));

        okButton.setEnabled(false);
      }
      else
      {
        statusLabel.setText(" ");
      }
    }
  }


  /**
   * Trimmed, so surrounding spaces typed into the title do not reach the caller, although
   * updateState counted them.
   */
  public String getProjectName()
  {
    return Strings.nullToEmpty(projectNameField.getText()).trim();
  }


  /**
   * Also used for the confirmation text, where it is upper-cased; it returns an empty string after
   * demo mode cleared the field.
   */
  public String getTicketCode()
  {
    return Strings.nullToEmpty(ticketField.getText()).trim();
  }


  public boolean isDemoSelected()
  {
    return demoRadio.isSelected();
  }
}

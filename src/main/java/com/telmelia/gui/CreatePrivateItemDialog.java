/*
 * Modal dialog that asks for the name of a new private item; the Mode decides which controls
 * appear and which translated texts they show. The confirm button stays disabled until the trimmed
 * name is non-empty and the NameChecker accepts it. In NEW_PRINT_PREFS mode, picking a PrintPrefs
 * entry in the list prefills the name. Confirm and Cancel both only hide the dialog, so the caller
 * reads nameField, secretCheckBox and getIconName() after setVisible(true) returns.
 */
package com.telmelia.gui;

import com.telmelia.ResourceConfig;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.iconpicker.IconChooserPopup;
import com.telmelia.gui.iconpicker.IconPickListener;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.swing.DocumentAdapter;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

public class CreatePrivateItemDialog extends javax.swing.JDialog
{
    
    /**
     * Supplied by the caller to decide whether a trimmed name may be used; the dialog calls it on
     * every edit and on every list pick.
     */
    public static interface NameChecker
    {
        public boolean isValidName(String name);
        
    }

    /**
     * Each constant selects the texts in setTexts; CATEGORY_COL also adds the icon button and
     * NEW_PRINT_PREFS shows the template list.
     */
    public static enum Mode
    {
        CATEGORY_COL,
        NOTES_COL,
        DUPLICATE_PRINT_PREFS,
        NEW_PRINT_PREFS,
        BOARD
    };
    /**
     * Assigned in the constructor before buildLayout runs, because buildLayout already branches on
     * it.
     */
    private Mode mode;
    
	// layout
	private GridBagLayout layout = new GridBagLayout();
	
	// Textfelder und Buttons
	public JTextField nameField = new JTextField(20);
	/**
	 * Placed in the layout only in CATEGORY_COL mode; in any other mode it exists but is never
	 * shown.
	 */
	public JButton iconButton = new JButton();
	public JCheckBox secretCheckBox = new JCheckBox();
	/**
	 * Hidden and unselected in buildLayout for every mode; this class never makes it visible.
	 */
	public JCheckBox countColumnCheckBox = new JCheckBox();
	public JLabel newPrefsLabel = new JLabel();
	/**
	 * Starts with an empty model, so the caller must fill it with PrintPrefs entries for
	 * NEW_PRINT_PREFS mode to be of use.
	 */
	public JList prefsList = new JList(new DefaultListModel<>());
	public JScrollPane prefsScroll;
	
	
	public JLabel promptLabel = new JLabel();
	public JButton confirmButton = new JButton();
	public JButton cancelButton = new JButton();
	
    /**
     * Default icon key returned by getIconName when the user never picks an icon.
     */
    private String iconName = "rank-army-star-2";
	
	/**
	 * Used without a null check in the name field listener, so it must be non-null whenever the
	 * name text changes.
	 */
	private NameChecker nameChecker;
    
    
    public CreatePrivateItemDialog(Window owner, NameChecker nameChecker, Mode mode)
    {
        // DEFAULT_MODALITY_TYPE makes the dialog modal, so setVisible(true) blocks the caller
        // until one of the buttons hides it.
        super(owner, DEFAULT_MODALITY_TYPE);

        this.nameChecker = nameChecker;
        
        this.mode = mode;

        // buildLayout must come first, since it creates prefsScroll and reads mode; setTexts then
        // fills the texts of the components it placed.
        buildLayout();
        addListeners();
        setTexts();
    }

	/**
	 * Places the components in rows: template list, prompt, name field (plus icon button),
	 * checkboxes, and a button row. Visibility depends on mode.
	 */
	private void buildLayout()
	{
		this.setLayout(layout);
		
		confirmButton.setDefaultCapable(true);
		// Because confirmButton is the default button and starts disabled, Enter does nothing
		// until a valid name is typed.
		confirmButton.setEnabled(false);
		getRootPane().setDefaultButton(confirmButton);
		
		// The vertical scrollbar is always shown and horizontal scrolling is off; the renderer's
		// fixed-width HTML then wraps long descriptions.
		prefsScroll = new JScrollPane(prefsList,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// add ausrichten
        GridBagHelper.addComponent(this, layout, newPrefsLabel, 0, 0, 2, 1, 1, 1, 2, new Insets(15, 25, 0, 25), 18);
	    GridBagHelper.addComponent(this, layout, prefsScroll, 0, 1, 2, 1, 1, 1, 2, new Insets(5, 25, 5, 25), 18);
	    
	    
        GridBagHelper.addComponent(this, layout, promptLabel, 0, 2, 2, 1, 1, 0, 2, new Insets(25, 25, 0, 25), 16);
		
		GridBagHelper.addComponent(this, layout, nameField, 0, 3, 1, 1, 1, 0, 2, new Insets(5, 25, 5, 25), 17);
		
		// The icon button sits beside the name field in the same row only for category columns.
		if (mode == Mode.CATEGORY_COL){
    		GridBagHelper.addComponent(this, layout, iconButton, 1, 3, 1, 1, 0, 0, 0, new Insets(5, 25, 5, 25), 17);
		}

        GridBagHelper.addComponent(this, layout, secretCheckBox, 0, 4, 2, 1, 1, 1, 2, new Insets(5, 25, 5, 25), 18);

        GridBagHelper.addComponent(this, layout, countColumnCheckBox, 0, 5, 2, 1, 1, 1, 2, new Insets(5, 25, 5, 25), 18);

		
		JPanel buttonPnl = new JPanel();
        buttonPnl.add(cancelButton);
        buttonPnl.add(confirmButton);
		GridBagHelper.addComponent(this, layout, buttonPnl, 0, 10, 2, 1, 1, 0, 0, new Insets(15, 25, 25, 5), 12);
		
        countColumnCheckBox.setVisible(false);
        countColumnCheckBox.setSelected(false);
              
        // Only NEW_PRINT_PREFS shows the template list and its label; in other modes they take no
        // visible space.
        newPrefsLabel.setVisible(mode == Mode.NEW_PRINT_PREFS);  
        prefsScroll.setVisible(mode == Mode.NEW_PRINT_PREFS);  
        
        // With 10 visible rows at a fixed 50 px each, the list viewport asks for about 500 px of
        // height.
        prefsList.setVisibleRowCount(10);
        prefsList.setFixedCellHeight(50);
        // Renders each PrintPrefs as HTML: a bold name and a description below it, grey 666666
        // normally and lighter DDDDDD when selected. The icon sits left of the text, aligned to
        // the top.
        prefsList.setCellRenderer(new DefaultListCellRenderer(){
            
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Values that are not PrintPrefs keep the default rendering from the superclass.
                if (value instanceof PrintPrefs && comp instanceof JLabel)
                {
                    PrintPrefs pp = (PrintPrefs)value;
                    ((JLabel)comp).setText("<html><div width=600px><b>" + pp.getName2() + "</b><br/><font color=#" + (isSelected ? "DDDDDD" : "666666") + ">"+pp.getDescription()+"</font></div></html>");
                    ((JLabel)comp).setIcon(pp.getIcon());
                    ((JLabel)comp).setHorizontalTextPosition(SwingConstants.RIGHT);
                    ((JLabel)comp).setIconTextGap(10);
                    ((JLabel)comp).setVerticalTextPosition(SwingConstants.TOP);
                }
                return comp;
            }
        });
                
		// Fixed size, because the layout is computed once from the components chosen for the mode.
		setResizable(false);
	}
	
	/**
	 * Wires focus handling, name validation, the icon picker, template selection and the two
	 * buttons; called once from the constructor.
	 */
	private void addListeners()
	{       
		this.addComponentListener(new ComponentAdapter(){
			@Override
			public void componentShown(ComponentEvent e )
			{			
				// When the dialog appears, the name field takes focus with its text selected, so
				// typing replaces any prefilled name.
				nameField.requestFocusInWindow();
				nameField.selectAll();
			}
		});
		
		nameField.getDocument().addDocumentListener(new DocumentAdapter(){
			public void documentChanged(DocumentEvent e){
			
				// Trimming means input of only spaces counts as empty and keeps confirm disabled.
				String newtext = nameField.getText().trim();
				
				// The checker only runs on a non-empty name, thanks to short-circuit evaluation.
				confirmButton.setEnabled(! newtext.isEmpty() && nameChecker.isValidName(newtext));
			}
		});
		
		
		iconButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Deferred with invokeLater so the popup opens after the current button event has
                // finished.
                SwingUtilities.invokeLater(() -> {
                    
                    IconChooserPopup ipw = new IconChooserPopup(iconButton, new IconPickListener(){
                        public void onIconPicked(String iconName) {
                            // Stores the chosen key for getIconName and shows that icon, looked up
                            // from ResourceConfig.filledResources, on the button.
                            CreatePrivateItemDialog.this.iconName = iconName;
                            iconButton.setIcon((Icon) ResourceConfig.filledResources.get(CreatePrivateItemDialog.this.iconName));
                        }
                    });

                    // Preselects the key in use now, which is the default until a pick.
                    ipw.setSelectedIcon(iconName);
                    ipw.showRelativeTo(iconButton.getBounds(), iconButton.getParent(), SwingConstants.SOUTH, null);
                 
                    ipw.setVisible(true);
                    
                });
            }
        });

		// Only reacts when the selection is a PrintPrefs, so an empty selection leaves the name
		// untouched.
		prefsList.getSelectionModel().addListSelectionListener( e-> {
        
		    if (prefsList.getSelectedValue() instanceof PrintPrefs)
		    {
    		    String name = (((PrintPrefs)prefsList.getSelectedValue()).getName2());
    		    if (nameChecker != null  && !nameChecker.isValidName(name))  // wenn der Name 'Ausdruck' bereits existiert dann '<Name> Kopie'!
                {
                    // Appends the word only once, so the result is not run through the checker
                    // again here.
                    name = (name = name + " " + Translator.translate("Kopie"));
                }
    		    // Setting the text fires the document listener, which decides whether confirm
    		    // becomes enabled for the new name.
    		    nameField.setText(name);
		    }
	    });
		
		
		// Cancel only hides the dialog, with no flag set, so the fields keep whatever the user
		// entered.
		cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                CreatePrivateItemDialog.this.setVisible(false);
            }
        });
          
        // Confirm does the same as cancel in this class; it only hides the dialog.
        confirmButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                CreatePrivateItemDialog.this.setVisible(false);
            }
        });
	}


    /**
     * Holds the default key until the icon picker reports a choice.
     */
    public String getIconName()
    {
        return iconName;
    }
    
    
	
	/**
	 * Sets the texts that depend on mode; countColumnCheckBox gets a text even though buildLayout
	 * hid it.
	 */
	private void setTexts() 
	{
	    cancelButton.setText(Translator.translate("Abbrechen"));
        countColumnCheckBox.setText(Translator.translate("SpalteVerwaltetElementzaehlungWieBeiKomparsen"));
		
        // Only NEW_PRINT_PREFS sets newPrefsLabel, matching the mode in which that label is
        // visible.
        switch (mode)
        {
            case CATEGORY_COL:
                secretCheckBox.setText(Translator.translate("AlsGeheimeKategorieAnlegen"));
                promptLabel.setText(Translator.translate("BitteNamenFuerKategorieEingeben"));
                confirmButton.setText(Translator.translate("NeueKategorie"));
                break;
            
            case NOTES_COL:
                secretCheckBox.setText(Translator.translate("AlsGeheimesNotizfeldAnlegen"));
                promptLabel.setText(Translator.translate("BitteNamenFuerNotizfeldEingeben"));
                confirmButton.setText(Translator.translate("NotizfeldAnlegen"));
                break;
            
            case DUPLICATE_PRINT_PREFS:
                secretCheckBox.setText(Translator.translate("AlsGeheimenAusdruckAnlegen"));
                promptLabel.setText(Translator.translate("NeuenNamenFuerDruckvorlageEingeben")+":");
                confirmButton.setText(Translator.translate("Duplizieren"));
                break;
                
            case NEW_PRINT_PREFS:
                secretCheckBox.setText(Translator.translate("AlsGeheimenAusdruckAnlegen"));
                promptLabel.setText(Translator.translate("NeuenNamenFuerDruckvorlageEingeben")+":");
                newPrefsLabel.setText(Translator.translate("NeuenAusdruckAnlegenAls")+":");
                confirmButton.setText(Translator.translate("Erstellen"));
                break;
            
            // No break is missing here, because BOARD is the last case.
            case BOARD:
                promptLabel.setText(Translator.translate("BitteNamenFuerArrangementEingeben"));
                secretCheckBox.setText(Translator.translate("AlsGeheimesArrangementAnlegen"));
                confirmButton.setText(Translator.translate("NeuesArrangenemt"));
                break;
        }
    }


}

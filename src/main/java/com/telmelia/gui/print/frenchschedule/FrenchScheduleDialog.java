/*
 * A modal dialog where the user picks the one-character symbols a schedule printout uses for
 * start, work, finish and hold days. Each of the four editable combo boxes offers the same symbol
 * list, and refresh() loads its current value from the panel's print preferences. A user choice is
 * trimmed to its first character, written into a deep copy of those preferences, and executed on
 * the document as a block action. The dialog is re-registered as a document listener when shown
 * and unregistered when hidden or disposed, and it refreshes only while it is showing.
 */
package com.telmelia.gui.print.frenchschedule;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.annotations.PrintDocSource;
import com.telmelia.annotations.AutoBinder;
import com.telmelia.gui.print.FrenchSchedulePnl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.FrenchSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.print.controls.SmallComboBox;
import com.selrenix.rest.DataView;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.swing.StyledLabel;

import java.awt.Dialog;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.stream.Stream;

import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class FrenchScheduleDialog extends JDialog implements DataView, DocChangeListener, PrintDocSource
{
private final String singleCharPattern  ="[\\d\\w]{1}";

/**
 * Document that executes the preference edits and whose change events trigger refresh().
 */
private		ManagedDoc<FuzDocument>			doc;

private		GridBagLayout		layout		=new GridBagLayout();
private		StyledLabel			startLabel	=new StyledLabel();
private		StyledLabel			workLabel	=new StyledLabel();
private		StyledLabel			finishLabel	=new StyledLabel();
private		StyledLabel			holdLabel	=new StyledLabel();

private		SmallComboBox			startCombo	=new SmallComboBox();
private		SmallComboBox			workCombo	=new SmallComboBox();
private		SmallComboBox			finishCombo	=new SmallComboBox();
private		SmallComboBox			holdCombo	=new SmallComboBox();

private		AutoBinder		linkListener	=new AutoBinder(this);

private		FrenchSchedulePnl	pnl;

/**
 * True while refresh() writes into the combos, so the ActionEvents fired by setSelectedItem are
 * not taken as user edits.
 */
private	boolean		updating	=false;

public FrenchScheduleDialog(ManagedDoc<FuzDocument> doc, FrenchSchedulePnl pnl)
{
	// The owner is the window holding pnl, and application modality blocks input to the
	// application's other windows while the dialog is open.
	super(SwingUtilities.getWindowAncestor(pnl), Dialog.ModalityType.APPLICATION_MODAL);	
	this.doc	=doc;
	this.pnl	=pnl;
	buildLayout();
	addListeners();
	setLabelTexts();
}
private void buildLayout()
{
	
	getRootPane().putClientProperty("Window.style", "small");
	
	setLayout(layout);

	// accepts only a single character as entered symbol
	InputVerifier	verifier	=new InputVerifier(){
							@Override
							public boolean verify(JComponent input)
							{
								// Returns false for any component that is not a combo, or whose
								// selection is not a String; an empty entry or "WX" fails, while
								// "W" passes.
								if (input instanceof JComboBox) {
									JComboBox box=(JComboBox)input;
									if (box.getSelectedItem() instanceof String) {
										return (
												((String)box.getSelectedItem()).length()==1
												);
									}
								}
								return false;
							}
						};	
	String[] items={"X","W","S","F","★","✶","H","✦","–","/","|","☀","★","✚"};
	
	Stream.of(items).forEach(startCombo::addItem);
	Stream.of(items).forEach(finishCombo::addItem);
	Stream.of(items).forEach(workCombo::addItem);
	Stream.of(items).forEach(holdCombo::addItem);
	// Sizes each combo for a single wide character instead of measuring every item.
	startCombo.setPrototypeDisplayValue("W");
	workCombo.setPrototypeDisplayValue("W");
	finishCombo.setPrototypeDisplayValue("W");
	holdCombo.setPrototypeDisplayValue("W");

	startCombo.setInputVerifier(verifier);
	finishCombo.setInputVerifier(verifier);
	workCombo.setInputVerifier(verifier);
	holdCombo.setInputVerifier(verifier);
	// Editable so the user can type a symbol that is not in the list; the listener keeps only its
	// first character.
	startCombo.setEditable(true);
	finishCombo.setEditable(true);
	workCombo.setEditable(true);
	holdCombo.setEditable(true);

	
	// Rows start at 10, and each label and combo share a row because only the combo's call
	// increments y; the first row gets a top inset of 25 and the last a bottom inset of 25.
	int		y=10;
	GridBagHelper.addComponent(this, layout, startLabel	, 0, y  , 1, 1, 0, 0, 0	, new Insets(25, 45, 5, 5)			, 18);
	GridBagHelper.addComponent(this, layout, startCombo	, 1, y++, 1, 1, 0, 0, 0	, new Insets(25, 5, 5,45)			, 18);
	GridBagHelper.addComponent(this, layout, workLabel		, 0, y  , 1, 1, 0, 0, 0	, new Insets(0, 45, 5, 5)			, 18);
	GridBagHelper.addComponent(this, layout, workCombo		, 1, y++, 1, 1, 0, 0, 0	, new Insets(0, 5, 5,45)			, 18);
	GridBagHelper.addComponent(this, layout, finishLabel	, 0, y  , 1, 1, 0, 0, 0	, new Insets(0, 45, 5, 5)			, 18);
	GridBagHelper.addComponent(this, layout, finishCombo	, 1, y++, 1, 1, 0, 0, 0	, new Insets(0, 5, 5,45)			, 18);
	GridBagHelper.addComponent(this, layout, holdLabel	, 0, y  , 1, 1, 0, 0, 0	, new Insets(0, 45, 25, 5)		, 18);
	GridBagHelper.addComponent(this, layout, holdCombo	, 1, y++, 1, 1, 0, 0, 0	, new Insets(0, 5, 25,45)		, 18);
	// An empty label at row 50 spans both columns with weights 1 and 1, takes all spare space and
	// keeps the form at the top left, since anchor 18 is northwest.
	GridBagHelper.addComponent(this, layout, new JLabel()				, 0, 50, 2, 1, 1, 1, 0	, new Insets(0, 0, 0, 0)			, 18);
	pack();
}
private void addListeners()
{
	// Registered here already; setVisible removes and re-adds it on each show.
	doc.addDocChangeListener(this);
	startCombo.addActionListener(new ComboSelectionListener(startCombo) {
		@Override
		void apply(FrenchSchedulePrintPrefs prefs, String value)
		{
			prefs.startString	=value;
		}
	});
	workCombo.addActionListener(new ComboSelectionListener(workCombo) {
		@Override
		void apply(FrenchSchedulePrintPrefs prefs, String value)
		{
			prefs.workString	=value;
		}
	});
	finishCombo.addActionListener(new ComboSelectionListener(finishCombo) {
		@Override
		void apply(FrenchSchedulePrintPrefs prefs, String value)
		{
			prefs.finishString	=value;
		}
	});
	holdCombo.addActionListener(new ComboSelectionListener(holdCombo) {
		@Override
		void apply(FrenchSchedulePrintPrefs prefs, String value)
		{
			prefs.holdString	=value;
		}
	});
}
@Override
public void setVisible(boolean b)
{
	// Removing first keeps repeated setVisible(true) calls from adding the dialog again, and
	// hiding leaves it removed.
	doc.removeDocChangeListener(this);
	if (b) {
		doc.addDocChangeListener(this);
	}
	super.setVisible(b);
}
@Override
public void dispose()
{
	doc.removeDocChangeListener(this);
	super.dispose();
}
@Override
public void docChanged(DocChangeEvent event)
{
	// Events that arrive while the dialog is hidden are dropped.
	if (isShowing()) {
		refresh();
	}
}
public FrenchSchedulePrintPrefs getFrenchPrefs()
{
	return pnl.getPrintPrefs2();
}
@Override
public ManagedDoc<FuzDocument> getDoc()
{
	return doc;
}
public void setLabelTexts()
{
	setTitle(Translator.translate("SWFHAbkuerzungenKonfigurieren"));
	startLabel.setText(Translator.translate("ErsterDrehtag")+":");
	finishLabel.setText(Translator.translate("LetzterDrehtag")+":");
	holdLabel.setText(Translator.translate("HoldTag")+":");
	workLabel.setText(Translator.translate("Drehtag")+":");
}
public void refresh()
{
	
	// Bound fields are refreshed first, then the four combos are loaded from the current
	// preferences.
	linkListener.refreshFromData();
	try {
	// Set before the setSelectedItem calls that fire ActionEvents; the finally block clears it
	// even if one of them throws.
	updating=true;
		startCombo.setSelectedItem(pnl.getPrintPrefs2().startString);
	workCombo.setSelectedItem(pnl.getPrintPrefs2().workString);
	finishCombo.setSelectedItem(pnl.getPrintPrefs2().finishString);
	holdCombo.setSelectedItem(pnl.getPrintPrefs2().holdString);
	} finally	{
		updating=false;
	}
}
@Override
public PrintPrefs getPrintPrefs()
{
	return getFrenchPrefs();
}

/**
 * Turns a combo's selection into an undoable preferences change; each subclass's apply sets only
 * its own symbol field.
 */
abstract class ComboSelectionListener implements ActionListener
{
	private	JComboBox		box;
	public ComboSelectionListener(JComboBox box)
	{
		this.box	=box;
	}
	@Override
	public void actionPerformed(ActionEvent ev)
	{
		// Skips events caused by refresh(), which would otherwise resubmit the values just loaded.
		if (updating) {
			return;
		}
		Object	obj		=box.getSelectedItem();
		if (obj instanceof String) {
			String	s		=((String)obj).trim();
			if (s.isEmpty()) {	
				return;
			}
			// For example, " ✶x " trims to "✶x" and only "✶" is stored; an empty or blank entry
			// returns early above.
			String	val		=s.substring(0,1);
			// The edit goes into a deep copy, so the live preferences object is untouched here and
			// is passed separately as the action's FuzData array.
			FrenchSchedulePrintPrefs		prefs	=Cloner.deepCopy(pnl.getPrintPrefs2());
			apply(prefs, val);
			BlockAction		action	=BlockAction.create(prefs, new ActionDescr("_DruckeinstellungenXVeraendert",pnl.getPrintPrefs2().getName2()), new FuzData[] {pnl.getPrintPrefs2()});
			// Visibility limits are applied to the action's description before the document
			// executes it.
			RightsCtrl.restrictActionVisibility(action.description, doc, pnl.getPrintPrefs2());
			doc.execute(action);
		}
	}
	/**
	 * Writes value into the one field of the copied preferences that this listener's combo
	 * controls.
	 */
	abstract void apply(FrenchSchedulePrintPrefs prefs, String value);
}
}

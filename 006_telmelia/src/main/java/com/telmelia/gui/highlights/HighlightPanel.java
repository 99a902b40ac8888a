/*
 * A Swing panel edits the shape and four colors of one highlight: there is a radio button for each
 * shape value, plus choosers for the text color and three more colors. Each user change calls
 * HighlightActions.apply with the highlight's current fields and the changed value swapped in. The
 * panel also listens to the managed document, and it reloads its controls from the highlight after
 * each document change while it is showing, and whenever setHighlight is called. An updating flag
 * is set during that reload so that events fired by setting controls in code do not call apply.
 */
package com.telmelia.gui.highlights;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.highlights.Highlight;
import com.telmelia.fuzdata.prefs.highlights.Shape;
import com.telmelia.actions.HighlightActions;
import com.telmelia.binding.LabelKey2;
import com.telmelia.binding.LabelBinder;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.gui.color.ColorChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class HighlightPanel extends JPanel implements DocChangeListener {

	private final ManagedDoc<FuzDocument> doc;

	@LabelKey2("FarbmarkierungenMuster")
	public JLabel patternLabel = new JLabel();

	private final ButtonGroup shapeGroup = new ButtonGroup();
	/**
	 * Zero rows and one column stack the buttons vertically, in the order of Shape.values(), so
	 * updateControls can find a shape's button by its ordinal.
	 */
	private final JPanel shapePanel = new JPanel(new GridLayout(0, 1, 0, 2));

	private final GridBagLayout layout = new GridBagLayout();

	@LabelKey2("Textfarbe")
	public JLabel textColorLabel = new JLabel();
	private final ColorChooser textColorChooser = new ColorChooser();

	@LabelKey2("Farbe1")
	public JLabel color1Label = new JLabel();
	private final ColorChooser color1Chooser = new ColorChooser();

	@LabelKey2("Farbe2")
	public JLabel color2Label = new JLabel();
	private final ColorChooser color2Chooser = new ColorChooser();

	@LabelKey2("Farbe3")
	public JLabel color3Label = new JLabel();
	private final ColorChooser color3Chooser = new ColorChooser();

	/**
	 * Stays null until setHighlight is called; while it is null, every listener and updateControls
	 * do nothing.
	 */
	private Highlight highlight;

	// Just a flag to save recursion if we update controls via 'updateControls'.
	// Otherwise our controls would fire events which would call 'updateControls' recursively again and again.
	private boolean updating = false;

	public HighlightPanel(ManagedDoc<FuzDocument> doc) {
		this.doc = doc;
		// The layout creates the shape buttons and choosers before any listeners are attached;
		// label binding runs last.
		buildLayout();
		addListeners();
		bindLabels();
	}

	private void buildLayout() {
		setLayout(layout);
		for (Shape shape : Shape.values()) {
			final JRadioButton button = new JRadioButton(shape.getDisplayName());
			// The lambda captures this button's shape but reads the highlight field when clicked,
			// so it acts on whichever highlight is current at that time.
			button.addActionListener(event -> {
				if (!updating && highlight != null) {
					HighlightActions.apply(doc, this, highlight, highlight.name, shape, highlight.textColor, highlight.color1, highlight.color2, highlight.color3);
				}
			});
			shapeGroup.add(button);
			shapePanel.add(button);
		}

		textColorChooser.setChooserEnabled(true);
		color1Chooser.setChooserEnabled(true);
		color2Chooser.setChooserEnabled(true);
		color3Chooser.setChooserEnabled(true);

		LayoutUtil.add(this, layout, patternLabel, 0, 0, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), GridBagConstraints.NORTHWEST);
		LayoutUtil.add(this, layout, shapePanel, 0, 1, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), GridBagConstraints.NORTHWEST);

		// Rows 2 to 9 stay empty; GridBagLayout gives empty rows no height, so the color rows sit
		// directly below the shape buttons.
		LayoutUtil.add(this, layout, textColorLabel, 0, 10, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 2, 10), GridBagConstraints.WEST);
		LayoutUtil.add(this, layout, textColorChooser, 1, 10, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 2, 2), GridBagConstraints.WEST);
		LayoutUtil.add(this, layout, color1Label, 0, 11, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 2, 10), GridBagConstraints.WEST);
		LayoutUtil.add(this, layout, color1Chooser, 1, 11, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 2, 2), GridBagConstraints.WEST);
		LayoutUtil.add(this, layout, color2Label, 0, 12, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 2, 10), GridBagConstraints.WEST);
		LayoutUtil.add(this, layout, color2Chooser, 1, 12, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 2, 2), GridBagConstraints.WEST);
		LayoutUtil.add(this, layout, color3Label, 0, 13, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 2, 10), GridBagConstraints.WEST);
		LayoutUtil.add(this, layout, color3Chooser, 1, 13, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 2, 2), GridBagConstraints.WEST);

		// This empty label has both weights set to 1 and fills in both directions, taking up all
		// spare space so the controls stay at the top left.
		LayoutUtil.add(this, layout, new JLabel(), 0, 14, 2, 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
	}

	private void addListeners() {
		doc.addDocChangeListener(this);

		textColorChooser.addChangeListener(changeEvent -> {
			if (!updating && highlight != null) {
				// Each chooser listener passes the highlight's stored values for every argument
				// except the color from its own chooser.
				HighlightActions.apply(doc, this, highlight, highlight.name, highlight.shape, textColorChooser.getColor(), highlight.color1, highlight.color2, highlight.color3);
			}
		});
		color1Chooser.addChangeListener(changeEvent -> {
			if (!updating && highlight != null) {
				HighlightActions.apply(doc, this, highlight, highlight.name, highlight.shape, highlight.textColor, color1Chooser.getColor(), highlight.color2, highlight.color3);
			}
		});
		color2Chooser.addChangeListener(changeEvent -> {
			if (!updating && highlight != null) {
				HighlightActions.apply(doc, this, highlight, highlight.name, highlight.shape, highlight.textColor, highlight.color1, color2Chooser.getColor(), highlight.color3);
			}
		});
		color3Chooser.addChangeListener(changeEvent -> {
			if (!updating && highlight != null) {
				HighlightActions.apply(doc, this, highlight, highlight.name, highlight.shape, highlight.textColor, highlight.color1, highlight.color2, color3Chooser.getColor());
			}
		});
	}

	@Override
	public void docChanged(DocChangeEvent event) {
		// A hidden panel is not refreshed, so it keeps old values until setHighlight or
		// updateControls runs again.
		if (isShowing()) {
			updateControls();
		}
	}

	public Highlight getHighlight() {
		return highlight;
	}

	public void setHighlight(Highlight highlight) {
		this.highlight = highlight;
		updateControls();
	}

	public void updateControls() {
		if (highlight != null) {
			try {
				updating = true;
				((JRadioButton) shapePanel.getComponent(highlight.shape.ordinal())).setSelected(true);
				textColorChooser.setColor(highlight.textColor);
				color1Chooser.setColor(highlight.color1);
				color2Chooser.setColor(highlight.color2);
				color3Chooser.setColor(highlight.color3);
				// Rows are shown according to how many colors the shape uses: with 1 color, the
				// color2 and color3 rows are hidden, and with 2, only color3 is hidden; the text
				// color and color1 rows are always shown.
				color2Label.setVisible(highlight.shape.numOfColors >= 2);
				color2Chooser.setVisible(highlight.shape.numOfColors >= 2);
				color3Label.setVisible(highlight.shape.numOfColors >= 3);
				color3Chooser.setVisible(highlight.shape.numOfColors >= 3);
			}
			finally {
				// Resetting the flag in finally keeps it from staying set if a setter throws,
				// which would make every later user edit be ignored.
				updating = false;
			}
		}
	}

	private void bindLabels() {
		LabelBinder.bind(this);
	}
}

package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.gui.AppFonts;
import com.telmelia.gui.DialogDefaults;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.GridBagHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;

/******************************************************************
 * A panel with all required logic 
 * for handling records of labeled text fields which
 * dimension will dynamically fit to size.
 ******************************************************************/
public class LabeledField extends JComponent implements ColumnComponent {
	/**
	 * Gap in pixels between label and control: one below the label plus one above the control, 2
	 * px in all.
	 */
	public static final int BORDER_WIDTH = 1;
	
	// some predefined Insets settings
	protected static final Insets NO_INSETS = new Insets(0, 0, 0, 0);

	private final Border emptyBorder = BorderFactory.createEmptyBorder(8, 8, 8, 8);
	/**
	 * A 2 px matte plus 6 px of empty space makes 8 px, the same as emptyBorder, so switching
	 * focus doesn't move the content.
	 */
	private final Border focusBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, UIManager.getColor("List.selectionBackground")), BorderFactory.createEmptyBorder(6, 6, 6, 6));
	
	// main layout and components
	protected GridBagLayout layout = new GridBagLayout();
	protected JLabel label = new JLabel();
	protected JComponent control;
	
	/**
	 * Only whether each side is above zero matters; every line is drawn 1 px wide.
	 */
	private Insets paintedLines = new Insets(0,0,0,0);
	private Color lineColor = InspectorPanel.SHADOW_COLOR;
	
	// column to which this element is linked to might be empty
	private MainTableColumn column = null;
	
	
	public LabeledField(JComponent control) {
		// Must be set before buildLayout, because the setBackground override called there passes
		// the colour on to the control.
		this.control = control;
		buildLayout();
	}
	

	/******************************************************************
	 * Builds up this UI.
	 ******************************************************************/
	private void buildLayout() {
		this.setOpaque(true);
		this.setBackground(InspectorPanel.BACKGROUND_COLOR);
		this.setLayout(layout);
		label.setFont(AppFonts.getRegular12());
		label.setFocusable(false);
		// Clears the colour that setBackground just gave the control. The control is transparent,
		// so this panel's background shows through it.
		this.control.setBackground(null);
		this.control.setBorder(null);
		this.control.setOpaque(false);
		// The panel itself never takes focus; mouse presses pass focus on to the control.
		this.setFocusable(false);
		this.setBorder(emptyBorder);
		
		// label in the first row, control below it
		GridBagHelper.addComponent(this, layout, label, 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
			new Insets(NO_INSETS.top, NO_INSETS.left, BORDER_WIDTH, NO_INSETS.right), GridBagConstraints.WEST);
		// Only the control has vertical weight, so it gets any extra height and the label keeps
		// its natural height.
		GridBagHelper.addComponent(this, layout, control, 0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH,
			new Insets(BORDER_WIDTH, NO_INSETS.left, NO_INSETS.bottom, NO_INSETS.right), GridBagConstraints.WEST);
		
		addListeners();
	}
	
	/******************************************************************
	 * Registers the focus and mouse listeners.
	 ******************************************************************/
	private void addListeners() {
		// border shall be drawn if the control gets the focus
		control.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				setBorder(focusBorder);
			}
			@Override
			public void focusLost(FocusEvent e) {
				setBorder(emptyBorder);
			}
		});
		
		// mouse reaction onto whole component and the labels
		this.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// The first press focuses the control. A press while it already has focus calls
				// focusEditor instead.
				if (!control.isFocusOwner()) {
					control.requestFocusInWindow();
				} else {
					focusEditor();
				}
			}
		});
		// Presses on the label behave the same as presses on the panel.
		label.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (!control.isFocusOwner()) {
					control.requestFocusInWindow();
				} else {
					focusEditor();
				}
			}
		});

		// Adds no behaviour, but makes this component the target of mouse-motion events so they
		// don't go on to its ancestors.
		this.addMouseMotionListener(new MouseMotionAdapter() {});
	}

	
	/******************************************************************
	 * Defines the size of the painted divider lines between
	 * the different LabeledField element.
	 * 
	 * @param paintedLines
	 ******************************************************************/
	public void setPaintedLines(Insets paintedLines) {
		// The Insets object is stored as given, not copied.
		this.paintedLines = paintedLines;
	}

	@Override
	public Dimension getPreferredSize() {
		// Height never drops below 55 px: a natural height of 40 gives 55, and 70 stays 70.
		return new Dimension(super.getPreferredSize().width, Integer.max(super.getPreferredSize().height, 55));
	}
	@Override
	public Dimension getMaximumSize() {
		return new Dimension(super.getMaximumSize().width, Integer.max(super.getMaximumSize().height, 55));
	}
	@Override
	public Dimension getMinimumSize() {
		// Minimum height follows the preferred height, with the same 55 px floor, so the field is
		// not squeezed below it.
		return new Dimension(super.getMinimumSize().width, Integer.max(super.getPreferredSize().height, 55));
	}

	
	/******************************************************************
	 * Called when this LabeledField is clicked while its control
	 * already owns the focus.
	 ******************************************************************/
	protected void focusEditor() {
		// does nothing by default
	}
	
	
	/******************************************************************
	 * Sets the text of the label. 
	 * 
	 * @param txt
	 ******************************************************************/
	public void setLabelText(String txt) {
		label.setText(txt);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Input happens in the control, so it is enabled or disabled together with the panel.
		control.setEnabled(enabled);
	}

	public JComponent getControl() {
		return control;
	}
	
	
	/******************************************************************
	 * Holds a reference to the correspondent FuzColumn which is not
	 * necessarily needed for every LabeledField. 
	 * 
	 * @param optColumn
	 ******************************************************************/
	public void setColumn(MainTableColumn optColumn) {
		// Null is allowed; getColumn then returns an empty Optional.
		this.column = optColumn;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// paint the background
		g.setColor(this.getBackground());
		// The background is filled first so that the divider lines drawn below stay on top of it.
		g.fillRect(0, 0, this.getWidth(), this.getHeight());

		// paint the children on top of that background
		super.paintComponent(g);
		
		// paint our lines
		int stroke = 1; 
		g.setColor(lineColor);
		if (paintedLines.top > 0) {
			g.fillRect(0, 0, getWidth(), stroke);
		}
		if (paintedLines.left > 0) {
			g.fillRect(0, 0, stroke, getHeight());
		}
		if (paintedLines.bottom > 0) {
			// When a left line exists, the bottom line starts 1 px to the right so the corner
			// isn't drawn twice: width 200 gives x 1 and length 199.
			g.fillRect(
				(paintedLines.left > 0 ? stroke : 0), 
				getHeight() - stroke, 
				getWidth() - (paintedLines.left > 0 ? stroke : 0), 
				stroke);
		}
		if (paintedLines.right > 0) {
			g.fillRect(getWidth() - stroke, 0, stroke, getHeight());
		}
	}

	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
		// Keeps the control's colour in step with the panel's.
		control.setBackground(bg);
	}

	
	/******************************************************************
	 * For the remaining painted lines or drawn background shadow.
	 * 
	 * @param lineColor
	 ******************************************************************/
	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}


	@Override
	public void setForeground(Color fg) {
		// The label gets a colour derived from fg, while the control gets fg itself.
		// super.setForeground is not called, so the panel's own foreground is left unchanged.
		this.label.setForeground(ColorUtils.derive(fg, DialogDefaults.getDefaultSize()));
		this.control.setForeground(fg);
	}


	@Override
	public Optional<MainTableColumn> getColumn() {
		return Optional.ofNullable(column);
	}


	@Override
	public JComponent getComponent() {
		// Returns the control, not this panel.
		return control;
	}
}

/*
 * Shows the boneyard of a NormalBoard: a filter header above a main-table board panel, with a
 * translated info label painted over it while the shown board has at most 3 rows. The view
 * registers itself as a document change listener on construction. Each document change
 * re-evaluates the label while the view is showing. setBoard hands the board's boneyard to the
 * inner panel and then updates visibility.
 */
package com.telmelia.gui.fuzwindow;

import com.telmelia.controller.FuzWindowController;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.gui.boardview.BoardPanel;
import com.telmelia.gui.cellpaint.CellRenderer;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.junit.Assert;

/**
 * A view for the boneyard of a board.
 */
public class BoneyardView extends JPanel implements DataView, DocChangeListener {
	private ManagedDoc<FuzDocument> document;
	private BoardPanel namedBoardPanel; //NOT to be confused with the main table's board panel
	public com.telmelia.gui.maintable.BoardPanel boardPanel;
	/**
	 * The label is never added as a child. doLayout sizes it, and paintComponent paints it
	 * directly.
	 */
	private final JLabel boneyardLabel = new JLabel();
	private BoneyardFilterPanel header;
	
	
	/**
	 * Compared by identity in setBoard. Null means no boneyard is shown.
	 */
	private NormalBoard board; //superboard we're drawing the boneyard for, if any
	

	public static final int BOARD_COLUMNS = 6;
	
	
	
	/**
	 * The document is taken from the parent panel before initComponents, which needs it. The label
	 * text is set once at the end of construction.
	 */
	public BoneyardView(BoardPanel _namedBoardPanel) {
		Assert.assertNotNull(_namedBoardPanel);
		this.namedBoardPanel = _namedBoardPanel;
		this.document = _namedBoardPanel.getDoc();
		
		this.initComponents();
		this.registerListener();
		this.updateText();
		
	}
	
	private void initComponents() {
		this.boneyardLabel.setForeground(Color.white);
		this.boneyardLabel.setHorizontalAlignment(SwingConstants.CENTER);
		this.boneyardLabel.setVisible(true);
		
		this.header = new BoneyardFilterPanel(this.namedBoardPanel);
		this.boardPanel = new com.telmelia.gui.maintable.BoardPanel(this.document, FuzWindowController.getWindow((SerializableData) this.document), true);
		
		this.setLayout(new BorderLayout(0,0));
		this.add(this.boardPanel, BorderLayout.CENTER);
		this.add(this.header, BorderLayout.NORTH);
		
		// The cast requires the inner view to use a CellRenderer. Its padding is set to 6 and its
		// border width to 0.
		CellRenderer rend = (CellRenderer) this.boardPanel.boardView.getCellRenderer();
		rend.setPadding(6);
		rend.setBorderWidth(0);
	}
	
	private void registerListener() {
		this.document.addDocChangeListener(this);
	}
	
	public BoardPanel getNamedBoardPanel() {
		return this.namedBoardPanel;
	}
	
	
	public void setBoard(NormalBoard _board) {
		// The same board again is ignored. Null clears the inner panel but still updates
		// visibility.
		if (this.board != _board) {
			this.board = _board;
			if (_board != null) {
				this.boardPanel.setBoard(_board.boneyard);
			} else 
				this.boardPanel.setBoard(null);
			this.updateVisibility();
		}
	}
	
	
	@Override
	public void doLayout() {
		super.doLayout();
		// While visible, the label covers the whole view from the origin, so its centered text
		// sits in the middle.
		if (this.boneyardLabel.isVisible()) {
			this.boneyardLabel.setSize(this.getWidth(), this.getHeight());
			this.boneyardLabel.setLocation(0, 0);
		}
	}
	
	public final void updateVisibility() {
		// The label shows only when a board is set and has at most 3 rows. For example, 2 rows
		// shows it, 5 rows hides it, and no board hides it.
		if (this.boardPanel.boardView.getModel().getBoard() != null
				&& this.boardPanel.boardView.getModel().getRowCount() <= 3) {
			this.boneyardLabel.setVisible(true);
		} else {
			this.boneyardLabel.setVisible(false);
		}
		this.boardPanel.updateHeader();
		this.header.refresh();
	}
	
	@Override
	public void paintComponent(Graphics g) {
		// A translucent fill is drawn first. Because the label is not a child, it is painted by
		// hand here.
		g.setColor(ColorUtils.withAlpha(100));
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		if (this.boneyardLabel.isVisible())
			this.boneyardLabel.paint(g);
	}

	@Override
	public void docChanged(DocChangeEvent event) {
		// Views that are not on screen skip the update.
		if (this.isShowing())
			this.updateVisibility();
	}

	@Override
	public Dimension getMinimumSize() {
		// The minimum is fixed at 10 wide and 300 tall, whatever the content.
		return new Dimension(10, 300);
	}


	
	/**
	 * Update the message label with a message about the boneyard area.
	 */
	public final void updateText() {
		// The HTML paragraph lets the JLabel wrap the translated text and center each line.
		this.boneyardLabel.setText("<html><p align=center>" + Translator.translate("BoneyardInfoText") + "</p></html>");
	}
	
}

/*
 * Provides the common frame for the status banners: a full-width panel with one white,
 * left-aligned message label, tied to one managed document. The constructor stores the document,
 * lays out the label, subscribes to document change and state events, and then calls the onInit
 * hook. Every such event leads to updateVisibility, which shows the panel exactly when
 * shouldBeVisible returns true. Subclasses extend both methods, calling super first; most set text
 * and colors only while visible.
 */
package com.telmelia.gui.status;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.DocListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public abstract class StatusPanelBase extends JPanel implements DataView, DocChangeListener {

	protected ManagedDoc<FuzDocument> doc;

	protected GridBagLayout layout = new GridBagLayout();

	/**
	 * Set and cleared by subclasses around their label updates.
	 */
	protected boolean updating = false;

	protected JLabel messageLabel = new JLabel(ResourceIcons.forbidden);

	public StatusPanelBase(ManagedDoc<FuzDocument> mdoc) {
		this.doc = mdoc;
		buildLayout();
		attachDocListener();
		// Runs inside the base constructor, before subclass field initializers, so an override
		// must not rely on subclass fields.
		onInit();
	}

	private void buildLayout() {
		setLayout(layout);

		GridBagHelper.addComponent(this, layout, messageLabel, // comp
				0, 0, // pos
				1, 1, // size
				1, 1, // weight
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), // padding
				GridBagConstraints.WEST);

		messageLabel.setForeground(Color.white);
		messageLabel.setFont(messageLabel.getFont().deriveFont(11f));
		messageLabel.setHorizontalAlignment(SwingConstants.LEFT);
	}

	private void attachDocListener() {
		// Without a document no listeners are attached, and the panel changes only when
		// updateVisibility is called directly.
		if (doc != null) {
			doc.addDocChangeListener(this);
			doc.addDocListener(new DocListener() {
				@Override
				public void docStateChanged(ManagedDoc doc, long unsavedChanges, boolean isConnected) {
					// State changes are routed through docChanged with a null event, so both kinds
					// of event share one refresh path.
					docChanged(null);
				}
			});
		}
	}

	@Override
	public void docChanged(DocChangeEvent event) {
		updateVisibility();
	}

	public void onInit() {
		// Override if desired
	}

	protected boolean shouldBeVisible() {
		return doc != null;
	}

	public void updateVisibility() {
		setVisible(shouldBeVisible());
	}

	/**
	 * Maximum and preferred widths are Integer.MAX_VALUE so layouts stretch the banner across the
	 * full width, while the height always follows the label's layout.
	 */
	public Dimension getMaximumSize() {
		return new Dimension(Integer.MAX_VALUE, super.getPreferredSize().height);
	}

	public Dimension getMinimumSize() {
		// A minimum width of zero lets the banner shrink without forcing its container wider.
		return new Dimension(0, super.getPreferredSize().height);
	}

	public Dimension getPreferredSize() {
		return new Dimension(Integer.MAX_VALUE, super.getPreferredSize().height);
	}
}

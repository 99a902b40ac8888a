package com.telmelia;

import static com.selrenix.tools.GridBagHelper.addComponent;

import com.telmelia.license.EditionState;
import com.telmelia.license.ConfigReader;
import com.telmelia.manager.OnlineLicenseManager;
import com.telmelia.product.AdditionalFeature;
import com.telmelia.product.AppInfo;
import com.telmelia.resources.Resources;
import com.google.common.base.Strings;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.tools.window.WindowTools;
import com.selrenix.ui.dialogs.panel.PanelDialogs;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AboutDialog extends JDialog implements ActionListener
{
	/**
	 * Holds the dialog so the anonymous button listener can pass it as owner, since `this` inside
	 * that listener refers to the listener.
	 */
	private AboutDialog dialog = this;
	private JButton licensesButton = new JButton(Messages.getString("Lizenzen") + "...");
	private GridBagLayout layout = new GridBagLayout();

	public AboutDialog(Window owner)
	{
		super(owner,Dialog.ModalityType.MODELESS);

		addWindowListener(new WindowCloseHandler());

		WindowTools.setup(this,true);

		getContentPane().setLayout(layout);
		getRootPane().setOpaque(true);

		// A null edition is replaced by a localized placeholder.
		String edition = ConfigReader.readValue();

		if(edition == null)
			edition = Messages.getString("nn");

		String editionState = EditionState.getEdition().toString();

		// The serial appears only for a valid license; otherwise the same placeholder is shown.
		String serialNumber = EditionState.getLicense().isValid() ? EditionState.getLicense().toString() : Messages.getString("nn");

		// Joins the names of available features with "<br/>- ", so A and B become "A<br/>- B"; the
		// prefix below supplies the first dash. If no feature is available the string is empty and
		// nothing is added after the build number.
		String additionalUsedFeatures = Arrays.stream(AdditionalFeature.values()).filter(feature -> OnlineLicenseManager.isAvailable(feature)).map(x -> x.getName()).collect(Collectors.joining("<br/>- "));
		if(!Strings.isNullOrEmpty(additionalUsedFeatures))
			additionalUsedFeatures = "<br/><br/>Additional features:<br/>- " + additionalUsedFeatures + "<br/>";

		String aboutText = Messages.getFormattedString
		(
				"_AboutTextXX"
				,
				new Object[]
				{
				AppInfo.NAME
				,
				AppInfo.VERSION + " Build:"+AppInfo.BUILD + additionalUsedFeatures
				,
				System.getProperty("java.vendor") + " "+System.getProperty("java.version")
				,
				editionState
				,
				edition
				,
				serialNumber
				,
				EditionState.license
				}
		);

		// fill 0, anchor 18 (north-west) / 14 (south-east)
		addComponent(this,layout,new JLabel(com.telmelia.gui.graphics.icons.Icons.LOGO_ICON),0,0,1,1, 0.0f,0.0f, 0,new Insets(25,15,15,15), 18);
		addComponent(this,layout,new JLabel(aboutText),1,0,1,1,1.0f,1.0f, 0,new Insets(25,15,15,15), 18);
		// Read in HTML mode, so each resource line becomes its own line in the label.
		addComponent(this,layout,new JLabel(readResource("copyrights.txt",true)),1,1,1,1,1.0f,1.0f, 0,new Insets(15,15,15,15), 18);
		addComponent(this,layout,licensesButton,1,3,1,1,0.0f,0.0f, 0,new Insets(15,15,15,15), 14);

		licensesButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				JPanel panel = new JPanel(new FlowLayout());

				// Read as plain text, so the line breaks are kept in the text area.
				JTextArea textArea = new JTextArea(readResource("lib_licenses.txt",false));
				textArea.setFont(textArea.getFont().deriveFont(10.0f));

				JScrollPane scroller = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
				scroller.getViewport().setPreferredSize(new Dimension(450,550));

				panel.add(scroller);
				panel.setPreferredSize(new Dimension(500,600));
				panel.setMaximumSize(new Dimension(500,600));
				panel.setMinimumSize(new Dimension(500,600));

				PanelDialogs.showPanel(dialog,panel,Messages.getString("Lizenzen"),-1);
			}
		});

		// pack sizes the dialog from the preferred sizes of its components, and then the size is
		// fixed; a null argument centers the dialog on the screen.
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
	}

	class WindowCloseHandler extends WindowAdapter
	{
		@Override
		public void windowClosing(WindowEvent e)
		{
			setVisible(false);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		setVisible(false);
	}

	@Override
	public void paint(Graphics g)
	{
		// Draws the logo at x 0, y 40 first, so the child components painted next appear on top of
		// it.
		com.telmelia.gui.graphics.icons.Icons.LOGO_ICON.paintIcon(this,g,0,40);
		paintComponents(g);
	}

	/**
	 * Reads a UTF-8 resource line by line. In HTML mode the text is wrapped in html and font tags
	 * and each line ends in <br>; otherwise each line ends in a newline. Any exception, including
	 * a missing resource that gives a null stream, appends an error message to whatever was read
	 * so far.
	 */
	public String readResource(String resource, boolean html)
	{
		String textContent = "";

		if(html)
			textContent += "<html><font size=2>";

		InputStream ressourceReader = Resources.class.getResourceAsStream(resource);

		try(BufferedReader reader = new BufferedReader(new InputStreamReader(ressourceReader,"UTF8")))
		{

			String aktuelleZeile = null;

			// Stops when readLine returns null at the end of the stream, so "a\nb" in HTML mode
			// gives "<html><font size=2>a<br>b<br></font></html>".
			do
			{
				aktuelleZeile = reader.readLine();
				if(aktuelleZeile != null)
				{
					textContent += aktuelleZeile + (html ? "<br>" : "\n");
				}
			}
			while(aktuelleZeile != null);

			if(html)
				textContent += "</font></html>";
		}
		catch(Exception ex)
		{
			textContent += "\nError. File could not be read. Error-Code 29382";
		}

		return textContent;
	}
}

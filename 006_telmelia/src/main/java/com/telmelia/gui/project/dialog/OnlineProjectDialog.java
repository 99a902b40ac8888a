/*
 * Shows read-only details of an online project (title, ticket, expiry, edition) in a dialog and
 * opens web pages to extend the runtime, buy an upgrade or read edition info. One of the two
 * setProject overloads fills the private state, and both end by calling refresh, which copies that
 * state into the fields and decides whether the upgrade button shows. The link handlers read the
 * same state, so they only make sense once a project has been set.
 */
package com.telmelia.gui.project.dialog;

import com.telmelia.binding.ButtonKey;
import com.telmelia.binding.DocPanel;
import com.telmelia.binding.LabelKey;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.license.Browser;
import com.telmelia.license.Edition;
import com.telmelia.license.EditionFactory;
import com.telmelia.license.EditionParser;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.selrenix.rest.SClient.util.TimeFormat;
import com.selrenix.rest.text.Messages;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.swing.InfoLabel;
import com.selrenix.tools.swing.plaf.FlatButtonUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class OnlineProjectDialog extends JDialog
{
    /**
     * Day threshold that refresh compares the remaining runtime against before it shows the
     * upgrade button.
     */
    public static final int WARNING_DAYS = 14;

    /**
     * refresh treats a null customer id as "no project loaded" and clears all fields instead of
     * filling them.
     */
    private String  customerId;
    private String  projectFileName;
    private String  projectKey;
    private Edition edition;
    /**
     * Expiry as epoch milliseconds, as shown by the subtraction from System.currentTimeMillis and
     * the division by 1000 for the page links.
     */
    private Long    expiryTime;

    @LabelKey(value = "Projekttitel")
    public JLabel  projectTitleLabel = new JLabel();
    public JTextField projectTitleField = new JTextField(16)
            {
                // Returning the preferred size as the minimum stops GridBagLayout from collapsing
                // the field when the dialog is narrower than the preferred widths; the same
                // override is repeated on the other read-only fields.
                @Override
                public Dimension getMinimumSize()
                {
                    return super.getPreferredSize();
                }
            };

    @LabelKey(value = "VerwendetesTicket")
    public JLabel  ticketLabel = new JLabel();
    public JTextField ticketField = new JTextField(12)
            {
                @Override
                public Dimension getMinimumSize()
                {
                    return super.getPreferredSize();
                }
            };

    @LabelKey(value = "LaufzeitBis")
    public JLabel    expiryLabel = new JLabel();
    public JTextField expiryField = new JTextField(12)
            {
                @Override
                public Dimension getMinimumSize()
                {
                    return super.getPreferredSize();
                }
            };
    @LabelKey(value = "LaufzeitInfo")
    public JLabel expiryInfoLabel = new InfoLabel();

    @ButtonKey(value = "ProjektVerlaengern")
    public JButton extendButton = new JButton();

    @LabelKey(value = "EditionDesProjekts")
    public JLabel  editionLabel = new JLabel();
    public JTextField editionField = new JTextField(12)
            {
                @Override
                public Dimension getMinimumSize()
                {
                    return super.getPreferredSize();
                }
            };
    @LabelKey(value = "EditionInfo")
    public JLabel editionInfoLabel = new InfoLabel();

    @ButtonKey(value = "UpgradeErwerben")
    public JButton upgradeButton = new JButton();

    @ButtonKey(value = "EditionInfoButton")
    public JButton editionInfoButton = new JButton();

    public OnlineProjectDialog(Component parent)
    {
        // The owner is the window containing the given component, so the dialog attaches to that
        // frame rather than to the component itself.
        super(SwingUtilities.getWindowAncestor(parent));
        buildLayout();
        addListeners();
        // bind receives the dialog only after every annotated label and button has been created
        // and added to the content pane.
        DocPanel.bind(this);

        doLayout();
    }
    private void buildLayout()
    {
        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);

        projectTitleField.setEditable(false);
        ticketField.setEditable(false);
        expiryField.setEditable(false);

        editionField.setEditable(false);

        editionInfoButton.putClientProperty("JComponent.sizeVariant", "small");

        Container contentPane = getContentPane();

        editionInfoButton.setBorderPainted(false);
        editionInfoButton.setUI(new FlatButtonUI());

        // Rows 0 to 3 hold title, ticket, expiry and the expiry info; the edition block uses rows
        // 5, 7 and 8, and the empty rows 4 and 6 take no height, so spacing comes only from the
        // insets.
        LayoutUtil.add(contentPane, layout, projectTitleLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL,
                new Insets(25, 25, 5, 5), GridBagConstraints.BASELINE_LEADING);
        // The title field spans columns 1 and 2, which lines it up with the ticket field plus the
        // extend button below it.
        LayoutUtil.add(contentPane, layout, projectTitleField, 1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL,
                new Insets(25, 5, 5, 25), GridBagConstraints.BASELINE_LEADING);

        LayoutUtil.add(contentPane, layout, ticketLabel, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL,
                new Insets(0, 25, 5, 5), GridBagConstraints.BASELINE_LEADING);
        LayoutUtil.add(contentPane, layout, ticketField, 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NONE,
                new Insets(0, 5, 5, 25), GridBagConstraints.BASELINE_LEADING);

        LayoutUtil.add(contentPane, layout, expiryLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL,
                new Insets(0, 25, 0, 5), GridBagConstraints.BASELINE_LEADING);
        LayoutUtil.add(contentPane, layout, expiryField, 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 5), GridBagConstraints.BASELINE_LEADING);
        LayoutUtil.add(contentPane, layout, extendButton, 2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NONE,
                new Insets(0, 10, 0, 25), GridBagConstraints.BASELINE_TRAILING);

        // Info labels span all three columns with weightx 1.0, so they take any extra width.
        LayoutUtil.add(contentPane, layout, expiryInfoLabel, 0, 3, 3, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
                new Insets(5, 25, 25, 25), GridBagConstraints.BASELINE_LEADING);



        LayoutUtil.add(contentPane, layout, editionLabel, 0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL,
                new Insets(0, 25, 5, 5), GridBagConstraints.BASELINE_LEADING);
        LayoutUtil.add(contentPane, layout, editionField, 1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NONE,
                new Insets(0, 5, 5, 25), GridBagConstraints.BASELINE_TRAILING);
        LayoutUtil.add(contentPane, layout, upgradeButton, 2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NONE,
                new Insets(0, 10, 0, 25), GridBagConstraints.BASELINE_TRAILING);

        LayoutUtil.add(contentPane, layout, editionInfoLabel, 0, 7, 3, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
                new Insets(0, 25, 0, 25), GridBagConstraints.BASELINE_LEADING);
        // This is the only component with weighty 1.0, so it absorbs the extra height and keeps
        // the rows above pinned to the top.
        LayoutUtil.add(contentPane, layout, editionInfoButton, 0, 8, 3, 1, 1.0, 1.0, GridBagConstraints.NONE,
                new Insets(10, 25, 25, 25), GridBagConstraints.NORTHWEST);


        this.setTitle(Messages.get("OnlineProjekt"));

        // A fixed size is set instead of pack, so the window does not follow the preferred sizes
        // of the bound texts.
        this.setSize(550, 420);
    }


    private void addListeners()
    {
        upgradeButton.addActionListener((e)->openUpgradePage());
        extendButton.addActionListener((e)->openExtendPage());
        editionInfoButton.addActionListener((e)->openInfoPage());
    }

    public void refresh()
    {
        // With no project loaded, only the text fields are cleared; the upgrade button keeps the
        // visibility from the previous call.
        if (customerId != null)
        {
            projectTitleField.setText(projectFileName);
            ticketField.setText(projectKey);
            expiryField.setText(TimeFormat.format(expiryTime, 1));
            editionField.setText(edition.toString());

                // the upgrade is only offered while more than WARNING_DAYS days of runtime remain
                long days = (expiryTime - System.currentTimeMillis())/(24*3600L * 1000L);
                // The day count uses integer division, so a partly used day is dropped: 14.9 days
                // left gives 14, which fails the check, while 15.2 days gives 15, which passes; an
                // expiry in the past gives a negative count.
                if( days > WARNING_DAYS && !edition.canUpgrade())
                {
                    upgradeButton.setVisible(true);
                    upgradeButton.setEnabled(true);
                }
                else
                {
                    upgradeButton.setEnabled(false);
                    upgradeButton.setVisible(false);
                }
            }
        else
        {
            projectTitleField.setText("");
            ticketField.setText("");
            expiryField.setText("");
            editionField.setText("");
        }

        // Called again because showing or hiding the upgrade button changes which components take
        // part in the grid.
        doLayout();
    }

    public void openUpgradePage()
    {
        // Every part is URL-encoded as UTF-8 in form style, so a space in the project name becomes
        // "+" before it goes into the URL pattern.
        String customerIdEnc = URLEncoder.encode(customerId, StandardCharsets.UTF_8);
        String projectName = URLEncoder.encode(projectFileName, StandardCharsets.UTF_8);
        String projectKeyEnc = URLEncoder.encode(projectKey, StandardCharsets.UTF_8);
        String editionId = URLEncoder.encode("" + edition.getEditionCode(), StandardCharsets.UTF_8);

        // The expiry is passed as the fifth argument in seconds: 90000 ms becomes "90".
        Browser.open(Messages.get("_UpgradeURLProjektXMitNameUndTicketIstEdition", new Object[]{customerIdEnc, projectName, projectKeyEnc, editionId, ""+ expiryTime/1000L}));
    }

    private void openExtendPage()
    {
        String customerIdEnc = URLEncoder.encode(customerId, StandardCharsets.UTF_8);
        String projectName = URLEncoder.encode(projectFileName, StandardCharsets.UTF_8);
        String projectKeyEnc = URLEncoder.encode(projectKey, StandardCharsets.UTF_8);
        String editionId = URLEncoder.encode("" + edition.getEditionCode(), StandardCharsets.UTF_8);

        // Takes the same five arguments as the upgrade link, in the same order, but reads a
        // different URL pattern from the messages.
        Browser.open(Messages.get("_VerlaengernURLProjektXMitNameUndTicketIstEdition", new Object[]{customerIdEnc, projectName, projectKeyEnc, editionId, ""+expiryTime/1000L}));
    }

    private void openInfoPage()
    {
        Browser.open(Messages.get("URLFuerEditionsInfo"));
    }

    /**
     * Strips a trailing ".fuz": "plan.fuz" keeps its first length minus 4 characters and becomes
     * "plan". The edition is parsed from the ticket key, not passed in.
     */
    public void setProject(String customerId, String fileName, String key, Long expiry)
    {
        this.customerId      = customerId;
        this.projectFileName = fileName;
        if(projectFileName.endsWith(".fuz"))
        {
            projectFileName = projectFileName.substring(0, projectFileName.length()-4);
        }
        this.projectKey      = key;
        this.edition         = EditionParser.parse(key);
        this.expiryTime      = expiry;

        refresh();
    }

    /**
     * Reads the ticket and expiry from the wrapped FuzDocument and builds the edition from the
     * managed document itself; unlike the overload above, the file name is kept as returned.
     */
    public void setProject(FuzManagedOnlineDoc doc)
    {
        customerId      = doc.getOwner().getCustomerId();
        projectFileName = doc.getFileName();

        projectKey      = ((FuzDocument) doc.getDoc()).OnlineProjektKey;
        edition         = EditionFactory.create((DocumentData) doc);
        expiryTime      = ((FuzDocument) doc.getDoc()).OnlineProjectExpired;

        refresh();
    }

}

// Stand-in for the maker's library (com.selrenix.rest.gui.UserGui): written from this project's callers.
package com.selrenix.rest.gui.UserGui;

import com.selrenix.rest.SClient.Adapter.SCollection;
import com.selrenix.rest.SClient.User.SUser;
import com.selrenix.rest.UserFiles.UserFileIndexEntry;
import com.selrenix.rest.UserFiles.UserFilesCollection;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The dialog listing the user's online projects (the projects of the local folder) to open,
 * export or save to, each with the icon of its file; a right click offers the project actions
 * (getMenuCallbacks). Opening and saving are done by the subclass (openEntry, saveNew, saveAs),
 * with a progress dialog.
 */
public class OnlineFileChooser extends JDialog {

    public enum DialogType { OPEN, SAVE, SAVE_AS, EXPORT }

    /** Project actions of the entries' context menu. */
    public interface MenuCallbacks {
        void extendProject(String fullSuid, String oldOnlineProjectTicket, String fileName, Long projExpired);

        String getActionTitle();

        boolean isActionEnabled(UserFileIndexEntry e);

        default String getEditionName(String key) {
            return key;
        }
    }

    protected final UserFilesCollection collection;
    protected final SUser user;
    protected DialogType dialogType;
    public Window ownerWindow;
    /** Loads stored records (such as linked projects) of the collection. */
    protected final SCollection dataLoader = new SCollection();
    private final DefaultListModel<UserFileIndexEntry> entries = new DefaultListModel<>();
    private final JList<UserFileIndexEntry> list = new JList<>(entries);
    private final JTextField nameField = new JTextField(24);
    private final JButton okButton = new JButton();

    public OnlineFileChooser(Window owner, UserFilesCollection collection, SUser user, DialogType type, Component statusPanel) {
        super(owner, ModalityType.MODELESS);
        this.ownerWindow = owner;
        this.collection = collection;
        this.user = user;
        add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if (statusPanel != null) bottom.add(statusPanel);
        bottom.add(nameField);
        bottom.add(okButton);
        add(bottom, BorderLayout.SOUTH);
        okButton.addActionListener(e -> act());
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus) {
                super.getListCellRendererComponent(l, value, index, selected, focus);
                String file = UserFilesCollection.fileOf(((UserFileIndexEntry) value).getSuid()).getName();
                setIcon(getFileIcon(file.substring(file.lastIndexOf('.'))));
                return this;
            }
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) act();
            }

            @Override
            public void mousePressed(MouseEvent e) {
                showMenu(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showMenu(e);
            }
        });
        setDialogType(type);
        setSize(520, 400);
    }

    public void setDialogType(DialogType type) {
        this.dialogType = type == null ? DialogType.OPEN : type;
        boolean saving = dialogType == DialogType.SAVE || dialogType == DialogType.SAVE_AS;
        nameField.setVisible(saving);
        okButton.setText(saving ? "OK" : "Open");
    }

    public void setSaveName(String name) {
        nameField.setText(name == null ? "" : name);
    }

    /** Reads the collection's entries and shows the dialog. */
    public void display() {
        updateEntries(collection.getEntries(), true);
        setLocationRelativeTo(ownerWindow);
        setVisible(true);
    }

    public void updateEntries(List<UserFileIndexEntry> newEntries, boolean replace) {
        if (replace) entries.clear();
        for (UserFileIndexEntry e : newEntries) entries.addElement(e);
    }

    /** The project actions of the entry right-clicked, as the subclass's menu callbacks give them. */
    private void showMenu(MouseEvent e) {
        int row = list.locationToIndex(e.getPoint());
        MenuCallbacks callbacks = getMenuCallbacks();
        if (!e.isPopupTrigger() || row < 0 || callbacks == null) return;
        list.setSelectedIndex(row);
        UserFileIndexEntry entry = entries.get(row);
        JPopupMenu menu = new JPopupMenu();
        JMenuItem extend = menu.add(callbacks.getActionTitle());
        extend.setEnabled(callbacks.isActionEnabled(entry));
        // a project of the local folder has no ticket (one with a ticket is refused)
        extend.addActionListener(a -> callbacks.extendProject(collection.getSuid() + "/" + entry.getSuid(), null, entry.getName(), entry.expiredDate));
        menu.show(list, e.getX(), e.getY());
    }

    private void act() {
        ProgressHandle progress = new ProgressHandle(getTitle(), this);
        switch (dialogType) {
            case SAVE:
                saveNew(nameField.getText().trim(), progress);
                break;
            case SAVE_AS:
                saveAs(nameField.getText().trim(), progress);
                break;
            case EXPORT:
                if (list.getSelectedValue() != null) exportEntry(list.getSelectedValue(), progress);
                break;
            default:
                if (list.getSelectedValue() != null) openEntry(list.getSelectedValue(), progress);
        }
    }

    public void openEntry(UserFileIndexEntry entry, ProgressHandle progress) {
        progress.finish("");
    }

    public void exportEntry(UserFileIndexEntry entry, ProgressHandle progress) {
        progress.finish("");
    }

    public void saveNew(String name, ProgressHandle progress) {
        progress.finish("");
    }

    public void saveAs(String name, ProgressHandle progress) {
        saveNew(name, progress);
    }

    /** The icon of files with an extension; none by default. */
    public Icon getFileIcon(String ext) {
        return null;
    }

    /** Whether the user may manage a project of another user: only the owner manages here. */
    public boolean canManage(Object entry) {
        return entry instanceof UserFileIndexEntry && ((UserFileIndexEntry) entry).isOwned();
    }

    public MenuCallbacks getMenuCallbacks() {
        return null;
    }
}

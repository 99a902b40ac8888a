// Stand-in for the maker's library (com.selrenix.rest.gui.image): written from this project's callers.
package com.selrenix.rest.gui.image;

import com.selrenix.rest.gui.image.listeners.ImageChangeListener;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;

/**
 * Shows an image scaled to fit; when editable, a double click chooses an image file and the Delete
 * key (while the box has the focus, taken by a click) removes the image, and the listeners are told
 * of the new image (null when removed).
 */
public class ImageBox extends JComponent {

    private BufferedImage image;
    private boolean editable = true;
    private final List<ImageChangeListener> listeners = new CopyOnWriteArrayList<>();

    public ImageBox() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                requestFocusInWindow();
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (editable && e.getClickCount() == 2) chooseImage();
            }
        });
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "removeImage");
        getActionMap().put("removeImage", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!editable || image == null) return;
                setImage(null);
                for (ImageChangeListener l : listeners) l.imageChanged(null);
            }
        });
    }

    public BufferedImage getImage() { return image; }

    public void setImage(BufferedImage image) {
        this.image = image;
        repaint();
    }

    public void setEditable(boolean editable) { this.editable = editable; }

    public boolean isEditable() { return editable; }

    public void addImageListener(ImageChangeListener l) { listeners.add(l); }

    public void removeImageListener(ImageChangeListener l) { listeners.remove(l); }

    private void chooseImage() {
        JFileChooser fc = new JFileChooser();
        if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
        File f = fc.getSelectedFile();
        try {
            BufferedImage img = ImageIO.read(f);
            if (img == null) return;
            setImage(img);
            for (ImageChangeListener l : listeners) l.imageChanged(img);
        } catch (IOException ex) {
            java.util.logging.Logger.getLogger(ImageBox.class.getName()).warning("cannot read " + f + ": " + ex.getMessage());
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(new Color(0, 0, 0, 30));
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        if (image == null) return;
        double s = Math.min(getWidth() / (double) image.getWidth(), getHeight() / (double) image.getHeight());
        int w = (int) (image.getWidth() * s), h = (int) (image.getHeight() * s);
        Image scaled = image.getScaledInstance(Math.max(1, w), Math.max(1, h), Image.SCALE_SMOOTH);
        g.drawImage(scaled, (getWidth() - w) / 2, (getHeight() - h) / 2, null);
    }
}

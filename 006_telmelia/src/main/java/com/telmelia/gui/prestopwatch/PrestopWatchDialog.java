/*
 * Shows a small non-modal stopwatch that measures a duration and stores it, in whole seconds, in a
 * column of the scene currently selected on the board. Time builds up in `elapsed` across start
 * and stop cycles, and `startTime` marks the beginning of the current run. A 100 ms Swing timer
 * redraws the label while the watch runs. Saving stops the watch, can round to 5 seconds, writes
 * the value through `ColumnActions`, clears the time and moves the selection to the next scene.
 * Document and board change events call `updateControls` to keep the buttons matching the running
 * state and the selection.
 */
package com.telmelia.gui.prestopwatch;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.ColumnActions;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.fuzwindow.BoardListener;
import com.telmelia.gui.board3.BoardPanel;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.DataView;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.widgets.StyledLabel;
import com.selrenix.tools.CellInfo;
import com.selrenix.tools.LayoutUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;

public class PrestopWatchDialog extends JDialog implements DataView, DocChangeListener, BoardListener {

    /**
     * The three transport buttons override `getPreferredSize` to return this size, so the grid
     * layout sizes them from it rather than from their text.
     */
    private static final Dimension BUTTON_SIZE = new Dimension(100, 50);

    private ManagedDoc<FuzDocument> doc;
    private DocumentWindow window;
    
    private GridBagLayout layout = new GridBagLayout();

    private boolean updating = false;

    private JLabel timeLabel = new JLabel();
    private JLabel infoLabel = new StyledLabel();
    private JButton startButton = new JButton() {
        @Override
        public Dimension getPreferredSize() {
            return BUTTON_SIZE;
        }
    };
    private JButton pauseButton = new JButton() {
        @Override
        public Dimension getPreferredSize() {
            return BUTTON_SIZE;
        }
    };

    private JButton resetButton = new JButton() {
        @Override
        public Dimension getPreferredSize() {
            return BUTTON_SIZE;
        }
    };

    private JCheckBox roundCheck = new JCheckBox();
    
    private JButton saveButton = new JButton();

    /**
     * Time spent in earlier runs, in milliseconds, is kept in `elapsed`. While `running` is true,
     * the current run's share is the time since `startTime` and is added to `elapsed` only in
     * `stop`.
     */
    private boolean running = false;
    private long elapsed = 0;
    private long startTime = 0;

    /**
     * Each tick refreshes the label only while the watch runs. The timer also stops itself once
     * the dialog is no longer showing, so a hidden dialog does not keep ticking.
     */
    private Timer timer = new Timer(100, new ActionListener() {
        public void actionPerformed(ActionEvent event) {
            if (running)
                updateTimeLabel();

            if (! isShowing() && timer.isRunning())
                timer.stop();
        }
    });


    public PrestopWatchDialog(DocumentWindow window) {
        super(window, false);
        this.doc = window.getDocument();
        this.window = window;
        // The dialog registers for board selection changes here, while `addListeners` registers
        // for document changes.
        window.addBoardListener(this);

        buildUi();
        addListeners();
    }


    private void buildUi() {
        getRootPane().putClientProperty("Window.style", "small");
        setLayout(layout);
        LayoutUtil.addGrid(this, layout, timeLabel, 0, 2, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(25, 15, 2, 15), GridBagConstraints.NORTHWEST);
        LayoutUtil.addGrid(this, layout, resetButton,  0, 3, 1, 1, 1, 0, GridBagConstraints.BOTH, new Insets(2, 15, 15, 0), GridBagConstraints.CENTER);
        LayoutUtil.addGrid(this, layout, pauseButton,  1, 3, 1, 1, 1, 0, GridBagConstraints.BOTH, new Insets(2, 0, 15, 0), GridBagConstraints.CENTER);
        LayoutUtil.addGrid(this, layout, startButton,  2, 3, 1, 1, 1, 0, GridBagConstraints.BOTH, new Insets(2, 0, 15, 15), GridBagConstraints.CENTER);

        LayoutUtil.addGrid(this, layout, saveButton,   0, 4, 3, 1, 1, 1, GridBagConstraints.NONE, new Insets(15, 15, 0, 15), GridBagConstraints.SOUTH);
        LayoutUtil.addGrid(this, layout, roundCheck,   0, 5, 3, 1, 1, 1, GridBagConstraints.NONE, new Insets(5, 15, 15, 15), GridBagConstraints.NORTH);
        LayoutUtil.addGrid(this, layout, infoLabel,    0, 6, 3, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 25, 15), GridBagConstraints.NORTHWEST);

        timeLabel.setOpaque(true);
        timeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        timeLabel.setFont(new Font("Monospaced", Font.PLAIN, 40));
        timeLabel.setText(MessageFormat.format(Messages.getString("PrestopWatchFormat"), 0, 0, 0));
        timeLabel.setBorder(BorderFactory.createLineBorder(new Color(210, 0, 0), 2));
        timeLabel.setForeground(Color.black);
        timeLabel.setBackground(Color.white);

        resetButton.setText("RESET");
        startButton.setText(" > ");
        pauseButton.setText(" || ");

        resetButton.putClientProperty( "JButton.buttonType", "square");
        startButton.putClientProperty( "JButton.buttonType", "square");
        pauseButton.putClientProperty( "JButton.buttonType", "square");

        resetButton.setForeground(new Color(60, 60, 60));
        startButton.setForeground(new Color(0, 255, 0));
        pauseButton.setForeground(new Color(255, 0, 0));

        resetButton.setFont(new Font("Monospaced", Font.BOLD, 15));
        pauseButton.setFont(new Font("Monospaced", Font.BOLD, 20));
        startButton.setFont(new Font("Monospaced", Font.BOLD, 20));

        roundCheck.putClientProperty("JComponent.sizeVariant", "small");
        saveButton.setText("laksdfjo qowieru askasdfqwe");
        resetButton.setSize(200, 60);
        startButton.setSize(150, 60);
        pauseButton.setSize(150, 60);

        // Non-focusable controls leave keyboard focus on the dialog, so the dialog's key listener
        // gets Space and Enter and no focused button or checkbox reacts to them as well.
        startButton.setFocusable(false);
        pauseButton.setFocusable(false);
        resetButton.setFocusable(false);
        saveButton.setFocusable(false);
        roundCheck.setFocusable(false);
        // Rounding to 5 seconds is on by default.
        roundCheck.setSelected(true);

        // `setLabels` replaces the save button's text with a localized string before `pack`
        // measures the layout.
        setLabels();
        setResizable(false);
        pack();
    }


    private void addListeners() {
        doc.addListener(this);

        addKeyListener(new KeyAdapter() {
            @Override public void keyPressed(KeyEvent event) {
                // Enter saves the time, and Space toggles between start and stop depending on the
                // current state.
                if (event.getKeyCode() == KeyEvent.VK_ENTER)
                    saveTime();

                else if (event.getKeyCode() == KeyEvent.VK_SPACE) {
                    if (running)
                        stop();
                    else
                        start();
                }
            }
        });
        startButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent event)  {
                start();
            }
        });

        pauseButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent event)  {
                stop();
            }
        });

        resetButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent event)  {
                reset();
            }
        });

        saveButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent event)  {
                saveTime();
            }
        });
    }


    private void saveTime() {
        // Stopping first adds the current run into `elapsed`, so the saved value includes it. The
        // watch stays stopped even when nothing is saved below.
        stop();

        // When the current user may not edit the column, the method returns here and the elapsed
        // time is kept.
        if (!doc.getDoc().content.prefs.columnPrefs.prestopCtbl.itemEditableForCurrentUser(doc))
            return;

        Scene scene = null;
        Strip strip = BoardActions2.findStrip(doc);
        if (strip instanceof Scene)
            scene = (Scene) strip;

        // With no scene selected, nothing is written and `elapsed` is left as it was.
        if (scene != null) {
            timer.stop();
            running = false;
            int sec;
            // Rounding goes to the nearest multiple of 5 seconds, and an exact 2.5 s remainder
            // rounds down. For example, 12600 ms has a remainder of 2600, which gives 5*2+5 = 15,
            // while 12500 ms gives 10. Without rounding, 12600 ms is truncated to 12.
            if (roundCheck.isSelected()) {
                int off = 0;
                if ((elapsed % 5000) > 2500) // remainder above 2.5 seconds rounds up
                    off = 5;
                sec = 5 * (int) (elapsed / 5000) + off;
            }
            else
                sec = (int) (elapsed / 1000);

            ColumnActions.applyPrestop(doc, Arrays.asList(scene), doc.getDoc().content.prefs.columnPrefs.prestopCtbl, sec, this);

            elapsed=0;
            // After a save, the selection moves on, so the next scene can be timed right away.
            selectNextScene();
        }
    }


    private void start() {
        // A second start while running is ignored, so `startTime` is not moved and time already
        // counted is not lost.
        if (!running) {
            running = true;
            startTime = System.currentTimeMillis();
            // `restart` restarts the timer whether or not it was running, and this starts the
            // ticks again after `stop` or after the timer stopped itself.
            timer.restart();
            updateControls();
        }
    }


    private void stop() {
        // Time is added only if the watch was running, so calling `stop` twice does not count the
        // same run twice.
        if (running)
            elapsed += System.currentTimeMillis() - startTime;

        running = false;
        timer.stop();
        updateControls();
    }


    private void reset() {
        elapsed = 0;
        // If the watch is running, it keeps going from zero, because the current run now starts at
        // this moment.
        if (running)
            startTime =	System.currentTimeMillis();
        updateControls();
    }


    private void updateTimeLabel() {
        // The shown value is the stored time plus, while running, the current run so far.
        long l = running
                ? elapsed + System.currentTimeMillis() - startTime
                : elapsed;

        // Hours, minutes and seconds are found by float division and truncation. For example,
        // 3725400 ms gives h=1, then 125400 ms remain, so m=2, then 5400 ms remain, so s=5.
        int h = (int) (l / 1000.0F / 60.0F / 60.0F);
        int m = (int) ((l - h * 1000 * 60 * 60) / 1000.0F / 60.0F);
        timeLabel.setText(MessageFormat.format(Messages.getString("PrestopWatchFormat"),
                h,
                m,
                (int) ((l -	h * 1000 * 60 * 60 - m * 1000 * 60) / 1000.0F)
        ));
    }


    private void selectNextScene() {
        BoardPanel board = BoardActions2.getBoardPanel(doc);
        if (board != null) {
            CellInfo cellInfo = board.getCellInfo();
            if (cellInfo != null) {
                int i = cellInfo.index;

                // The loop looks at the strips after the current index and selects the first
                // `Scene` it finds. If no later scene exists, the selection stays unchanged.
                while (++i < board.getStrips().size()) {
                    if (board.getStrips().get(i) instanceof Scene) {
                        board.selectStrip(i, cellInfo.scene);
                        break;
                    }
                }
            }
        }
    }

    //////// DocChangeListener
    @Override
    public void docChanged(DocChangeEvent event) {
        // Document changes refresh the controls only while the dialog is visible.
        if (isShowing()) {
            updateControls();
        }
    }

    //////// BoardListener
    @Override
    public void stateChanged(ChangeEvent event) {
        updateControls();
    }


    public void setLabels() {
        setTitle(Messages.getString("Vorstoppuhr"));
        saveButton.setText(Messages.getString("ZeitSpeichern"));
        resetButton.setText(Messages.getString("Reset"));
        infoLabel.setText(Messages.getString("PrestopWatchInfoLabel"));
        roundCheck.setText(Messages.getString("Auf5SekRunden"));
    }


    /**
     * Start and pause are always updated to match `running`. The save button and the time label
     * are updated only while the dialog is showing.
     */
    public void updateControls() {
        startButton.setEnabled(! running);
        pauseButton.setEnabled(running);

        if (! isShowing())
            return;

        try {
            updating = true;

            Scene scene = null;
            Strip strip = BoardActions2.findStrip(doc);
            if (strip instanceof Scene)
                scene = (Scene) strip;

            // Saving needs a selected scene. When there is none, the button is disabled and shows
            // the generic text.
            if (scene == null) {
                saveButton.setEnabled(false);
                saveButton.setText(Messages.getString("ZeitSpeichern"));
            }
            else {
                // When a scene is selected, the button is enabled only if the current user may
                // edit the column, and its text includes the scene number.
                saveButton.setEnabled(doc.getDoc().content.prefs.columnPrefs.prestopCtbl.itemEditableForCurrentUser(doc));
                saveButton.setText(MessageFormat.format(Messages.getString("_ZeitSpeichernFuerSzeneX"), scene.getSceneNr()));
            }

            updateTimeLabel();
        }
        finally {
            updating = false;
        }
    }

}

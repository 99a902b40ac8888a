/*
 * Runs a non-modal stopwatch dialog that times a scene and stores the result in seconds in the
 * focused scene's prestop countable column. Start, pause and reset only adjust two fields: the
 * milliseconds already counted and the start of the current run. While the watch runs, a 100 ms
 * Swing timer redraws the clock from these two fields. Saving pauses the watch, checks write
 * rights on the prestop column, stores the time through StripCounter (optionally rounded to 5
 * seconds), clears the time and moves the table focus to the next scene row. Document and board
 * change events call refreshState, which enables the buttons and labels the save button for the
 * focused scene.
 */
package com.telmelia.gui.prestop;

import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.StripCounter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.gui.fuzwindow.BoardChangeListener;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.MainTable;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.tools.gui.Label;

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
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;

/**
 * The watch time is elapsedMillis plus, while running, the milliseconds since startMillis. Only
 * pauseWatch folds the current run into elapsedMillis, and both the display and saving read these
 * two fields.
 */
public class PrestopWatchDlg extends JDialog implements BoardChangeListener,DataView,DocChangeListener {


    /**
     * Returned as the preferred size of the three watch buttons, so pack sizes them alike.
     */
    private static final Dimension BUTTON_SIZE = new Dimension(100,50);
    private ManagedDoc<FuzDocument> doc;
    private FuzWindow window;
    private GridBagLayout layout = new GridBagLayout();
    private boolean updatingUi = false;
    private JLabel timeLabel = new JLabel();
    private JLabel infoLabel = new Label();
    private JButton startButton = new JButton(){
        @Override
        public Dimension getPreferredSize() {
            return BUTTON_SIZE;
        }
    };
    private JButton pauseButton = new JButton(){
        @Override
        public Dimension getPreferredSize() {
            return BUTTON_SIZE;
        }
    };
    private JButton resetButton = new JButton(){
        @Override
        public Dimension getPreferredSize() {
            return BUTTON_SIZE;
        }
    };
    private JCheckBox roundCheckBox = new JCheckBox();
    private JButton saveButton = new JButton() ;

    private boolean running = false;
    /**
     * Milliseconds from completed runs; it is zeroed by reset and after a successful save.
     */
    private long elapsedMillis = 0;
    /**
     * Wall-clock time at which the current run began; it is read only while running is true.
     */
    private long startMillis = 0;

    /**
     * Ticks every 100 ms on the event thread, so a new second shows within about a tenth of a
     * second. Once the dialog is no longer showing, a tick stops the timer.
     */
    private Timer timer = new Timer(100, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (running)
                updateClock();
            if (!isShowing() && timer.isRunning())
                timer.stop();
        }
    });


    public PrestopWatchDlg(FuzWindow fuzWindow) {
        // Passing false makes the dialog non-modal, so the owner window stays usable while the
        // watch runs.
        super(fuzWindow,false);

        doc = fuzWindow.getManagedDoc();
        window = fuzWindow;
        fuzWindow.addRefreshListener(this);
        // Components are built before listeners are bound, and bindListeners needs doc, which is
        // assigned above.
        initComponents();
        bindListeners();
    }

    private void initComponents() {
        getRootPane().putClientProperty("Window.style", "small");
        setLayout(layout);

        GridBagHelper.addComponent(this, layout, timeLabel, 0, 2, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL,
                new Insets(25,15,2,15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, resetButton, 0, 3, 1, 1, 1, 0, GridBagConstraints.BOTH,
                new Insets(2,15,15,0), GridBagConstraints.CENTER);
        GridBagHelper.addComponent(this, layout, pauseButton, 1, 3, 1, 1, 1, 0, GridBagConstraints.BOTH,
                new Insets(2,0,15,0), GridBagConstraints.CENTER);
        GridBagHelper.addComponent(this, layout, startButton, 2, 3, 1, 1, 1, 0, GridBagConstraints.BOTH,
                new Insets(2,0,15,15), GridBagConstraints.CENTER);
        GridBagHelper.addComponent(this, layout, saveButton, 0, 4, 3, 1, 1, 1, GridBagConstraints.NONE,
                new Insets(15,15,0,15), GridBagConstraints.SOUTH);
        GridBagHelper.addComponent(this, layout, roundCheckBox, 0, 5, 3, 1, 1, 1, GridBagConstraints.NONE,
                new Insets(5,15,15,15), GridBagConstraints.NORTH);
        GridBagHelper.addComponent(this, layout, infoLabel, 0, 6, 3, 1, 1, 1, GridBagConstraints.HORIZONTAL,
                new Insets(15,15,25,15), GridBagConstraints.NORTHWEST);

        // A JLabel paints no background unless it is opaque, so this is needed for the white fill
        // inside the red border.
        timeLabel.setOpaque(true);
        timeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        timeLabel.setFont(new Font("Monospaced", Font.PLAIN, 40));
        // The translated format receives hours, minutes and seconds as its three arguments.
        timeLabel.setText(Translator.format("PrestopWatchFormat",0,0,0));
        timeLabel.setBorder(BorderFactory.createLineBorder(new Color(210,0,0),2));
        timeLabel.setForeground(Color.black);
        timeLabel.setBackground(Color.white);

        resetButton.setText("RESET");
        startButton.setText(" > ");
        pauseButton.setText(" || ");

        resetButton.putClientProperty("JButton.buttonType","square");
        startButton.putClientProperty("JButton.buttonType","square");
        pauseButton.putClientProperty("JButton.buttonType","square");

        resetButton.setForeground(new Color(60,60,60));
        startButton.setForeground(new Color(0,255,0));
        pauseButton.setForeground(new Color(255,0,0));
        resetButton.setFont(new Font("Monospaced", Font.BOLD, 15));
        pauseButton.setFont(new Font("Monospaced", Font.BOLD, 20));
        startButton.setFont(new Font("Monospaced", Font.BOLD, 20));

        roundCheckBox.putClientProperty("JComponent.sizeVariant",
                "small");
        saveButton.setText("laksdfjo qowieru askasdfqwe");
        resetButton.setSize(200,60);
        startButton.setSize(150,60);
        pauseButton.setSize(150,60);

        // Keeping focus off the controls leaves it on the dialog, so Space and Enter reach the key
        // listener instead of pressing a focused button.
        startButton.setFocusable(false);
        pauseButton.setFocusable(false);
        resetButton.setFocusable(false);
        saveButton.setFocusable(false);
        roundCheckBox.setFocusable(false);

        roundCheckBox.setSelected(true);

        retranslate();
        setResizable(false);
        pack();
    }

    private void bindListeners() {
        doc.addDocChangeListener(this);
        // Enter saves the time for the focused scene, and Space toggles between start and pause.
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent ke) {
                if (ke.getKeyCode() == KeyEvent.VK_ENTER)
                    saveTime();
                else if (ke.getKeyCode() == KeyEvent.VK_SPACE)
                {
                    if (running) {
                        pauseWatch();
                    } else {
                        startWatch();
                    }
                }

            }
        });
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                startWatch();
            }
        });
        pauseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                pauseWatch();
            }
        });
        resetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                resetWatch();
            }
        });
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                saveTime();
            }
        });
    }

    private void saveTime() {
        // Pausing first folds the running time into elapsedMillis, so the value below is final. If
        // saving is refused or no scene is focused, the watch stays paused and keeps its time.
        pauseWatch();

        if (!doc.getDocument().content.prefs.columnPrefs.prestopCtbl.canWriteDoc((SerializableData) doc))
            return;
        Strip selStrip = FuzWindowController.getFocusedStrip(doc);
        Scene selScene = selStrip instanceof Scene ? (Scene) selStrip : null;

        if (selScene != null) {
            timer.stop();
            running = false;
            int value;
            // With rounding, 12,600 ms gives 12600 / 5000 = 2, times 5 = 10; the remainder 2,600
            // exceeds 2,500, so 5 is added for 15. Exactly 12,500 ms stays at 10 because the
            // comparison is strict. Without rounding, the same 12,600 ms truncates to 12 seconds.
            if (roundCheckBox.isSelected()) {
                // round to the nearest 5 seconds
                int rest = 0;
                if (elapsedMillis % (1000 * 5) > (1000 * 5) / 2)
                    rest = 5;
                value = (int) (elapsedMillis / (1000 * 5)) * 5 + rest;
            } else {
                value = (int) (elapsedMillis / 1000);
            }
            StripCounter.setCountableValue(doc, Arrays.asList(selScene), doc.getDocument().content.prefs.columnPrefs.prestopCtbl, value, this);

            // The clock starts from zero for the next scene, and focus moves to the following
            // scene row.
            elapsedMillis = 0;
            selectNextScene();
        }
    }

    private void startWatch() {
        // The guard keeps a second start from overwriting startMillis, which would drop the time
        // of the run in progress.
        if (! running) {
            running = true;
            startMillis = System.currentTimeMillis();
            timer.restart();
            refreshState();
        }
    }

    private void pauseWatch() {
        // Only a running watch adds its current run, so pausing twice never counts a run twice.
        if (running)
            elapsedMillis += System.currentTimeMillis() - startMillis;
        running = false;
        timer.stop();
        refreshState();
    }

    private void resetWatch() {
        elapsedMillis = 0;
        // While running, the current run restarts from now; otherwise the next tick would still
        // count from the earlier start.
        if (running)
            startMillis = System.currentTimeMillis();
        refreshState();        
    }

    private void updateClock() {

        long millisUntilNow = running? elapsedMillis + (System.currentTimeMillis() - startMillis) : elapsedMillis;

        // Each unit is truncated: 3,725,400 ms gives 1 hour, which leaves 125,400 ms for 2
        // minutes, which leaves 5,400 ms for 5 seconds. Hours are not capped at 24.
        int hours = (int)((float)(millisUntilNow) / 1000 / 60 / 60);
        int minutes = (int)((float)(millisUntilNow - (hours * 1000*60*60)) / 1000 / 60);
        int secs = (int)((float)(millisUntilNow - (hours * 1000*60*60) - (minutes * 1000*60)) / 1000);

        timeLabel.setText(Translator.format("PrestopWatchFormat",hours,minutes,secs));
    }

    private void selectNextScene() {

        // Scans the rows after the focused one for the first Scene strip and selects it in the
        // same column. Without a table, a focus or a later scene, the selection stays unchanged.
        MainTable mt =FuzWindowController.getFocusedMainTable(doc);
        if (mt != null) {
            SelectionFocus focus = mt.getFocus();
            if (focus != null) {
                int row = focus.row;
                row++;
                for (;row < mt.getModel().getRowCount();row++) {
                    Strip strip = mt.getModel().getStripForRow(row);
                    if (strip instanceof Scene)
                    {
                        mt.selectCell(row,focus.column);
                        return;
                    }
                }
                // no following scene found
            }
        }

    }

    @Override
    public void docChanged(DocChangeEvent ev)
    {
            if (isShowing())
                refreshState();
    }

    @Override
    public void stateChanged(ChangeEvent ev)
    {
        refreshState();
    }

    @Override
    public void setVisible(boolean b)
    {
        super.setVisible(b);
        // The clock timer stops itself while hidden, so it resumes here if the watch is running.
        if (b && running && !timer.isRunning())
            timer.start();
    }

    /**
     * The save button text set here is replaced by a scene-specific label whenever refreshState
     * finds a focused scene.
     */
    public void retranslate()
    {
        setTitle(Translator.translate("Vorstoppuhr"));
        saveButton.setText(Translator.translate("ZeitSpeichern"));
        resetButton.setText(Translator.translate("Reset"));
        infoLabel.setText(Translator.translate("PrestopWatchInfoLabel"));
        roundCheckBox.setText(Translator.translate("Auf5SekRunden"));

    }

    public void refreshState()
    {
        // The start and pause buttons are updated even while hidden, so they match running when
        // the dialog is shown again. The scene lookup below runs only while the dialog is showing.
        startButton.setEnabled(!running);
        pauseButton.setEnabled(running);
        if (!isShowing()) return;
        try {
            updatingUi = true;

            Strip selStrip = FuzWindowController.getFocusedStrip(doc);
            Scene selScene = selStrip instanceof Scene ? (Scene) selStrip : null;

            // Without a focused scene there is nothing to save to, so the button is disabled and
            // keeps its generic label.
            if (selScene == null) {
                saveButton.setEnabled(false);
                saveButton.setText(Translator.translate("ZeitSpeichern"));
            } else {
                // Enabled only when the prestop column may write to this document; saveTime
                // repeats this check before storing.
                saveButton.setEnabled(doc.getDocument().content.prefs.columnPrefs.prestopCtbl.canWriteDoc((SerializableData) doc));
                saveButton.setText(Translator.format("_ZeitSpeichernFuerSzeneX",selScene.getSceneNr()));
            }
            // Redraws the clock so a paused or reset time shows at once, since the timer is
            // stopped after a pause.
            updateClock();
        } finally {
            updatingUi = false;
        }
    }

}

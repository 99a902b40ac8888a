/*
 * Drives the Dialogs helpers, which block until their dialog is answered. Before each call, answer
 * arms a Swing timer that finds the newly shown dialog, fills its text field when text is given,
 * and clicks the named button. The timer also records the dialog and its option pane, so the test
 * can check message, title and type afterwards. answer must therefore run before each Dialogs
 * call, and both lists grow in call order, so index n belongs to the n-th answered dialog.
 */
package com.selrenix.GUITools.UIs.Aqua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telmelia.TestProgram;

import java.awt.Window;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.UIManager;

import org.junit.Test;

/** The program's dialogs (needs a display): each answers with the button pressed in it. */
public class DialogsTest {

    /** The option panes answered, with their dialogs. */
    private final List<JOptionPane> panes = new ArrayList<>();
    /**
     * Dialogs already answered are kept here so a later timer skips them even while they still
     * show.
     */
    private final List<JDialog> dialogs = new ArrayList<>();

    /**
     * Once a dialog shows, types the text into its field (if not null) and presses its button named so;
     * a tick later than it is seen, as the pane clears its value when it is shown.
     */
    private void answer(String typed, String button) {
        // The timer fires on the event thread every 50 ms while the modal dialog's own event loop
        // runs, so it can act although the Dialogs call has not returned.
        Timer timer = new Timer(50, null);
        // A one-element array, because the lambda can only capture effectively final locals yet
        // must remember the dialog between ticks.
        Window[] seen = new Window[1];
        timer.addActionListener(e -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && !dialogs.contains(w)) {
                    // The first tick that sees a dialog only remembers it and returns; the next
                    // tick that finds the same dialog acts on it.
                    if (seen[0] != w) {
                        seen[0] = w;
                        return;
                    }
                    timer.stop();
                    dialogs.add((JDialog) w);
                    panes.add(TestProgram.find(w, JOptionPane.class).get(0));
                    if (typed != null)
                        TestProgram.find(w, JTextField.class).get(0).setText(typed);
                    TestProgram.click((JDialog) w, button);
                }
        });
        timer.start();
    }

    private static String text(String key) {
        // Builds keys such as "OptionPane.okButtonText", so the button is found by the label the
        // current look and feel gives it.
        return UIManager.getString("OptionPane." + key + "ButtonText");
    }

    @Test(timeout = 60000)
    public void dialogsAnswerWithTheButtonPressed() {
        answer(null, text("ok"));
        Dialogs.showMessage(null, "Saved", "", JOptionPane.WARNING_MESSAGE);
        assertEquals("Saved", panes.get(0).getMessage());

        answer(null, text("no"));
        // Pressing "no" in a yes/no/cancel pane must yield NO_OPTION.
        assertEquals(JOptionPane.NO_OPTION, Dialogs.showConfirm(null, "Delete?", "", JOptionPane.YES_NO_CANCEL_OPTION));

        answer("Day 3", text("ok"));
        assertEquals("Day 3", Dialogs.showInput(null, "Name", ""));
        answer("Day 4", text("cancel"));
        // Cancel makes the one-argument form return null although text was typed.
        assertNull(Dialogs.showInput("Name"));
        assertTrue(dialogs.stream().noneMatch(Window::isShowing));
    }

    @Test(timeout = 60000)
    public void optionDialogGivesTheChosenIndexAndItsDialogToTheInitializer() {
        // as the program asks for its key: a panel with a field, focused by the initializer
        String[] options = { "Order", "Unlock", "Cancel" };
        JPanel panel = new JPanel();
        panel.add(new JTextField(20));
        // One slot per call that passes an initializer, so each can be matched to the dialog
        // recorded for it.
        JDialog[] initialized = new JDialog[2];
        answer("ABCDE-12345", "Unlock");
        int chosen = Dialogs.showOption(null, panel, "Unlock", JOptionPane.DEFAULT_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, options, options[1], d -> initialized[0] = d);
        assertEquals(1, chosen);
        assertSame(dialogs.get(0), initialized[0]);
        // The typed key stays in the caller's own panel, which the pane shows as its message.
        assertEquals("ABCDE-12345", TestProgram.find(panel, JTextField.class).get(0).getText());

        // outside the Aqua style a text is wrapped in a label only for an initializer
        answer(null, "Cancel");
        assertEquals(2, Dialogs.showOption(null, "Enter the key", "", JOptionPane.DEFAULT_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, options, options[1], d -> initialized[1] = d));
        assertSame(dialogs.get(1), initialized[1]);
        assertEquals("Enter the key", ((JLabel) panes.get(1).getMessage()).getText());
        answer(null, "Order");
        // Without an initializer the pane's message stays the plain String.
        assertEquals(0, Dialogs.showOption(null, "Enter the key", "", JOptionPane.DEFAULT_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, options, options[1]));
        assertEquals("Enter the key", panes.get(2).getMessage());
    }

    @Test(timeout = 60000)
    public void errorDialogAddsWhatTheErrorSaysOrItsName() {
        answer(null, text("ok"));
        Dialogs.showError(null, new FileNotFoundException("plan.fuz"), "Could not open", "Open");
        answer(null, text("ok"));
        Dialogs.showError(null, new IllegalStateException(), "Could not save", "Save");
        answer(null, text("ok"));
        Dialogs.showError(null, new FileNotFoundException("plan.fuz"), null, "");
        answer(null, text("ok"));
        Dialogs.showError(null, null, "Offline", "");
        // The message is the given text, a newline, then the exception's message or, when that is
        // absent, its simple class name. With null text only the exception part appears, and with
        // a null exception only the text. The last argument becomes the dialog title.
        assertEquals("Could not open\nplan.fuz", panes.get(0).getMessage());
        assertEquals("Open", dialogs.get(0).getTitle());
        assertEquals(JOptionPane.ERROR_MESSAGE, panes.get(0).getMessageType());
        assertEquals("Could not save\nIllegalStateException", panes.get(1).getMessage());
        assertEquals("plan.fuz", panes.get(2).getMessage());
        assertEquals("Offline", panes.get(3).getMessage());
    }
}

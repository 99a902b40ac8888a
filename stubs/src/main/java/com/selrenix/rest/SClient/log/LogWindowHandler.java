// Stand-in for the maker's library (com.selrenix.rest.SClient.log): written from this project's callers.
package com.selrenix.rest.SClient.log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/** A log handler that shows the records in a window. */
public class LogWindowHandler extends Handler {

    private final JTextArea text = new JTextArea(25, 90);
    public final JFrame window = new JFrame("Log");

    public LogWindowHandler(Level level) {
        setLevel(level);
        setFormatter(new SimpleFormatter());
        text.setEditable(false);
        window.add(new JScrollPane(text));
        window.pack();
    }

    @Override
    public void publish(LogRecord record) {
        if (!isLoggable(record)) return;
        String s = getFormatter().format(record);
        SwingUtilities.invokeLater(() -> text.append(s));
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
        SwingUtilities.invokeLater(window::dispose);
    }
}

package com.gardarix.itech.pt.io.util;

import com.gardarix.itech.pt.gui.util.SwingWorker;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Displays the end of a file in a JPanel, updating as needed.
 * The file can be continuously watched, or just the end displayed.
 */
public class FileTailerPanel extends JPanel 
{
    private JTextArea text;
    private JScrollPane scrollPane;
    /**
     * The tailer and updater threads, recorded as they start so that stop can interrupt them.
     */
    private final List threads = new ArrayList();
    private boolean stopped;

    /**
     * Creates the FileTailer panel.
     * @param fileName name of file to tail
     * @param continuous whether to watch the file continuously
     */
    public FileTailerPanel(String fileName, boolean continuous)
    {
        super();
        createLayout();
        // The tailer writes into this buffer and the updater drains it, so both workers share the
        // same stream.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        createFileTailer(fileName, output, continuous);
        createPanelUpdater(output);
    }

    /**
     * Stops the tailer and updater threads; the tailer's interrupted wait ends it and closes the
     * file. Called when the panel is discarded.
     */
    public synchronized void stop()
    {
        stopped = true;
        for (int i = 0; i < threads.size(); i++) {
            ((Thread) threads.get(i)).interrupt();
        }
    }

    /**
     * Records the calling worker thread, interrupting it at once if the panel is already stopped.
     */
    private synchronized void register()
    {
        threads.add(Thread.currentThread());
        if (stopped) {
            Thread.currentThread().interrupt();
        }
    }

    private void createLayout()
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.text = new JTextArea();
        this.scrollPane = new JScrollPane(text);
        add(scrollPane);
    }

    /**
     * Create the file tailer thread.
     */
    private void createFileTailer(final String fileName,
                                  final OutputStream output,
                                  final boolean continuous)
    {
        SwingWorker worker = new SwingWorker()
        {
            public Object construct(){
                register();
                try {
                    new FileTailer(fileName, output, continuous);
                    FileUtilities.LOGGER.info("after tail");
                    // Reached only for a non-continuous tail, since the continuous tail never
                    // returns.
                    output.close();
                }
                catch(Exception fnfe) {
                    // The interruption by stop ends the tail and is no error.
                    if (!stopped)
                        FileUtilities.LOGGER.error("An error occured", fnfe);
                }
                return "FileTailer SwingWorker";
            }
        };
        worker.start();
    }

    /**
     * Update the panel with data from the file.
     */
    private void createPanelUpdater(final ByteArrayOutputStream output)
    {
        SwingWorker worker = new SwingWorker()
        {
            public Object construct(){
            register();
            try{
                while(true){
                    // toByteArray followed by reset runs under the stream's lock, so no write
                    // falls between the two calls. Decoding uses the platform default charset.
                    String s;
                    synchronized (output) {
                        s = new String(output.toByteArray());
                        output.reset();
                    }
                    if (!(s.equals(""))) {
                        text.append(s);
                    }  
                    // Scrolls the viewport to the last 10 pixels of the text area to keep the
                    // newest output visible.
                    Rectangle r = text.getBounds();
                    r.y = r.height - 10;
                    r.height = 10;
                     scrollPane.getViewport().scrollRectToVisible(r);
                     Thread.sleep(2000);
                }
            }
            catch(Exception e){}
            return "PanelUpdater SwingWorker";
            }
        };
	worker.start();
    }
}

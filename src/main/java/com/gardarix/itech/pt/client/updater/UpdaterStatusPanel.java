/*
 * Shows a progress page and replaces a local jar with the contents of a remote one. runUpdate
 * starts a worker that deletes the file named by fileName. createNewFile then copies every entry
 * of the remote JarFile into a new jar written to that path, advancing the progress bar once per
 * entry. The input and output fields carry the streams from createNewFile to runUpdate's finally
 * block, which closes them. Either outcome ends the application: a failure shows an error dialog,
 * success an information dialog.
 */
package com.gardarix.itech.pt.client.updater;

import com.gardarix.itech.pt.gui.util.SwingWorker;

import java.awt.Dimension;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

class UpdaterStatusPanel extends JPanel
{
    /**
     * Stream of the entry currently being copied, reassigned for each entry.
     */
    private InputStream input;

    /**
     * Created by createNewFile over the local file path and closed by runUpdate.
     */
    private JarOutputStream output;

    private JProgressBar progress;

    private String fileName;

    private JarFile remoteJarFile;


    public UpdaterStatusPanel( String name, JarFile jarFile, Dimension size )
    {
        fileName = name;
        remoteJarFile = jarFile;

        // Fixed to the size passed in, so the panel neither grows nor shrinks.
        setPreferredSize( size );
        setMinimumSize( size );
        setMaximumSize( size );

        createLayout();
    }

    public void runUpdate()
    {
        ClientUpdater.LOGGER.info( "Update is in progress." );

        // replace the jar file on a worker thread
        SwingWorker worker = new SwingWorker()
        {
            public Object construct()
            {
                try
                {
                    try {
                        // 1. remove the old jar file
                        removeOldFile();
                        // 2. write the new jar file
                        createNewFile();
                    }
                    finally {
                        input.close();
                        output.close();
                    }
                }
                catch (Exception ioe)
                {
                    // Reached for any exception from deleting, copying or closing; the application
                    // then exits, so the success message below is not shown.
                    String msg = "An error occurred updating the software.  The updater will now exit.";
                    JOptionPane.showMessageDialog(
                            null, msg, "Update Error", JOptionPane.ERROR_MESSAGE );
                    ClientUpdater.LOGGER.error( msg, ioe );
                    System.exit( 0 );
                }
                // Reached only when deleting, copying and closing have all completed.
                String msg = "Software updated successfully!  The updater will now exit.";
                ClientUpdater.LOGGER.info( msg );
                JOptionPane.showMessageDialog( null, msg, "Updater", JOptionPane.INFORMATION_MESSAGE );
                System.exit( 0 );
                return new Object();
            }
        };
        worker.start();
    }

    private void createLayout()
    {
        setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ));

        add( Box.createVerticalGlue() );
        add( createLabel() );
        add( Box.createVerticalStrut( 40 ) );
        add( createProgressBar() );
        add( Box.createVerticalGlue() );
    }

    private JPanel createLabel()
    {
        JPanel panel = new JPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ));

        panel.add( Box.createHorizontalGlue() );
        panel.add( new JLabel( "Updating Client Software..." ));
        panel.add( Box.createHorizontalGlue() );

        return panel;
    }

    private JPanel createProgressBar()
    {
        JPanel panel = new JPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ));

        // Starts on a 0 to 100 scale; createNewFile resets the maximum to the entry count.
        progress = new JProgressBar( 0, 100 );
        progress.setValue( 0 );

        panel.add( Box.createHorizontalGlue() );
        panel.add( progress );
        panel.add( Box.createHorizontalGlue() );

        return panel;
    }


    private void removeOldFile()
            throws IOException
    {  ClientUpdater.LOGGER.debug("removeOldFile()");
        // delete the existing jar file
        File file = new File( fileName );
        if (file.exists()) {
           ClientUpdater.LOGGER.debug("after exists");
            // Deletion is attempted only when the file exists; a missing file goes straight to
            // writing.
            file.delete();
            ClientUpdater.LOGGER.debug("old file " + fileName + " has been deleted");
        }
    }

    private void createNewFile()
            throws IOException
    { ClientUpdater.LOGGER.debug("createNewFile()");
        BufferedOutputStream bufferedStream = new BufferedOutputStream( new FileOutputStream( fileName ) );
        output = new JarOutputStream( bufferedStream );

        byte[] data;

        int i = 0;
        int bytesIn;

        // JarFile.size gives the number of entries, so with 40 entries each copied entry moves the
        // bar by 1/40, or 2.5 percent.
        progress.setMaximum( remoteJarFile.size() );

        Enumeration entries = remoteJarFile.entries();

        // iterate the zip entries
        while( entries.hasMoreElements() ) {
            ZipEntry entry = (ZipEntry)entries.nextElement();

            int entrySize = (int)entry.getSize();

            ClientUpdater.LOGGER.debug( "writing new ZipEntry: " + entry.getName() + " - size: " + entrySize );

            // -1 means the compression method is not specified
            if( entry.getMethod() != -1 )
            output.setMethod( entry.getMethod() );

            // get the input
            input = remoteJarFile.getInputStream( entry );

            // get the output
            entry.setCompressedSize( -1 );
            // Clearing the compressed size lets JarOutputStream record the size it actually
            // produces; a copied source value that differed could make closeEntry throw a
            // ZipException.
            output.putNextEntry( entry );
            // The buffer is sized to the entry's uncompressed size, and reading repeats until read
            // returns no more bytes.
            data = new byte[entrySize];

            while ((bytesIn = input.read(data)) > 0) {
                output.write(data, 0, bytesIn);
            }

            // Each entry is closed before the next putNextEntry starts a new one.
            output.closeEntry();

            // one progress step per entry
            progress.setValue(++i);
        }
    }
}

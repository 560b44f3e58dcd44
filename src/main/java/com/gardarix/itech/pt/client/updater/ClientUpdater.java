/*
 * Runs a three-step update wizard in one frame. The constructor lays out an image and a
 * ServerChooser, centres the window and shows it. Pressing Next replaces the chooser with an
 * UpdaterTestPanel and runs its test on a SwingWorker. When that worker finishes,
 * updateTestComplete either exits because the software is current or, once the user agrees, swaps
 * in an UpdaterStatusPanel and runs the update. Each later panel takes the chooser's size, so the
 * frame keeps its layout.
 */
package com.gardarix.itech.pt.client.updater;

import com.gardarix.itech.pt.gui.util.SwingWorker;
import com.gardarix.itech.pt.gui.widget.ImagePanel;
import com.gardarix.itech.pt.logging.Logger;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ClientUpdater extends JFrame implements ActionListener
{
    /**
     * Refers to this frame so that the anonymous worker in runUpdaterTest can call
     * updateTestComplete.
     */
    private ClientUpdater updater = this;

    private ServerChooser chooser;

    private UpdaterTestPanel testPanel;

    private UpdaterStatusPanel statusPanel;

    /**
     * Written by the test worker's construct and read afterwards by updateTestComplete; true means
     * no update is needed.
     */
    private boolean updateCurrent;

    /**
     * Shared with UpdaterStatusPanel, which logs through ClientUpdater.LOGGER.
     */
    protected final static Logger LOGGER = new Logger( "ClientUpdater" );


    public ClientUpdater()
    {
        this( "Client Updater" );
    }

    public ClientUpdater( String title )
    {
        super( title );
        createLayout();

        setResizable( false );

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setSize( 600, 340 );
        // Centres the 600 by 340 frame, so on a 1920 by 1080 screen it sits at x 660, y 370.
        setLocation( (screenSize.width/2) - (this.getSize().width/2), (screenSize.height/2) - (this.getSize().height/2) );

        addWindowListener( new WindowAdapter()
        {
            // Closing the window ends the whole application, not just this frame.
            public void windowClosing(WindowEvent e) { System.exit(0); }
        } );

        this.show();
    }

    private void createLayout()
    {
        JPanel contentPanel = new JPanel();
        getContentPane().setLayout( new BoxLayout( getContentPane(), BoxLayout.X_AXIS ) );
        getContentPane().add( Box.createHorizontalStrut( 5 ) );

        // element 0
        getContentPane().add( createImagePanel() );

        getContentPane().add( Box.createHorizontalStrut( 40 ) );

        // element 1
        getContentPane().add( createContentPanel() );
    }

    private JPanel createImagePanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );

        panel.add( Box.createVerticalStrut( 5 ) );

        ImagePanel image = new ImagePanel( "panel_blue_squares.gif" );
        panel.add( image );

        panel.add( Box.createVerticalStrut( 5 ) );

        return panel;
    }

    private JPanel createContentPanel()
    {
        chooser = new ServerChooser();
        chooser.addActionListener( this );

        return chooser;
    }

    public void actionPerformed( ActionEvent ae )
    {
        LOGGER.debug( "actionPerformed" );
        LOGGER.debug( "width: " + chooser.getSize().width );
        LOGGER.debug( "height: " + chooser.getSize().height );
        // remove the chooser panel
        getContentPane().remove( chooser );

        // add the test panel
        testPanel = new UpdaterTestPanel( chooser.getIPAddress(), chooser.getSize() );
        getContentPane().add( testPanel );
        // Re-lays out the content pane so the test panel, built from the typed address, takes the
        // removed chooser's place.
        getContentPane().validate();

        // run the tests..
        runUpdaterTest();
    }

    private void runUpdaterTest()
    {
        SwingWorker worker = new SwingWorker()
        {
            public Object construct()
            {
                setCursor( new Cursor( Cursor.WAIT_CURSOR ));
                // The wait cursor shows only while the test runs; its result is kept in
                // updateCurrent for updateTestComplete.
                updateCurrent = testPanel.test();
                setCursor( new Cursor( Cursor.DEFAULT_CURSOR ));
                return new Boolean( updateCurrent );
            }

            public void finished()
            {
                // Hands control back to this frame once the test worker completes.
                updater.updateTestComplete();
            }
        };
        worker.start();
    }

    private void updateTestComplete()
    {
        LOGGER.debug( "updateCurrent: " + updateCurrent );
        // Already current: the user is told so and the application exits with status 0.
        if( updateCurrent )
        {
            String msg = "Your software is already up to date";
            LOGGER.info( msg );
            JOptionPane.showMessageDialog( this, msg, "Updater", JOptionPane.INFORMATION_MESSAGE );
            System.exit( 0 );
        }

        else
        {
            String msg = "An update is available.  Would you like to update?";
            int answer = JOptionPane.showConfirmDialog( this, msg, "Updater", JOptionPane.YES_NO_OPTION );
            // Any answer other than Yes, including closing the dialog, exits without updating.
            if( answer == JOptionPane.YES_OPTION )
            {
                // switch to the status panel
                getContentPane().remove( testPanel );
                // The status panel takes the jar name and remote JarFile found by the test.
                statusPanel = new UpdaterStatusPanel( testPanel.getJarName(), testPanel.getRemoteJarFile(), chooser.getSize() );
                getContentPane().add( statusPanel );
                getContentPane().validate();

                // run update
                runStatusUpdate();
            }
            else // user chose not to update, exit the app..
                System.exit( 0 );
        }
    }

    private void runStatusUpdate()
    {
        SwingWorker worker = new SwingWorker()
        {
            public Object construct()
            {
                // runUpdate starts its own worker and ends the application whether the copy
                // succeeds or fails.
                statusPanel.runUpdate();
                return new Object();
            }
        };
        worker.start();
    }

    public static void main( String[] args )
    {
        // Sets the logging application name before any window is built.
        Logger.setAppName( "ClientUpdater" );
        new ClientUpdater();
    }



}

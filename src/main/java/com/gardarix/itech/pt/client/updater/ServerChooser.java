/*
 * Builds the first wizard page: centred welcome text, a server IP field, and Next and Exit buttons
 * stacked vertically. The field starts with the address saved under the IPAddress key of
 * client_updater.prop, and pressing Next stores the current text back under that key.
 * ClientUpdater attaches its own Next listener through addActionListener, then reads the address
 * with getIPAddress. Exit ends the application.
 */
package com.gardarix.itech.pt.client.updater;

import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class ServerChooser extends JPanel
{
    private JTextField ipTextField;

    private JButton nextButton;

    /**
     * Property store for client_updater.prop; the static final name is a compile-time constant, so
     * it is already set when this field initializer runs.
     */
    private PropertyManager props = new PropertyManager( PROPS_FILENAME );

    private static final String PROPS_FILENAME = "client_updater.prop";

    private static final String PROPS_IP_FIELD = "IPAddress";


    public ServerChooser()
    {
        setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ));
        // The whole layout sits in one inner panel added to this vertically laid out panel.
        add( createLayout() );
    }

    /**
     * Glue before the IP label and before the buttons shares out any extra height, while the
     * struts keep fixed minimum gaps.
     */
    private JPanel createLayout()
    {
        JPanel panel = new JPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ));

        panel.add( Box.createVerticalStrut( 10 ) );

        // element 0
        panel.add( createLabels() );

        panel.add( Box.createVerticalGlue() );
        panel.add( Box.createVerticalStrut( 20 ) );

        // element 1
        panel.add( createIPLabel() );

        panel.add( Box.createVerticalStrut( 5 ) );

        // element 2
        panel.add( createIPSelector() );

        panel.add( Box.createVerticalStrut( 10 ) );
        panel.add( Box.createVerticalGlue() );

        // element 3
        panel.add( createButtons() );

        panel.add( Box.createVerticalStrut( 5 ) );

        return panel;
    }

    private JPanel createLabels()
    {
        JPanel panel = new JPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ));

        JLabel welcomeLabel = new JLabel( "Welcome to Client Updater!" );
        // Glue on both sides of each label centres it horizontally.
        Box welcomeBox = new Box( BoxLayout.X_AXIS );
        welcomeBox.add( Box.createHorizontalGlue() );
        welcomeBox.add( welcomeLabel );
        welcomeBox.add( Box.createHorizontalGlue() );

        JLabel descriptionLabel = new JLabel( "This will check if there is an update available." );
        Box descriptionBox = new Box( BoxLayout.X_AXIS );
        descriptionBox.add( Box.createHorizontalGlue() );
        descriptionBox.add( descriptionLabel );
        descriptionBox.add( Box.createHorizontalGlue() );

        panel.add( welcomeBox );

        panel.add( Box.createVerticalStrut( 10 ) );

        panel.add( descriptionBox );

        return panel;
    }

    private JPanel createIPLabel()
    {
        JPanel panel = new JPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ));
        panel.add( Box.createHorizontalGlue() );
        panel.add( new JLabel( "Please select the server to fetch the update from." ) );
        panel.add( Box.createHorizontalGlue() );

        return panel;
    }

    private JPanel createIPSelector()
    {
        JPanel panel = new JPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ));

        JLabel label = new JLabel( "Server IP: " );
        ipTextField = new JTextField( 15 );
        // Prefills the last saved address, with an empty default.
        ipTextField.setText( props.getProperty( PROPS_IP_FIELD, "" ) );
        panel.add( label );
        panel.add( Box.createVerticalStrut( 5 ) );
        panel.add( ipTextField );

        JPanel flowPanel = new JPanel();
        // The wrapper uses JPanel's default FlowLayout, which keeps the text field at its
        // 15-column preferred width instead of stretching it across the page.
        flowPanel.add( panel );

        return flowPanel;
    }

    private JPanel createButtons()
    {
        JPanel panel = new JPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ));

        nextButton = new JButton( "Next >" );
        nextButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ae )
            {
                // Saves the typed address under the same key that createIPSelector reads, so the
                // field can be prefilled with it later.
                props.setProperty( PROPS_IP_FIELD, ipTextField.getText() );
            }
        } );

        JButton exitButton = new JButton( "Exit" );
        exitButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ae )
            {
                // Exit ends the application immediately.
                System.exit( 0 );
            }
        } );

        panel.add( Box.createHorizontalGlue() );
        panel.add( nextButton );
        panel.add( Box.createHorizontalStrut( 5 ) );
        panel.add( exitButton );
        panel.add( Box.createHorizontalStrut( 5 ) );

        return panel;
    }

    public void addActionListener( ActionListener listener )
    {
        // Needs nextButton, which the constructor creates; the added listener runs alongside the
        // one that saves the address.
        nextButton.addActionListener( listener );
    }

    public String getIPAddress()
    {
        // Returns the text exactly as typed, with no trimming or checking.
        return ipTextField.getText();
    }

}

/*
 * Shows a Swing dialog where the user picks a .clb file, then writes a copy next to it with the
 * .eclb extension, and offers a static decrypt that reverses the scheme for other readers. The
 * constructor builds the layout from the nested Box helpers and shows the dialog at once. The
 * Browse button fills the shared path field, and encrypt reads it. Encryption writes an ENCRYPTED
 * header line and then each character shifted up by 10; decrypt skips that line and shifts each
 * character down by 10. An existing target is kept as a .TEMP backup and put back if writing
 * fails.
 */
package com.gardarix.itech.pt.util;

import com.jgoodies.plaf.plastic.PlasticLookAndFeel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringReader;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class FileEncrypter extends JDialog
{
    /**
     * Kept so anonymous listeners can name the dialog as the file chooser's parent, since inside
     * them this is the listener.
     */
    private JDialog          thisDialog = this;

    /**
     * Set by createClbFields while the constructor builds the layout, and read later by the Browse
     * listener and by encrypt.
     */
    private static JTextField clbLocText;

    /**
     * Constructs a new <code>FileEncrypter</code> and shows it.
     * 
     */
    public FileEncrypter()
    {
        // No owner frame, and the dialog is not modal.
        super( (Frame) null, "Encrypt Clb", false );
        // If the Plastic look and feel cannot be set, the default look and feel stays in effect.
        try
        {
            UIManager.setLookAndFeel( new PlasticLookAndFeel() );
        }
        catch ( Exception e )
        {
        }
        this.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );

        // This is here to make the x button exit the application.
        this.addWindowListener( new WindowAdapter()
        {
            public void windowClosing( WindowEvent evt )
            {
                System.exit( 0 );
            }
        } );

        // The size must be set before setLocationRelativeTo(null), which centres the dialog on
        // screen using its current size.
        this.setSize( 450, 200 );
        this.getContentPane().add( this.createLayout() );
        this.setLocationRelativeTo( null );
        this.setVisible( true );
    }

    /**
     * Lays out the components in a row.
     * 
     * @param jcArray
     * @param gap
     * @param topBottomGap
     * @param endWithStrut
     * @return box
     */
    private Box alignHorizontally( Component[] jcArray, int gap, int topBottomGap, boolean endWithStrut )
    {
        // With endWithStrut true the row starts with a fixed strut and ends with glue, so it sits
        // on the left. With false, glue comes first and the row sits on the right with a strut
        // after it.
        Box box = new Box( BoxLayout.X_AXIS );
        box.add( endWithStrut ? Box.createHorizontalStrut( gap ) : Box.createHorizontalGlue() );
        for( int i = 0; i < jcArray.length; i++ )
        {
            box.add( jcArray[i] );
            if( i != jcArray.length - 1 )
            {
                // Despite its name, topBottomGap is the horizontal space between neighbouring
                // components; no strut follows the last one.
                box.add( Box.createHorizontalStrut( topBottomGap ) );
            }
        }
        box.add( endWithStrut ? Box.createHorizontalGlue() : Box.createHorizontalStrut( gap ) );
        return box;
    }

    /**
     * Lays out the components in a column, aligned to the top.
     * 
     * @param jcArray
     * @param gap
     * @param leftRightGap
     * @return box
     */
    private Box alignTop( Component[] jcArray, int gap, int leftRightGap )
    {
        // The top strut of height gap comes first, leftRightGap is the vertical space between
        // rows, and the trailing glue pushes the rows to the top.
        Box box = new Box( BoxLayout.Y_AXIS );
        box.add( Box.createVerticalStrut( gap ) );
        for( int i = 0; i < jcArray.length; i++ )
        {
            box.add( jcArray[i] );
            if( i != jcArray.length - 1 )
            {
                box.add( Box.createVerticalStrut( leftRightGap ) );
            }
        }
        box.add( Box.createVerticalGlue() );
        return box;
    }

    /**
     * 
     * @return layout for the buttons
     */
    private Box createButtons()
    {
        JButton jbEncrypt = new JButton( "Encrypt" );
        jbEncrypt.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ae )
            {
                encrypt();
            }
        } );

        JButton jbCancel = new JButton( "Cancel" );
        jbCancel.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ae )
            {
                System.exit( 0 );
            }
        } );

        // Gives glue, Encrypt, a 5-pixel strut, Cancel, then a 10-pixel strut, which right-aligns
        // the buttons with a 10-pixel margin.
        return alignHorizontally( new JComponent[] { jbEncrypt, jbCancel }, 10, 5, false );
    }

    /**
     * 
     * @return layout for the clb fields portion
     */
    private Box createClbFields()
    {
        clbLocText = new JTextField();
        // Fixing the minimum, preferred and maximum size to 300x20 stops BoxLayout from stretching
        // the field.
        Dimension fd = new Dimension( 300, 20 );
        clbLocText.setMaximumSize( fd );
        clbLocText.setMinimumSize( fd );
        clbLocText.setPreferredSize( fd );

        JButton browseButton = new JButton( "Browse..." );
        browseButton.setSize( 85, 20 );
        browseButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                String text = clbLocText.getText();
                String path = null;
                // A typed path opens the chooser in that path's parent folder. For example,
                // C:\jobs\a.clb opens in C:\jobs.
                if( text.length() > 0 )
                {
                    File file = new File( text );
                    path = file.getParent();
                }
                else
                {
                    path = "C:\\";
                }
                JFileChooser jfc = new JFileChooser( path );

                jfc.setFileFilter( new FileFilter()
                {
                    public boolean accept( File file )
                    {
                        // Directories are accepted so the user can move between folders; the .clb
                        // check is case-sensitive.
                        if( file.isDirectory() )
                        {
                            return true;
                        }
                        if( file.getName().endsWith( ".clb" ) )
                        {
                            return true;
                        }
                        return false;
                    }

                    public String getDescription()
                    {
                        return "Clbs";
                    }
                } );

                int action = jfc.showOpenDialog( thisDialog );

                if( action == JFileChooser.APPROVE_OPTION )
                {
                    File temp = jfc.getSelectedFile();
                    clbLocText.setText( temp.getPath() );
                }
            }
        } );

        JLabel clbLocLabel = new JLabel( "Clb Location:" );

        // Gap 10 with endWithStrut true puts the label on the left with a 10-pixel margin.
        Box clbLocHorizontalBox = alignHorizontally( new JComponent[] { clbLocLabel }, 10, 0, true );
        Box clbSeltHorizontalBox = alignHorizontally( new JComponent[] { clbLocText, browseButton }, 10, 5, true );

        return alignTop( new JComponent[] { clbLocHorizontalBox, clbSeltHorizontalBox }, 0, 5 );
    }

    /**
     * 
     * @return the layout of all the components
     */
    private Box createLayout()
    {
        // The glue between the fields and the buttons takes up the spare height, which keeps the
        // buttons at the bottom.
        return alignTop( new Component[] { this.createClbFields(), Box.createVerticalGlue(), this.createButtons() }, 10, 0 );
    }

    /**
     * Given a BufferedReader opened for a encrypted file, this method will return a BufferedReader that can be used to read the unencrypted file.
     * 
     * @param encryptedFileReader
     * @return decryptedFileReader
     * @throws Exception
     */
    public static BufferedReader decrypt( BufferedReader encryptedFileReader ) throws Exception
    {
        char[] oldChars = new char[8192];
        char[] newChars = new char[8192];
        String decryptedString = "";
        int numRead = 0;
        int validBytes = 0;
        // skip first line
        encryptedFileReader.readLine();

        // The header line was already consumed, so only the shifted body is read here, in chunks
        // of up to 8192 characters.
        while( ( numRead = encryptedFileReader.read( oldChars ) ) != -1 )
        {
            validBytes = numRead;
            for( int i = 0; i < validBytes; i++ )
            {
                // Undoes the +10 shift from encrypt; for example, 'K' (75) becomes 'A' (65).
                newChars[i] = (char)( oldChars[i] - 10 );
            }
            decryptedString = decryptedString.concat( new String( newChars, 0, numRead ) );
        }
        // Closes the caller's reader; the returned reader serves the whole decrypted text from
        // memory.
        encryptedFileReader.close();
        return new BufferedReader( new StringReader( decryptedString ) );
    }

    /**
     * Encrypts the clb.
     * 
     */
    private void encrypt()
    {
        String clbLoc = clbLocText.getText();
        boolean move = false;
        if( clbLoc.length() > 0 )
        {
            File clbFile = new File( clbLoc );
            // Both checks must pass: the file must exist and its name must end in .clb.
            if( clbFile.exists() && clbFile.getName().endsWith( ".clb" ) )
            {
                // The regex is anchored at the end, so C:\jobs\a.clb becomes C:\jobs\a.eclb.
                String encryptedLoc = clbLoc.replaceAll( "\\.clb$", ".eclb" );
                File encryptedFile = new File( encryptedLoc );
                if( encryptedFile.exists() )
                {
                    int yesno = JOptionPane.showConfirmDialog( this, "Encrypted clb " + encryptedFile.getName() + " already exists. Do you want to overwrite it?",
                            "File Already Exists", JOptionPane.YES_NO_OPTION );

                    if( yesno == JOptionPane.NO_OPTION )
                    {
                        return;
                    }
                    move = true;
                    // Keeps the existing .eclb as a backup named a.eclb.TEMP while the new file is
                    // written.
                    encryptedFile.renameTo( new File( encryptedLoc + ".TEMP" ) );
                }
                try
                {
                    // writes an ENCRYPTED header line, then each character shifted up by 10.
                    BufferedReader brFile = new BufferedReader( new FileReader( clbFile ) );
                    BufferedWriter bwFile = new BufferedWriter( new FileWriter( encryptedFile ) );
                    int i = -1;
                    bwFile.write( "ENCRYPTED\n" );
                    while( ( i = brFile.read() ) != -1 )
                    {
                        // write(int) writes a single character, so 'A' (65) is stored as 'K' (75).
                        bwFile.write( i + 10 );
                    }
                    bwFile.flush();
                    bwFile.close();
                    brFile.close();
                    if( move )
                    {
                        // The new file is complete, so the backup is no longer needed.
                        new File( encryptedLoc + ".TEMP" ).delete();
                    }
                    JOptionPane.showMessageDialog( this, "File " + encryptedFile.getName() + " created.", "Encryption Completed", JOptionPane.INFORMATION_MESSAGE );
                    return;
                }
                catch( Exception e )
                {
                    if( move )
                    {
                        // Removes the partial output and renames the backup back to the original
                        // .eclb name.
                        encryptedFile.delete();
                        ( new File( encryptedLoc + ".TEMP" ) ).renameTo( encryptedFile );
                    }
                    JOptionPane.showMessageDialog( this, "There was an error encrypting the file.", "Could Not Encrypt", JOptionPane.ERROR_MESSAGE );
                    // Prints the exception text to standard output; the user only sees the generic
                    // message above.
                    System.out.println( e );
                }
            }
            else
            {
                JOptionPane.showMessageDialog( this, "Specified file does not exist is or not a valid .clb file.", "Invalid File", JOptionPane.ERROR_MESSAGE );
            }
        }
        else
        {
            JOptionPane.showMessageDialog( this, "Please specify a .clb file to encrypt.", "No File Selected", JOptionPane.ERROR_MESSAGE );
        }
    }

    public static void main( String args[] )
    {
        // The constructor shows the dialog, and both Cancel and the close button end the program
        // through System.exit.
        new FileEncrypter();
    }

}

/*
 * Opens a window that lists the current printer errors from the request handler in a four-column
 * table and lets the user either close it or confirm every listed error. Confirm All collects each
 * row's unique id from the table model and sends a ConfirmSolved command and then a DeleteError
 * command for all of them through the handler. It then closes the window. The error data is
 * fetched once, when the layout is built, so the table shows a snapshot taken when the dialog is
 * constructed.
 */
package com.gardarix.itech.pt.printer.driver;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.server.ServerJNI;
import com.gardarix.itech.pt.util.Icon;
import com.storkgroup.sdi.command.ICommand;
import com.storkgroup.sdi.printer.IRequestHandler;
import com.storkgroup.sdi.util.ParameterSet;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;

public class EagleErrorsDialog extends JFrame
{
    private IRequestHandler requestHandler;

    public EagleErrorsDialog(String pPrinterName, IRequestHandler pRequestHandler)
    {
        super("Printer Errors: " + pPrinterName);

        setIconImage(Icon.getIcon("applicationImages/workflowManager-icon.png").getImage());

        requestHandler = pRequestHandler;
        getContentPane().add(createLayout());
        pack();
        // The fixed size is applied after pack, so it replaces the packed size.
        setSize(new Dimension(600, 350));
        ServerJNI.setWindowAlwaysOnTop(this);
        // The window's close control is ignored, so the user closes the window through Cancel or
        // Confirm All.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    }

    public Box createLayout()
    {
        // Declared final because the Confirm All listener reads ids from this model after the
        // layout is built.
        final EagleErrorsTableModel errorsTableModel = new EagleErrorsTableModel(requestHandler.getErrorData());
        final JTable errorsTable = new JTable(errorsTableModel);
        JScrollPane errorsPane = new JScrollPane(errorsTable);
        errorsTable.getColumnModel().getColumn(0).setHeaderValue("Name");
        errorsTable.getColumnModel().getColumn(0).setMinWidth(250);
        errorsTable.getColumnModel().getColumn(1).setHeaderValue("Unit");
        errorsTable.getColumnModel().getColumn(2).setHeaderValue("Level");
        errorsTable.getColumnModel().getColumn(0).setMinWidth(150);
        errorsTable.getColumnModel().getColumn(3).setHeaderValue("Info");
        errorsTable.getColumnModel().getColumn(3).setMinWidth(150);

        JButton abortButton = new JButton("Cancel");
        DefaultSizes.setButtonSize(abortButton);
        abortButton.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent ae)
            {
                dispose();
            }
        });

        JButton confirmButton = new JButton("Confirm All");
        DefaultSizes.setButtonSize(confirmButton);
        confirmButton.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // There is one slot per table row; with no errors the array is empty and both
                // commands are still sent with it.
                String errors[] = new String[errorsTable.getRowCount()];
                for(int i = 0; i < errors.length; i++)
                {
                    errors[i] = errorsTableModel.getUniqueID(i);
                }
                confirmErrors(errors);
                dispose();
            }
        });

        Box buttonsBox = BoxUtil.alignRight(new JComponent[]{abortButton, confirmButton}, 0, 5);
        return BoxUtil.createPadding(BoxUtil.alignTop(new JComponent[]{errorsPane, buttonsBox}, 0, 5), 10);
    }

    private void confirmErrors(String[] pUniqueIDs)
    {
        //Confirms all given errors as solved and then deletes them.
        ParameterSet paramSet = new ParameterSet();
        paramSet.addParameter("UniqueIds", pUniqueIDs);
        // Both commands reuse the same parameter set, and confirmation is sent before deletion.
        sendCommand("ConfirmSolved", paramSet);
        sendCommand("DeleteError", paramSet);
    }

    private void confirmError(String pUniqueID)
    {
        //Confirms the error only if the error data asks for it; the error is always deleted.
        ParameterSet paramSet = new ParameterSet();
        paramSet.addParameter("UniqueIds", new String[] {pUniqueID});
        if (requestHandler.getErrorData().shouldConfirm(pUniqueID))
        {
            sendCommand("ConfirmSolved", paramSet);
        }
        sendCommand("DeleteError", paramSet);
    }

    private void sendCommand(String pCommand, ParameterSet pParamSet)
    {
        // The command name fills all three string arguments; a null result means no command runs
        // and nothing is reported.
        ICommand command = requestHandler.createCommand(pCommand, pCommand, pCommand, pParamSet);
        if (command != null)
            command.execute();
        
    }
}

/*
 * Wizard pane that asks which existing output type of a printer to copy, and under what new name
 * and description. setPrinterType shows the printer and fills the combo with that printer type's
 * color sets from the server. Choosing an entry pre-fills the name and description fields, which
 * the user may then edit. The wizard reads the source key and the new name and description through
 * the getters. createLayout must run before setPrinterType or any getter, since it creates every
 * field they use.
 */
package com.gardarix.itech.pt.gui.colorman.wizard;

import com.gardarix.itech.pt.db.Database;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.db.DataSetComboBoxModel;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.Wizard;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CopyOutputTypeIntroPane extends DefaultWizardPane
{
    private JLabel printerLabel;
    JComboBox colorSetCombo;
    JTextField nameText;
    JTextField descText;

    /**
     * @param wizard
     * @param title
     * @param desc
     */
    public CopyOutputTypeIntroPane(Wizard wizard, String title, String desc)
    {
        super(wizard, title, desc);
    }
    
    /**
     * Create a Label with fixed size
     * @param label
     * @return the fixed label
     */
    private JLabel createFixedSizeLabel(String label)
    {
        // Setting the preferred, maximum and minimum sizes to the same 150 by 25 stops the box
        // layout from stretching or shrinking the label, so every row's input starts at the same
        // column.
        Dimension d = new Dimension(150, 25);
        JLabel jl = new JLabel(label);
        jl.setPreferredSize(d);
        jl.setMaximumSize(d);
        jl.setMinimumSize(d);
        return jl;
    }
    
    /*
     * (non-Javadoc)
     * @see com.gardarix.itech.pt.gui.widget.DefaultWizardPane#createLayout()
     */
    protected Box createLayout()
    {
        //Printer Layout
        printerLabel = new JLabel();
        Box printer = BoxUtil.alignLeft(
            new JComponent[] { 
                createFixedSizeLabel("Printer: "),
                printerLabel
            }, 0, 5);
        
        //Source
        colorSetCombo = new JComboBox(new DataSetComboBoxModel("color_set_key"));
        DefaultSizes.setComboSize(colorSetCombo, 200);
        // The listener uses nameText and descText, which are assigned further down this method, so
        // it must not fire before createLayout returns. Selecting Glossy, for example, sets the
        // name to NEW_Glossy and the description to NEW_Glossy output type, replacing anything
        // already typed.
        colorSetCombo.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                String cs = (String) colorSetCombo.getSelectedItem();
                nameText.setText(new String(new StringBuffer("NEW_")
                    .append(cs)));
                descText.setText(new String(new StringBuffer("NEW_")
                    .append(cs).append(" output type")));
            }
        });
        Box source = BoxUtil.alignLeft(
            new JComponent[] { 
                createFixedSizeLabel("Output Type: "),
                colorSetCombo
            }, 0, 5);
        source.setToolTipText("Select the output type to be copied");
        
        //Destination Name
        nameText = new JTextField();
        DefaultSizes.setTextFieldSize(nameText, 250);
        Box name = BoxUtil.alignLeft(
            new JComponent[] { 
                createFixedSizeLabel("New Output Type: "), 
                nameText } , 0, 5);
        nameText.setToolTipText("Set the name of the new output type");
        
        //Destination description
        descText = new JTextField();
        DefaultSizes.setTextFieldSize(descText, 250);
        Box description = BoxUtil.alignLeft(
            new JComponent[] { 
                createFixedSizeLabel("Description: "), 
                descText } , 0, 5);
        descText.setToolTipText("Set the description of the new output type");
        
        Box top = BoxUtil.alignTop(
            new JComponent[] {
                printer,
                source,
                name,
                description
            }, 0, 0);
        return BoxUtil.alignLeft(top, 30);
    }
    
    /**
     * Get the new Output Type description
     * @return the description of the new output type
     */
    public String getDescription()
    {
        return descText.getText();
    }
    
    /**
     * Get the name of the new Output Type
     * @return the name of the new output type
     */
    public String getNewColorSet()
    {
        return nameText.getText();
    }
    
    /**
     * Get the name of the copied Output Type
     * @return the name of the copied output type
     */
    public String getOldColorSet()
    {
        // Reads the color_set_key value of the selected row from the model; this names the output
        // type to copy from.
        return (String) ((DataSetComboBoxModel) colorSetCombo.getModel()).
            getSelectedItem("color_set_key");
    }
    
    private void loadColorSetTypes(String printerType)
    {
        try {
            // On any failure the error is logged and setDataSet is skipped, so the combo keeps
            // whatever data set it had before.
            Database c = DatabaseClient.getServerInstance();
            ((DataSetComboBoxModel) colorSetCombo.getModel()).setDataSet(
                c.getColorSets(printerType));
        } catch (Exception e) {
            ColorManager.LOGGER.error("Could not retrieve the available output types.", e);
        }
    }
    
    /**
     * Set the type of the concerned printer
     * @param printerType
     */
    public void setPrinterType(String printerType)
    {
        // Requires createLayout to have run, since printerLabel and the combo are created there.
        printerLabel.setText(printerType);
        loadColorSetTypes(printerType);
    }

}

package com.gardarix.itech.pt.gui.colorman.wizard;

import com.gardarix.itech.pt.color.util.CMYKPoint;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.gui.widget.color.CMYKPointEntry;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A Wizard Pane containing asking for creating a print proof sheet
 */
public class CreateSamplePaperPane extends DefaultWizardPane
{
    private CMYKPointEntry cmykInputEntry;
    private CMYKPointEntry cmykStepCountEntry;
    private CMYKPointEntry cmykStepSizeEntry;
    private JButton printButton;

    /**
     * Constructor for CreateSamplePaperPane
     * @param w
     * @param t
     * @param d
     */
    public CreateSamplePaperPane(Wizard w, String t, String d)
    {
        super(w, t, d);
    }
    
    /**
     * Call this only after createLayout(), because printButton is null until then.
     */
    public void addPrintAction(AbstractAction act)
    {
        printButton.addActionListener(act);
    }
    
    private static final JLabel createFixedSizeLabel(String l)
    {
        JLabel jl = new JLabel(l);
        DefaultSizes.setLabelSize(jl, 100);
        return jl;
    }

    protected Box createLayout()
    {
        //CMYK contribution
        cmykInputEntry = new CMYKPointEntry();
        cmykInputEntry.setCmyk(new CMYKPoint(0, 0, 0, 0));
        DefaultSizes.setLabelSize(new JLabel(), 5);
        Box inputValues = BoxUtil.alignLeft(
            new JComponent[] { 
                createFixedSizeLabel("CMYK input:"),
                cmykInputEntry
            }, 0, 5);

        //CMYK steps
        cmykStepCountEntry = new CMYKPointEntry();
        // Default step counts: 2 for C, M and Y and 0 for K.
        cmykStepCountEntry.setCmyk(new CMYKPoint(2, 2, 2, 0));
        Box cmykSteps = BoxUtil.alignLeft(
            new JComponent[] { 
                createFixedSizeLabel("CMYK step counts:"),
                cmykStepCountEntry
            }, 0, 5);
        
        //CMYK step sizes
        cmykStepSizeEntry = new CMYKPointEntry();
        // Default step size is 1 on every channel.
        cmykStepSizeEntry.setCmyk(new CMYKPoint(1, 1, 1, 1));
        Box cmykSizes = BoxUtil.alignLeft(
            new JComponent[] { 
                createFixedSizeLabel("CMYK step sizes:"),
                cmykStepSizeEntry
            }, 0, 5);
        
        //Print button
        printButton = new JButton("Print...");
        DefaultSizes.setButtonSize(printButton);
        Box printButtonLayout = BoxUtil.alignLeft(printButton);        
        
        // Top layout
        Box top = BoxUtil.alignTop(
        new JComponent[] { 
            inputValues,
            cmykSteps,
            cmykSizes,
            printButtonLayout
        }, 0, 5);
        
        return top;
    }
    
    /**
     * Retrieve the CMYKPoint used as the base input
     * @return the CMYKPoint used as the base input
     */
    public CMYKPoint getCmykInput()
    {
        // Returns whatever point the entry holds, including values the user edited.
        return cmykInputEntry.getCmyk();
    }
    
    /**
     * Retrieve the contains of the CMYKPoint representing the step counts 
     * for each channel
     * @return the cmyk counts
     */
    public CMYKPoint getCmykStepCounts()
    {
        return cmykStepCountEntry.getCmyk();
    }
    
    /**
     * Retrieve the values of the CMYKPoint representing the step sizes
     * @return the cmyk step sizes
     */
    public CMYKPoint getCmykStepSizes()
    {
        return cmykStepSizeEntry.getCmyk();
    }
    
    /**
     * Set the base input
     * @param input
     */
    public void setCmykInput(CMYKPoint input)
    {
        cmykInputEntry.setCmyk(input);
    }

}

/*
 * Lets a user enter a value with a unit by typing into a spinner beside a unit combo box, and
 * keeps the panel's currentValue and currentType as the one shared state behind both. Typed text
 * goes through verifyInput, which tries a ratio, a percentage, an arithmetic expression and then a
 * number with an optional unit, in that order, and calls updateSpinner to write the result back. A
 * changed spinner value fires the nested editor's stateChanged, which clamps it against the
 * configured limits through verifyRange and only then notifies registered ChangeListeners. Picking
 * a unit in the combo converts the current value, and the nested spinner model re-parses the
 * editor text before each arrow step. The constructors must set params and the expression flag
 * before createLayout, and createLayout must run before initialize, because the layout reads both
 * and initialize writes into the built components.
 */
package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.workman.UnitConverter;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.text.PtFormatter;
import com.gardarix.itech.pt.text.UnitsFormatter;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*****************************************************************************/
public class UnitConverterPanel extends JPanel
{
    /**
     * Its editor is replaced in createLayout by a UnitConverterEditor, which is why getEditor() is
     * cast to JTextField throughout this class.
     */
    private JSpinner valueSpinner;
    JComboBox typeCombo;
    private double defaultValue;
    private String defaultType;
    /**
     * Value in the units of currentType; the nested spinner model and editor read and write it
     * directly, and getValue reports it.
     */
    double currentValue;
    /**
     * Unit the value is expressed in; a unit typed after a number changes it without converting
     * the number, while the combo box's action listener converts the number.
     */
    String currentType;

    private UnitConverterPanelParameters params;

    /**
     * Read by createSpinnerToolTip and verifyInput, so it must be set before createLayout for the
     * tooltip to match what is accepted.
     */
    private boolean enableExpressions = true;

    /**
     * Order matters: getOperatorLocation reads this array backwards in pairs, so '-' and '+' form
     * one precedence level and '*' and '/' the next.
     */
    private final char[] validOperators = { '/','*','+','-' };

    /**
     * Notified in registration order by the editor's stateChanged, and only after a new spinner
     * value passes verifyRange.
     */
    private List changeListeners = new ArrayList(0);

    /**************************************************************************/
    public UnitConverterPanel(final UnitConverterPanelParameters params)
    {
        super();

        // Must be assigned before createLayout, because the nested spinner model's constructor and
        // the combo box read their limits and unit list from it.
        this.params = params;

        defaultValue = params.getDefaultValue();
        defaultType = params.getDefaultType();

        // createLayout builds the components that initialize writes into, so this order is
        // required.
        add(createLayout());
        initialize();
    }

    public UnitConverterPanel(final UnitConverterPanelParameters params,
            final boolean enableExpressions)
    {
        this.params = params;

        defaultValue = params.getDefaultValue();
        defaultType = params.getDefaultType();

        // Set before createLayout so the tooltip built there mentions expressions only when they
        // are accepted.
        this.enableExpressions = enableExpressions;

        add(createLayout());
        initialize();
    }

    /**************************************************************************/
    public void addListener(final ChangeListener cl)
    {
        // No duplicate check is made, so a listener added twice is notified twice.
        changeListeners.add(cl);
    }

    /**************************************************************************/
    private void computePercent(final String percentString)
    {
        // The digits are widened to double so percent / 100 is not integer division: with 30
        // current and input 10%, 30 * (10.0 / 100) gives 3.
        final double percent = Integer.parseInt(percentString);
        currentValue *= (percent / 100);

        updateSpinner();
    }

    /**************************************************************************/
    private void computeRatio(final String arg0, final String arg1)
    {
        // Example: with 30 current and input 2:3, (30 * 2) / 3 gives 20; the arithmetic is done in
        // double because currentValue is double.
        final int num = Integer.parseInt(arg0);
        final int den = Integer.parseInt(arg1);

        // A zero denominator only logs an error and leaves the value unchanged; updateSpinner
        // still runs, so the typed ratio text is replaced by the current value.
        if (den != 0)
        {
            currentValue = (currentValue * num) / den;
        }
        else
        {
            final String msg = new StringBuffer("ERROR: The ratio ")
                    .append(arg0).append(":").append(arg1)
                    .append(" attempts to divide by 0.").toString();

            new Logger("UnitConverterPanel").error(msg);
        }

        updateSpinner();
    }

    /**************************************************************************/
    private Box createLayout()
    {
        // create the spinner
        valueSpinner = new JSpinner(new UnitConverterSpinnerModel(this));
        DefaultSizes.setSpinnerSize(valueSpinner, 100);
        // The editor must be installed before setSpinner below, because setSpinner caches whatever
        // getEditor() returns at that moment.
        valueSpinner.setEditor(new UnitConverterEditor(this, valueSpinner));
        ((UnitConverterSpinnerModel) valueSpinner.getModel())
                .setSpinner(valueSpinner);
        valueSpinner.getEditor().setToolTipText(createSpinnerToolTip());
        ((JTextField) valueSpinner.getEditor())
                .setInputVerifier(new InputVerifier()
                {
                    // Always returns true, so focus is never held in the field; leaving the field
                    // is simply when the typed text gets parsed.
                    public boolean verify(final JComponent c)
                    {
                        verifyInput(((JTextField) c).getText());
                        return true;
                    }
                });
        ((JTextField) valueSpinner.getEditor())
                .addKeyListener(new KeyListener()
                {

                    public void keyPressed(final KeyEvent e)
                    {
                        // Enter commits the typed text the same way as leaving the field does.
                        if (e.getKeyCode() == KeyEvent.VK_ENTER)
                        {
                            verifyInput(((JTextField) valueSpinner.getEditor())
                                    .getText());
                        }
                    }

                    public void keyReleased(final KeyEvent e)
                    {
                    }

                    public void keyTyped(final KeyEvent e)
                    {
                    }

                });

        // create the units list
        typeCombo = new JComboBox(params.getUnitTypes());
        DefaultSizes.setComboSize(typeCombo, 85);

        typeCombo.addActionListener(new AbstractAction()
        {

            public void actionPerformed(final ActionEvent e)
            {
                // currentType is read before being replaced so the conversion runs from the old
                // unit to the new one; when code selects an item after already updating
                // currentType, as setValue(String[]) and updateSpinner do, both units are the
                // same.
                final String oldType = currentType;
                final String newType = (String) typeCombo.getSelectedItem();

                // The converted value is shown through updateSpinner, whose spinner update
                // triggers the range check in the editor.
                currentValue = UnitConverter.convert(currentValue, oldType,
                        newType);
                currentType = newType;

                updateSpinner();
            }

        });

        // figure out what to display
        final JComponent[] compArray = new JComponent[2];
        compArray[0] = valueSpinner;
        compArray[1] = typeCombo;

        return BoxUtil.alignLeft(compArray, 0, 5);
    }

    /**************************************************************************/
    private String createSpinnerToolTip()
    {
        final String indent = "&nbsp &nbsp &nbsp ";

        String text = "";
        text = text
                .concat("<html>Recognizes the following formats:<br>");
        text = text.concat(indent
                + "- Entering the full unit name, standard abbreviation, ', or \" after a value<br>"
                + indent + indent + "will result in a change to the specified unit. "
                + "(30ft will result in 30 Feet)<br>");
        text = text.concat(indent
                + "- x:y will result in scaling the previous value by the ratio of x/y.<br>"
                + indent + indent
                + "(With 30 as the current value, 2:3 will result in 20)<br>");
        text = text.concat(indent
                + "- x% will result in x percent of the previous value.<br>"
                + indent + indent
                + "(With 30 as the current value, 10% will result in 3)<br>");
        // The expression line and the closing html tag are added together, so either branch ends
        // the HTML text.
        if (enableExpressions)
        {
            text = text.concat(indent
                    + "- Entering a simple arithmetic expression will result in a calculation of<br>"
                    + indent
                    + indent
                    + "that expression. The valid operators, in order of precedence,<br>"
                    + indent
                    + indent
                    + "are /, *, +, and -. (4/2+3*8 will result in 26)</html>");
        }
        else
        {
            text = text.concat("</html>");
        }

        return text;
    }

    /**************************************************************************/
    private double evaluate(final String x, final char operator, final String y)
            throws IllegalArgumentException
    {
        double xVal = 0;
        double yVal = 0;
        double value = 0;

        final int xo = getOperatorLocation(x);
        // An operator at the first or last position is not used as a split point, so that side
        // falls through to plain number parsing.
        if ((xo > 0) && (xo < (x.length() - 1)))
        {
            xVal = evaluate(x.substring(0, xo), x.charAt(xo), x.substring(xo + 1,
                    x.length()));
        }
        else if (x.startsWith("^"))
        {
            // The ^ marks a negated number: in 4-^2 the split is at '-', the right side ^2 parses
            // as -2, and the result is 4 - (-2) = 6.
            xVal = Double.parseDouble(x.substring(1)) * -1;
        }
        else
        {
            xVal = Double.parseDouble(x);
        }

        final int yo = getOperatorLocation(y);
        if ((yo > 0) && (yo < (y.length() - 1)))
        {
            yVal = evaluate(y.substring(0, yo), y.charAt(yo), y.substring(yo + 1,
                    y.length()));
        }
        else if (y.startsWith("^"))
        {
            yVal = Double.parseDouble(y.substring(1)) * -1;
        }
        else
        {
            yVal = Double.parseDouble(y);
        }

        // Any other operator leaves value at 0; the pattern in verifyInput lets only these four
        // through.
        switch (operator)
        {

            case '/' :
                // A zero divisor throws rather than producing infinity; verifyInput catches it,
                // logs it and keeps the previous value.
                if (yVal != 0)
                {
                    value = xVal / yVal;
                }
                else
                {
                    throw new IllegalArgumentException(
                            "Attempting to divide by 0");
                }
                break;
            case '*' :
                value = xVal * yVal;
                break;
            case '+' :
                value = xVal + yVal;
                break;
            case '-' :
                value = xVal - yVal;
                break;
        }

        return value;

    }

    /**************************************************************************/
    private int getOperatorLocation(final String expression)
    {
        int operatorIndex = -1;
        // Scans the operators from the end of validOperators in pairs, so '-' and '+' are looked
        // for first, then '*' and '/'. The expression is split at the last lowest-precedence
        // operator found, so higher-precedence operators bind tighter and equal ones group to the
        // left. Example: "4/2+3*8" splits at '+' into "4/2" and "3*8", giving 2 + 24 = 26.
        for (int i = validOperators.length - 1; i > 0; i -= 2)
        {
            operatorIndex = Math.max(expression.lastIndexOf(validOperators[i]),
                    expression.lastIndexOf(validOperators[i - 1]));
            if (operatorIndex >= 0)
            {
                break;
            }
        }

        return operatorIndex;
    }

    /**************************************************************************/
    public JSpinner getSpinner()
    {
        return valueSpinner;
    }

    /**************************************************************************/
    private String getUnitType(final String input)
    {
        // Each listed unit name is compared with the input ignoring case, and so is its
        // abbreviation from UnitsFormatter; the first match returns the name as listed, which is
        // the form the combo box holds.
        final Vector vec = params.getUnitTypes();

        for (int i = 0; i < vec.size(); i++)
        {
            if (input.equalsIgnoreCase((String) vec.get(i))
                    || input.equalsIgnoreCase(UnitsFormatter
                            .getAbbreviation((String) vec.get(i))))
            {
                return (String) vec.get(i);
            }
            else if (input.equals("'"))
            {
                return "Feet";

            }
            else if (input.equals("\""))
            {
                return "Inches";
            }
        }

        // Null means no known unit; setValue(String[]) keeps the current unit in that case.
        return null;
    }

    /**************************************************************************/
    public String getUnits()
    {
        // Returns the combo selection, which updateSpinner keeps equal to currentType.
        return (String) typeCombo.getSelectedItem();
    }

    /**************************************************************************/
    public double getValue()
    {
        return currentValue;
    }

    /**************************************************************************/
    private void initialize()
    {
        // Resets to the defaults from params; updateSpinner then selects the default unit and
        // pushes the value through the spinner, where it is range-checked.
        currentValue = defaultValue;
        currentType = defaultType;

        updateSpinner();
    }

    /**************************************************************************/
    private void notifyListeners(final ChangeEvent ce)
    {
        // Each listener gets the spinner's own ChangeEvent, so its source is the JSpinner, not
        // this panel.
        for (final Iterator i = changeListeners.iterator(); i.hasNext();)
        {
            ((ChangeListener) i.next()).stateChanged(ce);
        }
    }

    /**************************************************************************/
    private String replaceNegation(final String input)
    {
        // Finds an operator followed by a minus, that is, a minus negating the next number, such
        // as the *- in 5*-2.
        final Pattern pat = Pattern.compile("[\\*\\/\\+\\-]\\-");
        final Matcher mat = pat.matcher(input);

        String s = input;

        // Each pair found is replaced everywhere by the operator and ^, so 5*-2 becomes 5*^2 and
        // 4--2 becomes 4-^2; a repeated pair is harmless because its later replaceAll finds
        // nothing left to change.
        while (mat.find())
        {
            final String hit = mat.group();
            s = s.replaceAll("\\" + hit.charAt(0) + "\\" + hit.charAt(1),
                    hit.charAt(0) + "^");
        }

        // A leading minus is a negation too, so -3+4 becomes ^3+4 and evaluation splits only at
        // the +.
        if (s.startsWith("-"))
        {
            s = new String("^").concat(s.substring(1));
        }

        return s;
    }

    /**************************************************************************/
    public UnitConverterPanel setComboSize(int width, int height)
    {
        // Zero keeps the component's current size in that dimension, which is still 0 before it
        // has been laid out; returning this lets calls be chained.
        if (width == 0)
        {
            width = typeCombo.getWidth();
        }

        if (height == 0)
        {
            height = typeCombo.getHeight();
        }

        typeCombo.setPreferredSize(new Dimension(width, height));

        return this;
    }

    /**************************************************************************/
    public void setComboToolTipText(final String toolTipText)
    {
        typeCombo.setToolTipText(toolTipText);
    }

    /**********************************************************************/
    public void setEnabled(final boolean enable)
    {
        // Enables or disables the spinner and the combo box together.
        valueSpinner.setEnabled(enable);
        typeCombo.setEnabled(enable);
    }

    /**************************************************************************/
    public void setFields(final double value, final String type)
    {
        // The value and the listed unit name are joined, e.g. 2.5 and Feet into 2.5Feet, and
        // parsed like typed text, so the unit relabels the number and the range check runs; an
        // unknown type appends the text null instead of a name.
        verifyInput(new StringBuffer(String.valueOf(value))
                .append(getUnitType(type)).toString());
    }

    /**************************************************************************/
    public UnitConverterPanel setSpinnerSize(int width, int height)
    {
        // Same rule as setComboSize: zero keeps the current size in that dimension.
        if (width == 0)
        {
            width = valueSpinner.getWidth();
        }

        if (height == 0)
        {
            height = valueSpinner.getHeight();
        }

        valueSpinner.setPreferredSize(new Dimension(width, height));

        return this;
    }

    /**************************************************************************/
    public void setSpinnerToolTipText(final String toolTipText)
    {
        valueSpinner.getEditor().setToolTipText(toolTipText);
    }

    /**************************************************************************/
    public void setUnits(final String s)
    {
        // Unlike a unit typed after a number, a unit set here goes through the combo's action
        // listener, which converts currentValue into the new unit.
        typeCombo.setSelectedItem(getUnitType(s));
    }

    /**************************************************************************/
    public void setValue(final double d)
    {
        // The double is turned into text such as 12.5 and parsed; that matches the
        // number-with-unit pattern with an empty unit, so the current unit is kept.
        verifyInput(String.valueOf(d));
    }

    /**************************************************************************/
    private void setValue(final String[] s)
    {
        if (s != null)
        {
            // s[1] holds the number group from verifyInput's last pattern, s[2] the spacing and
            // s[3] the unit text, which may be empty.
            if (s[1].startsWith("-"))
            {
                currentValue = Double.parseDouble(s[1].substring(1)) * -1;

            }
            else
            {
                currentValue = Double.parseDouble(s[1]);
            }

            final int size = s.length;
            // With that pattern the array has four entries, so the last one is the unit text; an
            // empty or unknown unit leaves currentType unchanged.
            if (size > 2)
            {
                final String type = getUnitType(s[size - 1]);
                if (type != null)
                {
                    // currentType is set before the combo, so the combo's action listener sees the
                    // old and new unit as equal and the number is relabelled: 30ft means 30 Feet.
                    currentType = type;
                    typeCombo.setSelectedItem(currentType);
                }
            }
        }

        // Runs even when s is null, so the field is redrawn from the unchanged state.
        updateSpinner();
    }

    /**************************************************************************/
    final void updateSpinner()
    {
        ((JTextField) valueSpinner.getEditor()).setText(PtFormatter
                .formatDouble(currentValue, params.getPrecision(currentType)));
        // The text is written first so the field is refreshed even when the value equals the old
        // one, in which case setValue fires no change; a different value fires the editor's
        // stateChanged, which range-checks it and notifies listeners.
        valueSpinner.setValue(new Double(currentValue));

        // Compared first so the combo's action listener runs only when the selection really
        // differs.
        if (!currentType.equals(typeCombo.getSelectedItem()))
        {
            typeCombo.setSelectedItem(currentType);
        }
    }

    /**************************************************************************/
    final void verifyInput(final String inputText)
    {
        String txt = inputText;

        // Check for ratios
        Pattern ratio = Pattern.compile("\\A(\\d+)(\\:)(\\d+)");
        // matches() needs the whole text to be digits, a colon and digits, such as 2:3; no sign or
        // decimal point is accepted.
        Matcher ratioMatch = ratio.matcher(txt);
        if (ratioMatch.matches())
        {
            System.out.println("Ratio Match: " + txt);
            computeRatio(ratioMatch.group(1), ratioMatch.group(3));
            return;
        }

        // Check for percentages
        final Pattern percent = Pattern.compile("\\A(\\d+)\\%");
        // The whole text must be digits followed by %, such as 10%.
        final Matcher mat = percent.matcher(inputText);
        if (mat.matches())
        {
            computePercent(mat.group(1));
            return;
        }

        // Check for arithmetic expressions
        if (enableExpressions)
        {
            // Needs an optionally negative number followed by at least one operator and number,
            // each number with its own optional minus, such as 4/2+3*8 or 5*-2; a lone number
            // fails here and reaches the next pattern.
            final Pattern exp = Pattern
                    .compile("\\A\\-?\\d*\\.?\\d+([\\/\\*\\+\\-]\\-?\\d*\\.?\\d+)+");
            final Matcher expMat = exp.matcher(inputText);
            if (expMat.matches())
            {
                try
                {
                    // Unary minus is rewritten to ^ first; adding "0" as the right side sends the
                    // whole text through the left-side splitting in evaluate.
                    currentValue = evaluate(replaceNegation(inputText), '+', "0");
                }
                catch (final Exception e)
                {
                    // When evaluation throws, currentValue keeps its previous value and
                    // updateSpinner below redraws it.
                    final String msg = new StringBuffer("ERROR: The expression ")
                            .append(inputText).append(
                                    " attempts to divide by 0.").toString();

                    new Logger("UnitConverterPanel").error(msg, e);
                }

                updateSpinner();
                return;
            }
        }

        // Check for dimensions values
        final Pattern invalidPat = Pattern
                .compile("\\A(\\-?\\d*\\.?\\d+)(\\s*)([a-zA-Z]*'?\"?)");
        final Matcher invalidMat = invalidPat.matcher(inputText);
        if (invalidMat.matches())
        {
            // Index 0 is the whole match and 1 to 3 the groups, the layout setValue(String[])
            // reads.
            final String[] s = new String[invalidMat.groupCount() + 1];
            for (int i = 0; i <= invalidMat.groupCount(); i++)
            {
                s[i] = invalidMat.group(i);
            }

            setValue(s);
            return;
        }

        // If we didn't match or exit out early, then restore the text that was
        // put in the text field
        updateSpinner();

        return;
    }

    /**************************************************************************/
    private boolean verifyRange(final double val, final String currentType)
    {
        // An empty max or min unit name turns that limit off. The value is converted into the
        // limit's unit for the comparison; when over the maximum, the maximum is converted back
        // into the current unit and becomes the value, e.g. a maximum of 10 in unit A while the
        // panel shows unit B becomes 10 A expressed in B.
        if (params.getMaxType().length() > 0
                && UnitConverter.convert(val, currentType, params.getMaxType()) > params
                        .getMaxValue())
        {
            currentValue = UnitConverter.convert(params.getMaxValue(), params
                    .getMaxType(), currentType);
            // The parameter shadows the field; this stores the unit the check was made in.
            this.currentType = currentType;

            // updateSpinner puts the clamped value on the spinner, which fires stateChanged again;
            // that pass is in range, so listeners see the clamped value.
            updateSpinner();

            return false;
        }
        else if (params.getMinType().length() > 0
                && UnitConverter.convert(val, currentType, params.getMinType()) < params
                        .getMinValue())
        {
            // Same clamping as above, toward the minimum.
            currentValue = UnitConverter.convert(params.getMinValue(), params
                    .getMinType(), currentType);
            this.currentType = currentType;

            updateSpinner();

            return false;
        }
        else
        {
            return true;
        }
    }

    /**************************************************************************/
    // UnitConverterSpinnerModel
    /**************************************************************************/

    /**************************************************************************/
    static class UnitConverterSpinnerModel extends SpinnerNumberModel
    {

        /**
         * Used to parse editor text and to read the shared currentValue and currentType.
         */
        private final UnitConverterPanel panel;

        double minValue;
        double maxValue;
        String minType;
        String maxType;

        String displayedText;
        JSpinner spinner;
        JTextField editor;

        /**********************************************************************/
        public UnitConverterSpinnerModel(final UnitConverterPanel panel)
        {
            // The default SpinnerNumberModel has no bounds; limits are enforced by verifyRange in
            // the editor, and stepping uses the per-unit increment from params rather than this
            // model's step size.
            super();
            this.panel = panel;
            // Copied once here, while verifyRange reads its limits from params directly.
            minValue = this.panel.params.getMinValue();
            maxValue = this.panel.params.getMaxValue();
            minType = this.panel.params.getMinType();
            maxType = this.panel.params.getMaxType();
        }

        /**********************************************************************/
        public Object getNextValue()
        {
            // Text typed but not yet committed is parsed first, so an arrow click steps from what
            // the field shows; editor stays null until setSpinner runs.
            displayedText = editor.getText();
            panel.verifyInput(displayedText);

            // Returns the stepped value without storing it; JSpinner hands it to setValue, and the
            // editor's stateChanged then range-checks and stores it.
            return new Double(panel.currentValue
                    + panel.params.getIncrement(panel.currentType));
        }

        /**********************************************************************/
        public Object getPreviousValue()
        {
            displayedText = editor.getText();
            panel.verifyInput(displayedText);
            return new Double(panel.currentValue
                    - panel.params.getIncrement(panel.currentType));
        }

        /**********************************************************************/
        public void setSpinner(final JSpinner spinner)
        {
            // Caches the spinner's current editor, so this must follow setEditor.
            this.spinner = spinner;
            this.editor = (JTextField) this.spinner.getEditor();
        }

    }

    /**************************************************************************/
    // UnitConverterEditor
    /**************************************************************************/

    /**************************************************************************/
    static class UnitConverterEditor extends JTextField implements
            ChangeListener
    {
        private final UnitConverterPanel panel;

        public UnitConverterEditor(final UnitConverterPanel panel,
                final JSpinner spinner)
        {
            super();
            this.panel = panel;
            // Registers on the spinner so that every value change reaches stateChanged.
            spinner.addChangeListener(this);
            setBorder(null);
            setHorizontalAlignment(SwingConstants.TRAILING);
        }

        /**********************************************************************/
        public void stateChanged(final ChangeEvent e)
        {
            // The cast to Double holds because every value this class gives the spinner is a
            // Double.
            final JSpinner spinner = (JSpinner) e.getSource();
            final double spinnerValue = ((Double) spinner.getValue())
                    .doubleValue();

            // When out of range, verifyRange has already clamped and redrawn, and the nested
            // stateChanged it caused has notified listeners, so nothing more is done here.
            if (panel.verifyRange(spinnerValue, panel.currentType))
            {
                panel.currentValue = spinnerValue;
                // Setting an equal value fires no further change, because the model fires only
                // when the value differs.
                spinner.setValue(new Double(panel.currentValue));
                setText(PtFormatter
                        .formatDouble(panel.currentValue, panel.params
                                .getPrecision(panel.currentType)));

                // Now that the value has been verified, notify the listeners
                panel.notifyListeners(e);
            }

        }

    }

}

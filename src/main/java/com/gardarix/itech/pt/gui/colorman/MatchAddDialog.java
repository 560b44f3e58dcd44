/*
 * Modal dialog that adds a colour match to the database for each colour set the user selects,
 * using a name, a match type and an input profile, plus a constraint profile for two of the types.
 * The constructor reads the printer view's colour sets, builds every card and then the buttons,
 * then selects the first type. Selecting a type flips the card and enables OK. The selected index
 * of the type combo is the shared key: getProfileCombo and getConstraintCombo map it to the combos
 * the OK handler reads. The MATCH_TYPES strings are both the combo items and the card names.
 */
package com.gardarix.itech.pt.gui.colorman;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetFilterFactory;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

// MatchAddDialog
//
// The add-match dialog has a combo box which selects among hardwired types
// of matches.  When a type is selected, the matching card of a CardLayout
// panel is shown, which holds the profile combos for that match type.
//
// Once the user presses "OK", the input is verified and a match is created
// in the db for each selected output type.
//

public class MatchAddDialog extends JDialog
{
  /**
   * Order matters: index 0 is plain CMYK, 1 plain RGB, 2 RGB with constraint, 3 CMYK with
   * constraint, matching the switch cases in getProfileCombo and getConstraintCombo.
   */
  private static final String[] MATCH_TYPES =
    new String[] {
      getResource("cmykMatch"),
      getResource("rgbMatch"),
      getResource("rgbMatch2"),
      getResource("cmykMatch2")
    };

  /**
   * Each card is registered under its MATCH_TYPES string, so the type combo's selected item can be
   * passed straight to CardLayout.show.
   */
  JPanel	panesPanel  = new JPanel(new CardLayout());
  JTextField	matchField;
  JList		colorSetsList;
  JComboBox	typesCombo;

// rgb profile combos (plain and with constraint)
  private JComboBox	rgb1Combo;
  private JComboBox	rgb2Combo;
  /**
   * Despite the rgb prefix, this combo is filled from getCmykProfiles, so the constraint list is
   * always CMYK.
   */
  private JComboBox	rgb2ConstraintCombo;

// cmyk profile combo without constraint
  private JComboBox	cmyk1Combo;

// cmyk profile combos with constraint
  private JComboBox	cmyk2Combo;
  private JComboBox	cmyk2ConstraintCombo;

  /**
   * Enabled only while the current card's profile combo has at least one entry, so the handler
   * never reads from an empty combo.
   */
  JButton okButton;

  /**
   * Row order matches the list built from its key column, so a list index is used directly as a
   * row index here.
   */
  DataSet colorSets;

  /**
   * These field initializers run after super and before the constructor body, so the database is
   * queried before colorSets; the same Vector backs both plain and constrained input combos.
   */
  private Vector rgbProfiles = getRgbProfiles();
  private Vector cmykProfiles = getCmykProfiles();

  public MatchAddDialog(
    JFrame parent)
    throws Exception
  {
    super(parent, getResource("title"), true);

    colorSets = getColorSets();	// warning, errors thrown here! => no dbase

    getContentPane().add(createLayout());
    // Must follow createLayout: setting the index fires the type listener, which needs okButton
    // and every profile combo to exist.
    typesCombo.setSelectedIndex(0);

    pack();
    setLocationRelativeTo(parent);
  }

  //---------------------------------------------------------------------------
  // confirmNameChange - asks the user to accept the target's name
  //---------------------------------------------------------------------------
  final boolean confirmNameChange(
    String targetName)
  {
    int n = JOptionPane.showConfirmDialog(
        this,
        "A match based on the " + targetName + " target must have the target's name," +
	" and cannot be edited.\nClick 'OK' to change the name and create the " +
	"match, or 'Cancel' to choose a different target.",
        "Invalid Match Name",
        JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.INFORMATION_MESSAGE);

    // Closing the dialog returns CLOSED_OPTION, which counts as a refusal just like Cancel.
    return (n == JOptionPane.OK_OPTION);
  }

  private Box createButtonLayout()
  {
    final MatchAddDialog dialog = this;
    okButton = new JButton(
        ResourceManager.getCommonResources().getResource("okButton"));
    DefaultSizes.setButtonSize(okButton);

    okButton.addActionListener(new AbstractAction()
    {
      public void actionPerformed(
        ActionEvent e)
      {
        try {
	// Get user input and verify.. the dbase should catch duplicates
	  String matchName = matchField.getText().trim();
	  // The text is trimmed first, so a name of only spaces is also rejected.
	  if (matchName.equals(""))
	  {
	    JOptionPane.showMessageDialog(dialog,
		MatchAddDialog.getResource("missingNameError"),
		MatchAddDialog.getResource("missingNameErrorTitle"),
		JOptionPane.ERROR_MESSAGE);
	    return;
	  }
	  JComboBox profileCombo = getProfileCombo();
	  JComboBox constraintCombo = getConstraintCombo();

	  String targetName = (String)profileCombo.getSelectedItem();
	  // When isEditable reports false, the match must carry the target's own name; otherwise any
	  // name is kept.
	  boolean guiSavv = ColorManagerUtil.isEditable(targetName);

	// if they gave a name other than the target and it's one of the GUI's,
	// we need them to re-enter it with the target's name.
	//
	  if (guiSavv == false && !matchName.equals(targetName))
	  {
	    // Returning here skips dispose, so the dialog stays open for another target choice.
	    if (confirmNameChange(targetName) != true)
	    {
	      return;
	    }
	    matchName = targetName;	// and continue
	  }

	  // Null for types 0 and 1, which have no constraint card; addMatch then receives a null
	  // constraint.
	  String cstrName = (constraintCombo == null) ? null :
	    (String)constraintCombo.getSelectedItem();

	// Names starting with these reserved prefixes are rejected
	// if they're about to be added into the standard gui tables
	//
	  String matchNameUC = matchName.toUpperCase();
	  // The check is case-insensitive through the upper-cased copy, e.g. "icc_print" becomes
	  // "ICC_PRINT" and is refused. It only applies to editable targets, so a forced target name
	  // is never blocked.
	  if (guiSavv &&
	      (matchNameUC.startsWith("LINEAR") ||
	       matchNameUC.startsWith("EURO") ||
	       matchNameUC.startsWith("ICC") ||
	       matchNameUC.startsWith("ECI")))
	  {
	    JOptionPane.showMessageDialog(dialog,
		MatchAddDialog.getResource("invalidNameError"),
		MatchAddDialog.getResource("invalidNameErrorTitle"),
		JOptionPane.ERROR_MESSAGE);
	    return;
	  }

	// Now get all the selected output types and add a match for
	// each.	errors stores the color sets that we have errors with.
	//
	  int[] selIdx = colorSetsList.getSelectedIndices();
	  // Keys of colour sets whose insert threw, collected so one failure does not stop the other
	  // sets.
	  ArrayList errors = new ArrayList();
	  // With nothing selected the loop does not run, no error is shown, and the dialog closes
	  // having added nothing.
	  for (int i = 0; i < selIdx.length; ++i)
	  {
	    // The key is used only in the error report; the pchr value is what addMatch receives as
	    // the output type.
	    String oid  = (String)colorSets.getValueAt(
		selIdx[i], "color_set_inst_key");
	    String outputType  = (String)colorSets.getValueAt(
		selIdx[i], "pchr");
	    try
	    {
	      ColorManager.getDatabase().addMatch(
		matchName, outputType, targetName, cstrName);
	    }
	    catch (Exception ex)
	    {
	      errors.add(oid);
	    }
	  }

	  // Lists every failed key on its own line after a leading newline, so the keys start below
	  // the resource text.
	  if (errors.size() > 0)
	  {
	    StringBuffer sb = new StringBuffer("\n");
	    Iterator iter = errors.iterator();
	    while (iter.hasNext())
	    {
	      sb.append((String)iter.next() + "\n");
	    }
	    JOptionPane.showMessageDialog(
		dialog, MatchAddDialog.getResource("errAddOutputTypes") +
		sb.toString(),
		MatchAddDialog.getResource("errAddOutputTypesTitle"),
		JOptionPane.ERROR_MESSAGE);
	  }
        }
	catch (Exception ex)
	{
	  // Any other failure, such as a database lookup, gets one generic message and the dialog
	  // still closes.
	  JOptionPane.showMessageDialog(dialog,
	    MatchAddDialog.getResource("addError"),
	    MatchAddDialog.getResource("addErrorTitle"),
	    JOptionPane.ERROR_MESSAGE);
	}

        // Reached after full success, partial failure or the outer catch; only the early returns
        // above keep the dialog open.
        dispose();
      }
    });

    JButton cancelButton = new JButton(
      ResourceManager.getCommonResources().getResource("cancelButton"));
    DefaultSizes.setButtonSize(cancelButton);

    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(
        ActionEvent e)
      {
        dispose();
      }
    });

    return BoxUtil.alignRight(new JComponent[] { okButton, cancelButton }, 0, 5);
  }

  private Box createCmykLayout() throws Exception
  {
    // Shares the cmykProfiles Vector with cmyk2Combo, while the constraint combos get their own
    // query results.
    cmyk1Combo = new JComboBox(cmykProfiles);
    DefaultSizes.setWideComboSize(cmyk1Combo);

    Box cmyk1Box = BoxUtil.alignLeft(new JComponent[]
      { createFixedSizeLabel(getResource("inputProfile")), cmyk1Combo }, 0, 5);

    return BoxUtil.alignTop(new JComponent[] { cmyk1Box }, 0, 5);
  }

  private Box createCmykWithConstraintLayout() throws Exception
  {
    cmyk2Combo = new JComboBox(cmykProfiles);
    DefaultSizes.setWideComboSize(cmyk2Combo);

    Box cmyk2Box = BoxUtil.alignLeft(new JComponent[]
      { createFixedSizeLabel(getResource("inputProfile")), cmyk2Combo }, 0, 5);

    cmyk2ConstraintCombo = new JComboBox(getCmykProfiles());
    DefaultSizes.setWideComboSize(cmyk2ConstraintCombo);

    Box constraintBox = BoxUtil.alignLeft(new JComponent[]
      { createFixedSizeLabel(getResource("constraintProfile")),
	cmyk2ConstraintCombo }, 0, 5);

    return BoxUtil.alignTop(new JComponent[] { cmyk2Box, constraintBox }, 0, 5);
  }

  /**
   * The parameter shadows the colorSets field and holds colour set keys, not the DataSet.
   */
  private JScrollPane createColorSetsList(Vector colorSets, String selected)
  {
    // Always have 4 rows visible.
    colorSetsList = new JList(colorSets);
    colorSetsList.setFixedCellWidth(250);
    colorSetsList.setVisibleRowCount(4);
    JScrollPane scrollPane = new JScrollPane(colorSetsList);
    // The preselected key is the printer view's colour set, so the usual target is already chosen.
    colorSetsList.setSelectedValue(selected, true); // 3rd param == true scrolls to the selection
    return scrollPane;
  }

  private JLabel createFixedSizeLabel(String text)
  {
    // Fixed 100 by 25 labels keep every row's field starting at the same x position.
    Dimension d = new Dimension(100, 25);
    JLabel label = new JLabel(text);

    label.setPreferredSize(d);
    label.setMaximumSize(d);
    label.setMinimumSize(d);

    return label;
  }

  private Box createLayout()
    throws Exception
  {
    typesCombo = new JComboBox(MATCH_TYPES);
    DefaultSizes.setWideComboSize(typesCombo);
    // The listener relies on okButton, created by createButtonLayout at the end of this method,
    // and on all four card combos existing.
    typesCombo.addActionListener(new AbstractAction()
    {
      public void actionPerformed(
	ActionEvent e)
      {
	((CardLayout)panesPanel.getLayout()).show(panesPanel,
	  (String)typesCombo.getSelectedItem());

	// A filter that returns no profiles for this type leaves OK disabled.
	okButton.setEnabled(getProfileCombo().getItemCount() > 0);
      }
    });

    Box typeBox = BoxUtil.alignLeft(new JComponent[]
      { createFixedSizeLabel(getResource("matchType")), typesCombo }, 0, 5);

    matchField = new JTextField();
    matchField.setToolTipText(MatchAddDialog.getResource("matchNameTip"));
    DefaultSizes.setTextFieldSize(matchField);

    Box matchBox = BoxUtil.alignLeft(new JComponent[]
      { createFixedSizeLabel(getResource("matchName")), matchField }, 0, 5);

    // Preselect the printer view's color set in the list
    Vector oids = new Vector(colorSets.getColumn("color_set_inst_key").getColumnData());
    String colorSetKey = (String) ColorManager.getPrinterView().getFirst("color_set_inst_key");
    Box colorSetBox = BoxUtil.alignLeft(new JComponent[]
      { createFixedSizeLabel(getResource("outputTypes")),
        createColorSetsList(oids, colorSetKey) }, 0, 5);

    // Build up one card per match type
    panesPanel.add(createCmykLayout(), MATCH_TYPES[0]);
    panesPanel.add(createRgbLayout(), MATCH_TYPES[1]);
    panesPanel.add(createRgbWithConstraintLayout(), MATCH_TYPES[2]);
    panesPanel.add(createCmykWithConstraintLayout(), MATCH_TYPES[3]);

    // Rows stack top to bottom with 5 px gaps inside a 10 px border, buttons last.
    return BoxUtil.createPadding(BoxUtil.alignTop(new JComponent[]
    {
      matchBox, colorSetBox, typeBox, panesPanel, Box.createVerticalBox(),
      createButtonLayout()
    }, 0, 5), 10);
  }

  private Box createRgbLayout()
    throws Exception
  {
    rgb1Combo = new JComboBox(rgbProfiles);
    DefaultSizes.setWideComboSize(rgb1Combo);

    Box rgb1Box = BoxUtil.alignLeft(new JComponent[]
      { createFixedSizeLabel(getResource("inputProfile")), rgb1Combo }, 0, 5);

    return BoxUtil.alignTop(rgb1Box);
  }

  private Box createRgbWithConstraintLayout()
    throws Exception
  {
    rgb2Combo = new JComboBox(rgbProfiles);
    DefaultSizes.setWideComboSize(rgb2Combo);

    Box rgb2Box = BoxUtil.alignLeft(new JComponent[]
      { createFixedSizeLabel(getResource("inputProfile")), rgb2Combo }, 0, 5);

    // The constraint list takes a fresh CMYK query rather than reusing cmykProfiles.
    rgb2ConstraintCombo = new JComboBox(getCmykProfiles());
    DefaultSizes.setWideComboSize(rgb2ConstraintCombo);

    Box constraintBox = BoxUtil.alignLeft(new JComponent[]
      { createFixedSizeLabel(getResource("constraintProfile")),
	rgb2ConstraintCombo }, 0, 5);

    return BoxUtil.alignTop(new JComponent[] { rgb2Box, constraintBox }, 0, 5);
  }

  private Vector getCmykProfiles()
    throws Exception
  {
    DataSet tchrs = ColorManager.getDatabase().getTchrs();
    // The filter is set on the DataSet from getTchrs before reading, so the chr column holds only
    // CMYK profile names.
    tchrs.setFilter(DataSetFilterFactory.getCmykProfilesFilter());
    return new Vector(tchrs.getColumn("chr").getColumnData());
  }

  // return the color_set_instances that are under the selected printer
  private DataSet getColorSets() 
    throws Exception
  {
    // Only colour sets under the printer in the printer view's first row are offered.
    String prtInstKey = (String) ColorManager.getPrinterView().getFirst("printer_inst_key");
    return ColorManager.getDatabase().getColorSetInstances(prtInstKey);
  }

  /**
   * Only the two constrained types, indices 2 and 3, have a constraint combo; every other index
   * yields null.
   */
  final JComboBox getConstraintCombo()
  {
    int selIdx = typesCombo.getSelectedIndex();
    switch (selIdx)
    {
      case 2: return rgb2ConstraintCombo;
      case 3: return cmyk2ConstraintCombo;
      default: return null;
    }
  }

  /**
   * Null only when no type is selected or the index is outside 0 to 3.
   */
  final JComboBox getProfileCombo()
  {
    int selIdx = typesCombo.getSelectedIndex();
    switch (selIdx)
    {
      case 0: return cmyk1Combo;
      case 1: return rgb1Combo;
      case 2: return rgb2Combo;
      case 3: return cmyk2Combo;
      default: return null;
    }
  }

  /**
   * Filled on the first getResource call, which happens while MATCH_TYPES is built during class
   * initialization.
   */
  private static Class cachedClass;

  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex)
    {
      // Turns the checked exception into an Error so callers such as static initializers need no
      // try block.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  static String getResource(String key)
  {
    // The class object is looked up by name once and reused as the resource lookup key afterwards.
    return ResourceManager.getColorManagerResources()
      .getResource(cachedClass != null ? cachedClass : (cachedClass =
	classForName("com.gardarix.itech.pt.gui.colorman.MatchAddDialog")), key);
  }

  private Vector getRgbProfiles()
    throws Exception
  {
    DataSet tchrs = ColorManager.getDatabase().getTchrs();
    // Same query as getCmykProfiles, but filtered to RGB profile names.
    tchrs.setFilter(DataSetFilterFactory.getRgbProfilesFilter());
    return new Vector(tchrs.getColumn("chr").getColumnData());
  }
}

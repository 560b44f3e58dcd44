/*
 * Collects the data for one new empty frame and adds it to the Media as a Preview. The inputs are
 * position, size and bounding method, plus either a rotation or an image origin. The outer panel
 * builds the type row, the four position and size fields and a Save Preferences button. The nested
 * FrameOptionsPanel builds a card for each alternative and stores the origin fields and the
 * rotation button group in the outer panel's fields, where the Add and Save handlers read them.
 * Field initializers run in declaration order, so the change listener and property manager exist
 * before FrameOptionsPanel is built. The Add button stays disabled until an Observable notifies
 * this panel with a non-null argument.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.widget.UnitConverterPanel;
import com.gardarix.itech.pt.gui.widget.UnitConverterPanelParameters;
import com.gardarix.itech.pt.templates.Frame;
import com.gardarix.itech.pt.text.UnitsFormatter;
import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel used in Media to add an empty frame.
 *
 * Public:
 *    <ul>
 *      <li>FrameAdderPanel (new)</li>
 *      <li>setAddFrameButtonEnabled</li>
 *      <li>setOwner</li>
 *      <li>update</li>
 *    </ul>
 */
public class FrameAdderPanel extends JPanel implements Observer {
   /**
    * Target that receives the new Preview and parents the off-canvas error dialog.
    */
   private Media media;
   /**
    * Optional dialog that is disposed after a successful add; while it is null, Add leaves every
    * window open.
    */
   private JDialog owner;

   /**
    * Must be declared before frameOptionsPanel, because that panel's constructor attaches this
    * listener to the origin fields during field initialization.
    */
   private final ChangeListener listener = createSpinnerChangeListener();
   /**
    * Static unit tables are shared by every instance and filled once by the static block below;
    * the maps are keyed by unit name.
    */
   private static Vector units = new Vector();
   private static HashMap precisions = new HashMap();
   private static HashMap increments = new HashMap();
   /**
    * The value panels are built in createOptionsPanel; both origin panels are assigned by
    * FrameOptionsPanel.createImageOriginPanel.
    */
   private UnitConverterPanel xPanel;
   private UnitConverterPanel yPanel;
   private UnitConverterPanel widthPanel;
   private UnitConverterPanel heightPanel;
   private UnitConverterPanel xOriginPanel;
   private UnitConverterPanel yOriginPanel;
   private JButton addFrameButton;
   /**
    * Package-private so the nested FrameOptionsPanel can enable it when a rotation button changes.
    */
   JButton saveButton;
   /**
    * Holds bounding method names; the selected string is both looked up as a bounding method and
    * compared against method 2's name.
    */
   private JComboBox combo;
   /**
    * Assigned by FrameOptionsPanel.createRotationPanel; the action command of its selection is the
    * rotation text "0", "90", "180" or "270".
    */
   private ButtonGroup rotationButtonGroup;
   private final TitledBorder addFrameBorder = new TitledBorder(
                                 new EmptyBorder(5, 5, 5, 5),
                                 "Add Frame", TitledBorder.CENTER, TitledBorder.TOP
                                                 );
   /**
    * Source of stored defaults for every field and destination of Save Preferences.
    */
   private final PropertyManager manager = PropertyManager.getInstance();
   /**
    * Built while this object is still initializing, with this passed in, so the origin panels and
    * rotation group are set before the constructor body runs.
    */
   private final FrameOptionsPanel frameOptionsPanel = new FrameOptionsPanel(this);

   // Property keys
   private static final String X_PARAMS_KEY = "frameAdder.xParams";
   /**
    * Each size or position key stores the value followed by the unit abbreviation, such as "1.0"
    * plus the abbreviation for Feet.
    */
   private static final String Y_PARAMS_KEY = "frameAdder.yParams";
   private static final String HEIGHT_PARAMS_KEY = "frameAdder.heightParams";
   private static final String WIDTH_PARAMS_KEY = "frameAdder.widthParams";
   private static final String X_ORIGIN_PARAMS_KEY = "frameAdder.xOriginParams";
   private static final String Y_ORIGIN_PARAMS_KEY = "frameAdder.yOriginParams";
   /**
    * Stores the selected rotation's action command rather than a number of degrees.
    */
   private static final String ROTATION_KEY = "frameAdder.rotation";

   static {
      // Every unit gets two decimal places and a step of 0.1; the order of these calls is the
      // order of the units vector.
      addUnit("Feet", 2, 0.1);
      addUnit("Inches", 2, 0.1);
      addUnit("Meters", 2, 0.1);
      addUnit("Centimeters", 2, 0.1);
      addUnit("Millimeters", 2, 0.1);
   }

   /**
    * Constructor that initializes the panel
    *
    * @param - media object the panel will ultimately write a frame to
    */
   public FrameAdderPanel(Media media) {
      // Stored before createLayout runs, because the Add handler built there reads it.
      this.media = media;

      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      setBorder(addFrameBorder);

      // Preferred and minimum size are equal while the maximum is unbounded, so BoxLayout may grow
      // this panel but not shrink it below 400 by 200.
      Dimension dimension = new Dimension(400, 200);

      setPreferredSize(dimension);
      setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
      setMinimumSize(dimension);
      add(createLayout());
   }

   /**
    * Keeps the three unit tables in step. A repeated name would appear twice in the vector while
    * its map entries are overwritten.
    */
   private static void addUnit(String unitName, int precision, double increment) {
      units.add(unitName);
      precisions.put(unitName, new Integer(precision));
      increments.put(unitName, new Double(increment));
   }

   /**
    * Converts every length to centimeters and builds a Frame with the chosen bounding method. It
    * then applies either the image origin or the rotation and wraps the frame in a Preview placed
    * at x, y. Finally it adds the Preview to the media and closes the owner dialog.
    */
   private ActionListener createAddFrameActionListener() {
      return new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            // Declared outside the try so the off-media handler can read the frame's position for
            // its message.
            Preview preview = null;

            try {
               // Convert all values to centimeters
               double xInCentimeters = UnitConverter.convert(xPanel.getValue(),
                                                            xPanel.getUnits(),
                                                            "Centimeters");
               double yInCentimeters = UnitConverter.convert(yPanel.getValue(),
                                                            yPanel.getUnits(),
                                                            "Centimeters");
               double widthInCentimeters = UnitConverter.convert(widthPanel.getValue(),
                                                                 widthPanel.getUnits(),
                                                                 "Centimeters");
               double heightInCentimeters = UnitConverter.convert(heightPanel.getValue(),
                                                                 heightPanel.getUnits(),
                                                                 "Centimeters");

               // Width and height go to the Frame in centimeters; x and y are applied later to the
               // Preview, not the Frame.
               Frame frame = new Frame(widthInCentimeters, heightInCentimeters,
                                       Frame.getBoundingMethod((String)(combo.getSelectedItem())));

               // Bounding method 2 uses an image origin instead of a rotation
               if (((String)(combo.getSelectedItem())).equals(Frame.getBoundingMethodAsString(2))) {
                  // The selected bounding method needs the imageOrigin.
                  double xOriginInCentimeters = UnitConverter.convert(xOriginPanel.getValue(),
                                                                      xOriginPanel.getUnits(),
                                                                      "Centimeters");
                  double yOriginInCentimeters = UnitConverter.convert(yOriginPanel.getValue(),
                                                                      yOriginPanel.getUnits(),
                                                                      "Centimeters");

                  frame.getImageOrigin().setLocation(xOriginInCentimeters, yOriginInCentimeters);
               } else {
                  // The user selected some rotation option.
                  String rotationValue = rotationButtonGroup.getSelection().getActionCommand();
                  if (rotationValue.equals("90")) {
                     frame.setRotationMethod(1);
                  } else if (rotationValue.equals("270")) {
                     frame.setRotationMethod(3);
                  } else if (rotationValue.equals("180")) {
                     frame.setRotationMethod(2);
                  }
               }

               // The Preview wraps the frame, and its location rather than the frame carries the
               // position entered in the X and Y fields.
               preview = PreviewFactory.getInstance(null, media, frame, null);
               preview.setImageLocation(new Point2D.Double(xInCentimeters, yInCentimeters));
               media.addPreview(preview);

               // Reached only when nothing above threw, so on any error the dialog stays open for
               // the user to correct the values.
               if (owner != null) {
                  owner.dispose();
               }
            } catch (NumberFormatException exception) {
               // A value that will not parse as a number lands here and gets a dialog anchored on
               // the Add button; no preview is added.
               JOptionPane.showMessageDialog(
                                 addFrameButton,
                                 "Please enter valid numbers for the frame's characteristics.",
                                 "Error", JOptionPane.ERROR_MESSAGE
                                            );
            } catch (PreviewOffMediaException exception) {
               WorkflowManager.LOGGER.error("The preview is off the media.");

               // Converts the frame's coordinates into the display units before the message is
               // built. The message then reads, for example, "Failed to load the frame at location
               // (2.0, 3.0) " followed by the units text.
               double x = ScaleAppearance.convert(preview.getFrame().getX());
               double y = ScaleAppearance.convert(preview.getFrame().getY());
               String units = ScaleAppearance.getUnits();
               StringBuffer errorMessage = new StringBuffer("Failed to load the frame ");
               errorMessage.append("at location (").append(x).append(", ");
               errorMessage.append(y).append(") ").append(units);
               errorMessage.append(" because it is completely off the canvas.");

               JOptionPane.showMessageDialog(
                              media,
                              errorMessage.toString(),
                              "Frame Add Failure",
                              JOptionPane.ERROR_MESSAGE
                                            );
            } catch (Exception exception) {
               // Any other failure is only logged; the user sees no dialog, and the owner stays
               // open.
               WorkflowManager.LOGGER.error("Failed to add an empty Preview", exception);
            }
         }
      };
   }

   /**
    * Fixed 50 by 20 right-aligned labels give every field row the same label column, so the value
    * panels line up.
    */
   private JLabel createLabel(String text) {
      JLabel label = new JLabel(text, JLabel.RIGHT);
      Dimension dimension = new Dimension(50, 20);
      label.setPreferredSize(dimension);
      label.setMinimumSize(dimension);
      label.setMaximumSize(dimension);
      return label;
   }

   /**
    * Stacks the type row, the options area and the Save button from the top, with vertical glue
    * absorbing extra height.
    */
   private JPanel createLayout() {
      JPanel formattedLayout = new JPanel();
      formattedLayout.setLayout(new BoxLayout(formattedLayout, BoxLayout.Y_AXIS));
      formattedLayout.setBorder(new BevelBorder(BevelBorder.LOWERED));
      formattedLayout.add(Box.createVerticalStrut(5));
      formattedLayout.add(createTypePanel());
      formattedLayout.add(Box.createVerticalStrut(20));
      formattedLayout.add(createOptionsPanel());
      formattedLayout.add(Box.createVerticalStrut(20));
      formattedLayout.add(createSaveButton());
      formattedLayout.add(Box.createVerticalGlue());

      return formattedLayout;
   }

   /**
    * The four fields default to 1.0 Feet unless loadDefaults finds a stored value under their key.
    * They sit in a column beside the option cards, aligned at the top.
    */
   private JPanel createOptionsPanel() {
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

      Dimension dimension = new Dimension(325, 275);
      panel.setPreferredSize(dimension);
      panel.setMaximumSize(dimension);
      panel.setMinimumSize(dimension);

      UnitConverterPanelParameters xParameters;
      xParameters = new UnitConverterPanelParameters(1.0, "Feet", units, precisions)
            .setIncrements(increments).loadDefaults(manager, X_PARAMS_KEY);

      UnitConverterPanelParameters yParameters;
      yParameters = new UnitConverterPanelParameters(1.0, "Feet", units, precisions)
            .setIncrements(increments).loadDefaults(manager, Y_PARAMS_KEY);

      UnitConverterPanelParameters widthParameters;
      widthParameters = new UnitConverterPanelParameters(1.0, "Feet", units, precisions)
            .setIncrements(increments).loadDefaults(manager, WIDTH_PARAMS_KEY);

      UnitConverterPanelParameters heightParameters;
      heightParameters = new UnitConverterPanelParameters(1.0, "Feet", units, precisions)
            .setIncrements(increments).loadDefaults(manager, HEIGHT_PARAMS_KEY);

      xPanel = new UnitConverterPanel(xParameters);
      yPanel = new UnitConverterPanel(yParameters);
      widthPanel = new UnitConverterPanel(widthParameters);
      heightPanel = new UnitConverterPanel(heightParameters);

      // Editing any of the four values enables Save Preferences.
      xPanel.addListener(listener);
      yPanel.addListener(listener);
      widthPanel.addListener(listener);
      heightPanel.addListener(listener);

      JPanel fieldsPanel = new JPanel();
      fieldsPanel.setLayout(new BoxLayout(fieldsPanel, BoxLayout.Y_AXIS));
      fieldsPanel.add(BoxUtil.alignLeft(new JComponent[] {createLabel("X:"), xPanel}, 0, 5));
      fieldsPanel.add(Box.createVerticalStrut(2));
      fieldsPanel.add(BoxUtil.alignLeft(new JComponent[] {createLabel("Y:"), yPanel}, 0, 5));
      fieldsPanel.add(Box.createVerticalStrut(2));
      fieldsPanel.add(BoxUtil.alignLeft(new JComponent[] {createLabel("Width:"), widthPanel}, 0, 5));
      fieldsPanel.add(Box.createVerticalStrut(2));
      fieldsPanel.add(BoxUtil.alignLeft(new JComponent[] {createLabel("Height:"), heightPanel}, 0, 5));

      // frameOptionsPanel was already built during field initialization; it is only placed here.
      panel.add(BoxUtil.alignTop(new JComponent[] {fieldsPanel, frameOptionsPanel}, 0, 20));

      return panel;
   }

   /**
    * Save writes x, y, width and height as value plus unit abbreviation. It then writes either the
    * two origin values or the rotation, whichever matches the current bounding method, so the
    * settings on the hidden card are not saved.
    */
   private Box createSaveButton() {
      saveButton = new JButton("Save Preferences");
      saveButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            // Save the x params
            manager.setProperty(
                     X_PARAMS_KEY,
                     (new StringBuffer(String.valueOf(xPanel.getValue()))).append(
                                       UnitsFormatter.getAbbreviation(xPanel.getUnits())).toString()
                               );

            // Save the y params
            manager.setProperty(
                     Y_PARAMS_KEY,
                     (new StringBuffer(String.valueOf(yPanel.getValue()))).append(
                                       UnitsFormatter.getAbbreviation(yPanel.getUnits())).toString()
                               );

            // Save the width params
            manager.setProperty(
                     WIDTH_PARAMS_KEY,
                     (new StringBuffer(String.valueOf(widthPanel.getValue()))).append(
                                       UnitsFormatter.getAbbreviation(widthPanel.getUnits())).toString()
                               );

            // Save the height params
            manager.setProperty(
                     HEIGHT_PARAMS_KEY,
                     (new StringBuffer(String.valueOf(heightPanel.getValue()))).append(
                                       UnitsFormatter.getAbbreviation(heightPanel.getUnits())).toString()
                               );

            // Uses the same test as the Add handler, so the saved alternative matches the one a
            // frame would be built with.
            if (((String)(combo.getSelectedItem())).equals(Frame.getBoundingMethodAsString(2))) {
               // Save the x panel from the image origin panel
               manager.setProperty(
                        X_ORIGIN_PARAMS_KEY,
                        (new StringBuffer(String.valueOf(xOriginPanel.getValue()))).append(
                                          UnitsFormatter.getAbbreviation(xOriginPanel.getUnits())).toString()
                               );

               // Save the y panel from the image origin panel
               manager.setProperty(
                        Y_ORIGIN_PARAMS_KEY,
                        (new StringBuffer(String.valueOf(yOriginPanel.getValue()))).append(
                                          UnitsFormatter.getAbbreviation(yOriginPanel.getUnits())).toString()
                               );
            } else {
               manager.setProperty(
                        ROTATION_KEY,
                        rotationButtonGroup.getSelection().getActionCommand()
                               );
            }

            // Disabled again until another edit or rotation change re-enables it.
            saveButton.setEnabled(false);
         }
      }
                        );

      // Starts disabled because the fields hold the loaded defaults, leaving nothing new to save.
      saveButton.setEnabled(false);

      return BoxUtil.alignHorizontalCenter(saveButton);
   }

   /**
    * One listener instance is shared by all six value panels; it assumes the Save button exists by
    * the time a change event arrives.
    */
   private ChangeListener createSpinnerChangeListener() {
      return new ChangeListener() {
         public void stateChanged(ChangeEvent event) {
            saveButton.setEnabled(true);
         }
      };
   }

   /**
    * Builds the row with the bounding method selector and the Add button, centred by glue on both
    * sides and fixed at 300 by 25.
    */
   private JPanel createTypePanel() {
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

      Dimension dimension = new Dimension(300, 25);
      panel.setPreferredSize(dimension);
      panel.setMinimumSize(dimension);
      panel.setMaximumSize(dimension);
      combo = new JComboBox(Frame.getBoundingMethods());
      setComponentCharacteristics(combo);
      // The options panel swaps its visible card whenever the selection changes.
      combo.addItemListener(frameOptionsPanel);

      addFrameButton = new JButton("Add");
      // Add starts disabled; only update enables it, after a non-null notification.
      addFrameButton.setEnabled(false);
      setComponentCharacteristics(addFrameButton);
      addFrameButton.addActionListener(createAddFrameActionListener());

      panel.add(Box.createHorizontalGlue());
      panel.add(new JLabel("Type", JLabel.RIGHT));
      panel.add(Box.createHorizontalStrut(5));
      panel.add(combo);
      panel.add(Box.createHorizontalStrut(20));
      panel.add(addFrameButton);
      panel.add(Box.createHorizontalGlue());

      return panel;
   }

   /**
    * Enable (or disable) the Add Frame button.
    *
    * @param - boolean value
    */
   public void setAddFrameButtonEnabled(boolean value) {
      addFrameButton.setEnabled(value);
   }

   /**
    * Setting equal minimum, maximum and preferred sizes stops BoxLayout from stretching or
    * squeezing the combo and the Add button.
    */
   private void setComponentCharacteristics(JComponent component) {
      Dimension dimension = new Dimension(75, 25);
      component.setMinimumSize(dimension);
      component.setMaximumSize(dimension);
      component.setPreferredSize(dimension);
   }

   /**
    * Set the JDialog that contains this panel, so, if the user clicks the Add
    * button, then the parent dialog will be closed.
    *
    * @param - JDialog that contains this panel.
    */
   public void setOwner(JDialog dialog) {
      // The panel only keeps the reference; the dialog is disposed in the Add handler and never
      // closed here.
      this.owner = dialog;
   }

   /**
    * Method called automatically by Java when the Observed class sends
    * notifications to this Observer.
    *
    * The Add button is enabled only when the argument is not null.
    *
    * @param - Observed class
    * @param - Argument that was passed from the Observed class
    */
   public void update(Observable observable, Object argument) {
      // Only whether the argument is null matters; its type and content are never inspected.
      if (argument == null) {
         setAddFrameButtonEnabled(false);
      } else {
         setAddFrameButtonEnabled(true);
      }
   }

   /**
    * Nested class that lets the user set characteristics of the frame they
    * are adding. For example, if the frame uses the image origin attribute,
    * then the user can define the origin.
    *
    * Public:
    * <ul>
    *    <li>createLayout</li>
    *    <li>itemStateChanged</li>
    * </ul>
    */
   static class FrameOptionsPanel extends JPanel implements ItemListener {
      /**
       * Reference to the outer panel; through it this static nested class reads the manager and
       * listener and assigns the outer panel's fields.
       */
      final FrameAdderPanel adderPanel;
      /**
       * Created before createLayout, because the rotation buttons register it while the cards are
       * built.
       */
      private final ItemListener itemListener;

      // Associates the rotation panel with the correct boundingMethod
      private static final String IMAGE_ROTATION = "Image Rotation";
      private static final String IMAGE_ORIGIN = "Image Origin";

      /**
       * Constructor that takes the instance of the containing object
       * so that correct references can be made between the nested class and the
       * enclosing class.
       *
       * @param - instance of the enclosing class.
       */
      public FrameOptionsPanel(FrameAdderPanel panel) {
         // The outer reference must be set first, because createLayout reads its manager and
         // listener and writes its fields.
         adderPanel = panel;
         itemListener = createListenerForRadioButton();
         // CardLayout initially shows the first card added, which is the rotation card.
         setLayout(new CardLayout());
         createLayout();

         // Set panel dimensions
         Dimension dimension = new Dimension(325, 90);
         setPreferredSize(dimension);
         setMaximumSize(dimension);
         setMinimumSize(dimension);
      }

      /**
       * Builds the origin card with two value fields that default to 1.0 Feet or to the stored
       * origin values. Unlike the four main fields, their parameters receive no precision map.
       */
      private JPanel createImageOriginPanel() {
         JPanel panel = new JPanel();

         Dimension dimension = new Dimension(325, 90);
         panel.setPreferredSize(dimension);
         panel.setMaximumSize(dimension);
         panel.setMinimumSize(dimension);
         panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

         TitledBorder border = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
                                                "Image Origin");
         border.setTitleJustification(TitledBorder.CENTER);
         panel.setBorder(border);

         UnitConverterPanelParameters originXParameters;
         originXParameters = new UnitConverterPanelParameters(1.0, "Feet", units)
               .setIncrements(increments).loadDefaults(adderPanel.manager, X_ORIGIN_PARAMS_KEY);

         UnitConverterPanelParameters originYParameters;
         originYParameters = new UnitConverterPanelParameters(1.0, "Feet", units)
               .setIncrements(increments).loadDefaults(adderPanel.manager, Y_ORIGIN_PARAMS_KEY);

         // These outer fields are what the Add handler converts and Save Preferences stores when
         // bounding method 2 is selected.
         adderPanel.xOriginPanel = new UnitConverterPanel(originXParameters);
         adderPanel.yOriginPanel = new UnitConverterPanel(originYParameters);

         adderPanel.xOriginPanel.addListener(adderPanel.listener);
         adderPanel.yOriginPanel.addListener(adderPanel.listener);

         panel.add(BoxUtil.alignLeft(
                            new JComponent[] {adderPanel.createLabel("X:"), adderPanel.xOriginPanel},
                            0, 5
                                    ));
         panel.add(Box.createVerticalStrut(2));
         panel.add(BoxUtil.alignLeft(
                            new JComponent[] {adderPanel.createLabel("Y:"), adderPanel.yOriginPanel},
                            0, 5
                                    ));

         return panel;
      }

      /**
       * Creates the different panes that we want to show in the CardLayout.
       */
      public void createLayout() {
         // Order matters: the rotation card is added first and is therefore the card shown before
         // any selection change.
         add(createRotationPanel(), IMAGE_ROTATION);
         add(createImageOriginPanel(), IMAGE_ORIGIN);
      }

      /**
       * Simple ItemListener that enables the "Save Preferences" button when a
       * radio button is selected.
       */
      public ItemListener createListenerForRadioButton() {
         // Fires for both selection and deselection of any rotation button, so every change
         // enables Save.
         return new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
               adderPanel.saveButton.setEnabled(true);
            }
         };
      }

      private JPanel createRotationPanel() {
         JPanel panel = new JPanel();

         Dimension dimension = new Dimension(2, 90);
         panel.setPreferredSize(dimension);
         panel.setMaximumSize(dimension);
         panel.setMinimumSize(dimension);
         panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

         TitledBorder border = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
                                                "Image Rotation");
         border.setTitleJustification(TitledBorder.CENTER);
         panel.setBorder(border);

         // Loads the stored rotation, "0" by default. The one button whose action command equals
         // it starts selected, and a stored value matching none of the four leaves no button
         // selected.
         String value = adderPanel.manager.getProperty(ROTATION_KEY, "0");

         AbstractButton radioButton0 = new JRadioButton("0");
         radioButton0.setActionCommand("0");
         // Selection is set before the item listener is attached, so restoring the stored rotation
         // does not enable Save.
         radioButton0.setSelected(value.equals(radioButton0.getActionCommand()));
         radioButton0.addItemListener(itemListener);

         AbstractButton radioButtonPlus90 = new JRadioButton("90 CW");
         radioButtonPlus90.setActionCommand("90");
         radioButtonPlus90.setSelected(value.equals(radioButtonPlus90.getActionCommand()));
         radioButtonPlus90.addItemListener(itemListener);

         AbstractButton radioButtonPlus180 = new JRadioButton("180");
         radioButtonPlus180.setActionCommand("180");
         radioButtonPlus180.setSelected(value.equals(radioButtonPlus180.getActionCommand()));
         radioButtonPlus180.addItemListener(itemListener);

         AbstractButton radioButtonMinus90 = new JRadioButton("90 CCW");
         // Counter-clockwise 90 is stored and handled as "270", which the Add handler maps to
         // three clockwise quarter turns.
         radioButtonMinus90.setActionCommand("270");
         radioButtonMinus90.setSelected(value.equals(radioButtonMinus90.getActionCommand()));
         radioButtonMinus90.addItemListener(itemListener);

         // The group is created here and placed in the outer panel, which reads its selection when
         // adding a frame and when saving.
         adderPanel.rotationButtonGroup = new ButtonGroup();
         adderPanel.rotationButtonGroup.add(radioButton0);
         adderPanel.rotationButtonGroup.add(radioButtonPlus90);
         adderPanel.rotationButtonGroup.add(radioButtonPlus180);
         adderPanel.rotationButtonGroup.add(radioButtonMinus90);

         panel.add(Box.createHorizontalGlue());
         panel.add(radioButton0);
         panel.add(Box.createHorizontalStrut(10));
         panel.add(radioButtonPlus90);
         panel.add(Box.createHorizontalStrut(10));
         panel.add(radioButtonPlus180);
         panel.add(Box.createHorizontalStrut(10));
         panel.add(radioButtonMinus90);
         panel.add(Box.createHorizontalStrut(5));
         panel.add(Box.createHorizontalGlue());

         return panel;
      }

      /**
       * ItemListener method invoked when the ItemListener is added to a combo
       * control. Each time a different option is selected, this method simply
       * shows the appropriate JPanel in the CardLayout.
       *
       * @param - instance of the ItemEvent class that the system sends when the
       *          combo is modified.
       */
      public void itemStateChanged(ItemEvent event) {
         // event.getItem() is the item whose state changed, which can be the one being deselected.
         // The card left showing follows the last event, which for a combo change is the newly
         // selected item.
         CardLayout layout = (CardLayout)getLayout();
         if (((String)(event.getItem())).equals(Frame.getBoundingMethodAsString(2))) {
            layout.show(this, IMAGE_ORIGIN);
         } else {
            layout.show(this, IMAGE_ROTATION);
         }
      }
   }
}

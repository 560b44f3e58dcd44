/*
 * Checks that constraints set in PrinterPropertiesConstraintsEditor reach the .prp file. Each test
 * writes the file text, reads it, builds the editor over that same object, changes widgets found
 * in the editor's map by setting key, and calls save, which copies the widget state into the
 * properties. The first test then writes the properties and reads them back. This checks the
 * narrowed settings, the scaling between the display and available ranges, and that settings the
 * editor does not show come back unchanged.
 */
package com.gardarix.itech.pt.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrinterPropertiesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void constraintsSetInTheEditorAreWrittenToThePropertiesFile() throws Exception {
		File file = folder.newFile("Proofer1.prp");
		FileWriter writer = new FileWriter(file);
		// Setting 0 is a Pick for resolution with three values and 720 dpi selected. Setting 1 is
		// an Integer Range whose display range 0..100 stands for the available range 0..200.
		// Setting 2 is a MODE Pick the editor is not expected to change.
		writer.write("#!NV1.0\n# Proofer 1\nfileVersion = 1\nfileFormat = 1\nprinterType.key = DCC_7900\n"
				+ "printerInstance.key = Proofer1\ncolorSet.key = GLOSS\ncolorSetInstance.key = GLOSS\n"
				+ "media.key = Paper\nmode.key = Fine\n"
				+ pick(0, "USER", "resolution", new String[] {"360 dpi", "720 dpi", "1440 dpi"}, 1)
				+ "settings[1].key = inkLimit\nsettings[1].name = Ink limit\nsettings[1].group = USER\n"
				+ "settings[1].type = Range\nsettings[1].visible = 1\nsettings[1].displayType = Integer\n"
				+ "settings[1].availableMin = 0\nsettings[1].availableMax = 200\nsettings[1].displayMin = 0\n"
				+ "settings[1].displayMax = 100\nsettings[1].rangeMin = 0\nsettings[1].rangeMax = 200\n"
				+ "settings[1].rangeSelection = 100\nsettings[1].rangeDefault = 100\n"
				+ pick(2, "MODE", "speed", new String[] {"Fast", "Slow"}, 1) + "# end\n");
		writer.close();
		PrinterProperties props = PrinterProperties.readFile(file.getPath());

		// The user narrows both settings in the editor of the printer wizard, then presses Next.
		PrinterPropertiesConstraintsEditor editor = new PrinterPropertiesConstraintsEditor(props);
		RangeConstraintsPanel range = (RangeConstraintsPanel) editor.widgets.get("inkLimit");
		range.minSpinner.setValue(new Integer(20));
		range.maxSpinner.setValue(new Integer(80));
		// A default of 50 on the display scale is stored as 100 on the available scale, which is
		// the rangeSelection asserted below.
		range.defaultSpinner.setValue(new Integer(50));
		// The Pick panel holds a JList of available values and a JComboBox for the selection,
		// found by searching its component tree.
		Container pick = (Container) editor.widgets.get("resolution");
		((JList) find(pick, JList.class)).setSelectedIndices(new int[] {0, 1});
		((JComboBox) find(pick, JComboBox.class)).setSelectedItem("360 dpi");
		// Without save, the widget values would stay in the editor, and the file would be written
		// with the values read.
		editor.save();
		File saved = new File(folder.getRoot(), "saved.prp");
		props.writeFile(saved.getPath());
		PrinterProperties read = PrinterProperties.readFile(saved.getPath());

		Pick resolution = (Pick) read.get("resolution").getFeatureSet();
		// Only the two values selected in the list stay available, and 1440 dpi is dropped.
		assertEquals(Arrays.asList(new String[] {"360 dpi", "720 dpi"}), resolution.getAvailableValues());
		assertEquals("360 dpi", resolution.getPickSelection());
		Range ink = (Range) read.get("inkLimit").getFeatureSet();
		// Display 0..100 shows available 0..200: 20..80 shifts the available limits to 40..160.
		assertEquals(new Integer(40), ink.getAvailableMin());
		assertEquals(new Integer(160), ink.getAvailableMax());
		assertEquals(new Integer(20), ink.getDisplayMin());
		// 50 × 2 = 100, because each display step is two available steps.
		assertEquals(new Integer(100), ink.getRangeSelection());
		assertEquals(new Integer(50), ink.getDisplayRangeSelection());
		// What the editor did not show is written back as it was read.
		assertEquals("Slow", ((Pick) read.get("speed").getFeatureSet()).getPickSelection());
		assertEquals("Fine", read.getModeAttribute().getKey());
		assertEquals(1, read.getModeSettings().size());
		// A missing file gives null rather than an exception.
		assertNull(PrinterProperties.readFile(new File(folder.getRoot(), "missing.prp").getPath()));
	}

	@Test
	public void aRangeDefaultSetInTheEditorIsStoredAndShownAsSet() throws Exception {
		File file = folder.newFile("Proofer2.prp");
		FileWriter writer = new FileWriter(file);
		writer.write("#!NV1.0\nfileVersion = 1\nfileFormat = 1\nprinterType.key = DCC_7900\n"
				+ "settings[0].key = inkLimit\nsettings[0].name = Ink limit\nsettings[0].group = USER\n"
				+ "settings[0].type = Range\nsettings[0].visible = 1\nsettings[0].displayType = Integer\n"
				+ "settings[0].availableMin = 0\nsettings[0].availableMax = 100\nsettings[0].displayMin = 0\n"
				+ "settings[0].displayMax = 100\nsettings[0].rangeMin = 0\nsettings[0].rangeMax = 100\n"
				+ "settings[0].rangeSelection = 100\nsettings[0].rangeDefault = 100\n# end\n");
		writer.close();
		PrinterProperties props = PrinterProperties.readFile(file.getPath());

		// With equal display and available ranges, 29 is stored and shown as 29.
		PrinterPropertiesConstraintsEditor editor = new PrinterPropertiesConstraintsEditor(props);
		((RangeConstraintsPanel) editor.widgets.get("inkLimit")).defaultSpinner.setValue(new Integer(29));
		// With display and available ranges both 0..100 the factor is 1, so no scaling happens.
		editor.save();
		Range ink = (Range) props.get("inkLimit").getFeatureSet();
		assertEquals(new Integer(29), ink.getRangeSelection());
		assertEquals(new Integer(29), ink.getDisplayRangeSelection());
	}

	/**
	 * Builds the lines of one Pick setting at the given index, with every value marked available.
	 * The selection is written as a value index.
	 */
	private static String pick(int index, String group, String key, String[] values, int selection) {
		String p = "settings[" + index + "].";
		StringBuffer text = new StringBuffer().append(p).append("key = ").append(key).append("\n").append(p)
				.append("name = ").append(key).append("\n").append(p).append("group = ").append(group).append("\n")
				.append(p).append("type = Pick\n").append(p).append("visible = 1\n").append(p)
				.append("pickSelection = ").append(selection).append("\n");
		for (int i = 0; i < values.length; i++) {
			text.append(p).append("values[").append(i).append("].name = ").append(values[i]).append("\n")
					.append(p).append("values[").append(i).append("].available = 1\n");
		}
		return text.toString();
	}

	/**
	 * Searches depth first, descending into each child before moving to the next sibling. It
	 * returns the first component of the type, or null if there is none.
	 */
	private static Component find(Container parent, Class type) {
		Component[] children = parent.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i])) {
				return children[i];
			}
			Component found = children[i] instanceof Container ? find((Container) children[i], type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

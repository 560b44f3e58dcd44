package com.gardarix.itech.pt.gui.widget.color;

import static org.junit.Assert.assertEquals;

import com.gardarix.itech.pt.color.util.CMCDeltaE;
import com.gardarix.itech.pt.color.util.TStandardDeltaE;
import com.gardarix.itech.pt.gui.widget.WizardPane;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ColorPatchTableSelectionModelTest {

	@Test
	public void stepsForwardAndBackThroughSectionsRowsAndPatches() {
		// Section 0 has two rows of one patch, section 1 one patch, section 2 one row of two.
		List positions = new ArrayList();
		positions.add(new ColorPatchPosition(0, 0, 0));
		positions.add(new ColorPatchPosition(1, 0, 0));
		positions.add(new ColorPatchPosition(0, 0, 1));
		positions.add(new ColorPatchPosition(0, 0, 2));
		positions.add(new ColorPatchPosition(0, 1, 2));
		ColorPatchTableSelectionModel model = new ColorPatchTableSelectionModel();
		model.setPositions(positions);

		// Section selection, the default: from the first section to the one-patch section, then
		// from the last section back round to the first.
		model.setSelectedPosition((ColorPatchPosition) positions.get(0));
		model.selectNext();
		assertEquals(positions.get(2), model.getSelectedPosition());
		model.selectLast();
		model.selectNext();
		assertEquals(positions.get(0), model.getSelectedPosition());

		// Row selection: from the last row back round to the first.
		model.setSelectionMode(ColorPatchTableSelectionModel.TABLE_ROW_SELECTION);
		model.setSelectedPosition((ColorPatchPosition) positions.get(3));
		model.selectNext();
		assertEquals(positions.get(0), model.getSelectedPosition());

		// Patch selection: from the second patch to the one above it in the same column.
		model.setSelectionMode(ColorPatchTableSelectionModel.TABLE_PATCH_SELECTION);
		model.setSelectedPosition((ColorPatchPosition) positions.get(1));
		model.selectPreviousColumn();
		assertEquals(positions.get(0), model.getSelectedPosition());
	}

	@Test
	public void readControlPanelShowsTheDeltaEMethodOfItsTable() {
		// The table's model already uses CMC when it is handed to the read panel.
		ColorPatchTable table = new ColorPatchTable();
		ColorPatchTableModel model = (ColorPatchTableModel) table.getModel();
		model.setDeltaEMethod(new CMCDeltaE());
		try {
			ReadControlPanel panel = new ReadControlPanel(new WizardPane(null));
			panel.setTable(table, "image", "Sample table");
			assertEquals(CMCDeltaE.METHOD_NAME, panel.getSelectedDeltaEMethod().getName());
			assertEquals(CMCDeltaE.METHOD_NAME, model.getDeltaEMethod().getName());
		} finally {
			// The method is shared by all table models.
			model.setDeltaEMethod(new TStandardDeltaE());
		}
	}
}

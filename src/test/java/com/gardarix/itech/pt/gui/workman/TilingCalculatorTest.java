/*
 * Drives the tiling calculator that cuts a large image, sized in millimeters, into rows and
 * columns of crops. initialize sets the grid, overlap widens the tiles, lines can be moved or
 * dropped, and stageCrops turns the current grid into named crops. Other tests resize and rotate
 * the image, read templates in the old centimeter format through TilingTemplate.read, and apply a
 * template made on one image to another under a loading policy. calculatorFor passes the same size
 * twice to setNewImageAttributes, with rotation 0.
 */
package com.gardarix.itech.pt.gui.workman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.job.Crop;
import com.gardarix.itech.pt.tiling.TilingTemplate;
import com.gardarix.itech.pt.tiling.TilingTemplateLoadingPolicy;

import java.awt.Point;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import org.junit.Test;

public class TilingCalculatorTest {

	/**
	 * A calculator holding an image of the given size in millimeters.
	 */
	private static TilingCalculator calculatorFor(double width, double height) {
		TilingCalculator calculator = new TilingCalculator(null);
		calculator.setNewImageAttributes("big.tif", new Size2D(width, height), new Size2D(width, height), 0);
		return calculator;
	}

	/**
	 * Checks a crop's tile name and its outer bounds in millimeters, overlap included. Cut
	 * positions are checked apart where a test needs them.
	 */
	private static void assertCrop(Crop crop, String name, double startX, double startY, double endX, double endY) {
		assertEquals(name, crop.getTileName());
		assertEquals(startX, crop.getStartXMM(), 1e-9);
		assertEquals(startY, crop.getStartYMM(), 1e-9);
		assertEquals(endX, crop.getEndXMM(), 1e-9);
		assertEquals(endY, crop.getEndYMM(), 1e-9);
	}

	@Test
	public void aLargeImageIsTiledInRowsAndColumns() {
		TilingCalculator calculator = calculatorFor(900, 600);
		// Two rows by three columns over 900 x 600 mm gives 300 mm columns and 300 mm rows.
		calculator.initialize(2, 3);
		// The first value is the horizontal overlap and the second the vertical: tile ends come
		// out 10 mm wider and 5 mm taller.
		calculator.setOverlap(10, 5);

		assertEquals(2, calculator.getRowCount());
		assertEquals(3, calculator.getColumnCount());
		List crops = calculator.stageCrops();
		assertEquals(6, crops.size());
		// Tiles reach past the inner lines by the overlap, but not past the crop frame.
		assertCrop((Crop) crops.get(0), "r1c1", 0, 0, 310, 305);
		// r1c2 runs from 300 - 10 to 600 + 10.
		assertCrop((Crop) crops.get(1), "r1c2", 290, 0, 610, 305);
		assertCrop((Crop) crops.get(5), "r2c3", 590, 295, 900, 600);
		// The cut positions are the grid lines themselves, 300 and 600 mm, without overlap.
		assertEquals(300.0, ((Crop) crops.get(1)).getCutStartXMM(), 1e-9);
		assertEquals(600.0, ((Crop) crops.get(1)).getCutEndXMM(), 1e-9);
	}

	@Test
	public void linesMoveOnlyBetweenTheirNeighbours() {
		TilingCalculator calculator = calculatorFor(900, 600);
		// One row of three 300 mm columns puts the vertical lines at 300 and 600.
		calculator.initialize(1, 3);
		TileLine first = (TileLine) calculator.getVerticalLines().get(0);

		// The first line's neighbours are the frame edge at 0 and the line at 600. So 450 is
		// accepted and 650 is refused.
		assertTrue(calculator.canMoveLine(first, new Point(450, 10)));
		assertFalse(calculator.canMoveLine(first, new Point(650, 10)));
		calculator.moveLine(first, new Point(450, 10));
		// After the move, the first tile's cut ends at the new line.
		assertEquals(450.0, ((Crop) calculator.stageCrops().get(0)).getCutEndXMM(), 1e-9);

		// Moving the crop frame's right edge inside the second line drops that line.
		calculator.setCropFrameEndX(550);
		// 550 falls between 450 and 600, so only the line at 450 stays inside, dividing the frame
		// into two columns.
		assertEquals(2, calculator.getColumnCount());
	}

	@Test
	public void resizingTheImageKeepsTheTilingInPlace() {
		TilingCalculator calculator = calculatorFor(900, 600);
		// A 2 x 2 grid over 900 x 600 puts the vertical line at 450.
		calculator.initialize(2, 2);

		// A width of 1800 doubles the image. The height follows at the same ratio, 600 to 1200,
		// the percent reads 200, and the line moves with the image from 450 to 900.
		calculator.setImageWidth(1800);
		assertEquals(1200.0, calculator.getImageSize().getHeight(), 1e-9);
		assertEquals(200.0, calculator.getImageSizePercent().getWidth(), 1e-9);
		assertEquals(900.0, ((TileLine) calculator.getVerticalLines().get(0)).getX1(), 1e-9);

		// Back at the original 900 mm width, the line returns to 450.
		calculator.restoreOriginalImageSize();
		assertEquals(450.0, ((TileLine) calculator.getVerticalLines().get(0)).getX1(), 1e-9);
	}

	@Test
	public void aQuarterTurnSwapsRowsAndColumns() {
		TilingCalculator calculator = calculatorFor(900, 600);
		calculator.initialize(1, 3);
		// The turn gives rotation 1. The 900 x 600 image becomes 600 x 900, one row of three
		// columns becomes three rows of one, and the crop frame's far edge moves to y 900.
		calculator.rotate90(true);

		assertEquals(1, calculator.getImageRotation());
		assertEquals(600.0, calculator.getImageSize().getWidth(), 1e-9);
		assertEquals(3, calculator.getRowCount());
		assertEquals(1, calculator.getColumnCount());
		assertEquals(900.0, calculator.getCropFrame().getCropEndY(), 1e-9);
	}

	/**
	 * Reads a template of the old format, which keeps the crop area (25 x 10) and the tile size
	 * in centimeters; a tile size of 0 is left out of the file.
	 */
	private static TilingTemplate readOldTemplate(double tileSize) throws Exception {
		NameValueGroup old = new NameValueGroup();
		old.setDoubleValue("cropStartX", 0);
		old.setDoubleValue("cropStartY", 0);
		old.setDoubleValue("cropEndX", 25);
		old.setDoubleValue("cropEndY", 10);
		if (tileSize > 0) {
			old.setDoubleValue("tileSizeX", tileSize);
			old.setDoubleValue("tileSizeY", tileSize);
		}
		StringWriter text = new StringWriter();
		// The group is written to text and read back, so the template is parsed as it would be
		// from a file.
		old.write(text);
		return TilingTemplate.read(new StringReader(text.toString()), "old");
	}

	@Test
	public void anOldTemplateIsRebuiltFromItsTileSize() throws Exception {
		// The values come back in millimeters. The 25 cm crop width in 10 cm tiles gives three
		// columns, the last being the 5 cm remainder from 200 to 250 mm. The 10 cm height gives
		// one row.
		List crops = readOldTemplate(10).getCrops();
		assertEquals(3, crops.size());
		assertCrop((Crop) crops.get(2), "r1c3", 200, 0, 250, 100);
	}

	@Test
	public void anOldTemplateWithoutTileSizeIsOneTile() throws Exception {
		// Without a tile size, the whole 250 x 100 mm crop area is a single tile.
		List crops = readOldTemplate(0).getCrops();
		assertEquals(1, crops.size());
		assertCrop((Crop) crops.get(0), "r1c1", 0, 0, 250, 100);
	}

	@Test
	public void aTemplateIsTurnedToTheImageAndExtendedOverIt() {
		// A template for an upright 200 x 400 image, cut in two rows.
		TilingCalculator designer = calculatorFor(200, 400);
		// Two rows of 200 mm each over the 200 x 400 image.
		designer.initialize(2, 1);
		TilingTemplate template = new TilingTemplate("upright");
		template.setTilingInfo(designer.stageTilingInfo());
		// The size of the image the template was made for, in millimeters.
		template.getTilingInfo().setXTemplateImageMM(200);
		template.getTilingInfo().setYTemplateImageMM(400);
		template.setCrops(designer.stageCrops());

		TilingCalculator calculator = calculatorFor(1000, 200);
		calculator.applyLoadingPolicy(template, new TilingTemplateLoadingPolicy(true, false, true));

		// Turned, the rows become 200 mm columns, repeated over the 1000 mm image.
		assertEquals(5, calculator.getColumnCount());
		assertEquals(1, calculator.getRowCount());
		// Five columns of 200 mm fill the 1000 mm width exactly, so the crop frame ends at the
		// image edge.
		assertEquals(1000.0, calculator.getCropFrame().getCropEndX(), 1e-9);
		// The first column is 200 mm wide, too wide for a 150 mm media.
		assertEquals(1, calculator.checkForMaximumTileSize(150));
		assertEquals(0, calculator.checkForMaximumTileSize(250));
	}
}

/*
 * Writes a small CLB readings file by hand, reads it with ClbReader, changes the second sample,
 * writes it with ClbWriter and reads the result again. The round trip checks that XYZ and density
 * values survive for both the untouched sample and the edited one.
 */
package com.gardarix.itech.pt.io;

import static org.junit.Assert.assertEquals;

import com.gardarix.itech.pt.color.util.DensityPoint;
import com.gardarix.itech.pt.color.util.XYZPoint;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClbTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void xyzAndDensityReadingsAreReadAndWrittenBack() throws Exception {
		File in = folder.newFile("readings.clb");
		FileWriter w = new FileWriter(in);
		// Each data row holds the sample id, then X, Y and Z, then red, green, blue and visual
		// density, in the order the format block names them.
		w.write("DUP_TAB\n"
			+ "ORIGINATOR \"test\"\n"
			+ "BEGIN_DATA_FORMAT\n"
			+ "SAMPLE_ID XYZ_X XYZ_Y XYZ_Z D_FILT_RED D_FILT_GREEN D_FILT_BLUE D_FILT_VIS\n"
			+ "END_DATA_FORMAT\n"
			+ "BEGIN_DATA\n"
			+ "1 41.24 21.26 1.93 0.10 0.20 0.30 0.40\n"
			+ "2 95.05 100.00 108.90 1.10 1.20 1.30 1.40\n"
			+ "END_DATA\n");
		w.close();

		Clb clb = ClbReader.readClb(in.getPath());
		// getXYZ(1) and getDensity(1) give the first data row: Y 21.26 and visual density 0.40.
		assertEquals(21.26, clb.getXYZ(1).getY(), 1e-9);
		assertEquals(0.40, clb.getDensity(1).getVisible(), 1e-9);

		// The DensityPoint values go in red, green, blue and visual order, as the getters below
		// read them back.
		clb.setXYZ(2, new XYZPoint(1.5, 2.5, 3.5));
		clb.setDensity(2, new DensityPoint(0.5, 0.6, 0.7, 0.8));
		File out = new File(folder.getRoot(), "written.clb");
		ClbWriter.writeClb(clb, out);

		Clb back = ClbReader.readClb(out.getPath());
		// There are still two points after rewriting. Sample 1 keeps its read values, and sample 2
		// carries the new ones.
		assertEquals(2, back.getNumberOfPoints());
		assertEquals(41.24, back.getXYZ(1).getX(), 1e-9);
		assertEquals(0.20, back.getDensity(1).getGreen(), 1e-9);
		XYZPoint xyz = back.getXYZ(2);
		assertEquals(1.5, xyz.getX(), 1e-9);
		assertEquals(2.5, xyz.getY(), 1e-9);
		assertEquals(3.5, xyz.getZ(), 1e-9);
		DensityPoint density = back.getDensity(2);
		assertEquals(0.5, density.getRed(), 1e-9);
		assertEquals(0.6, density.getGreen(), 1e-9);
		assertEquals(0.7, density.getBlue(), 1e-9);
		assertEquals(0.8, density.getVisible(), 1e-9);
	}
}

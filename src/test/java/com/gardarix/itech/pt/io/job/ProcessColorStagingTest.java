package com.gardarix.itech.pt.io.job;

import static org.junit.Assert.assertEquals;

import com.gardarix.itech.pt.gui.util.Images;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.server.ServerStartTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The plates of a process image in the image pool are staged strictly, as a draft or a print
 * stages them, against the spot colours the server loaded from the data folder at its start.
 */
public class ProcessColorStagingTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ServerStartTest.startServer();
	}

	@Test
	public void theProcessPlatesOfAnImageAreFoundWhenStaged() throws Exception {
		// The plates of a four-colour image, as the image pool's .info file names them.
		Path info = Paths.get(ServerProps.ImagePoolPreviewPath, "process-test.tif.info");
		// The file is named after the image with ".info" added, in the image pool preview folder.
		Files.write(info, "PlateCount = 4\nPlate0 = PROCESS_C\nPlate1 = PROCESS_M\nPlate2 = PROCESS_Y\nPlate3 = PROCESS_K\n".getBytes());
		try {
			// The last argument is true, so staging is strict.
			List colors = Stager.stageSpotColors(Stager.getSpotColorManager(), Images.getPlates("process-test.tif"),
					null, null, null, null, true);
			assertEquals(4, colors.size());
			SpotColor black = (SpotColor) colors.get(3);
			assertEquals("PROCESS_K", black.getName());
			// The group name comes from the spot colours the server loaded.
			assertEquals("DuPont", black.getGroupName());
		} finally {
			// The folder belongs to the server, not to the test, so the file is deleted even when
			// an assertion fails.
			Files.delete(info);
		}
	}

	@Test
	public void theChannelsOfAnRgbImageAreStagedOnceWhenNotStrict() throws Exception {
		// A print gateway stages the plates of an RGB image without strictness.
		Path info = Paths.get(ServerProps.ImagePoolPreviewPath, "rgb-test.tif.info");
		Files.write(info, "PlateCount = 3\nPlate0 = RED\nPlate1 = GREEN\nPlate2 = BLUE\n".getBytes());
		try {
			List colors = Stager.stageSpotColors(Stager.getSpotColorManager(), Images.getPlates("rgb-test.tif"),
					null, null, null, null, false);
			assertEquals(3, colors.size());
		} finally {
			Files.delete(info);
		}
	}
}

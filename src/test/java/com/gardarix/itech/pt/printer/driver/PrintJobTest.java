/*
 * Checks which page PrintJob takes from a job file read by Job.readFile: the first page enabled
 * for printing. A job with no enabled page throws a RuntimeException with a fixed message.
 */
package com.gardarix.itech.pt.printer.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.gardarix.itech.pt.io.job.Job;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrintJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PrintJob readJob(String pText) throws Exception {
        // newFile fails on an existing name, so readJob can be called once per test.
        File file = folder.newFile("print.job");
        FileWriter writer = new FileWriter(file);
        writer.write("#!NV1.0\n" + pText);
        writer.close();
        return new PrintJob(Job.readFile(file.getPath()));
    }

    @Test
    public void printsTheFirstPageEnabledForPrinting() throws Exception {
        // "0" disables a page, while "true" and "1" both enable one. b.tif is picked because it
        // comes before c.tif.
        PrintJob job = readJob(
            "pageInfos[0].fileName = a.tif\npageInfos[0].printEnabled = 0\n" +
            "pageInfos[1].fileName = b.tif\npageInfos[1].printEnabled = true\n" +
            "pageInfos[2].fileName = c.tif\npageInfos[2].printEnabled = 1\n");
        assertEquals("b.tif", job.getPageInfo().getFileName());
    }

    @Test
    public void aJobWithoutEnabledPagesIsRefused() throws Exception {
        // A page without printEnabled counts as disabled, so this job has no enabled pages.
        PrintJob job = readJob("pageInfos[0].fileName = a.tif\n");
        try {
            job.getPageInfo();
            fail();
        } catch (RuntimeException e) {
            assertEquals("No pages are enabled for printing.", e.getMessage());
        }
    }
}

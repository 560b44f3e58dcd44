/*
 * Steps the user through a series of printed color tables grouped into jobs, one table image at a
 * time, saving each table's readings as a .clb file under the readings path. setTables loads the
 * first image of the first job. jobIndex and imageIndex mark the table on screen, and
 * loadColorTable is the only place that changes them. Moving to another image or job first writes
 * the readings on screen, then loads the next image with reference values fetched from the server
 * for the spectro's device type. getAllReadings and getCurrentJobReadings list the paths those
 * saves produce, whether or not each file has been written yet.
 */
package com.gardarix.itech.pt.gui.colorman.wizard;

import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.gui.colorman.wizard.CharacterizePrinterSeries.CharacterizePrinterImage;
import com.gardarix.itech.pt.gui.colorman.wizard.CharacterizePrinterSeries.CharacterizePrinterJob;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.gui.widget.color.ColorPatchTableModel;
import com.gardarix.itech.pt.gui.widget.color.ReadColorTablePane;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.ClbWriter;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CharacterizePrinterReadPane extends ReadColorTablePane {
    private CharacterizePrinterSeries tables;
    private int jobIndex = 0;
    private int imageIndex = 0;
    private String readingsPath;
    
    public CharacterizePrinterReadPane(Wizard wizard, String title) {
        super(wizard, title, "", false);
    }
    
    /**
     * Paths come out in job order, then image order within each job; two jobs of 2 and 3 images
     * give five paths, the first two from job 0.
     */
    public String[] getAllReadings() {
        List list = new ArrayList();
        for (Iterator itr = tables.getJobs().iterator(); itr.hasNext();) {
            for (Iterator itr2 = ((CharacterizePrinterJob)itr.next()).getImages().iterator(); itr2.hasNext();) {
                CharacterizePrinterImage image = (CharacterizePrinterImage)itr2.next();
                list.add(FileUtilities.getNormalizedPath(readingsPath, image.getClbFileName()));
            }
        }
        
        String[] results = new String[list.size()];
        for (int i = 0; i < results.length; i++) {
            results[i] = (String)list.get(i);
        }
        return results;
    }

    /**
     * jobIndex always names an existing job, because loadColorTable looks the job up before it
     * assigns the index.
     */
    public CharacterizePrinterJob getCurrentJob() {
        return (CharacterizePrinterJob)tables.getJobs().get(jobIndex);
    }

    public String[] getCurrentJobReadings() {
        List list = getCurrentJob().getImages();
        int count = list.size();
        String[] readings = new String[list.size()];
        for (int i = 0; i < count; i++) {
            CharacterizePrinterImage image = (CharacterizePrinterImage)list.get(i);
            readings[i] = FileUtilities.getNormalizedPath(readingsPath, image.getClbFileName());
        }
        return readings;
    }

    public CharacterizePrinterImage getCurrentTable() {
        return (CharacterizePrinterImage)(getCurrentJob().getImages().get(imageIndex));
    }

    public int getJobIndex() {
        return jobIndex;
    }
    
    /**
     * getSpectro must return a spectro here, since its device type selects which reference values
     * the server returns; the third argument is left empty.
     */
    private Clb getReferenceClb(String name) throws Exception {
        Clb table = ColorUtilClient.getServerColorUtil().getMeasurementReference(
                getSpectro().getDeviceInfo().getType(), 
                name, "");
        return table;
    }
    
    public CharacterizePrinterSeries getTables() {
        return tables;
    }

    /**
     * True while an image follows the current one; with 3 images this holds at indexes 0 and 1 and
     * fails at 2.
     */
    public boolean hasMoreJobImages() {
        return imageIndex < getCurrentJob().getImages().size() - 1;
    }
    
    /**
     * True while a job follows the current one; with 2 jobs it holds only while jobIndex is 0.
     */
    public boolean hasMoreJobs() {
        return jobIndex < tables.getJobs().size() - 1;
    }
    
    /**
     * Both lookups throw on a bad job or image index before either index is touched, and the
     * indexes move only after setColorTable returns, so a failed load leaves them naming the table
     * still shown.
     */
    private void loadColorTable(int job, int index) throws Exception {
        CharacterizePrinterJob current = (CharacterizePrinterJob)tables.getJobs().get(job); 
        CharacterizePrinterImage image = (CharacterizePrinterImage)current.getImages().get(index);
        
        String imageFile = image.getReadImage();
        
        String name = FileUtilities.getNormalizedPath(ServerProps.ColorPatchTablePath, imageFile);
        Clb reference = getReferenceClb(name);
        setColorTable(name, image.getName(), reference);
        jobIndex = job;
        imageIndex = index;
    }
    
    /**
     * The current readings are saved before the next job is looked up, so calling this past the
     * last job still writes the file and then throws; hasMoreJobs tells whether a next job exists.
     */
    public void nextJob() throws Exception {
        setJobIndex(jobIndex + 1);
    }
    
    /**
     * Saving must come before loading, because the file name comes from the current table; in the
     * other order the readings would be written under the next table's name.
     */
    public void nextJobImage() throws Exception {
        saveCurrentReadings();
        loadColorTable(jobIndex, imageIndex + 1);
    }
    
    public void saveCurrentReadings() throws IOException {
        ColorPatchTableModel model = (ColorPatchTableModel)getColorPatchTable().getModel();
        ClbWriter.writeClb(model.getReadings(), 
                FileUtilities.getNormalizedPath(readingsPath, getCurrentTable().getClbFileName()));
    }
    
    /**
     * Always opens the first image of the chosen job, after saving the table currently shown.
     */
    public void setJobIndex(int index) throws Exception {
        saveCurrentReadings();
        loadColorTable(index, 0);
    }

    public void setReadingsPath(String path) {
        readingsPath = path;
    }
    
    /**
     * No save happens here, since no readings exist yet; an empty series is stored and then makes
     * the first lookup throw.
     */
    public void setTables(CharacterizePrinterSeries tables) throws Exception {
        this.tables = tables;
        loadColorTable(0, 0);
    }
}

/*
 * Runs the conversion step of an archive update wizard. When the pane loads it locks the
 * navigation buttons, starts a once-a-second elapsed-time display and launches a background thread
 * that walks the old archive location. Each immediate subdirectory of that location is treated as
 * one archive. Each subdirectory of an archive whose name is a key in catNameMap is handed to the
 * ArchiveCategory registered under the mapped name, which converts it into the new location. The
 * thread posts every label and progress change to the Swing event queue, and its finally block
 * stops the timer and re-enables Next and Previous whether or not conversion succeeds.
 */
package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.Wizard;

import java.awt.Color;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class ArchiveFileUpdaterActionPane extends DefaultWizardPane {


   /**
    * Shows the path of the archive directory the conversion thread is currently scanning.
    */
   JLabel searchingLabel;
   /**
    * Shows the source folder name being converted, which is the catNameMap key and not the mapped
    * category name.
    */
   JLabel convertingLabel;
   JLabel timeLabel;
   /**
    * Created fresh by startElapsedTimeTimer and cancelled in the conversion thread's finally
    * block, which stops the timer's own thread.
    */
   Timer timeTimer;
   /**
    * Its maximum is the number of archive directories, and it advances by one per finished
    * archive.
    */
   JProgressBar progress;
   private Thread convertThread;
   /**
    * Root whose immediate subdirectories are the archives to convert; newLoc is passed unchanged
    * to every convertFiles call.
    */
   String oldLoc;
   String newLoc;
   
   /**
    * Maps a folder name found inside an archive to the name of the ArchiveCategory that converts
    * it; for example a "Printer Instances" folder goes to the category named "Printers". Folders
    * whose names are not keys are skipped, and matching is case-sensitive.
    */
   static Map catNameMap = new TreeMap();
   
   static {
      catNameMap.put("Spot Colors", "Custom Spot Colors");
      catNameMap.put("Images", "Images");
      catNameMap.put("Image Templates", "Layout Templates");
      catNameMap.put("Jobs", "Jobs");
      catNameMap.put("Gateways", "Gateways");
      catNameMap.put("Printer Instances", "Printers");
      catNameMap.put("Profiles", "Profiles");
      catNameMap.put("Matches", "Matches");
      catNameMap.put("Tiling Templates", "Tiling Templates");
      catNameMap.put("Logs", "Logs");
   }

   /**
    * Read once when the pane is constructed; getCategory searches this list.
    */
   private final List categories = ArchiveState.getCategories();

   public ArchiveFileUpdaterActionPane(Wizard owner, String title, String description, String oldLoc, String newLoc) {
      super(owner, title, description);
      this.oldLoc = oldLoc;
      this.newLoc = newLoc;
   }


   private void convert() {
      convertThread = new Thread() {
            public void run() {
               try {
               // Accepts directories only, so plain files at either level are ignored.
               FileFilter dirFilter = new FileFilter() {
                     public boolean accept(File pathname) {
                        return pathname.isDirectory();
                     }
                  };
               File dir = new File(oldLoc);
               File [] listedDirs = dir.listFiles(dirFilter);
               // A location that is not a readable directory has nothing to convert
               final File [] archiveDirs = listedDirs != null ? listedDirs : new File[0];

               
               // Swing components are changed on the event dispatch thread; invokeLater runs posts
               // in order, so the maximum is set before any increment.
               EventQueue.invokeLater(new Runnable() {
                     public void run() {
                        progress.setMaximum(archiveDirs.length);
                        progress.setValue(0);
                     }
                  });
               
               for (File archive : Arrays.asList(archiveDirs)) {
                  
                  EventQueue.invokeLater(new Runnable() {
                        public void run() {
                           searchingLabel.setText(archive.getPath());
                        }
                     });
                  // listFiles returns null on an I/O error; that archive is then still counted,
                  // with nothing converted.
                  File [] subDirs = archive.listFiles(dirFilter);
                  for (File dirName : Arrays.asList(subDirs != null ? subDirs : new File[0])) {
                     final String name = dirName.getName();
                     if (catNameMap.containsKey(name)) {
                        final String categoryName = (String)catNameMap.get(name);
                        
                        EventQueue.invokeLater(new Runnable() {
                              public void run() {
                                 convertingLabel.setText(name);
                              }
                           });
                        
                        // A mapped name with no registered category yields null, and the folder is
                        // skipped without notice.
                        ArchiveCategory category = getCategory(categoryName);
                        if (category != null) {
                           category.convertFiles(dirName.getPath(), newLoc);
                        }
                     }
                  }
                  // Advanced only after all of an archive's folders are handled, so with three
                  // archives the bar ends at 3 of 3.
                  EventQueue.invokeLater(new Runnable() {
                        public void run() {
                           progress.setValue(progress.getValue() + 1);
                        }
                     });
               }
               
               } finally {
               // Runs even if convertFiles throws an unchecked exception, so the clock stops and
               // the user can leave the pane; Cancel stays disabled.
               timeTimer.cancel();
               enableNextButton(true);
               enablePrevButton(true);
               }
            }
         };
      convertThread.start();
   }

   /**
    * Pairs a caption fixed to width 100 with a value label so the three rows line up.
    */
   private Box createKeyValueLayout(String key, JLabel labelObj) {
      JLabel keyLabel = new JLabel(key);
      DefaultSizes.setLabelSize(keyLabel, 100);
      Box box = BoxUtil.alignLeft(new JComponent[] {keyLabel, labelObj}, 0, 5);
      return box;
   }
   
   /**
    * Creates the labels and bar that load's timer and conversion thread write to, so it must have
    * run before load.
    */
   public Box createLayout() {
      searchingLabel = new JLabel("Initializing...");
      searchingLabel.setForeground(new Color(0, 0, 200));
      Box searchingBox = createKeyValueLayout("Searching:", searchingLabel);
      
      convertingLabel = new JLabel("Initializing...");
      convertingLabel.setForeground(new Color(0, 0, 200));
      Box convertingBox = createKeyValueLayout("Converting:", convertingLabel);
      
      timeLabel = new JLabel();
      Box timeBox = createKeyValueLayout("Elapsed Time:", timeLabel);
            
      progress = new JProgressBar();
      progress.setValue(0);
      Box progressBox = BoxUtil.alignLeft(progress);

      Box b = BoxUtil.alignTop(new JComponent[] {
            searchingBox,
            convertingBox,
            timeBox,
            progressBox}, 0, 5);
      return b;
   }

   /**
    * Linear search returning the first category whose name equals the given one exactly, or null
    * when none matches.
    */
   final ArchiveCategory getCategory(String name) {
      Iterator it = categories.iterator();
      while (it.hasNext()) {
         ArchiveCategory ac = (ArchiveCategory)it.next();
         if (ac.getName().equals(name)) {
            return ac;
         }
      }
      return null;
   }

   /**
    * Cancel is disabled here and re-enabled nowhere in this class, so a started conversion runs to
    * its end.
    */
   public void load() {
      enableNextButton(false);
      enablePrevButton(false);
      enableCancelButton(false);
      startElapsedTimeTimer();
      convert();
   }

   /**
    * The first tick comes one second after start and then every second; integer division
    * truncates, so 2,999 ms shows as "2 seconds".
    */
   private void startElapsedTimeTimer() {
      final long initTime = System.currentTimeMillis();
      timeTimer = new Timer();
      timeTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
               long elapsedTime = (System.currentTimeMillis() - initTime);
               elapsedTime /= 1000;
               
               timeLabel.setText(
                  new StringBuffer(String.valueOf(elapsedTime)).append(" seconds").toString()
               );
            }
         }, 1000, 1000);
   }
}

package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.util.PropertyManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Periodically saves the image previews in the workman's media as a draft,
 * replacing the previously autosaved draft.
 *
 */
public class DraftAutoSaver {

    String name = "";

    /**
     * Two minutes, in milliseconds.
     */
    private static final int FREQUENCY = 120000;

    static final PropertyManager MANAGER = PropertyManager.getInstance();

    private static final String DRAFT_NAME_KEY = "DraftAutoSaver.draftName";

    /**
     * Creates a new auto saver that replaces the old draft every
     * <code>FREQUENCY</code> milliseconds, starting after the first period.
     *
     * @param media The media containing the previews to save.
     */
    public DraftAutoSaver(final Media media) {
        TimerTask timerTask = createTimerTask(media);

        // A daemon timer, so autosaving never keeps the application alive at exit; the first save
        // happens one period after construction.
        new Timer(true).schedule(timerTask, FREQUENCY, FREQUENCY);
    }

    private TimerTask createTimerTask(final Media media) {
        return new AutoSaveTask(media, this);
    }

}

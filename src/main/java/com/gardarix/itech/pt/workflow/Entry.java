package com.gardarix.itech.pt.workflow;

/**
 * Plain value holder for one queue entry; every field is set once by the private constructor and
 * there are no setters.
 */
public class Entry {
    // ENTRY STATES
    public static final int ENTRY_STATE_PENDING = 0;
    public static final int ENTRY_STATE_IN_PROCESS = 1;
    public static final int ENTRY_STATE_DONE = 2;
    public static final int ENTRY_STATE_FAILED = 3;
    public static final int ENTRY_STATE_LOCKED = 4;
    public static final int ENTRY_STATE_INVALID = 5;
    /**
     * Entries in this state report true from isAbort().
     */
    public static final int ENTRY_STATE_DELETE_WHEN_DONE =6;

    // Input file name.
    private String fileInName;

    // Output file name.
    private String fileOutName;

    // ArgumentLine.
    private String argumentLine;

    // ENTRY STATE
    private int entryState;

    // MESSAGE
    private String message;

    // EntryID is the ID of the entry in the queue
    private int entryID;

    // QueueID is the ID of the Queue holding that particular entry
    private int queueID;

    // WorkOrderID is the ID of the work order this entry belongs to.
    private int workOrderID;

    // UniqueWorkID is the unique ID of the work order this entry belongs to.
    private int uniqueWorkID;

    /**
     * Private, so entries are built only inside this class or through reflection.
     */
    private Entry(String fileInName, String fileOutName, String argumentLine, int entryState, String message, int entryID, int queueID, int workOrderID, int uniqueWorkID) {
        this.fileInName = fileInName;
        this.fileOutName = fileOutName;
        this.argumentLine = argumentLine;
        this.entryState = entryState;
        this.message = message;
        this.entryID = entryID;
        this.queueID = queueID;
        this.workOrderID = workOrderID;
        this.uniqueWorkID = uniqueWorkID;
    }

    
    public String getArgumentLine() {
        return argumentLine;
    }

    public int getEntryID() {
        return entryID;
    }

    public int getEntryState() {
        return entryState;
    }

    public String getFileInName() {
        return fileInName;
    }

    public String getFileOutName() {
        return fileOutName;
    }

    public String getMessage() {
        return message;
    }

    public int getQueueID() {
        return queueID;
    }

    public int getUniqueWorkID() {
        return uniqueWorkID;
    }

    public int getWorkOrderID() {
        return workOrderID;
    }
    
    /**
     * True only for ENTRY_STATE_DELETE_WHEN_DONE; every other state, including FAILED and INVALID,
     * returns false.
     */
    public boolean isAbort(){
        return getEntryState() == ENTRY_STATE_DELETE_WHEN_DONE;
    }

}

package com.gardarix.itech.pt.rmi.server;

import com.gardarix.itech.pt.io.job.Job;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Remote interface for dispatching jobs. Every method declares RemoteException. Job arguments and
 * list contents must be serializable to cross the wire.
 */
public interface JobDispatcher extends Remote
{
    /**
     * Lookup key for this interface. The binding side and the looking-up side must use the same
     * string.
     */
    public static final String LOOKUPNAME = "JobDispatcher_RevisionA";

    /**
     * Dispatches a job together with its job files.
     *
     *  @param item the job to dispatch
     *  @param dispatchTo the dispatch target
     *  @param jobFiles the files belonging to the job
     */
    public String dispatch(Job item, int dispatchTo, List jobFiles) throws RemoteException;

    /**
     * Dispatches a job to the given queue location.
     *
     *  @param item the job to dispatch
     *  @param dispatchTo the dispatch target
     *  @param queueLocation the queue location
     */
    public String dispatch(Job item, int dispatchTo, String queueLocation) throws RemoteException;

    /**
     * Dispatches a job.
     *
     *  @param item the job to dispatch
     *  @param dispatchTo the dispatch target
     */
    public String dispatch(Job item, int dispatchTo) throws RemoteException;

    /**
     * reprint
     * @param printerId
     * @param requested
     * @param min
     * @param max
     * @throws RemoteException
     */
    public void reprint(String printerId, int requested, int min, List max) throws RemoteException;

    /**
     * LOCAL_JOB, REMOTE_JOB and ALL_JOBS are the consecutive ints 0, 1 and 2. They pass through
     * the int dispatchTo parameters unchanged.
     */
    public static final int LOCAL_JOB = 0;

    public static final int REMOTE_JOB = 1;

    public static final int ALL_JOBS = 2;

    public static final String INPROCESS_LOCKFILE_NAME = "inprocess.file";
}

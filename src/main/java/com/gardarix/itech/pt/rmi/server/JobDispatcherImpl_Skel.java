/*
 * Receives remote calls for a JobDispatcherImpl and forwards each to the matching server method.
 * The dispatch method first settles which operation is meant: by method hash when the caller sends
 * a negative operation number, or by index after checking the interface hash. It then reads that
 * method's arguments from the call's input stream, releases the stream, calls the server and
 * writes any result to the result stream. Failures while reading arguments become
 * UnmarshalException, and failures while writing the reply become MarshalException.
 */
package com.gardarix.itech.pt.rmi.server;

import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class JobDispatcherImpl_Skel
    implements Skeleton
{
    /**
     * Each operation's index in this array is the operation number the switch in dispatch handles:
     * 0 to 2 are the three dispatch overloads and 3 is reprint, so the order here and the case
     * labels must stay in step.
     */
    private static final Operation[] operations = {
        new Operation("java.lang.String dispatch(com.gardarix.itech.pt.io.job.Job, int)"),
        new Operation("java.lang.String dispatch(com.gardarix.itech.pt.io.job.Job, int, java.lang.String)"),
        new Operation("java.lang.String dispatch(com.gardarix.itech.pt.io.job.Job, int, java.util.List)"),
        new Operation("void reprint(java.lang.String, int, int, java.util.List)")
    };
    
    /**
     * Checked only when the caller names the method by index rather than by method hash; a
     * different value throws SkeletonMismatchException before any argument is read.
     */
    private static final long interfaceHash = 449734310849112512L;
    
    public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
        throws Exception
    {
        // A negative operation number means the caller identified the method by its hash; each
        // known hash maps to one index in operations, and any other hash is rejected before the
        // stream is touched.
        if (opnum < 0) {
            if (hash == 8593241207506468965L) {
                opnum = 0;
            } else if (hash == -2171435466915485820L) {
                opnum = 1;
            } else if (hash == 2071559597493167697L) {
                opnum = 2;
            } else if (hash == 9192131197126563173L) {
                opnum = 3;
            } else {
                throw new UnmarshalException("invalid method hash");
            }
        } else {
            if (hash != interfaceHash)
                throw new SkeletonMismatchException("interface hash mismatch");
        }
        
        // Throws ClassCastException if the remote object handed in is not a JobDispatcherImpl.
        JobDispatcherImpl server = (JobDispatcherImpl) remote;
        switch (opnum) {
        case 0:
        {
            com.gardarix.itech.pt.io.job.Job $param_Job_1;
            int $param_int_2;
            String $result;
            try {
                // Arguments are read in the method's parameter order, objects with readObject and
                // the int with readInt; reading them in another order or with another method would
                // misread the stream.
                java.io.ObjectInput in = call.getInputStream();
                $param_Job_1 = (com.gardarix.itech.pt.io.job.Job)in.readObject();
                $param_int_2 = in.readInt();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                // Runs whether or not unmarshalling failed, so the input stream is released before
                // the server method is called.
                call.releaseInputStream();
            }
            // Exceptions thrown by the server method, such as its RemoteException, are not caught
            // here and leave this method unchanged.
            $result = server.dispatch($param_Job_1, $param_int_2);
            try {
                // Passing true asks for a stream that reports a normal return, after which the
                // returned job name is written.
                java.io.ObjectOutput out_ = call.getResultStream(true);
                out_.writeObject($result);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        
        case 1:
        {
            com.gardarix.itech.pt.io.job.Job $param_Job_1;
            int $param_int_2;
            java.lang.String $param_String_3;
            String $result;
            try {
                java.io.ObjectInput in = call.getInputStream();
                $param_Job_1 = (com.gardarix.itech.pt.io.job.Job)in.readObject();
                $param_int_2 = in.readInt();
                $param_String_3 = (java.lang.String)in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            $result = server.dispatch($param_Job_1, $param_int_2, $param_String_3);
            try {
                java.io.ObjectOutput out_ = call.getResultStream(true);
                out_.writeObject($result);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        
        case 2:
        {
            com.gardarix.itech.pt.io.job.Job $param_Job_1;
            int $param_int_2;
            java.util.List $param_List_3;
            String $result;
            try {
                java.io.ObjectInput in = call.getInputStream();
                $param_Job_1 = (com.gardarix.itech.pt.io.job.Job)in.readObject();
                $param_int_2 = in.readInt();
                // This overload makes the server move the job's image files into the job directory
                // instead of copying them.
                $param_List_3 = (java.util.List)in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            $result = server.dispatch($param_Job_1, $param_int_2, $param_List_3);
            try {
                java.io.ObjectOutput out_ = call.getResultStream(true);
                out_.writeObject($result);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        
        case 3:
        {
            java.lang.String $param_String_1;
            int $param_int_2;
            int $param_int_3;
            java.util.List $param_List_4;
            try {
                java.io.ObjectInput in = call.getInputStream();
                $param_String_1 = (java.lang.String)in.readObject();
                $param_int_2 = in.readInt();
                $param_int_3 = in.readInt();
                $param_List_4 = (java.util.List)in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            server.reprint($param_String_1, $param_int_2, $param_int_3, $param_List_4);
            try {
                // The result stream is still requested for the void reprint method, which tells
                // the caller the call returned normally even though no value is written after it.
                java.io.ObjectOutput out_ = call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        
        default:
            // Reached when an operation number above 3 comes with a matching interface hash.
            throw new UnmarshalException("invalid method number");
        }
    }
    
    public Operation[] getOperations()
    {
        // Returns a clone so that callers cannot change the shared static array.
        return (Operation[]) operations.clone();
    }
}

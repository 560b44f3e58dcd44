/*
 * Server-side skeleton that turns incoming RMI calls into calls on a FileAccessImplementation. The
 * RMI runtime hands dispatch the target object, the call, an operation number and a hash; dispatch
 * first resolves these to one of eighteen operation indices. Each case then reads the arguments
 * from the call's input stream in parameter order, releases that stream, invokes the matching
 * server method and writes any return value to the result stream. Exceptions thrown by the server
 * methods are not caught here and leave dispatch unchanged. The only shared state is the static
 * operations table, which getOperations hands out as a copy.
 */
package com.gardarix.itech.pt.rmi.server;

import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

/**
 * The class has no instance fields, so every value a call needs lives in locals of dispatch and
 * calls do not share mutable state through the skeleton.
 */
public final class FileAccessImplementation_Skel implements Skeleton
{
    /**
     * The position of each entry is its operation index: entry i matches case i in the dispatch
     * switch and the op value sent by index-based callers, so reordering or inserting entries
     * would send existing callers to the wrong method. Array return types put "[]" after the
     * parameter list, as in the getFileListing and getListing entries.
     */
    private static final Operation[] operations = new Operation[] {
        new Operation("void closeFile(int)"),
        new Operation("boolean copyFile(java.lang.String, java.lang.String)"),
        new Operation("boolean deleteFile(java.lang.String)"),
        new Operation("boolean exists(java.lang.String)"),
        new Operation("java.lang.String getEnvString(java.lang.String)"),
        new Operation("java.io.File getFileListing(java.lang.String, java.lang.String, boolean, boolean)[]"),
        new Operation("java.lang.String getFileSeparator()"),
        new Operation("java.lang.String getListing(java.lang.String, java.lang.String)[]"),
        new Operation("com.gardarix.itech.pt.props.RemoteServerSettings getRemoteServerSettings()"),
        new Operation("com.gardarix.itech.pt.props.SystemSettings getSystemSettings()"),
        new Operation("boolean isReadOnly(java.lang.String)"),
        new Operation("java.util.Properties loadProperties(java.lang.String)"),
        new Operation("int openFile(java.lang.String, int)"),
        new Operation("boolean setReadOnly(java.lang.String)"),
        new Operation("boolean setReadWrite(java.lang.String)"),
        new Operation("void setRemoteServerSettings(com.gardarix.itech.pt.props.RemoteServerSettings)"),
        new Operation("void setSystemSettings(com.gardarix.itech.pt.props.SystemSettings)"),
        new Operation("void writeFile(int, byte[], int, int)")
    };

    /**
     * Checked only when the caller identifies a method by index (non-negative op); it guards
     * against a caller built for a different method set using indices that no longer line up.
     */
    private static final long interfaceHash = 2438414305780189413L;

    /**
     * Both addressing schemes end in the same switch, so after the first block op always holds an
     * index from 0 to 17 or an exception has been thrown.
     */
    @Override
    public void dispatch(Remote obj, java.rmi.server.RemoteCall call, int op, long hash) throws Exception
    {
        // A negative op means the caller names the method by a per-method hash rather than by
        // index, so the hash is translated to an index before any argument is read.
        if (op < 0) {
            // Each hash constant maps to exactly one index, in the same order as the operations
            // table; for example a hash equal to the openFile entry's constant sets op to 12 and
            // later runs case 12. An unknown hash fails with UnmarshalException before the input
            // stream is touched.
            if (hash == 4822362433409756325L) { op = 0; }
            else if (hash == -3151623390283736656L) { op = 1; }
            else if (hash == -384689494964042829L) { op = 2; }
            else if (hash == -6879686744876122901L) { op = 3; }
            else if (hash == -7149371108947391491L) { op = 4; }
            else if (hash == -4031512436776293881L) { op = 5; }
            else if (hash == -6475194358649478372L) { op = 6; }
            else if (hash == 8128567187173278847L) { op = 7; }
            else if (hash == 7321805261106154063L) { op = 8; }
            else if (hash == 2671191705076194426L) { op = 9; }
            else if (hash == -6434262546775943091L) { op = 10; }
            else if (hash == -4923673667191087676L) { op = 11; }
            else if (hash == 3889597852300930065L) { op = 12; }
            else if (hash == 15650634279077258L) { op = 13; }
            else if (hash == 6828672528526125659L) { op = 14; }
            else if (hash == -2915658526645838921L) { op = 15; }
            else if (hash == -2815712280501398833L) { op = 16; }
            else if (hash == -6333169390655631814L) { op = 17; }
            else throw new UnmarshalException("invalid method hash");
        }
        else
        {
            // On the index path the hash must equal the interface hash; a mismatch stops the call
            // before the cast and before any arguments are read.
            if (hash != interfaceHash)
                throw new SkeletonMismatchException("interface hash mismatch");
        }

        // The cast assumes the runtime registered this skeleton only for FileAccessImplementation
        // objects; any other target fails here with ClassCastException.
        FileAccessImplementation server = (FileAccessImplementation) obj;
        switch (op)
        {
            // The single int stream id is read with readInt, the primitive form, so it must have
            // been written as a primitive int and not as a boxed object.
            case 0: // closeFile(int)
            {
                    int $param_int_1;
                try
                {
                    java.io.ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                }
                catch (java.io.IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    // Releasing in finally frees the input side whether reading succeeded or not,
                    // and it happens before the server method runs, so no argument can be read
                    // after the invocation starts.
                    call.releaseInputStream();
                }
                    // Any IOException or runtime exception from closeFile propagates out of
                    // dispatch, skipping the result stream, so the runtime reports the failure to
                    // the caller instead of a normal return.
                    server.closeFile($param_int_1);
                try
                {
                    // Asking for the result stream with true marks the reply as a normal return;
                    // for void methods nothing else is written.
                    java.io.ObjectOutput out = call.getResultStream(true);
                }
                catch (java.io.IOException e)
                {
                    // A failure while writing the reply is wrapped as MarshalException, separating
                    // transport trouble after the call from an exception thrown by the server
                    // method.
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 1: // copyFile(java.lang.String, java.lang.String)
            {
                    java.lang.String $param_String_1;
                    java.lang.String $param_String_2;
                try
                {
                    java.io.ObjectInput in = call.getInputStream();
                    // Strings travel as serialized objects, so they are read with readObject and
                    // cast in the declared order, source first and destination second.
                    $param_String_1 = (java.lang.String) in.readObject();
                    $param_String_2 = (java.lang.String) in.readObject();
                }
                catch (java.io.IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e)
                {
                    // readObject can also fail to resolve a class, so ClassNotFoundException gets
                    // its own catch and is reported the same way as an I/O failure.
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                    // copyFile returns whether the destination exists afterwards, which is also
                    // true when source and destination name the same file and no copy takes place.
                    boolean $result = server.copyFile($param_String_1, $param_String_2);
                try
                {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeBoolean($result);
                }
                catch (java.io.IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 2: // deleteFile(java.lang.String)
            {
                    java.lang.String $param_String_1;
                try
                {
                    java.io.ObjectInput in = call.getInputStream();
                    $param_String_1 = (java.lang.String) in.readObject();
                }
                catch (java.io.IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                    // deleteFile reports a failed delete as false rather than as an exception, so
                    // the caller must check the boolean.
                    boolean $result = server.deleteFile($param_String_1);
                try
                {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeBoolean($result);
                }
                catch (java.io.IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 3: // exists(java.lang.String)
            {
                    java.lang.String $param_String_1;
                try
                {
                    java.io.ObjectInput in = call.getInputStream();
                    $param_String_1 = (java.lang.String) in.readObject();
                }
                catch (java.io.IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                    boolean $result = server.exists($param_String_1);
                try
                {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeBoolean($result);
                }
                catch (java.io.IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 4: // getEnvString(java.lang.String)
            {
                    java.lang.String $param_String_1;
                try
                {
                    java.io.ObjectInput in = call.getInputStream();
                    $param_String_1 = (java.lang.String) in.readObject();
                }
                catch (java.io.IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                    // getEnvString yields null when the matching system property is not set;
                    // writeObject sends that null reference and the caller receives null.
                    java.lang.String $result = server.getEnvString($param_String_1);
                try
                {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                }
                catch (java.io.IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 5: // getFileListing(java.lang.String, java.lang.String, boolean, boolean)
            {
                    java.lang.String $param_String_1;
                    java.lang.String $param_String_2;
                    boolean $param_boolean_3;
                    boolean $param_boolean_4;
                try
                {
                    java.io.ObjectInput in = call.getInputStream();
                    $param_String_1 = (java.lang.String) in.readObject();
                    $param_String_2 = (java.lang.String) in.readObject();
                    // The two flags follow the two strings and are read as primitives in the same
                    // order the caller writes them: path, filter, directories-only flag, then
                    // hidden-files flag.
                    $param_boolean_3 = in.readBoolean();
                    $param_boolean_4 = in.readBoolean();
                }
                catch (java.io.IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                    // The listing comes from File.listFiles, which yields null when the path is
                    // not a readable directory; that null is passed back to the caller as is.
                    java.io.File[] $result = server.getFileListing($param_String_1, $param_String_2, $param_boolean_3, $param_boolean_4);
                try
                {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // The File array is serialized by value, so the caller gets File objects
                    // holding paths that name items on the server's file system.
                    out.writeObject($result);
                }
                catch (java.io.IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 6: // getFileSeparator()
            {
                // This method has no arguments, but the input stream is still released before the
                // invocation, keeping the same order as the other cases.
                call.releaseInputStream();
                    java.lang.String $result = server.getFileSeparator();
                try
                {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                }
                catch (java.io.IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 7: // getListing(java.lang.String, java.lang.String)
            {
                    java.lang.String $param_String_1;
                    java.lang.String $param_String_2;
                try
                {
                    java.io.ObjectInput in = call.getInputStream();
                    $param_String_1 = (java.lang.String) in.readObject();
                    $param_String_2 = (java.lang.String) in.readObject();
                }
                catch (java.io.IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                    // Like getFileListing, this listing can be null for a path that is not a
                    // readable directory, and writeObject sends the null through.
                    java.lang.String[] $result = server.getListing($param_String_1, $param_String_2);
                try
                {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                }
                catch (java.io.IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 8: // getRemoteServerSettings()
            {
                call.releaseInputStream();
                    // The settings object is created and read on the server and then sent by
                    // value, so the class must be serializable; if it is not, writeObject throws
                    // an IOException that becomes a MarshalException.
                    com.gardarix.itech.pt.props.RemoteServerSettings $result = server.getRemoteServerSettings();
                try
                {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                }
                catch (java.io.IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 9: // getSystemSettings()
            {
                call.releaseInputStream();
                    // The returned SystemSettings is a new object that the implementation
                    // constructs without a separate read step, and it is sent by value like the
                    // other settings.
                    com.gardarix.itech.pt.props.SystemSettings $result = server.getSystemSettings();
                try
                {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                }
                catch (java.io.IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 10: // isReadOnly(java.lang.String)
            {
                    java.lang.String $param_String_1;
                try
                {
                    java.io.ObjectInput in = call.getInputStream();
                    $param_String_1 = (java.lang.String) in.readObject();
                }
                catch (java.io.IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                    // The implementation resolves the name against the image pool path, so the
                    // caller passes a name relative to that pool and not an absolute path.
                    boolean $result = server.isReadOnly($param_String_1);
                try
                {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeBoolean($result);
                }
                catch (java.io.IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 11: // loadProperties(java.lang.String)
            {
                    java.lang.String $param_String_1;
                try
                {
                    java.io.ObjectInput in = call.getInputStream();
                    $param_String_1 = (java.lang.String) in.readObject();
                }
                catch (java.io.IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                    // Properties is serialized whole, so every key and value loaded from the
                    // server-side file reaches the caller in one reply.
                    java.util.Properties $result = server.loadProperties($param_String_1);
                try
                {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                }
                catch (java.io.IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 12: // openFile(java.lang.String, int)
            {
                    java.lang.String $param_String_1;
                    int $param_int_2;
                try
                {
                    java.io.ObjectInput in = call.getInputStream();
                    $param_String_1 = (java.lang.String) in.readObject();
                    // The mode is read as a primitive int after the file name; only the value
                    // equal to OPEN_WRITING opens a stream on the server.
                    $param_int_2 = in.readInt();
                }
                catch (java.io.IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                    // The returned id is the hash code of the new buffered stream, or -1 for any
                    // other mode; the caller must keep the id and use it for writeFile and for
                    // closeFile.
                    int $result = server.openFile($param_String_1, $param_int_2);
                try
                {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeInt($result);
                }
                catch (java.io.IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 13: // setReadOnly(java.lang.String)
            {
                    java.lang.String $param_String_1;
                try
                {
                    java.io.ObjectInput in = call.getInputStream();
                    $param_String_1 = (java.lang.String) in.readObject();
                }
                catch (java.io.IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                    // The permission change goes to ServerJNI.setReadOnly and its boolean result
                    // is passed back unchanged.
                    boolean $result = server.setReadOnly($param_String_1);
                try
                {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeBoolean($result);
                }
                catch (java.io.IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 14: // setReadWrite(java.lang.String)
            {
                    java.lang.String $param_String_1;
                try
                {
                    java.io.ObjectInput in = call.getInputStream();
                    $param_String_1 = (java.lang.String) in.readObject();
                }
                catch (java.io.IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                    // Same pattern as setReadOnly, delegating to ServerJNI.setReadWrite.
                    boolean $result = server.setReadWrite($param_String_1);
                try
                {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeBoolean($result);
                }
                catch (java.io.IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 15: // setRemoteServerSettings(com.gardarix.itech.pt.props.RemoteServerSettings)
            {
                    com.gardarix.itech.pt.props.RemoteServerSettings $param_RemoteServerSettings_1;
                try
                {
                    java.io.ObjectInput in = call.getInputStream();
                    // The settings arrive as a deserialized copy, so write on the server persists
                    // the caller's values as they were when sent; later client-side changes do not
                    // reach the server.
                    $param_RemoteServerSettings_1 = (com.gardarix.itech.pt.props.RemoteServerSettings) in.readObject();
                }
                catch (java.io.IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                    server.setRemoteServerSettings($param_RemoteServerSettings_1);
                try
                {
                    java.io.ObjectOutput out = call.getResultStream(true);
                }
                catch (java.io.IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 16: // setSystemSettings(com.gardarix.itech.pt.props.SystemSettings)
            {
                    com.gardarix.itech.pt.props.SystemSettings $param_SystemSettings_1;
                try
                {
                    java.io.ObjectInput in = call.getInputStream();
                    // As with the remote server settings, the object is reconstructed here from
                    // the stream and its class must resolve on the server, otherwise
                    // ClassNotFoundException becomes an UnmarshalException.
                    $param_SystemSettings_1 = (com.gardarix.itech.pt.props.SystemSettings) in.readObject();
                }
                catch (java.io.IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                    server.setSystemSettings($param_SystemSettings_1);
                try
                {
                    java.io.ObjectOutput out = call.getResultStream(true);
                }
                catch (java.io.IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 17: // writeFile(int, byte[], int, int)
            {
                    int $param_int_1;
                    byte[] $param_byteArray_2;
                    int $param_int_3;
                    int $param_int_4;
                try
                {
                    java.io.ObjectInput in = call.getInputStream();
                    $param_int_1 = in.readInt();
                    // The byte array travels as a serialized object and is sent whole; offset and
                    // byte count are applied only on the server. For example, a 4096-byte buffer
                    // with offset 0 and count 512 still transfers all 4096 bytes but writes 512.
                    $param_byteArray_2 = (byte[]) in.readObject();
                    $param_int_3 = in.readInt();
                    $param_int_4 = in.readInt();
                }
                catch (java.io.IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    call.releaseInputStream();
                }
                    // The bytes go into the buffered stream registered under the id and may stay
                    // buffered until closeFile closes that stream; an id with no stored output
                    // stream makes this throw IOException.
                    server.writeFile($param_int_1, $param_byteArray_2, $param_int_3, $param_int_4);
                try
                {
                    java.io.ObjectOutput out = call.getResultStream(true);
                }
                catch (java.io.IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reached only on the index path, when the interface hash matched but op is outside 0
            // to 17.
            default:
                throw new UnmarshalException("invalid method number");
        }
    }

    /**
     * Returns a clone so changes to the returned array's slots do not alter the shared static
     * table; the Operation objects themselves are the same instances.
     */
    @Override
    public Operation[] getOperations()
    {
        return operations.clone();
    }
}

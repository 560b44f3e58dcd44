package com.gardarix.itech.pt.io;

import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * This class will load the context of files in the proteus system.
 *
 */
public class FileContext {

    /**
     * Static lookup methods only.
     */
    private FileContext() {

    }    //end Context();


    /**
     * Attempts to locate the printer-specific file with the specified name.
     *
     * First, look for the base file in the printer instance's directory. If the
     * file is not found there, search the printer type directory.
     *
     * @param printerType the printer type
     * @param printerTypeBase the printer type's base name if inheritance is being
     * used, null otherwise.
     * @param printerInstance the printer instance name
     * @param printerInstanceBase the printer instance's base name if inheritance is being
     * used, null otherwise.
     * @param fileName the name of the file to locate
     *
     * @return the full path to the specified file.
     *
     * @exception java.io.FileNotFoundException
     */
    public static String findPrinterPath(String printerType,
            String printerTypeBase, String printerInstance,
            String printerInstanceBase, String fileName) throws FileNotFoundException {
        // The instance directory is checked first, so a file there overrides one of the same name
        // in the type directory.
        String filePath = FileUtilities.getNormalizedPath(getPrinterInstancePath(printerInstance,
                printerInstanceBase), fileName);
        File file = new File(filePath);

        if (file.exists()) {
            return filePath;
        }    //check the printer class if the file is not found

        // filePath is reassigned inside the call so the returned path is the one just checked.
        file = new File(filePath = FileUtilities.getNormalizedPath(
                getPrinterTypePath(printerType, printerTypeBase), fileName));

        if (file.exists()) {
            return filePath;
        }

        // The message names only the file, not the directories searched.
        throw new FileNotFoundException("File " + fileName + " not found");
    }    //end findPrinterPath()


    /**
     * Attempts to locate the specified file name in different directories
     * as follows:
     * <ul>
     * <li>App Home/Target Instance</li>
     * <li>App Home/Target Classes</li>
     * </ul>
     *
     * @param fileName the file name to search for
     * @return the file path to the specified file
     * @exception FileNotFoundException thrown if the file is not found in
     * any directory
     */
    public static String findTargetPath(String fileName) throws
            FileNotFoundException {
        // The target instances path is searched before the target classes path.
        String filePath = FileUtilities.getNormalizedPath(
                ServerProps.TargetInstancesPath,
                fileName);
        File file = new File(filePath);

        if (file.exists()) {
            return filePath;
        }    //check for the file in the target classes directory.

        file = new File(filePath = FileUtilities.getNormalizedPath(
                ServerProps.TargetClassesPath,
                fileName));

        if (file.exists()) {
            return filePath;
        }

        throw new FileNotFoundException("File " + fileName + " not found");
    }    //end findTargetPath()


    /**
     * Returns the full path to the given printer instance.
     *
     * @param instanceName the name of the printer instance.
     * @param base the printer that the specified printer inherits from.
     *
     * @return the fully qualified path to the printer instance.
     */
    public static String getPrinterInstancePath(String instanceName,
            String base) {
        // The directory is PrinterInstancesPath, "/" and instanceName, with base then joined under
        // it by getNormalizedPath.
        return FileUtilities.getNormalizedPath(ServerProps.PrinterInstancesPath + "/" +
                instanceName, base);
    }    //end getPrinterInstancePath()


    /**
     * Returns the name of the path to the specified directory.
     *
     * @param typeName the name of the printer type
     * @param base the name of the printer type this printer type inherits
     * from.
     *
     * @return the directory name of the printer type
     */
    public static String getPrinterTypePath(String typeName, String base) {
        // Built the same way as the instance path, using PrinterClassesPath.
        return FileUtilities.getNormalizedPath(ServerProps.PrinterClassesPath + "/" +
                typeName, base);
    }    //end getPrinterTypePath()
}    //end FileContext

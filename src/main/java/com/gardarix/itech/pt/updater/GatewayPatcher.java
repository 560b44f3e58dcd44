/*
 * For each .igw template extracted into the patch directory, loads it and the current template of
 * the same name from the gateway template path, merges the two, writes the merged replacement
 * beside the extracted file and exchanges it for the current template while keeping the original.
 * Files with any other ending are ignored.
 */
package com.gardarix.itech.pt.updater;

import com.gardarix.itech.pt.gw.Gateway;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;

public class GatewayPatcher extends AbstractPatcher
{
    public GatewayPatcher(NameValueGroup nvg)
    {
        super(nvg);
    }
    protected void doPatch()
        throws Exception
    {
        // Templates are processed in whatever order listFiles returns.
        Iterator i = Arrays.asList(getPatchDir().listFiles()).iterator();
        while (i.hasNext())
        {
            File f = (File)i.next();
            String name = f.getName();
            if (name.endsWith(".igw"))
            {
                // get replacement gateway
                String templatePath = f.getPath();
                Gateway repGateway = Gateway.getGateway(templatePath);
                // merge with current gateway
                String curPath = FileUtilities.getNormalizedPath(ServerProps.GatewayTemplatePath,name);
                Gateway curGateway = Gateway.getGateway(curPath);
                // mergeImport takes the current gateway first and the replacement second; its
                // returned text describes the changes and is only logged, with an empty string
                // logged as "no changes".
                String whatChanged = Gateway.mergeImport(curGateway,repGateway);
                // write update and exchange
                String repPath = templatePath + getUpdateSuffix();
                Job.writeFile(repGateway.getTemplate(),repPath);
                String origPath = curPath + getOrigSuffix();
                exchangeAndSaveOrig(new File(curPath),new File(repPath),new File(origPath));
                LOGGER.info("updated " + name + ":\n" + ((whatChanged.length() == 0) ? "no changes" : whatChanged));
            }
        }
    }
}

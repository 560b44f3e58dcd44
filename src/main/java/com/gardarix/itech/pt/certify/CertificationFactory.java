/*
 * Loads certification definitions from Certifications.props in the server data directory and hands
 * out certifications built from them. Each call to getCertifications re-reads and re-parses the
 * file, and both the lookup and the name list go through it, so edits to the file show on the next
 * call. getCertification returns a new Certification built from the stored definition, so the
 * caller gets rule objects of its own.
 */
package com.gardarix.itech.pt.certify;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueStreamData;
import com.gardarix.itech.pt.io.NameValueUtil;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CertificationFactory
{
    private static List certifications;
    
    /**
     * Private Constructor.
     * Non-instantiable.
     */
    private CertificationFactory()
    {
        super();
    }

    public static Certification getCertification(String name) throws CertificationException, IOException
    {
        for (Iterator iterator = getCertifications().iterator(); iterator.hasNext();)
        {
            Certification certification = (Certification) iterator.next();
            // The first certification whose name matches exactly wins; null is returned when none
            // matches.
            if (certification.getName().equals(name))
            {
                return new Certification(certification);
            }
        }

        return null;
    }

    public static List getCertificationNames() throws CertificationException, IOException
    {
        List list = getCertifications();
        List names = new ArrayList(list.size());
        for (Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            Certification certification = (Certification) iterator.next();
            names.add(certification.getName());
        }

        return names;
    }

    public static List getCertifications() throws CertificationException, IOException
    {
        // The static field is overwritten on every call, so it always holds the file content from
        // the latest read.
        certifications = readCertifications();

        List list = new ArrayList(certifications.size());
        for (Iterator iterator = certifications.iterator(); iterator.hasNext();)
        {
            list.add(new Certification((Certification) iterator.next()));
        }

        return certifications;
    }

    private static List readCertifications() throws CertificationException, IOException
    {

        String propsPath = FileUtilities.getNormalizedPath(ServerProps.DataPath, "Certifications.props");

        FileReader reader = new FileReader(propsPath);
        NameValueStreamData streamData;
        try
        {
            streamData = NameValueUtil.read(reader);
        }
        finally
        {
            // The reader is closed in finally, so it is released even if parsing throws.
            reader.close();
        }

        return readCertifications(new NameValueGroup("", streamData.getNameValueList()));
    }

    private static List readCertifications(NameValueGroup group) throws CertificationException, IOException
    {
        // Each group named certify becomes one Certification; a rule that fails to build in any of
        // them aborts the whole read.
        List list = group.getGroupList("certify");
        List certifications = new ArrayList(list.size());
        for (Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            NameValueGroup certGroup = (NameValueGroup) iterator.next();
            certifications.add(new Certification(certGroup));
        }

        return certifications;
    }

}

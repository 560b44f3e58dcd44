/*
 * Installs a spot color archive and registers one new spot color group. The archive extracted into
 * the patch directory replaces spotColors.archive in the data directory. A group row is then
 * inserted over a SQL connection, and every archive row of that group is added to the server
 * database.
 */
package com.gardarix.itech.pt.updater;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.Database;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.db.sql.SqlDataSet;
import com.gardarix.itech.pt.db.sql.SqlDatabaseConnection;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.File;

public class SpotColorPatcher extends AbstractPatcher
{
    public SpotColorPatcher(NameValueGroup nvg)
    {
        super(nvg);
    }

    protected void doPatch() throws Exception {
        File newSpotColorArchive = new File(getPatchDir(), "spotColors.archive");
        File oldSpotColorArchive = new File(ServerProps.DataPath, "spotColors.archive");

        // The old archive, if any, is set aside before the move and restored if the move fails.
        File backupSpotColorArchive = new File(ServerProps.DataPath, "spotColors.archive.bak");
        // A backup left from an earlier run is removed first, so the rename below does not meet an
        // existing file.
        backupSpotColorArchive.delete();
        if (oldSpotColorArchive.exists() && !oldSpotColorArchive.renameTo(backupSpotColorArchive))
        {
            throw new Exception("Failed to delete old spot color archive from the data directory.  "+oldSpotColorArchive);
        }

        // If the move fails, the backup is renamed back and an exception stops the patch before
        // the database is touched.
        if (!FileUtilities.moveFile(newSpotColorArchive, oldSpotColorArchive))
        {
            backupSpotColorArchive.renameTo(oldSpotColorArchive);
            throw new Exception("Failed to copy the updated spot color archive into the data directory.");
        }
        backupSpotColorArchive.delete();

        SqlDatabaseConnection connection = new SqlDatabaseConnection("localhost", "dcc", true);
        // The group row is inserted with its distributed flag set to 'T'. Zero affected rows means
        // the group was not added and the patch fails, though the archive is already in place by
        // then.
        int result = connection.runUpdateQuery("INSERT INTO spot_color_group (name, distributed) VALUES ('PANTONE Goe Coated', 'T');");
        if(result>0)
        {
            Database db = DatabaseClient.getServerInstance();

            // Reads the archive from its new place in the data directory and adds only rows whose
            // spot_color_group equals the inserted group name; other rows are ignored.
            DataSet spotColors = DataSet.readFile(oldSpotColorArchive.getPath());
            for (int i=0;i<spotColors.getRowCount();i++)
            {
                String group = (String)spotColors.getValueAt(i, "spot_color_group");
                if(group.equals("PANTONE Goe Coated"))
                {
                    String name = (String)spotColors.getValueAt(i, "spot_color");
                    String lab = (String)spotColors.getValueAt(i, "lab");
                    String rgb = (String)spotColors.getValueAt(i, "rgb");
                    db.addSpotColor(name, group, lab, rgb);
                }
            }

        } else {
            throw new Exception("Failed to add PANTONE Goe Coated spot color group to the database.  Unable to add new spot colors.");
        }
    }
}

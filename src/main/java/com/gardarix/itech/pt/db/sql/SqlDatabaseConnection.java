/*
 * Opens one PostgreSQL JDBC connection per instance and runs queries, updates and batches on it
 * through short-lived Statements. Each run method records a start time and, on success or
 * SQLException, calls dispatchDatabaseEvent, which sends a DatabaseRequestEvent with the elapsed
 * milliseconds to the model event dispatcher for the same host. Failures are logged through
 * Database.LOGGER and rethrown. The connection is shared by all calls and closed by close() or
 * finalization.
 */
package com.gardarix.itech.pt.db.sql;

import com.gardarix.itech.pt.db.Database;
import com.gardarix.itech.pt.db.event.DatabaseRequestEvent;
import com.gardarix.itech.pt.event.ModelEventDispatcherClient;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Database connection implementation which depends on SQL data interaction.
 */
public class SqlDatabaseConnection {

    private static final int SQL_PORT = 5433;
    public static final String SQL_DATABASE = "dcc";
    private static final String SQL_USER = "proof";
    private static final String SQL_PASSWORD = "<SQL_PASSWORD>";

    private String host;
    private String database;
    private Connection connection;
    /**
     * Overwritten by every constructor; when false the run methods still execute but no request
     * events are dispatched.
     */
    private boolean serverAvailable = true;

    public SqlDatabaseConnection(String pHost, String pDatabase, final boolean pServerAvailable) throws Exception {

        host = pHost;
        database = pDatabase;
        // Loads the PostgreSQL driver class so DriverManager can resolve the jdbc:postgresql URL;
        // a missing driver surfaces as ClassNotFoundException from the constructor.
        Class.forName("org.postgresql.Driver");
        connection = DriverManager.getConnection(new StringBuffer("jdbc:postgresql://").append(host).append(":").append(SQL_PORT).append("/").
                append(database).toString(), SQL_USER, SQL_PASSWORD);

        serverAvailable = pServerAvailable;
    }

    public SqlDatabaseConnection(String pHost, final boolean pServerAvailable) throws Exception {

        this(pHost, SQL_DATABASE, pServerAvailable);
    }

    /**
     * Close the database connection.
     *
     * @throws SQLException on failure to close the connection.
     */
    public void close() throws SQLException {

        connection.close();
    }

    /**
     * TIME is the start timestamp, not a duration: a request started at 1000 and dispatched at
     * 1250 yields an event time of 250.
     */
    public void dispatchDatabaseEvent(final String pEventString, final long TIME,
            final boolean pFlag) throws Exception {

        if (serverAvailable) {
            ModelEventDispatcherClient.getModelEventDispatcher(host).dispatchModelEvent(new
                    DatabaseRequestEvent(pEventString,
                    System.currentTimeMillis() - TIME, pFlag));
        }
    }

    @Override
    protected void finalize() throws Throwable {

        super.finalize();
        connection.close();
    }

    /**
     * Executes each query in order on one Statement, trimming surrounding whitespace; an
     * SQLException stops the batch, and statements that already ran are not undone here. The
     * returned array is always empty.
     */
    public int[] runBatch(String[] pQueries) throws Exception {

        long time = System.currentTimeMillis();
        Statement stmt = null;
        try {
            stmt = connection.createStatement();
            for (int i = 0; i < pQueries.length; ++i) {
                stmt.executeUpdate(pQueries[i].trim());
            }

            stmt.close();
            // Batch events carry an empty request string rather than the queries.
            dispatchDatabaseEvent("", time, true);
        } catch (SQLException e) {
            if (stmt != null) {
                stmt.close();
            }
            Database.LOGGER.error("Batch queries failed: " + e.getMessage());
            dispatchDatabaseEvent("", time, false);
            throw e;
        }
        return new int[0];
    }

    public SqlDataSet runQuery(final String QUERY) throws Exception {

        long time = System.currentTimeMillis();
        Statement stmt = null;
        try {
            // Create a Statement object so we can submit SQL statements to the driver
            stmt = connection.createStatement();

            // Submit a query
            ResultSet resultSet = stmt.executeQuery(QUERY);
            dispatchDatabaseEvent(QUERY, time, true);

            // Return the ResultSet
            return new SqlDataSet(resultSet);
        } catch (Exception e) {
            Database.LOGGER.error(new StringBuffer("Database query \"").
                    append(QUERY).append("\" failed: ").append(e.getMessage()).toString());
            // This catch takes any Exception, so if the success dispatch above throws, the query
            // is logged as failed and a failure event is dispatched as well.
            dispatchDatabaseEvent(QUERY, time, false);
            throw e;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    public int runUpdateQuery(final String QUERY) throws Exception {

        long time = System.currentTimeMillis();
        Statement stmt = null;
        try {
            stmt = connection.createStatement();
            final int R = stmt.executeUpdate(QUERY);
            stmt.close();
            dispatchDatabaseEvent(QUERY, time, true);
            return R;
        } catch (SQLException e) {
            if (stmt != null) {
                stmt.close();
            }
            Database.LOGGER.error(new StringBuffer("Database query \"").
                    append(QUERY).append("\" failed: ").append(e.getMessage()).toString());
            dispatchDatabaseEvent(QUERY, time, false);
            throw e;
        }
    }
}

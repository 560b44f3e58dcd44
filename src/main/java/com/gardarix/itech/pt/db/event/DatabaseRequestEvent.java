/*
 * Carries one request's text (also the event source), a time value and a success flag;
 * SqlDatabaseConnection fills the time with milliseconds elapsed since the request started.
 */
package com.gardarix.itech.pt.db.event;

/**
 * An event indicating that a database request has completed or failed.
 */
public class DatabaseRequestEvent extends DatabaseEvent {

    private long m_time;
    private String m_request;
    private boolean m_flag;

    public DatabaseRequestEvent(String pEventString, long pSystemTime, boolean pFlag) {
        // EventObject rejects a null source, so the request string must not be null.
        super(pEventString);
        m_time = pSystemTime;
        m_request = pEventString;
        m_flag = pFlag;
    }

    public String getRequest() {
        return m_request;
    }

    public long getTime() {
        return m_time;
    }

    @Override
    public String toString() {
        return new StringBuffer("Request: ").append(m_request).append(", Time: ").
                append(m_time).toString();
    }

    public boolean wasSuccessful() {
        return m_flag;
    }
}

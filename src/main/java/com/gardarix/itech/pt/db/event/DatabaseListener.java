package com.gardarix.itech.pt.db.event;

import java.util.EventListener;

/**
 * Interface that classes must implement in order to receive database model events.  If
 * specific forms of database events are developed, the interfaces for those events should
 * extend this one.
 */
public interface DatabaseListener extends EventListener {}

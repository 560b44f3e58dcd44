package com.gardarix.itech.pt.event;

import java.util.EventObject;

/**
 * Specifies the interface that a local event listener must implement.<br>
 *
 * Use {@link ModelEventListenerPortalImpl#addModelEventListener(String,
 * Class, ModelEventListener)} to set up communication between a remote
 * {@link ModelEventDispatcher} and this {@link ModelEventListener}through
 * a {@link ModelEventListenerPortal}
 */
public interface ModelEventListener
{
   /**
    * Called onces a remote event class is received through this event listeners
    * {@link ModelEventListenerPortal}.
    */
   public void modelEventOccurred(EventObject event);
}

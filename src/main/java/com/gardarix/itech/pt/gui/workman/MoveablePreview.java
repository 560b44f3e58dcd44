package com.gardarix.itech.pt.gui.workman;

import java.util.Observable;

class MoveablePreview extends Observable
{
    /**
     * Notifies the observers that the preview was moved.
     * 
     * @param curPreview The moved preview.
     */
    public void previewMoved(Preview curPreview)
    {
        // The changed flag must be set first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(curPreview);
    }

}

package com.gardarix.itech.pt.gui.workman;

import java.util.Observable;

class ObservableMedia extends Observable
{

    /**
     * Notifies the observers that the preview changed.
     * 
     * @param curPreview The changed preview.
     */
    public void previewChanged(Preview curPreview)
    {
        // The changed flag must be set first, or notifyObservers sends nothing to observers.
        setChanged();
        notifyObservers(curPreview);
    }

}

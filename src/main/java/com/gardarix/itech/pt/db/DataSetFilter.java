package com.gardarix.itech.pt.db;

import java.io.Serializable;

/**
 * DataSetFilter decides which rows of a DataSet are kept.
 */
public interface DataSetFilter
    extends Serializable
{
    /**
     * Returns a flag indicating whether this DataSetFilter should accept the
     * given row, based upon the given list of data.
     *
     * @param sds the total set of data under consideration
     * @param rowIndex the row index for which to accept (or reject)
     * @return the flag indicating whether the row is accepted
     */
    public boolean accept(DataSet sds, int rowIndex);
}

/*
 * Serializable contract for a feature that can report a list of job data, as Pick does for its
 * current selection.
 */
package com.gardarix.itech.pt.printer;

import java.io.Serializable;
import java.util.List;

public interface FeatureSet extends Serializable {
  public List getJobData();
} // EOF =========================================================================

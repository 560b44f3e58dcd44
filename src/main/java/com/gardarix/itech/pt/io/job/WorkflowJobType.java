package com.gardarix.itech.pt.io.job;

/**
 * The Interface WorkflowJobType.
 */
public interface WorkflowJobType {

    /** The Constant TILING_JOB. Defines tiling job */
    public static final String TILING_JOB = "tiling";

    /** The Constant LAYOUT_JOB. Defines layout job */
    public static final String LAYOUT_JOB = "layout";
}

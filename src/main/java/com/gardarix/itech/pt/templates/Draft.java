package com.gardarix.itech.pt.templates;

import com.gardarix.itech.pt.io.job.Job;

import java.io.Serializable;

/**
 * A saved layout: a named job holding the staged images. Equality and hash use only the name, so
 * a draft saved again under the same name replaces the earlier one.
 */
public class Draft implements Serializable
{
  private String name;
  private Job job;

  /**
   * The name must not be null, because equals and hashCode call methods on it and toString returns
   * it as the label.
   */
  public Draft(String name, Job job)
  {
    super();
    this.name = name;
    this.job = job;
  }

  public boolean equals(Object obj)
  {
    if(!(obj instanceof Draft))
      return false;
    return ((Draft) obj).getName().equals(this.getName());
  }

  public Job getJob()
  {
    return job;
  }

  public String getName()
  {
    return name;
  }

  public int hashCode()
  {
    return name.hashCode();
  }

  public String toString()
  {
    return name;
  }
}

package com.gardarix.itech.pt.props;

import com.gardarix.itech.pt.logging.Logger;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resource manager class to retrieve the resource text.
 *
 */

public class ResourceManager
{
  private static final Logger LOGGER = new Logger("ResourceManager");
  private static ResourceManager commonResources,colormanResources,labelManager;
  private ResourceBundle resources;

  /**
   * Construct a resource manager
  */
  private ResourceManager(final String name)
  {
    // Bundles are loaded by base name from this package, using the default locale.
    resources = ResourceBundle.getBundle(new StringBuffer("com/gardarix/itech/pt/props/").append(name).toString());
  }

  /**
   * Gets the color manager resources
   */
  public static ResourceManager getColorManagerResources()
  {
    // Each manager is created lazily on first use. The check is not synchronized, so concurrent
    // first calls may each build one.
    if( colormanResources == null )
      colormanResources = new ResourceManager("colorman");
    return colormanResources;
  }
  
  /**
   * Gets the common resources
   */
  public static ResourceManager getCommonResources()
  {
    if( commonResources == null )
      commonResources = new ResourceManager("common");
    return commonResources;
  }
  
  /**
   * Gets a resource double value
   */
  public double getDouble (final String name)
  {
    // A missing resource yields "", so this throws NumberFormatException rather than returning a
    // default.
    return Double.parseDouble(getResource(name).trim());
  }

  /**
   * Gets a resource int value
   */
  public int getInt (final String name)
  {
    return Integer.parseInt(getResource(name).trim());
  }

  public Enumeration getKeys() {return resources.getKeys();}
  
  /**
   * Gets the 'labels' resources
   */
  public static ResourceManager getLabelManager()
  {
    if( labelManager == null )
      labelManager = new ResourceManager("labels");
    return labelManager;
  }

  /**
   * Gets a resource string value
   */
  public String getResource(final Class clazz,final String name)
  {
    return getResource(clazz, name, null);
  }
  
  /**
   * Gets a resource string value
   */
  public String getResource(final Class clazz,final String name, final String[] params)
  {
    String val = "";
    try
    {
      final String className = (clazz == null) ? "" : new StringBuffer(clazz.getName()).append(".").toString();
      final String key = new StringBuffer(className).append(name).toString();
      try
      {
        val = resources.getString(key);
      }
      catch(MissingResourceException mre2)
      {
        val = resources.getString(name);
      }
    }
    catch (MissingResourceException mre)
    {
      LOGGER.error(new StringBuffer("Missing resource: ").append(clazz == null ? "" : clazz.getName()).append(", ").append(name).toString());
    }
    catch(Exception e)
    {
      LOGGER.error("Resource bundle error", e);
    }
    if( params != null ) {
      // Replacement runs upward from %1, so with ten or more params "%1" also matches the start of
      // "%10". For example, with params {"a",..,"j"}, "%10" becomes "a0".
      for(int i=1;i<=params.length;i++) {
        val = val.replace(new StringBuffer("%").append(i).toString(), String.valueOf(params[i-1]));
      }
    }
    return val;
  }
  
  /**
   * Gets a resource string value
   */
  public String getResource(final Object obj,final String name)
  {
    return getResource(obj.getClass(), name);
  }
  
  /**
   * Gets a resource string value
   */
  public String getResource(final Object obj,final String name,final String[] params)
  {
    return getResource(obj.getClass(), name, params);
  }
  
  /**
   * Gets a resource string value
   */
  public String getResource(final String name)
  {
    return getResource(null, name);
  }
  
  /**
   * Gets a resource string value
   */
  public String getResource(final String name,final String[] params)
  {
    return getResource(null, name, params);
  }

}

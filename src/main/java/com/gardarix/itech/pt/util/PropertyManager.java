package com.gardarix.itech.pt.util;

import com.gardarix.itech.pt.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

/**
 * The <code>PropertyManager</code> class is used to manage a properties file. It is a wrapper for the standard <code>Properties</code> class, and it synchronizes all relevant
 * properties to a file.
 * <p>
 * Next to the user properties file, a factory properties file (the same name with a "-Factory" suffix before the extension) may exist. When it does, this class is able to
 * restore or query parameters from it.
 * <p>
 * Although this class does not disallow it, this type of properties file is not compatible with multiple <code>PropertyManager</code> instances using the same properties file at the
 * same time. Do not create multiple instances of a <code>PropertyManager</code> using the same properties file('s pathname).
 * 
 * @see java.util.Properties
 */
public class PropertyManager
{
    private Properties         properties           = new Properties();

    private URI                userPropertiesFile;

    private URI                factoryPropertiesFile;

    /**
     * Assigned only by setInstance. getInstance returns null until then.
     */
    private static PropertyManager instance = null;

    private static final Logger LOGGER = new Logger( "PropertyManager" );
    /**
     * Constructs a new <code>PropertyManager</code> for a file in the "../data/" folder.
     * 
     * @param name
     *            The properties file name to open.
     */
    public PropertyManager( String name )
    {
        // The path is relative to the process working directory.
        this( name, "../data/" );
    }

    /**
     * Constructs a new <code>PropertyManager</code>.
     * 
     * @param name
     *            The properties file name.
     * @param path
     *            The path where the properties file is located.
     */
    public PropertyManager( String name, String path )
    {
        // path is concatenated as is, so it needs a trailing separator: ("app.properties",
        // "../data") yields "../dataapp.properties". normalize() collapses "." and ".." segments.
        this.userPropertiesFile = ( new File( path + name ) ).toURI().normalize();
        // Resolving against the user file URI replaces its last segment, so
        // ".../data/app.properties" gives ".../data/app-Factory.properties". A name containing
        // characters not legal in a URI, such as a space, makes resolve throw
        // IllegalArgumentException.
        this.factoryPropertiesFile = this.userPropertiesFile.resolve( getFactoryFileName( name ) );
        loadProperties();
    }

    /**
     * Removes all previous settings in memory. To restore to a previously part on disk or in the factory defaults, you would need to reload the properties from disk.
     * 
     * @see #loadProperties()
     */
    public void clear()
    {
        this.properties.clear();
    }

    /**
     * Queries the in memory property for the property with the specified key. If the requested value is not in the memory properties and the factory properties file is
     * available, the property will be retrieved from the factory properties file.
     * <p>
     * 
     * @param key
     *            The property key.
     * @param defaultValue
     *            A default value to use if neither the memory properties or the factory file has an entry for this key.
     * @return the property's value if found, <code>defaultValue</code> otherwise.
     */
    private String findProperty( String key, String defaultValue )
    {
        // Any value held in memory wins, including an empty string.
        if( ( properties.getProperty( key ) ) != null )
        {
            return properties.getProperty( key );
        }
        else if( isFactorySettingsAvailable() )
        {
            // Each miss re-reads the whole factory file from disk.
            return getFactoryProperty( key, defaultValue );
        }
        else
        {
            return defaultValue;
        }
    }

    /**
     * @param name
     * @return the factory properties file name for the given file name.
     */
    private String getFactoryFileName( String name )
    {
        String factoryName = "";
        String userName = "";
        String nameSuffix = "-Factory";
        String extension = "";
        int lastIndex;

        // get the factory name
        lastIndex = name.lastIndexOf( "." );
        if( lastIndex == -1 )
        {
            // Examples: "settings" gives "settings-Factory", and "a.b.cfg" gives "a.b-Factory.cfg"
            // because only the last dot counts.
            factoryName = name + nameSuffix;
        }
        else
        {
            userName = name.substring( 0, lastIndex );
            extension = name.substring( lastIndex );
            factoryName = userName + nameSuffix + extension;
        }
        return factoryName;
    }

    /**
     * Retrieves a property with the specified key from the factory properties file. Once retrieved, the property is written to the memory
     * properties. If a property is not found for the specified key, the defaultValue is returned.
     * 
     * 
     * @param key
     *            The property to retrieve from the factory file.
     * @param defaultValue
     *            A value to intialize the property to, if this property has not yet been created.
     * @return the property if found, <code>defaultValue</code> otherwise.
     */
    private String getFactoryProperty( String key, String defaultValue )
    {
        Properties factoryProperties = new Properties();
        loadPropertiesFromSource( factoryProperties, this.factoryPropertiesFile );
        // result is null only when the key is absent and defaultValue is null.
        String result = factoryProperties.getProperty( key, defaultValue );
        if( result != null )
        {
            // Copying the value into memory through setProperty also rewrites the user file, so a
            // plain lookup can write to disk. Later lookups are then served from memory.
            setProperty( key, result );
        }

        return result;
    }

    /**
     * Returns the <code>PropertyManager</code> singleton.
     * 
     */
    public static PropertyManager getInstance()
    {
        return instance;
    }

    /**
     * Queries the in memory property for the property with the specified key. If the requested value is not in the memory settings and the factory properties file is
     * available, the setting will be retrieved from the factory properties file.
     * <p>
     * 
     * @param key
     *            The property key.
     * @return the property's value if found, <code>null</code> otherwise.
     */
    public String getProperty( String key )
    {
        return findProperty( key, null );
    }

    /**
     * Queries the in memory property for the property with the specified key. If the requested value is not in the memory properties and the factory properties file is
     * available, the property will be retrieved from the factory properties file.
     * <p>
     * 
     * @param key
     *            The property key.
     * @param defaultValue
     *            A default value to use if neither the memory settings or the factory file has an entry for this key.
     * @return the property's value if found, <code>defaultValue</code> otherwise.
     */
    public String getProperty( String key, String defaultValue )
    {
        return findProperty( key, defaultValue );
    }

    /**
     * Returns an indication of whether or not the factory-specific settings file is available.
     * 
     * @return <code>true</code> if a factory properties file is available, or <code>false</code> for no factory-specific settings.
     */
    public boolean isFactorySettingsAvailable()
    {
        // Checked on every call, so creating or deleting the factory file takes effect without
        // reloading.
        return ( new File( this.factoryPropertiesFile ) ).exists();
    }

    /**
     * Returns a set of all the keys in the memory properties.
     * 
     * @return a set of all the keys in the memory properties.
     */
    public Set keySet()
    {
        Set keySet = new LinkedHashSet( this.properties.size() );
        for( Enumeration e = this.properties.keys(); e.hasMoreElements(); )
        {
            // The cast relies on every key being a String, which holds for keys produced by
            // Properties.load and setProperty.
            keySet.add( (String) e.nextElement() );
        }
        return keySet;
    }

    /**
     * Loads the properties from one of the backing files. If the user properties file exists, it will be loaded. Otherwise, if the factory
     * properties file exists, that one will be loaded.
     * <p>
     * 
     * @see #setInstance(String)
     */
    private void loadProperties()
    {
        // The user file, when present, is loaded alone; factory values are not merged in. If
        // neither file exists, memory stays empty.
        if( ( new File( this.userPropertiesFile ) ).exists() )
        {
            loadPropertiesFromSource( this.userPropertiesFile );
        }
        else if( ( new File( this.factoryPropertiesFile ) ).exists() )
        {
            loadPropertiesFromSource( this.factoryPropertiesFile );
        }
    }

    /**
     * Loads the properties found at the specified resource path. 'propertiesFileURI' must be a valid file pathname, as found on the filesystem. URIs pointed inside of jar/zip
     * files are not supported.
     */
    private void loadPropertiesFromSource( URI propertiesFileURI )
    {
        loadPropertiesFromSource( this.properties, propertiesFileURI );
    }

    /**
     * Loads the properties found at the specified resource path, using the specified java.util.Properties destination. 'propertiesFileURI' must be a valid file pathname.
     */
    private void loadPropertiesFromSource( Properties properties, URI propertiesFileURI )
    {
        try
        {
            InputStream is = propertiesFileURI.toURL().openStream();
            try
            {
                properties.load( is );
            }
            finally
            {
                is.close();
            }
        }
        catch( IOException e )
        {
            // A load failure is only logged; the target keeps whatever it held before.
            LOGGER.error( "Failed to load properties file specified by " + propertiesFileURI.getPath() + "; message is:" + e );
        }
    }

    /**
     * This method restores settings from the factory properties file, if they are different. This method writes the properties to disk after the
     * settings are restored; this ensures that, if the application shuts down abnormally, the setting selections are still available.
     * 
     * @param typeFilter
     *            The preferences of this type and sub types will be restored; other settings will not be restored.
     */
    public void restoreFactorySettings( String typeFilter )
    {
        Properties backupProperties = new Properties();
        // Only keys already in memory are considered, so factory keys missing from memory are not
        // added. keySet() returns a copy, so changing properties during the loop is allowed.
        Iterator propIterator = keySet().iterator();
        loadPropertiesFromSource( backupProperties, this.factoryPropertiesFile );

        while( propIterator.hasNext() )
        {
            String propName = (String) propIterator.next();
            // This is a prefix match: "ui" also matches "uiColor" and "ui.font".
            if( !propName.startsWith( typeFilter ) )
            {
                continue;
            }

            String propValueNew = backupProperties.getProperty( propName );
            // Keys absent from the factory file keep their current values.
            if( propValueNew != null && !this.properties.getProperty( propName, "" ).equals( propValueNew ) )
            {
                this.properties.setProperty( propName, propValueNew );
            }
        }

        // The user file is rewritten even if nothing changed.
        store();
    }
    
    /**
     * sets the instance to a dynamic properties file
     * 
     * @param name
     *            The properties file name to open.
     */
    public static void setInstance( String name )
    {
        // This replaces the previous singleton; code still holding the old instance keeps using
        // it.
        instance = new PropertyManager( name );
    }
    
    /**
     * sets the instance to a dynamic properties file
     * 
     * @param name
     *            The properties file name to open.
     * @param path The properties directory.
     */
    public static void setInstance( String name, String path )
    {
        instance = new PropertyManager( name, path );
    }

    /**
     * Set a property via a key-value pair. This class ensures that the properties file is written to disk as soon as possible after the file has been changed.
     * 
     * @param key
     *            The key to refer to the property by. When retrieving the property, this exact key should be used.
     * @param value
     *            The value to associate with the property key.
     */
    public synchronized void setProperty( String key, String value )
    {
        // A missing key compares as "", so setting "" on a missing key neither stores it nor
        // writes the file. A null value passes this check, and Properties.setProperty then throws
        // NullPointerException.
        String oldValue = this.properties.getProperty( key, "" );
        if( !oldValue.equals( value ) )
        {
            this.properties.setProperty( key, value );
            // Each change rewrites the whole user file.
            store();
        }
    }

    /**
     * Returns the number of properties held in memory.
     * 
     * @return the number of properties held in memory.
     */
    public int size()
    {
        return this.properties.size();
    }

    /**
     * Store the settings found in memory to the user properties file.
     * 
     */
    private void store()
    {
        try
        {
            // Always writes the user file, never the factory file. FileOutputStream creates the
            // file if it does not exist.
            OutputStream os = new FileOutputStream( this.userPropertiesFile.getPath() );
            this.properties.store( os, null );
            os.close();
        }
        catch( Exception e )
        {
            LOGGER.error( "Error writing properties file '" + this.userPropertiesFile.getPath() + "': " + e.getMessage() );
        }
    }

    /**
     * Returns a string representation of this <code>PropertyManager</code>.
     * 
     * @return a string representation of this <code>PropertyManager<code>.
     */
    public String toString()
    {
        return "PropertyManager[user file: " + this.userPropertiesFile.getPath() + ", factory file: " + this.factoryPropertiesFile.getPath() + "]";
    }

}

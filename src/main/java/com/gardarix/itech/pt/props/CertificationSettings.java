/*
 * Loads a certifications props file into a name/value group tree and keeps its header and trailer
 * text so that writing reproduces them. Certifications are "certify" groups found by their "name"
 * value, and each holds "rules" groups found by their "key" value. getProperty and setProperty
 * address these with either a "name" or a "name:key" string. The static merge methods copy rule
 * thresholds from source settings into a destination, but only for destination certifications
 * marked editable and only for rules that already differ there, and they report each change as a
 * text line.
 */
package com.gardarix.itech.pt.props;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueStreamData;
import com.gardarix.itech.pt.io.NameValueUtil;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * An object maintaining the Certifications props file.
 *
 */
public class CertificationSettings implements Serializable 
{
  /**
   * Header and trailer text of the parsed stream, set by read and passed back unchanged by both
   * write methods.
   */
  private String header,trailer;
  /**
   * Root group built by read; every lookup and update goes through it, so each constructor reads a
   * file before any other call.
   */
  private NameValueGroup group;
  private static final String FILENAME      = "Certifications.props";
  private static final Logger LOGGER        = new Logger("Certification");
  
  /**
   * Constructor
   */
  public CertificationSettings() throws IOException
  {
    // The file named FILENAME under ServerProps.DataPath, which is the same path the no-argument
    // write() overwrites.
    read( FileUtilities.getNormalizedPath(ServerProps.DataPath, 
                                          FILENAME) );
  }
  
  /**
   * Constructor
   */
  public CertificationSettings(final String fileName) throws IOException
  {
    read(fileName);
  }
  
  
  /**
   * The key is split on ":" into a certification name and an optional rule key, and any further
   * segments are ignored. Without a rule key it returns the certification's subKey value. With
   * one, it searches that certification's rules and returns the first match's subKey value, for
   * example "A:r" with "threshold" gives the threshold of rule "r" in certification "A".
   * Certifications sharing a name are searched in order, and null comes back when nothing matches.
   */
  private String get(String key,String subKey)
  {
    List rules;
    NameValueGroup certify,rule;
    String name = null,ruleName = null;
    if( key.indexOf(":") != -1 )
    {
      final String[] data = key.split(":");
      name = data[0];
      ruleName = data[1];
    }
    else
    {
      name = key;
    }
    final List certifies = getCertifications();
    for(int i=0;i<certifies.size();i++)
    {
      certify = (NameValueGroup)certifies.get(i);
      // A certification without a "name" value compares as "", so it matches only an empty name.
      if( certify.getStringValue("name","").equals(name) )
      {
        if( ruleName == null )
        {
          return certify.getStringValue(subKey,null);
        }
        rules = getRules(certify);
        for(int j=0;j<rules.size();j++)
        {
          rule = (NameValueGroup)rules.get(j);
          if( rule.getStringValue("key","").equals(ruleName) )
          {
            return rule.getStringValue(subKey,null);
          }
        }
      }
    }
    return null;
  }
  
  /**
   * Returns the certifications from the props.
   */
  public List getCertifications()
  {
    // The list returned here is the one setProperty edits and stores back under "certify".
    return group.getGroupList("certify");
  }

  /**
   * Returns the property value for the given key and sub key.
   */
   public String getProperty(final String key,final String subKey) 
   {
     return get(key,subKey);
   }
    
   /**
    * Returns the certification rules
    */
   public List getRules(final NameValueGroup certification)
   {
     return certification.getGroupList("rules");
   }
  
   /**
    * Merges the rule thresholds from the source settings into the destination
    * settings for every certification that is editable in the destination.
    * <P>Returns the changed entries as "name:key=threshold" lines; an empty
    * string means that there were no differences.
    */
   public static String merge(final CertificationSettings dest,final CertificationSettings source) 
   {
     String name,key,threshold,thresh;
     StringBuffer sb = new StringBuffer();
     NameValueGroup certify,rule;
     List rules;
     // Only the source's certifications are walked, so destination certifications absent from the
     // source keep their thresholds.
     final List certifies = source.getCertifications();
     for(int j=0;j<certifies.size();j++)
     {
       certify = (NameValueGroup)certifies.get(j);
       name = certify.getStringValue("name","");
       // Eagle certifications are named b/blue in the destination
       if( name.startsWith("Eagle") )
         name = name.replaceAll("Eagle","b/blue");
       // Boolean(String) is true only for "true" in any case, so a missing certification or
       // missing isEditable value (null) skips it.
       if( (new Boolean(dest.getProperty(name, "isEditable"))) )      
       {
         rules = certify.getGroupList("rules");
         for(int i=0;i<rules.size();i++)
         {
           rule = (NameValueGroup)rules.get(i);
           key = rule.getStringValue("key","");
           threshold = rule.getStringValue("threshold",null);
           // Builds the "name:key" form that get and setProperty split, for example name "A" and
           // key "r" give "A:r".
           key = new StringBuffer(name).append(":").append(key).toString();
           thresh = dest.getProperty(key, "threshold");
           // A rule with no threshold in the destination is not added; only existing, differing
           // thresholds are overwritten. Each change is reported as a four-space-indented
           // "name:key=threshold" line.
           if( thresh != null && (! threshold.equals(thresh)) )
           {
             dest.setProperty(key, threshold);
             sb.append(new StringBuffer("    ").append(key).append("=").append(threshold).append("\n").toString());
           }
         }
       }
     }
     return sb.toString();
   }
   
   /**
    * Merges the rule thresholds from both sources into the destination
    * settings, first source1 and then source2.
    * <P>Returns the changed entries of both merges.
    */
   public static String merge(final CertificationSettings dest,
                              final CertificationSettings source1,
                              final CertificationSettings source2) 
   {
     StringBuffer sb = new StringBuffer();
     // Source2 is applied after source1, so where both differ from the destination, source2's
     // threshold is the one left in place; the changes from both passes are reported.
     sb.append(merge(dest, source1));
     sb.append(merge(dest, source2));
     return sb.toString();
   }   

   /**
    * Reads the data from the file.
    */
   private void read(final String fileName) throws IOException
   {
     LOGGER.debug(new StringBuffer("Reading CertificationSettings from: ").append(fileName).toString() );
     // NameValueUtil.read parses the stream and returns the name/value list together with the
     // header and trailer.
     final NameValueStreamData data = NameValueUtil.read( new FileReader(fileName) ); 
     // Wraps the parsed list in an unnamed root group so certifications can be fetched with
     // getGroupList("certify").
     group = new NameValueGroup("",data.getNameValueList());
     header = data.getHeader();
     trailer = data.getTrailer();
   }
   
   /**
    * Sets the property key,value pair in the props.
    */
   public void setProperty(final String key,final String value) 
   {
     List rules;
     NameValueGroup certify,rule;
     String name = null,ruleName = null;
     if( key.indexOf(":") != -1 )
     {
       final String[] data = key.split(":");
       name = data[0];
       ruleName = data[1];
     }
     else
     {
       name = key;
     }
     final List certifies = getCertifications();
     for(int i=0;i<certifies.size();i++)
     {
       certify = (NameValueGroup)certifies.get(i);
       if( certify.getStringValue("name","").equals(name) )
       {
         // A key without a ":" part changes no value, although the lists are still stored back
         // below.
         if( ruleName != null )
         {
           rules = getRules(certify);
	   for(int j=0;j<rules.size();j++)
           {
             rule = (NameValueGroup)rules.get(j);
             if( rule.getStringValue("key","").equals(ruleName) )
             {
               // There is no early exit, so every rule with this key in every certification with
               // this name gets the value.
               rule.set("threshold", value);
             }
           }
           certify.setGroupList("rules", rules);
         }
       }
     }
     group.setGroupList("certify", certifies );
   }
   
   /**
    * Writes the data to a file.
    */
   public void write() throws IOException
   {
     // Rebuilds the stream from the saved header and trailer plus the current group tree, the
     // reverse of read.
     final NameValueStreamData data =  new NameValueStreamData(header,
                                                               trailer,
                                                               group.toList() );
      
     final String fileName = FileUtilities.getNormalizedPath(ServerProps.DataPath, 
                                                             FILENAME);
     NameValueUtil.write(data, new FileWriter(fileName));
   }

   /**
    * Writes the data to the given file.
    */
   public void write(final String fileName) throws IOException
   {
     final NameValueStreamData data =  new NameValueStreamData(header,
                                                               trailer,
                                                               group.toList() );
     NameValueUtil.write(data, new FileWriter(fileName));
   }


}

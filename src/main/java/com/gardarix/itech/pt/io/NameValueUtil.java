package com.gardarix.itech.pt.io;

import com.gardarix.itech.pt.io.util.FileUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * This class is a NameValue utility class. It contains static methods for
 * Reading, writing, and manipulating NameValue lists.
 * 
 */
public class NameValueUtil {

    // Constants
    public static final int ST_INCHAR = 0;
    /**
     * These state constants are not referenced in this class.
     */
    public static final int ST_BAD = 1;
    public static final int ST_ESCAPE = 2;
    public static final int ST_UBYTE1 = 3;
    public static final int ST_UBYTE2 = 4;
    public static final int ST_UBYTE3 = 5;
    public static final int ST_UBYTE4 = 6;
    public static final char CH_ESCAPE = '\\';
    public static final char CH_ESCAPE_U = 'u';

    /**
     * Matches a dotted suffix after the prefix, e.g. ".name" or ".a[0].b". Group names may contain
     * word characters, brackets, dots, colons, dashes and slashes.
     */
    public static final Pattern IS_GROUP_SUFFIX = Pattern
		.compile("^\\.([\\w\\[\\]\\.\\:\\-\\/]+)$");

	private static final Pattern IS_LIST_SUFFIX = Pattern
		.compile("^\\[([0-9]+)\\]$");

	/**
	 * Group 1 is the bracketed index, group 2 the bare number, and group 3 the member name after
	 * the dot.
	 */
	private static final Pattern IS_GROUP_LIST_SUFFIX = Pattern
		.compile("^(\\[([0-9]+)\\])\\.([\\w\\[\\]\\.\\:\\-\\/]+)$");

	/**
	 * A blank line, a whitespace-only line or a # comment all count as comment text.
	 */
	private static final Pattern IS_COMMENT_LINE = Pattern
		.compile("^[ \t\f\r]*(#.*)?$");

	private static final Pattern IS_HEADER_LINE = Pattern
		.compile("^#!(NV.*)$");

	/**
	 * Names cannot hold whitespace or '='. Leading and trailing spaces around the value are
	 * dropped, while inner runs of whitespace are kept.
	 */
	private static final Pattern IS_NAME_VALUE_LINE = Pattern
		.compile("^([^=\\s]+)\\s*=\\s*(\\S*(\\s+\\S+)*)\\s*$");

	// Pattern.MULTILINE
	private static final Pattern IS_NOT_COMMENT_LINE = Pattern
		.compile("^([^\\S\\n]*[^#\\s][^\\n]*\\n)", 8);

    /**
     * Standard NameValue version header
     * 
     * @return "NV1.0"
     */
    public static String DefaultVersion() {
    	return "NV1.0";
    }

    /**
     * Converts escaped HEX back to special characters
     * 
     * @param value
     *            Escaped (encoded) string
     * @return Unescaped string
     */
    public static String decodeValue(String value) {

        return Decoder.decode(value);
    }

    /**
     * Converts special characters to escaped HEX
     * 
     * @param value
     *            Unescaped string
     * @return Escaped (encoded) string
     */
    public static String encodeValue(String value) {

        return Encoder.encode(value);
    }

    /**
     * Gathers a group of NameValue attributes from a list and puts it into a
     * new NameValueGroup
     */
    public static NameValueGroup getGroup(String prefix, List nvlist) {
		return new NameValueGroup(prefix, nvlist);
	}

	/**
	 * Gathers the indexed groups of NameValue attributes from a list into a
	 * list of new NameValueGroups
	 */
	public static List getGroupList(String prefix, List nvList) {

		// The index starts at -1, so the first group must be numbered [0].
		int i = -1;
		List gl = new ArrayList();

		for (int j = 0; j < nvList.size(); j++) {
			NameValue nv = (NameValue) nvList.get(j);
			if (nv.getName().length() < prefix.length()
					|| !nv.getName().substring(0, prefix.length()).equals(prefix))
				continue;
			Matcher m = NameValueUtil.IS_GROUP_LIST_SUFFIX.matcher(nv.getName()
					.substring(prefix.length()));
			if (!m.matches())
				continue;
			String key = m.group(1);
			String z = m.group(2);
			try {
				// A new group starts only when the index goes up by exactly one. Later pairs with
				// the same index join the last group.
				if (i + 1 == Integer.valueOf(z).intValue()) {
					i++;
					gl.add(new NameValueGroup(new StringBuffer(String
							.valueOf(prefix)).append(key).toString()));
				}
				// An index that skips ahead or goes back throws. Pairs of one group must therefore
				// be contiguous and in index order.
				if (i != Integer.valueOf(z).intValue())
					throw new IllegalArgumentException(new StringBuffer(
							"Unexpected list index at (").append(prefix)
							.append("[").append(Integer.valueOf(z).intValue())
							.append("], expected [").append(i + 1).append("])")
							.toString());
				((NameValueGroup) gl.get(gl.size() - 1)).set(nv);
			} catch (Exception e) {
				// Every failure is rethrown as "Invalid list index", including the more specific
				// message above, whose text is appended after the colon.
				throw new IllegalArgumentException(new StringBuffer(
						"Invalid list index at (").append(prefix).append("[")
						.append(i + 1).append("]) :").append(e.getMessage())
						.toString());
			}
		}

		return gl;
	}

	/**
	 * Gathers a list of NameValue attributes from a list.
	 */
	public static List getList(String prefix, List nvList) {

		int i = 0;
		List nvl = new ArrayList();

		for (int j = 0; j < nvList.size(); j++) {
			NameValue nv = (NameValue) nvList.get(j);

			if (nv.getName().length() < prefix.length()
					|| !nv.getName().substring(0, prefix.length()).equals(prefix))
				continue;

			Matcher m = NameValueUtil.IS_LIST_SUFFIX.matcher(nv.getName()
					.substring(prefix.length()));

			if (!m.matches())
				continue;

			try {
				// Indexes must run 0, 1, 2 and so on in list order. A gap, a repeat or an index
				// too large for an int throws.
				if (i++ != Integer.valueOf(m.group(1)).intValue())
					throw new IllegalArgumentException("Unexpected list index");
			} catch (Exception e) {
				throw new IllegalArgumentException("Invalid list index");
			}

			nvl.add(nv);
		}

		return nvl;
	}

	public static boolean isNameValueMatch(String prefix, Pattern rexp,
			NameValue nv) {

		return (new IsNameValueMatch(prefix, rexp)).isNameValueMatch(nv);
	}

	/**
	 * Merge a list of new (Name, Value) pairs with an existing set. The old
	 * pairs are walked in slices of consecutive non-matching and matching
	 * pairs; non-matching old pairs are kept, matching old pairs are dropped,
	 * and all new pairs are placed after the first non-matching slice.
	 * 
	 * @param newList
	 *            List of new (Name, Value) pairs
	 * @param oldList
	 *            List of old (Name, Value) pairs
	 * @param matcher
	 *            Test for a match
	 */
	private static void mergeNewAndReplaceOld(List newList, List oldList,
			IsNameValueMatch matcher) {

		int oldLast;
		List combo = new ArrayList(newList.size() + oldList.size());
		// A size is never negative, so both first indexes always start at 0.
		int oldFirst = oldList.size() >= 0 ? 0 : -1;
		int oldLastP1 = oldList.size();
		int newFirst = newList.size() >= 0 ? 0 : -1;
		int newLastP1 = newList.size();

		// Each slice is a run of non-matching pairs followed by a run of matching ones. The
		// matching run is dropped when the next slice starts.
		for (; oldFirst != oldLastP1; oldFirst = matcher.findNonMatch(oldLast, oldLastP1, oldList)) {
			// Search for a matched slice
			oldLast = matcher.findMatch(oldFirst, oldLastP1, oldList);
			// Add non-matching old pairs to combo.
			combo.addAll(oldList.subList(oldFirst, oldLast));
			// Add the new pairs once, in place of the matching old slice.
			if (newFirst != newLastP1) {
				// The new pairs take the place of the first matching run. Later matching runs are
				// dropped without replacement.
				combo.addAll(newList.subList(newFirst, newLastP1));
				newFirst = newLastP1;
			}
		}

		// Add all remaining new pairs to combo
		if (newFirst != newLastP1)
			combo.addAll(newList.subList(newFirst, newLastP1));
		// Now, put it all back in the oldList
		oldList.clear();
		// The caller's list is changed in place, so any references to it see the merged result.
		oldList.addAll(combo);
	}

    /**
     * Reads text into a list of NameValue objects. An optional version header
     * is taken from the first line. Lines that are not name value pairs are
     * logged as errors. Comments are attached to the following NameValue;
     * comments after the last pair become the trailer.
     * 
     * @param reader
     *            Input for this method to parse.
     * @return header, trailer and the list of NameValue read
     * @throws IOException
     *             If reading fails
     */
    public static NameValueStreamData read(Reader reader) throws IOException {

        BufferedReader br = null;
        String header = "";
        String line;
        String comment = "";
        String trailer = "";
        List nvList = new ArrayList();

        try {
        	br = new BufferedReader(reader);
        	// Number of lines read so far
        	int lineNumber = 0;
        	// While there are still lines to parse
        	while ((line = br.readLine()) != null) {

        		Matcher headerLine = IS_HEADER_LINE.matcher(line);
        		// Only the first line can be a header. A "#!NV" line anywhere later is read as a
        		// comment.
        		boolean isFirstLine = (lineNumber++) == 0;
        		if (isFirstLine && headerLine.matches()) {
        			header = headerLine.group(1);

    			} else if (IS_COMMENT_LINE.matcher(line).matches()) {
    				comment = new StringBuffer(String.valueOf(comment)).append(line).append("\n").toString();

    			} else {

    				Matcher nvMatch = IS_NAME_VALUE_LINE.matcher(line);
    				if (nvMatch.matches())
    					try {
    						// The comment collected so far is attached to this pair, and the value
    						// is decoded from its escaped form.
    						nvList.add(new NameValue(nvMatch.group(1), decodeValue(nvMatch.group(2)), comment));
    					} catch (Exception e) {
    						FileUtilities.LOGGER.error(new StringBuffer(
    								"Failed to create NameValue (").append(lineNumber).append(")").toString(), e);
    					}
    				else
    					FileUtilities.LOGGER.error(new StringBuffer("Unrecognized line (").append(lineNumber).append(")").toString());
    				// The pending comment is cleared after every non-comment line, so comments
    				// before an unrecognized line are lost.
    				comment = "";
    			}
    		}

        	// Comments left after the last pair become the trailer.
        	trailer = comment;
        } catch (IOException e) {
        	throw e;
        } finally {
        	if (br != null) br.close();
        }

        return new NameValueStreamData(header, trailer, nvList);
    }

    /**
     * Replaces the last pair in the list with the same name, or appends the
     * pair if there is none.
     */
    public static void set(NameValue nv, List nvList) {

        // The search runs backward, so only the last pair with a matching name is replaced.
        for (int i = nvList.size() - 1; i >= 0; i--)
        	if (((NameValue) nvList.get(i)).getName().equals(nv.getName())) {
        		nvList.set(i, nv);
        		return;
        	}

        nvList.add(nv);
    }

    /**
     * Sets the attributes of a group under a group name into the list.
     */
    public static void setGroup(String prefix, NameValueGroup nvg, List nvList) {

        mergeNewAndReplaceOld(NameValueUtil.setGroupNames(prefix, nvg), nvList, new IsNameValueMatch(prefix, IS_GROUP_SUFFIX));
    }

    /**
     * Sets a list of group attributes into the list, named
     * prefix[index].name
     */
    public static void setGroupList(String prefix, List ngList, List nvList) {

        mergeNewAndReplaceOld(
        				NameValueUtil.setGroupListNames(prefix, ngList), 
        					nvList, 
        					new IsNameValueMatch(prefix, IS_GROUP_LIST_SUFFIX));
    }

    // Supply the NameValue names for a set of NameValueGroup attributes.
    private static List setGroupListNames(String prefix, List nvgList) {

        List nvl = new ArrayList();
        String n;
        int len;
        int listLen = 0;


        NameValueGroup nvg;
        // The add runs as the loop's update step, after n has been set in the body. Each group is
        // renamed to prefix[k], with k counting from 0.
        for (Iterator gListIter = nvgList.iterator(); gListIter.hasNext(); nvl.addAll(setGroupNames(n, nvg))) {

            nvg = (NameValueGroup) gListIter.next();
            n = nvg.getBaseName();
            len = n.length();
            // This substring is always empty, and n is overwritten on the next line.
            n = n.substring(len);
            n = new StringBuffer(String.valueOf(prefix)).append("[").append(listLen++).append("]").toString();
        }

        return nvl;
    }

    /**
     * Returns copies of the group's pairs renamed under the given prefix.
     */
    private static List setGroupNames(String prefix, NameValueGroup nvg) {

        List nvlist = nvg.toList();
        // The group's base name plus its dot is cut from each name, e.g. base "g", name "g.x" and
        // prefix "p" give "p.x".
        int len = nvg.getBaseName().length();
        
        if (len > 0) 
			++len;

        List nvl = new ArrayList();
        NameValue nv;
        // With an empty prefix no dot is added, so the names come out bare.
        for (Iterator attrIter = nvlist.iterator(); attrIter.hasNext(); nvl.add(new NameValue(new StringBuffer(String.valueOf(prefix)).append(prefix.length() > 0 ? "." : "").append(nv.getName().substring(len)).toString(), nv.getValue(), nv.getComment())))
			nv = (NameValue) attrIter.next();

        return nvl;
    }

    /**
     * Sets a list of attributes into the list.
     */
    public static void setList(String prefix, List nvlist, List nvList) {

        mergeNewAndReplaceOld(
            NameValueUtil.setListNames(prefix, nvlist), 
            nvList, 
            new IsNameValueMatch(prefix, IS_LIST_SUFFIX));
    }

    /**
     * Pairs are renumbered from 0 by their position in the list, and any old names are ignored.
     */
    private static List setListNames(String prefix, List nvList) {

        int i = 0;
        NameValue nv;
        String n;
        NameValue ret_nv;
        List setList = new ArrayList(nvList.size());
        
		for (i = 0; i < nvList.size(); i++) {

			nv = (NameValue) nvList.get(i);
			n = new StringBuffer(String.valueOf(prefix)).append("[").append(i).append("]").toString();
			ret_nv = new NameValue(n, nv.getValue(), nv.getComment());
			setList.add(ret_nv);
		}

		return setList;
	}

    /**
     * Converts a string to a commented form.
     */
    public static String toComment(String s) {

        if (s.length() == 0)
            return s;
        
		// A final newline is added so that MULTILINE ^ also marks the last line.
		if (!s.endsWith("\n")) 
            s = new StringBuffer(String.valueOf(s)).append("\n").toString();

		return IS_NOT_COMMENT_LINE.matcher(s).replaceAll("# $0");
	}

    /**
     * Returns a modified header string.
     */
    public static String toHeader(String header) {

    	String version = header;

    	// An empty header is replaced with the default version, e.g. "NV1.0" becomes "#!NV1.0\n".
    	if (header.length() == 0)
            header = DefaultVersion();

    	// A header that already starts with "#" must be "#!NV..." to pass the check below.
    	if (!header.startsWith("#"))
    		header = new StringBuffer("#!").append(header).toString();

    	Matcher headerLine = IS_HEADER_LINE.matcher(header);

	    if (!headerLine.matches())
            throw new IllegalArgumentException(
                new StringBuffer("Bad header version (")
                    .append(version)
                    .append(")")
                    .toString());

    	if (!header.endsWith("\n"))
    		header = new StringBuffer(String.valueOf(header)).append("\n").toString();

    	return header;

    }

    /**
     * Writes the header, the name-value list with its comments, and the
     * trailer.
     * 
     * @param nvList
     *            Data to write
     * @param writer
     *            Output that is written to
     * @throws IOException
     *             If writing fails
     */
    public static void write(NameValueStreamData nvList, Writer writer) throws IOException {

        BufferedWriter bw = null;

        try {
        	
            bw = new BufferedWriter(writer);

        	// Simply write the file
        	String header = nvList.getHeader();
            // An empty header writes no header line at all, so the default is never used here.
            if (header.length() > 0) 
                bw.write(toHeader(header));
            
            Iterator nameIter = nvList.getNameValueList().iterator();

            while (nameIter.hasNext()) {
                NameValue lineNV = (NameValue) nameIter.next();
                // Each pair is written as its stored comment text followed by "name = value". The
                // comment text is written unchanged, so it must already be in comment form.
                bw.write(new StringBuffer(String.valueOf(lineNV.getComment())).append(lineNV.getName()).append(" = ").append(encodeValue(lineNV.getValue())).append("\n").toString());
            }

            String trailer = nvList.getTrailer();
            if (trailer.length() > 0)
            	bw.write(toComment(trailer));
        
        } catch (IOException e) {
        	throw e;
        } finally {
        	// Closing the buffered writer also closes the writer that was passed in.
        	if (bw != null) bw.close();        	
        }
    }

}

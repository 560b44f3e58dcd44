package com.gardarix.itech.pt.io;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds state between calls. isNameValueMatch saves the suffix and matcher of the last name that
 * passed the prefix test, so one instance must not be shared across threads.
 */
class IsNameValueMatch {
    private String prefix = null;
    private int prefixLength = 0;
    private Pattern pattern = null;
    private String suffix = null;
    private Matcher matcher = null;

    public IsNameValueMatch(String prefix, Pattern pattern){
        this.prefix = prefix;
        this.prefixLength = this.prefix.length();
        this.pattern = pattern;
    }

    /**
     * Find the first NameValue object which matches the qualifier between startIdx and endIdx
     * @return index of found nv or the limit (smaller of endIdx and .size()) if no match
     */
    public int findMatch(int startIdx, int endIdx, List nvList){
        // endIdx is clamped to the list size. If startIdx is at or past the limit, the limit is
        // returned without any test.
        int limit = endIdx > nvList.size() ? nvList.size() : endIdx;
        for(int idx = startIdx; idx < limit; idx++){
            if(isNameValueMatch((NameValue)nvList.get(idx))){
                return idx;
            }
        }
        return limit;
    }

    /**
     * Find the first NameValue object which does not match the qualifier between startIdx and endIdx
     * @return index of found nv or the limit (smaller of endIdx and .size()) if no match
     */
    public int findNonMatch(int startIdx, int endIdx, List nvList){
        int limit = endIdx > nvList.size() ? nvList.size() : endIdx;
        for(int idx = startIdx; idx < limit; idx++){
            if(!isNameValueMatch((NameValue)nvList.get(idx))){
                return idx;
            }
        }
        return limit;
    }

    public Matcher getMatcher() {
        return matcher;
    }

    public String getSuffix() {
        return suffix;
    }

    public boolean isNameValueMatch(NameValue nv){

        String name =nv.getName();
        // Names shorter than the prefix are rejected before substring, which would otherwise
        // throw.
        if(name.length() < prefixLength) return false;
        String part1 = name.substring(0, prefixLength);
        if(!part1.equals(prefix)) return false;

        // The suffix is whatever follows the prefix, and the pattern must match all of it.
        // getSuffix and getMatcher reflect this call even when it returns false.
        suffix = name.substring(prefixLength);
        matcher = pattern.matcher(suffix);
        return matcher.matches();
    }

}

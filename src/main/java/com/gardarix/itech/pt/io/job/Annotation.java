/*
 * Gives a typed view of a name-value group whose only accessor pair reads and writes the "keyword"
 * string. Static helpers convert lists between raw groups and these wrappers in either direction.
 */
package com.gardarix.itech.pt.io.job;

import java.util.ArrayList;
import java.util.List;

public class Annotation extends com.gardarix.itech.pt.io.NameValueObject {

    public Annotation() {
        super();
    }

    public Annotation(com.gardarix.itech.pt.io.NameValueGroup proto) {
        super(proto);
    }

    public String getKeyword() {
        return getStringValue("keyword", null);
    }

    public String getKeyword(String def) {
        return getStringValue("keyword", def);
    }

    public void setKeyword(String Keyword) {
        setStringValue("keyword", Keyword);
    }

    /**
     * Each element is cast to NameValueGroup, so any other element type throws ClassCastException.
     * Order is kept, and an empty list yields an empty list.
     */
    public static List toAnnotationList(List protoList) {
        List objList = new ArrayList(protoList.size());
        for (int i = 0; i < protoList.size(); i++) {
            objList.add(new Annotation((com.gardarix.itech.pt.io.NameValueGroup) protoList.get(i)));
        }
        return objList;
    }

    public static List toGroupList(List objList) {
        List protoList = new ArrayList(objList.size());
        for (int i = 0; i < objList.size(); i++) {
            protoList.add(((Annotation) objList.get(i)).getGroup());
        }
        return protoList;
    }
}

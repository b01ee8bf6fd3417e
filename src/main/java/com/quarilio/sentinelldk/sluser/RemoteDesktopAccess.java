/*
 * Maps the Yes/No XML values of RemoteDesktopAccess to two constants. value() and fromValue() use
 * the same strings that JAXB reads from the XmlEnumValue annotations.
 */
package com.quarilio.sentinelldk.sluser;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RemoteDesktopAccess.
 */
@XmlType(name = "RemoteDesktopAccess")
@XmlEnum
public enum RemoteDesktopAccess {

    @XmlEnumValue("Yes")
    YES("Yes"),
    @XmlEnumValue("No")
    NO("No");
    private final String value;

    RemoteDesktopAccess(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Case-sensitive lookup: "YES", unknown text or null throws IllegalArgumentException whose
     * message is the input.
     */
    public static RemoteDesktopAccess fromValue(String v) {
        for (RemoteDesktopAccess c : RemoteDesktopAccess.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

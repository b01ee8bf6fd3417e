/*
 * Binds the XML values Yes and No of CloneProtectionType to two constants. JAXB reads the
 * XmlEnumValue strings, and the same strings are stored in each constant for value() and
 * fromValue().
 */
package com.quarilio.sentinelldk.sluser;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CloneProtectionType.
 */
@XmlType(name = "CloneProtectionType")
@XmlEnum
public enum CloneProtectionType {

    @XmlEnumValue("Yes")
    YES("Yes"),
    @XmlEnumValue("No")
    NO("No");
    private final String value;

    CloneProtectionType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact match only: an unknown, differently cased or null string raises
     * IllegalArgumentException.
     */
    public static CloneProtectionType fromValue(String v) {
        for (CloneProtectionType c : CloneProtectionType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

/*
 * JAXB enum for RehostType with one value, EndUserManaged. value() and fromValue() convert between
 * the constant and that exact XML string.
 */
package com.quarilio.sentinelldk.sluser;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RehostType.
 */
@XmlType(name = "RehostType")
@XmlEnum
public enum RehostType {

    @XmlEnumValue("EndUserManaged")
    END_USER_MANAGED("EndUserManaged");
    private final String value;

    RehostType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Returns END_USER_MANAGED for "EndUserManaged" only; every other input, null included, throws
     * IllegalArgumentException.
     */
    public static RehostType fromValue(String v) {
        for (RehostType c : RehostType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

/*
 * Single-constant JAXB enum for EnforcementType whose only accepted XML text is SL-UserMode. That
 * text maps to SL_USER_MODE because a hyphen cannot appear in a Java name.
 */
package com.quarilio.sentinelldk.sluser;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EnforcementType.
 */
@XmlType(name = "EnforcementType")
@XmlEnum
public enum EnforcementType {

    @XmlEnumValue("SL-UserMode")
    SL_USER_MODE("SL-UserMode");
    private final String value;

    EnforcementType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Returns SL_USER_MODE only for the exact string SL-UserMode; any other input, null included,
     * throws IllegalArgumentException.
     */
    public static EnforcementType fromValue(String v) {
        for (EnforcementType c : EnforcementType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

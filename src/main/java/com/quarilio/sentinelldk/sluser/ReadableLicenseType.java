/*
 * Two-constant JAXB mapping for the Yes/No values of ReadableLicenseType. Each constant keeps the
 * same text as its XmlEnumValue, for use by value() and fromValue().
 */
package com.quarilio.sentinelldk.sluser;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ReadableLicenseType.
 */
@XmlType(name = "ReadableLicenseType")
@XmlEnum
public enum ReadableLicenseType {

    @XmlEnumValue("Yes")
    YES("Yes"),
    @XmlEnumValue("No")
    NO("No");
    private final String value;

    ReadableLicenseType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Only the exact strings "Yes" and "No" resolve; other text or null throws
     * IllegalArgumentException.
     */
    public static ReadableLicenseType fromValue(String v) {
        for (ReadableLicenseType c : ReadableLicenseType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

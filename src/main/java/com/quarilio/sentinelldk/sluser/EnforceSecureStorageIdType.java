/*
 * Holds the Yes/No choice of the EnforceSecureStorageIdType XML type as two constants. Their
 * stored strings equal their XmlEnumValue names, so value() and fromValue() convert in both
 * directions.
 */
package com.quarilio.sentinelldk.sluser;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EnforceSecureStorageIdType.
 */
@XmlType(name = "EnforceSecureStorageIdType")
@XmlEnum
public enum EnforceSecureStorageIdType {

    @XmlEnumValue("Yes")
    YES("Yes"),
    @XmlEnumValue("No")
    NO("No");
    private final String value;

    EnforceSecureStorageIdType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear search over values(); anything but exactly "Yes" or "No", null included, ends in
     * IllegalArgumentException carrying the input.
     */
    public static EnforceSecureStorageIdType fromValue(String v) {
        for (EnforceSecureStorageIdType c : EnforceSecureStorageIdType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

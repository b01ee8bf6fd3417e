/*
 * Maps the XML answers Yes and No of AcknowledgementRequestType to two Java constants for JAXB.
 * Each constant stores its XML string, which value() returns and fromValue() looks up.
 */
package com.quarilio.sentinelldk.sluser;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AcknowledgementRequestType.
 */
@XmlType(name = "AcknowledgementRequestType")
@XmlEnum
public enum AcknowledgementRequestType {

    @XmlEnumValue("Yes")
    YES("Yes"),
    @XmlEnumValue("No")
    NO("No");
    private final String value;

    AcknowledgementRequestType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants in order with a case-sensitive equals, so "yes", an unknown word or null
     * throws IllegalArgumentException.
     */
    public static AcknowledgementRequestType fromValue(String v) {
        for (AcknowledgementRequestType c : AcknowledgementRequestType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

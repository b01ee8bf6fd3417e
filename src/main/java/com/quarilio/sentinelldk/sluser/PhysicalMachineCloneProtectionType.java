/*
 * Maps the seven modes of the PhysicalMachineCloneProtectionType XML type to Java constants.
 * value() gives each constant's XML text, and fromValue() turns that text back into a constant.
 */
package com.quarilio.sentinelldk.sluser;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PhysicalMachineCloneProtectionType.
 */
@XmlType(name = "PhysicalMachineCloneProtectionType")
@XmlEnum
public enum PhysicalMachineCloneProtectionType {

    @XmlEnumValue("Disable")
    DISABLE("Disable"),
    @XmlEnumValue("PMType1")
    PM_TYPE_1("PMType1"),
    /**
     * With no XmlEnumValue annotation, JAXB uses the constant name FQDN, which matches the stored
     * string.
     */
    FQDN("FQDN"),
    @XmlEnumValue("PMType2")
    PM_TYPE_2("PMType2"),
    @XmlEnumValue("PMType3")
    PM_TYPE_3("PMType3"),
    @XmlEnumValue("PlatformDefault")
    PLATFORM_DEFAULT("PlatformDefault"),
    @XmlEnumValue("PlatformLatest")
    PLATFORM_LATEST("PlatformLatest");
    private final String value;

    PhysicalMachineCloneProtectionType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares with a case-sensitive equals, so "pmtype1" or null throws IllegalArgumentException
     * rather than returning a constant.
     */
    public static PhysicalMachineCloneProtectionType fromValue(String v) {
        for (PhysicalMachineCloneProtectionType c : PhysicalMachineCloneProtectionType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

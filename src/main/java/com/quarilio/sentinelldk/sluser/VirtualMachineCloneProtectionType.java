/*
 * Maps the five modes of the VirtualMachineCloneProtectionType XML type to constants. value() and
 * fromValue() convert between each constant and its XML text.
 */
package com.quarilio.sentinelldk.sluser;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for VirtualMachineCloneProtectionType.
 */
@XmlType(name = "VirtualMachineCloneProtectionType")
@XmlEnum
public enum VirtualMachineCloneProtectionType {

    @XmlEnumValue("Disable")
    DISABLE("Disable"),
    @XmlEnumValue("VMType1")
    VM_TYPE_1("VMType1"),
    /**
     * Unannotated, so JAXB maps it by its constant name FQDN, which equals the stored value.
     */
    FQDN("FQDN"),
    @XmlEnumValue("PlatformDefault")
    PLATFORM_DEFAULT("PlatformDefault"),
    @XmlEnumValue("PlatformLatest")
    PLATFORM_LATEST("PlatformLatest");
    private final String value;

    VirtualMachineCloneProtectionType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Needs an exact, case-sensitive match; "vmtype1" or null throws IllegalArgumentException.
     */
    public static VirtualMachineCloneProtectionType fromValue(String v) {
        for (VirtualMachineCloneProtectionType c : VirtualMachineCloneProtectionType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

package com.quarilio.sentinelldk;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Java class for ReadableLicenseType.
 * 
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <simpleType name="ReadableLicenseType">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     <enumeration value="Yes"/>
 *     <enumeration value="No"/>
 *   </restriction>
 * </simpleType>
 * 
 */
@XmlType(name = "ReadableLicenseType")
@XmlEnum
public enum ReadableLicenseType {

	/**
	 * value() returns the same text JAXB reads and writes for each constant, "Yes" or "No".
	 */
	@XmlEnumValue("Yes")
	YES("Yes"), @XmlEnumValue("No")
	NO("No");
	private final String value;

	ReadableLicenseType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Only an exact match returns. "No " with a trailing space, or null, throws.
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

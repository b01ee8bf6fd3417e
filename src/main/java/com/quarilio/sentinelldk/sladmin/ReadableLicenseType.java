package com.quarilio.sentinelldk.sladmin;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ReadableLicenseType.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="ReadableLicenseType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Yes"/>
 *     &lt;enumeration value="No"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ReadableLicenseType")
@XmlEnum
public enum ReadableLicenseType {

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
	 * Only an exact match returns. Other text or null throws.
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

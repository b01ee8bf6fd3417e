package com.quarilio.sentinelldk.sladmin;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for CheckDetachedLicenseBeforeFormatKey.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="CheckDetachedLicenseBeforeFormatKey">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Yes"/>
 *     &lt;enumeration value="No"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "CheckDetachedLicenseBeforeFormatKey")
@XmlEnum
public enum CheckDetachedLicenseBeforeFormatKey {

	@XmlEnumValue("Yes")
	YES("Yes"), @XmlEnumValue("No")
	NO("No");
	private final String value;

	CheckDetachedLicenseBeforeFormatKey(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Exact match against the constructor argument. Other text or null throws
	 * IllegalArgumentException with that input as message.
	 */
	public static CheckDetachedLicenseBeforeFormatKey fromValue(String v) {
		for (CheckDetachedLicenseBeforeFormatKey c : CheckDetachedLicenseBeforeFormatKey
				.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}

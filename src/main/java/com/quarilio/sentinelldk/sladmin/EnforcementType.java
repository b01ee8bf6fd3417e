package com.quarilio.sentinelldk.sladmin;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for EnforcementType.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="EnforcementType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="SL-AdminMode"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "EnforcementType")
@XmlEnum
public enum EnforcementType {

	@XmlEnumValue("SL-AdminMode")
	SL_ADMIN_MODE("SL-AdminMode");
	private final String value;

	EnforcementType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Only that exact text matches. Null or anything else throws.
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

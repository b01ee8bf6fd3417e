package com.quarilio.sentinelldk.sladmin;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RehostType.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="RehostType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="EndUserManaged"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "RehostType")
@XmlEnum
public enum RehostType {

	@XmlEnumValue("EndUserManaged")
	END_USER_MANAGED("EndUserManaged");
	private final String value;

	RehostType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Any other input, null included, throws IllegalArgumentException.
	 */
	public static RehostType fromValue(String v) {
		for (RehostType c : RehostType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}

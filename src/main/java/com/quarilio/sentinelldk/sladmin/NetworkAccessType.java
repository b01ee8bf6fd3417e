package com.quarilio.sentinelldk.sladmin;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Java class for NetworkAccessType.
 * 
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <simpleType name="NetworkAccessType">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     <enumeration value="Yes"/>
 *     <enumeration value="No"/>
 *   </restriction>
 * </simpleType>
 * 
 */
@XmlType(name = "NetworkAccessType")
@XmlEnum
public enum NetworkAccessType {

	@XmlEnumValue("Yes")
	YES("Yes"), @XmlEnumValue("No")
	NO("No");
	private final String value;

	NetworkAccessType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Case-sensitive. Null or any other value throws IllegalArgumentException carrying the input.
	 */
	public static NetworkAccessType fromValue(String v) {
		for (NetworkAccessType c : NetworkAccessType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}

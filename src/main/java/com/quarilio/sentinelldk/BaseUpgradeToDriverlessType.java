package com.quarilio.sentinelldk;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BaseUpgradeToDriverlessType.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="BaseUpgradeToDriverlessType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Yes"/>
 *     &lt;enumeration value="No"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "BaseUpgradeToDriverlessType")
@XmlEnum
public enum BaseUpgradeToDriverlessType {

	@XmlEnumValue("Yes")
	YES("Yes"), @XmlEnumValue("No")
	NO("No");
	private final String value;

	BaseUpgradeToDriverlessType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static BaseUpgradeToDriverlessType fromValue(String v) {
		for (BaseUpgradeToDriverlessType c : BaseUpgradeToDriverlessType
				.values()) {
			// Case-sensitive exact comparison, so "YES" or null falls through to the exception.
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}

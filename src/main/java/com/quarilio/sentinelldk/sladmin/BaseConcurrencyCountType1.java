package com.quarilio.sentinelldk.sladmin;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BaseConcurrencyCountType1.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="BaseConcurrencyCountType1">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Unlimited"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "BaseConcurrencyCountType1")
@XmlEnum
public enum BaseConcurrencyCountType1 {

	/**
	 * "Unlimited" is the single accepted literal. fromValue throws for anything else, including
	 * "unlimited" or null.
	 */
	@XmlEnumValue("Unlimited")
	UNLIMITED("Unlimited");
	private final String value;

	BaseConcurrencyCountType1(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static BaseConcurrencyCountType1 fromValue(String v) {
		for (BaseConcurrencyCountType1 c : BaseConcurrencyCountType1.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		// The exception message is the rejected text itself.
		throw new IllegalArgumentException(v);
	}

}

package com.quarilio.sentinelldk;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for VClockTimeType3.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="VClockTimeType3">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Use System Clock"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "VClockTimeType3")
@XmlEnum
public enum VClockTimeType3 {

	/**
	 * Only "Use System Clock" is accepted, with its spaces and capitals exactly as written.
	 */
	@XmlEnumValue("Use System Clock")
	USE_SYSTEM_CLOCK("Use System Clock");
	private final String value;

	VClockTimeType3(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Every other input, null included, throws IllegalArgumentException. There is no fallback
	 * constant.
	 */
	public static VClockTimeType3 fromValue(String v) {
		for (VClockTimeType3 c : VClockTimeType3.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}

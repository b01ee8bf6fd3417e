package com.c2k.c2v;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.c2k.c2v package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.c2k.c2v
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link HaspInfo }
	 * 
	 */
	public HaspInfo createHaspInfo() {
		// JAXB finds these methods through @XmlRegistry when a context is built for this package.
		// Each method returns a new, empty instance with every field null.
		return new HaspInfo();
	}

	/**
	 * Create an instance of {@link HaspInfo.Haspscope }
	 * 
	 */
	public HaspInfo.Haspscope createHaspInfoHaspscope() {
		return new HaspInfo.Haspscope();
	}

	/**
	 * Create an instance of {@link HaspInfo.Haspscope.Hasp }
	 * 
	 */
	public HaspInfo.Haspscope.Hasp createHaspInfoHaspscopeHasp() {
		// The nested classes are static, so each level can be created on its own without an
		// enclosing instance.
		return new HaspInfo.Haspscope.Hasp();
	}

	/**
	 * Create an instance of {@link HaspInfo.Haspscope.Hasp.Vendor }
	 * 
	 */
	public HaspInfo.Haspscope.Hasp.Vendor createHaspInfoHaspscopeHaspVendor() {
		return new HaspInfo.Haspscope.Hasp.Vendor();
	}
}

/*
 * JAXB registry that creates ListBlack instances and wraps strings as ip elements in no namespace.
 */
package com.c2k.listaNegra;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private static final QName _Ip_QNAME = new QName("", "ip");

    public ListBlack createListBlack() {
        return new ListBlack();
    }

    @XmlElementDecl(namespace = "", name = "ip")
    public JAXBElement<String> createIp(String value) {
        // The null scope declares ip as a global element rather than one local to a class.
        return new JAXBElement<String>(_Ip_QNAME, String.class, null, value);
    }

}

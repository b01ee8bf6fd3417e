/*
 * JAXB-bound root element ListBlack holding a repeated ip element, bound directly through the
 * field.
 */
package com.c2k.listaNegra;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "ip"
})
@XmlRootElement(name = "ListBlack")
public class ListBlack {

    @XmlElement(required = true)
    protected List<String> ip;

    // Creates the list on first access and returns the field itself, so callers add entries to it
    // directly; there is no setter.
    public List<String> getIp() {
        if (ip == null) {
            ip = new ArrayList<String>();
        }
        return this.ip;
    }
}

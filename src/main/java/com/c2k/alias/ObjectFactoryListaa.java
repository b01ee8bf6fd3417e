/*
 * Creates empty Listaaliases objects and the nested Aliases and Alias objects, registered with
 * JAXB through @XmlRegistry.
 */
package com.c2k.alias;

import jakarta.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactoryListaa {


    public ObjectFactoryListaa() {
    }

    public Listaaliases createListaaliases() {
        return new Listaaliases();
    }

    public Listaaliases.Aliases createListaaliasesAliases() {
        return new Listaaliases.Aliases();
    }

    public Listaaliases.Aliases.Alias createListaaliasesAliasesAlias() {
        return new Listaaliases.Aliases.Alias();
    }

}

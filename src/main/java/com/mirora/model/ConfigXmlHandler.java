/*
 * Collects cities while a SAX parser walks the discover XML: startDocument makes a fresh
 * DiscoverConfig and each city element adds one entry, which the caller reads from discoverConfig
 * after parsing.
 */
package com.mirora.model;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler building a DiscoverConfig from its XML: each {@code city} element with attributes
 * {@code id} and {@code types} (comma-separated data types).
 */
final class ConfigXmlHandler extends DefaultHandler {

    /**
     * Null until parsing starts; a reused handler starts over at each document.
     */
    DiscoverConfig discoverConfig;

    @Override
    public void startDocument() {
        discoverConfig = new DiscoverConfig();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // A parser that is not namespace-aware may give an empty localName, so qName is used then.
        String name = localName == null || localName.length() == 0 ? qName : localName;
        if ("city".equals(name)) {
            String id = attributes.getValue("id");
            if (id != null) {
                try {
                    // The id is trimmed, so " 12 " reads as 12; a missing types attribute is
                    // passed to parseTypes as null.
                    discoverConfig.addCity(Integer.parseInt(id.trim()),
                            DiscoverConfig.parseTypes(attributes.getValue("types")));
                } catch (NumberFormatException e) {
                    // a city without a numeric id is skipped
                }
            }
        }
    }
}

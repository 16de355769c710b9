/*
 * Lets list readers, such as Poi2.getInfoSections, build an InfoSection from each record of a
 * list.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a InfoSection from each record for InfoSection.FACTORY.
 */
final class InfoSectionFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new InfoSection(reader);
    }
}

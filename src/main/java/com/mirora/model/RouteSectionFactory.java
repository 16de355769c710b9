/*
 * MessageFactory that builds a RouteSection from each DataReader; RouteSection.segmentFactory
 * holds an instance.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

final class RouteSectionFactory implements MessageFactory {
    public Object create(DataReader reader) {
        return new RouteSection(reader);
    }
}

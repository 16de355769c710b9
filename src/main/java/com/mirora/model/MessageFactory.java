/*
 * Each implementation returns one model type, which callers cast back from Object.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a model object from one map node of the tag tree; used to read lists and nested objects.
 */
public interface MessageFactory {

    Object create(DataReader reader);
}

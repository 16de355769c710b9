package com.mirora.android.app;

/**
 * Callback for a single text value passed in by whoever holds it.
 */
public interface TextCallback {
    
    void onTextReceived(String text);
    
}

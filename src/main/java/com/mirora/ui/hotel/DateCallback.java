/*
 * Callback interface that passes a chosen date, as a Calendar, to its listener.
 */
package com.mirora.ui.hotel;

import java.util.Calendar;

/**
 * Told the month chosen in a YearMonthPicker.
 */
public interface DateCallback {

    void onDateSelected(Calendar date);
}

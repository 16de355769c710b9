/*
 * Accepts or rejects a file by its name alone, using one pattern that is compiled once and shared
 * by every call.
 */
package com.mirora.app;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the processor entries of the system's CPU folder: "cpu" followed by digits.
 */
final class CpuFilter implements FileFilter {
    private static final Pattern CPU = Pattern.compile("cpu[0-9]+");

    @Override
    public boolean accept(File file) {
        // matches() requires the whole name to fit the pattern, so "cpu0" and "cpu12" pass while
        // "cpufreq", "cpuidle" and a bare "cpu" fail.
        return CPU.matcher(file.getName()).matches();
    }
}

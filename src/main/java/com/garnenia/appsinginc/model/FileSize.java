/*
 * A mutable pair of a scaled number and its unit label; the constructor sets both public fields.
 */
package com.garnenia.appsinginc.model;

/**
 * A byte count split for display: value in the largest fitting unit ("B", "KB", "MB", "GB").
 */
public class FileSize {
    public float value;
    public String unit;

    public FileSize(float value, String unit) {
        this.value = value;
        this.unit = unit;
    }
}

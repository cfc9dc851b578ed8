/*
 * Scans thermal_zone0, thermal_zone1 and onward under sysfs and reads each zone's type and temp
 * files. It returns the first CPU zone with a positive reading, otherwise zone 0's reading.
 */
package com.garnenia.appsinginc.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the CPU temperature from the kernel's thermal zones.
 */
public class TemperatureReader {

    /**
     * The temperature in °C of the first thermal zone whose type names the CPU, else of zone 0;
     * 0 when nothing can be read.
     */
    public static float getCpuTemperature() {
        float first = 0;
        // Zones are read in order, and the first missing index ends the scan.
        for (int i = 0; ; i++) {
            File zone = new File("/sys/class/thermal/thermal_zone" + i);
            if (!zone.exists()) break;
            String type = readLine(new File(zone, "type"));
            String value = readLine(new File(zone, "temp"));
            float temp = 0;
            try {
                // A missing or unparseable value counts as 0.
                temp = value != null ? Float.parseFloat(value) : 0;
            } catch (NumberFormatException ignored) {
            }
            // most kernels report millidegrees
            if (temp > 1000) temp /= 1000;
            // The type is matched case-insensitively. A CPU zone that reads 0 is passed over.
            if (type != null && type.toLowerCase().contains("cpu") && temp > 0) return temp;
            // Zone 0's reading is kept even when it is 0, and it becomes the fallback.
            if (i == 0) first = temp;
        }
        return first;
    }

    private static String readLine(File file) {
        // Reads only the first line, trimmed. The reader is closed automatically, and any read
        // error gives null.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return line != null ? line.trim() : null;
        } catch (IOException e) {
            return null;
        }
    }
}

package app.settings;

import androidx.fragment.app.EnumInts;

/**
 * Each array holds 1-based codes indexed by position. Any index not assigned stays 0.
 */
public abstract class ConstantMaps {
    public static final int[] weatherTypeMap;
    public static final int[] weatherStatusMap;
    public static final int[] locationErrorMap;
    public static final int[] locationStateMap;

    static {
        // The length of EnumInts.values(6) must be at least 6, or the stores throw
        // ArrayIndexOutOfBoundsException, which is not caught and fails class initialisation.
        int[] locationErrors = new int[EnumInts.values(6).length];
        try {
            // Each store sits in its own try, so a NoSuchFieldError on one entry leaves only that
            // slot at 0.
            locationErrors[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            locationErrors[3] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            locationErrors[4] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            locationErrors[5] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            locationErrors[2] = 5;
        } catch (NoSuchFieldError e5) {
        }
        // Index 0 is never set here and stays 0. For example, locationErrorMap[2] is 5 and locationErrorMap[1]
        // is 1.
        locationErrorMap = locationErrors;
        int[] weatherTypes = new int[EnumInts.values(5).length];
        try {
            weatherTypes[0] = 1;
        } catch (NoSuchFieldError e6) {
        }
        try {
            weatherTypes[1] = 2;
        } catch (NoSuchFieldError e7) {
        }
        try {
            weatherTypes[2] = 3;
        } catch (NoSuchFieldError e8) {
        }
        try {
            weatherTypes[3] = 4;
        } catch (NoSuchFieldError e9) {
        }
        try {
            weatherTypes[4] = 5;
        } catch (NoSuchFieldError e10) {
        }
        weatherTypeMap = weatherTypes;
        // The length of EnumInts.values(7) must be at least 7. Indexes 0 to 6 map to 1 to 7.
        int[] weatherStatuses = new int[EnumInts.values(7).length];
        try {
            weatherStatuses[0] = 1;
        } catch (NoSuchFieldError e11) {
        }
        try {
            weatherStatuses[1] = 2;
        } catch (NoSuchFieldError e12) {
        }
        try {
            weatherStatuses[2] = 3;
        } catch (NoSuchFieldError e13) {
        }
        try {
            weatherStatuses[3] = 4;
        } catch (NoSuchFieldError e14) {
        }
        try {
            weatherStatuses[4] = 5;
        } catch (NoSuchFieldError e15) {
        }
        try {
            weatherStatuses[5] = 6;
        } catch (NoSuchFieldError e16) {
        }
        try {
            weatherStatuses[6] = 7;
        } catch (NoSuchFieldError e17) {
        }
        weatherStatusMap = weatherStatuses;
        // Same size as locationErrorMap, but index 0 maps to 2 and index 1 to 1, and every index through
        // 5 is set.
        int[] locationStates = new int[EnumInts.values(6).length];
        try {
            locationStates[1] = 1;
        } catch (NoSuchFieldError e18) {
        }
        try {
            locationStates[0] = 2;
        } catch (NoSuchFieldError e19) {
        }
        try {
            locationStates[2] = 3;
        } catch (NoSuchFieldError e20) {
        }
        try {
            locationStates[3] = 4;
        } catch (NoSuchFieldError e21) {
        }
        try {
            locationStates[4] = 5;
        } catch (NoSuchFieldError e22) {
        }
        try {
            locationStates[5] = 6;
        } catch (NoSuchFieldError e23) {
        }
        locationStateMap = locationStates;
    }
}

package app.settings;

import androidx.fragment.app.EnumInts;

/**
 * Each array holds 1-based codes indexed by position. Any index not assigned stays 0.
 */
public abstract class ConstantMaps {
    public static final int[] modeFiveMap;
    public static final int[] modeSevenMap;
    public static final int[] modeSixMap;
    public static final int[] modeSixSwapMap;

    static {
        // The length of EnumInts.values(6) must be at least 6, or the stores throw
        // ArrayIndexOutOfBoundsException, which is not caught and fails class initialisation.
        int[] iArr = new int[EnumInts.values(6).length];
        try {
            // Each store sits in its own try, so a NoSuchFieldError on one entry leaves only that
            // slot at 0.
            iArr[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[3] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            iArr[4] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            iArr[5] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            iArr[2] = 5;
        } catch (NoSuchFieldError e5) {
        }
        // Index 0 is never set here and stays 0. For example, modeSixMap[2] is 5 and modeSixMap[1]
        // is 1.
        modeSixMap = iArr;
        int[] iArr2 = new int[EnumInts.values(5).length];
        try {
            iArr2[0] = 1;
        } catch (NoSuchFieldError e6) {
        }
        try {
            iArr2[1] = 2;
        } catch (NoSuchFieldError e7) {
        }
        try {
            iArr2[2] = 3;
        } catch (NoSuchFieldError e8) {
        }
        try {
            iArr2[3] = 4;
        } catch (NoSuchFieldError e9) {
        }
        try {
            iArr2[4] = 5;
        } catch (NoSuchFieldError e10) {
        }
        modeFiveMap = iArr2;
        // The length of EnumInts.values(7) must be at least 7. Indexes 0 to 6 map to 1 to 7.
        int[] iArr3 = new int[EnumInts.values(7).length];
        try {
            iArr3[0] = 1;
        } catch (NoSuchFieldError e11) {
        }
        try {
            iArr3[1] = 2;
        } catch (NoSuchFieldError e12) {
        }
        try {
            iArr3[2] = 3;
        } catch (NoSuchFieldError e13) {
        }
        try {
            iArr3[3] = 4;
        } catch (NoSuchFieldError e14) {
        }
        try {
            iArr3[4] = 5;
        } catch (NoSuchFieldError e15) {
        }
        try {
            iArr3[5] = 6;
        } catch (NoSuchFieldError e16) {
        }
        try {
            iArr3[6] = 7;
        } catch (NoSuchFieldError e17) {
        }
        modeSevenMap = iArr3;
        // Same size as modeSixMap, but index 0 maps to 2 and index 1 to 1, and every index through
        // 5 is set.
        int[] iArr4 = new int[EnumInts.values(6).length];
        try {
            iArr4[1] = 1;
        } catch (NoSuchFieldError e18) {
        }
        try {
            iArr4[0] = 2;
        } catch (NoSuchFieldError e19) {
        }
        try {
            iArr4[2] = 3;
        } catch (NoSuchFieldError e20) {
        }
        try {
            iArr4[3] = 4;
        } catch (NoSuchFieldError e21) {
        }
        try {
            iArr4[4] = 5;
        } catch (NoSuchFieldError e22) {
        }
        try {
            iArr4[5] = 6;
        } catch (NoSuchFieldError e23) {
        }
        modeSixSwapMap = iArr4;
    }
}

// Stand-in for the outside pay SDK, which cannot be had: only what the pay screens call.
package com.qihoo.gamecenter.sdk.common;

public class QHSDKUtils {

    /** SMS pay channels; a query's "code" holds one bit for each channel that can be used. */
    public enum OPERATOR {
        CMCC_GB, CMCC_MM, CUCC_WO, CUCC_KD, CTCC_TY, CTCC_YX;

        public boolean available(int code) {
            return (code & (1 << ordinal())) != 0;
        }

        public static boolean noAvailable(int code) {
            return (code & ((1 << values().length) - 1)) == 0;
        }
    }
}

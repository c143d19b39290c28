/*
 * Checks Utils.isChinaUnicom under Robolectric. Before each call it sets the shadowed telephony
 * manager's SIM state, operator code and subscriber id, so each answer depends only on those three
 * values.
 */
package eltatro.xianqi.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** isChinaUnicom with the SIM in the given state, operator code and subscriber id. */
    private static boolean unicom(int simState, String operator, String subscriberId) {
        // All three setters run on every call, so no value from an earlier call carries into the
        // next check.
        Context context = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        tm.setSimState(simState);
        tm.setSimOperator(operator);
        tm.setSubscriberId(subscriberId);
        return Utils.isChinaUnicom(context);
    }

    @Test
    public void isChinaUnicomOnlyForAReadySimOfThatOperator() {
        // A ready SIM with operator code 46001 passes even with a null subscriber id, and 46006
        // passes whatever the subscriber id is.
        assertEquals(true, unicom(TelephonyManager.SIM_STATE_READY, "46001", null));
        assertEquals(true, unicom(TelephonyManager.SIM_STATE_READY, "46006", "460000000000000"));
        // no operator code: the subscriber id decides
        assertEquals(true, unicom(TelephonyManager.SIM_STATE_READY, "", "460011234567890"));
        // A non-empty operator code other than the accepted ones gives false even beside a
        // subscriber id, and null for both values also gives false.
        assertEquals(false, unicom(TelephonyManager.SIM_STATE_READY, "46000", "460001234567890"));
        assertEquals(false, unicom(TelephonyManager.SIM_STATE_READY, null, null));
        // A SIM that is not ready gives false even with codes that would pass on a ready SIM.
        assertEquals(false, unicom(TelephonyManager.SIM_STATE_ABSENT, "46001", "460011234567890"));
    }
}

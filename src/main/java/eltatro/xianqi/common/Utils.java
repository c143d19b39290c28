/*
 * Decides whether the SIM's operator is one of two operator codes. It checks the SIM operator
 * first and falls back to the subscriber ID. Each step is logged.
 */
package eltatro.xianqi.common;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class Utils {
	private static final String TAG = "Utils";
	private static final String CHINA_UNICOM_46001 = "46001";
	private static final String CHINA_UNICOM_46006 = "46006";
	public static boolean isChinaUnicom(Context context){
		boolean bChinaUnicom = false;
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
		int simstate = telephonyManager.getSimState();
		Log.d(TAG,"simState="+simstate);
		// If the SIM is not ready, the method returns false and never reads any operator data.
		if(TelephonyManager.SIM_STATE_READY == simstate){
			String operator = telephonyManager.getSimOperator();
			Log.d(TAG,"operator="+operator);
			if(!TextUtils.isEmpty(operator) && (operator.equals(CHINA_UNICOM_46001) || operator.equals(CHINA_UNICOM_46006))){
				bChinaUnicom = true;
			}
			else{
				// This is reached when the operator string is empty or does not match. The
				// subscriber ID begins with the same network code, so a prefix match counts.
				String subscribeId = telephonyManager.getSubscriberId();
				Log.d(TAG,"subscribeId="+subscribeId);
				if(!TextUtils.isEmpty(subscribeId) && (subscribeId.startsWith(CHINA_UNICOM_46001) || subscribeId.startsWith(CHINA_UNICOM_46006))){
					bChinaUnicom = true;
				}
			}
		}
		
		return bChinaUnicom ;
	}
}

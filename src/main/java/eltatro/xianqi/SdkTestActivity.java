/*
 * Runs a payment through the Matrix SDK and restarts the game with the result. onCreate
 * initializes Matrix on a fresh start and immediately opens a fixed-amount payment in
 * ContainerActivity, and mPayCallback parses the JSON answer. On error_code 0 it writes a flag of
 * 1 to a private file through save_PlayerData and saveFile, which use the static instance set in
 * onCreate, then starts GameActivity and ends the process. Codes -2, -1 and 1 show a toast and do
 * the same restart. The query and pay-record helpers send other function codes through
 * Matrix.execute and render their JSON replies as HTML into mTextView.
 */
package eltatro.xianqi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.QHSDKUtils;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkTestActivity extends Activity {
    /**
     * Intent extra key read in onCreate; SdkWelcomeActivity sets it to choose landscape or
     * portrait.
     */
    public static final String IS_LANDSCAPE = "is_landscape";
    private static final String TAG = "SdkTestActivity";
    /**
     * Set in onCreate; saveFile uses it as the Context for openFileOutput, so save_PlayerData only
     * works once an instance has been created.
     */
    public static SdkTestActivity instance = null;
    /**
     * Purchase flag; save_PlayerData sets it to 1 and writes it as the only int in the file.
     */
    public static int is_open = 0;
    private EditText etUnicomPayGoodInputId;
    private TextView mTextView;
    /**
     * Receives the payment result as JSON, and error_code picks the branch. Any code not listed,
     * or a body that fails to parse, leaves isCallbackParseOk false, so the format-error toast is
     * shown.
     */
    protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {
        @Override
        public void onFinished(String data) {
            Log.d(SdkTestActivity.TAG, "mPayCallback, data is " + data);
            boolean isCallbackParseOk = false;
            try {
                JSONObject jsonRes = new JSONObject(data);
                int errorCode = jsonRes.getInt("error_code");
                switch (errorCode) {
                    case -2:
                    case -1:
                    case 1:
                        String errorMsg = jsonRes.getString("error_msg");
                        // The resource string is formatted with the code and the SDK's error_msg,
                        // e.g. -1 and its message.
                        String text = SdkTestActivity.this.getString(R.string.pay_callback_toast, errorCode, errorMsg);
                        Toast.makeText(SdkTestActivity.this, text, Toast.LENGTH_SHORT).show();
                        isCallbackParseOk = true;
                        Intent intent1 = new Intent();
                        intent1.setClass(SdkTestActivity.this, GameActivity.class);
                        SdkTestActivity.this.startActivity(intent1);
                        // Ends the process right after starting GameActivity, so the check after
                        // the switch never runs on these paths.
                        System.exit(0);
                        break;
                    case 0:
                        // Payment succeeded: persist the purchase flag before returning to the game
                        try {
                            // A failed write is only logged, and the game is restarted either way.
                            SdkTestActivity.save_PlayerData();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent();
                        intent.setClass(SdkTestActivity.this, GameActivity.class);
                        SdkTestActivity.this.startActivity(intent);
                        System.exit(0);
                        break;
                    // Codes 101 and 102 only show a toast and leave this activity running.
                    case 101:
                        Toast.makeText(SdkTestActivity.this, "移动短代支付", Toast.LENGTH_LONG).show();
                        isCallbackParseOk = true;
                        break;
                    case 102:
                        Toast.makeText(SdkTestActivity.this, "电信短代支付", Toast.LENGTH_LONG).show();
                        isCallbackParseOk = true;
                        break;
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            if (!isCallbackParseOk) {
                Toast.makeText(SdkTestActivity.this, SdkTestActivity.this.getString(R.string.data_format_error), Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        instance = this;
        // Must be read before doSdkPay, which passes it into the pay bundle, and before onResume,
        // which uses it for orientation.
        mIsLandScape = getIntent().getBooleanExtra(IS_LANDSCAPE, false);
        // Matrix is initialized only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            Matrix.init(this, false, new IDispatcherCallback() {
                @Override
                public void onFinished(String data) {
                    Log.d(SdkTestActivity.TAG, "matrix startup callback,result is " + data);
                }
            });
        }
        // Payment starts on every onCreate, including recreation, and always uses the fixed 600
        // amount.
        doSdkPay(mIsLandScape, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 0 and 1 are the platform's landscape and portrait orientation constants.
        setRequestedOrientation(mIsLandScape ? 0 : 1);
    }

    private boolean mIsLandScape = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Matrix state that onCreate set up.
        Matrix.destroy(this);
    }

    /**
     * isFixed picks the amount string: true sends 600 and false sends 0. function_code 42 is the
     * code this class uses for payment, against 41 for the channel query and 43 for adding a pay
     * record.
     */
    protected void doSdkPay(boolean isLandScape, boolean isFixed) {
        Intent intent;
        if (isFixed) {
            intent = getPayIntent(isLandScape, "600");
        } else {
            intent = getPayIntent(isLandScape, "0");
        }
        intent.putExtra("function_code", 42);
        intent.putExtra("login_bg_transparent", false);
        Matrix.invokeActivity(this, intent, this.mPayCallback);
    }

    /**
     * Packs the order fields into a Bundle for ContainerActivity. Amount and rate go in as
     * strings, and most text fields come from string resources.
     */
    protected Intent getPayIntent(boolean isLandScape, String moneyAmount) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);
        bundle.putString("amount", moneyAmount);
        bundle.putString("rate", "1");
        bundle.putString("product_name", getString(R.string.demo_pay_product_name));
        bundle.putString("product_id", "100");
        bundle.putString("app_name", getString(R.string.demo_pay_app_name));
        bundle.putString("app_ext_1", getString(R.string.demo_pay_app_ext1));
        bundle.putString("app_ext_2", getString(R.string.demo_pay_app_ext2));
        bundle.putString("app_user_name", getString(R.string.demo_pay_app_user_name));
        bundle.putString("app_user_id", "1888");
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Asks Matrix which operator SMS channels can be used; parseQueryResult renders the answer
     * when the callback fires.
     */
    protected void doQueryAvailableSP() {
        Intent intent = getQueryIntent();
        Matrix.execute(this, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                SdkTestActivity.this.parseQueryResult(data);
            }
        });
    }

    /**
     * Builds an HTML report from the query JSON, where a missing code defaults to 0. It adds
     * either a single no-channel line or one availability line for each of the six operators. It
     * then adds the user block's errmsg and, when errcode is 0, the phone number, or a fallback
     * text if the number is empty.
     */
    private void parseQueryResult(String data) {
        try {
            JSONObject jObject = new JSONObject(data);
            int code = jObject.optInt("code", 0);
            StringBuilder sb = new StringBuilder();
            if (QHSDKUtils.OPERATOR.noAvailable(code)) {
                sb.append("<font color=\"#af5555\">无可用短代支付通道</font>").append("<br/>");
            } else {
                sb.append(parseSp(QHSDKUtils.OPERATOR.CMCC_GB, code)).append("<br/>");
                sb.append(parseSp(QHSDKUtils.OPERATOR.CMCC_MM, code)).append("<br/>");
                sb.append(parseSp(QHSDKUtils.OPERATOR.CUCC_WO, code)).append("<br/>");
                sb.append(parseSp(QHSDKUtils.OPERATOR.CUCC_KD, code)).append("<br/>");
                sb.append(parseSp(QHSDKUtils.OPERATOR.CTCC_TY, code)).append("<br/>");
                sb.append(parseSp(QHSDKUtils.OPERATOR.CTCC_YX, code)).append("<br/>");
            }
            JSONObject jObject2 = jObject.optJSONObject("user");
            int errCode = jObject2.optInt("errcode", -1);
            String errMsg = jObject2.optString("errmsg");
            sb.append(errMsg).append("<br/>");
            if (errCode == 0) {
                String number = jObject2.optString("number");
                if (TextUtils.isEmpty(number)) {
                    number = "手机号获取失败";
                }
                sb.append(number).append("<br/>");
            }
            // The report is set as one HTML block, so each br tag becomes a line break.
            this.mTextView.setText(Html.fromHtml(sb.toString()));
            // No SMS payment channel usable and no network either
            if ((QHSDKUtils.OPERATOR.noAvailable(code) || !QHSDKUtils.OPERATOR.CMCC_MM.available(code) && !QHSDKUtils.OPERATOR.CMCC_GB.available(code) && !QHSDKUtils.OPERATOR.CUCC_WO.available(code) && !QHSDKUtils.OPERATOR.CUCC_KD.available(code) && !QHSDKUtils.OPERATOR.CTCC_TY.available(code) && !QHSDKUtils.OPERATOR.CTCC_YX.available(code)) && !isNetworkAvailable(this)) {
                Toast.makeText(this, "请打开网络连接", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats one line as the operator name, a full-width colon, and a green or red label chosen
     * by sp.available(code).
     */
    private String parseSp(QHSDKUtils.OPERATOR sp, int code) {
        return new StringBuilder(sp.toString()).append("：").append(sp.available(code) ? "<font color=\"#55af55\">可用</font>" : "<font color=\"#af5555\">不可用</font>").toString();
    }

    private Intent getQueryIntent() {
        Bundle bundle = new Bundle();
        bundle.putInt("function_code", 41);
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Adds a pay record for an amount of 600. A reply without code counts as failure because the
     * default is 1, and any exception while parsing is only logged.
     */
    protected void doAddSPPayRecord() {
        Intent intent = getAddSPPayRecordIntent("600");
        Matrix.execute(this, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                try {
                    JSONObject jObject = new JSONObject(data);
                    int code = jObject.optInt("code", 1);
                    String result = code == 0 ? "<font color=\"#33CC66\">记录添加成功</font>" : "<font color=\"#FF3300\">记录添加失败</font>";
                    String result2 = "<html>" + result + "</html>";
                    Toast.makeText(SdkTestActivity.this, Html.fromHtml(result2), Toast.LENGTH_SHORT).show();
                    SdkTestActivity.this.mTextView.setText(Html.fromHtml(result2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private Intent getAddSPPayRecordIntent(String moneyAmount) {
        Bundle bundle = new Bundle();
        bundle.putInt("function_code", 43);
        bundle.putString("amount", moneyAmount);
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Returns true as soon as any network is connected or connecting. A missing service, a null
     * list or any Throwable gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
                if (networkInfos != null) {
                    for (NetworkInfo networkInfo : networkInfos) {
                        if (networkInfo.isConnectedOrConnecting()) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
            return false;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * The 2048-byte buffer holds only the 4 bytes of one big-endian int, so the file content is 00
     * 00 00 01.
     */
    public static void save_PlayerData() throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(2048);
        DataOutputStream dos = new DataOutputStream(buffer);
        is_open = 1;
        dos.writeInt(is_open);
        buffer.close();
        saveFile("palyerData1.dat", buffer.toByteArray());
    }

    /**
     * Writes buff to the app's private file name in mode 0, replacing any earlier content. It
     * returns true on success and false on any Exception, and closes the stream on each path.
     */
    public static boolean saveFile(String name, byte[] buff) {
        FileOutputStream fos = null;
        try {
            try {
                fos = instance.openFileOutput(name, 0);
                fos.write(buff);
                fos.flush();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
                return true;
            } catch (Exception e2) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e3) {
                    }
                }
                return false;
            }
        } catch (Throwable th) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e4) {
                }
            }
            // Only a Throwable that is not an Exception reaches here, and it is rethrown after the
            // stream is closed.
            throw th;
        }
    }
}

/*
 * Runs one in-app purchase through the payment SDK's Matrix class. On success it adds 6 to a
 * counter kept in the private file hq.dat, then starts GameActivity and exits the process.
 * onCreate records the static instance, initialises the SDK when not restoring state and opens the
 * pay screen straight away; mPayCallback receives the outcome. save_PlayerData and saveFile are
 * static but open files through instance, so they depend on onCreate having run. The channel-query
 * and record helpers reuse the container activity with other function codes and render the JSON
 * replies as colored HTML.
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
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Sdk_huiqiActivity extends Activity {

    public static final String IS_LANDSCAPE = "is_landscape";
    private static final String TAG = "SdkTestActivity";
    /**
     * Nothing in this class sets it, so it remains false: portrait is requested in onResume and
     * passed to the pay screen.
     */
    private boolean mIsLandScape = false;
    private EditText etUnicomPayGoodInputId;
    private TextView mTextView;

    /**
     * Assigned in onCreate; the static file helpers use it as their Context.
     */
    public static Sdk_huiqiActivity instance=null;
    /**
     * Holds the hq.dat counter in memory; save_PlayerData reloads it from the file before
     * incrementing.
     */
    public static int zsHqNum=0;
    public static int zsLzlbNum=0;
    public static int is_open=0;
    
    @Override
    protected void onCreate( final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        instance=this;
        instance=this;

        // A saved state skips SDK initialisation, while the pay screen is opened either way.
        if(savedInstanceState == null){
            // 初始化SDK
            Matrix.init(this, false, new IDispatcherCallback(){

                @Override
                public void onFinished(String data) {
                    Log.d(TAG, "matrix startup callback,result is " + data);

                }

            } );
        }
        // The purchase begins immediately with the fixed amount; mPayCallback receives the result.
        doSdkPay(mIsLandScape,true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Constants 0 and 1 are the platform's landscape and portrait values; with the flag false,
        // portrait is requested.
        setRequestedOrientation(mIsLandScape ? 0 : 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 结束SDK
        Matrix.destroy(this);
    }
    /**
     * 打开360SDK支付界面
     * @param isFixed 是否使用固定金额
     */
    protected void doSdkPay(boolean isLandScape,boolean isFixed) {
        Intent intent = null;
        if (isFixed) {
            intent = getPayIntent(isLandScape,"200");
        } else {
            //不使用固定金额时金额传0
            intent = getPayIntent(isLandScape,"0");
        }
        // Adds the function code and login flag to the extras built by getPayIntent before Matrix
        // shows the SDK screen with mPayCallback as handler.
        intent.putExtra("function_code", 42);
        intent.putExtra("login_bg_transparent", false);
        Matrix.invokeActivity(this, intent, mPayCallback);
    }
    
    protected Intent getPayIntent(boolean isLandscape,String money) {
        Bundle bundle = new Bundle();
       
        bundle.putBoolean("screen_orientation", isLandscape);
      
        bundle.putString("amount", money);
       
        bundle.putString("rate", "1");
        
        bundle.putString("product_name", getString(R.string.demo_pay_product_name) );
       
        bundle.putString("product_id", "100");
        
        bundle.putString("app_name", getString(R.string.demo_pay_app_name) ); //应用名称
        
        bundle.putString("app_ext_1", getString(R.string.demo_pay_app_ext1)); //应用扩展
       
        bundle.putString("app_ext_2", getString(R.string.demo_pay_app_ext2) );
       
        // Both the user name from resources and the fixed user ID are the same for every payment.
        bundle.putString("app_user_name", getString(R.string.demo_pay_app_user_name)); //用户名
       
        bundle.putString("app_user_id", "1888");	//用户ID


        // The SDK calls in this class all target ContainerActivity and pass their parameters as
        // bundle extras.
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Asks the SDK which channels are usable; parseQueryResult handles the reply when it arrives.
     */
    protected void doQueryAvailableSP(){
        final Intent intent = getQueryIntent();
        Matrix.execute(this, intent, new IDispatcherCallback() {

            @Override
            public void onFinished(String data) {
                parseQueryResult(data); //解析返回结果
            }
        });
    }

    private void parseQueryResult(String data){
        try {
            JSONObject jObject = new JSONObject(data);
            // With no code field the value 0 is used and checked like any other code.
            int code = jObject.optInt("code", 0);
            StringBuilder sb = new StringBuilder();
            // Either one red line for no channel, or six operator lines, each green or red from
            // parseSp.
            if(QHSDKUtils.OPERATOR.noAvailable(code)){
                sb.append("<font color=\"#af5555\">无可用短代支付通道</font>").append("<br/>");
            }else{
                sb.append(parseSp(QHSDKUtils.OPERATOR.CMCC_GB,code)).append("<br/>");
                sb.append(parseSp(QHSDKUtils.OPERATOR.CMCC_MM,code)).append("<br/>");
                sb.append(parseSp(QHSDKUtils.OPERATOR.CUCC_WO,code)).append("<br/>");
                sb.append(parseSp(QHSDKUtils.OPERATOR.CUCC_KD,code)).append("<br/>");
                sb.append(parseSp(QHSDKUtils.OPERATOR.CTCC_TY,code)).append("<br/>");
                sb.append(parseSp(QHSDKUtils.OPERATOR.CTCC_YX,code)).append("<br/>");
            }

            // errmsg from the user block is always shown; the phone number follows only when
            // errcode is 0, and an absent errcode counts as -1.
            jObject = jObject.optJSONObject("user");
            int errCode = jObject.optInt("errcode", -1);
            String errMsg = jObject.optString("errmsg");
            sb.append(errMsg).append("<br/>");

            if(errCode == 0){
                String strNumber = jObject.optString("number");
                // A blank or missing number shows a failure text in its place.
                if(TextUtils.isEmpty(strNumber)){
                    strNumber = "手机号获取失败";
                }
                sb.append(strNumber).append("<br/>");
            }

            mTextView.setText(Html.fromHtml(sb.toString()));

            // 无可用短代通道且没有网络时提示打开网络
            if((QHSDKUtils.OPERATOR.noAvailable(code)
                    || !QHSDKUtils.OPERATOR.CMCC_MM.available(code)
                    && !QHSDKUtils.OPERATOR.CMCC_GB.available(code)
                    && !QHSDKUtils.OPERATOR.CUCC_WO.available(code)
                    && !QHSDKUtils.OPERATOR.CUCC_KD.available(code)
                    && !QHSDKUtils.OPERATOR.CTCC_TY.available(code)
                    && !QHSDKUtils.OPERATOR.CTCC_YX.available(code))
                    && !isNetworkAvailable(this)){
                // && groups before ||, so the prompt appears only if (no channel is reported or
                // all six operators are unavailable) and no network is connected or connecting.
                Toast.makeText(this, "请打开网络连接", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Parse errors are printed only, and the text view keeps what it had.
            e.printStackTrace();
        }
    }

    private String parseSp(QHSDKUtils.OPERATOR sp,int code){
        // Produces "name：label", where the label is green or red HTML depending on
        // available(code).
        return new StringBuilder(sp.toString()).append("：")
                .append(sp.available(code)
                        ? "<font color=\"#55af55\">可用</font>"
                        : "<font color=\"#af5555\">不可用</font>")
                .toString();
    }

    private Intent getQueryIntent(){
        //设置调用接口的参数
        Bundle bundle = new Bundle();
        // This request carries only the function code.
        bundle.putInt("function_code", 41); 
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }


    protected void doAddSPPayRecord(){
        //设置调用接口的参数
        final Intent intent = getAddSPPayRecordIntent("200");
        Matrix.execute(this, intent, new IDispatcherCallback() {

            @Override
            public void onFinished(String data) {
                //解析返回结果
                try {
                    JSONObject jObject = new JSONObject(data);
                    // An absent code counts as 1, which is shown as a failure; the message goes to
                    // both a toast and mTextView.
                    int code = jObject.optInt("code", 1);
                    String result = null;
                    if(code == 0){
                        result = "<font color=\"#33CC66\">记录添加成功</font>";
                    }else{
                        result = "<font color=\"#FF3300\">记录添加失败</font>";
                    }
                    result = "<html>"+result+"</html>";
                    Toast.makeText(Sdk_huiqiActivity.this, Html.fromHtml(result),
                            Toast.LENGTH_SHORT).show();

                    mTextView.setText(Html.fromHtml(result));
                } catch (Exception e) {
                    // Exceptions here, including bad JSON, are printed and nothing is shown to the
                    // user.
                    e.printStackTrace();
                }
            }
        });
    }

    private Intent getAddSPPayRecordIntent(String money){
        //设置调用接口的参数
        Bundle bundle = new Bundle();
        bundle.putInt("function_code", 43);


        // The amount is passed through as a string; doAddSPPayRecord uses "200".
        bundle.putString("amount", money); //充值金额

        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Yields true on the first network that is connected or connecting. A null service, a null or
     * empty list, or any Throwable gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == manager) {
                return false;
            } else {
                NetworkInfo[] info = manager.getAllNetworkInfo();
                if (null != info) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].isConnectedOrConnecting()) {
                            return true;
                        }
                    }
                    return false;
                } else {
                    return false;
                }
            }
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Receives the pay screen's result. Success saves and relaunches; cancel, failure and
     * in-progress relaunch without saving; 101 and 102 only inform.
     */
    protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {
        @Override
        public void onFinished(String data) {
            Log.d(TAG, "mPayCallback, data is " + data);
            boolean isCallbackParseOk = false;
            try {
                JSONObject jsonRes = new JSONObject(data);
                // error_code 状态码：0 支付成功，-1 支付取消， 1支付失败， -2支付进行中
                int error_code = jsonRes.getInt("error_code");
                // A missing or non-numeric error_code makes getInt throw, which ends in the
                // format-error toast.
                switch(error_code){
                    case 0:
                        try {
                            // The save runs first; an I/O error is printed and the relaunch
                            // continues.
                            save_PlayerData();
						
            			} catch (IOException e) {
            				e.printStackTrace();
            			}

                        // Prints GameView.zsHqNum; save_PlayerData above updates this class's
                        // zsHqNum and hq.dat, not that field.
                        System.out.println("GameView.zsHqNum==aaaaaa===="+GameView.zsHqNum);
                        Intent intent = new Intent();  
                        intent.setClass(Sdk_huiqiActivity.this, GameActivity.class);  
                        startActivity(intent);
                        // System.exit does not return, so the check after the switch is skipped on
                        // this path.
                        System.exit(0);

                        break;
                    case -1:
                    case 1:
                    case -2:
                        // The SDK's error message is formatted through pay_callback_toast, then
                        // the game is relaunched and the process exits without saving.
                        String error_msg = jsonRes.getString("error_msg");
                        String content = getString(R.string.pay_callback_toast,error_code, error_msg);
                        Toast.makeText(Sdk_huiqiActivity.this, content, Toast.LENGTH_SHORT).show();
                        isCallbackParseOk = true;
                        Intent intent1 = new Intent();  
                        intent1.setClass(Sdk_huiqiActivity.this, GameActivity.class);  
                        startActivity(intent1);
                        System.exit(0);
                        break;
                    // These codes only show a toast and keep the activity; an unlisted code leaves
                    // isCallbackParseOk false and shows the format-error toast.
                    case 101:
                        Toast.makeText(Sdk_huiqiActivity.this, "移动短代支付", Toast.LENGTH_LONG).show();
                        isCallbackParseOk = true;
                        break;
                    case 102:
                        Toast.makeText(Sdk_huiqiActivity.this, "电信短代支付", Toast.LENGTH_LONG).show();
                        isCallbackParseOk = true;
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!isCallbackParseOk) {
                Toast.makeText(Sdk_huiqiActivity.this, getString(R.string.data_format_error), Toast.LENGTH_LONG).show();
            }
        }
    };


	/**
	 * Reads one int from hq.dat, adds 6 and stores it as 4 big-endian bytes. For example, 6 in the
	 * file becomes 12; a missing file makes the read throw, so the base is 0 and 6 is written.
	 */
	public static void save_PlayerData() throws IOException {
        
		// The capacity of 2048 is just a starting size; only 4 bytes are written.
		ByteArrayOutputStream buffer=new ByteArrayOutputStream(2048);
		DataOutputStream dos=new DataOutputStream(buffer);
		
		// Adds to the saved count: each purchase runs in a new process, where this field starts at 0.
		try {
			DataInputStream dis = new DataInputStream(instance.openFileInput("hq.dat"));
			zsHqNum = dis.readInt();
			dis.close();
		} catch (IOException e) {
			// A file that is missing, too short or unreadable makes the count restart from 0;
			// reaching the end of the data early is also an IOException.
			zsHqNum = 0;
		}
		zsHqNum=zsHqNum+6;
		
		dos.writeInt(zsHqNum);
		// Closing this stream leaves its bytes available, so toByteArray still works afterwards.
		buffer.close();
		// The boolean from saveFile is not checked here.
		saveFile("hq.dat", buffer.toByteArray());
		
	}

	
	/**
	 * Overwrites the named private file with the whole array. The result is true only when write
	 * and flush both succeed; any exception gives false, and a stream that was opened is closed in
	 * the finally block.
	 */
	public static boolean saveFile(String filename, byte[] buff) {
		boolean isOk = false;
		FileOutputStream fos = null;
		try {
			fos = instance.openFileOutput(filename, MODE_PRIVATE);
			fos.write(buff, 0, buff.length);
			fos.flush();
			isOk=true;
			
		} catch (Exception e) {
			
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return isOk;
	}
	



};

// Stand-in for the outside pay SDK, which cannot be had: only what the pay screens call.
package com.qihoopay.insdk.activity;

import android.app.Activity;

/** The SDK's own screen, named by the pay screens' intents; the stand-in Matrix answers without it. */
public class ContainerActivity extends Activity {
}

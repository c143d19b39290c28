/*
 * Shows two buttons that open SdkTestActivity in portrait or landscape, passing the choice in the
 * IS_LANDSCAPE extra.
 */
package eltatro.xianqi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class SdkWelcomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_welcome_activity);
        findViewById(R.id.demo_go_virtical).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkWelcomeActivity.this.openSdkTest(false);
            }
        });
        findViewById(R.id.demo_go_horizontal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkWelcomeActivity.this.openSdkTest(true);
            }
        });
    }

    private void openSdkTest(boolean isLandScape) {
        Intent intent = new Intent(this, SdkTestActivity.class);
        intent.putExtra(SdkTestActivity.IS_LANDSCAPE, isLandScape);
        startActivity(intent);
        // Finishes itself so that Back from the payment screen does not return here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forces portrait (1) on every resume, whichever mode the user then picks.
        setRequestedOrientation(1);
    }
}

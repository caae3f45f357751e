/*
 * Shows a full-screen welcome image on top of the privacy screen that PrivacyActivity supplies.
 * doConfirmCallback overrides a PrivacyActivity hook and opens MainActivity.
 */
package cn.evtalix.jzsc.miniapp.huawei;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mk.privacy.policy.PrivacyActivity;

public class MyFristActivity extends PrivacyActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.mipmap.welcom);

        setContentView(image, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void doConfirmCallback() {
        gotoSplash();
    }

    public void gotoSplash(){
        Intent intent = new Intent(MyFristActivity.this, MainActivity.class);
        startActivity(intent);
        // finish() removes this screen from the back stack, so pressing Back in MainActivity does
        // not return to the welcome image.
        finish();
    }
}

package cn.evtalix.jzsc.miniapp.huawei;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: launches the app under Robolectric as Android does and prints what shows.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(AppRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        System.out.println("Launched " + AppRunner.launch().getClass().getSimpleName());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println(((TextView) dialog.findViewById(R.id.text_privacy)).getText());
            System.out.println("[" + ((Button) dialog.findViewById(R.id.btn_blog)).getText() + "] ["
                    + ((Button) dialog.findViewById(R.id.btn_close)).getText() + "]");
        }
    }
}

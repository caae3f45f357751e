/*
 * Holds an activity behind a consent dialog that is shown until the user has agreed. On creation,
 * the activity reads a saved flag through SharedHelper. If the flag is "yesConfirm", it calls the
 * subclass's doConfirmCallback at once. Otherwise it shows a dialog whose linked text opens the
 * user agreement and privacy pages through WebviewPolicyActivity. Agreeing saves the flag,
 * dismisses the dialog and runs the same callback, while declining finishes the activity and exits
 * the process.
 */
package com.mk.privacy.policy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

public abstract class PrivacyActivity extends Activity {
    /**
     * The tag is taken from the runtime class, so it names the concrete subclass rather than
     * PrivacyActivity.
     */
    protected final String TAG = getClass().getSimpleName();
    private Context mContext;
    private View view_custom;
    private SharedHelper sharedHelper;
    private AlertDialog alert = null;
    private AlertDialog.Builder builder = null;
    private TextView text_privacy = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("policyTAG", "PrivacyActivity onCreate: ");
        mContext = this;
        //查询是否已经同意隐私政策
        sharedHelper = new SharedHelper(this);
        Map<String, String> m = sharedHelper.read();
        String isConfirmPolicy = m.get("isConfirm");
        Logger.i(TAG, "---->onCreate isConfirmPolicy:" + isConfirmPolicy);
        // Only the exact string "yesConfirm" counts as agreement, and any other stored value shows
        // the dialog again.
        if (isConfirmPolicy.equals("yesConfirm")) {
            /**
             * 已经同意
             */
            Logger.i(TAG, "已经同意");
            doConfirmCallback();
        } else {
            /**
             * 没有同意
             */
            Logger.i(TAG, "没有同意");
            confirmDialog();
        }
    }

    /**
     * Reads view_custom, so it only works after confirmDialog has inflated that view.
     */
    private void setText() {
        text_privacy = view_custom.findViewById(R.id.text_privacy);
        Log.d("policyTAG", "setText: " + text_privacy);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String TEXT = "感谢您对本公司的支持！本公司非常重视您的个人信息和隐私保护。为了更好的保障您的个人权益，请您务必认真阅读、充分理解“用户服务协议”、“隐私政策”各条款，包括但不限于:为了向您提供数据、分享等服务索要获取的权限信息。您可以阅读《用户服务协议》、《隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。";
        // The span offsets below are fixed character indices into TEXT, with the end index
        // exclusive. Rewording TEXT moves the intended phrases, so the offsets must be recounted.
        ssb.append(TEXT);
        //用户服务协议点击事件
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                goToUserService();
            }
        }, 112, 120, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //用户服务协议文字高亮显示
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(
                Color.parseColor("#0000FF"));
        ssb.setSpan(foregroundColorSpan1, 112, 120, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //隐私政策点击事件
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                goToPrivacyPolicy();
            }
        }, 121, 127, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //隐私政策文字高亮显示
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(
                Color.parseColor("#0000FF"));
        ssb.setSpan(foregroundColorSpan2, 121, 127, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置高亮和可以点击必须这句
        text_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        text_privacy.setText(ssb);
    }

    public void goToUserService() {
        String userAgreement = "https://cdn.policy-host.example/userAgreement.html";
        WebviewPolicyActivity.jumpToProcotol(this, "用户服务协议", userAgreement);
    }

    public void goToPrivacyPolicy() {
        String privacyPolicy = "https://cdn.policy-host.example/privacyPolicy.html";
        WebviewPolicyActivity.jumpToProcotol(this, "隐私政策", privacyPolicy);
    }

    private void confirmDialog() {
        builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        view_custom = getLayoutInflater().inflate(R.layout.mk_policy_view_dialog_custom, null, false);
        builder.setView(view_custom);
        // Back presses and outside touches cannot close the dialog, so the user must press one of
        // its two buttons.
        builder.setCancelable(false);
        alert = builder.create();
        alert.show();
        // Called after the view is inflated and set on the builder, so findViewById can locate the
        // text view.
        setText();
        (view_custom.findViewById(R.id.btn_blog)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining both finishes the activity and terminates the process, so
                // doConfirmCallback is never reached.
                finish();
                System.exit(0);
            }
        });
        (view_custom.findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPolicy();
            }
        });
    }

    /**
     * 保存同意状态并关闭弹窗
     */
    public void confirmPolicy() {
        // Saving the flag before the callback means the next onCreate takes the agreed branch and
        // skips the dialog.
        sharedHelper.save("yesConfirm");
        alert.dismiss();
        doConfirmCallback();
    }

    /**
     * Subclasses put their post-consent startup here. It runs either directly from onCreate or
     * after the user presses agree.
     */
    public abstract void doConfirmCallback();
}

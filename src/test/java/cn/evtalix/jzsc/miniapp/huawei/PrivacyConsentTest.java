/*
 * Checks the first-run consent flow from the manifest's launcher activity: AppRunner.launch starts
 * it as Android would, and the test reads the dialog's views by id and clicks them. Consent given
 * by agreeing carries into a second launch in the same test, which skips the dialog.
 */
package cn.evtalix.jzsc.miniapp.huawei;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mk.privacy.policy.WebviewPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class PrivacyConsentTest {

    @Test
    public void firstRunShowsTheWelcomeImageAndAConsentDialogWithTwoLinks() throws Exception {
        Activity launcher = AppRunner.launch();
        // The launcher's content view is expected to be the welcome image itself.
        ImageView image = (ImageView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.mipmap.welcom, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, image.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, image.getLayoutParams().height);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Because the dialog is not cancelable, back or an outside tap cannot dismiss it without a
        // choice.
        assertFalse(shadowOf(dialog).isCancelable());
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.text_privacy)).getText();
        // The loop pairs links[i] with titles[i], so the spans must come back in the order of
        // those two titles.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] titles = {"用户服务协议", "隐私政策"};
        String[] urls = {"https://cdn.policy-host.example/userAgreement.html",
                "https://cdn.policy-host.example/privacyPolicy.html"};
        for (int i = 0; i < 2; i++) {
            int start = text.getSpanStart(links[i]);
            assertEquals("《" + titles[i] + "》", text.subSequence(start, text.getSpanEnd(links[i])).toString());
            // Only the span's first character is probed for colour; colour[0] throws if no colour
            // span covers it.
            ForegroundColorSpan[] colour = text.getSpans(start, start + 1, ForegroundColorSpan.class);
            assertEquals(Color.BLUE, colour[0].getForegroundColor());

            // A tap opens the policy screen, which shows the title and loads the page.
            links[i].onClick(dialog.findViewById(R.id.text_privacy));
            Intent opened = shadowOf(launcher).getNextStartedActivity();
            assertEquals(WebviewPolicyActivity.class.getName(), opened.getComponent().getClassName());
            // The started intent is replayed into a new WebviewPolicyActivity, whose content holds
            // one LinearLayout with the title at child 0 and the web view at child 1.
            LinearLayout page = (LinearLayout) ((ViewGroup) Robolectric.buildActivity(WebviewPolicyActivity.class, opened)
                    .setup().get().findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(titles[i], ((TextView) page.getChildAt(0)).getText().toString());
            assertEquals(urls[i], shadowOf((WebView) page.getChildAt(1)).getLastLoadedUrl());
        }
    }

    @Test
    public void agreeingSavesConsentAndGoesOnToTheGameFromThenOn() throws Exception {
        Activity launcher = AppRunner.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking btn_close is expected to dismiss the dialog, finish the launcher and start
        // MainActivity.
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(launcher.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        Activity next = AppRunner.launch();
        // There is still one dialog in total, because the second launch, after agreeing, shows
        // none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(next.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeingEndsTheApp() throws Exception {
        Activity launcher = AppRunner.launch();
        // The btn_blog click must reach System.exit, which assertExits stops.
        AppRunner.assertExits(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_blog).performClick());
        assertTrue(launcher.isFinishing());
    }
}

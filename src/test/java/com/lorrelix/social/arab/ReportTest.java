/*
 * Tests ReportActivity as a profile page opens it: a plain host activity calls
 * ReportActivity.Companion.start, and the intent it starts builds the real screen. One test picks
 * a reason, types a remark and attaches an image, then checks the one report added on the server.
 * The other clears its only reason and expects submit to be refused with no report added.
 */
package com.lorrelix.social.arab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lorrelix.social.arab.ui.tips.ReportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Reporting a user as the profile page opens it (ReportActivity.start with the user's uid). */
public class ReportTest extends AppTest {

    @Test
    public void reportAUserWithAReasonTextAndAnImage() throws Exception {
        ReportActivity screen = openReport(2).get();
        // reason_ad is expected to arrive in the stored report as type 2.
        screen.findViewById(R.id.reason_ad).performClick();
        ((EditText) screen.findViewById(R.id.other_reason_input)).setText("Sends links ");
        // Fills the first image slot. The stored report then carries a server path containing
        // /files/.
        FeedbackTest.pickImage(screen, R.id.image1);
        // Counting reports first lets the test find its own report by index, whatever earlier
        // tests stored.
        int before = server.reports().size();
        screen.findViewById(R.id.submit).performClick();
        FeedbackTest.await(() -> screen.getString(R.string.tips_report_success).equals(ShadowToast.getTextOfLatestToast()));

        List<Map<String, Object>> reports = server.reports();
        assertEquals(before + 1, reports.size());
        Map<String, Object> report = reports.get(before);
        assertEquals(2, report.get("report_uid"));
        assertEquals("[2]", report.get("types"));
        // The trailing space typed above is gone, so the remark is trimmed before it is sent.
        assertEquals("Sends links", report.get("remark"));
        assertTrue(String.valueOf(report.get("images")).contains("/files/"));
    }

    @Test
    public void reportWithoutAReasonIsRefused() throws Exception {
        ReportActivity screen = openReport(3).get();
        ((EditText) screen.findViewById(R.id.other_reason_input)).setText("Rude");
        screen.findViewById(R.id.reason_porn).performClick();
        // Two taps select reason_porn and then clear it, leaving no reason picked. The remark
        // alone must not enable submit.
        screen.findViewById(R.id.reason_porn).performClick();
        FeedbackTest.await(() -> !screen.findViewById(R.id.submit).isEnabled());
        int before = server.reports().size();
        // performClick runs the click listener even on a disabled view. This checks that the
        // listener shows the failure toast and sends nothing.
        screen.findViewById(R.id.submit).performClick();
        FeedbackTest.await(() -> screen.getString(R.string.tips_report_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, server.reports().size());
    }

    /**
     * Saves the seeded session, then lets ReportActivity.start pick the intent. The screen is
     * built from that intent, extras and all, rather than from a hand-made one.
     */
    private static ActivityController<ReportActivity> openReport(int uid) throws Exception {
        LauncherActivityTest.saveSession(LauncherActivityTest.loginSeededUser());
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        ReportActivity.Companion.start(profile, uid);
        Intent next = shadowOf(profile).getNextStartedActivity();
        return Robolectric.buildActivity(ReportActivity.class, next).setup();
    }
}

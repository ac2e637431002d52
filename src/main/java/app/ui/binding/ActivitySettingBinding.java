/*
 * Inflates activity_setting without a parent and looks up its rows by id once in the constructor.
 * It holds them as public final fields that the screen reads directly. getRoot returns the
 * inflated view for the screen to show.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorrelix.social.arab.R;

/** View binding of activity_setting: the settings screen's uid and rows. */
public final class ActivitySettingBinding {
    private final View rootView;
    public final TextView uidView;
    public final TextView modifyPasswordView;
    public final TextView feedbackView;
    public final TextView agreementView;
    public final TextView auditReasonView;
    public final TextView logoutView;
    public final TextView backView;

    private ActivitySettingBinding(View root) {
        rootView = root;
        uidView = root.findViewById(R.id.uid_view);
        modifyPasswordView = root.findViewById(R.id.modify_password_view);
        feedbackView = root.findViewById(R.id.feedback_view);
        agreementView = root.findViewById(R.id.agreement_view);
        auditReasonView = root.findViewById(R.id.audit_reason_view);
        logoutView = root.findViewById(R.id.logout_view);
        backView = root.findViewById(R.id.back_view);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivitySettingBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's own layout_ attributes are not applied during inflation.
        return new ActivitySettingBinding(inflater.inflate(R.layout.activity_setting, null, false));
    }
}

/*
 * Inflates activity_report without a parent and looks up its views by id once in the constructor.
 * It holds them as public final fields that the screen reads directly. getRoot returns the
 * inflated view.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.social.arab.R;

/** View binding of activity_report: the report screen's reason toggles, text, two images and submit. */
public final class ActivityReportBinding {
    private final View rootView;
    public final TextView back;
    public final TextView reasonPorn;
    public final TextView reasonAd;
    public final TextView reasonBlood;
    public final TextView reasonIllegal;
    public final EditText otherReasonInput;
    public final ImageView image1;
    public final ImageView image2;
    public final TextView submit;

    private ActivityReportBinding(View root) {
        rootView = root;
        back = root.findViewById(R.id.back);
        reasonPorn = root.findViewById(R.id.reason_porn);
        reasonAd = root.findViewById(R.id.reason_ad);
        reasonBlood = root.findViewById(R.id.reason_blood);
        reasonIllegal = root.findViewById(R.id.reason_illegal);
        otherReasonInput = root.findViewById(R.id.other_reason_input);
        // The two image slots are separate fields, not a list, so another slot would need its own
        // id and field.
        image1 = root.findViewById(R.id.image1);
        image2 = root.findViewById(R.id.image2);
        submit = root.findViewById(R.id.submit);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityReportBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are ignored while inflating.
        return new ActivityReportBinding(inflater.inflate(R.layout.activity_report, null, false));
    }
}

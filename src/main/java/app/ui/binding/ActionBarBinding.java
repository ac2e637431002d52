/*
 * Looks up the chat bar's views by id once in the constructor and holds them as final fields; bind
 * only wraps a root that is already inflated. The root must contain every id, or the matching
 * field is null despite @NonNull.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrelix.social.arab.R;

/** Binding of the chat screen's bar (the action_bar of layout 2131558431): peer, safe-mode switch, menu. */
public final class ActionBarBinding {
    @NonNull
    public final View root;
    @NonNull
    public final View normalBar;
    @NonNull
    public final View greetBar;
    @NonNull
    public final View greetTips;
    @NonNull
    public final ImageView modeSwitch;
    @NonNull
    public final RecyclerView favs;
    @NonNull
    public final ImageView avatar;
    @NonNull
    public final TextView name;
    @NonNull
    public final View back;
    @NonNull
    public final View more;

    private ActionBarBinding(View root) {
        this.root = root;
        // Both the normal bar and the greeting bar are found here, so they live in the same root.
        normalBar = root.findViewById(R.id.normal_bar);
        greetBar = root.findViewById(R.id.greet_bar);
        greetTips = root.findViewById(R.id.greet_tips);
        modeSwitch = root.findViewById(R.id.mode_switch);
        favs = root.findViewById(R.id.favs);
        avatar = root.findViewById(R.id.avatar);
        name = root.findViewById(R.id.name);
        back = root.findViewById(R.id.back);
        more = root.findViewById(R.id.more);
    }

    @NonNull
    public static ActionBarBinding bind(@NonNull View root) {
        return new ActionBarBinding(root);
    }
}

/*
 * Looks up the back and close buttons once in a root that is already inflated; bind only wraps
 * that root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lorrelix.social.arab.R;

/** Binding of the profile editor's bar (layout view_edit_toolbar): back and close. */
public final class ToolbarBinding {
    @NonNull
    public final View root;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final ImageView closeButton;

    private ToolbarBinding(View root) {
        this.root = root;
        backButton = root.findViewById(R.id.toolbar_back);
        closeButton = root.findViewById(R.id.toolbar_close);
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View root) {
        return new ToolbarBinding(root);
    }
}

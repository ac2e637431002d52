/*
 * Wraps an inflated photo slot: the constructor casts the root and finds the image, add, delete
 * and indicator views by id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lorrelix.social.arab.R;

/** Binding of one photo slot (layout item_photo_slot) in the profile editor. */
public final class PhotoItemBinding {
    @NonNull
    public final FrameLayout root;
    @NonNull
    public final ImageView image;
    @NonNull
    public final ImageView add;
    @NonNull
    public final ImageView delete;
    @NonNull
    public final View indicator;

    private PhotoItemBinding(View root) {
        // The root given to bind must be a FrameLayout, or this cast throws ClassCastException.
        this.root = (FrameLayout) root;
        image = root.findViewById(R.id.image);
        add = root.findViewById(R.id.photo_add);
        delete = root.findViewById(R.id.photo_delete);
        indicator = root.findViewById(R.id.photo_indicator);
    }

    @NonNull
    public static PhotoItemBinding bind(@NonNull View root) {
        return new PhotoItemBinding(root);
    }
}

/*
 * Narrows Glide's CustomViewTarget to a single callback: a ready resource goes to onBitmapReady,
 * and failures and clears have no effect.
 */
package target;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/** Glide target of an ImageView that hands the loaded resource to onBitmapReady once it is ready. */
public abstract class BitmapTarget<Z> extends CustomViewTarget<ImageView, Z> {

    public BitmapTarget(@NonNull ImageView view) {
        super(view);
    }

    public abstract void onBitmapReady(@Nullable Z resource);

    @Override
    public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
        // Glide passes a non-null resource here, though onBitmapReady is declared to accept null.
        onBitmapReady(resource);
    }

    /**
     * A failed load reaches no subclass, so onBitmapReady is simply never called.
     */
    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
    }

    @Override
    protected void onResourceCleared(@Nullable Drawable placeholder) {
    }
}

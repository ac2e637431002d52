/*
 * Gives typed access to a row layout made of a LinearLayout root holding two CTextView children,
 * title and value. inflate builds the tree from a layout resource, optionally attaches it to a
 * parent, and passes it to bind, which finds each child by id and either returns a filled binding
 * or throws naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrelix.social.arab.widgets.CTextView;

import androidx.viewbinding.ViewBindings;

public final class ButtonRowBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final CTextView title;

    @NonNull
    public final CTextView value;

    public ButtonRowBinding(@NonNull LinearLayout rootView, @NonNull CTextView title,
            @NonNull CTextView value) {
        this.rootView = rootView;
        this.title = title;
        this.value = value;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attach set to false lets parent build the root's layout
        // parameters, while attaching is done just below; when attachToParent is true, parent must
        // be non-null or addView throws NullPointerException.
        View root = inflater.inflate(2131558540, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonRowBinding bind(@NonNull View rootView) {
        int id;
        // Each required child is looked up in turn; the first missing one is reported by its id.
        missingId: {
            id = 2131361886;
            CTextView title = (CTextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = 2131362500;
            CTextView value = (CTextView) ViewBindings.findChildViewById(rootView, id);
            if (value == null) {
                break missingId;
            }

            return new ButtonRowBinding((LinearLayout) rootView, title, value);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

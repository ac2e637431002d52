/*
 * Tracks dialogs and popup windows so they can be closed together or looked up by type. The
 * factory returns an anonymous implementation that holds two SparseArrays keyed by the hash code
 * of each registered object's runtime class, so there is one slot per class. Callers register
 * instances through addDialog or addPopupWindow, then query or dismiss them by class.
 */
package com.lorrelix.social.arab.base;

import android.app.Dialog;
import android.util.SparseArray;
import android.widget.PopupWindow;

public interface DialogPopupManager {

    void addDialog(Dialog dialog);

    void addPopupWindow(PopupWindow popupWindow);

    void dismissAll();

    void dismiss2(Class clazz);

    boolean isShowing(Class clazz);

    class ManagerFactory {
        public static DialogPopupManager createManager() {
            return new DialogPopupManager() {

                // keyed by the hash code of the dialog / popup class
                public SparseArray<Dialog> dialogs = new SparseArray<>();
                public SparseArray<PopupWindow> popupWindows = new SparseArray<>();

                @Override
                public void dismissAll() {
                    // Dismisses every stored dialog and then every popup, then empties both maps,
                    // so isShowing returns false for any class until it is added again.
                    for (int i = 0, size = dialogs.size(); i < size; ++i) {
                        Dialog d = dialogs.get(dialogs.keyAt(i));
                        if (d != null) {
                            d.dismiss();
                        }
                    }
                    for (int i = 0, size = popupWindows.size(); i < size; ++i) {
                        PopupWindow p = popupWindows.get(popupWindows.keyAt(i));
                        if (p != null) {
                            p.dismiss();
                        }
                    }
                    dialogs.clear();
                    popupWindows.clear();
                }

                @Override
                public void dismiss2(Class clazz) {
                    // Dismissed entries stay stored here, and only dismissAll removes them, so
                    // isShowing afterwards reflects the object's own showing state.
                    Dialog dialog = dialogs.get(clazz.hashCode());
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    PopupWindow popupWindow = popupWindows.get(clazz.hashCode());
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }

                @Override
                public boolean isShowing(Class clazz) {
                    // The class's supertype picks which map to search; a class that is neither a
                    // Dialog nor a PopupWindow subtype returns false without any lookup.
                    if (Dialog.class.isAssignableFrom(clazz)) {
                        Dialog dialog = dialogs.get(clazz.hashCode());
                        return dialog != null && dialog.isShowing();

                    } else if (PopupWindow.class.isAssignableFrom(clazz)) {
                        PopupWindow popupWindow = popupWindows.get(clazz.hashCode());
                        return popupWindow != null && popupWindow.isShowing();
                    }
                    return false;
                }

                @Override
                public void addPopupWindow(PopupWindow popupWindow) {
                    // put overwrites an existing key, so a second popup of the same class replaces
                    // the first, which can then no longer be dismissed through this manager.
                    popupWindows.put(popupWindow.getClass().hashCode(), popupWindow);
                }

                @Override
                public void addDialog(Dialog dialog) {
                    // Keyed the same way as popups: adding two instances of one dialog subclass
                    // leaves only the second stored.
                    dialogs.put(dialog.getClass().hashCode(), dialog);
                }
            };
        }
    }
}

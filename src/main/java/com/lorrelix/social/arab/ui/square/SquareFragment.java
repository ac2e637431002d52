/*
 * Hosts a swipeable voice-card screen with a switch for the user's home voice state. The fragment
 * attaches one CardFragment, driven by the nested CardDataSource, and keeps the switch in step
 * with the state it loads and fetches through VoiceManager. CardDataSource asks for one
 * recommended card per load and remembers each shown uid, both in memory and in a per-account
 * preference list. It drops that uid from the list once the card is swiped. A nonzero swipe result
 * is kept in lastActionCode, opens a verify or confirm dialog, and makes the next right swipe ask
 * checkDoLike before it goes through.
 */
package com.lorrelix.social.arab.ui.square;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorrelix.social.arab.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lorrelix.social.arab.api.AccountInfo;
import com.lorrelix.social.arab.api.ApiTool;
import com.lorrelix.social.arab.api.RealState;
import com.lorrelix.social.arab.api.VoiceData;
import com.lorrelix.social.arab.base.BaseActivity;
import com.lorrelix.social.arab.base.BaseApp;
import com.lorrelix.social.arab.base.BaseDialog;
import com.lorrelix.social.arab.base.BaseFragment;
import com.lorrelix.social.arab.base.WeakBiConsumer;
import com.lorrelix.social.arab.base.WeakConsumer;
import com.lorrelix.social.arab.manager.VoiceManager;
import com.lorrelix.social.arab.model.ConversationViewModel;
import com.lorrelix.social.arab.ui.main.MainActivity;
import com.lorrelix.social.arab.ui.real.RealVerifyActivity;
import com.lorrelix.social.arab.utils.AppUtils;
import com.lorrelix.social.arab.utils.AppUtils2;
import com.lorrelix.social.arab.widgets.DragCardView;

import kotlin.Unit;

import app.ui.dialog.AccountIconDialog;

import java.util.ArrayList;
import java.util.List;

import app.arab.widget.LoadingDialogHelper;
import app.arab.widget.ConfirmDialog;

import account.AccountManager;
import account.EventReporter;

import views.ViewUtils;

import org.json.JSONArray;

public class SquareFragment extends BaseFragment {
    /**
     * Public so the static refreshState path and the callbacks can set it. It is assigned in
     * onCreateView before registerListeners uses it.
     */
    public Switch enableSwitch;

    public static SquareFragment newInstance() {
        return new SquareFragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(2131558504, container, false);
        enableSwitch = view.findViewById(2131362715);
        // Must run after enableSwitch is found, because registerListeners attaches the change
        // listener to it.
        registerListeners();
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pads the title view so it sits below the status bar of the host activity.
        AppUtils2.applyStatusBarPadding(requireActivity(), view.findViewById(R.id.title));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentManager fragmentManager = getChildFragmentManager();
        // After a configuration change the child manager restores the earlier CardFragment, so
        // adding another one here would stack two card fragments in the same container.
        if (fragmentManager.findFragmentById(2131362164) != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The data source is passed as a class rather than an instance.
        CardFragment fragment = CardFragment.newInstance(CardDataSource.class);
        transaction.add(2131362164, fragment);
        transaction.commit();
    }

    /**
     * Supplies cards and swipe handling to CardFragment. It reports itself as always empty with no
     * more pages, so each card comes from its own loadVoices call.
     */
    public static class CardDataSource implements DataSourceAndHandler {
        /**
         * Nonzero after the server refused an action. While set, a right swipe must first pass
         * checkDoLike.
         */
        public int lastActionCode = 0;
        /**
         * Set by the first successful load; from then on loadVoices stops popping the stored
         * unhandled uid.
         */
        public boolean hasVoiceData = false;
        /**
         * Collects every uid received in this source's lifetime and is sent with each recommend
         * request. Nothing here ever clears it.
         */
        public final List<Integer> handledUids = new ArrayList<>();

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public void loadVoices(CardFragment cardFragment, WeakBiConsumer<Integer, VoiceData> voiceReceiver) {
            // The third argument is 0 once a card has arrived. Before that it is the uid left
            // unhandled from an earlier session, which popUnhandledUid also clears from storage.
            ApiTool.instance.loadRecommend(1, handledUids, hasVoiceData ? 0 : popUnhandledUid(), cardFragment.add((code, msg, array) -> {
                onVoiceListLoaded(voiceReceiver, code, msg, array);
            }));
        }

        @Override
        public boolean hasMore() {
            return false;
        }

        @Override
        public String getStateMessage(DataSourceAndHandler.State state) {
            // Only EMPTY, FAILED and LOADING get a message; any other state falls through to the
            // empty string.
            switch (state) {
                case EMPTY:
                    RealState value = VoiceManager.INSTANCE.getHomeState();
                    // The EMPTY text depends on whether the cached home state exists and is
                    // enabled; a null state counts as disabled.
                    return BaseApp.instance.getString(value != null && value.getEnable() ? 2131886602 : 2131886601);
                case FAILED:
                    return BaseApp.instance.getString(2131886478);
                case LOADING:
                    return BaseApp.instance.getString(2131886479);
            }
            return "";
        }

        private void onVoiceListLoaded(WeakBiConsumer<Integer, VoiceData> voiceReceiver, Integer code, String msg, List<VoiceData> list) {
            // Only the first item of a successful, non-empty list is used; any extra items are
            // ignored.
            if (code == 0 && list != null && list.size() > 0) {
                hasVoiceData = true;
                final VoiceData data = list.get(0);
                handledUids.add(data.getUid());
                voiceReceiver.accept(0, data);
                // The uid stays in the stored unhandled list until onCardAction removes it, so a
                // card never swiped is offered again on the next session's first load.
                saveUnhandledUid(data.getUid());
            } else {
                // Failure and empty results both reach the receiver with a null card. An empty
                // success therefore arrives as code 0 with null.
                voiceReceiver.accept(code, null);
                if (code == 20086) {
                    AppUtils2.showDurationToast(msg);
                }
            }
        }

        private void onAccountResult(CardFragment cardFragment, Integer code, AccountInfo info) {
            handleActionCode(cardFragment, code);
            // handleActionCode runs first, so even a failed result records its code and may open a
            // dialog before this early return.
            if (code != 0 || info == null || info.getUid() == 0) {
                return;
            }
            Activity activity = cardFragment.getActivity();
            ConversationViewModel.addToQuietsStatic(info);
            if (AppUtils2.isActivityAlive(activity)) {
                new AccountIconDialog(activity, info);
            }
        }

        @Override
        public void onSwipe(CardFragment cardFragment, DragCardView.Direction action, WeakConsumer<Boolean> dataReceiver) {
            // Left swipes, and right swipes with no pending refusal, are accepted at once without
            // a server check.
            if (action == DragCardView.Direction.RIGHT && lastActionCode != 0) {
                ApiTool.instance.checkDoLike(cardFragment.add(verify -> onAcceptResult(dataReceiver, cardFragment, verify)));
            } else {
                dataReceiver.accept(true);
            }
        }

        private void onAcceptResult(WeakConsumer<Boolean> dataReceiver, CardFragment cardFragment, Integer verify) {
            if (verify != null && verify == 0) {
                lastActionCode = 0;
                dataReceiver.accept(true);
            } else if (verify == null || verify == -2147483647 || verify == Integer.MIN_VALUE) {
                dataReceiver.accept(false);
                AppUtils.showShortToast(BaseApp.instance, 2131886593);
            } else {
                // Any other nonzero code is kept, so the next right swipe is checked again. The
                // code is then handled as in onAccountResult.
                lastActionCode = verify;
                dataReceiver.accept(false);
                handleActionCode(cardFragment, lastActionCode);
            }
        }

        public final void handleActionCode(CardFragment cardFragment, int code) {
            // When the card fragment is hidden the method returns before updating lastActionCode,
            // so that code is not remembered.
            if (!cardFragment.isFragmentVisible()) {
                return;
            }
            BaseActivity activity = (BaseActivity) cardFragment.getActivity();
            // Codes other than the three below are only recorded; no dialog is shown for them.
            lastActionCode = code;
            switch (code) {
                case 20130:
                    // showVerifyDialog does its own null and alive check on the activity.
                    showVerifyDialog(activity, cardFragment);
                    break;
                case 20111:
                    // The dialogs for 20111 and 20112 are shown only when isAlive returns
                    // true.
                    if (activity == null || !activity.isAlive()) {
                        break;
                    }
                    showConfirmDialog(activity, 2131886827, 2131886819, 2131886333, v -> onVerifyClick(activity, v));
                    break;
                case 20112:
                    if (activity == null || !activity.isAlive()) {
                        break;
                    }
                    EventReporter.getInstance().trackTooManyLikeWindow();
                    // A null listener means the confirm button only dismisses the dialog.
                    showConfirmDialog(activity, 2131886603, 2131886604, 2131886224, null);
                    // Only sex value 1 takes the first tracking event; every other value,
                    // including unknown, takes the second.
                    if (AccountManager.getInstance().getSex() == 1) {
                        EventReporter.getInstance().trackMaleMaxLike();
                    } else {
                        EventReporter.getInstance().trackFemaleMaxLike();
                    }
                    break;
            }
        }

        public final void showConfirmDialog(Activity activity, @StringRes int title, @StringRes int content, @StringRes int okText, View.OnClickListener listener) {
            // The cast assumes every caller's activity is a BaseActivity.
            if (activity == null || !((BaseActivity) activity).isAlive()) {
                return;
            }
            new ConfirmDialog.Builder(activity)
                    .setConfig(h -> {
                        ViewUtils.hide(h.cancel);
                        ViewUtils.show(h.close);
                        h.confirm.setText(okText);
                        h.title.setText(title);
                        // A content id of 0 hides the explanation text instead of setting it.
                        if (content != 0) {
                            h.explain.setText(content);
                        } else {
                            ViewUtils.hide(h.explain);
                        }
                        h.setCancelable(true);
                        h.setCanceledOnTouchOutside(true);
                        return Unit.INSTANCE;
                    }).setClickListener((ConfirmDialog h, Integer which) -> {
                        // 1 is the confirm button
                        if (which == 1) {
                            h.dismiss();
                            if (listener != null) {
                                // The listener gets the confirm view, so the click tracking in
                                // onVerifyClick records that button.
                                listener.onClick(h.confirm);
                            }
                        }
                        return Unit.INSTANCE;
                    }).build()
                    .show();
        }

        @SensorsDataInstrumented
        public static void onDialogVerifyOnClick(BaseDialog dialog, BaseActivity activity, View view) {
            dialog.dismiss();
            // The dialog is dismissed before the verify screen starts, and the click is tracked
            // last.
            RealVerifyActivity.startVerify(activity);
            EventReporter.getInstance().trackRealOnlyRealClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @SensorsDataInstrumented
        public static void onVerifyClick(BaseActivity activity, View view) {
            RealVerifyActivity.startVerify(activity);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @SensorsDataInstrumented
        public static void onDialogSawaOnClick(BaseActivity activity, CardFragment cardFragment, BaseDialog dialog, View view) {
            // Sends false, the same value the switch sends when it is unchecked. The dialog closes
            // right away without waiting for the answer.
            VoiceManager.INSTANCE.fetchHomeState(activity, false, cardFragment.add(state -> {
                onVoiceStateUpdated(activity, state);
            }));
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        public static void onVoiceStateUpdated(BaseActivity activity, RealState state) {
            if (activity instanceof MainActivity) {
                // The result only reaches the switch when the host is MainActivity and its page is
                // a SquareFragment; otherwise it is dropped.
                Fragment fragment = ((MainActivity) activity).getFragment(MainActivity.Page.SAWA);
                if (fragment instanceof SquareFragment) {
                    refreshState((SquareFragment) fragment, state);
                }
            }
        }

        public final void showVerifyDialog(BaseActivity activity, CardFragment cardFragment) {
            if (activity == null || !activity.isAlive()) {
                return;
            }
            BaseDialog dialog = new BaseDialog(activity);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                // A color of 0 is fully transparent, so only the content layout is visible.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(2131558493);
            View verifyView = dialog.findViewById(2131362003);
            verifyView.setOnClickListener(v -> onDialogVerifyOnClick(dialog, activity, v));
            View sawaView = dialog.findViewById(2131361984);
            sawaView.setOnClickListener(v -> onDialogSawaOnClick(activity, cardFragment, dialog, v));
            dialog.show();
        }

        // Returns the first stored unhandled uid and clears the stored list
        public final int popUnhandledUid() {
            // The key is prefixed with the account uid, so each signed-in account keeps its own
            // list.
            String key = AccountManager.getInstance().getUid() + "_last_un_handle_recommend_uid";
            String unHandledJson = AppUtils2.getStringPref(key);
            try {
                // Takes element 0 only. For a stored value of [15,27] it returns 15 and drops 27,
                // since the whole key is then cleared.
                int uid = TextUtils.isEmpty(unHandledJson) ? 0 : new JSONArray(unHandledJson).getInt(0);
                AppUtils2.putStringPref(key, "");
                return uid;
            } catch (Exception e) {
                // Unparsable text or an empty array such as [] throws here; the key is cleared and
                // 0 returned.
                AppUtils2.putStringPref(key, "");
                return 0;
            }
        }

        public final void saveUnhandledUid(int uid) {
            String key = AccountManager.getInstance().getUid() + "_last_un_handle_recommend_uid";
            String lastStr = AppUtils2.getStringPref(key);
            JSONArray array = null;
            try {
                // Stored text that fails to parse is replaced by a new array, so the old entries
                // are lost.
                if (!TextUtils.isEmpty(lastStr)) {
                    array = new JSONArray(lastStr);
                }
            } catch (Exception ignored) {
            }
            if (array == null) {
                array = new JSONArray();
            }
            // Appends without checking for duplicates. For example, [42] plus 7 is stored as
            // [42,7].
            array.put(uid);
            AppUtils2.putStringPref(key, array.toString());
        }

        public final void removeUnhandledUid(int uid) {
            String key = AccountManager.getInstance().getUid() + "_last_un_handle_recommend_uid";
            String lastStr = AppUtils2.getStringPref(key);
            JSONArray array;
            try {
                if (!TextUtils.isEmpty(lastStr)) {
                    array = new JSONArray(lastStr);
                    // Removes only the first matching entry. An empty preference, or one that
                    // fails to parse, is left as it is.
                    for (int i = 0; i < array.length(); i++) {
                        if (array.getInt(i) == uid) {
                            array.remove(i);
                            break;
                        }
                    }
                    AppUtils2.putStringPref(key, array.toString());
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onCardAction(CardFragment cardFragment, CardFragment.CardItem cardItem, DragCardView.Direction action) {
            final VoiceData data = cardItem.getVoiceData();
            MediaPlayer player = cardItem.getPlayer();
            if (data != null && player != null) {
                int second;
                try {
                    // Position is in milliseconds and truncated to whole seconds, so 12500 becomes
                    // 12. A player in an invalid state may throw, which reports 0.
                    second = player.getCurrentPosition() / 1000;
                } catch (Exception e) {
                    second = 0;
                }
                EventReporter.getInstance().trackTantanSlip(data.getUid(), action == DragCardView.Direction.RIGHT, second);
            }
            // Without card data there is no uid, so nothing is removed or sent.
            if (data == null) {
                return;
            }
            removeUnhandledUid(data.getUid());
            // A right swipe is sent as a like, any other direction as a pass; the answer goes to
            // onAccountResult.
            ApiTool.instance.doLikeRecommend(data.getUid(), action == DragCardView.Direction.RIGHT, cardFragment.add((code, accountInfo) -> onAccountResult(cardFragment, code, accountInfo)));
        }
    }

    public final void updateSwitch(RealState state) {
        if (!isFragmentVisible()) {
            return;
        }
        // The listener is detached while the value is set, so only the user's toggles send a request.
        enableSwitch.setOnCheckedChangeListener(null);
        if (state != null) {
            enableSwitch.setChecked(state.getEnable());
        } else {
            // A null state flips the current value. After a toggle from onSwitchChanged, this
            // returns the switch to its value before that toggle.
            enableSwitch.setChecked(!enableSwitch.isChecked());
        }
        enableSwitch.setOnCheckedChangeListener(this::onSwitchChanged);
    }

    public static void refreshState(SquareFragment fragment, RealState state) {
        fragment.updateSwitch(state);
    }

    @SensorsDataInstrumented
    private void onSwitchChanged(CompoundButton v, boolean isChecked) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            // The loading dialog is only shown for a BaseActivity, the same check that guards the
            // fetch.
            LoadingDialogHelper.show(requireActivity());
            // The loading dialog is shown only for a BaseActivity, and applyStateIfVisible
            // dismisses it while the activity is still attached.
            VoiceManager.INSTANCE.fetchHomeState((BaseActivity) activity, isChecked, add(this::applyStateIfVisible));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void registerListeners() {
        // Loads the stored home state into the switch before the listener is attached below;
        // updateSwitch swaps the listener itself, so either order leaves it attached.
        VoiceManager.INSTANCE.loadHomeState(add(this::updateSwitch));
        enableSwitch.setOnCheckedChangeListener(this::onSwitchChanged);
    }

    private void applyStateIfVisible(RealState state) {
        // Dismisses first so the loading dialog closes even when the fragment is no longer
        // visible.
        LoadingDialogHelper.dismiss(getActivity());
        if (isFragmentVisible()) {
            updateSwitch(state);
        }
    }
}

/*
 * Shows a popup where the user picks one impression tag for the item identified by sourceId and
 * submits it. The constructor builds two flex-wrapping lists (adapter type 1 for good tags, type 2
 * for bad tags) and calls reloadTags; ApiTool answers through onTagsLoaded, which fills allTagInfo
 * and both adapters. Tapping a row calls selectTag, which replaces selectedTag, redraws the old
 * and new rows and enables submit. submitTag either adds the tag or asks to replace the user's
 * existing one, and handleResponse reports the outcome and passes the result to resultCallback.
 */
package app.impress;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.lorrelix.social.arab.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lorrelix.social.arab.api.AllImpressTag;
import com.lorrelix.social.arab.api.ApiTool;
import com.lorrelix.social.arab.api.ImpressTag;
import com.lorrelix.social.arab.api.ImpressTagResult;
import com.lorrelix.social.arab.base.BaseApp;
import com.lorrelix.social.arab.base.WeakBiConsumer;
import com.lorrelix.social.arab.base.BasePopupWindow;
import com.lorrelix.social.arab.base.WeakConsumer;
import com.lorrelix.social.arab.utils.AppUtils;
import com.lorrelix.social.arab.widgets.CTextView;

import kotlin.Unit;

import views.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import app.arab.widget.ConfirmDialog;
import app.arab.widget.LoadingDialogHelper;

import account.EventReporter;

/**
 * 印象标签展示类
 */
public class ImpressTagPopup extends BasePopupWindow implements View.OnClickListener {

    public final CTextView submitView;
    public final TagAdapter goodAdapter;
    public final Activity activity;
    public final TagAdapter badAdapter;
    public final TextView goodLabel;
    public final TextView badLabel;
    public final WeakConsumer<ImpressTagResult> resultCallback;
    /**
     * Identifies the tagged item in every ApiTool call and every EventReporter event from this
     * popup.
     */
    public final int sourceId;
    /**
     * The tag drawn as selected and sent on submit. It starts as the user's existing tag after a
     * load, then is replaced on each tap.
     */
    public ImpressTag selectedTag;
    /**
     * Stays null until a load succeeds, and submitTag does nothing while it is null.
     */
    public AllImpressTag allTagInfo;

    /**
     * Eight RGB values without alpha, picked by computeTagColor. Readers force the alpha to opaque
     * with 0xff000000 where needed.
     */
    public static final int[] TAG_COLORS = {
            0x4570ff, 0x00d8c9, 0x26a5ff, 0xffac33,
            0x00d8c9, 0x0ae31e, 0x9b0ae3, 0xff33ba};

    /**
     * Tag loading starts here, before the popup can be showing. Because onTagsLoaded drops any
     * reply that arrives while the popup is hidden, the data only appears if the popup is shown
     * first.
     */
    @SuppressLint("InflateParams")
    public ImpressTagPopup(Activity activity, int sourceId, WeakConsumer<ImpressTagResult> resultCallback) {
        super(activity);
        this.sourceId = sourceId;
        this.activity = activity;
        this.resultCallback = resultCallback;
        setFocusable(false);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.BubblePopAnimation);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_impress_tags, null, false);
        setContentView(view);

        goodLabel = view.findViewById(R.id.good_label);
        badLabel = view.findViewById(R.id.bad_label);
        submitView = view.findViewById(R.id.submit);

        RecyclerView goodList = view.findViewById(R.id.good_list);
        FlexboxLayoutManager manager = new FlexboxLayoutManager(activity);
        // With the Flexbox constants, 1 wraps chips onto new lines and 0 packs them to the start
        // of each line. The bad list below uses the same settings.
        manager.setFlexWrap(1);
        manager.setJustifyContent(0);
        goodList.setLayoutManager(manager);

        goodAdapter = new TagAdapter(activity, 1);
        goodList.setAdapter(goodAdapter);
        RecyclerView badList = view.findViewById(R.id.bad_list);
        FlexboxLayoutManager badManager = new FlexboxLayoutManager(activity);
        badManager.setFlexWrap(1);
        badManager.setJustifyContent(0);
        badList.setLayoutManager(badManager);
        badAdapter = new TagAdapter(activity, 2);
        badList.setAdapter(badAdapter);

        // These listeners are cleared at once by reloadTags and set again only when a load fails,
        // so the labels act as retry buttons only in the error state.
        goodLabel.setOnClickListener(this);
        badLabel.setOnClickListener(this);
        submitView.setOnClickListener(this);
        // Stays disabled until a tap goes through selectTag, even when a load has preselected the
        // user's existing tag.
        submitView.setEnabled(false);
        view.findViewById(R.id.back).setOnClickListener(this);
        reloadTags();
    }

    /**
     * Sums the low byte of each char modulo the table size, so the same text always gets the same
     * color. For "ab": (0+97)%8=1, then (1+98)%8=3, giving TAG_COLORS[3]. An empty string gives
     * index 0.
     */
    public final int computeTagColor(String tag) {
        int length = TAG_COLORS.length;
        int b = 0;
        for (int i = 0; i < tag.length(); i++) {
            b = (b + (int) (tag.charAt(i) & 0xff)) % length;
        }
        return TAG_COLORS[b];
    }

    /**
     * Handles both add and replace replies. Replace replies arrive with isAdded false, so they
     * show the remove messages and skip trackAddEmotion; submitTag reports the change itself.
     */
    public final void handleResponse(int code, boolean isAdded, String newTag, ImpressTagResult result) {

        LoadingDialogHelper.dismiss(this.activity);
        if (code == 0) {
            //没有 err_code
            String tip = activity.getString(isAdded ? R.string.submit_tag_success : R.string.remove_tag_success);
            AppUtils.showLongToast(BaseApp.instance, tip);
            // The popup can be dismissed by the user before the reply arrives, so it is only
            // closed when still showing.
            if (isShowing()) {
                dismiss();
            }
            if (resultCallback != null) {
                resultCallback.accept(result);
            }
        } else if (code == 20109) {
            //不允许重复添加
            AppUtils.showLongToast(BaseApp.instance, activity.getString(R.string.err_message_tag_exists));
        } else {
            //提交未成功
            AppUtils.showShortToast(BaseApp.instance, isAdded ? R.string.submit_tag_failed : R.string.err_message_remove_failed);
        }
        //只有添加行为需要埋点
        if (isAdded) {
            EventReporter.getInstance().trackAddEmotion(sourceId, code == 0, newTag);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.good_label || id == R.id.bad_label) {
            reloadTags();
        } else if (id == R.id.submit) {
            // A tap on submit with no selection does nothing.
            if (selectedTag != null)
                submitTag(selectedTag.getTag(), selectedTag.getType());
        } else if (id == R.id.back) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Compares by tag text against the user's current tag from the last successful load. An equal
     * tag stops with a toast. A different tag needs confirmation before the update call. With no
     * existing tag, the tag is added directly.
     */
    public void submitTag(String tag, int type) {
        if (allTagInfo == null) return;
        ImpressTag myTag = allTagInfo.getMyTagInfo();
        if (myTag != null && myTag.getTag().equals(tag)) {
            //已经打过此标签
            AppUtils.showShortToast(activity, R.string.already_tagged);
            return;
        }
        if (myTag != null) {
            //已有其他标签，确认后更换
            ConfirmDialog dialog = new ConfirmDialog.Builder(activity)
                    .setConfig((ConfirmDialog confirmDialog) -> setupDialog(myTag, tag, confirmDialog))
                    .setClickListener((dialog1, which) -> {
                        dialog1.dismiss();
                        // Only which == 1 sends the update and reports the change. Any other
                        // button just closes the dialog.
                        if (which == 1) {
                            LoadingDialogHelper.show(activity);
                            ApiTool.INSTANCE.updateImpressTag(sourceId, tag, type,
                                    add((WeakBiConsumer<Integer, ImpressTagResult>) (code, result) -> handleTagResult(tag, code, result)));
                            //更换标签埋点
                            EventReporter.getInstance().trackChangeEmotion(sourceId, myTag.getTag(), tag);
                        }
                        return Unit.INSTANCE;
                    })
                    .build();
            dialog.show();

        } else {
            //没有打过标签
            LoadingDialogHelper.show(activity);
            ApiTool.INSTANCE.addImpressTag(sourceId, tag, type,
                    add((WeakBiConsumer<Integer, ImpressTagResult>) (code, result) -> handleTagResultReported(tag, code, result)));
        }
    }

    /**
     * Returns Unit because ConfirmDialog's config callback is a Kotlin function type. The title
     * names the old tag and the text names the new one.
     */
    private Unit setupDialog(ImpressTag tag, String newTag, ConfirmDialog confirmDialog) {
        confirmDialog.title.setText(activity.getString(R.string.q_my_tag, tag.getTag()));
        confirmDialog.explain.setGravity(Gravity.CENTER);
        confirmDialog.explain.setText(activity.getString(R.string.q_remove_tag, newTag));
        confirmDialog.confirm.setText(R.string.permit_text);
        confirmDialog.cancel.setText(R.string.cancel);
        ViewUtils.hide(confirmDialog.close);
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        return Unit.INSTANCE;
    }

    private void handleTagResult(String tag, Integer code, ImpressTagResult result) {
        handleResponse(code, false, tag, result);
    }

    private void handleTagResultReported(String tag, Integer code, ImpressTagResult result) {
        handleResponse(code, true, tag, result);
    }

    /**
     * Does not reset the lists on failure, so rows from an earlier load stay visible under the
     * retry labels.
     */
    public final void onTagsLoaded(int code, AllImpressTag result) {
        if (!isShowing()) return;
        if (code != 0 || result == null) {
            goodLabel.setText(R.string.err_message_retry);
            badLabel.setText(R.string.err_message_retry);
            goodLabel.setOnClickListener(this);
            badLabel.setOnClickListener(this);
            return;
        }
        allTagInfo = result;
        // Marks the user's existing tag as selected so bind highlights its row.
        if (result.getMyTagInfo() != null)
            selectedTag = result.getMyTagInfo();
        badAdapter.setTags(result.getBadList());
        goodAdapter.setTags(result.getGoodList());
        // A label stays visible only as an empty-state or error message and is hidden once its
        // list has rows.
        if (result.getBadList() != null && result.getBadList().size() > 0) {
            ViewUtils.hide(badLabel);
        } else {
            badLabel.setText(R.string.nodata_text);
        }
        if (result.getGoodList() != null && result.getGoodList().size() > 0) {
            ViewUtils.hide(goodLabel);
        } else {
            goodLabel.setText(R.string.nodata_text);
        }
    }

    /**
     * Must run before each request so the labels show the loading text and cannot start a second
     * load while one is in flight. The callback is wrapped by add, as the submit callbacks are.
     */
    public final void reloadTags() {
        goodLabel.setOnClickListener(null);
        badLabel.setOnClickListener(null);
        goodLabel.setText(R.string.loading);
        badLabel.setText(R.string.loading);
        ViewUtils.show(goodLabel);
        ViewUtils.show(badLabel);
        ApiTool.INSTANCE.getImpressTags(sourceId, add((WeakBiConsumer<Integer, AllImpressTag>) this::onTagsLoaded));
    }

    /**
     * Builds a new ImpressTag with count 0, the hashed color and custom false, instead of reusing
     * the tapped row's object. It then redraws the previously selected row and the new one. bind
     * compares rows by tag text, so the old row loses its highlight and the new one gains it. On
     * the first tap, lastTag is the new tag, so that row is just refreshed twice.
     */
    public final void selectTag(String tag, int type) {
        ImpressTag lastTag = selectedTag;
        selectedTag = new ImpressTag(tag, 0, computeTagColor(tag), type, false);
        if (lastTag == null) {
            lastTag = selectedTag;
        }
        // Any type other than 1 is looked up in the bad list.
        if (lastTag.getType() == 1) {
            goodAdapter.updateTag(lastTag);
        } else {
            badAdapter.updateTag(lastTag);
        }
        if (selectedTag.getType() == 1) {
            goodAdapter.updateTag(selectedTag);
        } else if (selectedTag.getType() == 2) {
            badAdapter.updateTag(selectedTag);
        }
        submitView.setEnabled(true);
    }

    public class TagAdapter extends RecyclerView.Adapter<TagViewHolder> {
        public final List<ImpressTag> tags = new ArrayList<>();
        public final LayoutInflater inflater;
        /**
         * Given to each holder, so a tap reports the list's type rather than the tag's own.
         */
        public final int tagType;

        public TagAdapter(Context context, int type) {
            inflater = LayoutInflater.from(context);
            tagType = type;
        }

        /**
         * Matches by tag text and refreshes only the first row found. A tag absent from this list
         * causes no change.
         */
        public void updateTag(ImpressTag tag) {
            int size = tags.size();
            for (int i = 0; i < size; i++) {
                if (tags.get(i).getTag().equals(tag.getTag())) {
                    notifyItemChanged(i);
                    break;
                }
            }
        }

        @NonNull
        @Override
        public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.cell_impress_tag, parent, false);
            return new TagViewHolder(v, tagType);
        }

        @Override
        public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
            holder.bind(tags.get(position));
        }

        /**
         * Null or empty input leaves the existing rows untouched.
         */
        public void setTags(List<ImpressTag> list) {
            if (list != null && list.size() > 0) {
                tags.clear();
                tags.addAll(list);
                notifyItemRangeInserted(0, list.size());
            }
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {

        public final TextView countView;
        public final TextView nameView;
        public ImpressTag tag;

        public TagViewHolder(@NonNull View itemView, int type) {
            super(itemView);
            countView = itemView.findViewById(R.id.count);
            nameView = itemView.findViewById(R.id.name);
            // Reads the tag field set by bind, so the holder must be bound before a tap can select
            // anything.
            itemView.setOnClickListener(v -> {
                selectTag(tag.getTag(), type);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        //自定义标签使用虚线描边，选中时填充标签颜色
        public final Drawable makeBackground(int color, boolean custom) {
            StateListDrawable selector = new StateListDrawable();
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(AppUtils.dp2px(BaseApp.instance, 4));
            gradientDrawable.setColor(BaseApp.instance.getResources().getColor(R.color.white));
            int strokeColor = BaseApp.instance.getResources().getColor(R.color.tag_transparent);
            if (custom) {
                int dashWidth = AppUtils.dp2px(BaseApp.instance, 1.5f);
                int dashGap = AppUtils.dp2px(BaseApp.instance, 2);
                gradientDrawable.setStroke(AppUtils.dp2px(BaseApp.instance, 1), strokeColor, dashWidth, dashGap);
            } else {
                gradientDrawable.setStroke(AppUtils.dp2px(BaseApp.instance, 1), strokeColor);
            }
            GradientDrawable whiteDrawable = new GradientDrawable();
            whiteDrawable.setShape(GradientDrawable.RECTANGLE);
            whiteDrawable.setCornerRadius(AppUtils.dp2px(BaseApp.instance, 4));
            // Forces full opacity because the table colors carry no alpha.
            whiteDrawable.setColor(0xff000000 | color);
            selector.addState(new int[]{android.R.attr.state_selected}, whiteDrawable);
            selector.addState(new int[]{}, gradientDrawable);
            return selector;
        }

        public final void styleTagText(TextView nameView, ImpressTag tag, boolean selected) {
            // Uses an arithmetic shift, so alpha 0x01 to 0x7f counts as present and keeps its
            // value. Alpha 0 or 0x80 and above gives false; OR-ing in 0xff000000 makes alpha 0
            // opaque and leaves high alpha values as they were. For example, 0x4570ff becomes
            // 0xff4570ff.
            boolean hasAlpha = (tag.getColor() >> 24) > 0;
            nameView.setBackground(tag.isCustom() ? makeBackground(tag.getColor(), true) : makeBackground(tag.getColor(), false));
            nameView.setSelected(selected);
            nameView.setText(tag.getTag());
            // A selected chip has a filled background, so its text turns white for contrast.
            nameView.setTextColor(selected ?
                    Color.WHITE :
                    (hasAlpha ? tag.getColor() : (tag.getColor() | 0xff000000)));
        }

        @SuppressLint("SetTextI18n")
        public void bind(ImpressTag tag) {
            this.tag = tag;
            // Compares text only, so the tag built by selectTag matches the server's row for the
            // same text even though it is a different object.
            boolean selected = selectedTag != null
                    && (selectedTag.getTag() != null)
                    && selectedTag.getTag().equals(tag.getTag());
            styleTagText(nameView, tag, selected);
            // The count is hidden at zero and shown again when a recycled row gets a counted tag.
            ViewUtils.showIf(countView, tag.getCount() != 0);
            countView.setText("" + tag.getCount());
            countView.setTextColor(0xff000000 | tag.getColor());

        }
    }
}

/*
 * Shows a full-screen popup listing phone country codes, grouped under letter rows, and records
 * the row the user taps. CountryCodeManager supplies two lists: codes holds letter rows and
 * countries in display order, and labelCodes holds only the letter rows; indexOf maps a letter row
 * from one list to the other. CodeAdapter draws codes and reports bound letter rows and taps back
 * through two lambdas. The side QuickIndexBar and the RecyclerView keep each other in step through
 * onItemStateChanged, the bind callback and the idle-scroll sync, while selectedCode is cleared on
 * each show and set only by a tap just before dismiss.
 */
package com.lorrelix.social.arab.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import account.CountryCodeManager
import app.ui.binding.IndexListBinding
import binding.ItemCountryCodeBinding
import app.ui.binding.LabelBinding
import com.lorrelix.social.arab.base.BasePopupWindow
import model.CountryInfo
import views.ViewUtils
import java.util.Locale

/*
 * 国家代码Window
 */
class CountryCodeWindow(context: Context) : BasePopupWindow(context), QuickIndexBar.ItemStateChangeListener {
    // 国家代码列表(包含分组字母)
    private val codes: List<CountryInfo>
    // 分组字母列表
    private val labelCodes: List<CountryInfo>
    private val binding: IndexListBinding

    // 选中项
    var selectedCode: CountryInfo? = null
        /**
         * Only the adapter's selector lambda writes a country here, so it stays null when the
         * window is closed with the back button or dismissed any other way.
         */
        private set

    init {
        // 设置基础属性
        isFocusable = true
        setDimBackground(false)
        width = MATCH_PARENT
        height = MATCH_PARENT
        // 设置动画
        animationStyle = 2131951913
        // 设置背景色
        this.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // 设置内容布局
        val inflater = LayoutInflater.from(context)
        binding = IndexListBinding.inflate(inflater)
        this.contentView = binding.root

        // 获取国家代码
        val manager = CountryCodeManager.getInstance(context)
        labelCodes = manager.groups
        codes = manager.countries

        // 设置列表
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // updateQuickBar runs each time a letter row is bound, so letters scrolling into view get
        // highlighted on the bar; the range check skips rows that indexOf cannot find in
        // labelCodes (-1).
        val adapter = CodeAdapter(inflater, codes,
                updateQuickBar = { countryCode ->
                    // 更新快速索引列表当前高亮项
                    val position = labelCodes.indexOf(countryCode)
                    if (position in 0 until labelCodes.size) {
                        binding.indexBar.setCurrentSelectedIndex(position, false)
                    }
                },
                selector = { countryCode ->
                    // 电话国家代码选择完成
                    selectedCode = countryCode
                    dismiss()
                })
        binding.recyclerView.adapter = adapter

        // 右侧快速索引栏
        setupQuickBar()
        // 顶部返回按钮
        binding.backButton.setOnClickListener {
            dismiss()
        }
        // 搜索按钮
        binding.clearButton.setOnClickListener {
            // The clear button runs the same search as pressing Enter.
            scrollToTypedCode()
        }
        binding.searchInput.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Enter is consumed on both key down and key up so the input does not handle it,
                // but the search runs only once, on key up.
                if (event.action == KeyEvent.ACTION_UP) scrollToTypedCode()
                true
            } else {
                false
            }
        }
    }

    /*
     * 滚动到用户输入的CountryCode
     */
    private fun scrollToTypedCode() {
        // Empty or whitespace-only input does nothing.
        val searchKey = binding.searchInput.text.toString().trim()
        if (searchKey.isNotEmpty()) {
            // 统一转为小写后匹配
            val key = searchKey.lowercase(Locale.ENGLISH)
            // Scans in list order and stops at the first match, so the input "1" scrolls to the
            // first row whose iso, name or number contains a 1; rows whose code is -1 are never
            // matched.
            codes.forEachIndexed { index, countryCode ->
                if (countryCode.code != -1) {
                    // 依次匹配国家英文名/国家名/国家代码
                    val codeNumber = countryCode.code.toString()
                    val code = countryCode.iso?.lowercase(Locale.ENGLISH) ?: ""
                    val country = countryCode.name?.lowercase(Locale.ENGLISH) ?: ""
                    if (code.contains(key) || country.contains(key) || codeNumber.contains(key)) {
                        binding.recyclerView.smoothScrollToPosition(index)
                        return
                    }
                }
            }
        }
    }

    /*
     * 列表滑动停止时，右侧快速索引栏自动同步高亮项
     */
    private var scrollDy = 0

    private fun setupQuickBar() {
        val quickBar = binding.indexBar
        quickBar.itemStateChangeListener = this
        // Bar labels are the names of the letter rows, so bar index i always matches
        // labelCodes[i].
        quickBar.labels = labelCodes.map { it.name }
        // Highlights the first letter before any scroll has happened.
        quickBar.setCurrentSelectedIndex(0)
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    syncQuickBar()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Keeps the last horizontal delta if there was one, otherwise the vertical one;
                // syncQuickBar only reads its sign.
                scrollDy = if (dx != 0) dx else dy
            }
        })
    }

    /*
     * 更新快速索引当前高亮项
     */
    private fun syncQuickBar() {
        val recyclerView = binding.recyclerView
        // 上拉时取最后一个可见项，下拉时第一个可见项
        val anchorIndex = if(scrollDy > 0) recyclerView.childCount - 1 else 0
        val anchorChild = recyclerView.getChildAt(anchorIndex)
        // getOrNull below turns a position that is not in codes, such as -1, into an early return.
        val position = recyclerView.getChildLayoutPosition(anchorChild)
        val countryCode = codes.getOrNull(position) ?: return
        // The bar changes only when the anchor row is itself a letter row; if it is a country, the
        // previous highlight stays.
        if (!countryCode.isCountry) {
            val alphaIndex = labelCodes.indexOf(countryCode)
            if (alphaIndex != -1) {
                binding.indexBar.setCurrentSelectedIndex(alphaIndex, false)
            }
        }
    }

    override fun showAsDropDown(anchor: View, xOff: Int, yOff: Int, gravity: Int) {
        // Cleared on every show, so a choice from an earlier opening is not read after the user
        // backs out.
        selectedCode = null
        super.showAsDropDown(anchor, xOff, yOff, gravity)
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        selectedCode = null
        super.showAtLocation(parent, gravity, x, y)
    }


    /**
     * Bar-to-list direction: only state 0 moves the list, jumping without animation to the row in
     * codes that holds the chosen letter.
     */
    override fun onItemStateChanged(view: View?, index: Int, state: Int) {
        if (state == 0) {
            // 快速索引项定位后，列表滚动到对应的字母位置
            if (index in 0 until labelCodes.size) {
                val alphaCode = labelCodes[index]
                val position = codes.indexOf(alphaCode)
                binding.recyclerView.scrollToPosition(position)
            }
        }
    }

    /*
    * 电话国家代码条目
    */
    class CodeViewHolder(val binding: ItemCountryCodeBinding) : ViewHolder(binding.root) {
        @SuppressLint("SetTextI18n")
        fun bind(countryCode: CountryInfo, next: CountryInfo?) {
            binding.name.text = countryCode.name
            binding.code.text = "+" + countryCode.code
            // 若下一项仍为国家代码(同一分组字母),则需要下分割线;否则不需要
            val isNextInGroup = next != null && next.isCountry
            ViewUtils.setVisible(binding.divider, isNextInGroup)
        }
    }

    /*
    * 电话国家代码分组字母条目
    */
    class LetterViewHolder(val binding: LabelBinding) : ViewHolder(binding.root) {
        fun bind(code: CountryInfo) {
            binding.root.text = code.name
        }
    }

    /*
    * 电话国家代码条目适配
    */
    class CodeAdapter(private val inflater: LayoutInflater,
                      private val codes: List<CountryInfo>,
                      private val updateQuickBar: (code: CountryInfo) -> Unit,
                      private val selector: (code: CountryInfo) -> Unit) : RecyclerView.Adapter<ViewHolder>() {

        override fun getItemCount(): Int {
            return codes.size
        }

        override fun getItemViewType(position: Int): Int {
            // 0国家代码
            // 1国家分组字母
            return if (codes[position].isCountry) 0 else 1
        }

        override fun onBindViewHolder(holder: ViewHolder, positionReal: Int) {
            // next is null for the last row, so that row never shows a divider.
            val next = if (positionReal < itemCount - 1) codes[positionReal + 1] else null
            if (holder is LetterViewHolder) {
                holder.bind(codes[positionReal])
                // Binding a letter row also highlights it on the quick bar, which is how list
                // scrolling moves the bar between idle syncs.
                updateQuickBar.invoke(codes[positionReal])
            } else if (holder is CodeViewHolder) {
                holder.bind(codes[positionReal], next)
                // The listener is set again on every bind, so a recycled view reports the row it
                // currently shows.
                holder.itemView.setOnClickListener {
                    selector.invoke(codes[positionReal])
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // viewType 0 pairs with CodeViewHolder and any other value with LetterViewHolder,
            // matching getItemViewType.
            return if (viewType == 0) {
                val binding = ItemCountryCodeBinding.inflate(inflater, parent, false)
                CodeViewHolder(binding)
            } else {
                val binding = LabelBinding.inflate(inflater, parent, false)
                LetterViewHolder(binding)
            }
        }
    }
}

/*
 * Full-screen, focusable popup that lists a fixed set of countries with flag, Arabic name and
 * code, and hands the tapped country to a WeakConsumer callback. The constructor inflates the
 * country_picker layout, wires the back button to dismiss, and attaches a CountryAdapter over the
 * shared companion list. Each row's view holder remembers the country it was last bound to, and
 * tapping the row dismisses the popup and then passes that country on. The companion also offers
 * findCountryFlag, which maps an Arabic name to a flag drawable without needing an instance.
 */
package app.arab.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.arab.widget.CountryPickerPopup.Companion.Country
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.base.BasePopupWindow
import com.lorrelix.social.arab.base.WeakConsumer
import kotlin.jvm.JvmStatic

class CountryPickerPopup(activity: Activity, callback: WeakConsumer<Country?>) :
    BasePopupWindow(activity) {
    val callback: WeakConsumer<Country?>

    init {
        this.callback = callback
        isFocusable = true
        setDimBackground(false)
        setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        setHeight(WindowManager.LayoutParams.MATCH_PARENT)
        animationStyle = R.style.WindowRight2leftAnim
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // Inflated with no parent, since the view becomes the popup's content view rather than a
        // child of the activity's layout.
        val view = LayoutInflater.from(activity).inflate(R.layout.country_picker, null, false)
        contentView = view
        // The back id comes from the picture library's R class, not the app's, so the layout must
        // use that id for the button to be found.
        view.findViewById<View>(com.luck.picture.lib.R.id.back)!!.setOnClickListener { it: View? ->
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // Rows come from the companion list, so every popup shows the same countries in the same
        // order.
        recyclerView.adapter = CountryAdapter(activity, countries)
    }

    inner class CountryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val flag: ImageView
        val name: TextView
        val label: TextView
        /**
         * Updated on every bind, so when a holder is recycled for another position, a tap reports
         * the newly bound country, not the old one.
         */
        var country: Country?

        @SuppressLint("SetTextI18n")
        fun bind(country: Country) {
            this.country = country
            flag.setImageResource(country.res)
            name.text = country.arab
            label.text = country.code
        }

        init {
            flag = view.findViewById(R.id.flag)!!
            name = view.findViewById(R.id.name)!!
            label = view.findViewById(R.id.label)!!
            country = null
            // Dismisses before calling back, so the callback runs with the popup already closing.
            itemView.setOnClickListener { it: View? ->
                dismiss()
                callback.accept(country)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    inner class CountryAdapter(activity: Activity, val countries: List<Country>) :
        RecyclerView.Adapter<CountryViewHolder>() {
        private val inflater: LayoutInflater
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
            val view = inflater.inflate(R.layout.country_picker_item, parent, false)
            return CountryViewHolder(view)
        }

        override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
            // The position indexes straight into the list, and getItemCount returns its size, so
            // positions stay in range.
            holder.bind(countries[position])
        }

        override fun getItemCount(): Int {
            return countries.size
        }

        init {
            inflater = LayoutInflater.from(activity)
        }
    }

    companion object {
        /**
         * One picker entry: res is a drawable resource id for the flag, and bind shows arab as the
         * name and code as the label.
         */
        data class Country(
            val arab: String,
            val chinese: String,
            val code: String,
            @DrawableRes val res: Int
        )

        /**
         * Order matters because it is the display order and the first entry is the fallback of
         * findCountryFlag; the last entry, code XX, stands for other countries. The list is a
         * public mutable ArrayList, so changes made elsewhere reach every later popup and lookup.
         */
        val countries = arrayListOf(
            Country("مصر", "埃及", "EG", R.drawable.country_eg),
            Country("المملكة العربية السعودية", "沙特阿拉伯", "SA", R.drawable.country_sa),
            Country("الإمارات العربية المتحدة", "阿拉伯联合酋长国", "AE", R.drawable.country_ae),
            Country("الكويت", "科威特", "KW", R.drawable.country_kw),
            Country("المغرب", "摩洛哥", "MA", R.drawable.country_ma),
            Country("تونس", "突尼斯", "TN", R.drawable.country_tn),
            Country("الجزائر", "阿尔及利亚", "DZ", R.drawable.country_dz),
            Country("البحرين", "巴林", "BH", R.drawable.country_bh),
            Country("دولة قطر", "卡塔尔国家", "QA", R.drawable.country_qa),
            Country("سلطنة عمان", "阿曼", "OM", R.drawable.country_om),
            Country("اليمن", "也门", "YE", R.drawable.country_ye),
            Country("لبنان", "黎巴嫩", "LB", R.drawable.country_lb),
            Country("الأردن", "约旦", "JO", R.drawable.country_jo),
            Country("العراق", "伊拉克", "IQ", R.drawable.country_iq),
            Country("سوريا", "叙利亚", "SY", R.drawable.country_sy),
            Country("فلسطين", "巴勒斯坦", "PS", R.drawable.country_ps),
            Country("ليبيا", "利比亚", "LY", R.drawable.country_ly),
            Country("الصومال", "索马里", "SO", R.drawable.country_so),
            Country("السودان", "苏丹", "SD", R.drawable.country_sd),
            Country("جزر القمر", "科摩罗", "KM", R.drawable.country_km),
            Country("جيبوتي", "吉布提", "DJ", R.drawable.country_dj),
            Country("موريتانيا", "毛里塔尼亚", "MR", R.drawable.country_mr),
            Country("دول أخرى", "其他", "XX", R.drawable.country_xx)
        )

        /**
         * The flag drawable of the country whose Arabic name is exactly this one. A null or
         * unmatched name gives the first entry's flag.
         */
        @JvmStatic
        fun findCountryFlag(name: String?): Int {
            // Linear scan comparing with ==, so only an exact, whitespace-sensitive match hits;
            // passing the code EG instead of مصر falls through to the fallback.
            for (country in countries){
                if (name == country.arab){
                    return country.res
                }
            }
            return countries.first().res
        }
    }
}

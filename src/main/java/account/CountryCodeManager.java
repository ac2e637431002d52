/*
 * Holds the country list used for dial-code selection, loaded from a JSON asset into two lists.
 * groups holds one header entry per letter. countries holds those headers interleaved with the
 * country rows that follow each header. getSelectedCountry picks an entry by the device locale or
 * SIM country and caches it, so loadCountries must run before the first call.
 */
package account;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lorrelix.social.arab.utils.AppUtils2;

import model.CountryInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class CountryCodeManager {

    public static CountryCodeManager instance;

    public final Context context;

    /**
     * Header entries (null iso, dial code -1) followed by their country rows, in file order.
     */
    public final List<CountryInfo> countries;

    public final List<CountryInfo> groups;

    public CountryInfo selected;

    public CountryCodeManager(Context context) {
        // Keeping the application context avoids holding an Activity in this long-lived instance.
        this.context = context.getApplicationContext();
        countries = new ArrayList<>();
        groups = new ArrayList<>();
    }

    public static CountryCodeManager getInstance(Context context) {
        if (instance == null)
            instance = new CountryCodeManager(context);
        return instance;
    }

    @NotNull
    public List<CountryInfo> getCountries() {
        return countries;
    }

    @NotNull
    public List<CountryInfo> getGroups() {
        return groups;
    }

    @NotNull
    public CountryInfo getSelectedCountry() {
        if (selected != null)
            return selected;
        // The locale country is tried first; the SIM country is used only when the locale gives an
        // empty code.
        String code = context.getResources().getConfiguration().locale.getCountry();
        if (TextUtils.isEmpty(code)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null)
                code = tm.getSimCountryIso();
        }
        if (!TextUtils.isEmpty(code)) {
            // Lowercased to match the iso values, which loadCountries stores in lower case. Header
            // entries have a null iso, so they never match.
            code = code.toLowerCase();
            for (CountryInfo info : countries) {
                if (info != null && TextUtils.equals(code, info.iso)) {
                    selected = info;
                    break;
                }
            }
        }
        if (selected == null) {
            selected = new CountryInfo("Egypt", "eg", 20);
        }
        return selected;
    }

    /**
     * The asset is a JSON array of groups, each with a one-character title and a data array of
     * [name, dialCode, iso] rows. Example: title "e" gives header "E", and the row [name, "20",
     * "EG"] gives iso "eg" and dial code 20. Entries are appended to the existing lists.
     */
    public void loadCountries() throws Exception {
        InputStream ins = context.getResources().getAssets().open("country_code.json");
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(ins))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        }
        String text = builder.toString();
        JSONArray tmpRoot = new JSONArray(text);
        for (int i = 0, j = tmpRoot.length(); i < j; i++) {
            JSONObject group = tmpRoot.getJSONObject(i);
            String name = group.getString("title");
            // Any title that is not exactly one character aborts the load with
            // IllegalStateException. Entries added before that point stay in the lists.
            if (name.length() != 1) {
                throw new IllegalStateException("title must one chat");
            }
            CountryInfo countryGroupInfo = new CountryInfo(name.toUpperCase(), null, -1);
            groups.add(countryGroupInfo);
            countries.add(countryGroupInfo);
            char groupName = name.toLowerCase().charAt(0);
            JSONArray children = group.getJSONArray("data");
            for (int k = 0, m = children.length(); k < m; k++) {
                JSONArray child = children.getJSONArray(k);
                String countryName = child.getString(0);
                String dialCode = child.getString(1);
                String iso = child.getString(2).toLowerCase();
                // A dial code that does not parse as an int becomes 0.
                CountryInfo countryInfo = new CountryInfo(countryName, iso, AppUtils2.parseIntOrDefault(dialCode, 0));
                countries.add(countryInfo);
            }
        }
    }
}

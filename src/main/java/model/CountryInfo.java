package model;

/** A country of assets/country_code.json (dial code and ISO code), or a letter heading of the list (no iso, code -1). */
public class CountryInfo {
    public final String name;
    public final String iso;
    public final int code;

    public CountryInfo(String name, String iso, int code) {
        this.name = name;
        this.iso = iso;
        this.code = code;
    }

    public boolean isCountry() {
        return code != -1;
    }
}

package video.perfection.com.minemodule.event;

/**
 * One row of the country code picker: name, calling code, the name in pinyin and its sort letter;
 * header rows are the hot countries shown first.
 */
public class CountryItem {
    public String name;
    public String code;
    public String pinyin;
    public String sortKey;
    public boolean isHeader;
    public String englishName = "";
    public Names names = new Names();

    public CountryItem(String name, String code, String pinyin) {
        this(name, code, pinyin, false);
    }

    public CountryItem(String name, String code, String pinyin, boolean isHeader) {
        this.name = name;
        this.code = code;
        this.pinyin = pinyin;
        this.isHeader = isHeader;
    }

    public static class Names {
        public String primary = "";
        public String secondary = "";
    }
}

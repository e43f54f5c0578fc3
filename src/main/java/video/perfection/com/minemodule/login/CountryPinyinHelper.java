/*
 * Derives an uppercase initial from a string and filters CountryItem lists for a country picker.
 * An initial is taken either from the text after conversion by the shared PinyinConverter
 * instance, or directly from the trimmed text. The filter chooses one of two matching strategies
 * depending on whether the key matches the first branch's pattern. It returns matches in input
 * order without duplicates. Apart from the converter reference, the helper keeps no state between
 * calls.
 */
package video.perfection.com.minemodule.login;

import java.util.ArrayList;
import java.util.List;

import video.perfection.com.minemodule.event.CountryItem;

import static java.util.Locale.CHINESE;

public class CountryPinyinHelper {

    /**
     * Obtained once per helper from the converter's getInstance accessor and reused for every
     * getPinyinInitial call.
     */
    PinyinConverter pinyinFormat = PinyinConverter.getInstance();
    String placeholder = "";

    /**
     * 取转换后字符串的首字符，符合规则时返回其大写，否则返回空串
     */
    public String getPinyinInitial(String str) {
        String result = "";
        if (str == null) {
            return "";
        }
        // substring(0, 1) throws StringIndexOutOfBoundsException when the converted text is empty,
        // so the null check above is the only input that returns early.
        String firstCharter = pinyinFormat.convert(str).substring(0, 1).toUpperCase(CHINESE);
        if (firstCharter.matches("")) {
            result = firstCharter.toUpperCase(CHINESE);
        }

        return result;
    }

    /**
     * 取str去掉首尾空格后的首字符，符合规则时返回其大写，否则返回空串；str为空时返回null
     */
    public String getFirstLetter(String str) {
        // Trimming first means "  b" yields "B" and "9x" yields "", while null or whitespace-only
        // input returns null, so callers must tell apart three outcomes: a letter, an empty
        // string, or null.
        if (str != null && !"".equals(str.trim())) {
            String lastCharter = str.trim().substring(0, 1).toUpperCase(CHINESE);
            return lastCharter.matches("[A-Z]") ? lastCharter.toUpperCase(CHINESE) : "";
        }
        return null;
    }

    /**
     * Builds and returns a new list and never changes the given one. A match is added only if
     * List.contains, which compares with equals, does not already find it, so a repeated entry
     * appears once, at its first position.
     */
    public List<CountryItem> filterCountries(String key, List<CountryItem> countries) {
        List<CountryItem> filtered = new ArrayList<>();
        // The first branch compares the key against pinyin and name case-sensitively, while the
        // else branch lowercases both the key and each field before comparing.
        if (key.matches("")) {
            key = key.replaceAll("", "");
            for (CountryItem country : countries) {
                if (country.name == null || country.name == null) {
                    continue;
                }
                if (country.pinyin.contains(key) || country.name.contains(key)) {
                    if (filtered.contains(country)) {
                        continue;
                    }
                    filtered.add(country);
                }
            }
        } else {
            for (CountryItem country : countries) {
                // Entries lacking a code or a name are skipped before any of their fields are
                // read.
                if (country.code == null || country.name == null) {
                    continue;
                }
                // Matches against four fields, ignoring case. The English name has its spaces
                // removed, so the key "newzealand" matches "New Zealand" ("new zealand", then
                // "newzealand"). The key itself keeps any spaces it has.
                if (country.name.toLowerCase(CHINESE).contains(key.toLowerCase(CHINESE))
                        || country.englishName.toLowerCase(CHINESE).replace(" ", "").contains(key.toLowerCase(CHINESE))
                        || country.names.primary.toLowerCase(CHINESE).contains(key.toLowerCase(CHINESE))
                        || country.names.secondary.toLowerCase(CHINESE).contains(key.toLowerCase(CHINESE))) {
                    if (filtered.contains(country)) {
                        continue;
                    }
                    filtered.add(country);
                }
            }
        }
        return filtered;
    }
}

/*
 * Static helpers that build lower-case pinyin spellings of names, random codes and short ids, and
 * test whether text is all Han script. They also split long id lists into OR-joined in filters of
 * at most 1000 ids each. getSpell uses isChinese on each character to decide whether to ask
 * pinyin4j for a reading.
 */
package kd.bos.base.utils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import kd.bos.orm.query.QFilter;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 基础工具类
 */
public class BaseUtils {

    private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * 按主键拆分 in 条件时每段的数量
     */
    private static final int SPLIT_SIZE = 1000;

    private BaseUtils() {
    }

    /**
     * 姓名拼音：name -> {"fullSpell": 全拼, "firstSpell": 首字母}，小写不带声调。
     * Chinese characters become their (first) pinyin reading, letters and digits are kept
     * lower-cased, anything else is dropped.
     */
    public static Map<String, Map<String, String>> getSpell(Collection<String> names)
            throws UnsupportedEncodingException {
        // Keyed by the original name, so duplicate names collapse into one entry, while null
        // entries in the input are skipped.
        Map<String, Map<String, String>> result = new HashMap<>();
        if (names == null) {
            return result;
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        for (String name : names) {
            if (name == null) {
                continue;
            }
            StringBuilder fullSpell = new StringBuilder();
            StringBuilder firstSpell = new StringBuilder();
            // Walks the name char by char. For example, "王a1" gives fullSpell "wanga1" and
            // firstSpell "wa1".
            for (char c : name.toCharArray()) {
                // Works per UTF-16 char, so a Han character outside the BMP arrives as two
                // surrogates. Neither surrogate is Han, and neither passes the ASCII test, so both
                // are dropped.
                if (isChinese(String.valueOf(c))) {
                    String[] readings;
                    try {
                        // For a character with several readings, only the first is used, in lower
                        // case, without tone, and with ü written as v.
                        readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    } catch (BadHanyuPinyinOutputFormatCombination e) {
                        // Only an invalid format combination raises this, and it is rethrown as
                        // the checked exception the signature declares.
                        throw new UnsupportedEncodingException(e.getMessage());
                    }
                    if (readings != null && readings.length > 0 && !readings[0].isEmpty()) {
                        fullSpell.append(readings[0]);
                        firstSpell.append(readings[0].charAt(0));
                    }
                } else if (c < 128 && Character.isLetterOrDigit(c)) {
                    char lower = Character.toLowerCase(c);
                    fullSpell.append(lower);
                    firstSpell.append(lower);
                }
            }
            Map<String, String> spell = new HashMap<>(4);
            spell.put("fullSpell", fullSpell.toString());
            spell.put("firstSpell", firstSpell.toString());
            result.put(name, spell);
        }
        return result;
    }

    /**
     * count 个随机大写字母或数字
     */
    public static String getRandomChars(int count) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // The capacity is clamped because StringBuilder rejects a negative one, and a zero or
        // negative count gives an empty string.
        StringBuilder sb = new StringBuilder(Math.max(count, 0));
        for (int i = 0; i < count; i++) {
            // Each of the 36 characters is equally likely at each position.
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 短UUID：随机UUID的128位以URL安全的Base64编码（22个字符）
     */
    public static String generateShortUUID() {
        UUID uuid = UUID.randomUUID();
        // The 16 bytes hold the two 64-bit halves. 128 bits in unpadded Base64 need ceil(128/6) =
        // 22 characters, and the URL alphabet uses - and _ in place of + and /.
        ByteBuffer buffer = ByteBuffer.allocate(16);
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());
        return Base64.getUrlEncoder().withoutPadding().encodeToString(buffer.array());
    }

    /**
     * 是否全部为汉字（空串为否）
     */
    public static boolean isChinese(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        // Tests code points, so characters outside the BMP are judged correctly. Digits, Latin
        // letters and full-width punctuation such as ， are not Han script, so they fail.
        return str.codePoints().allMatch(cp -> Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN);
    }

    /**
     * filter OR id in ids（ids 按段拆分为多个 in 条件）；filter 为空时只有 id 条件。
     */
    public static QFilter getSplitIdFilter(QFilter filter, List<?> ids) {
        if (ids == null || ids.isEmpty()) {
            // With no ids, the filter comes back unchanged, which may be null.
            return filter;
        }
        QFilter result = filter;
        int size = ids.size();
        for (int from = 0; from < size; from += SPLIT_SIZE) {
            // The slice is copied out of the subList view, so the filter does not hold a view of
            // the caller's list.
            List<Object> part = new ArrayList<>(ids.subList(from, Math.min(from + SPLIT_SIZE, size)));
            QFilter idFilter = new QFilter("id", "in", part);
            // For example, 2500 ids with filter f give f OR id in (first 1000) OR id in (next
            // 1000) OR id in (last 500). When filter is null, the first id filter starts the
            // chain.
            result = result == null ? idFilter : result.or(idFilter);
        }
        return result;
    }
}

/*
 * Maps a pinyin string to the section key used by the city list headers. A leading ASCII letter
 * gives that letter in upper case, "1" gives 热门 and "#" stays "#". Null, empty, "0" and any other
 * first character give 定位.
 */
package unnamed;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 根据拼音获取城市分区首字母的工具类
 *
 */
public class PinyinUtils {

    public static String getSectionKey(String str){
        if(TextUtils.isEmpty(str))
            return "定位";
        String firstChar = str.substring(0, 1);
        Pattern p = Pattern.compile("^[A-Za-z]+$");
        if (p.matcher(firstChar).matches()) {
            return firstChar.toUpperCase();
        } else {
            if ("0".equals(firstChar)) {
                return "定位";
            }else if("1".equals(firstChar)){
                return "热门";
            }else if("#".equals(firstChar)){
                return "#";
            }else
                return "定位";
        }
    }
}

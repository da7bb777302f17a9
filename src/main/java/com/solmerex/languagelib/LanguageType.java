/*
 * Integer codes for the language choices: 0 follows the system setting, and 1 to 8 each pick one
 * fixed language. These are plain int constants, so nothing restricts a variable to this set.
 */
package com.solmerex.languagelib;

public class LanguageType {
    // 自动
    public static final int LANGUAGE_FOLLOW_SYSTEM = 0;
    // 简体中文
    public static final int LANGUAGE_CHINESE_SIMPLIFIED = 1;
    // 英文
    public static final int LANGUAGE_EN = 2;
    //德语
    public static final int LANGUAGE_GERMAN = 3;
    //法语
    public static final int LANGUAGE_FRANCE = 4;
    //意大利语
    public static final int LANGUAGE_ITALIAN = 5;
    //繁体
    public static final int LANGUAGE_TAIWAN = 6;
    // japan
    public static final int LANGUAGE_JAPAN = 7;
    //korea
    public static final int LANGUAGE_KOREA = 8;

}

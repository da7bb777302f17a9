/*
 * Value object holding a single int language code, set on construction.
 */
package com.solmerex.languagelib;

public class OnChangeLanguageEvent {
    public int languageType;

    public OnChangeLanguageEvent(int languageType) {
        this.languageType = languageType;
    }
}

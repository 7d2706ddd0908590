/*
 * Plain data holder for a language: a numeric id, a name and a code.
 */
package com.renlerel.dp.caption.models;

public final class Language {
    public int languageId;
    public String name, code;
}

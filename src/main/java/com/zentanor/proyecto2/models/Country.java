/*
 * Carries one country's eight text values from the constructor to the getters; after construction
 * only code in the same package can change them, since the fields have no access modifier.
 */
package com.zentanor.proyecto2.models;

/**
 * Holds one country row as CountryRepository selects it; the continent and languages are names,
 * not codes.
 */
public class Country {
    String code;
    String name;
    String nativeName;
    String capital;
    String phone;
    String continent;
    String language;
    String languageNative;

    /**
     * Assigns the arguments verbatim in the order code, name, native name, capital, phone,
     * continent, language, native language; all are strings, so swapping two compiles silently and
     * callers must keep this order.
     */
    public Country(String code, String name, String nativeName, String capital, String phone,
                   String continent, String language, String languageNative) {
        this.code = code;
        this.name = name;
        this.nativeName = nativeName;
        this.capital = capital;
        this.phone = phone;
        this.continent = continent;
        this.language = language;
        this.languageNative = languageNative;
    }

    public String getName() {
        return name;
    }

    public String getNativeName() {
        return nativeName;
    }

    public String getCapital() {
        return capital;
    }

    public String getPhone() {
        return phone;
    }

    public String getContinent() {
        return continent;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageNative() {
        return languageNative;
    }
}

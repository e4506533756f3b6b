/*
 * Holds a continent's code and name from the constructor; ContinentAdapter displays only the name.
 */
package com.zentanor.proyecto2.models;

public class Continent {
    /**
     * Package-private fields, so other classes in this package can change them directly.
     */
    String code;
    String name;

    public Continent(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}

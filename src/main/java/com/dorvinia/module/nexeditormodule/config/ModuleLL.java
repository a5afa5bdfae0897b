/*
 * Holds mutable static boolean switches; the private constructor stops anyone creating an
 * instance.
 */
package com.dorvinia.module.nexeditormodule.config;

public class ModuleLL {
    public static boolean D = false;
    public static boolean E = true;
    public static boolean I = E;
    public static boolean V = false;
    public static boolean W = E;

    private ModuleLL() {
    }
}

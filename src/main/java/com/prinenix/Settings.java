/*
 * Holds app-wide mutable static values: a version code and an admin identifier.
 */
package com.prinenix;

public class Settings {
    public static Integer VERSION_CODE = 13;
    public static String adminId = "contact@company.example";
}

/*
 * Supplies the root URL for API requests, fixed in code.
 */
package com.dranevia.config;

public class ConstBaseUrl {
    public static String getBaseApiUrl() {

        String baseApiUrl = "https://www.school.example/";

        return baseApiUrl;
    }
}

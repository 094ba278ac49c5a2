/*
 * Builds one shared, lazily created map from the full names of Canadian provinces and territories,
 * U.S. states, U.K. countries and Australian states and territories to their short codes. The
 * constructor fills every entry once, and getInstance hands the same map to every caller from then
 * on. Lookups go through HashMap.get, so they match the exact spelling and case of a key.
 */
package com.fenvanix.utils;

import java.util.HashMap;

/**
 * State name to state code, for the states of the four state spinners (Canada, U.S.A., U.K. and
 * Australia). A name that is not listed gives null.
 */
public class MEStateCodeMap extends HashMap<String, String> {

    /**
     * Stays null until the first getInstance call and then holds the one filled map.
     */
    private static MEStateCodeMap instance;

    /**
     * Private, so getInstance is the only way to obtain a filled map. Codes repeat across
     * countries ("NT" for Northwest Territories and Northern Territory, "WA" for Washington and
     * Western Australia), so a code alone does not identify one state.
     */
    private MEStateCodeMap() {
        // Canada
        put("Alberta", "AB");
        put("British Columbia", "BC");
        put("Manitoba", "MB");
        put("New Brunswick", "NB");
        put("Newfoundland and Labrador", "NL");
        put("Northwest Territories", "NT");
        put("Nova Scotia", "NS");
        put("Nunavut", "NU");
        put("Ontario", "ON");
        put("Prince Edward Island", "PE");
        put("Quebec", "QC");
        put("Saskatchewan", "SK");
        put("Yukon", "YT");
        // U.S.A.
        put("Alabama", "AL");
        put("Alaska", "AK");
        put("Arizona", "AZ");
        put("Arkansas", "AR");
        put("California", "CA");
        put("Colorado", "CO");
        put("Connecticut", "CT");
        put("Delaware", "DE");
        put("Florida", "FL");
        put("Georgia", "GA");
        put("Hawaii", "HI");
        put("Idaho", "ID");
        put("Illinois", "IL");
        put("Indiana", "IN");
        put("Iowa", "IA");
        put("Kansas", "KS");
        put("Kentucky", "KY");
        put("Louisiana", "LA");
        put("Maine", "ME");
        put("Maryland", "MD");
        put("Massachusetts", "MA");
        put("Michigan", "MI");
        put("Minnesota", "MN");
        put("Mississippi", "MS");
        put("Missouri", "MO");
        put("Montana", "MT");
        put("Nebraska", "NE");
        put("Nevada", "NV");
        put("New Hampshire", "NH");
        put("New Jersey", "NJ");
        put("New Mexico", "NM");
        put("New York", "NY");
        put("North Carolina", "NC");
        put("North Dakota", "ND");
        put("Ohio", "OH");
        put("Oklahoma", "OK");
        put("Oregon", "OR");
        put("Pennsylvania", "PA");
        put("Rhode Island", "RI");
        put("South Carolina", "SC");
        put("South Dakota", "SD");
        put("Tennessee", "TN");
        put("Texas", "TX");
        put("Utah", "UT");
        put("Vermont", "VT");
        put("Virginia", "VA");
        put("Washington", "WA");
        put("West Virginia", "WV");
        put("Wisconsin", "WI");
        put("Wyoming", "WY");
        // U.K.
        put("England", "ENG");
        put("Northern Ireland", "NIR");
        put("Scotland", "SCT");
        put("Wales", "WLS");
        // Australia
        put("Australian Capital Territory", "ACT");
        put("New South Wales", "NSW");
        put("Northern Territory", "NT");
        put("Queensland", "QLD");
        put("South Australia", "SA");
        put("Tasmania", "TAS");
        put("Victoria", "VIC");
        put("Western Australia", "WA");
    }

    /**
     * The first call builds and fills the map, and later calls return that same object. Keys are
     * case-sensitive: get("Ontario") gives "ON", while get("ontario") gives null.
     */
    public static MEStateCodeMap getInstance() {
        if (instance == null) {
            instance = new MEStateCodeMap();
        }
        return instance;
    }
}

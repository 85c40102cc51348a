package com.syvotia.module.callshowbase.specialContactsList;

public class ContactsUtils {

    /**
     * The initials of every character of a name, used to sort and index it: "张三" gives "ZS",
     * "Tom" gives "TOM"; digits and signs give '#'. Never empty.
     */
    public static String getAbbreviation(String name) {
        StringBuilder sb = new StringBuilder();
        if (name != null) {
            CharacterParser parser = CharacterParser.getInstance();
            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                if (!Character.isWhitespace(c)) {
                    sb.append(parser.getInitial(c));
                }
            }
        }
        return sb.length() == 0 ? "#" : sb.toString();
    }
}

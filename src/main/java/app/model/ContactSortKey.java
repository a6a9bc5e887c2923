/*
 * Derives a pinyin sort key and an index letter from a contact's name. It orders contacts so that
 * letter sections come first, by key ignoring case, and the "#" section comes last.
 */
package app.model;

import android.text.TextUtils;

import app.city.PinyinUtil2;

public class ContactSortKey implements Comparable {
    public String name, normalizedNumber, section = "", sortKey = "";

    @Override // Comparable
    public int compareTo(Object another) {
        final ContactSortKey other = (ContactSortKey) another;
        // Example: a key "li" in section L compared with a "#" contact gives -1, so L sorts first.
        if (section.equals("#") && !other.section.equals("#")) {
            return 1;
        } else if (!section.equals("#") && other.section.equals("#")) {
            return -1;
        } else {
            return sortKey.compareToIgnoreCase(other.sortKey);
        }
    }

    public ContactSortKey(String newName, String newNumber) {
        name = newName;
        normalizedNumber = stripSeparators(newNumber);
        if (TextUtils.isEmpty(name)) {
            // With an empty name, section and sortKey stay "", not "#", so the contact sorts among
            // the letter sections, ahead of any non-empty key.
            return;
        }
        sortKey = PinyinUtil2.toPinyin(name);
        if (!TextUtils.isEmpty(sortKey)) {
            section = sortKey.substring(0, 1).toUpperCase();
        }
        if (!section.matches("[A-Z]")) {
            section = "#";
        }
        PinyinUtil2.toPinyinInitials(name);
    }

    public final String stripSeparators(String number) {
        // A null number throws here; "138 1234-5678" becomes "13812345678".
        if (number.contains(" ")) {
            number = number.replaceAll(" ", ""); // strip space, dash
        }
        if (number.contains("-")) {
            number = number.replaceAll("-", "");
        }
        return number;
    }
}

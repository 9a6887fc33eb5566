/*
 * Walks the contacts in order and returns one letter for each, so the result lines up position for
 * position with the input, as ContactAdapter.setData expects.
 */
package net.syladex.yolocall.contact;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.syladex.yolocall.common.db.entity.SystemContactEntity;

/**
 * Gives each device contact the letter it is filed under in the A-Z bar.
 */
public class ContactIndexer {

    /**
     * One letter per list position: the upper-case first letter of the name, or "#" when the name
     * is empty or does not start with a letter A-Z.
     */
    public static List<String> getIndexLetters(List<SystemContactEntity> contacts) {
        List<String> letters = new ArrayList<>();
        for (SystemContactEntity contact : contacts) {
            String name = contact.contactData == null ? null : contact.contactData.getName();
            String letter = "#";
            if (!TextUtils.isEmpty(name)) {
                // trim drops surrounding spaces first, so "  ann" gives "A", and a name made only
                // of spaces gives "". Locale.US keeps "i" becoming "I" under every device locale.
                String first = name.trim().isEmpty() ? "" : name.trim().substring(0, 1).toUpperCase(Locale.US);
                // The length check catches both the empty case and upper-casing that lengthens the
                // text, such as "ß" becoming "SS", which then gets "#". Accented letters like "É"
                // fall outside A-Z and also get "#".
                if (first.length() == 1 && first.charAt(0) >= 'A' && first.charAt(0) <= 'Z') {
                    letter = first;
                }
            }
            letters.add(letter);
        }
        return letters;
    }
}

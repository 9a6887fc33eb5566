/*
 * Maps a fragment's simple class name, the tag HomeActivity gives its tabs, to that fragment's
 * bottom-navigation position from 0 to 3.
 */
package net.syladex.yolocall.home;

import net.syladex.yolocall.call.CallFragment;
import net.syladex.yolocall.contact.ContactFragment;
import net.syladex.yolocall.credit.CreditFragment;
import net.syladex.yolocall.record.RecordFragment;

public class FragmentTabIndex {
    public static int indexForFragmentName(String name) {
        if (CallFragment.class.getSimpleName().equals(name)) {
            return 0;
        } else if (RecordFragment.class.getSimpleName().equals(name)) {
            return 1;
        } else if (ContactFragment.class.getSimpleName().equals(name)) {
            return 2;
        } else if (CreditFragment.class.getSimpleName().equals(name)) {
            return 3;
        }

        // Null, empty or unknown names fall back to 0, the call tab.
        return 0;
    }
}

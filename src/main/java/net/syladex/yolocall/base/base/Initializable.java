/*
 * Setup contract for screen parts: a layout id first, then onInit with the saved state.
 */
package net.syladex.yolocall.base.base;

import android.os.Bundle;

/**
 * A screen part that inflates its layout from getLayoutId and then sets up its views in onInit.
 */
public interface Initializable {

    int getLayoutId();

    void onInit(Bundle savedInstanceState);
}

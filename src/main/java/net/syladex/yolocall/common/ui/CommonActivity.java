package net.syladex.yolocall.common.ui;

import net.syladex.yolocall.base.base.BaseActivity;

/**
 * Base of the app's screens.
 */
public class CommonActivity extends BaseActivity {
}

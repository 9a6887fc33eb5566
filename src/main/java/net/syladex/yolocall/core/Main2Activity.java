/*
 * Simple activity that shows activity_main2; the foreground notification's tap opens it.
 */
package net.syladex.yolocall.core;

import android.os.Bundle;

import net.syladex.yolocall.base.base.BaseActivity;

public class Main2Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
    }
}

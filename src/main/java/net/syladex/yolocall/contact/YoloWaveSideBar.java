/*
 * Only passes its three constructors through to WaveSideBar's, so it behaves exactly like its
 * parent. Inflating it from XML uses the two-argument constructor.
 */
package net.syladex.yolocall.contact;

import android.content.Context;
import android.util.AttributeSet;

import com.gjiazhe.wavesidebar.WaveSideBar;

/**
 * The A-Z index bar beside the device contacts.
 */
public class YoloWaveSideBar extends WaveSideBar {

    public YoloWaveSideBar(Context context) {
        super(context);
    }

    public YoloWaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YoloWaveSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

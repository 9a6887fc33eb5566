/*
 * Lets the user switch the app language between English and Arabic from a dialog. initOther wires
 * both rows and marks the saved language, treating any value other than "ar" as English. Choosing
 * a row marks it, restarts into HomeActivity through LocaleUtils with that language code,
 * dismisses the dialog and reloads region data.
 */
package net.syladex.yolocall.supplement;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.i18n.RegionManager;
import net.syladex.yolocall.base.locale.LocaleUtils;
import net.syladex.yolocall.base.widget.dialog.base.BaseDialog;
import net.syladex.yolocall.home.HomeActivity;

public class LanguageDialog extends BaseDialog implements View.OnClickListener {

    private ImageView englishIcon;
    private ImageView arabicIcon;

    /**
     * Package-private, so only classes in this package can create it. Cancelable means the back
     * key closes it without a choice being made.
     */
    LanguageDialog(FragmentActivity activity) {
        super(activity);
        setCancelable(true);
    }

    @Override
    public void initView() {
        // selectEnglish and selectArabic use these icons from initOther, so initView must run
        // before initOther.
        englishIcon = findViewById(R.id.iv_english_language);
        arabicIcon = findViewById(R.id.iv_ar_language);
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rl_root);
    }

    @Override
    public void initOther() {
        View englishLl = findViewById(R.id.rl_english_language);
        View arLl = findViewById(R.id.rl_ar_language);
        englishLl.setOnClickListener(this);
        arLl.setOnClickListener(this);

        String savedLanguage = LocaleUtils.getSavedLanguage();
        switch (savedLanguage) {
            case "en":
                selectEnglish();
                break;
            case "ar":
                selectArabic();
                break;
            default:
                selectEnglish();
                break;
        }
    }

    private void selectArabic() {
        // The two select methods always set both icons, so exactly one row shows as selected.
        englishIcon.setImageResource(R.mipmap.ic_language_disselect);
        arabicIcon.setImageResource(R.mipmap.ic_language_select);
    }

    private void selectEnglish() {
        arabicIcon.setImageResource(R.mipmap.ic_language_disselect);
        englishIcon.setImageResource(R.mipmap.ic_language_select);
    }

    @Override
    public void onClick(View v) {
        Intent homeIntent = new Intent(mActivity, HomeActivity.class);
        switch (v.getId()) {
            case R.id.rl_english_language:
                selectEnglish();
                // The chosen code is passed together with a HomeActivity intent, so the app comes
                // back to the home screen in the new language.
                LocaleUtils.startLocalizedActivity(mActivity, "en", homeIntent);
                dismiss();
                break;
            case R.id.rl_ar_language:
                selectArabic();
                LocaleUtils.startLocalizedActivity(mActivity, "ar", homeIntent);
                dismiss();
                break;
            default:
                break;
        }
        // This runs after every click, including ids not matched above, and forces a region reload
        // by passing true.
        RegionManager.getInstance(getContext()).loadRegions(true);
    }


    @Override
    public int getResLayoutId() {
        return R.layout.dialog_setting_language;
    }
}

/*
 * Dialog that edits a name prefilled by the caller and submits it as a profile update through
 * AuthManager. initView binds the views and places the cursor, and initOther wires both buttons to
 * onClick. For Done, onClick rejects an empty name, shows a loading dialog and calls submitRename.
 * The update callback closes the loading dialog and, on success only, closes this dialog and shows
 * a success toast.
 */
package net.syladex.yolocall.credit;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import net.syladex.touchcall.R;
import net.syladex.yolocall.common.ui.widget.ToastUtils;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.base.widget.dialog.base.BaseDialog;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.LoginResponse;
import net.syladex.yolocall.common.auth.model.ProfileUpdate;
import net.syladex.yolocall.common.ui.widget.LoadingDialog;

public class CreditCatRenameDialog extends BaseDialog implements View.OnClickListener{
    private LoadingDialog loadingDialog = null;
    private TextView doneView;
    private TextView cancelView;
    private EditText nameInput;
    /**
     * Name shown in the input when the dialog opens; it is set only by the two-argument
     * constructor.
     */
    private String currentName;

    public CreditCatRenameDialog(FragmentActivity activity, int themeResId) {
        super(activity, themeResId);
    }

    public CreditCatRenameDialog(FragmentActivity activity, String currentName) {
        super(activity);
        this.currentName = currentName;
    }

    @Override
    public void initView() {
        doneView = findViewById(R.id.done_cat_rename_dialog_textView);
        cancelView = findViewById(R.id.cancel_cat_rename_dialog_textView);
        nameInput = findViewById(R.id.rename_cat_rename_dialog_editText);
        nameInput.setText(currentName);
        // Puts the cursor after the prefilled text, for example at index 3 for a three-character
        // name, so typing appends.
        nameInput.setSelection(currentName.length());
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams windowManagerParams = getWindow().getAttributes();
        windowManagerParams.gravity = Gravity.CENTER;
        windowManagerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowManagerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Clearing the decor padding lets the MATCH_PARENT width reach the window edges instead of
        // being inset.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(windowManagerParams);
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.root_cat_rename_dialog_relativeLayout);
    }

    @Override
    public void initOther() {
        cancelView.setOnClickListener(this);
        doneView.setOnClickListener(this);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.dialog_credit_cat_rename;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_cat_rename_dialog_textView:
                dismiss();
                break;
            case R.id.done_cat_rename_dialog_textView:
                String newName = nameInput.getText().toString();
                // Empty input stops here with a toast and leaves the dialog open; whitespace-only
                // text is not empty and passes.
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.show(getContext(),getContext().getResources().getString(R.string.credit_cat_info_name_not_empty));
                    return;
                }
                // Without an owner activity no loading dialog is shown and loadingDialog stays
                // null, which submitRename tolerates.
                if (getOwnerActivity() != null) {
                    loadingDialog = LoadingDialog.showLoading((FragmentActivity) getOwnerActivity());
                }
                submitRename(loadingDialog, newName);
                break;
            default:
        }
    }

    private void submitRename(final LoadingDialog dialog, String newName) {
        // Carries the signed-in user's current nickname and avatar alongside the new name.
        final ProfileUpdate update = new ProfileUpdate.Builder(getContext())
                .withCatName(newName)
                .withNickname(AuthManager.getInstance(getContext()).getUser().getUserProfile().getNickname())
                .withAvatar(AuthManager.getInstance(getContext()).getUser().getUserProfile().getAvatar()).build();
        AuthManager.getInstance(getContext()).updateProfile(update, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(Task2<LoginResponse> loginResponseTask2) {
                // A response arriving after this dialog has closed is ignored.
                if (!isShowing()) {
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }

                // On failure the rename dialog stays open with the entered text, so the user can
                // try again.
                if (loginResponseTask2.isCompleted()) {
                    dismiss();
                    ToastUtils.show(getContext(), true, getContext().getString(R.string.credit_cat_rename_success));
                }
            }
        });
    }
}

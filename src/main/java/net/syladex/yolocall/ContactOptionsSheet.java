package net.syladex.yolocall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import net.syladex.touchcall.R;

/**
 * Bottom sheet with edit, delete and cancel actions for one contact.
 */
public class ContactOptionsSheet extends BottomSheetDialogFragment {

    private ContactOptionsSheet.ContactOptionsListener listener;
    private TextView editButton;
    private TextView deleteButton;
    private TextView cancelButton;

    private String contactName;

    /**
     * Required by the framework to recreate the fragment after rotation or process death.
     */
    public ContactOptionsSheet() {
    }

    /**
     * contactName is not saved in arguments, so it is not restored when the framework recreates the fragment.
     */
    public ContactOptionsSheet(String contactName) {
        this.contactName = contactName;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound here rather than in onCreateView because getView() is only non-null once
        // onCreateView has returned.
        // A sheet recreated by the framework has lost its listener; the host activity takes its place.
        if (listener == null && getActivity() instanceof ContactOptionsListener) {
            listener = (ContactOptionsListener) getActivity();
        }
        bindViews();
    }

    public void setListener(ContactOptionsListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from the XML are not applied.
        return inflater.inflate(R.layout.dialog_bottom, null);
    }

    /**
     * Without setListener or a host activity that is a ContactOptionsListener, a tap throws.
     */
    private void bindViews(){

        editButton = getView().findViewById(R.id.edit_contact);
        deleteButton = getView().findViewById(R.id.delete_contact);
        cancelButton = getView().findViewById(R.id.cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEdit();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDelete();
            }
        });
    }

    public interface ContactOptionsListener{
        void onEdit();
        void onDelete();
        void onCancel();
    }
}

package net.syladex.yolocall.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.base.BaseActivity;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.LoginResponse;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.contact.ContactRepository;
import net.syladex.yolocall.common.db.DatabaseManager;
import net.syladex.yolocall.common.db.entity.ContactEntity;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.common.network.ResultBuilder;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ContactListDialogTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        ApiTestServer.start();
    }

    @After
    public void closeDatabase() throws Exception {
        DatabaseManager.getInstance(context).close();
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void searchAndPickASavedContact() throws Exception {
        signIn();
        add("Ann Lee", 7700900111L);
        add("Bob Ray", 7700900222L);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final AtomicReference<ContactEntity> picked = new AtomicReference<>();

        ContactListDialog dialog = ContactListDialog.show(activity, picked::set);
        ApiTestServer.until(() -> dialog.getView() != null && list(dialog).getAdapter().getItemCount() == 2);
        ((EditText) dialog.getView().findViewById(R.id.search_contact_editText)).setText("Bob");
        ApiTestServer.until(() -> list(dialog).getAdapter().getItemCount() == 1);
        RecyclerView list = list(dialog);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Bob Ray", picked.get().contactData.getName());
        assertEquals(7700900222L, picked.get().contactData.getPhoneNumber().getNationalNumber());
    }

    private static RecyclerView list(ContactListDialog dialog) {
        return dialog.getView().findViewById(R.id.contact_list);
    }

    private void signIn() throws Exception {
        AuthManager.getInstance(context).logout();
        final AtomicReference<Task2<LoginResponse>> login = new AtomicReference<>();
        AuthManager.getInstance(context).loginWithGoogle(UUID.randomUUID().toString(), new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(Task2<LoginResponse> task) {
                login.set(task);
            }
        });
        ApiTestServer.until(() -> login.get() != null);
        ContactRepository.enableSync();
    }

    private void add(String name, long number) throws Exception {
        ContactEntity contact = new ContactEntity();
        contact.contactData = new ContactData(name, new PhoneNumber("GB", 44, number));
        LiveData<ResultBuilder<ContactEntity>> added = ContactRepository.addContact(context, contact);
        added.observeForever(value -> { });
        ApiTestServer.until(() -> added.getValue().isLoaded());
    }
}

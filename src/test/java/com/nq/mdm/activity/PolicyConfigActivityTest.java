package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.control.ProviderUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Policy list from the provider: never-removable rows hide delete, others ask the removal password. */
@RunWith(RobolectricTestRunner.class)
public class PolicyConfigActivityTest {

    private static void insert(String flowNum, String name, String removable, String pwd) {
        ContentValues values = new ContentValues();
        values.put("FLOW_NUM", flowNum);
        values.put("NAME", name);
        values.put("IS_REMOVABLE", removable);
        values.put("REMOVAL_PWD", pwd);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ProviderUris.policyInfoUri, values);
    }

    private static AlertDialog answer(String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (password != null) {
            ((EditText) dialog.findViewById(1)).setText(password);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void deleteAsksTheRemovalPasswordUntilItMatches() {
        insert("F1", "Office Wi-Fi", "2", "");
        insert("F2", "Mail", "1", "secret");
        PolicyConfigActivity activity = Robolectric.buildActivity(PolicyConfigActivity.class).setup().get();
        ListAdapter adapter = activity.getListAdapter();
        View never = adapter.getView(0, null, activity.getListView());
        View withPwd = adapter.getView(1, null, activity.getListView());
        assertEquals("Office Wi-Fi", ((TextView) never.findViewById(R.id.policy_extra)).getText().toString());
        assertEquals(View.GONE, never.findViewById(R.id.policy_delete).getVisibility());
        assertEquals(View.VISIBLE, withPwd.findViewById(R.id.policy_delete).getVisibility());

        withPwd.findViewById(R.id.policy_delete).performClick();
        AlertDialog retry = answer("wrong");
        assertEquals(activity.getString(R.string.policy_wrong_password_title), shadowOf(retry).getTitle().toString());
        answer(null);
        AlertDialog confirm = answer("secret");
        assertEquals(activity.getString(R.string.policy_delete_message, "Mail"), shadowOf(confirm).getMessage().toString());
        AlertDialog deleted = answer(null);
        assertEquals(activity.getString(R.string.policy_deleted_message, "Mail"), shadowOf(deleted).getMessage().toString());
        // The policy of that flow number is undone and gone from the list's provider.
        Cursor left = activity.getContentResolver().query(ProviderUris.policyInfoUri, null, "FLOW_NUM=?",
                new String[] { "F2" }, null);
        assertEquals(0, left.getCount());
        left.close();
    }
}

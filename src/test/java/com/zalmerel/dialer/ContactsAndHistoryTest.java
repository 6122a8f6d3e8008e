/*
 * Checks that the Contact and History tabs each lead to a dialed call. OneRow is registered as the
 * provider behind the contacts or call-log authority, so every lookup sees one fixed entry. Each
 * test selects a tab by index and acts on what that tab opens. It then expects the Dialer tab to
 * be current and AccountState.activeCall to hold the number with its formatting stripped.
 */
package com.zalmerel.dialer;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.ckssocial.dialer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ContactsAndHistoryTest extends AppTest
{
    /** Answers every query with one row: the name in name columns, the number in the others. */
    static final class OneRow extends ContentProvider
    {
        final String name;
        final String number;

        OneRow(String name, String number)
        {
            this.name = name;
            this.number = number;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
        {
            // The cursor's columns follow the caller's projection, so the single row fits whatever
            // columns the code under test asks for.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int column = 0; column < row.length; column++)
                row[column] = projection[column].contains("name") ? this.name : this.number;
            cursor.addRow(row);
            return cursor;
        }

        /**
         * Only query is used by these tests; the other operations answer with true, null or zero.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void contactTabOpensThePickerAndThePickedNumberIsDialed()
    {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new OneRow("Ann", "+1 (555) 010"));
        Main main = registeredMain();
        // Index 3 is the Contact tab in the order History, Settings, Dialer, Contact, More;
        // selecting it starts the phone picker for a result.
        main.tabHost.setCurrentTab(3);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.intent.getData());
        assertEquals(88, pick.requestCode);
        // The returned data URI points at a contacts row, and OneRow answers any query on it with
        // Ann and the formatted number.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        assertEquals("Dialer", main.tabHost.getCurrentTabTag());
        waitFor("the call", () -> AccountState.activeCall != null);
        // From "+1 (555) 010" only the digits are kept: the plus, spaces and brackets are dropped,
        // leaving 1555010.
        assertEquals("1555010", AccountState.activeCall.number);
        assertEquals("Ann", text(main, R.id.dialerContact));
    }

    @Test
    public void historyListsTheCallLogAndATapDialsTheEntry()
    {
        ShadowContentResolver.registerProviderInternal("call_log", new OneRow("Bob", "555-0199"));
        Main main = registeredMain();
        main.tabHost.setCurrentTab(0);
        // The History list is taken as the first child of the realtabcontent frame, where the
        // selected tab's content is placed.
        ListView list = (ListView) ((android.view.ViewGroup) main.findViewById(R.id.realtabcontent)).getChildAt(0);
        assertEquals("Bob", list.getAdapter().getItem(0));
        // Clicking position 0 dials that entry; 555-0199 becomes 5550199 once the dash is removed.
        list.performItemClick(null, 0, 0);
        assertEquals("Dialer", main.tabHost.getCurrentTabTag());
        waitFor("the call", () -> AccountState.activeCall != null);
        assertEquals("5550199", AccountState.activeCall.number);
    }
}

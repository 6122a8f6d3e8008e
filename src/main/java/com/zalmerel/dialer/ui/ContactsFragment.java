package com.zalmerel.dialer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Contact tab: each time its view is created it opens the system phone picker. Main's
 * onActivityResult dials the picked number (request code 88).
 */
public class ContactsFragment extends android.support.a.a.i {

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        this.u.startActivityForResult(pick, 88);
    }
}

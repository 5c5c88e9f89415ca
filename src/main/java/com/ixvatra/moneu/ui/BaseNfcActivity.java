/*
 * Base activity that, on each start, looks up the NFC adapter, opens the NFC settings screen when
 * the adapter is switched off, and builds a pending intent that reopens this same activity class.
 * On pause it turns off foreground dispatch for the adapter found at start.
 */
package com.ixvatra.moneu.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

public class BaseNfcActivity extends AppCompatActivity {
    public NfcAdapter mNfcAdapter;
    public PendingIntent mPendingIntent;
    private String TAG = "Android";

    @Override
    public void onPause() {
        super.onPause();
        NfcAdapter nfcAdapter = this.mNfcAdapter;
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        NfcAdapter defaultAdapter = NfcAdapter.getDefaultAdapter(this);
        this.mNfcAdapter = defaultAdapter;
        // On a device without NFC the method returns here, so mPendingIntent keeps its earlier
        // value, which is null on a first start.
        if (defaultAdapter == null) {
            return;
        }
        if (!defaultAdapter.isEnabled()) {
            startActivity(new Intent("android.settings.NFC_SETTINGS"));
        }
        // 33554432 is PendingIntent.FLAG_MUTABLE, needed from API 31 so the tag extras can be filled in.
        this.mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()), Build.VERSION.SDK_INT >= 31 ? 33554432 : 0);
    }
}

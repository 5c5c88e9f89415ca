/*
 * Writes a single MIME-typed NDEF record to an NFC tag and reports each outcome through a short
 * Toast on the given activity. Tags that already expose Ndef are checked for writability and
 * capacity before writing. Other tags are formatted with the message if they support
 * NdefFormatable. Exceptions from either path end in an error toast instead of reaching the
 * caller.
 */
package com.ixvatra.moneu.utils;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

public class NFCWriterUtil {

    private AppCompatActivity activity;

    public NFCWriterUtil(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void writeNFCData(Tag tag, String mine, String data) {
        if (tag == null) {
            showToast("未检测到 NFC 标签");
            return;
        }

        // The payload is data encoded with the platform default charset, and mine is used as the
        // MIME type.
        NdefRecord record = NdefRecord.createMime(mine, data.getBytes());
        NdefMessage message = new NdefMessage(new NdefRecord[]{record});
        // Size of the whole encoded message, record headers included, compared against the tag's
        // capacity below.
        int messageSize = message.toByteArray().length;

        try {
            Ndef ndef = Ndef.get(tag);
            if (ndef != null) {
                ndef.connect();
                try {
                    if (!ndef.isWritable()) {
                        showToast("标签不可写");
                        ndef.close();
                        return;
                    }

                    if (ndef.getMaxSize() < messageSize) {
                        showToast("标签容量不足");
                        ndef.close();
                        return;
                    }

                    ndef.writeNdefMessage(message);
                    showToast("写入成功");
                    ndef.close();
                } catch (Exception e) {
                    try {
                        ndef.close();
                    } catch (IOException ignored) {
                    }
                    throw e;
                }
            } else {
                // 标签未格式化，尝试格式化
                NdefFormatable format = NdefFormatable.get(tag);
                if (format != null) {
                    try {
                        format.connect();
                        // Formatting writes the message in the same step, so no separate write
                        // call follows.
                        format.format(message);
                        showToast("写入成功");
                        format.close();
                    } catch (IOException e) {
                        showToast("写入出错: " + e.getMessage());
                        try {
                            format.close();
                        } catch (IOException ignored) {
                        }
                    }
                } else {
                    showToast("写入失败，标签不支持格式化");
                }
            }
        } catch (Exception e) {
            showToast("写入出错: " + e.getMessage());
        }
    }

    private void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Formats one comma-separated line: a millisecond timestamp, the device model, appTag, a fixed
 * literal, then userId, sessionId and traceId, each cut to 20 characters. A field that was never
 * set prints as the text null, because string concatenation turns null into that word.
 */
package app.logging;

import android.os.Build;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class DiagnosticHeader {
    public String appTag;
    public String sessionId;
    public String traceId;
    public String userId;

    @Override
    public final String toString() {
        // A new formatter is built on each call and uses the default time zone. It yields 17
        // digits: four for the year, two each for month through seconds, and three for
        // milliseconds.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        StringBuffer stringBuffer = new StringBuffer(dateFormat.format(Calendar.getInstance().getTime())).append("," + Build.MODEL).append("," + this.appTag).append(",APPSecuritySDK-ALIPAYSDK,3.4.0.202311031119");
        String str = this.userId;
        // Unless the id is empty, an id of 20 or more characters keeps only its first 20, so a
        // 32-character id shrinks to 20.
        String substring = (!TextUtils.isEmpty(str) && str.length() >= 20) ? str.substring(0, 20) : str;
        stringBuffer.append("," + substring);
        String str2 = this.sessionId;
        String substring2 = (!TextUtils.isEmpty(str2) && str2.length() >= 20) ? str2.substring(0, 20) : str2;
        stringBuffer.append("," + substring2);
        String str3 = this.traceId;
        String substring3 = (!TextUtils.isEmpty(str3) && str3.length() >= 20) ? str3.substring(0, 20) : str3;
        stringBuffer.append("," + substring3);
        return stringBuffer.toString();
    }
}

/*
 * Wraps a diagnosis request object so it can be passed where m_2 is expected.
 */
package app.cronet;

import com.ttnet.org.chromium.net.m_2;

import org.chromium.diagnosis.CronetDiagnosisRequestImpl;

public final class CronetDiagnosisRequestAdapter
        implements m_2 {

    public final CronetDiagnosisRequestImpl request;

    public CronetDiagnosisRequestAdapter(CronetDiagnosisRequestImpl request) {
        this.request = request;
    }

}

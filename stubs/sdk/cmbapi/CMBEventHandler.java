// Stand-in for the CMB (China Merchants Bank) pay SDK (not served): receives the bank's answer.
package cmbapi;

public interface CMBEventHandler {
    void onResp(CMBResponse response);
}

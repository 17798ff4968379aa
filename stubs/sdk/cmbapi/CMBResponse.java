// Stand-in for the CMB (China Merchants Bank) pay SDK (not served): the bank's answer to a request.
package cmbapi;

public class CMBResponse {
    public int respCode;
    public String respMsg;
}

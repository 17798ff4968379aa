// Stand-in for the CMB (China Merchants Bank) pay SDK (not served): one pay request.
package cmbapi;

public class CMBRequest {
    public String requestData;
    public String CMBJumpAppUrl;
    public String CMBH5Url;
    public boolean isShowNavigationBar;
    public String method;
}

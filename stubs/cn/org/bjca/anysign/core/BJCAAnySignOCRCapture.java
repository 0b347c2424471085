// Stand-in for the signing SDK's handwriting recognition settings. Recognition is a server that
// is not rebuilt: SealSignAPI keeps these settings and calls no server.
package cn.org.bjca.anysign.core;

public class BJCAAnySignOCRCapture {
    public String text;
    public String IPAddress;
    public String appID;
    public String serviceID;
}

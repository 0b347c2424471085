// Stand-in for the signing SDK's build settings: the certificate algorithm of sign requests.
package cn.org.bjca.anysign.android.api.core.domain;

public class AnySignBuild {
    public static String SealSign_Default_Cert_EncAlg = "RSA";
}

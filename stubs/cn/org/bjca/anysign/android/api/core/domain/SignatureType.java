// Stand-in for the signing SDK's kinds of signature.
package cn.org.bjca.anysign.android.api.core.domain;

public enum SignatureType {
    SIGN_TYPE_SIGN
}

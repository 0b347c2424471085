// Stand-in for the signing SDK's signer: name and identity number.
package cn.org.bjca.anysign.android.api.core;

public class Signer {

    public enum SignerCardType {
        TYPE_IDENTITY_CARD
    }

    public final String name;
    public final String id;
    public final SignerCardType cardType;

    public Signer(String name, String id, SignerCardType cardType) {
        this.name = name;
        this.id = id;
        this.cardType = cardType;
    }
}

// Stand-in for the signing SDK's description of one signature: signer, dialog title, pen, and an
// optional view of the caller's that replaces the built-in dialog content.
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Color;
import android.view.View;

import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;

public class SealSignObj {
    public final int index;
    public Signer Signer;
    public boolean nessesary;
    public int penSize = 1;
    public int penColor = Color.BLACK;
    public boolean antialias;
    public boolean isdistinguish;
    public boolean enableSignatureRecording;
    public String title;
    public int titleSpanFromOffset;
    public int titleSpanToOffset;
    public View customSignature;
    private BJCAAnySignSignatureObj writeObj;

    public SealSignObj(int index, Signer signer) {
        this.index = index;
        this.Signer = signer;
    }

    /** The signature object (drawing pad and its actions) of the given description, made once. */
    public BJCAAnySignSignatureObj getWriteObj(SealSignObj obj) {
        if (obj.writeObj == null) {
            obj.writeObj = new BJCAAnySignSignatureObj(obj);
        }
        return obj.writeObj;
    }
}

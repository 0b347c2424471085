// Stand-in for the signing SDK's listener of the signature dialog.
package cn.org.bjca.anysign.android.api.Interface;

import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

public interface OnSealSignResultListener {
    void onSignResult(SealSignResult sealSignResult);

    void onCancel(int index, SignatureType signType);

    void onDismiss(int index, SignatureType signType);
}

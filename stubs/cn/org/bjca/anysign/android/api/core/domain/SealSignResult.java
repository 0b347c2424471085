// Stand-in for the signing SDK's dialog result: the drawn signature, or none and a non-zero code.
package cn.org.bjca.anysign.android.api.core.domain;

import android.graphics.Bitmap;

public class SealSignResult {
    public Bitmap signature;
    public int signIndex;
    public int resultCode;
}

// Stand-in for the signing SDK's API: it keeps the signature descriptions, shows the signature
// dialog (built here in code, or the caller's customSignature view), and packs the taken
// signature with channel, algorithm, signer and content into one Base64 sign request. It installs
// the SDK's CrashHandler and logs its steps through the SDK's logger.
package cn.org.bjca.anysign.android.api.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;
import cn.org.bjca.anysign.exceptions.BJCAAnySignAnySignLogger;
import cn.org.bjca.anysign.exceptions.CrashHandler;

public class SealSignAPI {
    public static final int ERROR_SIGNER = 1001;
    public static final int ERROR_NO_SIGNATURE_OBJ = 1002;
    public static final int ERROR_NOTHING_DRAWN = 1003;
    public static final int ERROR_NOT_READY = 1004;

    private final Context context;
    private final SparseArray<SealSignObj> signObjs = new SparseArray<>();
    private OnSealSignResultListener listener;
    private BJCAAnySignOCRCapture ocrCapture;
    private String channel;
    private byte[] content;
    private SealSignObj signedObj;
    private Bitmap signature;

    public SealSignAPI(Context context) {
        this.context = context;
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        BJCAAnySignAnySignLogger.i("SealSignAPI created, encAlg " + AnySignBuild.SealSign_Default_Cert_EncAlg);
    }

    /** Keeps the recognition settings; no recognition server is called. */
    public void startOCR(BJCAAnySignOCRCapture capture) {
        ocrCapture = capture;
        BJCAAnySignAnySignLogger.i("startOCR kept, service " + capture.serviceID);
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setOrigialContent(byte[] content) {
        this.content = content;
    }

    public void setSealSignResultListener(OnSealSignResultListener listener) {
        this.listener = listener;
    }

    public int addSignatureObj(SealSignObj obj, SignatureType type) {
        if (obj.Signer == null || TextUtils.isEmpty(obj.Signer.name) || TextUtils.isEmpty(obj.Signer.id)) {
            BJCAAnySignAnySignLogger.w("addSignatureObj: signer name and id are required");
            return ERROR_SIGNER;
        }
        signObjs.put(obj.index, obj);
        return 0;
    }

    public int showSignatureDialog(final int index) {
        final SealSignObj obj = signObjs.get(index);
        if (obj == null) {
            return ERROR_NO_SIGNATURE_OBJ;
        }
        final Dialog dialog = new Dialog(context);
        final BJCAAnySignSignatureObj writeObj = obj.getWriteObj(obj);
        writeObj.setActions(new Runnable() {
            @Override
            public void run() {
                SealSignResult result = new SealSignResult();
                result.signIndex = index;
                result.signature = writeObj.getSignature();
                if (result.signature == null) {
                    result.resultCode = ERROR_NOTHING_DRAWN;
                } else {
                    signedObj = obj;
                    signature = result.signature;
                    dialog.dismiss();
                }
                BJCAAnySignAnySignLogger.i("signature confirmed, code " + result.resultCode);
                listener.onSignResult(result);
            }
        }, new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                listener.onCancel(index, SignatureType.SIGN_TYPE_SIGN);
            }
        });
        dialog.setContentView(obj.customSignature != null ? obj.customSignature : buildDialogView(obj, writeObj));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDismiss(index, SignatureType.SIGN_TYPE_SIGN);
                }
            }
        });
        dialog.show();
        return 0;
    }

    private View buildDialogView(SealSignObj obj, final BJCAAnySignSignatureObj writeObj) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (obj.title != null) {
            SpannableString title = new SpannableString(obj.title);
            title.setSpan(new ForegroundColorSpan(Color.RED), obj.titleSpanFromOffset, obj.titleSpanToOffset,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            root.addView(titleView);
        }
        root.addView(writeObj.getSignatureView(context));
        LinearLayout buttons = new LinearLayout(context);
        String[] labels = {"清除", "确定", "取消"};
        for (int i = 0; i < labels.length; i++) {
            final int action = i;
            Button button = new Button(context);
            button.setText(labels[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action == 0) {
                        writeObj.clear();
                    } else if (action == 1) {
                        writeObj.confirm();
                    } else {
                        writeObj.cancel();
                    }
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(buttons);
        return root;
    }

    /** 0 once a signature is taken and there is content to sign. */
    public int isReadyToGen() {
        return signature != null && content != null ? 0 : ERROR_NOT_READY;
    }

    public Object genSignRequest() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        signature.compress(Bitmap.CompressFormat.PNG, 100, png);
        JSONObject request = new JSONObject();
        try {
            request.put("channel", channel);
            request.put("encAlg", AnySignBuild.SealSign_Default_Cert_EncAlg);
            request.put("signerName", signedObj.Signer.name);
            request.put("signerId", signedObj.Signer.id);
            request.put("content", Base64.encodeToString(content, Base64.NO_WRAP));
            request.put("signature", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        } catch (JSONException e) {
            BJCAAnySignAnySignLogger.e(e, "genSignRequest");
            return null;
        }
        BJCAAnySignAnySignLogger.i("sign request generated");
        return Base64.encodeToString(request.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public void resetAPI() {
        signature = null;
        signedObj = null;
    }

    public void finalizeAPI() {
        signObjs.clear();
        ocrCapture = null;
    }
}

// Stand-in for the signing SDK's signature object: the drawing pad of one signature, in the pen
// of its SealSignObj, and the clear, confirm and cancel steps of the dialog that shows it.
package cn.org.bjca.anysign.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import cn.org.bjca.anysign.android.api.core.SealSignObj;

public class BJCAAnySignSignatureObj {
    private final SealSignObj sealSignObj;
    private SignaturePad pad;
    private Runnable confirmAction;
    private Runnable cancelAction;

    public BJCAAnySignSignatureObj(SealSignObj sealSignObj) {
        this.sealSignObj = sealSignObj;
    }

    public View getSignatureView(Context context) {
        if (pad == null) {
            pad = new SignaturePad(context, sealSignObj);
        }
        return pad;
    }

    /** What was drawn, or null when nothing was. */
    public Bitmap getSignature() {
        return pad == null ? null : pad.toBitmap();
    }

    /** Set by SealSignAPI when its dialog shows this object. */
    public void setActions(Runnable confirmAction, Runnable cancelAction) {
        this.confirmAction = confirmAction;
        this.cancelAction = cancelAction;
    }

    public void clear() {
        if (pad != null) {
            pad.clear();
        }
    }

    public void confirm() {
        confirmAction.run();
    }

    public void cancel() {
        cancelAction.run();
    }

    private static class SignaturePad extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint();
        private boolean drawn;

        SignaturePad(Context context, SealSignObj obj) {
            super(context);
            paint.setColor(obj.penColor);
            paint.setAntiAlias(obj.antialias);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(obj.penSize * 3 * context.getResources().getDisplayMetrics().density);
            setBackgroundColor(0xFFFFFFFF);
            setMinimumHeight((int) (240 * context.getResources().getDisplayMetrics().density));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
                drawn = true;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        void clear() {
            path.reset();
            drawn = false;
            invalidate();
        }

        Bitmap toBitmap() {
            if (!drawn) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawPath(path, paint);
            return bitmap;
        }
    }
}

/*
 * Stand-in for Google Mobile Ads' AdView: no ad service is reached. It is a plain grey banner
 * that takes the ad's place and size, so that the app's layout runs as with a real ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class AdView extends View {
    private AdSize adSize = AdSize.BANNER;
    private AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        // No ad service is reached, so the unit is not used.
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        invalidate();
    }

    public void destroy() {
        request = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (adSize.getWidth() * density), widthMeasureSpec),
                resolveSize((int) (adSize.getHeight() * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        Paint paint = new Paint();
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(getHeight() / 3f);
        canvas.drawText(request != null ? "Ad" : "", getWidth() / 2f, getHeight() * 2 / 3f, paint);
    }
}

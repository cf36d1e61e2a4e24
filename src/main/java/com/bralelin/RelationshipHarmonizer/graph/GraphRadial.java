/*
 * Plots the latest spectrum from Signal as a closed curve around a circle. The listener runs on
 * the recorder's thread: it swaps in a fresh copy of the spectrum and asks for a redraw. onDraw
 * takes that reference under the same lock and scales each bin against the largest one.
 */
package com.bralelin.RelationshipHarmonizer.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.bralelin.RelationshipHarmonizer.signal.AsyncListener;
import com.bralelin.RelationshipHarmonizer.signal.Signal;

/**
 * Draws a take's spectrum as a radial graph: bin k at angle 2 pi k / n, its magnitude as the
 * distance from the inner circle.
 */
public class GraphRadial extends View {

    private final Paint axis = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double[] data;

    private final AsyncListener listener = new AsyncListener() {
        @Override
        public void onDataReady() {
            double[] fft = Signal.getFft();
            synchronized (GraphRadial.this) {
                // Only the reference is swapped under the lock. getFft already returned a copy, so
                // the array onDraw reads never changes during a draw.
                data = fft;
            }
            // Uses postInvalidate because this runs off the UI thread.
            postInvalidate();
        }
    };

    public GraphRadial(Context context, AttributeSet attrs) {
        super(context, attrs);
        axis.setStyle(Paint.Style.STROKE);
        axis.setColor(Color.LTGRAY);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(3);
        line.setColor(Color.rgb(200, 30, 60));
    }

    /** Signal's thread calls it after each block to redraw the graph. */
    public AsyncListener getListener() {
        return listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // In a 400 by 300 view this gives cx 200, cy 150, outer 148 and inner about 49.3; the 2
        // pixels leave a margin at the edge.
        float outer = Math.min(cx, cy) - 2, inner = outer / 3;
        canvas.drawCircle(cx, cy, inner, axis);
        canvas.drawCircle(cx, cy, outer, axis);
        double[] fft;
        synchronized (this) {
            fft = data;
        }
        if (fft == null || fft.length == 0)
            return;
        double max = 0;
        for (double v : fft)
            max = Math.max(max, v);
        Path path = new Path();
        for (int k = 0; k < fft.length; k++) {
            // A bin equal to max sits on the outer circle and a zero bin on the inner one. An
            // all-zero spectrum, where max is 0, traces the inner circle.
            double r = inner + (max > 0 ? fft[k] / max : 0) * (outer - inner);
            // With 256 bins, bin 64 lies at pi/2, which is below the centre because screen y grows
            // downward.
            double angle = 2 * Math.PI * k / fft.length;
            float x = (float) (cx + r * Math.cos(angle)), y = (float) (cy + r * Math.sin(angle));
            if (k == 0)
                path.moveTo(x, y);
            else
                path.lineTo(x, y);
        }
        path.close();
        canvas.drawPath(path, line);
    }
}

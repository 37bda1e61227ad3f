/*
 * Draws and reads a 3×3 pattern. onTouchEvent turns each touch point into a node through nodeAt,
 * addNode appends new nodes to selected and notifies the listener, and ACTION_UP compares selected
 * with answer. onDraw repaints from the same state: the nine rings, a dot and a joining line for
 * each selected node, and, while drawing, a line from the last node to the finger at touchX,
 * touchY.
 */
package com.velvator.gezilicai.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvator.gezilicai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3×3 pattern lock. The nodes are numbered 1-9, row by row from the top left. A drag joins
 * each node it passes over once; lifting the finger ends the pattern. The listener hears each
 * node, the start and the end; when an answer is set (setAnswer) it also hears whether the
 * pattern equals it. reset() clears the drawing for the next try.
 */
public class GestureLock extends View {

    /** Every callback has an empty default, so a listener overrides only the ones it needs. */
    public interface OnGestureLockViewListener {
        default void onGestureStart() {
        }

        /** A node (1-9) joined the pattern; used by GestureLockActivity. */
        default void onBlockSelected(int id) {
        }

        /** The same event as onBlockSelected; used by GestureSettingActivity. */
        default void onNodeSelected(int id) {
        }

        /** The finger lifted; matched tells whether the pattern equals the answer (false if none). */
        default void onGestureEnd(boolean matched) {
        }

        /** The finger lifted while an answer is set: whether the pattern equals it. */
        default void onGestureResult(boolean matched) {
        }
    }

    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This paint keeps the default fill style, so the selected dots are solid; its 8-pixel stroke
     * width sets the thickness of the joining lines.
     */
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds node ids in the order they were joined, each at most once.
     */
    private final List<Integer> selected = new ArrayList<Integer>();
    private int[] answer;
    private OnGestureLockViewListener listener;
    /**
     * The last touch point, kept for the trailing line in onDraw.
     */
    private float touchX, touchY;
    /**
     * True from ACTION_DOWN until the finger lifts or the gesture is cancelled.
     */
    private boolean drawing;

    public GestureLock(Context context, AttributeSet attrs) {
        super(context, attrs);
        nodePaint.setColor(getResources().getColor(R.color.widget_gesture_node));
        nodePaint.setStyle(Paint.Style.STROKE);
        nodePaint.setStrokeWidth(4);
        selectedPaint.setColor(getResources().getColor(R.color.colorTheme));
        selectedPaint.setStrokeWidth(8);
    }

    public void setAnswer(int[] answer) {
        this.answer = answer;
    }

    public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the pattern and the trailing line; the answer and the listener stay.
     */
    public void reset() {
        selected.clear();
        drawing = false;
        invalidate();
    }

    private float cell() {
        // The side of one grid cell; the grid is square and fits the view's shorter side.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int id) {
        // For example, in a 300×400 view the cell is 100, the x margin is 0 and the y margin is
        // (400 - 300) / 2 = 50, so node 5 sits at (150, 200) and node 9 at (250, 300).
        return (getWidth() - 3 * cell()) / 2 + ((id - 1) % 3 + 0.5f) * cell();
    }

    private float centerY(int id) {
        return (getHeight() - 3 * cell()) / 2 + ((id - 1) / 3 + 0.5f) * cell();
    }

    /** The node under (x, y), or 0. */
    private int nodeAt(float x, float y) {
        // The hit circle, 0.3 of a cell, stays inside its own cell, so no point falls on two
        // nodes; in the 300×400 example, a point within 30 pixels of a centre is a hit.
        float radius = cell() * 0.3f;
        for (int id = 1; id <= 9; id++) {
            float dx = x - centerX(id), dy = y - centerY(id);
            if (dx * dx + dy * dy <= radius * radius) {
                return id;
            }
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected.clear();
                drawing = true;
                if (listener != null) {
                    listener.onGestureStart();
                }
                // A press outside every node starts the gesture with an empty pattern, because
                // nodeAt returns 0 and addNode ignores it.
                addNode(nodeAt(touchX, touchY));
                break;
            case MotionEvent.ACTION_MOVE:
                addNode(nodeAt(touchX, touchY));
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // This compares the lengths and then each position, so the answer {1,2,3} matches
                // only nodes joined as 1, 2, 3, not 3, 2, 1. With no answer set, the result is
                // false.
                boolean matched = answer != null && answer.length == selected.size();
                for (int i = 0; matched && i < answer.length; i++) {
                    matched = answer[i] == selected.get(i);
                }
                if (listener != null) {
                    listener.onGestureEnd(matched);
                    if (answer != null) {
                        listener.onGestureResult(matched);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the pattern without calling onGestureEnd.
                reset();
                break;
        }
        invalidate();
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private void addNode(int id) {
        if (id == 0 || selected.contains(id)) {
            return;
        }
        selected.add(id);
        if (listener != null) {
            listener.onBlockSelected(id);
            // Both callbacks fire for every new node, so a listener that overrides both sees each
            // node twice.
            listener.onNodeSelected(id);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cell() * 0.3f;
        for (int id = 1; id <= 9; id++) {
            canvas.drawCircle(centerX(id), centerY(id), radius, nodePaint);
        }
        for (int i = 0; i < selected.size(); i++) {
            int id = selected.get(i);
            canvas.drawCircle(centerX(id), centerY(id), radius / 3, selectedPaint);
            if (i > 0) {
                int prev = selected.get(i - 1);
                canvas.drawLine(centerX(prev), centerY(prev), centerX(id), centerY(id), selectedPaint);
            }
        }
        // Once the finger lifts, drawing is false, so the joined pattern stays on screen without
        // the trailing line until reset() or the next press.
        if (drawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, selectedPaint);
        }
    }
}

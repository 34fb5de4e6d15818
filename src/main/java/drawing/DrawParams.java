/*
 * A mutable bag of text, bounds, style, canvas and list references for text drawing, with no logic
 * of its own.
 */
package drawing;

import android.graphics.Canvas;
import android.graphics.Typeface;

import androidx.recyclerview.widget.RecyclerView;

/**
 * To draw the text.
 */
public final class DrawParams {
    /** 要绘制的文字内容 */
    public String text;

    /**
     * Edges of the drawing area; nothing here enforces left ≤ right or top ≤ bottom.
     */
    public int left, top, right, bottom;

    /** 文本对齐方式 */
    public int gravity;

    /** 文字最大绘制行数 */
    public int maxLines;

    /** 文字颜色 */
    public int[] colors;

    /** 文字大小 */
    public float textSize;

    /** 文字大小字体间隔 */
    public float letterSpacing;

    /** 文字绘制字体 */
    public Typeface typeface;

    /** 要使用的画布 */
    public Canvas canvas;

    public RecyclerView recyclerView;

    public RecyclerView.ViewHolder recyclerState;
}

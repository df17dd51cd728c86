/*
 * Callback that receives a clicked span's text and returns a boolean.
 */
package app.span;

public interface SpanClickListener {
    boolean onSpanClick(String text);
}

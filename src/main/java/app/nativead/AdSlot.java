package app.nativead;

/**
 * A native ad slot (no slot carries one here).
 */
public interface AdSlot {
}

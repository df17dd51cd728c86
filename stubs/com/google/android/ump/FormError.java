package com.google.android.ump;

/**
 * Stand-in for a UMP form error (used as a type only; the stand-in never reports one).
 */
public class FormError {
}

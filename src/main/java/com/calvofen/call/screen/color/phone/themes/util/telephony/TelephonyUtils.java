/*
 * Empty final class with no members.
 */
package com.calvofen.call.screen.color.phone.themes.util.telephony;

public final class TelephonyUtils {
}

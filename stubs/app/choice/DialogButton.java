// Stand-in for MaterialDialogs 0.9.x' DialogAction (com.afollestad.material-dialogs; the served
// 0.9.6.0 is built on the pre-AndroidX support library): the three DialogHolder buttons, in their
// order from left to right.
package app.choice;

public enum DialogButton {
    NEUTRAL, NEGATIVE, POSITIVE
}

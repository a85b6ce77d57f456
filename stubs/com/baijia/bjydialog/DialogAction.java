/*
 * Stand-in for the maker's fork of material-dialogs (com.baijia.bjydialog): the button a dialog
 * callback is called for. Written on AndroidX, since material-dialogs 0.9.6.0 needs the old support
 * library.
 */
package com.baijia.bjydialog;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}

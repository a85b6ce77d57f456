/*
 * Kotlin helpers: a view's parent as a ViewGroup, whether a room shows the group-rank bonus tab,
 * and whether a string is emoji-only. isOnlyEmojis walks the text one code point at a time and
 * leaves each test to isEmojiPart.
 */
package com.baijiayun.liveuibase.utils

import android.view.View
import android.view.ViewGroup
import com.baijiayun.livecore.context.LiveRoom

/**
 * The view's parent when it is a ViewGroup, else null.
 */
val View.parentViewGroup: ViewGroup?
    @JvmName("parentViewGroupOf")
    get() = parent as? ViewGroup

/**
 * Null-tolerant form of parentViewGroup: a null receiver gives null.
 */
fun View?.getParentViewGroup(): ViewGroup? = this?.parentViewGroup

/**
 * The group-rank tab of the bonus points window exists in group classes, for teachers and
 * assistants and for users who belong to a group.
 */
fun showBonusPointsTab(liveRoom: LiveRoom): Boolean {
    // False outside a group class. Inside one, group 0 counts as no group, so an ordinary student
    // needs a nonzero group.
    return liveRoom.isGroupClass && (liveRoom.isTeacherOrAssistant || liveRoom.isGroupTeacherOrAssistant
            || liveRoom.currentUser.group != 0)
}

/**
 * True when the text, blanks aside, is made only of Unicode emoji (with their joiners, variation
 * selectors and skin-tone modifiers).
 */
fun isOnlyEmojis(text: String?): Boolean {
    // Null, empty or all-blank text is not emoji-only.
    if (text.isNullOrBlank()) {
        return false
    }
    var i = 0
    while (i < text.length) {
        val codePoint = text.codePointAt(i)
        // Steps by code point so a surrogate pair is read as one character.
        i += Character.charCount(codePoint)
        if (Character.isWhitespace(codePoint) || isEmojiPart(codePoint)) {
            continue
        }
        return false
    }
    return true
}

private fun isEmojiPart(codePoint: Int): Boolean {
    // A code point counts if it falls in one of these fixed ranges or its general type is
    // OTHER_SYMBOL; any other non-blank code point makes the whole text fail.
    return codePoint == 0x200D || codePoint in 0xFE00..0xFE0F || codePoint in 0x1F3FB..0x1F3FF
            || codePoint in 0x1F000..0x1FAFF || codePoint in 0x2600..0x27BF || codePoint in 0x2300..0x23FF
            || codePoint in 0x2B00..0x2BFF || codePoint == 0x00A9 || codePoint == 0x00AE
            || Character.getType(codePoint) == Character.OTHER_SYMBOL.toInt()
}

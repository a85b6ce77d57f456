/*
 * Lists the phases a roll call moves through, from None to End.
 */
package com.baijiayun.liveuibase.toolbox.rollcall

enum class RollCallStatus {
    None,
    Start,
    Going,
    CoolDown,
    End
}

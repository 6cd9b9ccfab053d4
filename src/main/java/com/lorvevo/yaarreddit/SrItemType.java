/*
 * Fixed set of item kinds; declaration order defines each constant's ordinal.
 */
package com.lorvevo.yaarreddit;

public enum SrItemType {

    SRLINK,
    SRHEAD,
    SRIMLINK,
    SRSUBSCRIPTION,
    SRENTER,
    SRTHEME,
    SRCASUALLINK,
    SRMULTI,
    SRUSER,
    SRSORT,
    SRSEARCH,
    SRDUAL

}

/*
 * Four directions, one per screen side, for the card stack.
 */
package com.solvirix.live.ui.widget.cardstackview;

public enum Direction {
    Left,
    Right,
    Top,
    Bottom
}

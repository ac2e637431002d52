package app.wheel

/** An entry of a WheelView that gives the text the wheel shows for it. */
interface WheelItem {
    fun getText(): String
}

/*
 * Wraps a lock-state marker; toString prints it as Empty[marker].
 */
package app.sync

import kotlin.jvm.JvmField

class EmptyLocked(
    @JvmField val locked: Any
) {
    override fun toString(): String = "Empty[$locked]"
}

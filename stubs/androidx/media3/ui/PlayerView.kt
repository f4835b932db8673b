/*
 * Stand-in for media3-ui (part of a player device, not available here): a plain FrameLayout that
 * holds the player; it shows no video and no controls.
 */
package androidx.media3.ui

import android.content.Context
import android.widget.FrameLayout
import androidx.media3.common.Player

class PlayerView(context: Context) : FrameLayout(context) {
    var player: Player? = null
    var useController = true
    var controllerAutoShow = true
}

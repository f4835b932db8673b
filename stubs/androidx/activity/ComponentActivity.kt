/*
 * Stand-in for androidx.activity (not available here): a plain android.app.Activity that can host
 * a composition through setContent.
 */
package androidx.activity

import android.app.Activity
import androidx.activity.compose.ComposeHost

open class ComponentActivity : Activity() {
    internal var composeHost: ComposeHost? = null
}

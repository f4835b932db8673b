/*
 * Stand-in for Jetpack Compose Material 3 (part of the Android UI renderer, not rebuilt here):
 * each component emits one node with what a user reads and acts on; colours and sizes are kept
 * nowhere.
 */
package androidx.compose.material3

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.Node
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

private object ButtonRowScope : RowScope

@Suppress("UNUSED_PARAMETER")
@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.White,
    fontSize: TextUnit = TextUnit(14f),
    fontWeight: FontWeight? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    Node("Text", modifier, text = text)
}

@Suppress("UNUSED_PARAMETER")
@Composable
fun CircularProgressIndicator(
    modifier: Modifier = Modifier,
    color: Color = Color.White,
    strokeWidth: Dp = Dp(4f),
) {
    Node("Progress", modifier)
}

@Composable
fun Button(onClick: () -> Unit, modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) {
    Node("Button", modifier.clickable(onClick = onClick)) { ButtonRowScope.content() }
}

@Composable
fun TextButton(onClick: () -> Unit, modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) {
    Node("TextButton", modifier.clickable(onClick = onClick)) { ButtonRowScope.content() }
}

@Composable
fun OutlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: @Composable () -> Unit = {},
) {
    Node("TextField", modifier, text = value, onValueChange = onValueChange) {
        label()
    }
}

/**
 * Shown in place, where it is called, rather than in a window of its own.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun AlertDialog(
    onDismissRequest: () -> Unit,
    confirmButton: @Composable () -> Unit,
    title: @Composable () -> Unit = {},
    text: @Composable () -> Unit = {},
) {
    // The dialog is never dismissed here, since back or an outside tap never calls
    // onDismissRequest.
    Node("Dialog") {
        title()
        text()
        confirmButton()
    }
}

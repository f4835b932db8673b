package com.garvodex.streamdecktv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** INTERNAL */
object `ComposableSingletons$CatalogScreensKt` {
  /** INTERNAL */
  internal val `lambda$1338196514`: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(1338196514, false) { _: LazyItemScope, composer: Composer, changed: Int ->
        sourceInformation(composer, "C198@8555L21:CatalogScreens.kt#1oihqg")
        // Skips the body only when bit 4 is set and bit 0 is clear, meaning the unused scope
        // argument reported no change. Bit 0 is passed on so a forced recomposition still runs the
        // body.
        if (composer.shouldExecute(changed and 0b10001 != 0b10000, changed and 0b1)) {
          if (isTraceInProgress()) {
            // Tracing is opened and closed only when a trace is in progress, so normal runs pay
            // for nothing but the check.
            traceEventStart(
                1338196514,
                changed,
                -1,
                "com.garvodex.streamdecktv.ui.ComposableSingletons\$CatalogScreensKt.lambda\$1338196514.<anonymous> (CatalogScreens.kt:198)",
            )
          }
          // Passing 0 as the change mask gives EmptyFilteredResult no change information, so its
          // own skip logic decides.
          EmptyFilteredResult(composer, 0)
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          // When the body is skipped, the composer jumps past this group and keeps what it emitted
          // last time. Omitting this would leave the composition out of step.
          composer.skipToGroupEnd()
        }
      } as Function3<LazyItemScope, Composer, Int, Unit>

  /** INTERNAL */
  internal val `lambda$-913812946`: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(-913812946, false) { _: LazyItemScope, composer: Composer, changed: Int ->
        sourceInformation(composer, "C278@12222L21:CatalogScreens.kt#1oihqg")
        if (composer.shouldExecute(changed and 0b10001 != 0b10000, changed and 0b1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                -913812946,
                changed,
                -1,
                "com.garvodex.streamdecktv.ui.ComposableSingletons\$CatalogScreensKt.lambda\$-913812946.<anonymous> (CatalogScreens.kt:278)",
            )
          }
          // This body is the same as the lambda above, but it has its own key, so each call site
          // keeps a separate group identity.
          EmptyFilteredResult(composer, 0)
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
      } as Function3<LazyItemScope, Composer, Int, Unit>

  /** INTERNAL */
  internal val `lambda$-1445616761`: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(-1445616761, false) { _: LazyItemScope, composer: Composer, changed: Int ->
        sourceInformation(composer, "C327@14543L21:CatalogScreens.kt#1oihqg")
        if (composer.shouldExecute(changed and 0b10001 != 0b10000, changed and 0b1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                -1445616761,
                changed,
                -1,
                "com.garvodex.streamdecktv.ui.ComposableSingletons\$CatalogScreensKt.lambda\$-1445616761.<anonymous> (CatalogScreens.kt:327)",
            )
          }
          // This is a third copy with its own key, for the same reason.
          EmptyFilteredResult(composer, 0)
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
      } as Function3<LazyItemScope, Composer, Int, Unit>

  /** INTERNAL */
  internal val `lambda$65491515`: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(65491515, false) { _: RowScope, composer: Composer, changed: Int ->
        sourceInformation(composer, "C356@15452L27:CatalogScreens.kt#1oihqg")
        if (composer.shouldExecute(changed and 0b10001 != 0b10000, changed and 0b1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                65491515,
                changed,
                -1,
                "com.garvodex.streamdecktv.ui.ComposableSingletons\$CatalogScreensKt.lambda\$65491515.<anonymous> (CatalogScreens.kt:356)",
            )
          }
          // This is the label for a RowScope slot. The scope is not used.
          Text(
              text = "‹ Retour aux séries",
          )
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
      } as Function3<RowScope, Composer, Int, Unit>

  /** INTERNAL */
  internal val `lambda$-899113191`: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(-899113191, false) { _: LazyItemScope, composer: Composer, changed: Int ->
        sourceInformation(composer, "C381@16695L293:CatalogScreens.kt#1oihqg")
        if (composer.shouldExecute(changed and 0b10001 != 0b10000, changed and 0b1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                -899113191,
                changed,
                -1,
                "com.garvodex.streamdecktv.ui.ComposableSingletons\$CatalogScreensKt.lambda\$-899113191.<anonymous> (CatalogScreens.kt:381)",
            )
          }
          // This loading row shows a 24 dp spinner with a 2 dp stroke, then a 12 dp gap, then
          // white text, all centred vertically.
          Row(
              modifier = Modifier,
              verticalAlignment = Alignment.CenterVertically,
              horizontalArrangement = Arrangement.Start,
          ) {
            CircularProgressIndicator(
                strokeWidth = 2.dp,
                modifier = Modifier.size(24.dp),
            )
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = "Chargement des saisons…",
                color = Color.White,
            )
          }
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
      } as Function3<LazyItemScope, Composer, Int, Unit>

  /** INTERNAL */
  internal val `lambda$-376918344`: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-376918344, false) { _: RowScope, composer: Composer, changed: Int ->
        sourceInformation(composer, "C446@19364L21:CatalogScreens.kt#1oihqg")
        if (composer.shouldExecute(changed and 0b10001 != 0b10000, changed and 0b1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                -376918344,
                changed,
                -1,
                "com.garvodex.streamdecktv.ui.ComposableSingletons\$CatalogScreensKt.lambda\$-376918344.<anonymous> (CatalogScreens.kt:446)",
            )
          }
          Text(
              text = "Réinitialiser",
          )
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
      } as Function3<RowScope, Composer, Int, Unit>

  /** INTERNAL */
  internal val `lambda$-1233286897`: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-1233286897, false) { _: RowScope, composer: Composer, changed: Int ->
        sourceInformation(composer, "C610@24970L14:CatalogScreens.kt#1oihqg")
        if (composer.shouldExecute(changed and 0b10001 != 0b10000, changed and 0b1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                -1233286897,
                changed,
                -1,
                "com.garvodex.streamdecktv.ui.ComposableSingletons\$CatalogScreensKt.lambda\$-1233286897.<anonymous> (CatalogScreens.kt:610)",
            )
          }
          Text(
              text = "Fermer",
          )
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
      } as Function3<RowScope, Composer, Int, Unit>

  /** INTERNAL */
  internal val `lambda$-320759914`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-320759914, false) { composer: Composer, changed: Int ->
        sourceInformation(composer, "C598@24473L25:CatalogScreens.kt#1oihqg")
        // With no scope argument, only the two lowest bits are tested. A value of 0b10 means
        // unchanged, which allows the skip, and bit 0 still forces a run.
        if (composer.shouldExecute(changed and 0b11 != 0b10, changed and 0b1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                -320759914,
                changed,
                -1,
                "com.garvodex.streamdecktv.ui.ComposableSingletons\$CatalogScreensKt.lambda\$-320759914.<anonymous> (CatalogScreens.kt:598)",
            )
          }
          Text(
              text = "Trier les chaînes",
          )
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          // Same as the other lambdas: skipping keeps the earlier "Trier les chaînes" text in
          // place.
          composer.skipToGroupEnd()
        }
      } as Function2<Composer, Int, Unit>
}

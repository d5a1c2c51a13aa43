/*
 * Serves as one callable for two unrelated jobs, chosen by the constructor used. The item-list
 * constructor sets classId 0, and invoke then fills a LazyListIntervalContent with the home screen
 * rows. The state constructor sets classId 1, and invoke then copies a CustomThemeSpec into eight
 * snapshot states. Each field holds a different value in each mode, so every read in invoke casts
 * the field back to the type its constructor stored.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.graphics.Color
import app.sepia.music.data.CustomThemeSpec

/**
 * Shared home screen lambda: [classId] 0 fills the home LazyColumn,
 * 1 copies a custom theme's values into the given states.
 */
class HomeLazyOrThemeLambda : (Any?) -> Any? {
    /**
     * Only the constructors set this, to 0 or 1. Invoke treats any value other than 0 as theme
     * copying.
     */
    val classId: Int
    val topOrIdState: MutableState<*>
    val footerOrNameState: MutableState<*>
    val listOrPrimaryState: MutableState<*>
    val itemsOrBgTop: Any?
    val actionsOrBgBottom: Any?
    val modelOrSurface: Any?
    val queryOrOnBg: Any?
    val selectionOrMode: Any?

    constructor(
        idState: MutableState<*>,
        nameState: MutableState<*>,
        primaryState: MutableState<*>,
        bgTopState: MutableState<*>,
        bgBottomState: MutableState<*>,
        surfaceState: MutableState<*>,
        onBgState: MutableState<*>,
        modeState: MutableIntState
    ) {
        // Theme mode stores a state in every field, so the else branch of invoke can cast each one
        // back to a state. The mode state is an int state because it is given a plain int.
        classId = 1
        topOrIdState = idState
        footerOrNameState = nameState
        listOrPrimaryState = primaryState
        itemsOrBgTop = bgTopState
        actionsOrBgBottom = bgBottomState
        modelOrSurface = surfaceState
        queryOrOnBg = onBgState
        selectionOrMode = modeState
    }

    constructor(
        items: List<*>,
        actions: SepiaRootActions,
        topState: MutableState<*>,
        model: HomeViewModel,
        selectedMixSimilarQ: String,
        selection: Set<*>,
        footerState: MutableState<*>,
        listState: MutableState<*>
    ) {
        // In list mode, items, actions, model, query and selection are captured as plain values.
        // The three states are passed on still as states, and invoke also reads the list state's
        // value directly.
        classId = 0
        itemsOrBgTop = items
        actionsOrBgBottom = actions
        topOrIdState = topState
        modelOrSurface = model
        queryOrOnBg = selectedMixSimilarQ
        selectionOrMode = selection
        footerOrNameState = footerState
        listOrPrimaryState = listState
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        when (classId) {
            0 -> {
                // Rows appear in the order they are added: the actions row, the header, the
                // optional rows, separators, the footer and a closing header variant.
                val content = o as LazyListIntervalContent
                val actions = actionsOrBgBottom as SepiaRootActions
                content.item(null, null, ComposableLambdaImpl(-635337227, HomeScreenActionsLambda(actions, topOrIdState, 0), true))
                val model = modelOrSurface as HomeViewModel
                content.item(null, null, ComposableLambdaImpl(-1609060052, HomeScreenHeaderLambda(model, 0), true))
                val list = itemsOrBgTop as List<*>
                val selectedMixSimilarQ = queryOrOnBg as String
                // An empty items list skips both the separator row and the list row.
                if (!list.isEmpty()) {
                    content.item(null, null, `ComposableSingletons$HomeKt`.lambda_1)
                    val set = selectionOrMode as Set<*>
                    content.item(null, null, ComposableLambdaImpl(-81171001, HomeScreenListLambda(list, selectedMixSimilarQ, set, actions, 0), true))
                }
                content.item(null, null, `ComposableSingletons$HomeKt`.lambda_2)
                content.item(null, null, ComposableLambdaImpl(1737855278, HomeScreenFooterLambda(footerOrNameState, selectedMixSimilarQ, 0), true))
                // The state's current value is read each time this builder runs, and it must be a
                // List or the cast throws. When the list is empty, its separator and section are
                // left out.
                if (!(listOrPrimaryState.value as List<*>).isEmpty()) {
                    content.item(null, null, `ComposableSingletons$HomeKt`.lambda_3)
                    // The footer lambda class is reused here with variant 2, taking the list state
                    // instead of the footer state.
                    content.item(null, null, ComposableLambdaImpl(-1631261570, HomeScreenFooterLambda(listOrPrimaryState, selectedMixSimilarQ, 2), true))
                }
                content.item(null, null, `ComposableSingletons$HomeKt`.lambda_4)
                content.item(null, null, ComposableLambdaImpl(789803312, HomeScreenHeaderLambda(model, 1), true))
                return Unit
            }
            else -> {
                // The value o must be a CustomThemeSpec. Each colour field is wrapped in a Color
                // before it is stored, so those states hold Color values.
                val spec = o as CustomThemeSpec
                (topOrIdState as MutableState<Any?>).value = spec.id
                (footerOrNameState as MutableState<Any?>).value = spec.name
                (listOrPrimaryState as MutableState<Any?>).value = Color(spec.primary)
                (itemsOrBgTop as MutableState<Any?>).value = Color(spec.bgTop)
                (actionsOrBgBottom as MutableState<Any?>).value = Color(spec.bgBottom)
                (modelOrSurface as MutableState<Any?>).value = Color(spec.surface)
                (queryOrOnBg as MutableState<Any?>).value = Color(spec.onBg)
                (selectionOrMode as MutableIntState).intValue = 1
                return Unit
            }
        }
    }
}

/*
 * Declares four Compose composition locals for actions, liked, downloads and speed dial. Each has
 * a default factory, and Compose uses that factory whenever a reader has no provider above it.
 */
package app.sepia.music.ui;

import androidx.compose.runtime.DynamicProvidableCompositionLocal;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.StaticProvidableCompositionLocal;

import app.sepia.music.Graph$$ExternalSyntheticLambda0;

public abstract class NavKt {
    public static final StaticProvidableCompositionLocal LocalActions;
    public static final DynamicProvidableCompositionLocal LocalLiked;
    public static final DynamicProvidableCompositionLocal LocalDownloads;
    public static final DynamicProvidableCompositionLocal LocalSpeedDial;

    static {
        Graph$$ExternalSyntheticLambda0 actionsDefault = new Graph$$ExternalSyntheticLambda0(5);
        // A static local: a new provided value recomposes the whole provided subtree rather than
        // only the places that read it.
        LocalActions = new StaticProvidableCompositionLocal(actionsDefault);
        Graph$$ExternalSyntheticLambda0 likedDefault = new Graph$$ExternalSyntheticLambda0(6);
        // NeverEqualPolicy counts every newly provided value as a change, so readers recompose
        // even when an equal value is provided again.
        LocalLiked = new DynamicProvidableCompositionLocal(NeverEqualPolicy.INSTANCE$3, likedDefault);
        Graph$$ExternalSyntheticLambda0 downloadsDefault = new Graph$$ExternalSyntheticLambda0(7);
        LocalDownloads = new DynamicProvidableCompositionLocal(NeverEqualPolicy.INSTANCE$3, downloadsDefault);
        Graph$$ExternalSyntheticLambda0 speedDialDefault = new Graph$$ExternalSyntheticLambda0(6);
        LocalSpeedDial = new DynamicProvidableCompositionLocal(NeverEqualPolicy.INSTANCE$3, speedDialDefault);
    }
}

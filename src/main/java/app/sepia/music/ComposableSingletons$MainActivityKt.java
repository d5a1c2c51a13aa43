/*
 * Keeps a single composable lambda, under a fixed key, wrapping the root-drawing singleton so it
 * is created only once.
 */
package app.sepia.music;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons$MainActivityKt {
    public static final ComposableLambdaImpl lambda_1 = new ComposableLambdaImpl(-2145447529, false, ComposableSingletons$MainActivityKt$lambda_1$1.INSTANCE);
}

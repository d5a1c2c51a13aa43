/*
 * Compose lambda that draws the app's root: invoke unpacks the composer and the change flags, then
 * either calls SepiaRoot or skips the whole group.
 */
package app.sepia.music;

import androidx.compose.runtime.Composer;

import app.sepia.music.ui.RootKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$MainActivityKt$lambda_1$1 implements Function2 {
    /**
     * One shared stateless instance, referenced by ComposableSingletons$MainActivityKt.lambda_1.
     */
    public static final ComposableSingletons$MainActivityKt$lambda_1$1 INSTANCE = new ComposableSingletons$MainActivityKt$lambda_1$1();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The low two bits of this mask feed the skip test below.
        int $changed = ((Number) obj2).intValue();
        // Compose the root unless nothing changed and the composer may skip this group.
        if ((($changed & 3) != 2 || !composer.getSkipping())) {
            RootKt.SepiaRoot(composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}

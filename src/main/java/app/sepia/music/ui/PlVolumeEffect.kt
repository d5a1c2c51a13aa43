/*
 * Registers a receiver for system volume-change broadcasts while a Compose disposable effect is
 * active, so the shared volume state follows changes made outside the app, and unregisters it on
 * dispose. On API 33 and up the receiver is registered as not exported. Below that, it is guarded
 * by a package-scoped permission, which the app first confirms it holds itself, failing at once if
 * it does not.
 */
package app.sepia.music.ui

import android.app.AppOpsManager
import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Binder
import android.os.Build
import android.os.Process
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableFloatState
import java.util.Objects

class PlVolumeEffect(
    private val context: Context,
    private val manager: AudioManager,
    private val maxVolume: Int,
    private val volumeState: MutableFloatState,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Created once per effect run, and dispose captures this same instance, so the unregister
        // call always matches the receiver that was registered.
        val receiver = PlVolumeReceiver(manager, maxVolume, volumeState)
        val filter = IntentFilter("android.media.VOLUME_CHANGED_ACTION")
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= 33) {
            // No permission and no handler are given, and the not-exported flag keeps other apps
            // from delivering to this receiver.
            context.registerReceiver(receiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED)
        } else {
            // For package a.b this is a.b.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION.
            val permission = context.packageName + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION"
            val pid = Process.myPid()
            val uid = Process.myUid()
            val packageName: String? = context.packageName
            // Self-check of the receiver permission: 0 granted, -1 denied, -2 denied by app ops
            var permissionResult = -1
            // Each early return@check leaves permissionResult as it stands, so any step that
            // cannot confirm the grant keeps it at -1.
            run check@{
                if (context.checkPermission(permission, pid, uid) == -1) return@check
                val op = AppOpsManager.permissionToOp(permission)
                // A permission with no app op needs only the runtime grant.
                if (op == null) {
                    permissionResult = 0
                    return@check
                }
                val targetPackage: String = packageName ?: run {
                    val packages = context.packageManager.getPackagesForUid(uid)
                    if (packages == null || packages.isEmpty()) return@check
                    packages[0]
                }
                val mode: Int
                if (Process.myUid() == uid && Objects.equals(context.packageName, targetPackage)) {
                    if (sdk >= 29) {
                        val appOps = context.getSystemService(AppOpsManager::class.java)
                        val callingUid = Binder.getCallingUid()
                        // A missing AppOpsManager yields 1, which is non-zero. The own-uid check
                        // runs only after the calling-uid check returns 0, so both must allow.
                        var checked = if (appOps == null) 1 else appOps.checkOpNoThrow(op, callingUid, targetPackage)
                        if (checked == 0) {
                            checked = appOps?.checkOpNoThrow(op, uid, context.opPackageName) ?: 1
                        }
                        mode = checked
                    } else {
                        mode = context.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(op, targetPackage)
                    }
                } else {
                    mode = context.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(op, targetPackage)
                }
                // Any non-zero mode becomes -2, including the 1 from a missing service.
                permissionResult = if (mode != 0) -2 else 0
            }
            if (permissionResult != 0) {
                throw RuntimeException(
                    "Permission $permission is required by your application to receive broadcasts, please add it to your manifest"
                )
            }
            context.registerReceiver(receiver, filter, permission, null)
        }
        /**
         * Runs once per registration, because Android throws IllegalArgumentException when the
         * same receiver is unregistered twice.
         */
        return PlVolumeDispose(context, receiver)
    }
}

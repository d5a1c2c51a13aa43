/*
 * Runs one settings-screen link chosen by kind. It opens this app's notification settings, copies
 * a payment ID to the clipboard, or opens a UPI payment intent. Both activity launches catch any
 * exception and fall back to a toast with manual instructions.
 */
package app.sepia.music.ui

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Links of the settings screen; [kind] selects notification settings, copying the UPI ID or opening a UPI app. */
class SettingsScreenLinkLambda(private val context: Context, private val actions: SepiaRootActions, private val kind: Int): Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> try {
                // The action string and extra key are the platform's notification-settings
                // constants, and passing this package name scopes the page to this app.
                context.startActivity(
                    Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                        .putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                )
            } catch (e: Exception) {
                actions.toast("Open Android Settings > Apps > Sepia > Notifications")
            }
            1 -> {
                val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                cm.setPrimaryClip(android.content.ClipData.newPlainText("UPI ID", "payee@example"))
                actions.toast("UPI ID copied")
            }
            else -> try {
                // A VIEW intent with a upi scheme URI lets any installed app that handles that
                // scheme take the payment. When no such app exists, startActivity throws and the
                // catch shows the toast.
                context.startActivity(Intent("android.intent.action.VIEW", Uri.parse("upi://pay?pa=payee@example&cu=INR")))
            } catch (e: Exception) {
                actions.toast("No UPI app found. Scan the QR code instead.")
            }
        }
    }
}

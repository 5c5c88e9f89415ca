/*
 * Posts chat message notifications and manages the channel and permission they rely on.
 * sendChatNotification builds a tap Intent to MsgActivity and wraps it in a PendingIntent, then
 * loads the sender avatar as a Bitmap. Only when that load finishes or fails does
 * buildAndSendNotification check the system switch and, on Android 13+, POST_NOTIFICATIONS before
 * posting, so the post happens after sendChatNotification has returned. The notification id and
 * the PendingIntent requestCode are both derived from version and objectId, so repeat messages
 * from one chat replace a single entry. The send path does not create the channel;
 * createChatNotificationChannel does, reached through checkAndRequestNotificationPermission, so
 * one of those should run before sending.
 */
package com.ixvatra.moneu.utils

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.ui.MsgActivity
import java.lang.ref.WeakReference

/**
 * 聊天消息通知工具类
 */
object ChatNotificationUtils {

    private const val TAG = "ChatNotificationUtils"
    /**
     * Both createChatNotificationChannel and the notification builder use this id, so the two must
     * stay equal for posted notifications to land in the channel configured here.
     */
    private const val CHAT_CHANNEL_ID = "CHAT_MESSAGE_CHANNEL_ID"
    /**
     * Passed to requestPermissions, so an Activity's onRequestPermissionsResult can match on 1001
     * to pick out the POST_NOTIFICATIONS answer.
     */
    const val REQUEST_CODE_POST_NOTIFICATION = 1001

    /**
     * 发送聊天消息通知
     * @param senderName 发送者昵称
     * @param msgContent 消息内容
     * @param senderAvatar 发送者头像（Glide加载）
     * @param chatType 聊天类型（2：群聊，其他：单聊）
     * @param version 通信对象的版本标识
     * @param objectId 通信对象ID
     * @param context 上下文
     */
    fun sendChatNotification(
        senderName: String,
        msgContent: String,
        senderAvatar: String?,
        chatType: Int,
        version: Int,
        objectId: String,
        isFriend: Boolean,
        context: Context
    ) {
        // 1. 转换为 ApplicationContext（避免 Activity 泄漏，确保生命周期安全）
        val applicationContext = context.applicationContext

        // 2. 空值过滤（避免通知内容异常）
        val safeSenderName = senderName.ifEmpty { context.getString(AppResources.string.localized_unknown_sender) }
        // The fallbacks are applied once here, so the log line, the Intent's name extra and the
        // notification all show the same text.
        val safeMsgContent = msgContent.ifEmpty { context.getString(AppResources.string.localized_empty_message_content) }

        // 3. 日志
        val logMsg = "准备发送聊天通知 | version: $version | objectId: $objectId | chatType: $chatType | sender: $safeSenderName"
        Log.d(TAG, logMsg)

        // 4. 构建点击通知后的跳转 Intent
        val intent = Intent(applicationContext, MsgActivity::class.java).apply {
            putExtra("objectId", objectId)
            putExtra("name", safeSenderName)
            putExtra("chatType", chatType)
            putExtra("version", version)
            putExtra("analytics_entry_source", "notification")
            putExtra("TO_AI_CENTER_TYPE", 1)
            // NEW_TASK is needed because the Intent is started from the application context rather
            // than an Activity. CLEAR_TOP makes a tap close any screens above an existing
            // MsgActivity in the task instead of stacking on top of them.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        // 5. 创建通知 PendingIntent
        val pendingIntent = createNotificationPendingIntent(applicationContext, intent, version, objectId)

        // 6. 弱引用 Context（避免内存泄漏）
        val contextRef = WeakReference(applicationContext)

        // 7. Glide 加载头像（占位图与失败图均为应用图标）
        Glide.with(applicationContext)
            .asBitmap()
            .load(senderAvatar)
            .placeholder(AppResources.mipmap.icon_app_logo)
            .error(AppResources.mipmap.icon_app_logo)
            .into(object : CustomTarget<Bitmap>() {
                // Runs once the avatar is decoded, and the WeakReference check skips posting if
                // the context is gone. The same pendingIntent is used here and in onLoadFailed, so
                // tapping behaves the same whether or not the avatar loaded.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // 防御：避免 Context 泄漏
                    contextRef.get()?.let { safeContext ->
                        // 构建通知（参数全非空）
                        buildAndSendNotification(
                            context = safeContext,
                            title = safeSenderName,
                            text = safeMsgContent,
                            bitmap = resource,
                            pendingIntent = pendingIntent,
                            version = version,
                            objectId = objectId,
                            chatType = chatType
                        )

                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    Glide.with(applicationContext).clear(this)
                }

                // A null senderAvatar or a failed download ends up here. The app logo is decoded
                // directly so the notification still has a large icon, and the checks in
                // buildAndSendNotification still apply.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    val safeContext = contextRef.get() ?: return
                    val defaultBitmap = BitmapFactory.decodeResource(
                        safeContext.resources,
                        AppResources.mipmap.icon_app_logo
                    )
                    buildAndSendNotification(
                        context = safeContext,
                        title = safeSenderName,
                        text = safeMsgContent,
                        bitmap = defaultBitmap,
                        version = version,
                        objectId = objectId,
                        pendingIntent = pendingIntent,
                        chatType = chatType
                    )
                }
            })
    }

    /**
     * 创建通知 PendingIntent
     * 明确返回类型：PendingIntent（非空对象，不会返回null）
     * @param applicationContext 全局上下文
     * @param intent 跳转目标 Intent
     * @param version 通信对象的版本标识
     * @param objectId 对象ID（String类型若传入空字符串也安全）
     */
    private fun createNotificationPendingIntent(
        applicationContext: Context,
        intent: Intent,
        version: Int,
        objectId: String
    ): PendingIntent {
        // Android 12+ 必须声明可变性，使用 IMMUTABLE
        val finalFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // With FLAG_UPDATE_CURRENT, a second message for the same chat keeps the existing
            // PendingIntent but replaces its extras with those of the newest Intent, so a tap
            // opens the latest data.
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // The requestCode is the hash of version and objectId joined as text; for example, version
        // 3 and objectId "abc" hash the string "3abc". Each chat normally gets its own
        // PendingIntent, and the same chat reuses one. buildAndSendNotification derives the
        // notification id the same way.
        return PendingIntent.getActivity(
            applicationContext,
            // requestCode：用 version+objectId 哈希
            (version.toString() + objectId).hashCode(),
            intent,
            finalFlags
        )
    }

    /**
     * 跳转到通知设置页面
     * @param context 上下文
     */
    private fun navigateToNotificationSettings(context: Context) {
        // 方案1：优先跳转到本应用的通知设置页面
        val notificationIntent = Intent().apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK // 非Activity上下文启动，必须添加
            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName) // 传入本应用包名
        }

        // Any exception from startActivity switches to the app details screen as a second route to
        // the same settings.
        try {
            context.startActivity(notificationIntent)
            Log.d(TAG, "跳转到通知设置页面成功")
        } catch (e: Exception) {
            Log.e(TAG, "跳转到通知设置页面失败，使用兜底方案", e)
            // 方案2：兜底跳转应用详情设置页
            val appDetailIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                // The package: URI selects this app's details page, because this action takes its
                // target from data rather than from the extra used above.
                data = Uri.fromParts("package", context.packageName, null)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK // 兜底跳转也需添加
            }
            context.startActivity(appDetailIntent)
        }
    }

    /**
     * 构建并发送通知的具体实现（核心方法）
     * @param context 上下文
     * @param title 通知标题
     * @param text 通知内容
     * @param bitmap 通知头像
     * @param pendingIntent 点击通知跳转意图
     * @param version 通信对象的版本标识
     * @param objectId 通信对象ID
     * @param chatType 聊天类型
     */
    private fun buildAndSendNotification(
        context: Context,
        title: String,
        text: String,
        bitmap: Bitmap,
        pendingIntent: PendingIntent?,
        version: Int,
        objectId: String,
        chatType: Int
    ) {
        Log.i(TAG, "开始构建并发送通知")
        // Both gates below show a toast and return without throwing, so the caller is not told
        // that nothing was posted. They run at post time, after the avatar load, not when
        // sendChatNotification is called.
        val notificationManager = NotificationManagerCompat.from(context)

        // 1. 校验系统通知开关
        if (!notificationManager.areNotificationsEnabled()) {
            val toastMsg = context.getString(AppResources.string.localized_enable_notification_permission)
            CustomToast.show(context, toastMsg)
            Log.w(TAG, "系统通知开关已关闭，跳过发送通知")
            return
        }

        // 2. 校验通知权限（Android 13+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Below Android 13 this runtime permission does not exist, so only the system switch
            // above decides whether posting goes ahead.
            val permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
            val hasNotificationPermission = permissionState == PackageManager.PERMISSION_GRANTED

            if (!hasNotificationPermission) {
                val toastMsg = context.getString(AppResources.string.localized_grant_notification_permission)
                CustomToast.show(context, toastMsg)
                Log.w(TAG, "Android 13+ 缺少POST_NOTIFICATIONS权限")
                return
            }
        }

        // 3. 构建通知
        val builder = NotificationCompat.Builder(context, CHAT_CHANNEL_ID)
            .setSmallIcon(AppResources.mipmap.icon_app_logo) // 应用图标作为小图标
            .setLargeIcon(bitmap) // 头像作为大图标
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setWhen(System.currentTimeMillis())
            .setOnlyAlertOnce(true)

        // The id uses the same formula as the PendingIntent requestCode. A newer message from the
        // same chat therefore replaces the shown notification and, with setOnlyAlertOnce, does not
        // alert again while it is still showing. The analytics event is sent only after notify
        // returns.
        try {
            // 4. 发送通知
            val notifyId = (version.toString() + objectId).hashCode()
            notificationManager.notify(notifyId, builder.build())
            // A chatType of 2 is reported as group and every other value as single, so 1 or 0 both
            // give single.
            UmengAnalytics.trackEvent(
                context,
                "notification_display",
                mapOf(
                    "notification_type" to "chat",
                    "chat_type" to if (chatType == 2) "group" else "single"
                )
            )
            Log.d(TAG, "通知发送成功 | 通知ID: $notifyId")
        } catch (e: SecurityException) {
            // SecurityException is caught before the general Exception. A permission revoked
            // between the checks above and notify therefore gives the user a toast, while other
            // failures are only logged.
            Log.e(TAG, "发送通知失败：权限缺失", e)
            val toastMsg = context.getString(AppResources.string.localized_notification_send_failed_permission)
            CustomToast.show(context, toastMsg)
        } catch (e: Exception) {
            Log.e(TAG, "发送通知失败：未知异常", e)
        }
    }

    /**
     * 校验并申请通知权限
     * @param activity 当前 Activity
     * @return true=已授权，false=未授权（已发起申请）
     */
    fun checkAndRequestNotificationPermission(activity: Activity): Boolean {
        // The channel is created first on every call, before the SDK check, so any caller that
        // asks for permission also has the channel in place for later sends.
        val applicationContext = activity.applicationContext
        // 1. 确保通知渠道已创建
        createChatNotificationChannel(applicationContext)

        // 2. 非 Android 13+ 直接返回 true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true
        }

        // 3. 校验权限（Android 13+）
        val permissionState = ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
        val isPermissionGranted = permissionState == PackageManager.PERMISSION_GRANTED

        // 4. 未授权则申请
        if (!isPermissionGranted) {
            // The request is asynchronous: this method returns false at once, and the user's
            // answer arrives later in the Activity under REQUEST_CODE_POST_NOTIFICATION. When the
            // permission is already granted, nothing is requested.
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                REQUEST_CODE_POST_NOTIFICATION
            )
            Log.w(TAG, "Android 13+ 通知权限未授予，已发起权限申请")
        }

        return isPermissionGranted
    }

    /**
     * 创建聊天消息通知渠道
     * @param context 上下文
     */
    fun createChatNotificationChannel(context: Context) {
        // 1. 获取 NotificationManager
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // 2. 检查渠道是否已存在（避免重复创建）
        val existingChannel = notificationManager.getNotificationChannel(CHAT_CHANNEL_ID)
        // An existing channel is left as it is, so the importance, vibration, badge and light
        // settings below take effect only the first time the channel is created.
        if (existingChannel != null) {
            return // 渠道已存在，直接返回
        }

        // 3. 创建新渠道
        val channel = NotificationChannel(
            CHAT_CHANNEL_ID,
            context.getString(AppResources.string.localized_notification_channel_name),
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = context.getString(AppResources.string.localized_notification_channel_desc)
            enableVibration(true)
            setShowBadge(true)
            enableLights(true)
            // VISIBILITY_PRIVATE shows the notification on a secure lock screen but hides its
            // message content there.
            lockscreenVisibility = NotificationCompat.VISIBILITY_PRIVATE
        }

        // 4. 注册渠道
        notificationManager.createNotificationChannel(channel)
        Log.d(TAG, "聊天消息通知渠道创建成功")
    }

    /**
     * 检查通知权限是否已授予
     * @param context 上下文
     * @return true=已授予，false=未授予
     */
    fun isNotificationPermissionFullyGranted(context: Context): Boolean {
        // Unlike checkAndRequestNotificationPermission, this only reads state and never requests
        // anything. Below Android 13 the result depends only on the system switch, while on 13+
        // both the switch and POST_NOTIFICATIONS must allow posting.
        val notificationManager = NotificationManagerCompat.from(context)

        if (!notificationManager.areNotificationsEnabled()) {
            return false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
            return permissionResult == PackageManager.PERMISSION_GRANTED
        }
        return true
    }
}

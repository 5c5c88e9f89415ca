/*
 * Runs one deferred action per instance, chosen by the integer kind given at construction, with
 * target cast to whatever type that branch expects, so a mismatched kind and target fails with
 * ClassCastException only when run is called. Most branches forward to a single call on the
 * target. A few carry their own logic: releasing a video surface, recreating an activity through a
 * reflective relaunch with fallbacks, loading an emoji font and reporting to a callback under a
 * lock, stepping lifecycle events, and settling a side sheet. Any kind not matched, including
 * negatives and values above 28, treats target as a PlayerView.
 */
package app.dispatch

import android.app.Activity
import android.app.Application
import android.graphics.Typeface
import android.os.Build
import android.os.Trace
import androidx.activity.ComponentActivity
import androidx.activity.n_2
import androidx.activity.o_2
import androidx.lifecycle.J_2
import androidx.lifecycle.l_2
import androidx.media3.ui.PlayerView
import app.logging.MappedFiles
import app.tasks.ActivityLifecycleCallback
import app.tasks.ActivityRecreateCompat
import app.tasks.MultiTaskRunnable
import com.bytedance.common.wschannel.utils.a_2
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.journeyapps.barcodescanner.BarcodeView
import com.netease.nimlib.sdk.ai.result.NIMAIModelCallResult
import com.netease.nimlib.sdk.ai.result.NIMAIModelStreamCallResult
import com.ixvatra.moneu.SplashActivity
import video.VideoSurfaceHolder
import metadata.EmojiMetadataRepo
import typeface.TypefaceCompatHelper
import util.TraceUtils
import transition.ViewTransitionHolder
import emoji.FontRequestWorker
import scanner.ScannerViewHolder
import popup.AutoCompletePopupState
import popup.ListPopupHelper
import content.ContentLoader
import content.StateViewHolder
import tracing.TraceState

/**
 * Both properties are read-only and only read inside run, so posting the same instance again
 * repeats the same action on the same object.
 */
class TaskDispatcher2(
    val kind: Int,
    val target: Any,
) : Runnable {
    override fun run() {
        when (kind) {
            // Each run lowers pendingCount by exactly one, with no check on its current value.
            0 -> {
                (target as EngineEventListener).pendingCount--
            }

            1 -> {
                val holder = target as VideoSurfaceHolder
                // The surface is read before anything is cleared, so listeners are told to drop
                // their video output only when a surface existed.
                val sink = holder.surface
                if (sink != null) {
                    holder.listeners.forEach { consumer ->
                        consumer.owner.setVideoOutput(null)
                    }
                }
                // The texture and then the surface are released, and both references are nulled,
                // so a second run finds nothing to notify or release.
                holder.surfaceTexture?.release()
                sink?.release()
                holder.surfaceTexture = null
                holder.surface = null
            }

            2 -> {
                val activity = target as Activity
                // Nothing happens for an activity that is already finishing.
                if (!activity.isFinishing) {
                    val sdk = Build.VERSION.SDK_INT
                    // From API 28 the platform recreate is used directly; below that the
                    // reflective relaunch path below is tried first.
                    if (sdk >= 28) {
                        ActivityRecreateCompat.activityThreadClass
                        activity.recreate()
                    } else {
                        ActivityRecreateCompat.activityThreadClass
                        // On API 26 and 27 the relaunch goes through requestRelaunchMethod; if
                        // that lookup is null on those levels, plain recreate is used and the
                        // method returns.
                        val needBug5497378Fix = sdk == 26 || sdk == 27
                        val noArgRecreateMethod = ActivityRecreateCompat.requestRelaunchMethod
                        if (needBug5497378Fix && noArgRecreateMethod == null) {
                            activity.recreate()
                            return
                        }
                        // Relaunch through the activity thread; any failure falls back to a plain recreate.
                        if (ActivityRecreateCompat.performStopMethod != null || ActivityRecreateCompat.performStopLegacyMethod != null) {
                            // A null token or null main thread skips the relaunch and falls
                            // through to the plain recreate at the end.
                            try {
                                val token = ActivityRecreateCompat.tokenField.get(activity)
                                if (token != null) {
                                    val thread = ActivityRecreateCompat.mainThreadField.get(activity)
                                    if (thread != null) {
                                        val application: Application = activity.application
                                        val callbacks = ActivityLifecycleCallback(activity)
                                        // The lifecycle callbacks are registered before the
                                        // relaunch so they are in place for the events it
                                        // triggers; the first posted MultiTaskRunnable receives
                                        // the callbacks and the token.
                                        application.registerActivityLifecycleCallbacks(callbacks)
                                        ActivityRecreateCompat.mainHandler.post(
                                            MultiTaskRunnable(
                                                0,
                                                callbacks,
                                                token
                                            )
                                        )
                                        try {
                                            // On 26 and 27 requestRelaunchMethod is invoked on the
                                            // thread object with the token and fixed null, zero
                                            // and false arguments; other levels below 28 just call
                                            // recreate here.
                                            if (needBug5497378Fix) {
                                                noArgRecreateMethod?.invoke(
                                                    thread,
                                                    token,
                                                    null,
                                                    null,
                                                    0,
                                                    false,
                                                    null,
                                                    null,
                                                    false,
                                                    false
                                                )
                                            } else {
                                                activity.recreate()
                                            }
                                        } catch (throwable: Throwable) {
                                            // The same follow-up task with the application and
                                            // callbacks is posted before rethrowing, so it is
                                            // queued on failure as well as success; the outer
                                            // catch then swallows the error and the plain recreate
                                            // runs.
                                            ActivityRecreateCompat.mainHandler.post(
                                                MultiTaskRunnable(
                                                    application,
                                                    callbacks,
                                                    false,
                                                    1
                                                )
                                            )
                                            throw throwable
                                        }
                                        ActivityRecreateCompat.mainHandler.post(
                                            MultiTaskRunnable(
                                                application,
                                                callbacks,
                                                false,
                                                1
                                            )
                                        )
                                        // Returning here skips the fallback recreate, so a
                                        // successful relaunch is not followed by a second one.
                                        return
                                    }
                                }
                            } catch (_: Throwable) {
                            }
                        }
                        // Reached when no performStop method was resolved, token or thread was
                        // null, or any reflective step threw.
                        activity.recreate()
                    }
                }
            }

            3 -> {
                (target as CarouselLayoutManager).requestLayout()
            }

            4 -> {
                val holder = target as ViewTransitionHolder
                holder.state.apply {
                    // pending is reset before process runs, so the flag already reads false during
                    // processing.
                    pending = false
                    process()
                }
            }

            5 -> {
                // Loads the emoji font and reports the metadata or the failure to the callback.
                val worker = target as FontRequestWorker
                synchronized(worker.lock) {
                    // Returns without fetching anything when no callback is registered.
                    if (worker.callback == null) return
                }
                val failure: Throwable
                try {
                    val result = worker.fetchFonts()
                    val code = result.resultCode
                    if (code == 2) {
                        synchronized(worker.lock) {}
                    }
                    // Any result code other than 0 becomes an exception, so the outer catch
                    // delivers it to onFailed; code 2 first takes and releases worker.lock.
                    if (code != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($code)")
                    }
                    val metadataRepo: EmojiMetadataRepo
                    TraceState.flags
                    Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                    try {
                        val typeface: Typeface?
                        TypefaceCompatHelper.loader
                        TraceUtils.beginSection("TypefaceCompat.createFromFontInfo")
                        try {
                            // The typeface is built from the single fetched font result.
                            typeface = TypefaceCompatHelper.loader.createFromFontInfo(worker.context, arrayOf(result), 0)
                        } finally {
                            Trace.endSection()
                        }
                        val buffer =
                            MappedFiles.map(worker.context, result.uri)
                        // Both the mapped buffer and the typeface must be non-null; a null in
                        // either is reported through onFailed like any other failure.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            metadataRepo = EmojiMetadataRepo(typeface, a_2.N(buffer))
                        } catch (throwable: Throwable) {
                            TraceState.flags
                            Trace.endSection()
                            throw throwable
                        }
                        Trace.endSection()
                    } catch (throwable: Throwable) {
                        TraceState.flags
                        Trace.endSection()
                        throw throwable
                    }
                    Trace.endSection()
                    // The callback is read again under the lock, so a callback cleared while the
                    // font loaded receives nothing; cleanup then runs on this success path.
                    synchronized(worker.lock) {
                        worker.callback?.onLoaded(metadataRepo)
                    }
                    worker.cleanup()
                    return
                } catch (throwable: Throwable) {
                    // Failures from fetching, typeface creation, mapping or metadata parsing all
                    // end here and are delivered to onFailed, followed by cleanup.
                    failure = throwable
                }
                synchronized(worker.lock) {
                    worker.callback?.onFailed(failure)
                }
                worker.cleanup()
            }

            6 -> {
                (target as ComponentActivity).invalidateMenu()
            }

            7 -> {
                val holder = target as n_2
                val pendingRunnable = holder.b
                // b is run only when set and is then set to null, so running this task again does
                // nothing until b is assigned anew.
                if (pendingRunnable != null) {
                    pendingRunnable.run()
                    holder.b = null
                }
            }

            8 -> {
                o_2.a(target as o_2)
            }

            9 -> {
                val owner = target as J_2
                val resumedCount = owner.b
                val registry = owner.f
                // When b is zero, c is set and ON_PAUSE is sent through f; ON_STOP follows only
                // when a is also zero and c is set, after which d is set, so a stop is never sent
                // without the pause flag.
                if (resumedCount == 0) {
                    owner.c = true
                    registry.f(l_2.ON_PAUSE)
                }
                if (owner.a == 0 && owner.c) {
                    registry.f(l_2.ON_STOP)
                    owner.d = true
                }
            }

            10 -> {
                (target as com.google.android.material.timepicker.e_2).g()
            }

            11 -> {
                com.journeyapps.barcodescanner.g_2.a((target as ScannerViewHolder).view as BarcodeView)
            }

            12 -> {
                com.netease.nimlib.a.c_2.d(target as NIMAIModelCallResult)
            }

            13 -> {
                com.netease.nimlib.a.c_2.c(target as NIMAIModelStreamCallResult)
            }

            14 -> {
                com.netease.nimlib.apm.d_2.b(target as com.netease.nimlib.apm.d_2)
            }

            15 -> {
                com.netease.nimlib.n.d_2.b(target as com.netease.nimlib.n.d_2)
            }

            16 -> {
                (target as com.netease.nimlib.o.d_2).e()
            }

            17 -> {
                com.netease.nimlib.push.e.d_2.c(target as com.netease.nimlib.push.e.c_2)
            }

            18 -> {
                com.netease.nimlib.push.net.a_2.j(target as com.netease.nimlib.push.net.a_2)
            }

            19 -> {
                com.netease.nimlib.push.net.lbs.e_2.d(target as com.netease.nimlib.push.net.lbs.e_2)
            }

            20 -> {
                com.netease.nimlib.report.c_2.c(target as com.netease.nimlib.report.model.b_2)
            }

            21 -> {
                com.netease.nimlib.session.b.c_2.i(target as com.netease.nimlib.session.b.c_2)
            }

            22 -> {
                SplashActivity.navigateFromTimer(target as SplashActivity)
            }

            23 -> {
                val sheet = target as com.google.android.material.bottomsheet.e_2
                // c is cleared first; continueSettling(true) advances the drag helper's settle
                // animation one step and returns true while it is still moving, in which case
                // sheet.a is called again with sheet.b; otherwise, when behavior.h equals 2,
                // behavior.x receives sheet.b.
                sheet.c = false
                val behavior = sheet.e as SideSheetBehavior<*>
                val dragHelper = behavior.i
                if (dragHelper != null && dragHelper.continueSettling(true)) {
                    sheet.a(sheet.b)
                } else if (behavior.h == 2) {
                    behavior.x(sheet.b)
                }
            }

            24 -> {
                val helper = target as ListPopupHelper
                helper.animateIcon(true)
            }

            25 -> {
                val helper = target as AutoCompletePopupState
                // The popup state is read once and used both for the update and for
                // wasPopupShowing, so the stored flag matches what updatePopupState just received.
                val showing = helper.autoCompleteTextView.isPopupShowing
                helper.updatePopupState(showing)
                helper.wasPopupShowing = showing
            }

            26 -> {
                (target as TextInputLayout).d.requestLayout()
            }

            27 -> {
                (target as StateViewHolder).setActive(false)
            }

            28 -> {
                (target as ContentLoader).refresh()
            }

            else -> {
                (target as PlayerView).invalidate()
            }
        }
    }
}

/*
 * Bundles many unrelated callbacks into one class, and the constructor's kind chooses which
 * behaviour runs. The callbacks cover Sentry scope work, building the breadcrumb cache queue,
 * collecting subtitle cues, sensor sampling-period calls, mapping time to frame index, building
 * track lists, committing content from an input method and handling key-event replies. Each branch
 * casts target to the type it needs, so a kind paired with the wrong target type throws
 * ClassCastException. The two fields never change after construction, and results are mostly
 * written into target objects such as refs, arrays, builders and holders.
 */
package app.sentry

import android.content.ClipData
import android.hardware.Sensor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.ContentInfo
import android.view.inputmethod.InputConnection
import android.widget.Toast

import channel.MethodHandler
import channel.ReplyCallback
import com.google.common.collect.ImmutableList
import compat.ContentCompatAdapter
import compat.RunnableAdapter
import content.ContentInfoBuilder
import content.LegacyContentInfoBuilder
import content.ViewContent
import convert.ConverterAdapter
import extractor.FrameIndexMapper
import extractor.StreamMetadata
import input.ContentInfoSource
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.Result
import io.sentry.ILogger
import io.sentry.IScope
import io.sentry.ITransaction
import io.sentry.PropagationContext
import io.sentry.Scope
import io.sentry.ScopeCallback
import io.sentry.SentryLevel
import io.sentry.T0_2
import io.sentry.android.core.FeedbackShakeIntegration
import io.sentry.android.core.InternalSentrySdk
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryPerformanceProvider
import io.sentry.cache.PersistingScopeObserver
import io.sentry.l1_2
import io.sentry.m1_2
import io.sentry.n1_2
import io.sentry.p1_2
import io.sentry.protocol.SentryId
import keyboard.KeyEventResponder
import media.PlayerAttributes
import media.PlayerListener
import media.PlayerParameters
import media.TrackGroup
import results.ResultCallback
import selection.SelectionParameters
import selection.TrackInfo
import selection.TrackInfoFactory
import sensors.SensorEventForwarder
import sensors.SensorPlugin
import subtitle.CueBatch
import subtitle.SampleCollector
import subtitle.SubtitleSample
import util.Consumer
import util.ListenerEvent
import util.Numbers
import widget.CompatEditText

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import kotlin.jvm.internal.Ref

import org.json.JSONException
import org.json.JSONObject

/**
 * Callback object whose behaviour is selected by [kind] and which acts on [target].
 */
class SentryCallbackAdapter :
    TrackInfoFactory,
    FrameIndexMapper,
    MethodHandler,
    ReplyCallback,
    Consumer,
    p1_2,
    io.sentry.android.core.s0_2,
    ScopeCallback,
    ResultCallback,
    io.sentry.util.e_2,
    Scope.IWithPropagationContext,
    ListenerEvent {

    /**
     * Picks the branch in d, run, accept(Any?) and invoke, while every other method ignores it.
     */
    val kind: Int
    /**
     * Object each branch casts and acts on, and its runtime type must match the branch chosen by
     * kind.
     */
    val target: Any?
    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }
    /**
     * Ignores f and fixes kind at 25, so d() takes its else branch and passes this logger to
     * f_2.w.
     */
    constructor(f: io.sentry.util.f_2?, logger: ILogger?) : this(25, logger)

    /**
     * Kind 22 returns the cache's serializer, kind 23 builds the breadcrumbs queue, and kinds
     * outside 17, 22 and 23 call f_2.w with the target as the logger.
     */
    override fun d(): Any? {
        return when (kind) {
            17 -> {
                // reading the field loads the provider class first
                SentryPerformanceProvider.u
                target as T0_2?
            }
            22 -> (target as io.sentry.cache.c_2).a.getSerializer()
            23 -> {
                val observer = target as PersistingScopeObserver
                val options = observer.a
                // A null directory means no cache directory is configured, so the branch logs at
                // INFO level and yields a b_2 instead of a file-backed queue.
                val directory = io.sentry.cache.a_2.b(".scope-cache", options)
                if (directory == null) {
                    options.getLogger().log(
                        SentryLevel.INFO,
                        "Cache dir is not set, cannot store in scope cache",
                    )
                    io.sentry.cache.tape.b_2()
                } else {
                    val file = File(directory, "breadcrumbs.json")
                    // Opens the queue file once, and on IOException deletes the file and tries
                    // once more. A second IOException is logged at ERROR and d returns a b_2. Each
                    // inner try closes the handle from i_2.j if the i_2 constructor throws, so the
                    // handle is not left open.
                    val queueFile = try {
                        val maxBreadcrumbs = options.getMaxBreadcrumbs()
                        val raf = io.sentry.cache.tape.i_2.j(file, false)
                        try {
                            io.sentry.cache.tape.i_2(file, raf, maxBreadcrumbs, false)
                        } catch (e: Throwable) {
                            raf.close()
                            throw e
                        }
                    } catch (e: IOException) {
                        try {
                            // The result of delete is not checked, and the retry runs even if the
                            // file still exists.
                            file.delete()
                            val maxBreadcrumbs = options.getMaxBreadcrumbs()
                            val raf2 = io.sentry.cache.tape.i_2.j(file, false)
                            try {
                                io.sentry.cache.tape.i_2(file, raf2, maxBreadcrumbs, false)
                            } catch (e1: Throwable) {
                                raf2.close()
                                throw e1
                            }
                        } catch (e2: IOException) {
                            options.getLogger().log(
                                SentryLevel.ERROR,
                                "Failed to create breadcrumbs queue",
                                e2,
                            )
                            return io.sentry.cache.tape.b_2()
                        }
                    }
                    // The file queue is wrapped in d_2 with a kind-21 ConverterAdapter that holds
                    // the observer.
                    val converter = ConverterAdapter(21, observer)
                    io.sentry.cache.tape.d_2(queueFile, converter)
                }
            }
            else -> io.sentry.util.f_2.w(
                "androidx.core.app.FrameMetricsAggregator",
                target as ILogger?,
            )
        }
    }

    /**
     * Kinds 13 and 15 delegate to SDK helpers, and the other kinds read from or write to the scope
     * or write into target.
     */
    override fun run(scope: IScope) {
        when (kind) {
            13 -> InternalSentrySdk.f(
                target as AtomicReference<*>?,
                scope,
            )
            14 -> {
                val startTime = (target as io.sentry.android.core.b0_2).a
                // Zero means the start time is not set yet, so only the first session start found
                // is stored, and later calls leave it unchanged.
                if (startTime.get() == 0L) {
                    val session = scope.getSession()
                    if (session != null) {
                        val started = session.a
                        if (started != null) {
                            startTime.set(started.getTime())
                        }
                    }
                }
            }
            15 -> SentryAndroid.b(target as AtomicBoolean?, scope)
            18 -> {
                val listener = target as io.sentry.android.core.internal.gestures.g_2
                scope.withTransaction(TransactionCallbackAdapter(7, listener, scope))
            }
            19 -> {
                val transaction = scope.getTransaction()
                // The array works as an out slot. Index 0 gets the scope's transaction, which may
                // be null, so the array needs at least one element.
                val array = target as Array<ITransaction?>
                array[0] = transaction
                Unit
            }
            20 -> {
                val response = target as Ref.ObjectRef<Any?>
                // The new ArrayList copies the breadcrumb references, so later changes to the
                // scope's own list do not show in the ref.
                response.element = ArrayList(scope.getBreadcrumbs())
                Unit
            }
            21 -> {
                val strategy = target as io.sentry.android.replay.capture.n_2
                scope.setReplayId(strategy.f())
                val screen = scope.getScreen()
                // Keeps the text after the last dot, so "app.ui.HomeActivity" becomes
                // "HomeActivity". A name without a dot stays whole, and null stays null.
                val screenName = screen?.substringAfterLast('.', screen)
                val holder = strategy.m
                // getAndSet swaps the name atomically, and the task is built only when the name
                // actually changed, including a change to or from null.
                val previous = holder.a.getAndSet(screenName)
                if (previous != screenName) {
                    val task = io.sentry.android.replay.capture.a_2(previous, screenName, holder.c, 6)
                    val owner = holder.b
                    // On the main thread the task is wrapped and submitted to owner.e. Off the
                    // main thread it runs inline, and a failure is logged rather than rethrown.
                    if (owner.a.getThreadChecker().isMainThread()) {
                        val backgroundTask = io.sentry.android.replay.util.h_2(
                            RunnableAdapter(19, task),
                            "CaptureStrategy.runInBackground",
                        )
                        owner.e.submit(backgroundTask)
                    } else {
                        try {
                            task.invoke()
                        } catch (e: Throwable) {
                            owner.a.getLogger().log(
                                SentryLevel.ERROR,
                                "Failed to execute task CaptureStrategy.runInBackground",
                                e,
                            )
                        }
                    }
                }
            }
            24 -> {
                // Writes into the BooleanRef whether the scope's replay ID equals
                // SentryId.EMPTY_ID.
                val isEmpty = scope.getReplayId() == SentryId.EMPTY_ID
                (target as Ref.BooleanRef).element = isEmpty
            }
            else -> scope.withPropagationContext(io.sentry.B0_2(scope, target as PropagationContext?, 1))
        }
    }

    /**
     * Kind 8 turns each cue batch into a SubtitleSample on the collector, and other kinds only
     * append the batch to an ImmutableList builder. A value that is not a CueBatch throws
     * ClassCastException.
     */
    override fun accept(o: Any?) {
        val result = o as CueBatch
        when (kind) {
            8 -> {
                val holder = target as SampleCollector
                val startTimeUs = result.startTimeUs
                val loaded = androidx.lifecycle.K_2.z(result.durationUs, result.cues)
                val sample = SubtitleSample(startTimeUs, loaded)
                // Every sample is kept in samples whether or not it is written below.
                holder.samples.add(sample)
                val threshold = holder.seekTimeUs
                // -9223372036854775807 marks an unset seek time
                if (threshold == -9223372036854775807L || result.endTimeUs >= threshold) {
                    holder.writeSample(sample)
                }
            }
            else -> (target as ImmutableList.Builder<CueBatch>).add(result)
        }
    }

    /**
     * The argument is ignored, and the target scope always gets a newly created
     * PropagationContext.
     */
    override fun accept(context: PropagationContext?) {
        val propagationContext = PropagationContext()
        (target as IScope).setPropagationContext(propagationContext)
    }

    /**
     * Returns when the activity reference is gone or c is null. Otherwise m1_2 is posted to the UI
     * thread only when d is set, b(activity) is false and the form flag is not true, with a null
     * flag counted as not open.
     */
    override fun b() {
        val integration = target as FeedbackShakeIntegration
        val activity = integration.e?.get()
        val isFormOpen = io.sentry.android.core.I_2.e.d
        if (activity == null || integration.c == null) {
            return
        }
        if (integration.d && !integration.b(activity)) {
            if (true != isFormOpen) {
                activity.runOnUiThread(m1_2(4, integration, activity))
            }
        }
    }

    /**
     * A null Uri is ignored. Otherwise the size is read from the "_size" column, and -1 stands for
     * an unknown size.
     */
    override fun setImage(image: Any?) {
        val uri = image as Uri?
        if (uri != null) {
            val feedbackContext = target as io.sentry.android.core.f_2
            val options = feedbackContext.b
            val widget = feedbackContext.a
            val resolver = widget.getContext().getContentResolver()
            var size = -1L
            try {
                val queryResult = resolver.query(uri, null, null, null, null)
                if (queryResult != null) {
                    try {
                        if (queryResult.moveToFirst()) {
                            val columnIndex = queryResult.getColumnIndex("_size")
                            if (columnIndex != -1 && !queryResult.isNull(columnIndex)) {
                                size = queryResult.getLong(columnIndex)
                            }
                        }
                    } finally {
                        // The finally block closes the cursor even when reading the column throws.
                        queryResult.close()
                    }
                }
            } catch (th: Throwable) {
                io.sentry.util.a_2.v(th)
                options.getLogger().log(
                    SentryLevel.WARNING,
                    "Unable to determine the size of the selected screenshot, the attachment size limit is applied when the feedback is captured.",
                    th,
                )
                // After any failure the size falls back to unknown. -1 is never greater than a
                // non-negative limit, so the image is accepted here.
                size = -1L
            }
            val maxSize = options.getMaxAttachmentSize()
            val configuration = widget.e
            // With a limit of 5,000,000 bytes, a 6,000,000-byte image is dropped with a toast,
            // while a 4,000,000-byte image is stored in widget.x and label c is set to
            // configuration.u.
            if (size > maxSize) {
                options.getLogger().log(
                    SentryLevel.WARNING,
                    "Selected screenshot is larger than the maxAttachmentSize of %d bytes, dropping it.",
                    options.getMaxAttachmentSize(),
                )
                Toast.makeText(widget.getContext(), configuration.v, Toast.LENGTH_SHORT).show()
            } else {
                widget.x = uri
                feedbackContext.c.setText(configuration.u)
            }
        }
    }

    /**
     * Passes the span to collector q when q is not null, then decides whether to call j on the
     * tracer.
     */
    override fun c(span: n1_2?) {
        val tracer = target as l1_2
        val collector = tracer.q
        collector?.d(span)
        val finishState = tracer.f
        val options = tracer.r
        // With no v, the only action is s(finishState.b, null), and only when finishState.a is set.
        if (options.v == null) {
            if (finishState.a) {
                tracer.s(finishState.b, null)
            }
        } else {
            // When u is set, j is put off by returning early while any child has f false and b
            // null. Otherwise j runs at once.
            if (options.u) {
                val childrenList = tracer.c
                val iterator = childrenList.listIterator()
                while (iterator.hasNext()) {
                    val tx = iterator.next()
                    if (!tx.f && tx.b == null) {
                        return
                    }
                }
            }
            tracer.j()
        }
    }

    /**
     * Kind 28 forwards target as attributes, and every other kind forwards it as parameters.
     */
    override fun invoke(listener: Any?) {
        val playerListener = listener as PlayerListener
        when (kind) {
            28 -> playerListener.onAttributesChanged(target as PlayerAttributes?)
            else -> playerListener.onParametersChanged(target as PlayerParameters?)
        }
    }

    /**
     * Maps the method name to one of four stream handlers, and unknown names are answered with
     * notImplemented. result must be non-null, or the !! operator throws.
     */
    override fun onMethodCall(call: MethodCall, result: Result?) {
        val handler = when (call.method) {
            "setAccelerationSamplingPeriod" -> (target as SensorPlugin).accelerometerStreamHandler
            "setMagnetometerSamplingPeriod" -> (target as SensorPlugin).magnetometerStreamHandler
            "setUserAccelerometerSamplingPeriod" -> (target as SensorPlugin).userAccelStreamHandler
            "setGyroscopeSamplingPeriod" -> (target as SensorPlugin).gyroscopeStreamHandler
            else -> {
                result!!.notImplemented()
                return
            }
        }

        // Arguments must be an Int, or the cast throws. The period is stored even when no listener
        // exists, and re-registration happens only when one does.
        handler.samplingPeriod = call.arguments as Int
        val listener = handler.listener as SensorEventForwarder?

        listener?.let { l ->
            val sensorManager = handler.sensorManager
            // SensorManager takes the period only at registration, so the listener is removed and
            // registered again with the new period.
            sensorManager.unregisterListener(l)
            sensorManager.registerListener(l, handler.sensor as Sensor, handler.samplingPeriod)
        }

        result!!.success(null)
    }

    /**
     * Scales microseconds to a sample index, multiplying before dividing, and clamps it to 0
     * through totalSamples - 1. At 44,100 Hz, 2,500,000 µs gives 110,250, which becomes 99,999 if
     * totalSamples is 100,000.
     */
    override fun toFrameIndex(timeUs: Long): Long {
        val metadata = target as StreamMetadata
        return Numbers.constrainValue(timeUs * metadata.sampleRate / 1000000L, 0L, metadata.totalSamples - 1L)
    }

    /**
     * Every TrackInfo shares the same type, group and target parameters, and list order follows
     * track index.
     */
    override fun buildItems(type: Int, group: TrackGroup, supports: IntArray): ImmutableList<TrackInfo> {
        val builder = ImmutableList.builder<TrackInfo>()
        // Builds one TrackInfo per track in the group. supports must hold at least
        // group.length entries, since entry j is used as track j's support value.
        for (j in 0 until group.length) {
            val support = supports[j]
            val trackInfo = TrackInfo(
                type, group, j,
                target as SelectionParameters?,
                support
            )
            builder.add(trackInfo)
        }
        return builder.build()
    }

    /**
     * On API 25 and above with the read-grant flag set, permission is requested first, and a
     * failure logs and returns false. The method returns true only when performReceiveContent
     * returns null.
     */
    fun commitContent(contentHolder: ContentCompatAdapter?, flags: Int, opts: Bundle?): Boolean {
        var bundle = opts
        val holder = contentHolder as ContentCompatAdapter
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags and InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                (holder.contentInfo as ContentInfoSource).requestPermission()
            } catch (ex: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", ex)
                return false
            }
            val info = (holder.contentInfo as ContentInfoSource).getContentInfo() as Parcelable
            // Copies the caller's Bundle, or makes an empty one, so the caller's object never gets
            // the extra key.
            val extras = if (bundle == null) Bundle() else Bundle(bundle)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info)
            bundle = extras
        }
        // The clip pairs the source's description with one item holding its content URI, and the
        // link URI and extras are set on whichever builder is chosen.
        val description = (holder.contentInfo as ContentInfoSource).getDescription()
        val source = holder.contentInfo as ContentInfoSource
        val clipData = ClipData(description, ClipData.Item(source.getContentUri()))
        // API 31+ uses ContentCompatAdapter and older versions use the legacy builder. Both get
        // the same clip and the input method as source.
        val builder: ContentInfoBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContentCompatAdapter(clipData, ContentInfo.SOURCE_INPUT_METHOD)
        } else {
            val builder2 = LegacyContentInfoBuilder()
            builder2.clip = clipData
            builder2.source = ContentInfo.SOURCE_INPUT_METHOD
            builder2
        }
        builder.setLinkUri(source.getLinkUri())
        builder.setExtras(bundle)
        val content = builder.build()
        val view = target as CompatEditText?
        val result = ViewContent.performReceiveContent(view, content)
        return result == null
    }

    /**
     * target is another adapter whose own target is the responder. The responder gets the
     * "handled" boolean from a readable reply, and false when the reply is null or the JSON can't
     * be read, so each call notifies it once.
     */
    override fun handleKeyEventReply(arg: Any?) {
        var handledEvent: Boolean
        if (arg != null) {
            // A non-null reply that is not a JSONObject throws ClassCastException here instead of
            // falling back to false.
            val replyJson = arg as JSONObject
            try {
                handledEvent = replyJson.getBoolean("handled")
                val innerAdapter = target as SentryCallbackAdapter
                val responder = innerAdapter.target as KeyEventResponder
                responder.onKeyEventHandled(handledEvent)
                return
            } catch (e: JSONException) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
            }
        }

        handledEvent = false
        val innerAdapter = target as SentryCallbackAdapter
        val responder = innerAdapter.target as KeyEventResponder
        responder.onKeyEventHandled(handledEvent)
    }

}

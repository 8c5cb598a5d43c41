package androidx.core.app

/** Puts a class of this name on the test class path. */
class FrameMetricsAggregator

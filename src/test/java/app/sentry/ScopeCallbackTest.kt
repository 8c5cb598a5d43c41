/*
 * Runs SentryCallbackAdapter as a scope callback per kind and checks what it reads from or writes
 * to Scope, then covers its propagation-context accept.
 */
package app.sentry

import io.sentry.*
import io.sentry.android.core.b0_2
import io.sentry.android.core.internal.gestures.g_2
import io.sentry.protocol.SentryId
import java.util.Date
import java.util.concurrent.atomic.*
import kotlin.jvm.internal.Ref
import org.junit.Assert.*
import org.junit.Test

class ScopeCallbackTest {
    private val transaction = object : ITransaction {}

    private fun run(kind: Int, target: Any?, scope: IScope) = scope.also { SentryCallbackAdapter(kind, target).run(it) }

    /**
     * IScope has no getter for the context, so it is read through withPropagationContext.
     */
    private fun contextOf(scope: IScope): PropagationContext? {
        var context: PropagationContext? = null
        scope.withPropagationContext { context = it }
        return context
    }

    @Test fun scopeStored() {
        val ref = AtomicReference<IScope>()
        assertSame(run(13, ref, Scope()), ref.get())
    }

    @Test fun appStartTimeTakenOnceFromSessionStart() {
        val start = b0_2()
        run(14, start, Scope())
        run(14, start, Scope(Session(null)))
        // No session and a session without a start date both leave the value at 0.
        assertEquals(0L, start.a.get())
        run(14, start, Scope(Session(Date(5))))
        run(14, start, Scope(Session(Date(9))))
        // The first start date wins: 5, not the later 9.
        assertEquals(5L, start.a.get())
    }

    @Test fun flagSetWhenScopeHoldsSession() {
        val flag = AtomicBoolean()
        run(15, flag, Scope())
        assertFalse(flag.get())
        // Any session sets the flag, even one with no start date.
        run(15, flag, Scope(Session(null)))
        assertTrue(flag.get())
    }

    @Test fun gestureTransactionClearedOnlyWhenActive() {
        // The scope keeps its transaction unless it is the transaction passed to g_2.
        assertNotNull(run(18, g_2(object : ITransaction {}), Scope(transaction = transaction)).getTransaction())
        assertNull(run(18, g_2(transaction), Scope(transaction = transaction)).getTransaction())
    }

    @Test fun transactionReturnedInSlotZero() {
        val slot = arrayOfNulls<ITransaction>(1)
        run(19, slot, Scope(transaction = transaction))
        assertSame(transaction, slot[0])
        // A scope without a transaction overwrites the slot with null.
        run(19, slot, Scope())
        assertNull(slot[0])
    }

    @Test fun breadcrumbsSnapshotTaken() {
        val crumbs = mutableListOf<Any?>("a")
        val ref = Ref.ObjectRef<Any?>()
        run(20, ref, Scope(breadcrumbs = crumbs))
        crumbs.add("b")
        // The adapter keeps a copy, so later additions to the scope's list do not show.
        assertEquals(listOf("a"), ref.element)
    }

    @Test fun emptyReplayIdFlagged() {
        val empty = Ref.BooleanRef()
        run(24, empty, Scope())
        assertTrue(empty.element)
        // Scope's default EMPTY_ID sets the flag; a fresh SentryId clears it.
        run(24, empty, Scope(replayId = SentryId()))
        assertFalse(empty.element)
    }

    @Test fun otherKindPutsTargetContextOnScope() {
        val context = PropagationContext()
        assertSame(context, contextOf(run(16, context, Scope())))
    }

    @Test fun acceptPutsNewContextOnScope() {
        val scope = Scope()
        val old = contextOf(scope)
        val given = PropagationContext()
        SentryCallbackAdapter(0, scope).accept(given)
        val now = contextOf(scope)
        // The scope gets a new context, neither the previous one nor the one passed in.
        assertTrue(now != null && now !== old && now !== given)
    }
}

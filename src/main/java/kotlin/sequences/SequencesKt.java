/*
 * Sequence helpers that take a first element, build a seeded generator, lazily map and filter, and
 * turn a sequence into a list.
 */
package kotlin.sequences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;

import okhttp3.Handshake$peerCertificates$2;

import okio.Okio;

public abstract class SequencesKt extends SequencesKt__SequencesJVMKt {
    /**
     * Returns the first element the filtering iterator yields, or null when it yields none.
     */
    public static Object firstOrNull(FilteringSequence sequence) {
        FilteringSequence$iterator$1 iterator = new FilteringSequence$iterator$1(sequence);
        if (iterator.hasNext()) {
            return iterator.next();
        }
        return null;
    }

    public static Sequence generateSequence(final Object seedElement,
            final Function1 nextFunction) {
        // A null seed returns the shared empty sequence and never calls nextFunction.
        if (seedElement == null) {
            return EmptySequence.INSTANCE;
        }
        return new GeneratorSequence(new Handshake$peerCertificates$2(seedElement, 19), nextFunction);
    }

    public static final FilteringSequence mapNotNull(Sequence sequence, Function1 transform) {
        // Only wraps the source: no element is read or transformed until the result is iterated.
        GeneratorSequence sequence2 = new GeneratorSequence(sequence, transform);
        return new FilteringSequence(sequence2, 0);
    }

    public static final List toList(Sequence sequence) {
        Iterator it = sequence.iterator();
        // Chooses the list by size: no elements returns the shared EmptyList, one returns a
        // single-element list, and two or more fill a new ArrayList. The sequence must be finite,
        // because it is drained fully.
        if (!it.hasNext()) {
            return EmptyList.INSTANCE;
        }
        Object next = it.next();
        if (!it.hasNext()) {
            return Okio.listOf(next);
        }
        ArrayList destination = new ArrayList();
        destination.add(next);
        while (it.hasNext()) {
            destination.add(it.next());
        }
        return destination;
    }
}

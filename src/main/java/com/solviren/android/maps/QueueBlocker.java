/*
 * Wraps a raw Queue and forwards each call to it until block() is called; from then on, every
 * method that calls checkNotBlocked throws QueueBlockedException instead of touching the queue.
 * Only clear() and size() skip the check, so a blocked queue can still be emptied and measured.
 * The block is one-way, since nothing sets the flag back to false.
 */
package com.solviren.android.maps;

import java.util.Collection;
import java.util.Iterator;
import java.util.Queue;

/**
 * Simple queue wrapping queue. Most operations forward to the
 * underlying instance unless the internal flag is set to blocked.
 *
 *
 */
final class QueueBlocker implements Queue {

    /**
     * Volatile so that a block() made on one thread is seen by the next call made on another
     * thread.
     */
    private volatile boolean blocked = false;
    private Queue delegate;

    public QueueBlocker(Queue delegate) {
        this.delegate = delegate;
    }

    private void checkNotBlocked() {
        if (blocked) {
            throw new QueueBlockedException("Queue instance is blocked and cannot be used further");
        }
    }

    /**
     * Once this runs, later checked calls throw, but calls already past checkNotBlocked still
     * finish on the queue.
     */
    public final void block() {
        this.blocked = true;
    }

    @Override
    public final boolean add(Object object) {
        checkNotBlocked();
        return delegate.add(object);
    }

    @Override
    public final boolean addAll(Collection objects) {
        checkNotBlocked();
        return delegate.addAll(objects);
    }

    /**
     * Not checked, so a queue can be emptied after it is blocked, as TileDownloader.run does with
     * its request queue after cancel.
     */
    @Override
    public final void clear() {
        delegate.clear();
    }

    @Override
    public final boolean contains(Object object) {
        checkNotBlocked();
        return delegate.contains(object);
    }

    @Override
    public final boolean containsAll(Collection objects) {
        checkNotBlocked();
        return delegate.containsAll(objects);
    }

    @Override
    public final Object element() {
        checkNotBlocked();
        return delegate.element();
    }

    @Override
    public final boolean isEmpty() {
        checkNotBlocked();
        return delegate.isEmpty();
    }

    /**
     * The flag is checked only when the iterator is made; the returned iterator walks the queue
     * directly and is not stopped by a later block().
     */
    @Override
    public final Iterator iterator() {
        checkNotBlocked();
        return delegate.iterator();
    }

    @Override
    public final boolean offer(Object object) {
        checkNotBlocked();
        return delegate.offer(object);
    }

    @Override
    public final Object peek() {
        checkNotBlocked();
        return delegate.peek();
    }

    @Override
    public final Object poll() {
        checkNotBlocked();
        return delegate.poll();
    }

    @Override
    public final Object remove() {
        checkNotBlocked();
        return delegate.remove();
    }

    @Override
    public final boolean remove(Object object) {
        checkNotBlocked();
        return delegate.remove(object);
    }

    @Override
    public final boolean removeAll(Collection objects) {
        checkNotBlocked();
        return delegate.removeAll(objects);
    }

    @Override
    public final boolean retainAll(Collection objects) {
        checkNotBlocked();
        return delegate.retainAll(objects);
    }

    /**
     * Not checked, so the count can still be read after blocking.
     */
    @Override
    public final int size() {
        return delegate.size();
    }

    @Override
    public final Object[] toArray() {
        checkNotBlocked();
        return delegate.toArray();
    }

    @Override
    public final Object[] toArray(Object[] objects) {
        checkNotBlocked();
        return delegate.toArray(objects);
    }

}

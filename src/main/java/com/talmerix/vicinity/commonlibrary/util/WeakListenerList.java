/*
 * Keeps listeners through weak references, so registering does not keep them alive. add purges
 * collected entries, ignores a listener already present and appends the rest. remove drops the
 * first matching entry. forEach calls the action for each live listener in insertion order and
 * prunes cleared entries as it goes. All three lock on the list itself, so an action runs while
 * that lock is held.
 */
package com.talmerix.vicinity.commonlibrary.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 以弱引用保存的监听者列表
 */
public class WeakListenerList<T> {
    private ConcurrentLinkedQueue<WeakReference<T>> listeners = new ConcurrentLinkedQueue<WeakReference<T>>();
    /**
     * References cleared by the collector land here and are purged on the next add. Removing one
     * that forEach already pruned does nothing.
     */
    private ReferenceQueue<T> referenceQueue = new ReferenceQueue<T> ();

    public void add(T listener){
        if(listener != null){
            synchronized (this) {
                // remove cleared references
                Reference<? extends T> reference = null;
                while ((reference = referenceQueue.poll()) != null) {
                    listeners.remove(reference);
                }
                // check the listener does not exist
                for (WeakReference<T> weakRef : listeners) {
                    // Compared with ==, so two distinct objects that are equal are both kept.
                    if (weakRef.get() == listener) {
                        return;
                    }
                }
                // add listener
                WeakReference<T> weakRef = new WeakReference<T>(listener, referenceQueue);
                listeners.add(weakRef);
            }
        }
    }

    public void remove(T listener){
        if(listener != null){
            synchronized (this){
                Iterator<WeakReference<T>> iterator = listeners.iterator();
                while(iterator.hasNext()){
                    WeakReference<T> weakRef = iterator.next();
                    if (weakRef.get() == listener) {
                        listeners.remove(weakRef);
                        break;
                    }
                }
            }
        }
    }

    public void forEach(Action<T> action){
        synchronized (this){
            for(Iterator<WeakReference<T>> iterator = listeners.iterator(); iterator.hasNext();){
                WeakReference<T> weakRef = iterator.next();
                T listener = weakRef.get();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                action.invoke(listener);
            }
        }
    }

    public interface Action<T> {
        public void invoke(T item);
    }
}

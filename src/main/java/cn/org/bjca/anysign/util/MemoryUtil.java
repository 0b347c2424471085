/*
 * Reads the current Runtime's heap figures; each call takes a fresh snapshot, so figures from
 * separate calls may not add up exactly.
 */
package cn.org.bjca.anysign.util;

/**
 * Java heap figures of this process, in bytes.
 */
public class MemoryUtil {

    /** Heap the VM has taken so far. */
    public static long getHeapSize() {
        return Runtime.getRuntime().totalMemory();
    }

    /** Part of the heap in use. */
    public static long getAllocatedHeap() {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is the taken heap minus its free part: 64 MB taken with 20 MB free gives 44
        // MB.
        return runtime.totalMemory() - runtime.freeMemory();
    }

    /** Most heap the VM may take. */
    public static long getHeapLimit() {
        return Runtime.getRuntime().maxMemory();
    }
}

/*
 * Keeps one Realtime per code-and-type key, creating it on first request and reusing it
 * afterwards, with a cap of 1000 tracked keys. The map holds the objects and the list orders keys
 * newest first; both methods change them under one shared lock.
 */
package com.obleto.maji.ui.market.utils;

import com.wellebex.quotewidget.item.Realtime;

import java.util.HashMap;
import java.util.LinkedList;

public class RealtimeFactory {

    public static HashMap<String, Realtime> realtimeHashMap = new HashMap<>();
    public static LinkedList<String> codeAndTypeLinkedList = new LinkedList<>();

    private static Object getRealtimeLock = new Object();


    public static Realtime getRealtime(String codeAndType) {
        synchronized (getRealtimeLock) {
            // Once 1000 keys are tracked, the least recently requested key, last in the list, is
            // removed from both list and map before the lookup.
            if (codeAndTypeLinkedList.size() >= 1000) {
                String index = codeAndTypeLinkedList.pollLast();
                realtimeHashMap.remove(index);
            }
            Realtime realtime;
            //数据不存在
            if (!realtimeHashMap.containsKey(codeAndType)) {
                realtime = new Realtime();
                realtimeHashMap.put(codeAndType, realtime);
                codeAndTypeLinkedList.addFirst(codeAndType);
            } else {
                //若存在则将数据放到集合的最前面
                int index = codeAndTypeLinkedList.indexOf(codeAndType);
                // indexOf is a linear scan, and it returns -1 for a key that is in the map but not
                // in the list; that entry is returned without being tracked.
                if (index != -1) {
                    String temp = codeAndTypeLinkedList.get(index);
                    codeAndTypeLinkedList.remove(index);
                    codeAndTypeLinkedList.addFirst(temp);
                }
                realtime = realtimeHashMap.get(codeAndType);
            }
            return realtime;
        }
    }


    /**
     * Writes to the map under the lock but without adding the key to the list, so this entry is
     * never evicted.
     */
    public static void injectRealtime(String codeAndType, Realtime realtime) {
        synchronized (getRealtimeLock) {
            realtimeHashMap.put(codeAndType, realtime);
        }
    }
}

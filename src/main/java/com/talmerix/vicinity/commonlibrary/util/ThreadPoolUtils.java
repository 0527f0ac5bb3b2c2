/*
 * Lazily creates one cached thread pool on the first getExecutor call and hands the same instance
 * to every later caller. The pool creates threads on demand and reuses idle ones.
 */
package com.talmerix.vicinity.commonlibrary.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局的线程池类
 */
public class ThreadPoolUtils {
    private static ExecutorService executor;

    /**
     * 获取线程池执行者
     */
    public static ExecutorService getExecutor(){
        if (executor == null){
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }
}

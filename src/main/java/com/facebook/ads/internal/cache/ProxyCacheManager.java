package com.facebook.ads.internal.cache;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.facebook.ads.internal.media.proxy.ProxyServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 媒体缓存管理器
 */
public class ProxyCacheManager {

    private static final String TAG = "b";

    private final CacheServer cacheServer;
    private final Handler handler = new Handler();

    private final ProxyServerProvider serverProvider;
    private final ExecutorService executor = Executors.newFixedThreadPool(10);

    private final List<Callable<Boolean>> pendingTasks;

    /**
     * 根据url 获取代理后的url，若代理服务器不存在则返回 null，若未连通则返回原始url
     */
    public final String getProxyUrl(String url) {
        final ProxyServer proxyServer = serverProvider.getProxyServer();
        if (null == proxyServer) {
            return null;
        }
        if (!proxyServer.pinged) {
            Log.e("ProxyCache", "Proxy server isn't pinged. Caching doesn't work.");
        }
        return proxyServer.pinged ? proxyServer.getProxyUrl(url) : url;
    }


    public ProxyCacheManager(Context context) {
        cacheServer = CacheServer.getInstance(context);
        serverProvider = ProxyServerProvider.getInstance(context);
        pendingTasks = new ArrayList<>();
    }

    public final void executePending(final PrecacheListener listener) {
        final List<Callable<Boolean>> tasks = new ArrayList<>(pendingTasks);
        executor.submit(new Runnable() {
            @Override
            public final void run() {
                final List<Future<Boolean>> futures = new ArrayList<>(tasks.size());
                for (Callable<Boolean> task : tasks) {
                    futures.add(executor.submit(task));
                }
                try {
                    for (Future<Boolean> future : futures) {
                        future.get();
                    }
                } catch (InterruptedException | ExecutionException e) {
                    Log.e(TAG, "Exception while executing cache downloads.", e);
                }
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        listener.onComplete();
                    }
                });
            }
        });
        pendingTasks.clear();
    }

    /**
     * 添加新的缓存任务
     */
    public final void enqueueCache(String url) {
        pendingTasks.add(new CacheTask(url));
    }

    /**
     * 添加新的预加载任务
     */
    public final void enqueuePrecache(String url) {
        pendingTasks.add(new PrecacheTask(url));
    }

    private final class PrecacheTask implements Callable<Boolean> {

        private final String url;

        PrecacheTask(String url) {
            this.url = url;
        }

        @Override
        public final Boolean call() {
            ProxyServer proxyServer = serverProvider.getProxyServer();
            if (null != proxyServer) {
                int tryCount = 0;
                int tryDelay = 300;
                // 最多尝试3次，每次未成功后等待时间加倍
                while (tryCount < 3) {
                    try {
                        if ((Boolean) proxyServer.executor.submit(proxyServer.new PrecacheCallable(url)).get()) {
                            return true;
                        }
                        SystemClock.sleep(tryDelay);
                    } catch (InterruptedException | ExecutionException e) {
                        Log.e("ProxyCache", "Error precaching url [attempt: " + tryCount + ", url: " + url + "]. ", e);
                    }
                    tryCount++;
                    tryDelay *= 2;
                }
                // 全部尝试失败则关闭代理服务器
                Log.e("ProxyCache", "Shutdown server... Error precaching url [attempts: " + tryCount + ", url: " + url + "].");
                proxyServer.shutdown();
            }
            return true;
        }
    }

    private final class CacheTask implements Callable<Boolean> {

        private final String url;

        CacheTask(String url) {
            this.url = url;
        }

        @Override
        public final Boolean call() {
            cacheServer.cache(url);
            return true;
        }
    }

}

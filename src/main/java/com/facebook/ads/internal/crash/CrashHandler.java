package com.facebook.ads.internal.crash;

import android.content.Context;
import android.os.Process;

import com.facebook.ads.internal.common.ClientInfo;
import com.facebook.ads.internal.events.CrashReport;
import com.facebook.ads.internal.icons.ExceptionUtil;
import com.facebook.ads.internal.icons.ReportSender;
import com.facebook.ads.internal.icons.StackTraceInfo;
import com.facebook.ads.internal.common.SdkConstants;

/**
 * 异常崩溃捕获处理器
 */
public final class CrashHandler
        implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final Context context;

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        //获取异常信息
        String stackTrace = ExceptionUtil.getStackTrace(throwable);
        if ((stackTrace != null) && (stackTrace.contains("com.facebook.ads"))) {
            StackTraceInfo stackTraceInfo = new StackTraceInfo(stackTrace, SdkConstants.CRASH);
            ReportSender.send(new CrashReport(ClientInfo.getSessionId(), ClientInfo.getSessionTime(), stackTraceInfo), this.context);
        }
        //使用默认处理
        if (null != defaultHandler) {
            defaultHandler.uncaughtException(thread, throwable);
            return;
        }
        //强制退出
        try {
            Process.killProcess(Process.myPid());
        } catch (Throwable ignored) {
        }
        try {
            System.exit(10);
        } catch (Throwable ignored) {
        }
    }

    public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler,
                        Context context) {
        this.defaultHandler = defaultHandler;
        if (context == null) {
            throw new IllegalArgumentException("Missing Context");
        }
        this.context = context.getApplicationContext();
    }

}

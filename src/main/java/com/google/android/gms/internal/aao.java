package com.google.android.gms.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.internal.ax;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 通过反射方法收集信号
 */
public class aao extends aac {
    /**
     * TAG
     */
    private static final String s = "";
    private static volatile abf t;
    /**
     * 初始化标志
     */
    private static boolean u;
    /**
     * 初始化时间 以秒为单位
     */
    private static long v;
    /**
     * 同步锁对象
     */
    private static Object r = new Object();
    protected boolean q = false;
    private boolean x = false;
    private boolean y = false;
    private String w;

    /**
     * 创建并缓存反射加载器, 加载成功时注册所需的方法
     *
     * @param context 应用程序Context
     * @param loadJar 传给加载器的标志
     * @return 返回加载器
     */
    private static abf b(Context context, boolean loadJar) {
        if (t == null) {
            synchronized (r) {
                if (t == null) {
                    abf reflectionEngine = abf.a(context, "",
                            "", loadJar);
                    if (reflectionEngine.l_3) {
                        reflectionEngine.a("",
                                "", Context.class);
                        reflectionEngine.a("",
                                "", Context.class);
                        reflectionEngine.a("",
                                "", Context.class);
                        reflectionEngine.a("",
                                "", Context.class);
                        reflectionEngine.a("",
                                "", Context.class);
                        reflectionEngine.a("",
                                "", Context.class);
                        reflectionEngine.a("",
                                "", Context.class);
                        reflectionEngine.a("",
                                "", Context.class);
                        reflectionEngine.a("",
                                "", MotionEvent.class, DisplayMetrics.class);
                        reflectionEngine.a("",
                                "", MotionEvent.class,
                                DisplayMetrics.class, int.class);
                        reflectionEngine.a("",
                                "", new Class[0]);
                        reflectionEngine.a("",
                                "", new Class[0]);
                        reflectionEngine.a("",
                                "", new Class[0]);
                        reflectionEngine.a("",
                                "", new Class[0]);
                        reflectionEngine.a("",
                                "", new Class[0]);
                        reflectionEngine.a("",
                                "", new Class[0]);
                        reflectionEngine.a("",
                                "", Context.class, boolean.class);
                        reflectionEngine.a("",
                                "", StackTraceElement[].class);
                        reflectionEngine.a("",
                                "", View.class,
                                DisplayMetrics.class, boolean.class);
                    }
                    t = reflectionEngine;
                }
            }
        }
        return t;
    }

    /**
     * 收集信号
     *
     * @param context 应用程序上下文
     * @return 返回信号对象
     */
    @Override
    final protected py b(Context context) {
        py sr = new py();
        if (!TextUtils.isEmpty(w)) {
            sr.b = w;
        }
        abf re = b(context, q);
        if (re.c != null) {
            a(a(re, sr, null));
        }

        return sr;
    }

    /**
     * 收集包含触摸事件和视图的信号
     *
     * @param context 应用程序上下文
     * @param view    视图对象
     * @return 封装好信号对象
     */
    @Override
    final protected py a(Context context, View view) {
        py sr = new py();
        if (!TextUtils.isEmpty(w)) {
            sr.b = w;
        }
        abf re = b(context, q);
        List<Callable<Void>> tasks;
        if (!re.l_3) {
            sr.k = 16384L;
            tasks = Arrays.asList(new afe(re, sr));
        } else {
            try {
                abk s = a(re, this.a, p);
                sr.g = s.a;
                sr.h = s.b;
                sr.i = s.c;
                if (o) {
                    sr.u = s.d;
                    sr.v = s.e;
                }
            } catch (abc ignored) {
            }

            pz sample = new pz();
            if (c > 0 && abl.a(p)) {
                int timeThreshold = ax.r().a(asi.bs);
                if (ax.r().a(asi.bt)) {
                    sample.m = abl.a(j, timeThreshold, p);
                }
                if (ax.r().a(asi.bu)) {
                    sample.n = abl.a(m - k, timeThreshold, p);
                    sample.o = abl.a(n - l, timeThreshold, p);

                    sample.r = abl.a(k, timeThreshold, p);
                    sample.s = abl.a(l, timeThreshold, p);
                }
                if (ax.r().a(asi.bw) && o && this.a != null) {
                    long windowDx = abl.a(k - m + this.a.getRawX()
                            - this.a.getX(), timeThreshold, p);
                    if (windowDx != 0) {
                        sample.p = windowDx;
                    }

                    long windowDy = abl.a(l - n + this.a.getRawY()
                            - this.a.getY(), timeThreshold, p);
                    if (windowDy != 0) {
                        sample.q = windowDy;
                    }
                }
            }

            try {
                abk signal = b(this.a);
                sample.a = signal.a;
                sample.b = signal.b;
                if (ax.r().a(asi.bv)) {
                    sample.t = signal.l;
                    sample.u = signal.m;
                }
                sample.h = signal.c;
                if (o) {
                    sample.c = signal.e;
                    sample.e = signal.d;
                    sample.g = signal.f == 0 ? 0 : 1;
                    if (d > 0) {
                        sample.d = abl.a(p) ? Math.round((double) i
                                / (double) d) : null;
                        sample.f = Math.round((double) h / (double) d);
                    }
                    sample.j = signal.i;
                    sample.i = signal.j;
                    sample.k = signal.k == 0 ? 0 : 1;
                }
            } catch (abc ignored) {
            }
            if (g > 0) {
                sample.l = g;
            }

            sr.J = sample;
            if (c > 0) {
                sr.y = c;
            }
            if (d > 0) {
                sr.x = d;
            }
            if (e > 0) {
                sr.w = e;
            }
            if (f > 0) {
                sr.z = f;
            }

            try {
                int historySize = b.size() - 1;
                if (historySize > 0) {
                    sr.K = new pz[historySize];
                    for (int i = 0; i < historySize; i++) {
                        MotionEvent event = b.get(i);
                        abk signal = a(re, event, p);
                        pz sameSample = new pz();
                        sameSample.a = signal.a;
                        sameSample.b = signal.b;
                        sr.K[i] = sameSample;
                    }
                }
            } catch (abc ignored) {
                sr.K = null;
            }

            tasks = new ArrayList<>();
            if (re.c != null) {
                int stackDepth = re.c();
                tasks.add(new afe(re, sr));
                tasks.add(new afh(re, "",
                        "", sr, stackDepth));
                tasks.add(new afc(re, "",
                        "", sr, v, stackDepth));
                tasks.add(new afb(re, "", "", sr,
                        stackDepth));
                if (ax.r().a(asi.br)) {
                    tasks.add(new afg(re, "", "",
                            sr, stackDepth));
                }
                tasks.add(new abz(re, "", "",
                        sr, stackDepth));
                tasks.add(new aff(re, "", "", sr,
                        stackDepth));
                tasks.add(new afa(re, "", "", sr, stackDepth));
                tasks.add(new afm(re, "", "", sr,
                        stackDepth));
                tasks.add(new ada(re, "", "", sr, stackDepth));
                tasks.add(new afk(re, "", "", sr, stackDepth));
                tasks.add(new afj(re, "", "",
                        sr, stackDepth, new Throwable().getStackTrace()));
                tasks.add(new afn(re, "", "", sr,
                        stackDepth, view));
            }
        }
        a(tasks);
        return sr;
    }

    /**
     * b(Context context)函数使用
     *
     * @param re      abf对象
     * @param sr      信号对象
     * @param options pw对象
     * @return 返回Callable<Void>列表
     */
    protected List<Callable<Void>> a(abf re, py sr, pw options) {
        int stackDepth = re.c();
        List<Callable<Void>> tasks = new ArrayList<>();
        if (!re.l_3) {
            sr.k = 16384L;
        } else {
            tasks.add(new aez(re, "", "",
                    sr, stackDepth, options));
            tasks.add(new afc(re, "", "",
                    sr, v, stackDepth));
            tasks.add(new afh(re, "", "",
                    sr, stackDepth));
            tasks.add(new afi(re, "",
                    "", sr, stackDepth));
            tasks.add(new afl(re, "", "",
                    sr, stackDepth));
            tasks.add(new aea(re, "", "",
                    sr, stackDepth));
            tasks.add(new afa(re, "", "",
                    sr, stackDepth));
            tasks.add(new afg(re, "", "",
                    sr, stackDepth));
            tasks.add(new abz(re, "", "",
                    sr, stackDepth));
            tasks.add(new afb(re, "", "",
                    sr, stackDepth));
            tasks.add(new aff(re, "", "",
                    sr, stackDepth));
            tasks.add(new afm(re, "", "",
                    sr, stackDepth));
            tasks.add(new ada(re, "", "",
                    sr, stackDepth));
            tasks.add(new afk(re, "", "",
                    sr, stackDepth));
        }
        return tasks;
    }

    /**
     * 批量执行任务
     *
     * @param tasks 任务序列
     */
    private static void a(List<Callable<Void>> tasks) {
        if (t == null) {
            return;
        }
        ExecutorService exec = t.c;
        if (exec == null) {
            return;
        }
        if (!tasks.isEmpty()) {
            try {
                exec.invokeAll(tasks, ax.r()
                        .a(asi.bp), TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Object[] args = new Object[]{abl.a(e)};
                Log.d(s, String.format(
                        "class methods got exception: %s", args));
            }
        }
    }

    protected aao(Context context, String adKey, boolean loadJar) {
        super(context);
        this.w = adKey;
        this.q = loadJar;
    }

    /**
     * a(Context context, View view)函数使用
     *
     * @param engine           abf对象
     * @param mLastMotionEvent MotionEvent对象
     * @param dm               DisplayMetrics对象
     * @return 返回abk对象
     * @throws abc
     */
    private static abk a(abf engine, MotionEvent mLastMotionEvent, DisplayMetrics dm) throws abc {
        Method m = engine.a("",
                "");
        if (m == null || mLastMotionEvent == null) {
            throw new abc();
        }
        try {
            String signal = (String) m.invoke(null, mLastMotionEvent, dm);
            return new abk(signal);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new abc(e);
        }
    }

    /**
     * 初始化加载器
     *
     * @param ctx     应用程序上下文
     * @param loadJar 传给加载器的标志
     */
    protected static synchronized void a(Context ctx, boolean loadJar) {
        if (!u) {
            v = abl.a() / 1000;
            t = b(ctx, loadJar);
            u = true;
        }
    }

    @Override
    final protected long a(StackTraceElement[] elements) throws abc {
        Method m = t.a("", "");
        if (m == null || elements == null) {
            throw new abc();
        }
        try {
            String signal = (String) m.invoke(null, (Object) elements);
            return new abd(signal).a;
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new abc(e);
        }
    }

    @Override
    final protected abk b(MotionEvent mLastMotionEvent) throws abc {
        Method m = t.a("",
                "");
        if (m == null || mLastMotionEvent == null) {
            throw new abc();
        }
        try {
            String signal = (String) m.invoke(null, mLastMotionEvent, p,
                    ax.r().a(asi.bs));
            return new abk(signal);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new abc(e);
        }
    }
}

/*
 * Wires annotated Activities, Fragments and views by reflection. onCreate gives a context its data
 * object, taken from BrilezoDataPool by tag or newly built and pooled, and registers one new
 * instance per listed controller with the context's manager; onCreateView inflates the annotated
 * layout. Once views exist, inject fills annotated view fields, attaches text watchers, runs
 * controller and data init, registers handler tasks, and installs one shared click listener that
 * dispatches by view id with per-method throttling and required-field checks. The public bindView
 * and bindClick do the view and click steps alone for any BrilezoFindViewable.
 */
package info.brilezo.anframe.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import info.brilezo.anframe.data.BrilezoBaseData;
import info.brilezo.anframe.handler.BrilezoTaskHandler;
import info.brilezo.anframe.inject.BrilezoBindClick;
import info.brilezo.anframe.inject.BrilezoBindHandler;
import info.brilezo.anframe.inject.BrilezoBindView;
import info.brilezo.anframe.inject.BrilezoBindWatch;
import info.brilezo.anframe.inject.BrilezoInjectControllers;
import info.brilezo.anframe.inject.BrilezoInjectData;
import info.brilezo.anframe.inject.BrilezoInjectLayout;
import info.brilezo.anframe.inject.BrilezoRequireNotEmpty;
import info.brilezo.anframe.interfaces.BrilezoBaseTask;
import info.brilezo.anframe.interfaces.BrilezoGetText;
import info.brilezo.anframe.listener.BrilezoController;
import info.brilezo.anframe.listener.BrilezoTextWatcher;
import info.brilezo.anframe.listener.BrilezoViewMethod;
import info.brilezo.anframe.manager.BrilezoActivityManagers;
import info.brilezo.anframe.manager.BrilezoContextManager;
import info.brilezo.anframe.pool.BrilezoDataPool;
import info.brilezo.frame.reflection.BrilezoClassParser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BrilezoInjectors {

    /**
     * 只注入Activity的布局
     *
     * @param activity
     */
    public static void injectLayout(Activity activity) {
        Class<? extends Activity> clazz = activity.getClass();
        // Without BrilezoInjectLayout the activity's content view is left as it is.
        if (clazz.isAnnotationPresent(BrilezoInjectLayout.class)) {
            BrilezoInjectLayout annotation = clazz.getAnnotation(BrilezoInjectLayout.class);
            int layout = annotation.value();
            activity.setContentView(layout);
        }
    }

    /**
     * 注入主布局
     *
     * @param brilezoBaseContext
     * @param inflater
     * @return
     */
    private static View injectLayout(BrilezoBaseContext brilezoBaseContext, LayoutInflater inflater, ViewGroup container) {
        Class<? extends BrilezoBaseContext> clazz = brilezoBaseContext.getClass();
        View view;
        if (clazz.isAnnotationPresent(BrilezoInjectLayout.class)) {
            BrilezoInjectLayout annotation = clazz.getAnnotation(BrilezoInjectLayout.class);
            int layout = annotation.value();
            // attachToRoot is false: container only supplies layout params and the fragment
            // framework attaches the returned view; without the annotation null is returned, which
            // means no view.
            view = inflater.inflate(layout, container, false);
        } else {
            view = null;
        }
        return view;
    }

    /**
     * 注入Data数据处理器
     *
     * @param brilezoBaseContext
     */
    private static void injectData(BrilezoBaseContext brilezoBaseContext) {
        Class<? extends BrilezoBaseContext> clazz = brilezoBaseContext.getClass();
        if (clazz.isAnnotationPresent(BrilezoInjectData.class)) {
            BrilezoInjectData annotation = clazz.getAnnotation(BrilezoInjectData.class);
            Class<? extends BrilezoBaseData> dataClass = annotation.value();
            String tag = brilezoBaseContext.getTag();
            // Data is pooled by tag, so a context whose tag already has pooled data gets that
            // object back instead of a new one. When createInstance returns null, nothing is
            // pooled and null is passed to setData.
            BrilezoBaseData data = BrilezoDataPool.getInstance().get(tag);
            if (data == null) {
                data = BrilezoClassParser.createInstance(dataClass);
                if (data != null) {
                    BrilezoDataPool.getInstance().set(tag, data);
                }
            }
            brilezoBaseContext.setData(data);
        }
    }

    /**
     * 注入Controller控制类
     *
     * @param brilezoBaseContext
     */
    private static void injectController(BrilezoBaseContext brilezoBaseContext) {
        Class<? extends BrilezoBaseContext> clazz = brilezoBaseContext.getClass();
        if (clazz.isAnnotationPresent(BrilezoInjectControllers.class)) {
            BrilezoInjectControllers annotation = clazz.getAnnotation(BrilezoInjectControllers.class);
            Class<? extends BrilezoController>[] controllerClasses = annotation.value();
            BrilezoContextManager manager = brilezoBaseContext.getManager();
            // A new controller is made for each listed class on every call, and each is given the
            // context's manager before being added to it.
            for (Class<? extends BrilezoController> controllerClass : controllerClasses) {
                BrilezoController controller = BrilezoClassParser.createInstance(controllerClass);
                controller.setContextManager(brilezoBaseContext.getManager());
                manager.addController(controller);
            }
        }
    }

    /**
     * 绑定View
     *
     * @param field
     * @param brilezoBaseContext
     */
    private static void bindView(Field field, BrilezoInjectable brilezoBaseContext) {
        if (field.isAnnotationPresent(BrilezoBindView.class)) {
            BrilezoBindView injectView = field.getAnnotation(BrilezoBindView.class);
            View viewTemp = brilezoBaseContext.findViewById(injectView.value());
            try {
                // Field.set throws IllegalAccessException for a field it may not write, wrapped
                // here as unchecked, and IllegalArgumentException when the found view does not fit
                // the field's type.
                field.set(brilezoBaseContext, viewTemp);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void bindView(Field field, View view) {
        if (field.isAnnotationPresent(BrilezoBindView.class)) {
            BrilezoBindView injectView = field.getAnnotation(BrilezoBindView.class);
            // Looks up the id inside the given view and writes the result onto that same view
            // object, so the field must be declared by the view's own class.
            View viewTemp = view.findViewById(injectView.value());
            try {
                field.set(view, viewTemp);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 绑定View
     *
     * @param field
     * @param findViewable
     */
    private static void bindView(Field field, BrilezoFindViewable findViewable) {
        // The public bindView reaches this overload because its argument's static type is
        // BrilezoFindViewable; inject passes a BrilezoBaseContext and so gets the more specific
        // BrilezoInjectable overload.
        if (field.isAnnotationPresent(BrilezoBindView.class)) {
            BrilezoBindView injectView = field.getAnnotation(BrilezoBindView.class);
            View viewTemp = findViewable.findViewById(injectView.value());
            try {
                field.set(findViewable, viewTemp);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 绑定监听器
     *
     * @param viewable
     */
    private static void bindController(BrilezoInjectable viewable) {
        BrilezoContextManager manager = viewable.getManager();
        // Every registered controller is initialized with the same viewable, after the view fields
        // have been bound.
        for (BrilezoController controller : manager.getControllers()) {
            controller.init(viewable);
        }
    }

    /**
     * 绑定监听器
     *
     * @param viewable BrilezoBaseContex environment field
     * @param field    fields
     * @param view     View
     */
    private static void bindWatch(final BrilezoInjectable viewable, Field field, View view) {
        if (field.isAnnotationPresent(BrilezoBindWatch.class)) {
            // A field with BrilezoBindWatch must hold a TextView, or this cast throws.
            TextView textView = (TextView) view;
            BrilezoBindWatch annotation = field.getAnnotation(BrilezoBindWatch.class);
            Class<? extends TextWatcher>[] watcherClasses = annotation.value();
            // Each listed watcher class gets its own instance, added to the text view in the order
            // the annotation lists them.
            for (Class<? extends TextWatcher> watcherClass : watcherClasses) {
                TextWatcher listener = BrilezoClassParser.createInstance(watcherClass);
                // Only BrilezoTextWatcher instances receive the manager; plain TextWatchers get
                // none.
                if (listener instanceof BrilezoTextWatcher) {
                    ((BrilezoTextWatcher) listener).setContextManager(viewable.getManager());
                }
                textView.addTextChangedListener(listener);
            }
        }
    }

    /**
     * 初始化Data数据处理器
     *
     * @param viewable
     */
    private static void initData(BrilezoInjectable viewable) {
        if (viewable.getData() != null) {
            viewable.getData().init(viewable);
        }
    }

    /**
     * 绑定
     *
     * @param method
     * @param viewable
     * @param handler
     */
    private static void bindHandler(final Method method, final BrilezoInjectable viewable, BrilezoTaskHandler<? extends BrilezoContextManager> handler) {
        BrilezoBindHandler bind = method.getAnnotation(BrilezoBindHandler.class);
        int what = bind.value();
        if (!handler.checkTask(what)) {
            BrilezoBaseTask task = new BrilezoBaseTask() {
                @Override
                public void doTask(Bundle data) {
                    // A null or empty Bundle calls the method with only the target, and any other
                    // Bundle is passed as its single argument, so a handler method that takes a
                    // Bundle is called without one when the Bundle is empty.
                    if (data == null || data.isEmpty()) {
                        BrilezoClassParser.invoke(method, viewable);
                    } else {
                        BrilezoClassParser.invoke(method, viewable, data);
                    }
                }
            };
            handler.addTask(what, task);
        }
    }

    //  外部调用  //

    /**
     * BrilezoBaseContext Environment
     *
     * @param brilezoBaseContext
     */
    public static void onCreate(BrilezoBaseContext brilezoBaseContext) {
        // Data first, then controllers, both before any view exists; inject initializes them
        // later, once the views are bound.
        injectData(brilezoBaseContext);
        injectController(brilezoBaseContext);
    }

    /**
     * BrilezoBaseContext Environment
     *
     * @param brilezoBaseContext
     * @param inflater
     * @param container
     * @return
     */
    public static View onCreateView(BrilezoBaseContext brilezoBaseContext, LayoutInflater inflater, ViewGroup container) {
        return injectLayout(brilezoBaseContext, inflater, container);
    }

    /**
     * 绑定View
     *
     * @param findViewable
     */
    public static void bindView(BrilezoFindViewable findViewable) {
        // getDeclaredFields sees only fields declared by the object's own class, so inherited
        // fields are skipped; the same holds for the fields and methods read in inject and
        // bindClick.
        Field[] fields = findViewable.getClass().getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(BrilezoBindView.class)) {
                bindView(field, findViewable);
            }
        }
    }

    /**
     * 最常用的注入器(除注入布局)
     *
     * @param brilezoBaseContext
     */
    public static void inject(BrilezoBaseContext brilezoBaseContext) {
        Class<? extends BrilezoInjectable> clazz = brilezoBaseContext.getClass();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(BrilezoBindView.class)) {
                bindView(field, brilezoBaseContext);
                View view;
                try {
                    // The field is read back after binding so the watchers attach to the very view
                    // just stored in it.
                    view = (View) field.get(brilezoBaseContext);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                bindWatch(brilezoBaseContext, field, view);
            }
        }
        // Controllers and data are initialized only once every annotated view field is filled, so
        // both can use those fields.
        bindController(brilezoBaseContext);
        initData(brilezoBaseContext);
        Method[] methods = clazz.getDeclaredMethods();
        // One listener serves every bound view; it finds the view's method and throttle state in
        // this map by v.getId().
        final SparseArray<BrilezoViewMethod> clickMethod = new SparseArray<>();
        final BrilezoBaseContext context = brilezoBaseContext;
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrilezoViewMethod method = clickMethod.get(v.getId());
                // The required-field check runs first; if a listed field is empty a toast shows
                // and the click is dropped without updating lastClickTime.
                if (!requireNotEmpty(context, method.getMethod())) {
                    // Worked example: interval 500 and last click at 10000; a click at 10300 gives
                    // 300, not above 500, and is dropped, while one at 10600 gives 600 and runs.
                    if (System.currentTimeMillis() - method.getLastClickTime() > method.getInterval()) {
                        // A method with any parameters is given the clicked view as its one
                        // argument; otherwise it is called with none.
                        if (method.getMethod().getParameterTypes().length != 0) {
                            BrilezoClassParser.invoke(method.getMethod(), context, v);
                        } else {
                            BrilezoClassParser.invoke(method.getMethod(), context);
                        }
                        // The time is taken after the method returns, so the interval counts from
                        // the end of the call.
                        method.setLastClickTime(System.currentTimeMillis());
                    }
                }
            }
        };
        for (Method method : methods) {
            // A method carrying both annotations is bound only as a handler task, because the
            // click branch is an else.
            if (method.isAnnotationPresent(BrilezoBindHandler.class)) {
                bindHandler(method, brilezoBaseContext, brilezoBaseContext.getHandler());
            } else if (method.isAnnotationPresent(BrilezoBindClick.class)) {
                BrilezoBindClick bind = method.getAnnotation(BrilezoBindClick.class);
                int viewId = bind.value();
                View view = brilezoBaseContext.findViewById(viewId);
                // Ids that find no view get neither listener nor map entry; two methods on one id
                // leave only the later put in the map, while both set the same shared listener.
                if (view != null) {
                    view.setOnClickListener(clickListener);
                    BrilezoViewMethod viewMethod = new BrilezoViewMethod();
                    viewMethod.setMethod(method);
                    viewMethod.setInterval(bind.interval());
                    clickMethod.put(viewId, viewMethod);
                }
            }
        }
    }

    /**
     * 绑定点击事件
     *
     * @param findViewable
     */
    public static void bindClick(BrilezoFindViewable findViewable) {
        //可控制注册监听器事件
        Class<? extends BrilezoFindViewable> clazz = findViewable.getClass();
        // The click binding from inject, for any BrilezoFindViewable, without data, controllers or
        // handler tasks.
        Method[] methods = clazz.getDeclaredMethods();
        final SparseArray<BrilezoViewMethod> clickMethod = new SparseArray<>();
        final BrilezoFindViewable context = findViewable;
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener repeats inject's throttle and required-field steps, so a change to
                // one must be made to both to keep them alike.
                BrilezoViewMethod method = clickMethod.get(v.getId());
                if (!requireNotEmpty(context, method.getMethod())) {
                    if (System.currentTimeMillis() - method.getLastClickTime() > method.getInterval()) {
                        if (method.getMethod().getParameterTypes().length != 0) {
                            BrilezoClassParser.invoke(method.getMethod(), context, v);
                        } else {
                            BrilezoClassParser.invoke(method.getMethod(), context);
                        }
                        method.setLastClickTime(System.currentTimeMillis());
                    }
                }
            }
        };
        for (Method method : methods) {
            if (method.isAnnotationPresent(BrilezoBindClick.class)) {
                BrilezoBindClick bind = method.getAnnotation(BrilezoBindClick.class);
                int viewId = bind.value();
                // Views are looked up when bindClick runs, so it must be called after the view
                // hierarchy exists.
                View view = findViewable.findViewById(viewId);
                if (view != null) {
                    view.setOnClickListener(clickListener);
                    BrilezoViewMethod viewMethod = new BrilezoViewMethod();
                    viewMethod.setMethod(method);
                    viewMethod.setInterval(bind.interval());
                    clickMethod.put(viewId, viewMethod);
                }
            }
        }
    }

    /**
     * 需要非空判断
     *
     * @param findViewable
     * @param method
     * @return
     */
    public static boolean requireNotEmpty(BrilezoFindViewable findViewable, Method method) {
        //解析注解
        boolean isEmpty = false;
        // Worked example: ids A, B, C with messages {M}: A uses M, while B and C fall back to
        // messages[0], also M; with no messages each id gets a null message. Checking stops at the
        // first empty field, so at most one toast shows per click.
        BrilezoRequireNotEmpty annotation = method.getAnnotation(BrilezoRequireNotEmpty.class);
        if (annotation != null) {
            int[] ids = annotation.value();
            String[] messages = annotation.message();
            String defaultMessage = null;
            if (messages.length > 0) {
                defaultMessage = messages[0];
            }
            for (int i = 0; i < ids.length; i++) {
                if (messages.length > i) {
                    isEmpty = requireNotEmpty(findViewable, ids[i], messages[i]);
                } else {
                    isEmpty = requireNotEmpty(findViewable, ids[i], defaultMessage);
                }
                if (isEmpty) {
                    return isEmpty;
                }
            }
        }
        return isEmpty;
    }

    public static boolean requireNotEmpty(BrilezoFindViewable findViewable, int id, String message) {
        boolean isEmpty = false;
        // The id must resolve to a view; when findViewById returns null, the TextView branch
        // throws NullPointerException.
        View view = findViewable.findViewById(id);
        String content;
        // The view must be a BrilezoGetText or a TextView, or the cast throws.
        if (view instanceof BrilezoGetText) {
            content = ((BrilezoGetText) view).getText();
        } else {
            content = ((TextView) view).getText().toString();
        }
        // Only a zero-length string counts as empty; a single space passes the check.
        if (content.isEmpty()) {
            // The toast goes to the current activity from BrilezoActivityManagers, not to the one
            // holding the view.
            Toast.makeText(BrilezoActivityManagers.getCurrentManager().getActivity(), message, Toast.LENGTH_SHORT).show();
            // true tells the click listener to drop the click.
            isEmpty = true;
        }
        return isEmpty;
    }

}

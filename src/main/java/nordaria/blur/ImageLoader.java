/*
 * Wraps Glide behind a fluent builder. withContext or withView returns a fresh loader, option
 * methods accumulate into one RequestOptions, and load or setResourceId sets the model. into or
 * intoTarget then builds the request and starts it through a TargetWrapper, which drops recycled
 * bitmaps. A static paused flag, set by pause and cleared by resume, makes new requests
 * cache-only; loads started while paused are remembered in static weak maps and replayed with
 * network allowed on resume. RequestManagers are cached per Context in another weak map.
 */
package nordaria.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nordaria.config2.ChineseTextConverter;

/**
 * 轻量级图片加载封装类
 */
public class ImageLoader {

    /**
     * Both key and value are weak, so an entry lapses once the Context or its RequestManager is
     * collected, and getRequestManager then asks Glide again.
     */
    public static WeakHashMap<Context, WeakReference<RequestManager>> managers = new WeakHashMap<>();

    /**
     * Filled only while paused. It holds each pending load's builder so resume can replay it, and
     * cancelAll empties it.
     */
    public static WeakHashMap<Target, RequestBuilder> targetRequests = new WeakHashMap<>();

    /**
     * Latest pending wrapper per view, used to drop an older pending request when the same view is
     * loaded again while paused.
     */
    public static WeakHashMap<View, Target> viewTargets = new WeakHashMap<>();

    public RequestManager requestManager;
    public RequestBuilder requestBuilder;
    public Object model;
    public RequestOptions requestOptions;
    /**
     * Consumed by the next buildRequest, which resets it, so asBitmap affects one request only.
     */
    public boolean bitmapMode = false;
    public RequestListener listener;

    /**
     * Every call returns a new loader, so options and model belong to that instance; the paused
     * flag and the maps are shared.
     */
    public static ImageLoader withContext(Context context) {
        ImageLoader imageLoader = new ImageLoader();
        try {
            imageLoader.requestManager = getRequestManager(context);
        } catch (Exception e) {
            // 当前 Context 无法使用时改用 Application 作用域加载图片
            imageLoader.requestManager = getRequestManager(getAppContext(context));
        }
        return imageLoader;
    }

    public static ImageLoader withView(View view) {
        return withContext(view.getContext());
    }


    public static void clearMemory(Context context) {
        getGlide(context).clearMemory();
    }

    public static Glide getGlide(Context context) {
        return Glide.get(context);
    }

    public static Context getAppContext(Context context) {
        // With no context given, falls back to the app-wide context held by CalendarApp.
        return context == null ? CalendarApp.appContext : context.getApplicationContext();
    }

    public static RequestManager getRequestManager(Context context) {
        WeakReference<RequestManager> weak = managers.get(context);
        RequestManager requestManager = weak != null ? weak.get() : null;
        if (requestManager == null) {
            requestManager = Glide.with(context);
            managers.put(context, new WeakReference<>(requestManager));
        }
        return requestManager;
    }

    // 状态 0 恢复加载，状态 2 暂停加载
    public static void onVisibilityChanged(View view, int state) {
        // Any other state is ignored. Each branch acts on a fresh loader, but pause and resume
        // change the static flag and maps shared by every loader.
        switch (state) {
            case 0: {
                withView(view).resume();
            }
            break;
            case 2: {
                withView(view).pause();
            }
            break;
        }
    }

    public ImageLoader asBitmap() {
        this.bitmapMode = true;
        return this;
    }

    public ImageLoader setTransform(int size) {
        getOptions().transform(new BlurTransformation(size));
        return this;
    }

    /**
     * Clears the request of every target waiting for resume, then forgets them all; loads started
     * while not paused are never recorded here and are left running.
     */
    public void cancelAll() {
        for (Target target : targetRequests.keySet()) {
            if (target != null && target.getRequest() != null) {
                target.getRequest().clear();
            }
        }
        targetRequests.clear();
        viewTargets.clear();
    }

    public void clear(View view) {
        requestManager.clear(view);
    }

    public ImageLoader diskCache(DiskCacheStrategy strategy) {
        getOptions().diskCacheStrategy(strategy);
        return this;
    }

    public ImageLoader noAnimate() {
        getOptions().dontAnimate();
        return this;
    }

    public final RequestOptions getOptions() {
        // Created lazily with high priority, so every option method writes into the same object.
        return requestOptions != null ? requestOptions : (requestOptions = new RequestOptions().priority(Priority.HIGH));
    }

    public final void buildRequest() {
        if (bitmapMode) {
            requestBuilder = requestManager.asBitmap().load(model);
            bitmapMode = false;
        } else {
            requestBuilder = requestManager.load(model);
        }

        // When a placeholder id is set and a transformation such as blur or rounded corners is
        // required, the placeholder is loaded as a thumbnail through the same options, so it also
        // shows transformed. Animation is turned off for the whole request. requestOptions is
        // non-null here because getOptions has just run.
        int placeholderId = getOptions().getPlaceholderId();
        if (placeholderId > 0 && getOptions().isTransformationRequired()) {
            requestOptions.dontAnimate();
            requestBuilder.thumbnail(requestManager.load(placeholderId).apply(getOptions()));
        }

        if (listener != null) {
            requestBuilder.listener(listener);
        }

        if (requestOptions != null) {
            // While paused, the request may only use cached images, so scrolling starts no
            // downloads; uncached loads are replayed later by resume.
            requestOptions = requestOptions.onlyRetrieveFromCache(paused);
            requestBuilder.apply(requestOptions);
        }
    }

    /**
     * Glide first loads into the view directly. The ViewTarget it returns is then handed to
     * intoTarget, which builds the request again, loads it through a TargetWrapper and records it
     * if paused.
     */
    public void into(final ImageView imageView) {
        buildRequest();

        if (requestBuilder != null) {
            try {
                Target target = requestBuilder.into(imageView);
                intoTarget(target);
            } catch (IllegalStateException e) {
                // An IllegalStateException from Glide is only printed, and the view keeps whatever
                // it already showed.
                e.printStackTrace();
            }

        }
    }

    public <T> void intoTarget(Target<T> target) {
        buildRequest();

        if (requestBuilder != null) {
            if (target instanceof ViewTarget) {
               View view = ((ViewTarget) target).getView();
               // Cancels any earlier load on this view before starting the new one.
               requestManager.clear(view);
                // The first non-empty model bound to a view is kept as a tag. Later calls for that
                // view use the tagged model instead of the one just loaded, for as long as the tag
                // stays set.
                if (view.getTag(R.id.iv) == null||TextUtils.isEmpty(String.valueOf(view.getTag(R.id.iv)))) {
                    view.setTag(R.id.iv, model);
                } else {
                    model = view.getTag(R.id.iv);
                }
            }

            TargetWrapper targetWrapper = new TargetWrapper<>(target);
            targetWrapper.setModel(model);
            try {
                requestBuilder.into(targetWrapper);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }


            // Only loads started while paused are remembered. A view's older pending wrapper is
            // removed first, so resume replays just the latest one for that view.
            if (paused && targetRequests != null) {
                if (target instanceof ViewTarget) {
                    View view = ((ViewTarget) target).getView();
                    Target t = viewTargets.get(view);
                    if (t != null) {
                        targetRequests.remove(t);
                    }
                    viewTargets.put(view, targetWrapper);
                }
                targetRequests.put(targetWrapper, requestBuilder);
            }

        }
    }

    public ImageLoader setListener(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    public ImageLoader setResourceId(int resourceId) {
        model = resourceId;
        return this;
    }

    public ImageLoader load(String model) {
        // An empty URL falls back to the placeholder resource, but only if a placeholder was set
        // before load; otherwise the empty string stays as the model.
        if(TextUtils.isEmpty(model)){
            int placeholderId = getOptions().getPlaceholderId();
            if (placeholderId > 0) {
                setResourceId(placeholderId);
                return this;
            }
        }

        if(!TextUtils.isEmpty(model) && model.startsWith("http")){
            // For http URLs, each run of characters matching the Han range in the pattern is
            // passed to ChineseTextConverter.encode and replaced in place; for example, the run 图片
            // in a path ending 图片.jpg is swapped for its encoded form.
            Matcher matcher = Pattern.compile("[\\u4e00-\\u9fa5]+").matcher(model);
            List<String> list = new ArrayList<String>();
            while (matcher.find()) {
                list.add(model.substring(matcher.start(), matcher.end()));
            }
            for (int i = 0, size = list.size(); i < size; i++) {
                String input = list.get(i);
                String trans = ChineseTextConverter.encode(input);
                model = model.replace(input, trans);
            }
        }

        this.model = model;
        return this;
    }

    /**
     * Static, so pausing through any loader makes every later request cache-only until some loader
     * calls resume.
     */
    public static boolean paused = false;

    public void pause() {
        if (!paused) paused = true;
    }

    public ImageLoader placeholderAndError(int resourceId) {
        getOptions().placeholder(resourceId);
        getOptions().error(resourceId);
        return this;
    }

    public ImageLoader placeholderAndErrorDrawable(Drawable defaultPic) {
        getOptions().placeholder(defaultPic);
        getOptions().error(defaultPic);
        return this;
    }

    public ImageLoader noOverride() {
        // SIZE_ORIGINAL makes Glide decode at the source's own size rather than the target's.
        getOptions().override(Target.SIZE_ORIGINAL);
        return this;
    }

    public void resume() {
        if (paused) {
            paused = false;
            // copy refers to the shared map itself. Each entry is removed through the iterator
            // before its replay, so the map ends empty.
            WeakHashMap<Target, RequestBuilder> copy = targetRequests;
            for (Iterator<Target> iterator = copy.keySet().iterator(); iterator.hasNext(); ) {
                Target target = iterator.next();
                RequestBuilder builder = copy.get(target);
                iterator.remove();
                if (builder != null) {
                    // The stored builder is cloned, then this loader's options, with cache-only
                    // switched off, are applied over it. A loader made just to resume, as in
                    // onVisibilityChanged, adds only the default high priority.
                    builder = builder.clone();
                    builder.apply(getOptions().clone().onlyRetrieveFromCache(false));
                    builder.into(target);
                }
            }
        }
    }

    public ImageLoader roundCorners(int radius) {
        getOptions().transform(new RoundedCornersTransform(radius));
        return this;
    }

    public ImageLoader noCache() {
        // Skips both the memory and the disk cache, so each load fetches and decodes again.
        getOptions().skipMemoryCache(true);
        diskCache(DiskCacheStrategy.NONE);
        return this;
    }

    public ImageLoader skipMemoryCache() {
        getOptions().skipMemoryCache(true);
        return this;
    }

    /**
     * Forwards each Target call to the wrapped target when it is non-null; the only added logic is
     * in onResourceReady.
     */
    public static class TargetWrapper<D> implements Target<D> {

        public Target target;
        public Object model;

        public TargetWrapper(Target target) {
            this.target = target;
        }

        public void setModel(Object model) {
            this.model = model;
        }


        @Nullable
        @Override
        public Request getRequest() {
            if (target != null) {
                return target.getRequest();
            }
            return null;
        }

        @Override
        public void getSize(SizeReadyCallback sizeReadyCallback) {
            if (target != null) {
                target.getSize(sizeReadyCallback);
            }
        }

        @Override
        public void onDestroy() {
            if (target != null) {
                target.onDestroy();
            }
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            if (target != null) {
                target.onLoadCleared(placeholder);
            }
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            if (target != null) {
                target.onLoadFailed(errorDrawable);
            }

        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            if (target != null) {
                target.onLoadStarted(placeholder);
            }
        }

        @Override
        public void onResourceReady(D resource, Transition<? super D> transition) {
            //排除已经被回收的图片, 避免出现 Canvas: trying to use a recycled bitmap
            if (resource != null) {
                // A recycled Bitmap, or a BitmapDrawable whose bitmap is null or recycled, is
                // passed on as null; other resource types pass through unchanged.
                if (resource instanceof Bitmap) {
                    if (((Bitmap) resource).isRecycled()) {
                        resource = null;
                    }
                } else if (resource instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    if (bitmap == null || bitmap.isRecycled()) {
                        resource = null;
                    }
                }
            }

            if (target != null) {
                target.onResourceReady(resource, transition);
            }
        }

        @Override
        public void onStart() {
            if (target != null) {
                target.onStart();
            }
        }

        @Override
        public void onStop() {
            if (target != null) {
                target.onStop();
            }
        }

        @Override
        public void removeCallback(SizeReadyCallback sizeReadyCallback) {
            if (target != null) {
                target.removeCallback(sizeReadyCallback);
            }
        }

        @Override
        public void setRequest(@Nullable Request request) {
            if (target != null) {
                target.setRequest(request);
            }
        }
    }
}

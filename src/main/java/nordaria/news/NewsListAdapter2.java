/*
 * Abstract list adapter that turns a feed JSON object into NewsCardInfo items and publishes them
 * through a Handler message. bindData picks one of two parsers. If the first element of "items"
 * has type 700, parseItems flattens each element's nested "items" array after fixLogoField
 * rewrites its logo field. Otherwise Gson maps the whole object to a NewsEntity, and its nextPage
 * is kept. The resulting list goes to the onDataLoaded hook and then to UpdateHandler, which on
 * its looper replaces or appends the adapter's rows, refreshes the view and calls the
 * ResultListener.
 */
package nordaria.news;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.weather.bean.NewsEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NewsListAdapter2 extends BaseAdapter {

    /**
     * Rows backing the adapter; only UpdateHandler.dispatchMessage changes them.
     */
    public List<NewsCardInfo> items = new ArrayList<>();

    public String nextPage;

    /**
     * Set by bindData but read later, when the handler message is processed. True makes that
     * message replace the rows instead of appending to them.
     */
    public boolean refresh;

    /**
     * Created without a looper argument, so messages run on the looper of the thread that
     * constructs the adapter.
     */
    @SuppressLint("HandlerLeak")
    public UpdateHandler handler = new UpdateHandler();

    public class UpdateHandler extends Handler {

        public ArrayList<NewsCardInfo> items = new ArrayList<>();

        /**
         * Sends a new list so that later adds or removes on the caller's list don't reach the
         * message. Null or empty input becomes an empty list.
         */
        public void updateItems(List<NewsCardInfo> list) {
            ArrayList<NewsCardInfo> copy = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                copy.addAll(list);
            }
            handler.sendMessage(handler.obtainMessage(1, copy));
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 1) {
                items = (ArrayList<NewsCardInfo>) msg.obj;
                if (refresh) {
                    NewsListAdapter2.this.items.clear();
                }
                NewsListAdapter2.this.items.addAll(items);
                notifyDataSetChanged();
                listener.onResult(nextPage, items.size() == 0);
            }
        }
    }

    /**
     * 判断当前卡片是否是需要移除的卡片
     * @return true 是需要移除的
     */
    public boolean isRemovableCard( NewsCardInfo card) {

        if (card == null) return true;
        // fetchSrc is compared case-insensitively. A card from any other source, or with no
        // fetchSrc, is kept.
        if (!TextUtils.isEmpty(card.fetchSrc)) {

            if (card.fetchSrc.toLowerCase().equals("nordaria")) {

                // 广告卡片且无广告数据则不显示
                return card.ad == null;
            } else if (card.fetchSrc.toLowerCase().equals("souhuapi")) {

                // 聚合数据，且link为空
                return TextUtils.isEmpty(card.link);
            }
        }

        return false;
    }

    public final boolean isSpecialCard(JSONObject json) {

        boolean result = false;
        // Only the first element decides. A JSON failure leaves the result false.
        JSONArray feeds = json.optJSONArray("items");
        if (feeds != null && feeds.length() > 0) {
            try {
                JSONObject item = feeds.getJSONObject(0);
                result = item.optInt("type") == 700;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 解析文章列表数据
     * @return boolean:true：成功 false:失败
     */
    public boolean bindData(JSONObject jsonObject, boolean isRefresh) {

        if (jsonObject == null)
            return false;
        refresh = isRefresh;
        List<NewsCardInfo> list = null;
        // On the type-700 path nextPage is not touched and keeps its value from an earlier Gson
        // parse.
        if (isSpecialCard(jsonObject)) {
            list = parseItems(jsonObject);
        } else {
            if (jsonObject.optJSONArray("items") != null) {
                NewsEntity entity = new Gson().fromJson(jsonObject.toString(), NewsEntity.class);
                list = entity.items;
                nextPage = entity.nextPage;
            }
        }
        // Without an "items" array the method returns false, nothing is dispatched and the
        // listener is not called.
        if (list == null) {
            return false;
        }
        onDataLoaded(list);
        handler.updateItems(list);
        return true;
    }

    public void onDataLoaded(List<NewsCardInfo> list) {
        // empty impl
        // in order for subclass instance to do work
    }

    public final List<NewsCardInfo> parseItems(JSONObject json) {
        List<NewsCardInfo> result = new ArrayList<>();
        JSONArray feeds = json.optJSONArray("items");
        if (feeds != null && feeds.length() > 0) {
            int len = feeds.length();
            for (int i = 0; i < len; i++) {
                try {
                    JSONObject item = feeds.getJSONObject(i);
                    JSONArray subItems = item.optJSONArray("items");
                    if (subItems != null && subItems.length() > 0) {
                        String json1 = fixLogoField(item.toString());
                        NewsEntity entity = new Gson().fromJson(json1, NewsEntity.class);
                        result.addAll(entity.items);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    // 把 logo 字段中的 {"icon":...} 对象替换为其中的值
    public final String fixLogoField(String json) {
        // Only the first "logo": occurrence is handled, and its value is taken up to the next
        // comma. For {"logo":{"icon":"a.png"},"n":1}, the slice logo":{"icon":"a.png"} becomes
        // logo":"a.png". A value without "{" is returned unchanged.
        int start = json.indexOf("logo\":");
        if (start != -1) {
            int end = json.indexOf(',', start);
            if (end != -1) {
                String s = json.substring(start, end);
                if (s.contains("{")) {
                    s = s.replace("{\"icon\":", "");
                    s = s.replace("}", "");
                    return json.substring(0, start) + s + json.substring(end);
                }
            }
        }
        return json;
    }

    public ResultListener listener;

    /**
     * 数据加载结果回调
     */
    public interface ResultListener {
        void onResult(String nextPage, boolean error);
    }

    /**
     * 设置数据加载结果回调
     */
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}

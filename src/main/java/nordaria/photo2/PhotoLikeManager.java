/*
 * Carries per-post changes to like state, privacy status and removal through a chain of activities
 * as a JSON list in intent extras. The constructor reads the list from the activity's intent and
 * installs an ActivityHook. The hook adds the list and the chain's first-activity key to outgoing
 * starts, returns the list as this activity's result, and swaps in a returned list, reporting it
 * to the listener. Callers record changes with onLikeChanged, setPrivacy and markPrivate, and
 * apply them to loaded posts with applyLikeToList.
 */
package nordaria.photo2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.UIBase.UIBaseAty;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import nordaria.activity.ActivityHook;
import nordaria.like.LikeController;
import nordaria.model3.ItemState;
import nordaria.model3.PostInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 在页面之间通过Intent传递照片的点赞、隐私和删除状态
 */
public class PhotoLikeManager<T extends PostInfo> implements LikeController.LikeCallback {
    public interface ItemsChangeListener {
        void onItemsChanged(PhotoLikeManager manager);
    }

    public Gson gson = new Gson();
    /**
     * One ItemState per post, matched by its timestamp field, which holds the post id.
     */
    public ArrayList<ItemState> items;
    public ItemsChangeListener listener;
    /**
     * hashCode of the activity that began the chain, passed down through intents so later
     * activities can recognise it.
     */
    public int firstActivityKey = -1;

    public PhotoLikeManager(UIBaseAty aty, ItemsChangeListener listener) {
        this.listener = listener;

        items = parseItems(aty.getIntent());
        firstActivityKey = resolveFirstActivityKey(aty);

        final ActivityHook captured = createActivityCallback();
        
        aty.setActivityHook(captured);
    }

    /**
     * 创建并绑定到页面
     *
     * @param aty      用户UIBaseAty
     * @param listener 返回的数据有变动时的回调
     * @param <T>      PostInfo的子类对象
     * @return PhotoLikeManager
     */
    public static <T extends PostInfo> PhotoLikeManager
    create(UIBaseAty aty, ItemsChangeListener listener) {
        PhotoLikeManager<T> hub = new PhotoLikeManager<>(aty, listener);

        return hub;
    }

    @Override
    public void onLikeChanged(long post, int like, boolean state) {
        ItemState item = findOrCreateItem(post);

        // selectedIndex stores the like count and checked stores the liked flag; applyLike reads
        // them back the same way.
        item.selectedIndex = like;
        item.checked = state;
    }

    public final void clearItems() {
        items.clear();
    }

    public final ActivityHook createActivityCallback() {
        return new ActivityHook() {
            @Override
            public void attach(Activity atp) {
                Intent it = new Intent();
                // Puts the list as serialized at this moment into an OK result for the activity
                // that started this one.
                it.putExtra("INTENT_DATA_KEY_PHOTO_DATA_UPDATE", new Gson().toJson(items));
                atp.setResult(Activity.RESULT_OK, it);
            }

            @Override
            public boolean handleIntent(Activity atp, Intent it) {
                it.putExtra("INTENT_DATA_KEY_PHOTO_DATA_UPDATE", new Gson().toJson(items));
                it.putExtra("INTENT_DATA_KEY_PHOTO_DATA_FIRST_ACTIVITY", firstActivityKey);
                // The request code 1111 is what onActivityResult checks to pick up the list
                // returned by the started activity.
                atp.startActivityForResult(it, 1111);

                return true;
            }

            @Override
            public void onActivityResult(Activity atp, int requestCode, int resultCode, Intent data) {
                if (requestCode != 1111 || resultCode != Activity.RESULT_OK) {
                    return;
                }

                items = parseItems(data);

                if (items.size() > 0 && listener != null) {
                    Log.e("xxx", "process on photo data change!");

                    listener.onItemsChanged(PhotoLikeManager.this);
                }

                // 回到第一个页面时清空状态
                if (atp.hashCode() == firstActivityKey) {
                    // Runs after the listener, so the listener can still apply the returned
                    // changes before they are dropped.
                    clearItems();
                }
            }
        };
    }

    public final ItemState findOrCreateItem(long id) {
        for (ItemState is : items) {
            if (is.timestamp == id) {
                return is;
            }
        }

        ItemState res = findItem(id);

        if (res == null) {
            res = new ItemState();

            items.add(res);
        }

        res.timestamp = id;

        return res;
    }

    public final ItemState findItem(long id) {
        for (ItemState is : items) {
            if (is.timestamp == id) {
                return is;
            }
        }

        return null;
    }

    public final int resolveFirstActivityKey(Activity atp) {
        int res = atp.getIntent().getIntExtra("INTENT_DATA_KEY_PHOTO_DATA_FIRST_ACTIVITY", -1);
        // -1 means no key came with the intent, so this activity begins the chain and uses its own
        // hashCode.
        res = res == -1 ? atp.hashCode() : res;

        return res;
    }

    public T applyLike(T item) {
        final ItemState is = findItem(item.id);

        if (is == null) {
            return item;
        }

        if (is.loaded) {
            // A post flagged by markPrivate gives null, which applyLikeToList treats as a removal.
            return null;
        }

        if (is.hasSelectedIndex()) {
            item.hasLike = is.checked;
            item.likeNum = is.selectedIndex;
        }

        if (is.hasText()) {
            item.privacyStatus = is.text;
        }

        return item;
    }

    public List<T> applyLikeToList(List<T> posts) {
        if (posts == null) {
            return null;
        }

        // Walks backwards so a removal does not shift indices still to be visited; the given list
        // is changed in place and returned.
        for (int i = posts.size() - 1; i >= 0; --i) {
            T p = applyLike(posts.get(i));

            if (p == null) {
                posts.remove(i);
            } else {
                posts.set(i, p);
            }
        }

        return posts;
    }

    public final ArrayList<ItemState> parseItems(Intent it) {
        String json = it.getStringExtra("INTENT_DATA_KEY_PHOTO_DATA_UPDATE");
        ArrayList<ItemState> tmp = null;

        // A missing, empty or unparsable extra yields an empty list, so the result is never null.
        if (!TextUtils.isEmpty(json)) {
            try {
                tmp = gson.fromJson(json, new TypeToken<List<ItemState>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (tmp == null) {
            tmp = new ArrayList<>();
        }

        return tmp;
    }

    public void setPrivacy(long id, String privacy) {
        ItemState item = findOrCreateItem(id);

        item.text = privacy;
    }

    public void markPrivate(long id) {
        ItemState item = findOrCreateItem(id);

        // Only sets the flag; applyLike then drops this post from lists it processes later.
        item.loaded = true;
    }
}

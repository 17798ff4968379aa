/*
 * Lets a tester pick a city from a fixed resource list and saves the choice to a file. onCreate
 * loads the qa_location_list string array into LocationAdapter, which shows each entry's city in a
 * centered TextView. Tapping a row turns that QALocationBean into JSON with Gson and writes it to
 * location.txt in FileUtils.getStorageDir(). QAToolActivity deletes the same file through
 * getLocationFilePath, so the two screens share that path.
 */
package com.ralrazo.qatool;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.qatool.bean.QALocationBean;
import com.google.gson.Gson;

import nordaria.calendar.FileUtils;
import nordaria.helper.DisplayUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 选择城市页面
 */
public class QALocationActivity extends UIBaseAty {

    /**
     * Kept as a field so the click listener reads the tapped bean from the same list the ListView
     * shows.
     */
    public LocationAdapter adapter;

    /**
     * Adapter over a list of beans that turns each row into a single TextView holding the bean's
     * city.
     */
    public static class LocationAdapter extends BaseAdapter {
        public ArrayList<QALocationBean> items;

        public LocationAdapter(ArrayList<QALocationBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows instead of failing.
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end give null rather than an IndexOutOfBoundsException.
            if (items != null && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A new TextView is built only when the ListView has no recycled row to reuse;
            // recycled rows keep their alignment, size and padding and only get new text.
            if (view == null) {
                TextView textView = new TextView(parent.getContext());
                view = textView;
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textView.setTextSize(20);
                int pad = DisplayUtil.dipToPixels(10.0F);
                view.setPadding(0, pad, 0, pad);
            }
            // The recycled view is checked before the cast because convertView may be any View the
            // ListView hands back.
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                QALocationBean item = (QALocationBean) getItem(position);
                textView.setText(item.getCity());
            }
            return view;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_location);
        ListView listView = findViewById(R.id.list);
        adapter = new LocationAdapter(loadLocationList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the bean from adapter.items by position, which lines up with getItem
                // because the adapter's ids and rows are list indexes.
                QALocationBean bean = adapter.items.get(position);
                saveLocation(bean);
            }
        });
    }


    /**
     * Each resource entry must hold exactly three comma-separated fields, passed in order to the
     * QALocationBean constructor. For example, "a,b,c" gives one bean, while "a,b" or "a,b,c,d" is
     * skipped silently.
     */
    public final ArrayList<QALocationBean> loadLocationList() {
        ArrayList<QALocationBean> locationBeans = new ArrayList<>();
        String[] stringArray = getResources().getStringArray(R.array.qa_location_list);
        for (int i = 0; i < stringArray.length; i++) {
            String item = stringArray[i];
            String[] split = item.split(",");
            if (split.length == 3) {
                QALocationBean bean = new QALocationBean(split[0], split[1], split[2]);
                locationBeans.add(bean);
            }
        }
        return locationBeans;
    }


    /**
     * Static so QAToolActivity can find the same file to delete it.
     */
    public static String getLocationFilePath() {
        String storageDir = FileUtils.getStorageDir();
        return storageDir + "/" + "location.txt";
    }

    public final void saveLocation(QALocationBean bean) {
        String path = getLocationFilePath();
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        // FileOutputStream replaces any earlier choice instead of appending, so the file only ever
        // holds one JSON object.
        try (FileOutputStream fileOutputStream = new FileOutputStream(new File(path))) {
            fileOutputStream.write(json.getBytes("UTF-8"));
            Toast.makeText(this, "定位配置写入成功,请将时间向后2小时，或者重制应用数据触发定位刷新", Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Lists first-level categories as radio buttons and loads the matching second-level categories
 * when one is tapped. The selection lives in states, keyed by position as a string and seeded with
 * position 0, and the first category name is saved under class_one. A tap clears every stored key,
 * marks the tapped position, rebinds, stores its name and posts its id. onAccessComplete parses
 * the returned data array into a new ClassifyTwoAdapter and sets it on the classify_two view found
 * through mq.
 */
package com.talvonex.bc.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.enty.ClassifyOne;
import com.talvonex.bc.enty.ClassifyTwo;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.Sign;

import java.util.HashMap;
import java.util.List;

public class ClassifyOneAdapter extends BaseAdapter implements NetAccess.NetAccessListener {
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();
    ViewHolder holder;
    MQuery mq;
    List<ClassifyOne> list;
    Activity activity;
    private List<ClassifyTwo> list2;
    private ClassifyTwoAdapter adapter2;

    /**
     * The list must be non-empty, because get(0) throws otherwise.
     */
    public ClassifyOneAdapter(List<ClassifyOne> list1, Activity activity) {
        this.list = list1;
        this.activity = activity;
        states.put("0", true);
        SPUtils.setPrefString(activity,"class_one",list.get(0).getCategory_name());
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is set as the tag before its button is filled in, and the button is looked up
        // again on every bind, so it is found fresh each time.
        holder = new ViewHolder();
        mq = new MQuery(activity);
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_classifyone, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RadioButton radio = (RadioButton) convertView.findViewById(R.id.classify_rb);
        holder.rdBtn = radio;
        holder.rdBtn.setText(list.get(position).getCategory_name());
        holder.rdBtn
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only keys already bound are cleared; positions never bound have no entry
                        // and bind as unselected anyway.
                        for (String key : states.keySet()) {
                            states.put(key, false);
                        }
                        // After a click the radio is normally checked, so this marks the tapped
                        // position as selected.
                        states.put(String.valueOf(position), radio.isChecked());
                        getData(position);
                        notifyDataSetChanged();
                        SPUtils.setPrefString(activity,"class_one",list.get(position).getCategory_name());
                    }
                });
        boolean res = false;
        // A missing or false entry means unselected, shown at 14sp, and records false; a selected
        // row uses 16sp, so position 0 starts larger until another row is tapped.
        if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
            res = false;
            holder.rdBtn.setTextSize(14);
            states.put(String.valueOf(position), false);
        } else {
            res = true;
            holder.rdBtn.setTextSize(16);
        }
        holder.rdBtn.setChecked(res);
        return convertView;
    }

    class ViewHolder {
        RadioButton rdBtn;
    }

    private void getData(int position) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", list.get(position).getId());
        map.put("sign", Sign.getSign("id" + list.get(position).getId()));
        // Sent with no flag and signed over the id alone; the reply goes to onAccessComplete.
        mq.request().setParams(map).byPost(Urls.second_classsify, this);
    }

    @Override
    public void onAccessComplete(boolean result, String resultList, VolleyError error, String flag) {
        try {
            JSONObject json = JSONObject.parseObject(resultList);
            if (NetResult.isSuccess(activity, result, resultList, error)) {
                JSONArray jsarr = json.getJSONArray("data");
                // Each reply builds a fresh ClassifyTwoAdapter. mq here is the MQuery from the
                // latest getView, which looks up classify_two in the activity.
                list2 = JSON.parseArray(jsarr.toJSONString(), ClassifyTwo.class);
                adapter2 = new ClassifyTwoAdapter(list2, activity);
                mq.id(R.id.classify_two).adapter(adapter2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

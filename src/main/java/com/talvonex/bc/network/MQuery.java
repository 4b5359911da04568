package com.talvonex.bc.network;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * View helper: id() picks a view (in the activity, or under the root view), and the calls after it
 * act on that view. A view that is not there is skipped. request() starts a new server request.
 */
public class MQuery {

    private final Activity activity;
    private final View root;
    private final Context context;
    private View view;

    public MQuery(Activity activity) {
        this.activity = activity;
        this.root = null;
        this.context = activity;
    }

    public MQuery(View root) {
        this.activity = null;
        this.root = root;
        this.context = root.getContext();
    }

    public MQuery id(int id) {
        view = root != null ? root.findViewById(id) : activity.findViewById(id);
        return this;
    }

    public MQuery id(View view) {
        this.view = view;
        return this;
    }

    public MQuery text(CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public CharSequence getText() {
        return ((TextView) view).getText();
    }

    public MQuery textColor(int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        return this;
    }

    /** A drawable into an ImageView, or as the button image of a CheckBox or RadioButton. */
    public MQuery image(int resId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else if (view instanceof CompoundButton) {
            ((CompoundButton) view).setButtonDrawable(resId);
        }
        return this;
    }

    /** The image at url into an ImageView. */
    public MQuery image(String url) {
        if (view instanceof ImageView) {
            Glide.with(context).load(url).into((ImageView) view);
        }
        return this;
    }

    public MQuery visibility(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    public MQuery clicked(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public MQuery clickable(boolean clickable) {
        if (view != null) {
            view.setClickable(clickable);
        }
        return this;
    }

    public MQuery itemClicked(AdapterView.OnItemClickListener listener) {
        if (view instanceof AdapterView) {
            ((AdapterView<?>) view).setOnItemClickListener(listener);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public MQuery adapter(ListAdapter adapter) {
        if (view instanceof AdapterView) {
            ((AdapterView<ListAdapter>) view).setAdapter(adapter);
        }
        return this;
    }

    public MQuery checked(boolean checked) {
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(checked);
        }
        return this;
    }

    public boolean isChecked() {
        return ((CompoundButton) view).isChecked();
    }

    /** A new request each call, so requests made one after another keep their own params and flag. */
    public NetAccess request() {
        return new NetAccess(context);
    }
}

package com.talvonex.bc.adapter;

import android.content.Context;

import com.talvonex.bc.enty.SystemMsg;

import java.util.List;

/**
 * The system notices (type "2"): the same rows and taps as the other message lists.
 */
public class MsgNewAdapter extends SystemMsgAdapter {

    public MsgNewAdapter(List<SystemMsg> list, Context context) {
        super(list, context);
    }
}

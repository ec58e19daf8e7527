/*
 * Base list item for a recent-contact record. refresh stores the RecentContact, then updateHistory
 * fills the digest, time and name views that inflate looked up. Subclasses supply the digest
 * through getContent, and getCallback assumes the owning adapter is a RecentContactAdapter.
 */
package com.netease.nim.uikit.recent.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * 最近联系人列表项ViewHolder基类
 */
public abstract class HistoryRecordViewHolder extends TViewHolder implements View.OnClickListener {

    TextView inqueryType;
    TextView record;
    TextView recordTime;
    // data

    protected RecentContact recent;

    @Override
    protected int getResId() {
        return R.layout.doctor_record_item;
    }

    @Override
    protected void inflate() {
        inqueryType = (TextView) view.findViewById(R.id.inqueryType);
        record = (TextView) view.findViewById(R.id.record_last_message);
        recordTime = (TextView) view.findViewById(R.id.record_time);
    }

    @Override
    public void onClick(View v) {

    }

    private void updateHistory() {
        // 内容
        MoonUtil.identifyFaceExpressionAndTags(context, record,
                getContent(), 0, 0.45f);
        // 时间
        String time = TimeUtil.getTimeShowString(recent.getTime(), true);
        recordTime.setText(time);
        // The epoch date string is treated as having no time and hides the view; any other value,
        // including an empty string, leaves it visible.
        if ((!TextUtils.isEmpty(time)) && time.equals("1970-01-01")) {
            recordTime.setVisibility(View.GONE);
        } else {
            recordTime.setVisibility(View.VISIBLE);
        }
        // 名字
        inqueryType.setText(getUserName(recent.getContactId()));
    }

    protected RecentContactsCallback getCallback() {
        return ((RecentContactAdapter) getAdapter()).getCallback();
    }

    /**
     * Re-renders the last bound contact; it does nothing before the first refresh.
     */
    public void refreshCurrentItem() {
        if (recent != null) {
            refresh(recent);
        }
    }

    protected abstract String getContent();

    /**
     * 获取显示名称
     */
    public String getUserName(String account) {
        NimUserInfo info = NimUserInfoCache.getInstance().getUserInfo(account);
        // Falls back to the raw account ID when the cache has no entry or the cached name is
        // empty.
        return ((info != null) && !TextUtils.isEmpty(info.getName())) ? info.getName() : account;
    }

    @Override
    protected void refresh(Object item) {
        // The cast requires the adapter's items to be RecentContact objects; recent must be set
        // before updateHistory runs, because getContent and the time and name lookups read it.
        recent = (RecentContact) item;
        updateHistory();
    }
}

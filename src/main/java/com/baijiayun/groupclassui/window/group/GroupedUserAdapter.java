/*
 * Binds each group card in a group-management list: a coloured border, an editable group name, a
 * paged list of the group's members, a close icon and a join/exit button. Colours and names are
 * kept in position-keyed sparse arrays. One GroupManagePagerAdapter per card is kept in
 * pagerAdapters at the card's index, so convert, removeData and updateViewPager must keep that
 * list aligned with card positions. Users picked in the ungrouped list arrive through the router's
 * UngroupSelectedList subject, and the join button adds them to a card and republishes them on
 * JoiningGroupList. destroy() disposes that subscription and clears the shared state.
 */
package com.baijiayun.groupclassui.window.group;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BaseRecyclerAdapter;
import com.baijiayun.groupclassui.base.BaseViewHolder;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.widget.CircleIndicator;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.utils.DisplayUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupedUserAdapter extends BaseRecyclerAdapter<GroupedBean> {
    private IRouter iRouter;
    private OnEventListener onEventListener;
    /**
     * Palette of 15 border colours; a card's colour comes from here without reuse while a free one
     * remains, see generateRandomColor.
     */
    private String[] colors = new String[]{
            "#F44336", //Red 500
            "#E91E63", //Pink 500
            "#D500F9", //Purple A400
            "#3D5AFE", //Indigo A400
            "#775FCF", //紫
            "#03A9F4", //Light Blue 500
            "#00BCD4", //Cyan 500
            "#51B155", //绿
            "#8BC34A", //Light Green 500
            "#50E3C2", //绿
            "#FFEB3B", //Yellow 500
            "#FFC107", //Amber 500
            "#FF9800", //Orange 500
            "#795548", //Brown 500
            "#A47564", //棕
    };
    /**
     * Border colour per card position, filled on first bind and renumbered when a card is closed.
     */
    private SparseArray<String> groupColorSparseArray;
    /**
     * Group name per card position, written by the name field's watcher and read back by
     * getGroupName.
     */
    private SparseArray<String> groupNameSparseArray;
    /**
     * Latest list emitted on UngroupSelectedList; null until the first emission.
     */
    private List<IUserModel> ungroupSelectedUsers;
    /**
     * Most recent selection reported by any card, whichever card changed last.
     */
    private List<IUserModel> groupedSelectedUsers;
    /**
     * Selection per card, keyed by that card's pager adapter; the bottom button reads only its own
     * card's entry from here.
     */
    private Map<GroupManagePagerAdapter, List<IUserModel>> groupedSelectedUsersMap = new HashMap<>();
    private List<GroupManagePagerAdapter> pagerAdapters;
    /**
     * Name limit in weighted units: ASCII characters count 1 and all others 2, so 24 allows 24
     * ASCII or 12 wide characters.
     */
    private int maxLen = 24;
    private Disposable disposable;
    /**
     * Scans the whole current text, then the whole incoming text, adding weights until the total
     * passes maxLen. Example: with 22 ASCII characters present and two wide characters typed, the
     * first brings the total to 24 and the second to 26, so the loop stops at i=2, keep=1 and only
     * the first wide character is inserted. If the current text alone already passes the limit, a
     * prefix of it is returned instead.
     */
    private InputFilter lengthFilter = ((source, start, end, dest, dstart, dend) -> {
        int len = 0;
        int i;
        for (i = 0; len <= maxLen && i < dest.length(); i++) {  //扫描当前已有字符串的长度，按照“一个中文算两个字节”
            char c = dest.charAt(i);
            if (c < 128) {
                len = len + 1;
            } else {
                len = len + 2;
            }
        }

        if (len > maxLen) {
            int keep = i - 1;
            if (keep <= 0) {
                return "";
            } else {
                return dest.subSequence(0, keep);
            }
        }

        for (i = 0; len <= maxLen && i < source.length(); i++) {//扫描所要输入的字符串的长度
            char c = source.charAt(i);
            if (c < 128) {
                len = len + 1;
            } else {
                len = len + 2;
            }
        }

        if (len > maxLen) {//超出最大长度时去掉最后扫描的一个字符
            int keep = i - 1;
            // A keep of zero means the very first incoming character overflowed, e.g. 23 ASCII
            // present plus one wide character gives 25, so the input is dropped.
            if (keep <= 0) {
                return "";
            } else {
                return source.subSequence(0, keep);
            }
        } else {
            // Within the limit i equals source.length(), so the whole input is accepted.
            return source.subSequence(0, i);
        }
    });
    /**
     * Rejects the whole inserted chunk if it contains any character from the listed ASCII or
     * full-width punctuation set, so a pasted string with one such character is dropped entirely.
     */
    private InputFilter charFilter = (source, start, end, dest, dstart, dend) -> {
        Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
        Matcher matcher = pattern.matcher(source);
        if (matcher.find()) {
            return "";
        }
        return source;
    };

    /**
     * The subscription replaces ungroupSelectedUsers with every List emitted on
     * UngroupSelectedList and lasts until destroy() disposes it.
     */
    GroupedUserAdapter(Context context, IRouter iRouter) {
        super(context, R.layout.item_group_manage_window_grouped);
        this.iRouter = iRouter;
        pagerAdapters = new ArrayList<>();
        groupColorSparseArray = new SparseArray<>();
        groupNameSparseArray = new SparseArray<>();
        // 监听未分组的人员对象
        disposable = iRouter.getSubjectByKey(EventKey.UngroupSelectedList)
                .ofType(List.class).subscribe(ungroupSelectedUsers1 -> ungroupSelectedUsers = ungroupSelectedUsers1);
    }

    /**
     * Order matters here. The adapter must be stored last, at the card position, so its index in
     * pagerAdapters lines up with the card position.
     */
    @Override
    protected void convert(BaseViewHolder holder, GroupedBean data) {
        setBgBorderColor(holder);
        setInputFilter(holder);
        GroupManagePagerAdapter adapter = createViewPagerAndAdapter(holder, data);
        listenButton(holder, adapter);
        // A position inside the list was bound before, so the old adapter is replaced and its
        // stale selection entry is dropped from the map; otherwise the card is new and its adapter
        // is appended.
        int position = holder.getAdapterPosition();
        if (position >= 0 && position < pagerAdapters.size()) {
            groupedSelectedUsersMap.remove(pagerAdapters.set(position, adapter));
        } else {
            pagerAdapters.add(adapter);
        }
    }

    @Override
    public void removeData(int position) {
        super.removeData(position);
        // Keeps pagerAdapters indexed like the cards after a removal.
        pagerAdapters.remove(position);
    }
    /**
     * 每个分组都有一个固定的边框颜色
     */
    private void setBgBorderColor(BaseViewHolder holder) {
        ConstraintLayout borderLayout = holder.getView(R.id.group_manage_window_item_cl_border);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DisplayUtils.dip2px(mContext, 4));
        gradientDrawable.setColor(Color.TRANSPARENT);
        // The colour is cached per position so rebinding the same card keeps its border; the
        // drawable has 4dp corners, a 2dp stroke and a transparent fill.
        int position = holder.getAdapterPosition();
        if (groupColorSparseArray.get(position) == null) {
            groupColorSparseArray.put(position, generateRandomColor());
        }
        gradientDrawable.setStroke(DisplayUtils.dip2px(mContext, 2), Color.parseColor(groupColorSparseArray.get(position)));
        borderLayout.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * 分组名称过滤器
     */
    private void setInputFilter(BaseViewHolder holder) {
        int position = holder.getAdapterPosition();
        EditText editText = holder.getView(R.id.group_manage_window_item_et);
        // charFilter runs first, so a chunk rejected for punctuation never reaches the length
        // check.
        editText.setFilters(new InputFilter[] {charFilter, lengthFilter});
        // The watcher captures the position at bind time. Any watcher from an earlier bind is
        // removed first.
        Object oldWatcher = editText.getTag();
        if (oldWatcher instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit overwrites the name stored for that position.
                groupNameSparseArray.put(position, charSequence.toString());
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        editText.addTextChangedListener(watcher);
        // The tag holds the watcher so the next bind of this view can find and remove it.
        editText.setTag(watcher);
        // Restoring a saved name also fires the new watcher, which writes the same value back.
        if (groupNameSparseArray.get(position) != null) {
            editText.setText(groupNameSparseArray.get(position));
        }
    }

    /**
     * 创建viewpager
     */
    private GroupManagePagerAdapter createViewPagerAndAdapter(BaseViewHolder holder, GroupedBean data) {
        ViewPager pager = holder.getView(R.id.group_manage_window_item_vp);
        // A new pager adapter is built on every bind from the group's current users.
        GroupManagePagerAdapter adapter = new GroupManagePagerAdapter(mContext, data.getGroupUsers());
        // 每个item选中的对象
        adapter.setOnSelectedListener(groupedSelectedUsers1 -> {
            groupedSelectedUsers = groupedSelectedUsers1;
            groupedSelectedUsersMap.put(adapter, groupedSelectedUsers1);
            // The button label doubles as its mode: a non-empty selection switches it to the exit
            // label and an empty one back to join.
            holder.setText(R.id.group_manage_window_item_btn, groupedSelectedUsers1.size() > 0 ? R.string.bjysc_group_manage_disjoint : R.string.bjysc_group_manage_join_group);

        });
        adapter.bindToViewPager(pager);
        pager.setOffscreenPageLimit(2); // 保留两页缓存
        CircleIndicator circleIndicator = holder.getView(R.id.group_manage_window_item_indicator);
        circleIndicator.setViewPager(pager);
        return adapter;
    }
    /**
     * 监听item按钮
     */
    private void listenButton(BaseViewHolder holder, GroupManagePagerAdapter adapter) {
        // 关闭分组按钮
        holder.getView(R.id.group_manage_window_item_iv_close).setOnClickListener(v -> {
            // The colour is removed by key and later keys move down one to follow the cards.
            int closedPosition = holder.getAdapterPosition();
            // Example: with colours at 0, 1 and 2, closing card 1 removes key 1 and moves key 2 to
            // 1, leaving keys 0 and 1.
            groupColorSparseArray.remove(closedPosition);
            SparseArray<String> shiftedColors = new SparseArray<>();
            for (int i = 0; i < groupColorSparseArray.size(); i++) {
                int key = groupColorSparseArray.keyAt(i);
                shiftedColors.put(key > closedPosition ? key - 1 : key, groupColorSparseArray.valueAt(i));
            }
            groupColorSparseArray = shiftedColors;
            if (onEventListener != null) {
                // The listener gets the position read again at click time and the users this
                // card's adapter still holds.
                onEventListener.closeGroup(holder.getAdapterPosition(), adapter.getGroupUsers());
            }
        });
        // 底部按钮
        holder.click(R.id.group_manage_window_item_btn, view -> {
            // The label text decides the action; the selection listener sets it and an exit resets
            // it.
            if (holder.getText(R.id.group_manage_window_item_btn).equals(mContext.getString(R.string.bjysc_group_manage_join_group))) {
                if (ungroupSelectedUsers != null && ungroupSelectedUsers.size() > 0) {
                    // Adds the current ungrouped selection to this card, then republishes the same
                    // list on JoiningGroupList.
                    adapter.addData(ungroupSelectedUsers);
                    // 通知加入分组的人员
                    List<IUserModel> exitUserModels = ungroupSelectedUsers;
                    iRouter.getSubjectByKey(EventKey.JoiningGroupList).onNext(exitUserModels);
                }
            } else {
                // Only this card's own selection is used, so selections on other cards are left
                // alone; with no entry yet, nothing happens.
                List<IUserModel> cardSelectedUsers = groupedSelectedUsersMap.get(adapter);
                if (cardSelectedUsers != null) {
                    if (onEventListener != null) {
                        // The listener is told before the users are removed from the card.
                        onEventListener.onUserExitGroup(cardSelectedUsers);
                    }
                    adapter.removeData(cardSelectedUsers);
                    holder.setText(R.id.group_manage_window_item_btn, R.string.bjysc_group_manage_join_group);
                }
            }
        });
    }

    public void updateViewPager(int position, IUserModel userModel) {
        // Relies on pagerAdapters matching card positions; a position never bound makes
        // ArrayList.get throw IndexOutOfBoundsException.
        GroupManagePagerAdapter groupManagePagerAdapter = pagerAdapters.get(position);
        groupManagePagerAdapter.addData(userModel);

    }
    /**
     * 随机生成颜色
     */
    private String generateRandomColor() {
        // When the palette can be exhausted, the first colour is returned directly.
        boolean hasFreeColor = false;
        // First checks by value whether any palette colour is still unused.
        for (String color : colors) {
            if (groupColorSparseArray.indexOfValue(color) == -1) {
                hasFreeColor = true;
                break;
            }
        }
        // With 15 cards or a fully used palette no unique colour is left, so the first colour is
        // reused.
        if (getItemCount() == 15 || !hasFreeColor) { // 共15个分组时使用第一种颜色
            return colors[0];
        }
        Random random = new Random();
        // Otherwise a random index is tried and, if it is taken, the method calls itself again.
        // Since a free colour exists, each try hits one with probability free/15, e.g. 1/15 when
        // 14 are in use.
        int pos = random.nextInt(colors.length);
        if (groupColorSparseArray.indexOfValue(colors[pos]) == -1) {
            return colors[pos];
        }
        return generateRandomColor();
    }
    public String getBgColor(int position) {
        // Null for a position that has not been bound yet.
        return groupColorSparseArray.get(position);
    }

    public String getGroupName(int position) {
        // Empty string when the name field at this position was never edited.
        return groupNameSparseArray.get(position)!= null ? groupNameSparseArray.get(position) : "";
    }

    @Override
    protected boolean isEnableListener() {
        return false;
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }
    /**
     * Disposes the router subscription, nulls iRouter and clears the colour map, both selection
     * lists and the adapter list.
     */
    public void destroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        iRouter = null;
        if (groupColorSparseArray != null) {
            groupColorSparseArray.clear();
        }
        if (ungroupSelectedUsers != null) {
            ungroupSelectedUsers.clear();
        }
        if (groupedSelectedUsers != null) {
            groupedSelectedUsers.clear();
        }
        if (pagerAdapters != null) {
            pagerAdapters.clear();
        }
    }
    /**
     * Callbacks to the owner: closeGroup carries the closed card's position and its members, and
     * onUserExitGroup carries the members selected for removal.
     */
    interface OnEventListener {
        void closeGroup(int position, List<IUserModel> userModelList);
        void onUserExitGroup(List<IUserModel> exitUserModels);
    }
}

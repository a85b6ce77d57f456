/*
 * Singleton that keeps an in-memory badge count and pushes it to the launcher icon after every
 * change: each count update clamps at zero and then calls tryUpdateNumber, which either shows the
 * count or clears the badge.
 */
package com.dranevia.manager;

import com.nj.baijiayun.basic.utils.AppUtils;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 桌面角标：关闭或数量为 0 时清除角标，否则显示当前数量
 */
public class ShortcutBadgerManager implements IShortcutBadger {

    private static final ShortcutBadgerManager instance = new ShortcutBadgerManager();

    private int number;
    private boolean enable = true;

    private ShortcutBadgerManager() {
    }

    public static ShortcutBadgerManager getInstance() {
        return instance;
    }

    public void setEnable(boolean enable) {
        switchEnable(enable);
    }

    @Override
    public void add() {
        add(1);
    }

    @Override
    public void remove() {
        remove(1);
    }

    @Override
    public void switchEnable(boolean open) {
        // Disabling keeps the stored count, so enabling again shows it once more.
        enable = open;
        tryUpdateNumber();
    }

    @Override
    public void tryUpdateNumber() {
        if (enable && number > 0) {
            ShortcutBadger.applyCount(AppUtils.getContext(), number);
        } else {
            ShortcutBadger.removeCount(AppUtils.getContext());
        }
    }

    @Override
    public void setNumber(int number) {
        // Clamps at zero: with 2 stored, remove(5) calls setNumber(-3), which stores 0 and clears
        // the badge.
        this.number = Math.max(0, number);
        tryUpdateNumber();
    }

    @Override
    public void add(int number) {
        setNumber(this.number + number);
    }

    @Override
    public void remove(int number) {
        setNumber(this.number - number);
    }

    @Override
    public void updateNumberFromDataSource() {
        // Only reapplies the in-memory count, and nothing is reloaded here.
        tryUpdateNumber();
    }
}

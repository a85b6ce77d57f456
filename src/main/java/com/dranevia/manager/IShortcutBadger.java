/*
 * Declares badge-count operations: add, remove, set, toggle and refresh the number from a data
 * source.
 */
package com.dranevia.manager;

public interface IShortcutBadger {
    void add();

    void remove();

    void switchEnable(boolean open);

    void tryUpdateNumber();

    void setNumber(int number);

    void add(int number);

    void remove(int number);

    void updateNumberFromDataSource();

}

/*
 * Callback contract with a refresh hook and a setter that replaces the items.
 */
package com.lorvevo.yaarreddit.fragments;

import java.util.List;

public interface ListUpdateCallback {
    void refresh();

    void setItems(List items);
}

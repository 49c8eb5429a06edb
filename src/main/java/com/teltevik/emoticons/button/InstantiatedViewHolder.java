/*
 * Per-page record an adapter returns from instantiateItem, tying a position to its view, its
 * nested pager and that pager's adapter, and whether its content has been built.
 */
package com.teltevik.emoticons.button;

import android.graphics.drawable.Drawable;
import android.view.View;

import teltevik.android.support.v4.view.TeltevikDirectionalViewPager;

import java.util.ArrayList;

class InstantiatedViewHolder {
    View view;
    /**
     * When set, finishInstantiateItemInternal copies its adapter into the adapter field.
     */
    TeltevikDirectionalViewPager pager;
    int position;
    final EmoticonsOnDemandPagerAdapterBase owner;
    boolean instantiated;
    ArrayList<Drawable> images;
    EmoticonsOnDemandPagerAdapterBase adapter;
    boolean iconsCleared;
    public InstantiatedViewHolder(EmoticonsOnDemandPagerAdapterBase owner, int position, View view) {
        this.owner = owner;
        this.instantiated = false;
        this.position = position;
        this.view = view;
    }
}

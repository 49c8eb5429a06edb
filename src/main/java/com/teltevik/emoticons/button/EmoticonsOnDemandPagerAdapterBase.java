/*
 * Base pager adapter for a nested hierarchy of pagers, where a page may hold a child pager whose
 * adapter links back to this one through a parent reference. instantiateItem adds the page view
 * and wraps it in a holder. The page's content is built either at once or when setPrimaryItem
 * first picks that page, depending on the low-memory setting. setPrimaryItem records the primary
 * position and only acts when every ancestor shows this adapter, which it checks by walking up
 * through isChildVisible. Built holders are kept per position so that off-screen bitmaps can be
 * recycled down the tree and the primary page regenerated.
 */
package com.teltevik.emoticons.button;

import android.annotation.SuppressLint;
import android.view.View;

import teltevik.android.support.v4.view.TeltevikDirectionalViewPager;
import teltevik.android.support.v4.view.PagerAdapter;

import com.teltevik.Log;
import com.teltevik.data.TeltevikPrivateConfig;

import java.util.HashMap;
import java.util.Map;

abstract class EmoticonsOnDemandPagerAdapterBase extends PagerAdapter{
    private String mName;
    private int mTabNumber;
    private int mFamilyNumber;
    /**
     * Null for the top adapter; otherwise isVisible asks the parent about mPositionInParent.
     */
    private EmoticonsOnDemandPagerAdapterBase mParent;
    private int mPositionInParent;
    /**
     * -1 until setPrimaryItem first runs; regeneratePrimaryItem does nothing while it is negative.
     */
    private int mPrimaryPosition = -1;
    /**
     * Created lazily when the first holder is built and keyed by page position, so only holders
     * whose content was built appear here.
     */
    private HashMap<Integer, InstantiatedViewHolder> viewHolders;
    /**
     * Chooses which branch isChildVisible takes when a child asks whether it is shown.
     */
    private AdapterType mAdapterType;

    EmoticonsOnDemandPagerAdapterBase(String name, AdapterType adapterType, int tabNumber, int familyNumber, EmoticonsOnDemandPagerAdapterBase parent, int positionInParent){
        mName = name;
        mAdapterType = adapterType;
        mTabNumber = tabNumber;
        mFamilyNumber = familyNumber;
        mParent = parent;
        mPositionInParent = positionInParent;
    }

    @Override
    public Object instantiateItem(View collection, int position){
        InstantiatedViewHolder newHolder;
        try {
            Log.i(mName, "Instatiating item to be in position: " + position);
            View view = instantiateItem(collection);
            TeltevikDirectionalViewPager viewPager = (TeltevikDirectionalViewPager) collection;
            viewPager.addView(view);
            // The holder, not the view, is the key object the pager passes back to setPrimaryItem,
            // isViewFromObject and destroyItem.
            newHolder = new InstantiatedViewHolder(this,position, view);
            onHolderCreated(newHolder);
        } catch (Throwable t) {
            Log.e(true, mName, "Caught Exception in instantiateItem", t);
            // Any failure yields a null holder; isViewFromObject then matches nothing and
            // setPrimaryItem skips it.
            newHolder = null;
        }
        return newHolder;
    }

    // On low-memory devices the item's content is only created once it becomes the primary item
    protected void onHolderCreated(InstantiatedViewHolder holder) {
        // The instantiated flag set here is what setPrimaryItem later reads to choose between
        // building the page and regenerating it.
        if(!TeltevikPrivateConfig.getInstance().isLowMemoryDevice()) {
            instantiateItemInternal(holder);
            finishInstantiateItemInternal(holder);
            holder.instantiated = true;
        }
    }

    protected abstract void instantiateItemInternal(InstantiatedViewHolder holder);
    protected abstract View instantiateItem(View collection);

    @Override
    public boolean isViewFromObject(View view, Object object){
        boolean result =false;
        if (object != null){
            try {
                result = view == ((InstantiatedViewHolder) object).view;
            } catch (Throwable t) {
                Log.e(true, mName, "Caught Exception in setPrimaryItem", t);
            }
        }
        return result;
    }

    public boolean isVisible(int position){
        // True only when this position is primary here and, recursively, this adapter's slot is
        // primary in each ancestor; e.g. position 2 with primary 2, under a parent whose primary
        // is 1 while mPositionInParent is 1, gives true.
        return position!=mPrimaryPosition?false: mParent == null?true:mParent.isVisible(mPositionInParent);
    }

    @Override
    public void setPrimaryItem(View view,int position,Object object){
        try{
            Log.i(mName, "Setting primary item to be in position: " + position);
            // Stored before the visibility check, so children asking isChildVisible see the new
            // position even when this call is ignored.
            mPrimaryPosition = position;
            if(mParent==null || mParent.isChildVisible(mFamilyNumber,mTabNumber)) {
                if (TeltevikPrivateConfig.getInstance().isLowMemoryDevice()) {
                    // Other pages' bitmaps are freed before the new page is built.
                    recycleImagesInOtherPositions(position);
                }
                InstantiatedViewHolder holder = (InstantiatedViewHolder) object;
                if (holder != null) {
                    if (!holder.instantiated) {
                        instantiateItemInternal(holder);
                        finishInstantiateItemInternal(holder);
                        holder.instantiated = true;
                    } else {
                        // Already built, so walk down to the primary child and regenerate it
                        // instead of rebuilding.
                        regeneratePrimaryItem();
                    }
                }
            }else
                Log.i(mName,"ignored..");
        }catch (Throwable t) {
            Log.e(true, mName, "Caught Exception in setPrimaryItem", t);
        }
    }

    @SuppressLint("UseSparseArrays")
    private void finishInstantiateItemInternal(InstantiatedViewHolder instantiated) {
        if (viewHolders == null){
            viewHolders = new HashMap<Integer, InstantiatedViewHolder>();
        }
        if (instantiated.pager != null){
            // Remember the nested pager's adapter so regenerateItem can descend to it.
            instantiated.adapter = (EmoticonsOnDemandPagerAdapterBase) instantiated.pager.getAdapter();
        }
        // A later holder at the same position replaces the earlier entry.
        viewHolders.put(instantiated.position,instantiated);

    }

    // A child is visible only if every level up the adapter hierarchy shows it as primary
    private boolean isChildVisible(int familyNumber, int tabNumber) {
        boolean result = false;
        switch (mAdapterType) {
            // A Table adapter never reports a child as visible.
            case Table:
                break;
            case Family:
                // familyNumber must be this level's primary; the parent then decides.
                if (familyNumber == mPrimaryPosition) {
                    result = mParent.isChildVisible(familyNumber, tabNumber);
                }
                break;
            case Category:
                // A primary tab match is enough here, without asking any parent.
                if (tabNumber == mPrimaryPosition) {
                    result = true;
                }
                break;
        }
        return result;

    }

    private void recycleImagesInOtherPositions(int currentPosition) {
        if (viewHolders != null){
            for(Map.Entry<Integer,InstantiatedViewHolder> entry : viewHolders.entrySet()){
                // Skips the current page and pages whose content was never built.
                if (entry.getKey() != currentPosition && entry.getValue().instantiated){
                    recycleBitmapsInPosition(entry.getValue());
                }
            }
        }
    }

    /**
     * Delegates to the nested pager's adapter, whose recycleAllBitmaps calls this again for each
     * built holder, so recycling spreads through every level below.
     */
    protected void recycleBitmapsInPosition(InstantiatedViewHolder holder) {
        ((EmoticonsOnDemandPagerAdapterBase) holder.pager.getAdapter()).recycleAllBitmaps();
    }

    void recycleAllBitmaps() {
        if (viewHolders != null){
            for(Map.Entry<Integer,InstantiatedViewHolder> entry : viewHolders.entrySet()){
                if (entry.getValue().instantiated){
                    recycleBitmapsInPosition(entry.getValue());
                }
            }
        }
    }

    protected void regenerateItem(InstantiatedViewHolder holder) {
        if (holder == null){
            Log.e(true, mName, "Trying to regenerate a null holder");
        } else {
            // Set in finishInstantiateItemInternal; stays null if the holder had no pager.
            EmoticonsOnDemandPagerAdapterBase primaryChild = (holder.adapter);
            if (primaryChild == null){
                Log.e(true, mName, "primary child is null");
            } else {
                primaryChild.regeneratePrimaryItem();
            }
        }
    }



    private void regeneratePrimaryItem() {
        // Nothing to do before a primary position is set or any holder is built.
        if (mPrimaryPosition >= 0 && viewHolders != null){
            regenerateItem(viewHolders.get(mPrimaryPosition));
        }
    }

    @Override
    public void destroyItem(View collection, int position, Object object){
        try {
            Log.i(mName, "destroying item number: " + position);
            InstantiatedViewHolder holder = (InstantiatedViewHolder) object;
            if (holder == null){
                Log.e(true, mName, "destroying a null holder: " + object + " in position: " + position);
            } else {
                ((TeltevikDirectionalViewPager) collection).removeView(holder.view);
                // The entry is dropped, so later recycle sweeps and regeneration no longer reach
                // this page.
                viewHolders.remove(position);
                if (TeltevikPrivateConfig.getInstance().isLowMemoryDevice() && holder.instantiated)
                    recycleBitmapsInPosition(holder);
            }
        } catch (Throwable t) {
            // Errors are logged, not rethrown to the pager.
            Log.e(true, mName, "Caught Exception in destroyItem", t);
        }
    }
}

/*
 * Search screen that looks up posts inside one chosen group and pages the results into a load-more
 * list. onCreateView copies PublicChatFragment.groups into parallel title and id lists and fills
 * the spinner with the titles. It also wires listeners that share this fragment's fields: the
 * spinner sets selectedGroupId, the search button and refresh reset offset and query and start
 * GroupSearchTask, and the load-more listener advances offset. Results live in the static
 * sharedResults list, and endReached marks the last page. Editing a post goes through
 * GroupDetailCreatePost, and a successful return reruns the search.
 */
package com.lanrino;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elroro.meets.GroupDetailCreatePost;
import com.elroro.meets.LoadMoreListView;
import com.elroro.meets.R;
import com.lanrino.adapter.CommentListAdapter;
import com.lanrino.adapter.PostActionCallback;
import com.lanrino.classes.Article;
import com.lanrino.classes.GroupModel;
import com.lanrino.utils.Logger;
import com.lanrino.utils.NetworkUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @name GroupSearchFragment
 * @purpose this will provide search functionality on each Group
 *
 */

public class GroupSearchFragment extends Fragment implements PostActionCallback {

    LoadMoreListView loadMoreList;
    RelativeLayout root;
    Spinner groupSpinner;
    EditText searchInput;
    TextView searchButton;
    // flag to indicate that we have no more data to be loaded from asynctask.
    public static boolean endReached = false;

    CommentListAdapter resultAdapter;

    private ArrayList<GroupModel> groups = new ArrayList<>();
    List<String> groupTitles = new ArrayList<String>();
    List<String> groupIds = new ArrayList<String>();

    /**
     * Static and shared across instances; refresh and the search button clear it before each new
     * query starts again from offset 0.
     */
    public static ArrayList<Article> sharedResults = new ArrayList<Article>();

    /**
     * Paging position for each search: reset to 0 for a new query and raised by 25 on each
     * load-more, so 0 becomes 25, then 50.
     */
    int offset = 0;
    String query;
    /**
     * -99 means no group is chosen yet; searches are refused until the spinner stores a real id
     * here.
     */
    String selectedGroupId = "-99";

    /**
     * Reflected handle on the support Fragment's private child-manager field; it stays null if the
     * lookup fails, and onDetach then skips the reset.
     */
    private static final Field childFragmentManagerField;

    static {
        Field f = null;
        try {
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
            Log.e("GCheck", "Error getting mChildFragmentManager field", e);
        }
        childFragmentManagerField = f;
    }


    /**
     * Returns a new fragment with no arguments set.
     */
    public static Fragment newInstance(Context context) {
        return new GroupSearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.group_search, container, false);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // The lists are cleared first because onCreateView runs again each time the view is
        // recreated; without this, titles and ids would be appended twice.
        groups.clear();
        groupTitles.clear();
        groupIds.clear();
        // This is a snapshot taken at view creation, so groups loaded into PublicChatFragment
        // later only appear once the view is rebuilt.
        groups.addAll(PublicChatFragment.groups);
        InputMethodManager mgr = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard up when the screen opens, together with the visible soft-input
        // mode set above.
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);


        // groupTitles and groupIds stay index-aligned, so the spinner position received in
        // GroupSpinnerListener maps straight to the matching group id.
        for (int i = 0; i < groups.size(); i++) {
            groupTitles.add(groups.get(i).getTitle());
            groupIds.add(groups.get(i).getId());

        }
        root = (RelativeLayout) rootView.findViewById(R.id.root);

        searchButton = (TextView) rootView.findViewById(R.id.txt_Search_group);
        loadMoreList = (LoadMoreListView) rootView.findViewById(
                R.id.lv_loadMore_GroupDetail_search);
        groupSpinner = (Spinner) rootView.findViewById(R.id.spin_group);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, groupTitles);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        searchInput = (EditText)rootView.findViewById(R.id.txtMainSearch);

        new ShowKeyboardRunnable(this);

        searchInput.setOnTouchListener(new SearchTouchListener(this));


        groupSpinner.setAdapter(dataAdapter);
        groupSpinner.setOnItemSelectedListener(new GroupSpinnerListener(this));

        searchButton.setOnClickListener(new SearchButtonClickListener(this));

        // listener for the Load More list
        loadMoreList.setOnLoadMoreListener(new LoadMoreListener(this));

        return rootView;
    }


    /**
     * Hides the keyboard for whichever view holds focus. With no focused view, getCurrentFocus
     * returns null, and the resulting NullPointerException is caught and logged. A null activity
     * does nothing.
     */
    public static void hideKeyboard(Activity a) {

        if (a != null) {
            try {

                ((InputMethodManager) a.getSystemService(Activity.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(a.getCurrentFocus().getWindowToken(), 0);
            } catch (NullPointerException oo) {
                Logger.logException(oo);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulls the reflected field after detach, so this fragment no longer holds the child
        // manager from its previous attachment.
        if (childFragmentManagerField != null) {
            try {
                childFragmentManagerField.set(this, null);
            } catch (Exception e) {
                Log.e("GCheck", "Error setting mChildFragmentManager field", e);
            }
        }
    }

    /**
     * Request code 4096 (1 << 12) marks the edit-post activity so onActivityResult can recognise
     * its return.
     */
    private static int REQUEST_CODE_POST = 1 << 12;
    boolean isEdit = false;
    String postTitle = "", postBody = "", postId = "", attachedImage = "";
    int position = 0;

    @Override
    public void onResult(int position, String title, String body, String postId, String image) {
        Logger.logError("#############", "   position :  " + position);
        this.position = position;
        isEdit = true;
        postTitle = title;
        postBody = body;
        this.postId = postId;
        attachedImage = image;
        Intent in = new Intent(getActivity(), GroupDetailCreatePost.class);
        in.putExtra("IsEdit", isEdit);
        in.putExtra("gID", selectedGroupId);
        in.putExtra("Title", title);
        in.putExtra("Body", postBody);
        in.putExtra("AttachedImage", image);
        in.putExtra("PostID", postId);
        startActivityForResult(in, REQUEST_CODE_POST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the edit screen reruns the search; a cancel keeps the current
        // results.
        if (requestCode == REQUEST_CODE_POST) {
            if (resultCode == Activity.RESULT_OK) {
                refresh();
            }

        }
    }

    void refresh() {
        // Requires non-empty trimmed text and a chosen group; a single character is accepted here,
        // while the search button needs more than two.
        if (searchInput.getText().toString().trim().length() > 0&& !selectedGroupId.equalsIgnoreCase("-99")) {
            offset = 0;
            query = searchInput.getText().toString().trim();
            try {
                // Results are cleared and the adapter notified before the task starts, so old rows
                // are gone while the first page of the new search loads.
                if (null != sharedResults) {
                    sharedResults.clear();
                    if (null != resultAdapter) {
                        resultAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                new GroupSearchTask(GroupSearchFragment.this).execute();
            } else {
                Toast.makeText(getActivity(), getResources().getString(
                        R.string.networkIssues), Toast.LENGTH_SHORT).show();
            }
        } else {

            Toast.makeText(getActivity(), getResources().getString(R.string.search_instuction_edit_text), Toast.LENGTH_SHORT).show();
        }
    }


}

/*
 * Shows one menu catalog as a three-column grid of entries, read from the local menu database for
 * the session staff and current system, and opens the configured action when an entry is tapped.
 * When the view is created, and again on each start, it posts the current system id and user name
 * to a count API. The reply sets each menu's displayed number by menu id, and the list is then
 * handed to the adapter. A left panel slides beside the main layout: gesture callbacks, the slide
 * layout's own callbacks and the SlideMenu task all move both layouts through rollLayout. Main's
 * left margin is the shared state that decides whether the panel counts as open.
 */
package com.welvitor.app.ui.base.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BusiURLs;
import com.welvitor.app.AppContext;
import com.welvitor.app.adapter.base.MenuListItemAdapter;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.bean.base.AppMenuCatalog;
import com.welvitor.app.bean.base.AppMenuConfig;
import com.welvitor.app.common.MenuHelper;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.util.SaveActionBar;
import com.welvitor.app.widget.LayoutRelative;
import com.welvitor.app_yw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuListGridFragment extends BaseFragment implements GestureDetector.OnGestureListener, View.OnTouchListener,
        AdapterView.OnItemClickListener {

    private final static String TAG = "MenuListGridFragment";
    /**
     * These are read once when the field is initialised, refreshed in onCreate, and overwritten in
     * onCreateView when saved state is present.
     */
    private Long staffId = SessionManager.getInstance().getStaffId();

    private Long jobId = SessionManager.getInstance().getJobId();

    private Long defaultJobId = SessionManager.getInstance().getDefaultJobId();

    private MenuListItemAdapter mAdapter;
    private GridView mMenuGrid;
    private ListView mListMore;
    private View loadingView;

    private Resources res;

    /**
     * NUMBER_OF_COLUMNS sets how many placeholder entries pad the last grid row; SPEED is the
     * pixel distance of one SlideMenu animation step.
     */
    private static final int NUMBER_OF_COLUMNS = 3;
    private static final int SPEED              = 30;
    private RelativeLayout mainLayout;
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private RelativeLayout.LayoutParams lp;
    private GestureDetector mGestureDetector;
    private LayoutRelative layoutSlideMenu;
    private Activity mActivity;

    /**
     * bIsScrolling and mScroll are reset in onDown and set in onScroll. iLimited records where
     * main's margin was when the gesture started: 1 for positive, -1 for negative, 0 at rest.
     */
    private boolean bIsScrolling    = false;
    private int     mScroll         = 0;
    private int iLimited = 0;

    private List<AppMenu> menuList      = new ArrayList<AppMenu>();
    private List<AppMenu> savedMenuList = new ArrayList<AppMenu>();
    private View mClickedView = null;

    private int currentIndex = 0;
    private int prevIndex    = 0;

    private Long prevMenuCatalogId = null;
    private Long menuCatalogId = null;

    /**
     * Filled by initMenusData: keyList keeps catalog ids in list order and is indexed by
     * currentIndex, while map gives each id its menu list.
     */
    private Map<Long, List<AppMenu>> map = new HashMap<Long, List<AppMenu>>();
    private List<Long> keyList = new ArrayList<Long>();

    private boolean isRefresh      = false;
    private boolean isShowPopMenu  = false;
    private AjaxCallback<JSONObject> numCallback;
    List<AppMenu> menuNumList = new ArrayList<AppMenu>();

    /**
     * The catalog id is set straight on the field rather than through an arguments bundle;
     * onSaveInstanceState writes it out and onCreateView reads it back.
     */
    public static MenuListGridFragment newInstance(Long menuCatalogId) {

        MenuListGridFragment fragment = new MenuListGridFragment();
        fragment.menuCatalogId        = menuCatalogId;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.d(TAG, "Call onCreate method.");
        super.onCreate(savedInstanceState);

        mActivity = getActivity();
        res       = mActivity.getResources();

        staffId = SessionManager.getInstance().getStaffId();
        jobId = SessionManager.getInstance().getJobId();
        defaultJobId = SessionManager.getInstance().getDefaultJobId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "调用onCreateView method.");
        // 从状态中恢复数据
        if(savedInstanceState != null) {
            staffId = savedInstanceState.getLong("staffId");
            jobId = savedInstanceState.getLong("jobId");
            defaultJobId = savedInstanceState.getLong("defaultJobId");
            menuCatalogId = savedInstanceState.getLong("menuCatalogId");

            Log.d(TAG, "从状态恢复中获取STAFF_ID: " + staffId
                      + ", JOB_ID: " + jobId
                      + ", DEFAULT_JOB_ID: " + defaultJobId
                      + ", MENU_CATALOG_ID: " + menuCatalogId);
        } else {
            Log.d(TAG, "savedInstanceState的值为null");
        }

        View view = inflater.inflate(R.layout.app_list_grid_fragment, container, false);

        // Order matters: the adapter must exist before a reply reaches parseResult, and
        // numCallback must be built before loadRemoteData passes it to ajax.
        initControls(view);
        initAjaxCallback();
        loadRemoteData();

        return view;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        Log.d(TAG, "Call onDestroy method.");
    }

    @Override
    public void onPause() {

        super.onPause();
        Log.d(TAG, "Call onPause method.");
    }

    @Override
    public void onResume() {

        super.onResume();
        Log.d(TAG, "Call onResume method.");
    }

    @Override
    public void onStart() {

        super.onStart();
        Log.d(TAG, "Call loadRemoteData start.");
        // Each start sends the count request again, including the first start right after
        // onCreateView has already sent one.
        loadRemoteData();
        Log.d(TAG, "Call loadRemoteData end.");
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        Log.d(TAG, "Call onAttach method.");
    }

    @Override
    public void onDetach() {

        super.onDetach();
        Log.d(TAG, "Call onDetach method.");
    }

    /**
     * 重新加载数据
     * @param isLoad
     */
    private void reLoad(boolean isLoad) {
        // With isLoad false nothing is cleared or loaded. Index 0 is re-read from the database
        // with the current system id, or 999999 when no system is set; any other index takes its
        // list from map.
        if (isLoad) {
            mAdapter.clearAll(true);
            if (currentIndex == 0) {
                menuCatalogId = keyList.get(currentIndex);
                menuList = AppContext.ebizDB.getMenu(menuCatalogId, staffId,
                  Long.parseLong(SessionManager.getInstance().getSession().getCurrentSys() == null ? "999999" : SessionManager.getInstance().getSession().getCurrentSys().getSysId()));
            } else {
                menuCatalogId = keyList.get(currentIndex);
                menuList = map.get(menuCatalogId);
            }
            if (menuList.size() > 0) {
                // 补齐最后一行的占位菜单
                int addNum = NUMBER_OF_COLUMNS - (menuList.size() % NUMBER_OF_COLUMNS == 0 ? NUMBER_OF_COLUMNS : menuList.size()% NUMBER_OF_COLUMNS);
                while (addNum > 0) {
                    AppMenu menu = new AppMenu();
                    menu.setMenuName("spaceHold");
                    menuList.add(menu);
                    addNum--;
                }
                // An empty list leaves the adapter cleared with nothing added.
                mAdapter.addMenu(menuList);
            }
        }
    }

    /**
     * Initialized the control.
     *
     * @param view
     */
    private void initControls(View view) {
        loadingView = view.findViewById(R.id.app_list_loading_layout);

        // This local list hides the field of the same name; menuNumList and the adapter are given
        // this same list object.
        List<AppMenu> menuList = AppContext.ebizDB.getMenu(menuCatalogId, staffId,
                Long.parseLong(SessionManager.getInstance().getSession().getCurrentSys() == null ? "999999" : SessionManager.getInstance().getSession().getCurrentSys().getSysId()));
        menuNumList = menuList;
        mAdapter = new MenuListItemAdapter(mActivity, menuList, AppContext.mCache, aQuery);
        mMenuGrid = (GridView) view.findViewById(R.id.app_list_grid_view);

        mMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.d(TAG, "Click on " + position);
                // The position's menu id is used to fetch its config from the database, and
                // MenuHelper acts on that config with an empty Bundle.
                if(mAdapter.getMenuList().get(position)!=null){
                    Long menuId = mAdapter.getMenuList().get(position).getMenuId();
                    AppMenuConfig configItem = AppContext.ebizDB.getMainMenuConfigById(menuId);
                    MenuHelper.handleMenu(mActivity, new Bundle(), configItem);
                }

            }
        });
        mMenuGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mMenuGrid.setAdapter(mAdapter);
        ActionBar actionBar = SaveActionBar.getActionBar();
        // Hides the left button of the shared action bar's custom view while this grid is shown.
        actionBar.getCustomView().findViewById(R.id.left_btn).setVisibility(View.GONE);
        mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        leftLayout = (RelativeLayout) view.findViewById(R.id.leftLayout);
        rightLayout = (RelativeLayout) view.findViewById(R.id.rightLayout);
        layoutSlideMenu = (LayoutRelative) view.findViewById(R.id.layoutSlideMenu);
        // Drags and releases on the slide layout go to the same onScroll and onRelease used by the
        // fragment's own gesture path.
        layoutSlideMenu.setOnScrollListener(new LayoutRelative.OnScrollListener() {
            @Override
            public void doOnScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                onScroll(distanceX);
            }
            @Override
            public void doOnRelease() {
                onRelease();
            }
        });
        // The fragment is its own gesture listener. With long press off, a held finger that later
        // moves is still reported as a scroll.
        mGestureDetector = new GestureDetector(this);
        mGestureDetector.setIsLongpressEnabled(false);
        // Called last, after every layout field has been found.
        resizeLayout();
    }

    private void initAjaxCallback() {
        numCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                parseResult(url, json, status);
            }
        };
    }

    /**
     * Build the request parameters and invoke network API.
     */
    private void loadRemoteData() {
        Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
        JSONObject content = null;
        try {
            content = new JSONObject();
            // The body sent is the current system id plus the user name; ParamHelper wraps it for
            // the count API, and numCallback routes the reply to parseResult.
            content.put("sysId",SessionManager.getInstance().getSession().getCurrentSys().getSysId());
            content.put("user_id", SessionManager.getInstance().getSession().getStaffInfo().getUsername());
            Map<String, Object> params = ParamHelper.buildJSONParam(BusiURLs.QUERY_ORDER_NUM_API, content);
            aQuery.ajax(BusiURLs.QUERY_ORDER_NUM_API, params, JSONObject.class , this.numCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * parse the result from the server.
     *
     * @param url
     * @param json
     * @param status
     */
    private void parseResult(String url, JSONObject json, AjaxStatus status) {
        // The success branch runs inside JsonCallbackHandler.handle, which receives the raw url,
        // json and status together with this parser.
        JsonResultParser parser = new JsonResultParser(mActivity) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {

                List<AppMenu> menuList = AppContext.ebizDB.getMenu(menuCatalogId, staffId,
                        Long.parseLong(SessionManager.getInstance().getSession().getCurrentSys() == null ? "999999" : SessionManager.getInstance().getSession().getCurrentSys().getSysId()));

                // ResultData is keyed by menu id as a string. For example, {"12":{"menuNum":"5"}}
                // gives menu 12 a count of 5, and a menu with no key gets 0. A menuNum that is not
                // numeric makes Long.parseLong throw inside onSuccess.
                JSONObject ResultData = json.getJSONObject("ResultData");
                for (int i = 0; i < menuList.size(); i++) {
                    JSONObject menuCfg = ResultData.optJSONObject(menuList.get(i).getMenuId().toString());
                    if(menuCfg != null){
                        menuList.get(i).setShowNum(Long.parseLong(menuCfg.optString("menuNum", "0")));
                    }else{
                        menuList.get(i).setShowNum(0L);
                    }
                }
                // The list is re-read from the database and is not padded here, unlike in reLoad.
                mAdapter.addMenu(menuList);
            }

        };
        JsonCallbackHandler jsonCallback = new JsonCallbackHandler(mActivity);
        jsonCallback.handle(url, json, status, parser);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "Call onSaveInstanceState method @MENU_CATALOG_ID: " + menuCatalogId);
        try {
            // putLong unboxes each Long, so a null id throws. The catch logs it, which keeps the
            // save from failing, and keys written before the failing one stay in outState.
            outState.putLong("staffId", staffId);
            outState.putLong("jobId", jobId);
            // A missing default job id is saved as the job id instead.
            outState.putLong("defaultJobId", defaultJobId == null ? jobId : defaultJobId);
            outState.putLong("menuCatalogId", menuCatalogId);
        } catch(Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    /**
     * A position different from currentIndex switches catalog. If main's left margin is positive,
     * the panel is slid back by its full width in -SPEED steps before the grid reloads.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        boolean isLoad = false;
        if (arg2!=currentIndex) {
            currentIndex = arg2;
            isLoad = true;
            // 两级菜单切换，点击其他菜单，要把另一级菜单收起
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
            if (lp.leftMargin>0) {
                new SlideMenu().execute(leftLayout.getLayoutParams().width, -SPEED);
            }
        }
        Log.e(TAG, "==================>currentIndex:" + currentIndex);
        Log.e(TAG, "==================>arg2:" + arg2);
        Log.e(TAG, "==================>isLoad:" + isLoad);
        reLoad(isLoad);
    }

    private void onScroll(float distanceX) {

        bIsScrolling = true;
        mScroll = (int) distanceX;
        lp = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
        RelativeLayout.LayoutParams lpLeft = (RelativeLayout.LayoutParams)leftLayout.getLayoutParams();

        // distance is the most this event may move: the remaining room toward the limit in the
        // drag's direction, or 0 when there is none.
        int distance = 0;
        // mScroll is this event's distanceX, the move since the last one. GestureDetector reports
        // it as old x minus new x, so a positive value means the finger moved left and the panel
        // closes. It is capped at the current left margin, so main never goes past 0.
        if(mScroll > 0) {
            // Dragging left with main at or below 0: a gesture that began open (iLimited > 0)
            // stops here. Otherwise distance stays 0, so mScroll is capped to 0 and nothing moves.
            if(lp.leftMargin <= 0) {
                if(iLimited > 0) {
                    return;
                }
            } else if(lp.leftMargin > 0) {
                distance = lp.leftMargin;
            }
            if(mScroll >= distance) {
                mScroll = distance;
            }
        } else if(mScroll < 0) {
            // Opening drag: the room left is panel width minus margin. With width 300 and margin
            // 280, a distanceX of -50 gives distance 20, mScroll -20 and rollLayout(20), stopping
            // at 300.
            if(lp.leftMargin >= 0) {
                // A gesture that began with main's margin negative stops here, leaving a negative
                // margin unchanged.
                if(iLimited < 0) {
                    return;
                }
                distance = lpLeft.width - Math.abs(lp.leftMargin);
            } else if(lp.leftMargin < 0) {
                distance = Math.abs(lp.leftMargin);
            }
            if(mScroll <= -distance) {
                mScroll = -distance;
            }
        }
        if(mScroll != 0) {
            // distanceX points the opposite way to the margin change, so the move is applied
            // negated.
            rollLayout(-mScroll);
        }
    }

    private void onRelease() {
        lp = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
        // Snaps only when main's margin is positive. Past half the panel width it finishes
        // opening, otherwise it closes. Width 300 and margin 200 is past 150, so it slides the
        // remaining 100 in steps of 30, 30, 30 and 10.
        if(lp.leftMargin > 0) {
            if(Math.abs(lp.leftMargin) > leftLayout.getLayoutParams().width / 2) {
                new SlideMenu().execute(leftLayout.getLayoutParams().width - Math.abs(lp.leftMargin), SPEED);
            } else {
                new SlideMenu().execute(Math.abs(lp.leftMargin), -SPEED);
            }
        }
    }

    /**
     * Main's left margin grows by margin and its right margin shrinks by the same, shifting it
     * sideways. The panel's left margin changes by the same amount, so the offset set in
     * resizeLayout is kept.
     */
    private void rollLayout(int margin) {
        lp = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
        lp.leftMargin += margin;
        lp.rightMargin -= margin;
        mainLayout.setLayoutParams(lp);
        RelativeLayout.LayoutParams lpLeft = (RelativeLayout.LayoutParams)leftLayout.getLayoutParams();
        lpLeft.leftMargin += margin;
        leftLayout.setLayoutParams(lpLeft);
    }
    /**
     * Main is set to the screen width, and the panel's left margin is set to minus its own width.
     */
    private void resizeLayout() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        lp = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
        lp.width = dm.widthPixels;
        mainLayout.setLayoutParams(lp);
        RelativeLayout.LayoutParams lpLeft = (RelativeLayout.LayoutParams)leftLayout.getLayoutParams();
        lpLeft.leftMargin = -lpLeft.width;
        leftLayout.setLayoutParams(lpLeft);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Stored so onSingleTapUp only toggles for touches that arrived through onTouch.
        mClickedView = v;
        // The snap runs only when the touch actually scrolled.
        if(MotionEvent.ACTION_UP == event.getAction() && bIsScrolling) {
            onRelease();
        }
        // The detector result is returned; because onDown returns true, the rest of the gesture
        // keeps coming here.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {

        // Each new gesture starts with no scroll and takes iLimited from main's current margin.
        bIsScrolling = false;
        mScroll = 0;
        iLimited = 0;
        lp = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
        if(lp.leftMargin > 0) {
            iLimited = 1;
        } else if(lp.leftMargin < 0) {
            iLimited = -1;
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Returns false after moving the layouts, so the event is not reported as consumed.
        onScroll(distanceX);

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        // A tap with main at 0 opens the panel by its full width; any other margin slides it back
        // by its full width.
        if(mClickedView != null) {
            lp = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
            if(lp.leftMargin == 0) {
                new SlideMenu().execute(leftLayout.getLayoutParams().width, SPEED);
            } else {
                new SlideMenu().execute(leftLayout.getLayoutParams().width, -SPEED);
            }
        }
        return true;
    }

    public class SlideMenu extends AsyncTask<Integer, Integer, Void> {

        @Override
        protected Void doInBackground(Integer... params) {

            // params[0] is the total distance and params[1] the signed step. times is the division
            // rounded up: 300 / 30 gives 10 steps; 100 / 30 gives 3 with remainder 10, so 4 steps.
            int times = params[0] / Math.abs(params[1]);
            if(params[0] % Math.abs(params[1]) != 0) {
                times++;
            }
            for(int i = 0; i < times; i++) {
                // Each step publishes {total, signed step, step number}, so onProgressUpdate can
                // shorten the last step to the remainder. A 10 ms pause after each step lets the
                // panel move step by step.
                publishProgress(params[0], params[1], i + 1);
                SystemClock.sleep(10);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            // distance is the pixels covered after this step, and delta is what is still left.
            // Total 100 with step 30: steps 1 to 3 move 30 each. Step 4 reaches 120, so delta is
            // -20 and it moves 30 - 20 = 10, ending at exactly 100.
            int distance = Math.abs(values[1]) * values[2];
            int delta = values[0] - distance;
            int leftMargin;
            // Negative steps follow the same rule with the sign kept. When delta is exactly 0 the
            // else branch still yields a full step.
            if(values[1] < 0) {
                if(delta > 0) {
                    leftMargin = values[1];
                } else {
                    leftMargin = -(Math.abs(values[1]) - Math.abs(delta));
                }
            } else {
                if(delta > 0) {
                    leftMargin = values[1];
                } else {
                    leftMargin = Math.abs(values[1]) - Math.abs(delta);
                }
            }
            // Progress updates run on the UI thread, so the layout params are changed there.
            rollLayout(leftMargin);
        }
    }

    /**
     * 处理菜单数据的方法
     * @param list
     * @param isRefresh
     */
    private void initMenusData(List<AppMenuCatalog> list,boolean isRefresh) {
        // An empty catalog list leaves keyList, map, the current list and the adapter untouched.
        if (!list.isEmpty()) {
            for (int i = 0; i<list.size(); i++) {
                Long menuCatalogId = list.get(i).getMenuCatalogId();
                keyList.add(menuCatalogId);
                // Menus here are looked up with jobId as the third argument, where the other
                // lookups pass the current system id.
                List<AppMenu> menuList = AppContext.ebizDB.getMenu(menuCatalogId, staffId, jobId);
                map.put(menuCatalogId, menuList);
            }
            menuCatalogId = keyList.get(currentIndex);
            menuList = map.get(menuCatalogId);
            // Same padding rule as reLoad: a 4-item list gets 3 - 1 = 2 placeholders, making 6.
            int addNum = NUMBER_OF_COLUMNS - (menuList.size() % NUMBER_OF_COLUMNS == 0 ? NUMBER_OF_COLUMNS : menuList.size()% NUMBER_OF_COLUMNS);
            while (addNum > 0) {
                AppMenu menu = new AppMenu();
                menu.setMenuName("spaceHold");
                menuList.add(menu);
                addNum--;
            }
            // When not refreshing, a new adapter is built over the padded list; when refreshing,
            // the existing adapter is cleared and refilled.
            if(!isRefresh){
                mAdapter = new MenuListItemAdapter(mActivity, menuList, AppContext.mCache, aQuery);
            }else{
                mAdapter.clearAll(true);
                mAdapter.addMenu(menuList);
            }
        }
    }
}

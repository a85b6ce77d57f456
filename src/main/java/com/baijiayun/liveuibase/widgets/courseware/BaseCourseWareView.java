/*
 * Fragment base that runs a courseware management panel with three tabs (class documents, cloud
 * files, homework), a search box, upload buttons and a paged list. Subclasses supply the LiveRoom,
 * presenter, listener and extra setup, and onCreateView calls those hooks in a fixed order before
 * wiring the views. Presenter callbacks push data into BaseCourseWareFileAdapter, and showContent
 * then switches between the empty hint, a spinning loader and the list based on the adapter's item
 * count. The fields tabState, isOnSearching, dirRecordList and homeworkRemindStatus are shared by
 * the tab switching, search, paging and upload paths, and they decide which requests go out.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiahulian.common.cropperv2.BJCommonImageCropHelper;
import com.baijiahulian.common.cropperv2.ThemeConfig;
import com.baijiahulian.common.cropperv2.model.PhotoInfo;
import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.network.request.DownLoadManager;
import com.baijiayun.livecore.utils.DisplayUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.baijiayun.liveuibase.utils.FileOptUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.ToastUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;
import com.baijiayun.liveuibase.widgets.common.DirRecordTextView;
import com.baijiayun.liveuibase.widgets.courseware.models.TabState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the contract's view side for the presenter, and acts as a touch listener on its own
 * root view so that touches stop at the panel.
 */
public abstract class BaseCourseWareView extends Fragment implements BaseCourseWareContract.BaseCourseWareView, View.OnTouchListener {

    /**
     * Set by initPresenter in onCreateView before any view is wired, handed to the adapter, and
     * destroyed in onDestroy.
     */
    protected BaseCourseWareContract.BaseCourseWarePresenter presenter;
    /**
     * Assigned after initViewId and before initCoursewareContainer, so the adapter built there
     * receives the listener that is already set.
     */
    private ICourseWareViewListener courseWareViewListener;

    protected RecyclerView rlCourseware;
    protected BaseCourseWareFileAdapter courseWareAdapter;
    protected SmartRefreshLayout smartRefreshLayout;
    protected Context context;
    protected View contentView;

    /**
     * Selects which list the adapter shows, which search runnable is posted, whether load-more
     * pages, and what the upload buttons send.
     */
    protected TabState tabState = TabState.DocFile;
    /**
     * Last answer received in updateHomeworkSupport. It starts true so that the first switch to
     * the homework tab asks the presenter instead of reminding at once.
     */
    private boolean allIsSupportHomework = true;
    /**
     * Folder path the cloud tab is currently in. It is replaced as a whole by
     * updateCloudDirRecord, and an empty list means the breadcrumb is hidden.
     */
    private List<LPCloudFileModel> dirRecordList = new ArrayList<>();

    DirRecordTextView tvDirRecordMore;
    View tabDocTab, tabHomeWork, tabCloudTab;
    CheckBox cbEnableStudentUpload;
    EditText etSearcher;

    /**
     * 是否要提醒用户房间不支持，状态：waitingForRst -> 去询问房间是否支持 hasShowRst -> 只在求询问一次，如果已经询问过就不该再询问
     */
    public enum HomeworkRemindStatus {
        DoNotRemind, WaitingForRst, HasShowRst
    }

    /**
     * Starting at HasShowRst, the first homework tab switch by a teacher or assistant sets
     * WaitingForRst and queries support. A negative answer then reminds once and sets HasShowRst
     * again. Later switches see allIsSupportHomework false and remind directly, while DoNotRemind
     * silences both paths.
     */
    protected HomeworkRemindStatus homeworkRemindStatus = HomeworkRemindStatus.HasShowRst;

    /**
     * True while the search box holds any text; it picks the empty-hint wording and the keyword
     * passed to load-more.
     */
    boolean isOnSearching = false;

    /**
     * Each search runnable is posted 500 ms after an edit and removed on the next edit, so only a
     * pause in typing sends a request.
     */
    Runnable homeworkSearchRunnable = () -> presenter.requestSearchHomework(etSearcher.getText().toString());

    /**
     * Cloud search goes to the room's cloud file view model; without a room the pending search is
     * dropped.
     */
    Runnable cloudSearchRunnable = () -> {
        if (getLiveRoom() == null) return;
        getLiveRoom().getCloudFileVM().requestSearchFile(etSearcher.getText().toString(), true);
    };

    /**
     * Document search runs locally: it sets the adapter's filter keyword and then recomputes the
     * empty or non-empty state.
     */
    Runnable docSearchRunnable = () -> {
        courseWareAdapter.updateDocSearchKeyword(etSearcher.getText().toString());
        showContent(getNowAdapterState());
    };

    /**
     * Must run after contentView is inflated, because it resolves every view field used by the
     * rest of the class. It also installs the search watcher, which relies on courseWareAdapter
     * existing by the time the text first changes.
     */
    private void initViewId() {
        cbEnableStudentUpload = contentView.findViewById(R.id.window_course_ware_enable_student_upload_check_box);
        tabHomeWork = contentView.findViewById(R.id.window_course_ware_homework_tab);
        rlCourseware = contentView.findViewById(R.id.window_course_ware_file_list_rl);
        smartRefreshLayout = contentView.findViewById(R.id.window_course_ware_file_refresh_layout);
        tabDocTab = contentView.findViewById(R.id.window_course_ware_class_files_tab);
        tabCloudTab = contentView.findViewById(R.id.window_course_ware_cloud_files_tab);
        etSearcher = contentView.findViewById(R.id.window_course_ware_searcher);
        tvDirRecordMore = contentView.findViewById(R.id.window_course_ware_record_dir_more);
        tvDirRecordMore.setOnItemClickListener(index -> changeDirPosition(index));

        etSearcher.addTextChangedListener(new TextWatcher() {
            // In beforeTextChanged the second and third int arguments are the counts of characters
            // about to be replaced and of those replacing them. A sum of zero therefore means an
            // edit that touches no characters, such as setText("") on an already empty box.
            boolean hasChange;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                hasChange = (before + count) > 0;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputed from the whole text after every edit, so deleting the last character
                // ends search mode.
                isOnSearching = !TextUtils.isEmpty(editable);
                courseWareAdapter.setOnSearching(isOnSearching);

                // Cancels every pending search whatever the tab, so a quick edit or a tab change
                // never fires a stale query.
                etSearcher.removeCallbacks(homeworkSearchRunnable);
                etSearcher.removeCallbacks(cloudSearchRunnable);
                etSearcher.removeCallbacks(docSearchRunnable);

                // While searching, the loader stays until results arrive. Clearing the text shows
                // the adapter's current state immediately.
                if (isOnSearching) {
                    showContent(BaseUIConstant.ListState.Requesting);
                } else {
                    showContent(getNowAdapterState());
                }

                // The homework tab hands the adapter null search results on every edit and
                // schedules a new request only while text remains.
                if (tabState == TabState.HomeworkFile) {
                    courseWareAdapter.updateHomeworkSearchRst(null);
                    if (isOnSearching) {
                        etSearcher.postDelayed(homeworkSearchRunnable, 500);
                    }
                } else if (tabState == TabState.CloudFile) {
                    // 只有增加的时候
                    if (hasChange) {
                        // On the cloud tab a deletion that empties the box requests at once with
                        // the now-empty text, while typing is debounced; a no-op edit sends
                        // nothing.
                        if (isOnSearching) {
                            // 如果是在搜索的状态，那就要加一个延迟
                            etSearcher.postDelayed(cloudSearchRunnable, 500);
                        } else {
                            // 如果是删去的状态，就直接搜索
                            getLiveRoom().getCloudFileVM().requestSearchFile(etSearcher.getText().toString(), true);
                        }
                    }
                } else {
                    if (isOnSearching) {
                        etSearcher.postDelayed(docSearchRunnable, 500);
                    }
                }
                // The clear button is shown only while there is text to clear.
                setVisibility(R.id.window_course_ware_search_clear, isOnSearching);
            }
        });
    }

    /**
     * Order matters: the presenter and the subclass data come first, then the view ids, then the
     * listener, and only then the adapter, which needs both the presenter and the listener.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        contentView = LayoutInflater.from(context).inflate(R.layout.uibase_courseware_manage_layout, container, false);
        presenter = initPresenter();
        initChildData();
        initViewId();
        //事件监听
        courseWareViewListener = initCourseWareViewListener();
        /**
         * 拦截点击事件，避免点击穿透
         */
        contentView.setOnTouchListener(this);
        //标题栏
        contentView.findViewById(R.id.base_courseware_container).setBackground(ThemeDataUtil.getCommonWindowBg(context));
        contentView.findViewById(R.id.window_course_ware_close).setOnClickListener(view -> {
            if (courseWareViewListener != null) courseWareViewListener.onClose();
        });
        initTabView(tabDocTab, TabState.DocFile);
        initTabView(tabCloudTab, TabState.CloudFile);

        //课件区域 & RecycleView
        initCoursewareContainer();

        // The homework tab is shown only when the partner config enables it; with no room it is
        // hidden.
        if (isEnableHomework()) {
            initTabView(tabHomeWork, TabState.HomeworkFile);
        } else {
            tabHomeWork.setVisibility(View.GONE);
        }

        //教师可发起作业（学生端不可用的样式处理）
        updateAllowUpdateHomework(true);
        // Tapping the label forwards to the checkbox, so both controls share one click path to the
        // listener.
        contentView.findViewById(R.id.window_course_ware_enable_student_upload_tv).setOnClickListener(view -> {
            cbEnableStudentUpload.performClick();
        });
        cbEnableStudentUpload.setOnClickListener(view -> {
            courseWareViewListener.onUpdateAllowUploadHomework(cbEnableStudentUpload.isChecked());
        });
        tabDocTab.setSelected(true);
        // Any editor action only hides the keyboard and consumes the event, because the text
        // watcher already triggers searching.
        etSearcher.setOnEditorActionListener((view, actionId, event) -> {
            clearEditFocus(etSearcher);
            return true;
        });
        // Clearing the text fires the watcher, which cancels pending searches and restores the
        // list state.
        contentView.findViewById(R.id.window_course_ware_search_clear).setOnClickListener(view -> {
            clearEditFocus(etSearcher);
            etSearcher.setText("");
        });

        // An assistant without document upload rights is blocked on every tab. Otherwise the
        // homework tab uploads straight through the listener, and the other tabs first ask for a
        // static or animated upload type.
        contentView.findViewById(R.id.window_course_ware_upload).setOnClickListener(view -> {
            if (getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                if (!getLiveRoom().getAdminAuth().documentUpload) {
                    showToast(getString(R.string.base_ui_forbid_upload_ppt));
                    return;
                }
            }

            if (tabState == TabState.HomeworkFile) {
                if (courseWareViewListener != null) {
                    courseWareViewListener.onUploadFile(BaseUIConstant.UploadType.HomeWork);
                }
            } else {
                showUploadDialog();
            }
        });

        // Image upload first checks the storage permission; selectImage runs now or after the
        // grant.
        contentView.findViewById(R.id.window_course_ware_upload_image).setOnClickListener(view -> {
            checkPermission();
        });
        contentView.findViewById(R.id.window_course_ware_refresh).setOnClickListener(view -> onRefreshDocList());
        //点击全部
        contentView.findViewById(R.id.window_course_ware_record_dir_root).setOnClickListener(view -> {
            getLiveRoom().getCloudFileVM().requestCloudFileAll();
            showContent(BaseUIConstant.ListState.Requesting);
            clearEditFocus(etSearcher);
            etSearcher.setText("");
        });

        // Runs last, after all views and the adapter exist, because it may switch tabs.
        showAsUserType();
        return contentView;
    }

    /**
     * Students are pinned to the homework tab with tabs, search and upload toggle hidden. Since
     * isTeacherOrAssistant is false, no homework support query is made for them. Teachers and
     * assistants who are not organization users lose only the cloud tab.
     */
    private void showAsUserType() {
        if (!isTeacherOrAssistant()) {
            updateTabView(TabState.HomeworkFile);
            setVisibility(R.id.window_course_ware_tab_container, false);
            TextView course_ware_title = contentView.findViewById(R.id.base_course_ware_title);
            course_ware_title.setText(R.string.base_course_manage_homework_tab);
            cbEnableStudentUpload.setVisibility(View.GONE);
            setVisibility(R.id.window_course_ware_enable_student_upload_tv, false);

            setVisibility(R.id.window_course_ware_search_container, false);
        } else if (!isOrganizationUser()) {
            tabCloudTab.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loader and then asks the source of the current tab to reload. Document and cloud
     * results return through the update callbacks, which hide the loader. Homework uses its own
     * callback, which posts back to the UI thread whether the request succeeds or fails.
     */
    private void onRefreshDocList() {
        if (getLiveRoom() == null) {
            return;
        }
        showContent(BaseUIConstant.ListState.Requesting);

        switch (tabState) {
            case DocFile:
                getLiveRoom().getDocListVM().requestDocAllReq();
                break;
            case CloudFile:
                getLiveRoom().getCloudFileVM().onRefresh();
                break;
            case HomeworkFile:
                getLiveRoom().getDocListVM().requestRefreshDocList(BaseCourseWareView.this, new BJNetCallback() {
                    @Override
                    public void onFailure(HttpException e) {
                        contentView.post(() -> showContent(getNowAdapterState()));
                    }

                    @Override
                    public void onResponse(BJResponse response) {
                        contentView.post(() -> showContent(getNowAdapterState()));
                    }
                });
                break;
        }
    }

    /**
     * Built lazily on first use and then reused for every later upload tap.
     */
    protected BaseCourseWareUploadDialog uploadDialog;

    private void showUploadDialog() {
        if (uploadDialog == null) {
            // The choice reads tabState when the user picks, so one dialog sends cloud upload
            // types on the cloud tab and document types elsewhere.
            uploadDialog = new BaseCourseWareUploadDialog(context, new BaseCourseWareUploadDialog.IOnChooseUploadTypeListener() {
                @Override
                public void onChooseStatic() {
                    if (courseWareViewListener != null) {
                        courseWareViewListener.onUploadFile(tabState == TabState.CloudFile ? BaseUIConstant.UploadType.StaticCloudFile : BaseUIConstant.UploadType.StaticDoc);
                    }
                }

                @Override
                public void onChooseAnim() {
                    if (courseWareViewListener != null) {
                        courseWareViewListener.onUploadFile(tabState == TabState.CloudFile ? BaseUIConstant.UploadType.AnimCloudFile : BaseUIConstant.UploadType.AnimDoc);
                    }
                }
            });
        }

        // Guards against stacking a second show while the dialog is already open.
        if (!uploadDialog.isShowing()) {
            uploadDialog.show();
        }
    }

    private void initCoursewareContainer() {
        rlCourseware.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // A press on the list hides the keyboard. Returning false lets the list keep
                // handling scrolling and item clicks.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    clearEditFocus(etSearcher);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        rlCourseware.setLayoutManager(new LinearLayoutManager(context));
        courseWareAdapter = new BaseCourseWareFileAdapter(courseWareViewListener, isTeacherOrAssistant(), context);
        courseWareAdapter.setPresenter(presenter);
        rlCourseware.setAdapter(courseWareAdapter);
        // Pull-to-refresh is off; only the footer's load-more is used, and refreshing goes through
        // the refresh button.
        smartRefreshLayout.setEnableRefresh(false);
        ClassicsFooter footer = contentView.findViewById(R.id.window_course_ware_file_refresh_footer);
        footer.setAccentColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_assistant_text_color));
        // Class documents have no paging, so the footer closes immediately. Other tabs fetch the
        // next page with the search text, or with an empty keyword when not searching.
        // finishLoadMore(2000) closes the footer after two seconds, and the update callbacks close
        // it sooner when data arrives.
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (tabState == TabState.DocFile) {
                smartRefreshLayout.finishLoadMore();
                return;
            }

            String keyword = "";
            if (isOnSearching) {
                keyword = etSearcher.getText().toString();
            }

            if (tabState == TabState.HomeworkFile) {
                courseWareViewListener.requestLoadNextPage(keyword);
            } else {
                getLiveRoom().getCloudFileVM().loadNextPage(keyword);
            }
            smartRefreshLayout.finishLoadMore(2000);
        });
        // Load-more is allowed only when the list overflows the view and is scrolled to its end.
        // For example, with a range of 2000, an offset of 1200 and an extent of 800, 2000 <= 2000
        // gives true. A list whose range is below the view height never loads more.
        smartRefreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canLoadMore(View content) {
                if (rlCourseware == null) {
                    return false;
                }
                int viewHeight = rlCourseware.getHeight();
                int listHeight = rlCourseware.computeVerticalScrollRange();
                int itemGone = rlCourseware.computeVerticalScrollOffset();//已经滚过的高度
                int itemNow = rlCourseware.computeVerticalScrollExtent();//当前展示的Item的高度
                if (rlCourseware.getHeight() > listHeight) {
                    return false;
                }
                if (listHeight <= itemNow + itemGone) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean canRefresh(View content) {
                return true;
            }
        });
    }

    /**
     * The selected background is filled with the product color and has rounded top corners; the
     * normal background is a 0.5 dp outline. A click goes through updateTabView.
     */
    private void initTabView(View tabView, TabState state) {
        Drawable bgPressed = new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .cornerRadii(DisplayUtils.dip2px(context, 2), DisplayUtils.dip2px(context, 2), 0, 0)
                .build();
        Drawable bgNormal = new DrawableBuilder()
                .strokeWidth(DisplayUtils.dip2px(context, 0.5f))
                .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke))
                .cornerRadii(DisplayUtils.dip2px(context, 2), DisplayUtils.dip2px(context, 2), 0, 0)
                .build();
        tabView.setOnClickListener(view -> {
            updateTabView(state);
        });
        tabView.setBackground(new StateListDrawableBuilder()
                .normal(bgNormal)
                .selected(bgPressed)
                .build());
    }

    /**
     * Side effects that cost a request run only on a real tab change: the homework support check
     * for staff, and a cloud refresh. The rest always runs, including a reset of the search text,
     * which fires the watcher and cancels pending searches, and a final recomputation of the list
     * state.
     */
    private void updateTabView(TabState newTabState) {
        if (tabState != newTabState) {
            if (newTabState == TabState.HomeworkFile && isTeacherOrAssistant()) {
                // When support is already known to be missing, or reminders are off, only
                // HasShowRst triggers a reminder. Otherwise the status waits for the presenter's
                // answer in updateHomeworkSupport.
                if (!allIsSupportHomework || homeworkRemindStatus == HomeworkRemindStatus.DoNotRemind) {
                    // 如果房间当前不支持作业，则提示一次，或者直接返回
                    if (homeworkRemindStatus == HomeworkRemindStatus.HasShowRst) {
                        courseWareViewListener.onRemindHomeworkSupport();
                    }
                } else { // 否则发起网络请求去问房间是否支持作业
                    homeworkRemindStatus = HomeworkRemindStatus.WaitingForRst;
                    presenter.requestHomeworkSupport();
                }
            }

            if (newTabState == TabState.CloudFile) {
                getLiveRoom().getCloudFileVM().onRefresh();
                showContent(BaseUIConstant.ListState.Requesting);
            }
        }

        tabState = newTabState;
        courseWareAdapter.updateTabState(newTabState);

        tabDocTab.setSelected(newTabState == TabState.DocFile);
        tabCloudTab.setSelected(newTabState == TabState.CloudFile);
        tabHomeWork.setSelected(newTabState == TabState.HomeworkFile);

        etSearcher.setText("");
        etSearcher.setHint(newTabState == TabState.HomeworkFile ? R.string.base_course_manage_homework_search_hint : R.string.base_course_manage_search_hint);
        ((TextView) contentView.findViewById(R.id.window_course_ware_upload_name)).setText(
                newTabState == TabState.HomeworkFile ? R.string.base_course_manage_upload_homework_file : R.string.base_course_manage_upload_file);

        clearEditFocus(etSearcher);
        setVisibility(R.id.window_course_ware_tab_hint, newTabState == TabState.HomeworkFile);
        setVisibility(R.id.window_course_ware_tab_hint_icon, newTabState == TabState.HomeworkFile);
        setVisibility(R.id.window_course_ware_enable_student_upload_check_box, newTabState == TabState.HomeworkFile);
        setVisibility(R.id.window_course_ware_enable_student_upload_tv, newTabState == TabState.HomeworkFile);
        updateFinderRecordView();

        showContent(getNowAdapterState());
    }

    /**
     * Keeps the empty hint, the loader and the list mutually exclusive. Only Requesting starts the
     * spin; the other two states stop it.
     */
    private void showContent(BaseUIConstant.ListState state) {
        switch (state) {
            case Empty:
                setVisibility(R.id.window_course_ware_empty_file_container, true);
                setVisibility(R.id.window_course_ware_loading, false);
                // Picks one of four messages: searching or not, crossed with homework tab or any
                // other tab.
                String emptyHint = isOnSearching ? context.getString(tabState == TabState.HomeworkFile ? R.string.base_course_manage_no_search_homework_file : R.string.base_course_manage_no_search_file)
                        : context.getString(tabState == TabState.HomeworkFile ? R.string.base_course_manage_no_homework_file : R.string.base_course_manage_no_file);
                ((TextView) contentView.findViewById(R.id.window_course_ware_empty_file_des)).setText(emptyHint);
                setVisibility(R.id.window_course_ware_file_refresh_layout, false);
                stopLoadingAnim();
                break;
            case NotEmpty:
                setVisibility(R.id.window_course_ware_empty_file_container, false);
                setVisibility(R.id.window_course_ware_loading, false);
                setVisibility(R.id.window_course_ware_file_refresh_layout, true);
                stopLoadingAnim();
                break;
            case Requesting:
                setVisibility(R.id.window_course_ware_empty_file_container, false);
                setVisibility(R.id.window_course_ware_loading, true);
                setVisibility(R.id.window_course_ware_file_refresh_layout, false);
                startLoadingAnim();
                break;
        }
    }

    /**
     * Returns if an animation is already attached, so repeated Requesting calls do not restart the
     * spin. The loader turns once every 2000 ms around its center, forever, until stopLoadingAnim
     * clears it.
     */
    private void startLoadingAnim() {
        if (contentView.findViewById(R.id.window_course_ware_loading).getAnimation() != null)
            return;
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(2000);//设置动画持续时间
        rotateAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
        rotateAnimation.setFillAfter(true);//动画执行完后是否停留在执行完的状态
        contentView.findViewById(R.id.window_course_ware_loading).setAnimation(rotateAnimation);
        rotateAnimation.start();
    }

    private void stopLoadingAnim() {
        contentView.findViewById(R.id.window_course_ware_loading).clearAnimation();
    }

    /**
     * goneRecord is true unless the cloud tab is inside a folder. In that case the breadcrumb
     * replaces the two upload buttons.
     */
    private void updateFinderRecordView() {
        boolean goneRecord = !(tabState == TabState.CloudFile && dirRecordList.size() != 0);
        setVisibility(R.id.window_course_ware_upload, goneRecord);
        setVisibility(R.id.window_course_ware_upload_image, goneRecord);
        setVisibility(R.id.window_course_ware_record_dir_root, !goneRecord);
        setVisibility(R.id.window_course_ware_record_dir_more, !goneRecord);
    }

    /**
     * The checkbox mirrors the server flag. For students the flag also shows or hides both upload
     * buttons, since they may upload homework only when allowed.
     */
    @Override
    public void updateAllowUpdateHomework(boolean enable) {
        cbEnableStudentUpload.setChecked(enable);
        if (!isTeacherOrAssistant()) {
            int v = enable ? View.VISIBLE : View.GONE;
            contentView.findViewById(R.id.window_course_ware_upload).setVisibility(v);
            contentView.findViewById(R.id.window_course_ware_upload_image).setVisibility(v);
        }
    }

    @Override
    public void updateAllDocList(List<LPDocListViewModel.DocModel> models) {
        courseWareAdapter.updateAllDocList(models);
        showContent(getNowAdapterState());
    }

    /**
     * Left empty here; translation state reaches the adapter through startTranslate and
     * translateFailure.
     */
    @Override
    public void translateProgress(String fileKey, int progress) {

    }

    @Override
    public void updateMediaCoursewareList(List<LPMediaCoursewareModel> modelList) {
        courseWareAdapter.updateMediaCoursewareList(modelList);
        showContent(getNowAdapterState());
    }

    @Override
    public void updateAllHomework(LPResHomeworkAllModel homeworkModels) {
        courseWareAdapter.updateAllHomework(homeworkModels);
        showContent(getNowAdapterState());
        smartRefreshLayout.finishLoadMore();
    }

    @Override
    public void updateHomeworkSearchRst(LPResHomeworkAllModel models) {
        courseWareAdapter.updateHomeworkSearchRst(models);
        showContent(getNowAdapterState());
        smartRefreshLayout.finishLoadMore();
    }

    @Override
    public void updateAllCloudFile(List<LPCloudFileModel> fileModelList) {
        courseWareAdapter.updateAllCloudFile(fileModelList);
        showContent(getNowAdapterState());
        smartRefreshLayout.finishLoadMore();
    }

    @Override
    public void updateCloudDirRecord(List<LPCloudFileModel> fileModelList) {
        this.dirRecordList = fileModelList;
        updateFinderRecordView();
        if (fileModelList.size() == 0) return;
        List<String> stringList = new ArrayList<>();
        for (LPCloudFileModel model : fileModelList) {
            if (!TextUtils.isEmpty(model.getSearchKey())) {
                stringList.add(model.getSearchKey());
                break;
            }
            stringList.add(model.getName());
        }
        tvDirRecordMore.updateItems(stringList);
    }

    @Override
    public void updateHomeworkSupport(boolean allIsSupportHomework) {
        this.allIsSupportHomework = allIsSupportHomework;

        if (homeworkRemindStatus == HomeworkRemindStatus.WaitingForRst && !allIsSupportHomework) {
            courseWareViewListener.onRemindHomeworkSupport();
            homeworkRemindStatus = HomeworkRemindStatus.HasShowRst;
        }
    }

    /**
     * Validates each chosen path against its upload type before handing it to the presenter. A
     * .bds file, or a null key, ends the whole call, so entries after it are not uploaded.
     */
    public void onUpload(Map<BaseUIConstant.UploadType, String> uploadTypeStringMap) {
        Iterator<BaseUIConstant.UploadType> iterator = uploadTypeStringMap.keySet().iterator();
        while (iterator.hasNext()) {
            Object type = iterator.next();
            if (type instanceof BaseUIConstant.UploadType) {
                String path = uploadTypeStringMap.get((BaseUIConstant.UploadType) type);
                if (path.endsWith(".bds")) {
                    showToast(context.getString(R.string.base_tip_file_type_is_not_support));
                    return;
                }
                switch ((BaseUIConstant.UploadType) type) {
                    // Animated uploads accept only paths that checkAnimFilePathValid passes, and
                    // the toast asks for a PPT or PPTX file.
                    case AnimCloudFile:
                        if (FileOptUtil.checkAnimFilePathValid(path)) {
                            presenter.sendPPTCloudFile(path, true, false);
                        } else {
                            showToast(context.getString(R.string.base_tip_please_upload_ppt_or_pptx));
                        }
                        break;
                    case StaticCloudFile:
                        if (FileOptUtil.checkStaticFilePathValid(path)) {
                            // Static cloud uploads tell the presenter whether the file is an
                            // image; static document images go to sendImageShape instead of the
                            // document path.
                            presenter.sendPPTCloudFile(path, false, BaseUIUtils.isImageFile(path));
                        } else {
                            showToast(context.getString(R.string.base_tip_file_type_is_not_support));
                        }
                        break;
                    case AnimDoc:
                        if (FileOptUtil.checkAnimFilePathValid(path)) {
                            presenter.sendPPTDocument(path, true);
                        } else {
                            showToast(context.getString(R.string.base_tip_please_upload_ppt_or_pptx));
                        }
                        break;
                    case StaticDoc:
                        if (FileOptUtil.checkStaticFilePathValid(path)) {
                            if (BaseUIUtils.isImageFile(path)) {
                                presenter.sendImageShape(path, false);
                            } else {
                                presenter.sendPPTDocument(path, false);
                            }
                        } else {
                            showToast(context.getString(R.string.base_tip_file_type_is_not_support));
                        }
                        break;
                    case HomeWork:
                        if (FileOptUtil.checkStaticFilePathValid(path)) {
                            presenter.sendHomeWork(path,
                                    BaseUIUtils.isImageFile(path));
                        } else {
                            showToast(context.getString(R.string.base_tip_file_type_is_not_support));
                        }
                        break;
                    case TransferFromChatImg:
                        if (FileOptUtil.checkStaticFilePathValid(path)) {
                            presenter.sendChatImageShape(path);
                        } else {
                            showToast(context.getString(R.string.base_tip_file_type_is_not_support));
                        }
                        break;
                }
            } else {
                return;
            }
        }
    }

    /**
     * May return null; the helper checks below then answer false or 0 rather than calling into the
     * room.
     */
    protected abstract LiveRoom getLiveRoom();

    private boolean isTeacherOrAssistant() {
        if (getLiveRoom() == null) return false;
        return getLiveRoom().isTeacherOrAssistant();
    }

    /**
     * Compared in megabytes by checkUploadFileSize. Without a room it is 0, which still admits
     * files under 1 MB because of the integer division.
     */
    private int getDocumentMaxSize() {
        if (getLiveRoom() == null) return 0;
        return getLiveRoom().getPartnerConfig().documentMaxSize;
    }

    private boolean isEnableHomework() {
        if (getLiveRoom() == null) return false;
        return getLiveRoom().getPartnerConfig().enableUseHomeWork == 1;
    }

    private boolean isOrganizationUser() {
        if (getLiveRoom() == null) return false;
        return getLiveRoom().isOrganizationUser();
    }

    /**
     * Ignores ids that the inflated layout does not contain.
     */
    private void setVisibility(int resId, boolean show) {
        View view = contentView.findViewById(resId);
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Besides dropping focus, it hides the soft keyboard for EditText views, using the window
     * token of the given view.
     */
    private void clearEditFocus(View view) {
        view.clearFocus();
        if (view instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) contentView.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showToast(String msg) {
        new ToastUtil(context).setText(msg).create().show();
    }

    @Override
    public boolean addUploadModel(LPUploadingDocumentModel model) {
        courseWareAdapter.addUploadModel(model);
        showContent(getNowAdapterState());
        if (!checkUploadFileSize(model.getFilePath())) {
            String msg = String.format(context.getResources().getString(R.string.base_tip_upload_file_over_size), getDocumentMaxSize());
            courseWareAdapter.updateUploadState(model,
                    BaseUIConstant.FileUploadState.UploadFailed, new LPDocTranslateProgressModel(BaseUIConstant.ERROR_CODE_UPLOAD_FAIL_CANT_REUPLOAD_CUSTOM_CODE, msg));
            return false;
        }
        return true;
    }

    @Override
    public void removeUploadDocument(String filePath) {
        // Upload and translation callbacks are posted to contentView so that adapter changes
        // happen on the UI thread.
        contentView.post(() -> courseWareAdapter.removeUpload(filePath));
    }

    @Override
    public void uploadProgress(String filePath, int progress) {
        //上传中
    }

    @Override
    public void startTranslate(LPUploadingDocumentModel model) {
        contentView.post(() -> courseWareAdapter.updateUploadState(model, BaseUIConstant.FileUploadState.Translating, null));
    }

    @Override
    public void uploadFailure(LPUploadingDocumentModel model, String desc) {
        contentView.post(() -> courseWareAdapter.updateUploadState(model, BaseUIConstant.FileUploadState.UploadFailed, new LPDocTranslateProgressModel(BaseUIConstant.ERROR_CODE_UPLOAD_FAIL_CANT_REUPLOAD_CUSTOM_CODE, desc)));
    }

    @Override
    public void translateFailure(LPUploadingDocumentModel model, LPDocTranslateProgressModel progressModel) {
        contentView.post(() -> courseWareAdapter.updateUploadState(model, BaseUIConstant.FileUploadState.TranslateFailed, progressModel));
    }

    @Override
    public void onDownloadFailed(String filePath, String errorDesc) {
        contentView.post(() -> {
            if (errorDesc == null) {
                showToast(context.getResources().getString(R.string.base_course_manage_download_failed));
            } else if (errorDesc.toLowerCase().contains("cancel")) {
                showToast(context.getResources().getString(R.string.base_course_manage_cancel_download));
                courseWareAdapter.cancelDownload(filePath);
            } else {
                showToast(errorDesc);
                courseWareAdapter.updateDownloadState(filePath, BaseUIConstant.HomeworkDownloadState.DownloadFailed, 0);
            }
        });
    }

    @Override
    public void onDownloadSuccess(String filePath) {
        contentView.post(() -> {
            // Marks the file as downloaded and passes 1 as its progress.
            courseWareAdapter.updateDownloadState(filePath,
                    BaseUIConstant.HomeworkDownloadState.HasDownload, 1);
        });
    }

    @Override
    public void onDownloadProgress(String filePath, float progress) {
        contentView.post(() -> courseWareAdapter.updateDownloadState(filePath,
                BaseUIConstant.HomeworkDownloadState.Downloading, progress));
    }

    /**
     * 根据路径检测上传文件的大小
     */
    private boolean checkUploadFileSize(String path) {
        File file = new File(path);
        // Whole megabytes are compared by integer division. For example, 10,900,000 bytes becomes
        // 10,644 KB and then 10 MB, which passes a limit of 10. A missing file always fails.
        return file.exists() && (file.length() / 1024) / 1024 <= getDocumentMaxSize();
    }

    /**
     * Matched in onRequestPermissionsResult to resume image selection after the user answers.
     */
    public static final int REQUEST_CODE_PERMISSION_WRITE = 0x01;

    private boolean checkPermission() {
        // Casts the view's context to Activity, so the fragment must be hosted directly by an
        // activity context. If the permission is missing, the request goes through the fragment
        // and the flow continues in onRequestPermissionsResult.
        int permissionReadWrite = ContextCompat.checkSelfPermission((Activity) contentView.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionReadWrite == PackageManager.PERMISSION_GRANTED) {
            selectImage();
            return true;
        }
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_WRITE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_WRITE:
                // Only the first result is checked, because a single permission is requested. An
                // empty result array, as from a dismissed request, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showToast(getString(R.string.base_request_permission_success));
                    selectImage();
                } else {
                    showToast(getString(R.string.base_request_permission_fail));
                }
                break;
        }
    }

    private void changeDirPosition(int index) {
        // The last entry is the current folder, so it is excluded. With three records only indices
        // 0 and 1 trigger a move back.
        if (index < 0 || index >= dirRecordList.size() - 1) {
            return;
        }
        getLiveRoom().getCloudFileVM().requestBackDirRecord(index);
    }

    private BaseUIConstant.ListState getNowAdapterState() {
        // Counts whatever the adapter currently shows for the active tab, including upload rows
        // and search results.
        if (courseWareAdapter.getItemCount() == 0) {
            return BaseUIConstant.ListState.Empty;
        } else {
            return BaseUIConstant.ListState.NotEmpty;
        }
    }

    /**
     * The three hooks run in onCreateView in this order: initPresenter, initChildData,
     * initCourseWareViewListener. The presenter exists before the child data is set up, and the
     * listener is created after the views are resolved.
     */
    protected abstract void initChildData();

    protected abstract BaseCourseWareContract.BaseCourseWarePresenter initPresenter();

    protected abstract ICourseWareViewListener initCourseWareViewListener();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every download held by the shared DownLoadManager for this context, then tears
        // down the presenter and the adapter.
        DownLoadManager.getInstance(context).releaseAll();
        presenter.destroy();
        courseWareAdapter.destroy();
        stopLoadingAnim();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A press anywhere except the search box hides the keyboard. Returning true consumes every
        // event on the root, so nothing behind the panel receives it.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && view.getId() != R.id.window_course_ware_searcher) {
            clearEditFocus(etSearcher);
        }
        return true;
    }

    /**
     * Opens a themed multi-image picker limited to 20 images. Each result is routed by the tab
     * active when the picker returns: an image shape for class documents, a static image cloud
     * file for the cloud tab, and an image homework for the homework tab.
     */
    public void selectImage() {
        ThemeConfig.Builder builder = new ThemeConfig.Builder();
        int baseProductColor = ContextCompat.getColor(context, R.color.base_product_color_50_press);
        builder.setMainElementsColor(baseProductColor);

        BJCommonImageCropHelper.openImageMulti(context, 20, builder.build(), new BJCommonImageCropHelper.OnHandlerResultCallback() {
            @Override
            public void onHandlerSuccess(List<PhotoInfo> resultList) {
                switch (tabState) {
                    case DocFile:
                        for (PhotoInfo info : resultList) {
                            presenter.sendImageShape(info.getPhotoPath(), false);
                        }
                        break;
                    case CloudFile:
                        for (PhotoInfo info : resultList) {
                            presenter.sendPPTCloudFile(info.getPhotoPath(), false, true);
                        }
                        break;
                    case HomeworkFile:
                        for (PhotoInfo info : resultList) {
                            presenter.sendHomeWork(info.getPhotoPath(), true);
                        }
                        break;
                }
            }

            @Override
            public void onHandlerFailure(String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

}

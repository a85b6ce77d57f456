/*
 * Wraps the courseware file-item layout and exposes its root RelativeLayout and each required
 * child view as typed, non-null final fields. Callers either call inflate, which inflates the
 * layout resource and passes the result to bind, or call bind directly on a view that already
 * holds this layout. bind looks up every ID in a fixed order and calls the private constructor
 * only once all lookups succeed, so a constructed binding never holds a null view. The fields
 * never change after construction, so one binding stays tied to one inflated view tree for its
 * whole life.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.baijiayun.liveuibase.widgets.common.StateTextView;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. All other access goes
 * through the public fields, which are final and set once in the constructor.
 */
public final class UibaseCoursewareFileItemLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the view it receives to
   * RelativeLayout, so a layout whose root has another type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like every public field below, this is marked non-null because bind returns only after each
   * lookup has produced a view. Field names follow the snake_case IDs, for example
   * base_course_file_item_cloud_container becomes baseCourseFileItemCloudContainer.
   */
  @NonNull
  public final RelativeLayout baseCourseFileItemCloudContainer;

  @NonNull
  public final AppCompatImageView baseCourseFileItemCloudDelete;

  @NonNull
  public final AppCompatImageView baseCourseFileItemCloudPlay;

  @NonNull
  public final TextView baseCourseFileItemCloudSize;

  @NonNull
  public final TextView baseCourseFileItemCloudUploadTime;

  @NonNull
  public final AppCompatImageView baseCourseFileItemDeleteHomework;

  @NonNull
  public final AppCompatImageView baseCourseFileItemDeleteUploading;

  @NonNull
  public final RelativeLayout baseCourseFileItemDocContainer;

  @NonNull
  public final AppCompatImageView baseCourseFileItemDocDelete;

  @NonNull
  public final AppCompatImageView baseCourseFileItemDocIsRelate;

  @NonNull
  public final AppCompatImageView baseCourseFileItemDocPlay;

  @NonNull
  public final TextView baseCourseFileItemDocSize;

  @NonNull
  public final TextView baseCourseFileItemDocUserName;

  @NonNull
  public final AppCompatImageView baseCourseFileItemDownload;

  /**
   * Typed as this library's ProgressCircleView, so the view under this ID in the layout must be
   * that class or a subclass, or the cast in bind throws.
   */
  @NonNull
  public final ProgressCircleView baseCourseFileItemDownloadProgress;

  @NonNull
  public final TextView baseCourseFileItemFailDir;

  @NonNull
  public final RelativeLayout baseCourseFileItemHomeworkContainer;

  /**
   * Held as a plain View, so bind does no cast for it and accepts any view type under this ID.
   */
  @NonNull
  public final View baseCourseFileItemHomeworkGuideView;

  @NonNull
  public final TextView baseCourseFileItemHomeworkUploadTime;

  @NonNull
  public final TextView baseCourseFileItemHomeworkUploadUserName;

  @NonNull
  public final AppCompatImageView baseCourseFileItemIcon;

  @NonNull
  public final TextView baseCourseFileItemName;

  @NonNull
  public final RelativeLayout baseCourseFileItemNameContainer;

  @NonNull
  public final AppCompatImageView baseCourseFileItemOpenFile;

  @NonNull
  public final AppCompatImageView baseCourseFileItemPlayHomework;

  @NonNull
  public final AppCompatImageView baseCourseFileItemReUpload;

  @NonNull
  public final TextView baseCourseFileItemSizeHomework;

  /**
   * Like the download progress field, typed as a widget from this library's common package, so the
   * cast in bind needs the layout to use that class.
   */
  @NonNull
  public final StateTextView baseCourseFileItemState;

  @NonNull
  public final AppCompatImageView baseCourseFileItemStickyIcon;

  @NonNull
  public final AppCompatImageView baseCourseFileItemUploadByNormal;

  @NonNull
  public final TextView baseCourseFileItemUploadCancel;

  @NonNull
  public final RelativeLayout baseCourseFileItemUploadingContainer;

  /**
   * Private, so instances come only from bind. The arguments follow the field order and are stored
   * as given, with no checks here, because bind has already rejected nulls.
   */
  private UibaseCoursewareFileItemLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout baseCourseFileItemCloudContainer,
      @NonNull AppCompatImageView baseCourseFileItemCloudDelete,
      @NonNull AppCompatImageView baseCourseFileItemCloudPlay,
      @NonNull TextView baseCourseFileItemCloudSize,
      @NonNull TextView baseCourseFileItemCloudUploadTime,
      @NonNull AppCompatImageView baseCourseFileItemDeleteHomework,
      @NonNull AppCompatImageView baseCourseFileItemDeleteUploading,
      @NonNull RelativeLayout baseCourseFileItemDocContainer,
      @NonNull AppCompatImageView baseCourseFileItemDocDelete,
      @NonNull AppCompatImageView baseCourseFileItemDocIsRelate,
      @NonNull AppCompatImageView baseCourseFileItemDocPlay,
      @NonNull TextView baseCourseFileItemDocSize,
      @NonNull TextView baseCourseFileItemDocUserName,
      @NonNull AppCompatImageView baseCourseFileItemDownload,
      @NonNull ProgressCircleView baseCourseFileItemDownloadProgress,
      @NonNull TextView baseCourseFileItemFailDir,
      @NonNull RelativeLayout baseCourseFileItemHomeworkContainer,
      @NonNull View baseCourseFileItemHomeworkGuideView,
      @NonNull TextView baseCourseFileItemHomeworkUploadTime,
      @NonNull TextView baseCourseFileItemHomeworkUploadUserName,
      @NonNull AppCompatImageView baseCourseFileItemIcon, @NonNull TextView baseCourseFileItemName,
      @NonNull RelativeLayout baseCourseFileItemNameContainer,
      @NonNull AppCompatImageView baseCourseFileItemOpenFile,
      @NonNull AppCompatImageView baseCourseFileItemPlayHomework,
      @NonNull AppCompatImageView baseCourseFileItemReUpload,
      @NonNull TextView baseCourseFileItemSizeHomework, @NonNull StateTextView baseCourseFileItemState,
      @NonNull AppCompatImageView baseCourseFileItemStickyIcon,
      @NonNull AppCompatImageView baseCourseFileItemUploadByNormal,
      @NonNull TextView baseCourseFileItemUploadCancel,
      @NonNull RelativeLayout baseCourseFileItemUploadingContainer) {
    this.rootView = rootView;
    this.baseCourseFileItemCloudContainer = baseCourseFileItemCloudContainer;
    this.baseCourseFileItemCloudDelete = baseCourseFileItemCloudDelete;
    this.baseCourseFileItemCloudPlay = baseCourseFileItemCloudPlay;
    this.baseCourseFileItemCloudSize = baseCourseFileItemCloudSize;
    this.baseCourseFileItemCloudUploadTime = baseCourseFileItemCloudUploadTime;
    this.baseCourseFileItemDeleteHomework = baseCourseFileItemDeleteHomework;
    this.baseCourseFileItemDeleteUploading = baseCourseFileItemDeleteUploading;
    this.baseCourseFileItemDocContainer = baseCourseFileItemDocContainer;
    this.baseCourseFileItemDocDelete = baseCourseFileItemDocDelete;
    this.baseCourseFileItemDocIsRelate = baseCourseFileItemDocIsRelate;
    this.baseCourseFileItemDocPlay = baseCourseFileItemDocPlay;
    this.baseCourseFileItemDocSize = baseCourseFileItemDocSize;
    this.baseCourseFileItemDocUserName = baseCourseFileItemDocUserName;
    this.baseCourseFileItemDownload = baseCourseFileItemDownload;
    this.baseCourseFileItemDownloadProgress = baseCourseFileItemDownloadProgress;
    this.baseCourseFileItemFailDir = baseCourseFileItemFailDir;
    this.baseCourseFileItemHomeworkContainer = baseCourseFileItemHomeworkContainer;
    this.baseCourseFileItemHomeworkGuideView = baseCourseFileItemHomeworkGuideView;
    this.baseCourseFileItemHomeworkUploadTime = baseCourseFileItemHomeworkUploadTime;
    this.baseCourseFileItemHomeworkUploadUserName = baseCourseFileItemHomeworkUploadUserName;
    this.baseCourseFileItemIcon = baseCourseFileItemIcon;
    this.baseCourseFileItemName = baseCourseFileItemName;
    this.baseCourseFileItemNameContainer = baseCourseFileItemNameContainer;
    this.baseCourseFileItemOpenFile = baseCourseFileItemOpenFile;
    this.baseCourseFileItemPlayHomework = baseCourseFileItemPlayHomework;
    this.baseCourseFileItemReUpload = baseCourseFileItemReUpload;
    this.baseCourseFileItemSizeHomework = baseCourseFileItemSizeHomework;
    this.baseCourseFileItemState = baseCourseFileItemState;
    this.baseCourseFileItemStickyIcon = baseCourseFileItemStickyIcon;
    this.baseCourseFileItemUploadByNormal = baseCourseFileItemUploadByNormal;
    this.baseCourseFileItemUploadCancel = baseCourseFileItemUploadCancel;
    this.baseCourseFileItemUploadingContainer = baseCourseFileItemUploadingContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so LayoutInflater does not turn the root's layout_ attributes from
   * the XML into layout params; whatever container later receives the view decides them.
   */
  @NonNull
  public static UibaseCoursewareFileItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With a null parent and attachToParent
   * true, the addView call below throws a NullPointerException.
   */
  @NonNull
  public static UibaseCoursewareFileItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when attaching. With true, LayoutInflater would return
    // the parent instead of the inflated root, and bind would then search and cast the wrong view.
    // Passing the parent still lets the inflater build layout params of the parent's type from the
    // root's XML attributes.
    View root = inflater.inflate(R.layout.uibase_courseware_file_item_layout, parent, false);
    // Attaching by hand after inflation gives the same tree as attachToRoot true, while root keeps
    // pointing at the layout's own RelativeLayout.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a view is missing, the exception is thrown after the root has
    // already joined the parent.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds the required IDs, such as an item view reused by a list.
   * findViewById also checks rootView itself, and if an ID repeats, the first match in its search
   * order is used.
   */
  @NonNull
  public static UibaseCoursewareFileItemLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one ends in the exception below.
    int id;
    // break missingId jumps to just after this block and skips the return, leaving id set to the
    // ID that failed for the error message. Example: if base_course_file_item_doc_size is absent,
    // the eleven lookups before it succeed, id takes its value, the null check breaks out, and the
    // message ends with that entry name.
    missingId: {
      // The checks run in alphabetical order of the ID names. When several views are absent, only
      // the first one in this order is reported.
      id = R.id.base_course_file_item_cloud_container;
      // The cast comes before the null check. A view of another class under this ID throws
      // ClassCastException at once, while a null result passes the cast and is caught by the check
      // below.
      RelativeLayout baseCourseFileItemCloudContainer = (RelativeLayout) rootView.findViewById(id);
      if (baseCourseFileItemCloudContainer == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_cloud_delete;
      AppCompatImageView baseCourseFileItemCloudDelete = (AppCompatImageView) rootView.findViewById(id);
      if (baseCourseFileItemCloudDelete == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_cloud_play;
      AppCompatImageView baseCourseFileItemCloudPlay = (AppCompatImageView) rootView.findViewById(id);
      if (baseCourseFileItemCloudPlay == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_cloud_size;
      TextView baseCourseFileItemCloudSize = (TextView) rootView.findViewById(id);
      if (baseCourseFileItemCloudSize == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_cloud_upload_time;
      TextView baseCourseFileItemCloudUploadTime = (TextView) rootView.findViewById(id);
      if (baseCourseFileItemCloudUploadTime == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_delete_homework;
      AppCompatImageView baseCourseFileItemDeleteHomework = (AppCompatImageView) rootView.findViewById(id);
      if (baseCourseFileItemDeleteHomework == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_delete_uploading;
      AppCompatImageView baseCourseFileItemDeleteUploading = (AppCompatImageView) rootView.findViewById(id);
      if (baseCourseFileItemDeleteUploading == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_doc_container;
      RelativeLayout baseCourseFileItemDocContainer = (RelativeLayout) rootView.findViewById(id);
      if (baseCourseFileItemDocContainer == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_doc_delete;
      AppCompatImageView baseCourseFileItemDocDelete = (AppCompatImageView) rootView.findViewById(id);
      if (baseCourseFileItemDocDelete == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_doc_is_relate;
      AppCompatImageView baseCourseFileItemDocIsRelate = (AppCompatImageView) rootView.findViewById(id);
      if (baseCourseFileItemDocIsRelate == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_doc_play;
      AppCompatImageView baseCourseFileItemDocPlay = (AppCompatImageView) rootView.findViewById(id);
      if (baseCourseFileItemDocPlay == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_doc_size;
      TextView baseCourseFileItemDocSize = (TextView) rootView.findViewById(id);
      if (baseCourseFileItemDocSize == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_doc_user_name;
      TextView baseCourseFileItemDocUserName = (TextView) rootView.findViewById(id);
      if (baseCourseFileItemDocUserName == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_download;
      AppCompatImageView baseCourseFileItemDownload = (AppCompatImageView) rootView.findViewById(id);
      if (baseCourseFileItemDownload == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_download_progress;
      ProgressCircleView baseCourseFileItemDownloadProgress = (ProgressCircleView) rootView.findViewById(id);
      if (baseCourseFileItemDownloadProgress == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_fail_dir;
      TextView baseCourseFileItemFailDir = (TextView) rootView.findViewById(id);
      if (baseCourseFileItemFailDir == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_homework_container;
      RelativeLayout baseCourseFileItemHomeworkContainer = (RelativeLayout) rootView.findViewById(id);
      if (baseCourseFileItemHomeworkContainer == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_homework_guide_view;
      // No cast here, matching the field's plain View type.
      View baseCourseFileItemHomeworkGuideView = rootView.findViewById(id);
      if (baseCourseFileItemHomeworkGuideView == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_homework_upload_time;
      TextView baseCourseFileItemHomeworkUploadTime = (TextView) rootView.findViewById(id);
      if (baseCourseFileItemHomeworkUploadTime == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_homework_upload_user_name;
      TextView baseCourseFileItemHomeworkUploadUserName = (TextView) rootView.findViewById(id);
      if (baseCourseFileItemHomeworkUploadUserName == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_icon;
      AppCompatImageView baseCourseFileItemIcon = (AppCompatImageView) rootView.findViewById(id);
      if (baseCourseFileItemIcon == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_name;
      TextView baseCourseFileItemName = (TextView) rootView.findViewById(id);
      if (baseCourseFileItemName == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_name_container;
      RelativeLayout baseCourseFileItemNameContainer = (RelativeLayout) rootView.findViewById(id);
      if (baseCourseFileItemNameContainer == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_open_file;
      AppCompatImageView baseCourseFileItemOpenFile = (AppCompatImageView) rootView.findViewById(id);
      if (baseCourseFileItemOpenFile == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_play_homework;
      AppCompatImageView baseCourseFileItemPlayHomework = (AppCompatImageView) rootView.findViewById(id);
      if (baseCourseFileItemPlayHomework == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_re_upload;
      AppCompatImageView baseCourseFileItemReUpload = (AppCompatImageView) rootView.findViewById(id);
      if (baseCourseFileItemReUpload == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_size_homework;
      TextView baseCourseFileItemSizeHomework = (TextView) rootView.findViewById(id);
      if (baseCourseFileItemSizeHomework == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_state;
      StateTextView baseCourseFileItemState = (StateTextView) rootView.findViewById(id);
      if (baseCourseFileItemState == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_sticky_icon;
      AppCompatImageView baseCourseFileItemStickyIcon = (AppCompatImageView) rootView.findViewById(id);
      if (baseCourseFileItemStickyIcon == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_upload_by_normal;
      AppCompatImageView baseCourseFileItemUploadByNormal = (AppCompatImageView) rootView.findViewById(id);
      if (baseCourseFileItemUploadByNormal == null) {
        break missingId;
      }

      id = R.id.base_course_file_item_upload_cancel;
      TextView baseCourseFileItemUploadCancel = (TextView) rootView.findViewById(id);
      if (baseCourseFileItemUploadCancel == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all thirty-two IDs resolved.
      id = R.id.base_course_file_item_uploading_container;
      RelativeLayout baseCourseFileItemUploadingContainer = (RelativeLayout) rootView.findViewById(id);
      if (baseCourseFileItemUploadingContainer == null) {
        break missingId;
      }

      // The root is cast only here, after all children are found. A root that is not a
      // RelativeLayout throws ClassCastException even though every child lookup passed.
      return new UibaseCoursewareFileItemLayoutBinding((RelativeLayout) rootView,
          baseCourseFileItemCloudContainer, baseCourseFileItemCloudDelete, baseCourseFileItemCloudPlay,
          baseCourseFileItemCloudSize, baseCourseFileItemCloudUploadTime,
          baseCourseFileItemDeleteHomework, baseCourseFileItemDeleteUploading,
          baseCourseFileItemDocContainer, baseCourseFileItemDocDelete, baseCourseFileItemDocIsRelate,
          baseCourseFileItemDocPlay, baseCourseFileItemDocSize, baseCourseFileItemDocUserName,
          baseCourseFileItemDownload, baseCourseFileItemDownloadProgress, baseCourseFileItemFailDir,
          baseCourseFileItemHomeworkContainer, baseCourseFileItemHomeworkGuideView,
          baseCourseFileItemHomeworkUploadTime, baseCourseFileItemHomeworkUploadUserName,
          baseCourseFileItemIcon, baseCourseFileItemName, baseCourseFileItemNameContainer,
          baseCourseFileItemOpenFile, baseCourseFileItemPlayHomework, baseCourseFileItemReUpload,
          baseCourseFileItemSizeHomework, baseCourseFileItemState, baseCourseFileItemStickyIcon,
          baseCourseFileItemUploadByNormal, baseCourseFileItemUploadCancel,
          baseCourseFileItemUploadingContainer);
    }
    // Runs only after a break. getResourceName gives the full package:type/entry form, so the
    // message names the exact ID; if id has no resource entry, getResourceName throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try block. A missing view fails here at bind time
    // rather than later, when a null field would first be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
